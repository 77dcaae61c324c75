/* Stand-in for the unserved com.pfcomponents grid library: in-place edit event; editor is the
 * cell editor, which knows the row and the cell being edited. */
package com.pfcomponents.grid.events;

import com.pfcomponents.grid.editors.TreeListEditorBase;

import java.util.EventObject;

public class EditEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public final TreeListEditorBase editor;

	public EditEvent(TreeListEditorBase editor) {
		super(editor);
		this.editor = editor;
	}
}
