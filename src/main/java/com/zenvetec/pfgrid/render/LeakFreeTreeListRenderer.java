/*
 * Paints column headers with a vertical gradient from white at the top to light gray at the
 * bottom, and a gray line along the bottom edge. It allocates two colors on each call and disposes
 * both before returning.
 */
package com.zenvetec.pfgrid.render;

import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.render.VistaTreeListRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class LeakFreeTreeListRenderer extends VistaTreeListRenderer {
	@Override
	public void paintColumnHeaderBackground(GC gc, TreeListColumn column, Rectangle bounds) {
		Display display = treeListView.getDisplay();
		Color colorBackTo = new Color(gc.getDevice(), 241, 242, 244);
		Color colorBackFrom = display.getSystemColor(SWT.COLOR_WHITE);
		Color colorBorder1 = new Color(gc.getDevice(), 213, 213, 213);

		gc.setForeground(colorBackFrom);
		gc.setBackground(colorBackTo);
		// The gradient stops one row short of the bottom so the border line has its own pixel row.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height - 1, true);

		// top1 is the last pixel row inside bounds, such as y 20 for y 0 and height 21.
		int top1 = bounds.y + bounds.height - 1;
		int right1 = bounds.x + bounds.width;
		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.x, top1, bounds.x + right1, top1);

		// System colors must not be disposed, only the ones created here
		colorBorder1.dispose();
		colorBackTo.dispose();
	}
}
