/* Stand-in for the unserved com.pfcomponents grid library: the JFace StructuredViewer part shared
 * by TreeListTableViewer and TreeListViewer. It keeps one TreeListRow per element (row data = the
 * element), fills each row's cells from the label provider (an ITableLabelProvider gives text and
 * image per column, a plain ILabelProvider the first column), sorts with the comparator, builds
 * child rows when the content provider is an ITreeContentProvider, and maps the grid's selection
 * to and from the viewer's. A refresh keeps the rows of elements that are still there. */
package com.pfcomponents.grid.jface;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListRowCollection;
import com.pfcomponents.grid.TreeListView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public abstract class AbstractTreeListViewer extends StructuredViewer {
	private final TreeListView treeListView;
	/** How many levels of a new tree start expanded; -1 (ALL_LEVELS) for all. */
	protected int autoExpandLevel;

	protected AbstractTreeListViewer(TreeListView treeListView) {
		this.treeListView = treeListView;
		hookControl(treeListView);
	}

	public TreeListView getTreeListView() {
		return treeListView;
	}

	/**
	 * Wires the grid's SWT.Selection to the viewer's selection (and post-selection) listeners and
	 * SWT.DefaultSelection to its double-click listeners. StructuredViewer's own wiring is not used:
	 * its OpenStrategy needs SWT classes (TableTree) that current SWT no longer has.
	 */
	@Override
	protected void hookControl(Control control) {
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				handleDispose(event);
			}
		});
		control.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SelectionEvent selectionEvent = new SelectionEvent(event);
				handleSelect(selectionEvent);
				handlePostSelect(selectionEvent);
			}
		});
		control.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				handleDoubleSelect(new SelectionEvent(event));
			}
		});
	}

	@Override
	public Control getControl() {
		return treeListView;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		preservingSelection(new Runnable() {
			public void run() {
				rebuild(true);
			}
		});
	}

	@Override
	protected void internalRefresh(Object element) {
		Widget row = element == null || equals(element, getRoot()) ? null : doFindItem(element);
		if (row instanceof TreeListRow && !(getContentProvider() instanceof ITreeContentProvider))
			updateLabels((TreeListRow) row, element);
		else
			rebuild(false);
		treeListView.redraw();
	}

	@Override
	protected Object[] getRawChildren(Object parent) {
		if (parent != getRoot() && getContentProvider() instanceof ITreeContentProvider) {
			Object[] children = ((ITreeContentProvider) getContentProvider()).getChildren(parent);
			return children == null ? new Object[0] : children;
		}
		return super.getRawChildren(parent);
	}

	private void rebuild(boolean newInput) {
		List<TreeListRow> old = new ArrayList<TreeListRow>();
		collect(treeListView.getRows(), old);
		treeListView.getRows().clear();
		build(getRoot(), null, old, newInput);
		for (TreeListRow row : old)
			row.dispose();
		treeListView.redraw();
	}

	private void collect(TreeListRowCollection rows, List<TreeListRow> list) {
		for (TreeListRow row : rows) {
			list.add(row);
			collect(row.getChildren(), list);
		}
	}

	private void build(Object parent, TreeListRow parentRow, List<TreeListRow> old, boolean newInput) {
		int level = 0;
		for (TreeListRow p = parentRow; p != null; p = p.getParentRow())
			level++;
		boolean expand = autoExpandLevel == AbstractTreeViewer.ALL_LEVELS || level + 1 < autoExpandLevel;
		for (Object element : getSortedChildren(parent)) {
			TreeListRow row = takeRow(old, element, parentRow);
			if (row == null) {
				row = parentRow == null ? new TreeListRow(treeListView) : new TreeListRow(parentRow);
				row.setExpanded(expand);
			} else {
				(parentRow == null ? treeListView.getRows() : parentRow.getChildren()).add(row);
				if (newInput)
					row.setExpanded(expand);
			}
			row.getChildren().clear();
			updateLabels(row, element);
			if (getContentProvider() instanceof ITreeContentProvider)
				build(element, row, old, newInput);
		}
	}

	/** Takes out of old the row of element under parentRow, or returns null. */
	private TreeListRow takeRow(List<TreeListRow> old, Object element, TreeListRow parentRow) {
		for (int i = 0; i < old.size(); i++) {
			TreeListRow row = old.get(i);
			if (row.getParentRow() == parentRow && equals(row.getData(), element))
				return old.remove(i);
		}
		return null;
	}

	private void updateLabels(TreeListRow row, Object element) {
		row.setData(element);
		IBaseLabelProvider provider = getLabelProvider();
		int count = treeListView.getColumns().size();
		for (int i = 0; i < count; i++) {
			TreeListCell cell = row.getCell(i);
			if (provider instanceof ITableLabelProvider) {
				cell.setValue(((ITableLabelProvider) provider).getColumnText(element, i));
				cell.setImage(((ITableLabelProvider) provider).getColumnImage(element, i));
			} else if (provider instanceof ILabelProvider && i == 0) {
				cell.setValue(((ILabelProvider) provider).getText(element));
				cell.setImage(((ILabelProvider) provider).getImage(element));
			}
		}
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		return equals(element, getRoot()) ? treeListView : null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		return findRow(treeListView.getRows(), element);
	}

	private TreeListRow findRow(TreeListRowCollection rows, Object element) {
		for (TreeListRow row : rows) {
			if (equals(row.getData(), element))
				return row;
			TreeListRow found = findRow(row.getChildren(), element);
			if (found != null)
				return found;
		}
		return null;
	}

	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
		if (item instanceof TreeListRow) {
			updateLabels((TreeListRow) item, element);
			treeListView.redraw();
		}
	}

	@Override
	protected List<Object> getSelectionFromWidget() {
		List<Object> list = new ArrayList<Object>();
		for (TreeListElement element : treeListView.getSelectedElements())
			list.add(element.getData());
		return list;
	}

	/**
	 * Selects exactly the rows of the listed elements. An empty list leaves the rows that the
	 * program selected on the grid itself (TreeListRow.setSelected) as they are, so that
	 * setSelection(new StructuredSelection()) reports them to the viewer's listeners: the
	 * navigation trees select their first row so at start and announce it that way.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void setSelectionToWidget(List list, boolean reveal) {
		if (list == null || list.isEmpty())
			return;
		for (TreeListElement element : treeListView.getSelectedElements())
			element.setSelected(false);
		TreeListRow first = null;
		for (Object element : list) {
			Widget row = doFindItem(element);
			if (row instanceof TreeListRow) {
				((TreeListRow) row).setSelected(true);
				if (first == null)
					first = (TreeListRow) row;
			}
		}
		if (first != null) {
			treeListView.setActiveElement(first);
			if (reveal)
				treeListView.showRow(first);
		}
	}

	@Override
	public void reveal(Object element) {
		Widget row = doFindItem(element);
		if (row instanceof TreeListRow)
			treeListView.showRow((TreeListRow) row);
	}
}
