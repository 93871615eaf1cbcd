/*
 * A titled item offered as HTML and text, built into a menu by TransferMenu.
 */
package org.landarix;

public interface ContactInfo {
	
	String getTitle();
	String getHtml();
	String getText();

}
