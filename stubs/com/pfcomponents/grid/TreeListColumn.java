/* Stand-in for the unserved com.pfcomponents grid library: a column of a TreeListView (header text,
 * width, whether its cells may be edited or the column resized); it makes the cells of its rows. */
package com.pfcomponents.grid;

public class TreeListColumn {
	private final TreeListView treeListView;
	private String text = "";
	private int width = 100;
	private boolean allowEdit = true;
	private boolean allowResize = true;

	/**
	 * Adds the column after the view's existing columns.
	 */
	public TreeListColumn(TreeListView treeListView) {
		this.treeListView = treeListView;
		treeListView.addColumn(this);
	}

	public TreeListView getTreeListView() {
		return treeListView;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		treeListView.redraw();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = Math.max(0, width);
		treeListView.redraw();
	}

	public boolean isAllowEdit() {
		return allowEdit;
	}

	/**
	 * Cells of this column are edited in place only when the view allows editing too.
	 */
	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	/**
	 * Columns keep the order they were created in; this grid does not move them.
	 */
	public void setAllowReorder(boolean allowReorder) {
	}

	public boolean isAllowResize() {
		return allowResize;
	}

	/**
	 * Whether the header's right border may be dragged (when the view allows column resizing).
	 */
	public void setAllowResize(boolean allowResize) {
		this.allowResize = allowResize;
	}

	/**
	 * Cell text is drawn on one line, cut with an ellipsis.
	 */
	public boolean isWordWrap() {
		return false;
	}

	/**
	 * Makes this column's cell for a row; subclasses return their own cell types.
	 */
	public TreeListCell createCell(TreeListRow row) {
		return new TreeListCell(row);
	}
}
