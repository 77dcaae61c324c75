/* Stand-in for the unserved pfcomponents library's com.pfcomponents.navigationbar.NavigationBar:
 * an Outlook-style bar. From top to bottom: a header with the selected item's title, the selected
 * item's content pane, a splitter, one bar per item (image and text) and a footer, all painted
 * through a NavigationBarRendererBase. A left click on a bar selects its item when the button is
 * released (before the program's own mouse listeners run, which read the selected item on mouse
 * up and switch the perspective whose views the newly shown pane needs); the bar under the mouse
 * is painted hovered. */
package com.pfcomponents.navigationbar;

import com.pfcomponents.navigationbar.render.NavigationBarRendererBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NavigationBar extends Composite {

	private static final int HEADER_HEIGHT = 26;
	private static final int SPLITTER_HEIGHT = 7;
	private static final int ITEM_HEIGHT = 32;
	private static final int FOOTER_HEIGHT = 10;

	private NavigationBarRendererBase renderer;
	private List<NavigationBarItem> items = new ArrayList<NavigationBarItem>();
	private NavigationBarItem selectedItem;
	private NavigationBarItem hoveredItem;
	/** The item under the left button when it went down: a click selects it when released on it. */
	private NavigationBarItem pressedItem;

	public NavigationBar(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					paint(e.gc);
					break;
				case SWT.Resize:
					layoutContentPanes();
					break;
				case SWT.MouseDown:
					pressedItem = e.button == 1 ? itemAt(e.x, e.y) : null;
					break;
				case SWT.MouseUp:
					NavigationBarItem item = itemAt(e.x, e.y);
					if (e.button == 1 && item != null && item == pressedItem)
						setSelectedItem(item);
					pressedItem = null;
					break;
				case SWT.MouseMove:
					setHoveredItem(itemAt(e.x, e.y));
					break;
				case SWT.MouseExit:
					setHoveredItem(null);
					break;
				case SWT.Dispose:
					for (NavigationBarItem navigationBarItem : new ArrayList<NavigationBarItem>(items))
						navigationBarItem.dispose();
					if (renderer != null)
						renderer.dispose();
					break;
				}
			}
		};
		int[] events = { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseExit, SWT.Dispose };
		for (int type : events)
			addListener(type, listener);
	}

	public void setRenderer(NavigationBarRendererBase renderer) {
		this.renderer = renderer;
		redraw();
	}

	public NavigationBarItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(NavigationBarItem item) {
		this.selectedItem = item;
		layoutContentPanes();
		redraw();
	}

	void addItem(NavigationBarItem item) {
		items.add(item);
		layoutContentPanes();
		redraw();
	}

	private void setHoveredItem(NavigationBarItem item) {
		if (item != hoveredItem) {
			hoveredItem = item;
			redraw();
		}
	}

	private NavigationBarItem itemAt(int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			if (getItemBounds(i).contains(x, y))
				return items.get(i);
		}
		return null;
	}

	private Rectangle getItemBounds(int index) {
		Rectangle area = getClientArea();
		int y = area.y + area.height - FOOTER_HEIGHT - (items.size() - index) * ITEM_HEIGHT;
		return new Rectangle(area.x, y, area.width, ITEM_HEIGHT);
	}

	private Rectangle getContentBounds() {
		Rectangle area = getClientArea();
		int bottom = area.y + area.height - FOOTER_HEIGHT - items.size() * ITEM_HEIGHT - SPLITTER_HEIGHT;
		return new Rectangle(area.x, area.y + HEADER_HEIGHT, area.width, Math.max(0, bottom - area.y - HEADER_HEIGHT));
	}

	private void layoutContentPanes() {
		Rectangle content = getContentBounds();
		for (NavigationBarItem item : items) {
			Composite pane = item.getContentPane();
			if (item == selectedItem) {
				pane.setBounds(content);
				pane.setVisible(true);
			} else {
				pane.setVisible(false);
			}
		}
	}

	private void paint(GC gc) {
		if (renderer == null)
			return;
		Rectangle area = getClientArea();
		Rectangle content = getContentBounds();
		// Renderers may leave a disposed font in the GC, so each part starts from the bar's font.
		if (selectedItem != null) {
			gc.setFont(getFont());
			renderer.paintSelectedItem(gc, new Rectangle(area.x, area.y, area.width, HEADER_HEIGHT), content, selectedItem);
		}
		gc.setFont(getFont());
		renderer.paintSplitter(gc, new Rectangle(area.x, content.y + content.height, area.width, SPLITTER_HEIGHT));
		for (int i = 0; i < items.size(); i++) {
			NavigationBarItem item = items.get(i);
			gc.setFont(getFont());
			renderer.paintItemBar(gc, getItemBounds(i), item, item == hoveredItem, item == selectedItem, true);
		}
		gc.setFont(getFont());
		renderer.paintFooter(gc, new Rectangle(area.x, area.y + area.height - FOOTER_HEIGHT, area.width, FOOTER_HEIGHT));
		gc.setFont(getFont());
		renderer.paintBorder(gc, area);
	}
}
