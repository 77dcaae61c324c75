/* Stand-in for the unserved pfcomponents library's
 * com.pfcomponents.navigationbar.render.NavigationBarRendererBase: the painting hooks a
 * NavigationBar calls for its parts (header of the selected item, splitter, item bars, footer,
 * border). Subclasses do the painting. */
package com.pfcomponents.navigationbar.render;

import com.pfcomponents.navigationbar.NavigationBar;
import com.pfcomponents.navigationbar.NavigationBarItem;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public abstract class NavigationBarRendererBase {

	protected NavigationBar navigationBar;

	public void initialize(NavigationBar navigationBar) {
		this.navigationBar = navigationBar;
	}

	/**
	 * Called when the navigation bar is disposed.
	 */
	public void dispose() {
		navigationBar = null;
	}

	/**
	 * bounds: the whole navigation bar; painted last.
	 */
	public abstract void paintBorder(GC gc, Rectangle bounds);

	/**
	 * headerBounds: the title strip above the content pane; bounds: the content pane.
	 */
	public abstract void paintSelectedItem(GC gc, Rectangle headerBounds, Rectangle bounds, NavigationBarItem item);

	/**
	 * itemVisible is true for an item drawn as a full bar (image and text), false for one drawn
	 * as a small icon.
	 */
	public abstract void paintItemBar(GC gc, Rectangle bounds, NavigationBarItem item, boolean hovered, boolean selected, boolean itemVisible);

	/**
	 * bounds: the strip between the content pane and the item bars.
	 */
	public abstract void paintSplitter(GC gc, Rectangle bounds);

	/**
	 * bounds: the strip below the last item bar.
	 */
	public abstract void paintFooter(GC gc, Rectangle bounds);
}
