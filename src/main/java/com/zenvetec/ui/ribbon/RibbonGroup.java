/*
 * Keeps a group's items in insertion order and computes its geometry. RibbonTab.layoutGroups calls
 * layout once per group with a running x. layout places each item at the same y through its
 * computeBounds and makes the group as wide as its items or its title, whichever is wider. It
 * returns the right edge, so the tab can place the next group. Adding an item relays out the whole
 * tab, because a wider group moves every group after it.
 */
package com.zenvetec.ui.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A titled group of items inside a tab. The items sit side by side at the top of the group and
 * the title runs along its bottom.
 */
public class RibbonGroup {

	/** Space left and right of the items, inside the group border. */
	public static int GROUP_PADDING = 3;
	/** Space between two items. */
	public static int ITEM_SPACING = 1;

	private RibbonTab parent;
	private String name;
	private List<AbstractRibbonGroupItem> items;
	private Rectangle bounds;
	private Rectangle titleBounds;

	public RibbonGroup(RibbonTab parent, String name) {
		this.parent = parent;
		this.name = name;
		this.items = new ArrayList<AbstractRibbonGroupItem>();
		parent.addGroup(this);
	}

	void addItem(AbstractRibbonGroupItem item) {
		// Adding the same item twice does nothing, so each item is laid out once.
		if (!items.contains(item)) {
			items.add(item);
			parent.layoutGroups();
		}
	}

	/**
	 * Places the group at x, below the tab row, and its items inside it.
	 * 
	 * @return the x of the group's right edge
	 */
	int layout(GC gc, int x) {
		int fontHeight = gc.getFontMetrics().getHeight();
		// The bar starts 2 px below the tab row.
		int y = RibbonTabFolder.getTabHeight() + 2 + RibbonTabFolder.MARGIN_TOP;
		int itemX = x + GROUP_PADDING;
		for (int i = 0; i < items.size(); i++) {
			AbstractRibbonGroupItem item = items.get(i);
			if (i > 0) {
				itemX += ITEM_SPACING;
			}
			// One pixel down so items clear the group's top border.
			item.computeBounds(gc, itemX, y + 1);
			itemX += item.getBounds().width;
		}
		// Example: two 42 px items from x = 3 end at itemX = 3 + 3 + 42 + 1 + 42 = 91, giving 91;
		// a 100 px title gives 100 + 12 = 112, which wins.
		int width = Math.max(itemX + GROUP_PADDING - x, gc.stringExtent(name).x + 4 * GROUP_PADDING);
		// Button height, the folder's gap, then one title line.
		int height = RibbonButton.getButtonHeight() + RibbonTabFolder.MARGIN_BUTTON_TEXT + fontHeight;
		bounds = new Rectangle(x, y, width, height);
		titleBounds = new Rectangle(x, y + height - fontHeight, width, fontHeight);
		// Items narrower than the title are centred in the group.
		int extra = (width - (itemX + GROUP_PADDING - x)) / 2;
		if (extra > 0) {
			for (AbstractRibbonGroupItem item : items) {
				item.getBounds().x += extra;
			}
		}
		// The caller adds GROUP_SPACING to this to start the next group.
		return x + width;
	}

	public RibbonTab getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public List<AbstractRibbonGroupItem> getItems() {
		return items;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * The strip at the bottom of the group that holds its title.
	 */
	public Rectangle getTitleBounds() {
		return titleBounds;
	}
}
