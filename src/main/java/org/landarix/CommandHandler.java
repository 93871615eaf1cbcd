package org.landarix;

public interface CommandHandler {
    Object execute(String str, String[] strArr);
}
