/*
 * Renders a button with an image stacked above its text, centering the pair vertically as one
 * block. setText measures the text once with a temporary GC. drawBackground paints the background
 * and the image only after that measured extent exists, and drawText places the text just below
 * the image.
 */
package com.zenvetec.pfgrid.render;

import com.pfcomponents.common.utils.GraphicUtil;
import com.pfcomponents.common.widgets.ButtonExRendererOffice;
import com.pfcomponents.common.widgets.EnButtonState;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class RenderImageOfficeExButton extends ButtonExRendererOffice {
	Image image;
	Point extent;

	public RenderImageOfficeExButton(Image image) {
		this.image = image;
	}

	public void setText(String text) {
		// Display.getCurrent() is non-null only on a UI thread, so setText must be called from
		// one.
		GC gc = new GC(Display.getCurrent());
		this.extent = gc.textExtent(text);
		gc.dispose();
	}

	public void setImage(Image image) {
		this.image = image;
	}

	@Override
	public void drawText(GC gc, Rectangle bounds, String text,
			EnButtonState state, double alpha, int splitWidth) {
		Color colorText = new Color(gc.getDevice(), 50, 50, 50);
		colorText = GraphicUtil.interpolateColor(gc.getDevice(), colorText, 0, 0, 0, alpha);
		gc.setForeground(colorText);

		// Text goes below the image, both centered vertically as a block
		Point ext = gc.textExtent(text);
		// With bounds height 60, image height 32 and text height 16: the block top is 30 - 24 = 6,
		// so the image spans rows 6 to 38 and the text starts at row 38.
		int y1 = (bounds.height / 2)
				- ((image.getBounds().height + (extent != null ? extent.y : ext.y)) / 2)
				+ image.getBounds().height;
		// The text is centered horizontally, then shifted left by half the split width.
		gc.drawText(text, ((bounds.width / 2) - ext.x / 2) - (splitWidth / 2), y1, true);
		
		colorText.dispose();
	}

	@Override
	public void drawBackground(GC gc, Rectangle bounds, EnButtonState state,
			int arc, double alpha) {
		// Until setText has stored an extent, nothing is painted here, neither the background nor
		// the image.
		if (this.extent != null) {
			super.drawBackground(gc, bounds, state, arc, alpha);
			int x1 = bounds.width / 2 - this.image.getBounds().width / 2;
			int y1 = bounds.height / 2
					- (image.getBounds().height + extent.y) / 2;
			gc.drawImage(image, x1, y1);
		}
	}
}
