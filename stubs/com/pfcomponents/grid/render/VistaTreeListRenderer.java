/* Stand-in for the unserved com.pfcomponents grid library: paints a TreeListView in a light
 * "Vista" style. The view calls, for every visible row, TreeListRow.paint, whose default calls
 * paintRowBackground and then, per cell, paintCellText; for every column header
 * paintColumnHeaderBackground then paintColumnHeaderText. Colours are made and freed per call. */
package com.pfcomponents.grid.render;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class VistaTreeListRenderer {
	protected TreeListView treeListView;

	/**
	 * Binds the renderer to its view; TreeListView.setRenderer calls it too.
	 */
	public void initialize(TreeListView treeListView) {
		this.treeListView = treeListView;
	}

	/**
	 * Fills the row's bounds with the view's background (a light tint on alternate rows) and
	 * draws the selection as a blue gradient bar.
	 */
	public void paintRowBackground(GC gc, TreeListRow treeListRow, Rectangle bounds, boolean isAlternate,
			boolean isSelected) {
		if (isAlternate) {
			Color alternate = new Color(gc.getDevice(), 245, 247, 250);
			gc.setBackground(alternate);
			gc.fillRectangle(bounds);
			alternate.dispose();
		} else {
			gc.setBackground(treeListRow.getTreeListView().getBackground());
			gc.fillRectangle(bounds);
		}
		if (isSelected) {
			Color from = new Color(gc.getDevice(), 220, 235, 252);
			Color to = new Color(gc.getDevice(), 193, 219, 252);
			Color border = new Color(gc.getDevice(), 125, 162, 206);
			gc.setForeground(from);
			gc.setBackground(to);
			gc.fillGradientRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2, true);
			gc.setForeground(border);
			gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 4, 4);
			from.dispose();
			to.dispose();
			border.dispose();
		}
	}

	/**
	 * Draws text (already cut to fit) with its top-left corner at textPosition.
	 */
	public void paintCellText(GC gc, String text, TreeListRow row, TreeListCell cell, Point textPosition,
			boolean wordWrap) {
		gc.setForeground(row.getTreeListView().getForeground());
		gc.drawText(text, textPosition.x, textPosition.y, SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB);
	}

	/**
	 * Paints a header cell's background: a white-to-grey gradient with a border line at the
	 * bottom. column is null for the empty header part right of the last column.
	 */
	public void paintColumnHeaderBackground(GC gc, TreeListColumn column, Rectangle bounds) {
		Color to = new Color(gc.getDevice(), 241, 242, 244);
		Color border = new Color(gc.getDevice(), 213, 213, 213);
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
		gc.setBackground(to);
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height - 1, true);
		gc.setForeground(border);
		gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width, bounds.y + bounds.height - 1);
		to.dispose();
		border.dispose();
	}

	/**
	 * Paints a header cell's text, cut to the column's width, and the separator at its right.
	 */
	public void paintColumnHeaderText(GC gc, TreeListColumn column, Rectangle bounds) {
		Color separator = new Color(gc.getDevice(), 213, 213, 213);
		gc.setForeground(separator);
		gc.drawLine(bounds.x + bounds.width - 1, bounds.y + 3, bounds.x + bounds.width - 1, bounds.y + bounds.height - 4);
		separator.dispose();
		Rectangle clip = gc.getClipping();
		gc.setClipping(new Rectangle(bounds.x, bounds.y, Math.max(0, bounds.width - 4), bounds.height).intersection(clip));
		gc.setForeground(column.getTreeListView().getForeground());
		Point extent = gc.textExtent(column.getText());
		gc.drawText(column.getText(), bounds.x + 5, bounds.y + (bounds.height - extent.y) / 2, true);
		gc.setClipping(clip);
	}
}
