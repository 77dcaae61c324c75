/*
 * Button renderer that draws the standard Office-style background and then paints one fixed image
 * centred on it.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.common.widgets.ButtonExRendererOffice;
import com.pfcomponents.common.widgets.EnButtonState;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class RenderImageOfficeExButton extends ButtonExRendererOffice {
	
	Image image;

	
	public RenderImageOfficeExButton(Image i) {
		super();
		this.image = i;
	}
	
	@Override
	public void drawBackground(GC gc, Rectangle bounds, EnButtonState state, int arcSize, double alpha) {
		
		super.drawBackground(gc, bounds, state, arcSize, alpha);
		
		// Integer halves centre the image. For example, a 40x24 button with a 16x16 image draws it
		// at (12, 4).
		int x = bounds.width / 2 - image.getBounds().width / 2;
		int y = bounds.height / 2 - image.getBounds().height / 2;
		
		gc.drawImage(image, x, y);
		
	}
}
