/*
 * Base class for clickable ribbon items. Subclasses size themselves in computeBounds and paint
 * themselves in drawElement, while this class keeps the enabled, pressed and hover flags, the
 * tooltip and the listener list. bounds stays null until a subclass's computeBounds sets it, so
 * getBounds returns null before the first layout.
 */
package com.zenvetec.ui.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Something drawn inside a RibbonGroup. The folder tracks hover and press on it, hit-tests its
 * bounds and asks it to draw itself and to notify its listeners on a click.
 */
public abstract class AbstractRibbonGroupItem {

	private RibbonGroup parent;
	protected Rectangle bounds;
	private boolean enabled = true;
	private boolean selected;
	private boolean hoverButton;
	private RibbonTooltip toolTip;
	private List<SelectionListener> selectionListeners;

	protected AbstractRibbonGroupItem(RibbonGroup parent) {
		this.parent = parent;
		this.selectionListeners = new ArrayList<SelectionListener>();
	}

	/**
	 * Sets the item's bounds with its top-left corner at x, y.
	 */
	abstract void computeBounds(GC gc, int x, int y);

	/**
	 * Paints the item in its bounds on the folder's GC.
	 */
	public abstract void drawElement(GC gc);

	private RibbonTabFolder getTabFolder() {
		// Walks from the item to its RibbonGroup, then to that group's parent, then to that
		// parent's parent, which is the RibbonTabFolder. Every link must be set before a click is
		// notified.
		return parent.getParent().getParent();
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * The caller redraws the folder afterwards.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Clearing the pressed and hover flags keeps a disabled item from being drawn pressed or
		// highlighted.
		if (!enabled) {
			selected = false;
			hoverButton = false;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * True while the mouse button is held down on the item.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setHoverButton(boolean hoverButton) {
		this.hoverButton = hoverButton;
	}

	public boolean isHoverButton() {
		return hoverButton;
	}

	public void setToolTip(RibbonTooltip toolTip) {
		this.toolTip = toolTip;
	}

	public RibbonTooltip getToolTip() {
		return toolTip;
	}

	public void addSelectionListener(SelectionListener listener) {
		// Adding the same listener twice has no effect, so each listener is notified once per
		// click.
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	/**
	 * Sends widgetSelected to every listener. The event's widget is the tab folder and its data is
	 * this item.
	 */
	public void notifySelectionListeners(MouseEvent me) {
		RibbonTabFolder folder = getTabFolder();
		Event event = new Event();
		event.widget = folder;
		event.display = folder.getDisplay();
		event.x = me.x;
		event.y = me.y;
		event.button = me.button;
		event.stateMask = me.stateMask;
		event.time = me.time;
		// Listeners get the clicked item from event.data, because the event's widget is the same
		// folder for every item.
		event.data = this;
		SelectionEvent selectionEvent = new SelectionEvent(event);
		// A copy, so a listener may add or remove listeners.
		for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners)) {
			// A listener may dispose the folder, for example by closing its window; the remaining
			// listeners are then skipped.
			if (folder.isDisposed()) {
				return;
			}
			listener.widgetSelected(selectionEvent);
		}
	}
}
