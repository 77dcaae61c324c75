/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ToolBarItem:
 * what a ToolBarRenderer paints for one toolbar entry (bounds, text, images, text colors,
 * selection). The program uses no toolbar widget of the library, so nothing fills these values
 * yet: a toolbar that owned items would set the protected fields. */
package com.pfcomponents.common.widgets;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class ToolBarItem {

	protected boolean selected;
	protected Rectangle bounds = new Rectangle(0, 0, 0, 0);
	protected String text = "";
	protected Image image;
	protected Image imageSelected;
	protected Color colorText;
	protected Color colorTextSelected;

	public boolean isSelected() {
		return selected;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * The item's width.
	 */
	public int getSize() {
		return bounds.width;
	}

	public String getText() {
		return text;
	}

	public Image getImage() {
		return image;
	}

	public Image getImageSelected() {
		return imageSelected;
	}

	public Color getColorText() {
		return colorText;
	}

	public Color getColorTextSelected() {
		return colorTextSelected;
	}
}
