/* Stand-in for the unserved com.pfcomponents grid library: the cell of one row in one column. It
 * holds a value (shown as text) and an optional image, paints itself and receives the mouse
 * events that fall on it. */
package com.pfcomponents.grid;

import com.pfcomponents.grid.enums.Align;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class TreeListCell {
	static final int INDENT = 16;
	static final String ELLIPSIS = "...";

	private final TreeListRow row;
	private TreeListColumn parentColumn;
	private Object value;
	private Image image;
	private Point textPosition = new Point(0, 0);
	/** Whether the text was cut to fit the last time it was painted. */
	protected boolean isTextCut;

	public TreeListCell(TreeListRow parent) {
		this.row = parent;
	}

	public TreeListView getTreeListView() {
		return row.getTreeListView();
	}

	public TreeListColumn getParentColumn() {
		return parentColumn;
	}

	void setParentColumn(TreeListColumn parentColumn) {
		this.parentColumn = parentColumn;
	}

	/**
	 * The row's model object.
	 */
	public Object getData() {
		return row.getData();
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The value as text; empty when there is no value.
	 */
	public String getText() {
		return value == null ? "" : value.toString();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Where the text starts (left, top) in the view's coordinates, as set by the last paint. A
	 * copy, free to change.
	 */
	public Point getTextPosition() {
		return new Point(textPosition.x, textPosition.y);
	}

	public void onMouseDown(MouseEvent e) {
	}

	public void onMouseUp(MouseEvent e) {
	}

	public void onMouseMove(MouseEvent e) {
	}

	/**
	 * Paints the cell inside bounds: in tree mode the first column gets the indentation and the
	 * expand/collapse mark, then the image, then the text through paintCellText.
	 */
	protected void paint(GC gc, Rectangle bounds) {
		TreeListView view = getTreeListView();
		int x = bounds.x + 4;
		if (view.isTreeMode() && view.getColumns().indexOf(parentColumn) == 0) {
			x += row.getLevel() * INDENT;
			if (!row.getChildren().isEmpty())
				paintExpander(gc, x, bounds.y + bounds.height / 2, row.isExpanded());
			x += INDENT;
		}
		if (image != null && !image.isDisposed()) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x, bounds.y + (bounds.height - ib.height) / 2);
			x += ib.width + 4;
		}
		Point extent = gc.textExtent(getText());
		textPosition = new Point(x, bounds.y + (bounds.height - extent.y) / 2);
		paintCellText(gc, row, bounds, ELLIPSIS, Align.Left, extent);
	}

	/** A small triangle: pointing right when collapsed, down when expanded. */
	private void paintExpander(GC gc, int x, int middle, boolean expanded) {
		gc.setBackground(gc.getDevice().getSystemColor(org.eclipse.swt.SWT.COLOR_DARK_GRAY));
		if (expanded)
			gc.fillPolygon(new int[] { x + 3, middle - 2, x + 11, middle - 2, x + 7, middle + 3 });
		else
			gc.fillPolygon(new int[] { x + 5, middle - 4, x + 10, middle, x + 5, middle + 4 });
	}

	/**
	 * Draws the cell's text: cuts it to the room between the text position and the cell's right
	 * edge, then hands it to the renderer's paintCellText. bounds is the cell's rectangle,
	 * elliptify the mark for cut text, textExtent the size of the whole text.
	 */
	public void paintCellText(GC gc, TreeListRow row, Rectangle bounds, String elliptify, Align align,
			Point textExtent) {
		Point p = getTextPosition();
		TreeListElement.ShortText st = getShortText(gc, getText(), bounds.x + bounds.width - p.x - 2, elliptify);
		isTextCut = st.isTextCut();
		if (align == Align.Right)
			p.x = Math.max(p.x, bounds.x + bounds.width - 4 - gc.textExtent(st.getText()).x);
		else if (align == Align.Center)
			p.x = Math.max(p.x, bounds.x + (bounds.width - gc.textExtent(st.getText()).x) / 2);
		row.getTreeListView().getRenderer().paintCellText(gc, st.getText(), row, this, p,
				parentColumn.isWordWrap());
	}

	/**
	 * The text as it fits in width pixels with the GC's font: whole, or cut with elliptify at the
	 * end.
	 */
	public TreeListElement.ShortText getShortText(GC gc, String text, int width, String elliptify) {
		if (gc.textExtent(text).x <= width)
			return new TreeListElement.ShortText(this, text, false);
		int low = 0;
		int high = text.length();
		// the longest prefix that fits together with the ellipsis
		while (low < high) {
			int mid = (low + high + 1) / 2;
			if (gc.textExtent(text.substring(0, mid) + elliptify).x <= width)
				low = mid;
			else
				high = mid - 1;
		}
		return new TreeListElement.ShortText(this, text.substring(0, low) + elliptify, true);
	}
}
