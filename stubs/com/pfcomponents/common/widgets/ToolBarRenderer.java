/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ToolBarRenderer:
 * paints one ToolBarItem with SWT GC calls. The program has no toolbar of the library, so nothing
 * paints through a plain renderer: subclasses give paintItem and reuse SetImageAndText. */
package com.pfcomponents.common.widgets;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public abstract class ToolBarRenderer {

	public abstract void paintItem(GC gc, Display display, ToolBarItem item, boolean isLastItem);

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
