/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) CoolButton: the event of a
 * press or release, its source the button. */
package com.richclientgui.toolbox.button;

import java.util.EventObject;

public class CoolButtonSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CoolButtonSelectionEvent(CoolButton source) {
		super(source);
	}
}
