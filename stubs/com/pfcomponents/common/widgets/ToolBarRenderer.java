/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ToolBarRenderer:
 * paints one ToolBarItem (flat background, then image and text) with SWT GC calls; subclasses
 * override paintItem and reuse SetImageAndText. */
package com.pfcomponents.common.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ToolBarRenderer {

	public void paintItem(GC gc, Display display, ToolBarItem item, boolean isLastItem) {
		Rectangle bounds = item.getBounds();
		gc.setBackground(display.getSystemColor(item.isSelected() ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(bounds);
		if (isLastItem) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height);
		}
		gc.setForeground(item.isSelected() ? item.getColorTextSelected() : item.getColorText());
		Image image = item.isSelected() ? item.getImageSelected() : item.getImage();
		SetImageAndText(gc, item, bounds.y + bounds.height / 2, image, bounds.x + 4, item.getText());
	}

	/**
	 * Draws the image from posX, centred vertically on posY, and the text 4 pixels after it (or
	 * from posX when there is no image), also centred on posY, in the current foreground color.
	 */
	protected void SetImageAndText(GC gc, ToolBarItem item, int posY, Image image, int posX, String text) {
		int x = posX;
		if (image != null) {
			Rectangle imageBounds = image.getBounds();
			gc.drawImage(image, x, posY - imageBounds.height / 2);
			x += imageBounds.width + 4;
		}
		if (text != null && text.length() > 0) {
			Point ext = gc.textExtent(text);
			gc.drawText(text, x, posY - ext.y / 2, true);
		}
	}
}
