/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) CoolButton: told when the button
 * is pressed and when it is released over the button. */
package com.richclientgui.toolbox.button;

public interface CoolButtonSelectionListener {

	void selectionOnPress(CoolButtonSelectionEvent event);

	void selectionOnRelease(CoolButtonSelectionEvent event);
}
