/*
 * Acts as a grid cell editor made of one checkbox that shows and edits a "Si"/"No" cell. The
 * checkbox starts checked only when the cell text is "Si", and applyEdit writes "Si" or "No" back
 * to the cell before closing the editor. Key presses on the checkbox go first to the view's editor
 * key listeners, which may veto them by clearing doit. After that, Escape cancels the edit and
 * Enter, keypad Enter or Tab applies it.
 */
package com.zenvetec.pfgrid.grid.editors;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.editors.TreeListEditorBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TreeListCheckboxEditor extends TreeListEditorBase {
	// /////////////////////
	// Property variables
	// /////////////////////

	private Button button;

	// ///////////////////////////
	// Methods : Constructors
	// ///////////////////////////

	public TreeListCheckboxEditor(TreeListView view, TreeListRow row,
			TreeListColumn column, TreeListCell cell) {
		super(view, row, column, cell);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}

	// ///////////////////////////
	// Methods : Creation
	// ///////////////////////////

	@Override
	protected void createContent() {
		button = new Button(this, SWT.CHECK);
		// Any cell text other than exactly "Si", including "si" or "Yes", leaves the box
		// unchecked.
		getButton().setSelection(getCell().getText().equals("Si"));
	}

	@Override
	protected void createLayout() {
		// The checkbox stretches to fill the editor, inset 2 pixels left and right and 5 pixels
		// top and bottom.
		FillLayout fl = new FillLayout();
		fl.marginHeight = 5;
		fl.marginWidth = 2;
		setLayout(fl);
	}

	@Override
	protected void createListeners() {
		// Vetoing Tab traversal keeps focus on the checkbox, so the Tab press reaches the KeyDown
		// listener below as a key event and applies the edit.
		TraverseListener traverseListener = new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				if (event.keyCode == SWT.TAB)
					event.doit = false;
			}
		};
		getButton().addTraverseListener(traverseListener);
		getButton().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				// External editor key listeners run first; clearing event.doit there stops this
				// editor from cancelling or applying.
				getTreeListView().fireEditorKeyListenersKeyDown(event);
				if (!event.doit)
					return;
				if (event.keyCode == SWT.ESC) {
					getTreeListView().cancelEdit();
				}
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR
						|| event.keyCode == SWT.TAB) {
					getTreeListView().applyEdit();
				}
				// Only when the view opens editors on cell focus is a Tab forwarded to the view's
				// own key handling, and only after applyEdit has left edit mode.
				if (!getTreeListView().isEditorOpenOnCellFocus())
					return;
				if (event.keyCode == SWT.TAB) {
					if (!getTreeListView().isInEditMode()) {
						getTreeListView().handleKeyDownEvent(event);
					}
					return;
				}
			}

			protected void tryApplyEdit(Event event) {
				getTreeListView().applyEdit();
				if (!getTreeListView().isInEditMode()) {
					getTreeListView().handleKeyDownEvent(event);
				}
			}
		});
	}

	// //////////////////////////
	// Methods : TreeListEditor
	// //////////////////////////

	@Override
	public boolean setFocus() {
		// Focus goes to the checkbox itself so that its traverse and KeyDown listeners receive the
		// keys.
		return getButton().setFocus();
	}

	/**
	 * A null cell value counts as "", so a null cell always registers as changed. For example, a
	 * value of "No" with the box checked sets the changed flag and stores "Si".
	 */
	public void applyEdit() {
		String cellValue = getCell().getValue() != null ? getCell().getValue()
				.toString() : "";
		setValueChanged(!cellValue.equals(getButton().getSelection() ? "Si" : "No"));
		getCell().setValue(getButton().getSelection() ? "Si" : "No");
		getTreeListView().hideEditor();
	}

	// ///////////////////////////
	// Methods : Properties
	// ///////////////////////////

	public Button getButton() {
		return button;
	}

}
