/* Stand-in for the unserved com.pfcomponents grid library: adds a column to a TreeListViewer's
 * grid. */
package com.pfcomponents.grid.jface;

import com.pfcomponents.grid.TreeListColumn;

public class TreeListViewerColumn {
	private final TreeListColumn column;

	public TreeListViewerColumn(TreeListViewer viewer) {
		column = new TreeListColumn(viewer.getTreeListView());
	}

	public TreeListColumn getColumn() {
		return column;
	}
}
