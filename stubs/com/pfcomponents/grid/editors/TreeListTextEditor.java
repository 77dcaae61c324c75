/* Stand-in for the unserved com.pfcomponents grid library: the default in-place editor, a text
 * field holding the cell's text. Enter applies, Esc cancels, leaving the field applies. */
package com.pfcomponents.grid.editors;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TreeListTextEditor extends TreeListEditorBase {
	private Text text;

	public TreeListTextEditor(TreeListView view, TreeListRow row, TreeListColumn column, TreeListCell cell) {
		super(view, row, column, cell);
	}

	@Override
	protected void createContent() {
		text = new Text(this, SWT.SINGLE);
		text.setFont(getTreeListView().getFont());
		text.setText(getCell().getText());
		text.selectAll();
	}

	@Override
	protected void createLayout() {
		setLayout(new FillLayout());
	}

	@Override
	protected void createListeners() {
		// Enter and Esc belong to the editor, not to the dialog's default button or close.
		text.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				if (event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE)
					event.doit = false;
			}
		});
		text.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				getTreeListView().fireEditorKeyListenersKeyDown(event);
				if (!event.doit)
					return;
				if (event.keyCode == SWT.ESC)
					getTreeListView().cancelEdit();
				else if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
					getTreeListView().applyEdit();
			}
		});
		text.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (getTreeListView().isInEditMode())
					getTreeListView().applyEdit();
			}
		});
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}

	public void applyEdit() {
		getCell().setValue(text.getText());
		getTreeListView().hideEditor();
	}
}
