/* Stand-in for the unserved com.pfcomponents grid library: a JFace tree viewer over a TreeListView
 * (rows and child rows from an ITreeContentProvider); its selection is a TreeSelection. */
package com.pfcomponents.grid.jface;

import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Widget;

public class TreeListViewer extends AbstractTreeListViewer {

	public TreeListViewer(TreeListView treeListView) {
		super(treeListView);
	}

	/**
	 * Levels of a new input shown expanded: 1 shows the top rows collapsed, 2 expands them,
	 * ALL_LEVELS expands everything.
	 */
	public void setAutoExpandLevel(int level) {
		autoExpandLevel = level;
	}

	public void setExpandedState(Object element, boolean expanded) {
		Widget row = doFindItem(element);
		if (row instanceof TreeListRow)
			((TreeListRow) row).setExpanded(expanded);
	}

	/**
	 * The selected elements, each with its path from the top row.
	 */
	@Override
	public ISelection getSelection() {
		if (getControl() == null || getControl().isDisposed())
			return TreeSelection.EMPTY;
		List<TreePath> paths = new ArrayList<TreePath>();
		for (TreeListElement element : getTreeListView().getSelectedElements()) {
			LinkedList<Object> segments = new LinkedList<Object>();
			for (TreeListRow row = (TreeListRow) element; row != null; row = row.getParentRow())
				segments.addFirst(row.getData());
			paths.add(new TreePath(segments.toArray()));
		}
		return new TreeSelection(paths.toArray(new TreePath[paths.size()]), getComparer());
	}
}
