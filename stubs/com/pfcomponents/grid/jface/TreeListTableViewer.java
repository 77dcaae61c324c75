/* Stand-in for the unserved com.pfcomponents grid library: a JFace table viewer over a
 * TreeListView (flat rows from an IStructuredContentProvider, one column per ITableLabelProvider
 * index; columns are made with new TreeListColumn(getTable())). */
package com.pfcomponents.grid.jface;

import com.pfcomponents.grid.TreeListView;

import org.eclipse.swt.widgets.Composite;

public class TreeListTableViewer extends AbstractTreeListViewer {

	/**
	 * Makes the grid too; SWT.SINGLE allows one selected row, SWT.BORDER draws a border.
	 */
	public TreeListTableViewer(Composite parent, int style) {
		super(new TreeListView(parent, style));
	}

	public TreeListView getTable() {
		return getTreeListView();
	}
}
