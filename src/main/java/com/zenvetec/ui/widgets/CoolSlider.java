/*
 * Canvas slider with a double value. xOf and valueAt map between the value and the x of the
 * thumb's centre over a track, which is the client width less one thumb. The thumb's centre
 * therefore runs from half a thumb in to half a thumb short of the right edge. Pressing on the
 * thumb starts a drag that updates the value and repaints, but tells the listeners only on
 * release. Pressing elsewhere jumps the value and notifies at once. The public setters, moveNext
 * and movePrevious all go through setValueAndNotify, which clamps the value to the range before
 * notifying.
 */
package com.zenvetec.ui.widgets;

import com.richclientgui.toolbox.slider.CoolSliderPositionChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Horizontal zoom slider. The value runs from a minimum to a maximum; the snap values are the
 * multiples of an interval between them (setSnapValues(200, 50, 1): 1 to 200, snapping at 50,
 * 100, 150 and 200). moveNext and movePrevious jump to the next snap value; a dragged thumb sticks
 * to a snap value it passes close to. Listeners get the value on every change made with the
 * methods, a click on the track, or the release of a drag.
 */
public class CoolSlider extends Canvas {

	/** Pixels around a snap value inside which a dragged thumb sticks to it. */
	private static final int SNAP_DISTANCE = 4;
	/**
	 * Thumb size used without a thumb image: 11 wide, 15 high.
	 */
	private static final int DEFAULT_THUMB = 11;

	private Image leftRegion;
	private Image leftRegionHover;
	private Image thumb;
	private Image thumbHover;
	private Image thumbPressed;
	private Image rightRegion;
	private Image rightRegionHover;

	/**
	 * Range 0 to 100 with interval 10 until setSnapValues is called.
	 */
	private double minimum = 0;
	private double maximum = 100;
	private double interval = 10;
	private double value = 0;

	private boolean hover;
	private boolean dragging;
	/**
	 * The pointer's distance from the thumb centre at the press, so dragging does not jump the
	 * centre under the pointer.
	 */
	private int dragOffset;
	private List<CoolSliderPositionChangeListener> listeners;

