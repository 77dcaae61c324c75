/* Stand-in for the unserved com.pfcomponents grid library: sent after an edit was applied (the
 * cell already holds the new value and the editor is closed). */
package com.pfcomponents.grid.events;

import com.pfcomponents.grid.editors.TreeListEditorBase;

public class AfterEditEvent extends EditEvent {
	private static final long serialVersionUID = 1L;

	public AfterEditEvent(TreeListEditorBase editor) {
		super(editor);
	}
}
