/* Stand-in for the unserved com.pfcomponents grid library: base of the in-place cell editors. The
 * view places the editor over the cell; the constructor builds it through createContent,
 * createLayout and createListeners, in that order. applyEdit writes the value into the cell and
 * closes the editor through TreeListView.hideEditor. */
package com.pfcomponents.grid.editors;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class TreeListEditorBase extends Composite {
	private final TreeListView treeListView;
	private final TreeListRow row;
	private final TreeListCell cell;

	public TreeListEditorBase(TreeListView treeListView, TreeListRow row, TreeListColumn column,
			TreeListCell cell) {
		super(treeListView, SWT.NONE);
		this.treeListView = treeListView;
		this.row = row;
		this.cell = cell;
		setFont(treeListView.getFont());
		createContent();
		createLayout();
		createListeners();
	}

	protected abstract void createContent();

	protected abstract void createLayout();

	protected abstract void createListeners();

	/**
	 * Writes the edited value into the cell and closes the editor (hideEditor).
	 */
	public abstract void applyEdit();

	public TreeListView getTreeListView() {
		return treeListView;
	}

	public TreeListRow getRow() {
		return row;
	}

	public TreeListCell getCell() {
		return cell;
	}

	/**
	 * Editors tell whether the edit changed the value; this grid applies every edit alike and
	 * asks nothing of it.
	 */
	public void setValueChanged(boolean valueChanged) {
	}
}
