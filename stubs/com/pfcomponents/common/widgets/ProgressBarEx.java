/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ProgressBarEx:
 * a Canvas that paints its value between minimum and maximum through a
 * ProgressBarExRendererGradient (horizontal unless the style has SWT.VERTICAL). */
package com.pfcomponents.common.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ProgressBarEx extends Canvas {

	private int minimum = 0;
	private int maximum = 100;
	private int value = 0;
	private ProgressBarExRendererGradient renderer = new ProgressBarExRendererGradient();

	public ProgressBarEx(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				Rectangle area = getClientArea();
				gc.setBackground(getBackground());
				gc.fillRectangle(area);
				if (renderer != null && area.width > 1 && area.height > 1) {
					gc.setAntialias(SWT.ON);
					renderer.drawBar(gc, area, (getStyle() & SWT.VERTICAL) == 0, minimum, maximum, value);
				}
			}
		});
	}

	public void setValue(int value) {
		this.value = value;
		redraw();
	}

	public void setMinimimum(int minimum) {
		this.minimum = minimum;
		redraw();
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		redraw();
	}

	public void setRenderer(ProgressBarExRendererGradient renderer) {
		this.renderer = renderer;
		redraw();
	}
}
