/*
 * Draws an indeterminate progress bar on a double-buffered canvas. setLoading(true) starts a timer
 * task that reschedules itself on the UI thread and moves a gradient block on each tick. Each
 * redraw paints the trough, then the block clipped inside the border, then the border.
 * setLoading(false) cancels the timer, after which paint draws nothing. Disposal ends the loop and
 * frees the four colors the widget owns.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Indeterminate progress bar: while loading, a block slides across a trough over and over. When
 * not loading only the background shows. The animation runs on the UI thread with timerExec.
 */
public class Stage1LoadingProgress extends Canvas {

	/**
	 * Together with STEP this moves the block 4 pixels every 40 ms, which is 100 pixels per
	 * second.
	 */
	private static final int FRAME_MILLIS = 40;
	private static final int STEP = 4;

	private boolean loading = false;
	private int position = 0;
	private Color troughColor;
	private Color borderColor;
	private Color blockLight;
	private Color blockDark;

	private final Runnable animation = new Runnable() {
		public void run() {
			// Checked on every tick, so a run that was already queued when loading was cleared or
			// the widget was disposed ends the chain instead of rescheduling.
			if (isDisposed() || !loading) {
				return;
			}
			position += STEP;
			// The position keeps advancing while the bar is hidden, so the block is elsewhere when
			// it shows again.
			if (isVisible()) {
				redraw();
			}
			getDisplay().timerExec(FRAME_MILLIS, this);
		}
	};

	public Stage1LoadingProgress(Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		troughColor = new Color(getDisplay(), 245, 248, 252);
		borderColor = new Color(getDisplay(), 141, 178, 227);
		blockLight = new Color(getDisplay(), 170, 220, 150);
		blockDark = new Color(getDisplay(), 60, 170, 60);

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Clearing loading makes any tick that is still queued return at once.
				loading = false;
				troughColor.dispose();
				borderColor.dispose();
				blockLight.dispose();
				blockDark.dispose();
			}
		});
	}

	private void paint(GC gc) {
		if (!loading) {
			return;
		}
		Rectangle area = getClientArea();
		if (area.width < 3 || area.height < 3) {
			return;
		}
		gc.setBackground(troughColor);
		gc.fillRoundRectangle(0, 0, area.width, area.height, 4, 4);

		// The block is a quarter of the width and enters again from the left once it has left.
		int blockWidth = Math.max(area.width / 4, 10);
		// Example: a width of 200 gives blockWidth 50 and cycle 250, and position 260 gives x = 10
		// - 50 = -40, so the block is partly back in on the left. A width of 30 gives 10, not 7.
		int cycle = area.width + blockWidth;
		int x = (position % cycle) - blockWidth;
		// Clips to the inside of the 1 px border so the block never covers it. The clipping is
		// reset before the border is drawn.
		gc.setClipping(1, 1, area.width - 2, area.height - 2);
		gc.setForeground(blockLight);
		gc.setBackground(blockDark);
		// The left half shades light to dark and the right half dark to light, so the middle is
		// darkest. The second half takes the odd pixel: 51 splits into 25 and 26.
		gc.fillGradientRectangle(x, 1, blockWidth / 2, area.height - 2, false);
		gc.setForeground(blockDark);
		gc.setBackground(blockLight);
		gc.fillGradientRectangle(x + blockWidth / 2, 1, blockWidth - blockWidth / 2, area.height - 2, false);
		gc.setClipping((Rectangle) null);

		gc.setForeground(borderColor);
		gc.drawRoundRectangle(0, 0, area.width - 1, area.height - 1, 4, 4);
	}

	/**
	 * Starts or stops the animation.
	 */
	public void setLoading(boolean loading) {
		// Throws unless it is called on the UI thread of a widget that is not disposed.
		checkWidget();
		// Repeating the current value returns here, so calling setLoading(true) twice cannot start
		// a second timer chain running at double speed.
		if (this.loading == loading) {
			return;
		}
		this.loading = loading;
		if (loading) {
			// Resetting to 0 puts x at -blockWidth, just off the left edge, so each run starts
			// with the block entering from the left.
			position = 0;
			getDisplay().timerExec(FRAME_MILLIS, animation);
		} else {
			getDisplay().timerExec(-1, animation);
		}
		redraw();
	}
}
