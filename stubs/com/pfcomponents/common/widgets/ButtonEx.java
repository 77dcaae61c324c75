/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ButtonEx:
 * a Canvas-based push button that paints through its ButtonExRendererOffice (background, text,
 * border), tracks hover (fading the renderer's alpha in and out) and pressed state, and tells its
 * ButtonClickListeners when clicked; a split button has a drop-down area on the right whose
 * clicks go to the split-area listeners. The events' source is the button. */
package com.pfcomponents.common.widgets;

import com.pfcomponents.common.utils.GraphicUtil;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ButtonEx extends Canvas {

	private static final int ARC_SIZE = 3;
	private static final int SPLIT_WIDTH = 16;
	private static final int FADE_DELAY = 30;
	private static final double FADE_STEP = 0.25;

	private String text = "";
	private ButtonExRendererOffice renderer = new ButtonExRendererOffice();
	private boolean splitButton = false;
	private EnButtonState state = EnButtonState.Normal;
	private boolean pressedOnSplit = false;
	private double alpha = 0;
	private double alphaTarget = 0;
	private boolean fading = false;
	private List<ButtonClickListener> clickListeners = new ArrayList<ButtonClickListener>();
	private List<ButtonClickListener> splitAreaListeners = new ArrayList<ButtonClickListener>();

	public ButtonEx(Composite parent, int style) {
		super(parent, (style & ~SWT.PUSH) | SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				onMouseDown(e);
			}

			public void mouseUp(MouseEvent e) {
				onMouseUp(e);
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				onMouseEnter();
			}

			public void mouseExit(MouseEvent e) {
				onMouseExit(e);
			}
		});
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	public ButtonExRendererOffice getRenderer() {
		return renderer;
	}

	public void setRenderer(ButtonExRendererOffice renderer) {
		this.renderer = renderer;
		redraw();
	}

	public void setSplitButton(boolean splitButton) {
		this.splitButton = splitButton;
		redraw();
	}

	public void addButtonClickListener(ButtonClickListener listener) {
		clickListeners.add(listener);
	}

	public void addSplitAreaClickListener(ButtonClickListener listener) {
		splitAreaListeners.add(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point ext = gc.textExtent(text);
		gc.dispose();
		int width = ext.x + 20 + (splitButton ? SPLIT_WIDTH : 0);
		int height = Math.max(ext.y + 8, 22);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	protected void onPaint(PaintEvent e) {
		GC gc = e.gc;
		Rectangle area = getClientArea();
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		if (renderer == null || area.width < 2 || area.height < 2)
			return;
		gc.setAntialias(SWT.ON);
		EnButtonState paintState = isEnabled() ? state : EnButtonState.Disabled;
		double paintAlpha = isEnabled() ? alpha : 0;
		int splitWidth = splitButton ? SPLIT_WIDTH : 0;
		Rectangle bounds = new Rectangle(0, 0, area.width - 1, area.height - 1);

		renderer.drawBackground(gc, bounds, paintState, ARC_SIZE, paintAlpha);
		gc.setFont(getFont());
		renderer.drawText(gc, bounds, text, paintState, paintAlpha, splitWidth);
		Path path = GraphicUtil.getRoundPath(gc, gc.getDevice(), bounds, ARC_SIZE);
		renderer.drawBorder(gc, path, paintState, paintAlpha);
		path.dispose();

		if (splitButton) {
			// Separator line and a small down arrow in the split area.
			int x = bounds.width - splitWidth;
			Color color = new Color(gc.getDevice(), 100, 110, 130);
			gc.setForeground(color);
			gc.setBackground(color);
			gc.drawLine(x, 3, x, bounds.height - 3);
			int cx = x + splitWidth / 2;
			int cy = bounds.height / 2;
			gc.fillPolygon(new int[] { cx - 3, cy - 1, cx + 4, cy - 1, cx, cy + 3 });
			color.dispose();
		}
	}

	protected void onMouseDown(MouseEvent e) {
		if (e.button != 1 || !isEnabled())
			return;
		state = EnButtonState.Pressed;
		pressedOnSplit = isOnSplitArea(e.x);
		redraw();
	}

	protected void onMouseUp(MouseEvent e) {
		if (e.button != 1 || state != EnButtonState.Pressed)
			return;
		Rectangle area = getClientArea();
		boolean inside = area.contains(e.x, e.y);
		state = inside ? EnButtonState.Hover : EnButtonState.Normal;
		redraw();
		if (inside && isEnabled()) {
			boolean split = pressedOnSplit && isOnSplitArea(e.x);
			fireClick(split ? splitAreaListeners : clickListeners);
		}
	}

	protected void onMouseEnter() {
		if (state != EnButtonState.Pressed)
			state = EnButtonState.Hover;
		fade(1.0);
	}

	protected void onMouseExit(MouseEvent e) {
		if (state != EnButtonState.Pressed)
			state = EnButtonState.Normal;
		fade(0.0);
	}

	private boolean isOnSplitArea(int x) {
		return splitButton && x >= getClientArea().width - 1 - SPLIT_WIDTH;
	}

	private void fireClick(List<ButtonClickListener> listeners) {
		EventObject event = new EventObject(this);
		for (ButtonClickListener listener : new ArrayList<ButtonClickListener>(listeners)) {
			listener.onClick(event);
		}
	}

	/**
	 * Moves alpha toward the target a step at a time, repainting after each step.
	 */
	private void fade(double target) {
		alphaTarget = target;
		if (fading || isDisposed())
			return;
		fading = true;
		getDisplay().timerExec(FADE_DELAY, new Runnable() {
			public void run() {
				if (isDisposed()) {
					fading = false;
					return;
				}
				if (alpha < alphaTarget)
					alpha = Math.min(alphaTarget, alpha + FADE_STEP);
				else
					alpha = Math.max(alphaTarget, alpha - FADE_STEP);
				redraw();
				if (alpha != alphaTarget)
					getDisplay().timerExec(FADE_DELAY, this);
				else
					fading = false;
			}
		});
	}
}
