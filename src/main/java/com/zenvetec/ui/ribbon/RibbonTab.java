/*
 * Keeps a tab's groups in order and runs the single layout pass for them. layoutGroups runs
 * whenever a group is added here, and also when RibbonGroup.addItem adds an item, so group and
 * item bounds stay current. It needs the folder still alive, because it measures with a GC on it.
 * The tab only stores its bounds, selected, hover and index values; the folder sets them.
 */
package com.zenvetec.ui.ribbon;

import com.zenvetec.e2500.ui.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * One tab of a RibbonTabFolder. The folder sets the tab's own bounds in the tab row; the tab lays
 * out its groups left to right in the bar below.
 */
public class RibbonTab {

	/** Space before the first group and between groups. */
	public static int GROUP_SPACING = 3;

	private RibbonTabFolder parent;
	private String name;
	private List<RibbonGroup> groups;
	private Rectangle bounds;
	private boolean selected;
	private boolean hover;
	private int index;

	/**
	 * The tab adds itself to the folder; the first tab added becomes the selected one.
	 */
	public RibbonTab(RibbonTabFolder parent, String name) {
		this.parent = parent;
		this.name = name;
		this.groups = new ArrayList<RibbonGroup>();
		// Reported to the folder last, after the fields are set.
		parent.tabAdded(this);
	}

	void addGroup(RibbonGroup group) {
		if (!groups.contains(group)) {
			groups.add(group);
			layoutGroups();
		}
	}

	/**
	 * Recalculates the bounds of every group and item of the tab.
	 */
	void layoutGroups() {
		// A GC cannot be made on a disposed control, so layout is skipped and the old bounds stay.
		if (parent.isDisposed()) {
			return;
		}
		GC gc = new GC(parent);
		// The same font the buttons and renderer draw with, so the measured widths match what is
		// painted.
		gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		int x = GROUP_SPACING;
		for (RibbonGroup group : groups) {
			// Example: groups 112 and 60 wide are placed at 3 and 3 + 112 + 3 = 118.
			x = group.layout(gc, x) + GROUP_SPACING;
		}
		gc.dispose();
		// Repaints so the new geometry shows at once.
		parent.redraw();
	}

	public RibbonTabFolder getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public List<RibbonGroup> getGroups() {
		return groups;
	}

	/**
	 * A tab is empty while none of its groups holds an item.
	 */
	public boolean isEmpty() {
		for (RibbonGroup group : groups) {
			if (!group.getItems().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHover() {
		return hover;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Drops the groups; the folder removes the tab from its list itself.
	 */
	public void dispose() {
		// Afterwards isEmpty is true and the null bounds make the renderer skip the tab.
		groups.clear();
		bounds = null;
	}
}