	/**
	 * The images are, in order: the track left of the thumb (normal and under the pointer), the
	 * thumb (normal, under the pointer, pressed) and the track right of the thumb (normal and
	 * under the pointer). The track images are stretched to their part of the width. Only
	 * horizontal sliders exist, so style is not used.
	 */
	public CoolSlider(Composite parent, int style, Image leftRegion, Image leftRegionHover, Image thumb, Image thumbHover,
			Image thumbPressed, Image rightRegion, Image rightRegionHover) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.leftRegion = leftRegion;
		this.leftRegionHover = leftRegionHover;
		this.thumb = thumb;
		this.thumbHover = thumbHover;
		this.thumbPressed = thumbPressed;
		this.rightRegion = rightRegion;
		this.rightRegionHover = rightRegionHover;
		this.listeners = new ArrayList<CoolSliderPositionChangeListener>();

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
				if (e.button != 1) {
					return;
				}
				Rectangle thumbBounds = getThumbBounds();
				if (thumbBounds.contains(e.x, e.y)) {
					dragging = true;
					// Example: a press 3 px right of the centre gives 3, which later moves
					// subtract.
					dragOffset = e.x - (thumbBounds.x + thumbBounds.width / 2);
					redraw();
				} else {
					// The value under the pointer, snapped when close to a mark, then clamped and
					// sent to the listeners.
					setValueAndNotify(snap(valueAt(e.x)));
				}
			}

			public void mouseUp(MouseEvent e) {
				if (dragging) {
					dragging = false;
					redraw();
					// One notification per drag, with the final value.
					notifyListeners();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (dragging) {
					double newValue = snap(valueAt(e.x - dragOffset));
					// Repaints only when the value actually changes.
					if (newValue != value) {
						value = newValue;
						redraw();
					}
				} else {
					boolean over = getThumbBounds().contains(e.x, e.y);
					if (over != hover) {
						hover = over;
						redraw();
					}
				}
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				if (hover) {
					hover = false;
					redraw();
				}
			}
		});
	}

	private int getThumbWidth() {
		return thumb != null ? thumb.getBounds().width : DEFAULT_THUMB;
	}

	private int getThumbHeight() {
		return thumb != null ? thumb.getBounds().height : DEFAULT_THUMB + 4;
	}

	/**
	 * x of the thumb's centre for a value.
	 */
	private int xOf(double v) {
		int half = getThumbWidth() / 2;
		// Example: width 111 and an 11 px thumb give half 5 and track 101; value 50 of 0 to 100
		// gives 5 + round(50.5) = 56.
		int track = getClientArea().width - 2 * half;
		double span = maximum - minimum;
		// An empty or inverted range puts the thumb at the left end instead of dividing by zero.
		double fraction = span <= 0 ? 0 : (v - minimum) / span;
		return half + (int) Math.round(fraction * Math.max(track, 0));
	}

	private double valueAt(int x) {
		int half = getThumbWidth() / 2;
		int track = getClientArea().width - 2 * half;
		// A control narrower than the thumb has no track and always gives the minimum.
		if (track <= 0) {
			return minimum;
		}
		// Clamped to 0..1, so points past either end give the minimum or maximum; x 56 in the
		// example above gives about 50.5.
		double fraction = Math.max(0, Math.min(1, (x - half) / (double) track));
		return minimum + fraction * (maximum - minimum);
	}

	/**
	 * The nearest snap value when it is within SNAP_DISTANCE pixels, otherwise v itself.
	 */
	private double snap(double v) {
		if (interval <= 0) {
			return v;
		}
		// Nearest multiple of interval, not of an offset from minimum: with interval 50, 48 rounds
		// to 50.
		double nearest = Math.round(v / interval) * interval;
		// Measured in pixels, so the sticky zone looks the same for any range, and the mark must
		// lie in the range; at about one pixel per unit, 48 snaps to 50 but 40 stays 40.
		if (nearest >= minimum && nearest <= maximum && Math.abs(xOf(nearest) - xOf(v)) <= SNAP_DISTANCE) {
			return nearest;
		}
		return v;
	}

	private Rectangle getThumbBounds() {
		int w = getThumbWidth();
		int h = getThumbHeight();
		// Vertically centred in the client area.
		return new Rectangle(xOf(value) - w / 2, (getClientArea().height - h) / 2, w, h);
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		Rectangle thumbBounds = getThumbBounds();
		int cx = thumbBounds.x + thumbBounds.width / 2;
		int cy = area.height / 2;

		// The line shows even when the track images are blank.
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// The line spans the path of the thumb's centre.
		gc.drawLine(thumbBounds.width / 2, cy, area.width - thumbBounds.width / 2, cy);
		// The left image runs up to the thumb's centre and the right one from it, so the left part
		// grows with the value.
		drawStretched(gc, hover ? leftRegionHover : leftRegion, 0, cx, cy);
		drawStretched(gc, hover ? rightRegionHover : rightRegion, cx, area.width, cy);

		// Marks at the snap values.
		if (interval > 0) {
			// Starts at the first multiple of interval not below the minimum: minimum 1 and
			// interval 50 start at 50.
			for (double v = Math.ceil(minimum / interval) * interval; v <= maximum; v += interval) {
				int x = xOf(v);
				gc.drawLine(x, cy - 3, x, cy + 3);
			}
		}

		Image image = dragging ? thumbPressed : (hover ? thumbHover : thumb);
		gc.setBackground(getDisplay().getSystemColor(dragging ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// A 7 by 13 rounded bar at the thumb's centre, darker while dragging, visible even with no
		// thumb image.
		gc.fillRoundRectangle(cx - 3, cy - 6, 7, 13, 3, 3);
		if (image != null) {
			gc.drawImage(image, thumbBounds.x, thumbBounds.y);
		}
	}

	private void drawStretched(GC gc, Image image, int from, int to, int cy) {
		if (image == null || to <= from) {
			return;
		}
		Rectangle b = image.getBounds();
		// Stretched horizontally only; the image keeps its height and is centred on the line.
		gc.drawImage(image, 0, 0, b.width, b.height, from, cy - b.height / 2, to - from, b.height);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = wHint != SWT.DEFAULT ? wHint : 100;
		// Without hints, 100 wide and at least 16 high.
		int height = hHint != SWT.DEFAULT ? hHint : Math.max(getThumbHeight(), 16);
		return new Point(width, height);
	}

	public void addPositionChangeListener(CoolSliderPositionChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void notifyListeners() {
		// Iterates a copy, so a listener added during a callback does not disturb the loop.
		for (CoolSliderPositionChangeListener listener : new ArrayList<CoolSliderPositionChangeListener>(listeners)) {
			listener.positionChanged(value);
		}
	}

	private void setValueAndNotify(double v) {
		// Every value passed here is clamped, including values from the public setter.
		value = Math.max(minimum, Math.min(maximum, v));
		redraw();
		notifyListeners();
	}

	/**
	 * @param maximo highest value
	 * @param intervalo distance between snap values, which are its multiples
	 * @param minimo lowest value
	 */
	public void setSnapValues(int maximo, int intervalo, int minimo) {
		this.maximum = maximo;
		this.interval = intervalo;
		this.minimum = minimo;
		// The current value is pulled inside the new range without notifying listeners; note the
		// order maximum, interval, minimum.
		this.value = Math.max(minimum, Math.min(maximum, value));
		redraw();
	}

	/**
	 * Moves the thumb to value, kept within the range, and notifies the listeners.
	 */
	public void setValueToSnap(double value) {
		checkWidget();
		setValueAndNotify(value);
	}

	public double getValue() {
		return value;
	}

	/**
	 * To the next snap value above the current one, or the maximum.
	 */
	public void moveNext() {
		checkWidget();
		double next = maximum;
		if (interval > 0) {
			// Example: interval 50 moves 100 to (2 + 1) * 50 = 150 and 120 also to 150, never past
			// the maximum.
			next = Math.min(maximum, (Math.floor(value / interval) + 1) * interval);
		}
		setValueAndNotify(next);
	}

	/**
	 * To the next snap value below the current one, or the minimum.
	 */
	public void movePrevious() {
		checkWidget();
		double previous = minimum;
		if (interval > 0) {
			// Example: 100 moves to 50, 120 to 100, and with minimum 1 the value 50 moves to
			// max(1, 0) = 1.
			previous = Math.max(minimum, (Math.ceil(value / interval) - 1) * interval);
		}
		setValueAndNotify(previous);
	}
}
