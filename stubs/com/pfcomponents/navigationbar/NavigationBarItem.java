/* Stand-in for the unserved pfcomponents library's com.pfcomponents.navigationbar.NavigationBarItem:
 * an item (text, image, data) of a NavigationBar, with the content pane (a Composite filled by its
 * child) that the bar shows while the item is selected. */
package com.pfcomponents.navigationbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public class NavigationBarItem extends Item {

	private NavigationBar navigationBar;
	private Composite contentPane;

	public NavigationBarItem(NavigationBar parent, String text) {
		super(parent, SWT.NONE);
		this.navigationBar = parent;
		setText(text);
		contentPane = new Composite(parent, SWT.NONE);
		contentPane.setLayout(new FillLayout());
		contentPane.setVisible(false);
		parent.addItem(this);
	}

	public Composite getContentPane() {
		return contentPane;
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		navigationBar.redraw();
	}
}
