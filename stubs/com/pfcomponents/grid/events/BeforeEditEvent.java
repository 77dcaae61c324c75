/* Stand-in for the unserved com.pfcomponents grid library: sent when an editor has been created
 * and before it is shown. */
package com.pfcomponents.grid.events;

import com.pfcomponents.grid.editors.TreeListEditorBase;

public class BeforeEditEvent extends EditEvent {
	private static final long serialVersionUID = 1L;

	public BeforeEditEvent(TreeListEditorBase editor) {
		super(editor);
	}
}
