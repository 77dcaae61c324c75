/*
 * Stateless painter for the ribbon; the folder, tabs, groups and buttons each ask it to draw their
 * part, and it reads the bounds they received in layout. The tab and group methods do nothing
 * while those bounds are still null. Every colour goes through color, so each key is registered
 * once with its built-in RGB and later calls reuse the registry's Color. Tab text, group titles
 * and button labels use the "defaultFont" entry, the same font used when measuring, so centred
 * text matches the measured widths.
 */
package com.zenvetec.ui.ribbon;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the parts of a RibbonTabFolder: background, tab row, bar, groups and the button states.
 * Coordinates are the folder's own; only the width and height of a bounds argument are used.
 * Colours live in the plug-in's colour registry, which disposes them with the display.
 */
public class RibbonRender {

	private static final int TAB_ARC = 2;
	private static final int ARC = 4;

	/**
	 * The RGB given here is used only when the key has no value yet, so a colour put under the
	 * same key earlier takes precedence.
	 */
	private Color color(String key, int r, int g, int b) {
		ColorRegistry registry = Activator.getDefault().getColorRegistry();
		if (!registry.hasValueFor(key)) {
			registry.put(key, new RGB(r, g, b));
		}
		return registry.get(key);
	}

	private Color getBarTopColor() {
		return color("ribbon.barTop", 250, 252, 255);
	}

	private Color getBarBottomColor() {
		return color("ribbon.barBottom", 215, 228, 244);
	}

	private Color getBorderColor() {
		return color("ribbon.border", 141, 178, 227);
	}

	public Color getTextColor() {
		return color("ribbon.text", 21, 66, 139);
	}

	public Color getDisabledTextColor() {
		return color("ribbon.textDisabled", 141, 141, 141);
	}

	/**
	 * Top of the bar: 2 px below the tab row, so the selected tab (drawn 3 px down) covers the
	 * bar's top border under it.
	 */
	private int getBarTop(int yStart) {
		// Example: with yStart 0 and a 22 px tab height the bar starts at 24.
		return yStart + RibbonTabFolder.getTabHeight() + 2;
	}

	private void setFont(GC gc) {
		gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
	}

	public void drawTabFolderBackground(GC gc, Rectangle bounds) {
		gc.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
	}

	public void drawTabBar(GC gc, Rectangle bounds, RibbonTab selectedTab, int yStart) {
		int top = getBarTop(yStart);
		int height = bounds.height - top;
		// Too short to hold a gradient and border, so nothing is drawn.
		if (height <= 1) {
			return;
		}
		gc.setForeground(getBarTopColor());
		gc.setBackground(getBarBottomColor());
		// Vertical gradient from the foreground colour at the top to the background colour at the
		// bottom.
		gc.fillGradientRectangle(0, top, bounds.width, height, true);
		gc.setForeground(getBorderColor());
		// Width and height less one so the right and bottom border lines fall inside the area.
		gc.drawRoundRectangle(0, top, bounds.width - 1, height - 1, ARC, ARC);
	}

	public void drawTabBarCollapsed(GC gc, Rectangle bounds, RibbonTab selectedTab, int yStart) {
		gc.setForeground(getBorderColor());
		int top = getBarTop(yStart);
		gc.drawLine(0, top, bounds.width - 1, top);
	}

	/**
	 * The selected tab is open at the bottom and joins the bar.
	 */
	public void drawSelectedTab(GC gc, RibbonTab tab, int y) {
		Rectangle b = tab.getBounds();
		if (b == null) {
			return;
		}
		int bottom = y + b.height - 1;
		gc.setBackground(getBarTopColor());
		// The fill runs one pixel past the tab's bottom row, onto the bar's top border under the
		// tab.
		gc.fillRectangle(b.x + 1, y + 1, b.width - 2, b.height);
		gc.setForeground(getBorderColor());
		// Left side up, a cut corner of TAB_ARC, the top, another corner and the right side down;
		// no bottom segment, so the tab stays open toward the bar.
		gc.drawPolyline(new int[] { b.x, bottom, b.x, y + TAB_ARC, b.x + TAB_ARC, y, b.x + b.width - 1 - TAB_ARC, y,
				b.x + b.width - 1, y + TAB_ARC, b.x + b.width - 1, bottom });
		drawTabText(gc, tab, y);
	}

	public void drawHoverTab(GC gc, RibbonTab tab, int y) {
		Rectangle b = tab.getBounds();
		if (b == null) {
			return;
		}
		gc.setBackground(color("ribbon.tabHover", 236, 243, 252));
		// A closed rounded box, one pixel shorter than the tab, so it does not touch the bar.
		gc.fillRoundRectangle(b.x, y, b.width, b.height - 1, ARC, ARC);
		gc.setForeground(color("ribbon.tabHoverBorder", 183, 203, 232));
		gc.drawRoundRectangle(b.x, y, b.width - 1, b.height - 2, ARC, ARC);
		drawTabText(gc, tab, y);
	}

	public void drawTab(GC gc, RibbonTab tab, int y) {
		// A plain tab is only its centred name.
		if (tab.getBounds() == null) {
			return;
		}
		drawTabText(gc, tab, y);
	}

	private void drawTabText(GC gc, RibbonTab tab, int y) {
		Rectangle b = tab.getBounds();
		setFont(gc);
		Point extent = gc.stringExtent(tab.getName());
		gc.setForeground(getTextColor());
		// Centred both ways; an odd leftover pixel goes right or down, because integer division
		// rounds down.
		gc.drawString(tab.getName(), b.x + (b.width - extent.x) / 2, y + (b.height - extent.y) / 2, true);
	}

	/**
	 * Border of the group and its title strip; the items paint themselves on top.
	 */
	public void drawGroup(GC gc, RibbonGroup group) {
		Rectangle b = group.getBounds();
		Rectangle t = group.getTitleBounds();
		if (b == null || t == null) {
			return;
		}
		gc.setBackground(color("ribbon.groupTitle", 203, 220, 240));
		// Inset by one pixel at the sides and bottom so the fill stays inside the border drawn
		// next.
		gc.fillRectangle(t.x + 1, t.y, t.width - 2, t.height - 1);
		gc.setForeground(color("ribbon.groupBorder", 174, 197, 225));
		gc.drawRoundRectangle(b.x, b.y, b.width - 1, b.height - 1, ARC, ARC);
		setFont(gc);
		Point extent = gc.stringExtent(group.getName());
		gc.setForeground(color("ribbon.groupText", 62, 106, 170));
		// Centred in the title strip and raised one pixel.
		gc.drawString(group.getName(), t.x + (t.width - extent.x) / 2, t.y + (t.height - extent.y) / 2 - 1, true);
	}

	public void drawButtonHover(GC gc, Rectangle bounds) {
		drawButtonBackground(gc, bounds, color("ribbon.hoverTop", 255, 252, 222), color("ribbon.hoverBottom", 255, 226, 140),
				color("ribbon.hoverBorder", 219, 206, 153));
	}

	public void drawButtonPressed(GC gc, Rectangle bounds) {
		drawButtonBackground(gc, bounds, color("ribbon.pressedTop", 251, 214, 170), color("ribbon.pressedBottom", 250, 176, 102),
				color("ribbon.pressedBorder", 194, 155, 100));
	}

	private void drawButtonBackground(GC gc, Rectangle bounds, Color top, Color bottom, Color border) {
		gc.setForeground(top);
		gc.setBackground(bottom);
		// Inset one pixel so the border drawn next covers the outer ring.
		gc.fillGradientRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2, true);
		gc.setForeground(border);
		gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, ARC, ARC);
	}
}
