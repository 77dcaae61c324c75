/*
 * Canvas that draws one image scaled to fit inside its bounds with the aspect ratio kept, centred
 * on both axes and drawn with antialiasing and high-quality interpolation on each paint.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ImageViewer extends Canvas {
	
	Image image;

	public ImageViewer(Image image, Composite parent) {
		super(parent, SWT.NONE);
		this.image = image;
		
		addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				Image image = ImageViewer.this.image;
				double imageAspectRatio = ((double)image.getBounds().height) / ((double)image.getBounds().width);
				double canvasAspectRatio = 0;
				// A zero-width canvas leaves the ratio at 0, which selects the height-based scale.
				if (getBounds().width != 0)
				{
					canvasAspectRatio = ((double)getBounds().height) / ((double)getBounds().width);
				}
				
				double scalar = 0;
				// If the canvas is relatively taller than the image, width limits the scale,
				// otherwise height does. Example: a 200x100 canvas (ratio 0.5) and a 100x100 image
				// (ratio 1) use 100/100 = 1, giving 100x100 drawn at x = 100 - 50 = 50, y = 0.
				if (canvasAspectRatio > imageAspectRatio) {
					scalar = ((double)getBounds().width) / ((double)image.getBounds().width);
				} else {
					scalar = ((double)getBounds().height) / ((double)image.getBounds().height);
				}
				
				Rectangle rect = image.getBounds();
				e.gc.setAdvanced(true);
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				int destWidth = (int) (image.getBounds().width * scalar);
				int destHeight = (int) (image.getBounds().height * scalar);
				int w = (int) ((getBounds().width / 2.0) - (destWidth / 2.0));
				int h = (int) ((getBounds().height / 2.0) - (destHeight / 2.0));
				e.gc.drawImage(image, 0, 0, rect.width, rect.height, w, h, destWidth, destHeight);
			}
			
		});
	}

}
