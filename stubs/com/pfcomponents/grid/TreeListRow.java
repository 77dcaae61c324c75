/* Stand-in for the unserved com.pfcomponents grid library: one row of a TreeListView, with one cell
 * per column (made by TreeListColumn.createCell) and child rows in tree mode. */
package com.pfcomponents.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class TreeListRow extends TreeListElement {
	/**
	 * Where the row was last painted, in the view's coordinates (y already scrolled, x starts at
	 * minus the horizontal scroll, width covers all columns and at least the visible width).
	 */
	protected Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private final TreeListRow parentRow;
	private final TreeListRowCollection children = new TreeListRowCollection();
	private final List<TreeListCell> cells = new ArrayList<TreeListCell>();
	private boolean expanded;

	/**
	 * Adds a top-level row at the end of the view's rows.
	 */
	public TreeListRow(TreeListView treeListView) {
		super(treeListView);
		parentRow = null;
		treeListView.getRows().add(this);
		treeListView.redraw();
	}

	/**
	 * Adds a child row at the end of parentRow's children.
	 */
	public TreeListRow(TreeListRow parentRow) {
		super(parentRow.getTreeListView());
		this.parentRow = parentRow;
		parentRow.children.add(this);
		getTreeListView().redraw();
	}

	public TreeListRow getParentRow() {
		return parentRow;
	}

	public TreeListRowCollection getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		getTreeListView().redraw();
	}

	int getLevel() {
		return parentRow == null ? 0 : parentRow.getLevel() + 1;
	}

	/**
	 * Gives the row a cell for every column that has none yet, asking each column for it.
	 */
	public void ensureFilledCells() {
		List<TreeListColumn> columns = getTreeListView().getColumns();
		while (cells.size() < columns.size()) {
			TreeListColumn column = columns.get(cells.size());
			TreeListCell cell = column.createCell(this);
			cell.setParentColumn(column);
			cells.add(cell);
		}
	}

	public TreeListCell getCell(int columnIndex) {
		ensureFilledCells();
		return cells.get(columnIndex);
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Paints the row inside bounds: the renderer's background, then each cell clipped to its
	 * column.
	 */
	public void paint(GC gc, boolean isAlternate, boolean isSelected, boolean isActive) {
		TreeListView view = getTreeListView();
		view.getRenderer().paintRowBackground(gc, this, bounds, isAlternate, isSelected);
		ensureFilledCells();
		Rectangle clip = gc.getClipping();
		int x = bounds.x;
		List<TreeListColumn> columns = view.getColumns();
		for (int i = 0; i < columns.size(); i++) {
			Rectangle cellBounds = new Rectangle(x, bounds.y, columns.get(i).getWidth(), bounds.height);
			gc.setClipping(cellBounds.intersection(clip));
			gc.setFont(view.getFont());
			cells.get(i).paint(gc, cellBounds);
			x += cellBounds.width;
		}
		gc.setClipping(clip);
	}
}
