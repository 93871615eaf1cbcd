/*
 * A command callback that runs a named command with string arguments and may return a result.
 */
package org.landarix;

public interface CommandHandler {
    Object execute(String name, String[] args);
}
