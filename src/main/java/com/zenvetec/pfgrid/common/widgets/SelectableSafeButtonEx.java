/*
 * Toggle button that paints with one of two pfcomponents Office renderers. setSelected flips a
 * flag and redraws, and onPaint swaps in the highlighted or the normal renderer before delegating.
 * The highlighted renderer overrides border and background drawing with fixed opaque colours, and
 * the button always reports a size of 100 by 22.
 */
package com.zenvetec.pfgrid.common.widgets;

import com.zenvetec.e2500.ui.Activator;
import com.pfcomponents.common.utils.GraphicUtil;
import com.pfcomponents.common.widgets.ButtonExRendererOffice;
import com.pfcomponents.common.widgets.EnButtonState;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class SelectableSafeButtonEx extends SafeButtonEx {

	private boolean withData = false;
	/**
	 * Swapped in only from onPaint while withData is true; it never passes through the setRenderer
	 * override.
	 */
	private ButtonExRendererOffice withDataRenderer = null;
	/**
	 * Renderer shown when not selected; every external setRenderer call replaces it.
	 */
	private ButtonExRendererOffice withNoDataRenderer = null;
	
	public SelectableSafeButtonEx(Composite parent, int style) {
		super(parent, style);
		this.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		withDataRenderer = new com.zenvetec.pfgrid.render.ButtonExRendererOffice(){

			public void drawBorder(GC gc, Path path, EnButtonState state, double alpha) {
				alpha = 1.0;
				Color colorBorder = new Color(gc.getDevice(), 120, 148, 186);
				colorBorder = GraphicUtil.interpolateColor(gc.getDevice(), colorBorder, 251, 192, 92, alpha);
				gc.setForeground(colorBorder);
				gc.setLineWidth(1);
				gc.drawPath(path);			
				colorBorder.dispose();
			}
			
			@Override
			public void drawBackground(GC gc, Rectangle bounds,
					EnButtonState state, int arcSize, double alpha) {
				alpha = 1.0; //to avoid transparency effect
				Color colorFrom1 = new Color(gc.getDevice(), 232, 241, 252);
				Color colorTo1 = new Color(gc.getDevice(), 232, 241, 252);
				Color colorFrom2 = new Color(gc.getDevice(), 211, 226, 244);
				Color colorTo2 = new Color(gc.getDevice(), 232, 241, 252);
				
				colorFrom1 = GraphicUtil.interpolateColor(gc.getDevice(), colorFrom1, 255, 245, 199, alpha);
				colorTo1 = GraphicUtil.interpolateColor(gc.getDevice(), colorTo1, 255, 230, 158, alpha);
				
				colorFrom2 = GraphicUtil.interpolateColor(gc.getDevice(), colorFrom2, 255, 216, 106, alpha);
				colorTo2 = GraphicUtil.interpolateColor(gc.getDevice(), colorTo2, 255, 216, 106, alpha);
								
				this.fillPart(gc, colorFrom2, colorTo2, bounds, true, arcSize);
				this.fillPart(gc, colorFrom1, colorTo1, bounds, false, arcSize);

				// All four interpolated colours are disposed here, since a new set is made on
				// every paint.
				colorFrom1.dispose();
				colorFrom2.dispose();
				colorTo1.dispose();
				colorTo2.dispose();
			}
		};
		// The super constructor already ran this class's setRenderer override, and the field
		// initializers then reset withNoDataRenderer to null, so the current renderer is captured
		// again here.
		this.withNoDataRenderer = this.getRenderer();
		// Through the override, this also replaces withNoDataRenderer with a fresh renderer.
		setRenderer(new com.zenvetec.pfgrid.render.ButtonExRendererOffice());
	}

	@Override
	public void setRenderer(ButtonExRendererOffice renderer) {
		this.withNoDataRenderer = renderer;
		super.setRenderer(renderer);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Size hints are ignored; layouts always get 100 by 22.
		return new Point(100, 22);
	}
	
	@Override
	protected void onPaint(PaintEvent e) {
		if (withData) {
			if (this.getRenderer() != withDataRenderer) {
				// super.setRenderer bypasses the override, so swapping renderers for painting
				// leaves withNoDataRenderer untouched.
				super.setRenderer(withDataRenderer);
			}
		}
		else {
			if (this.getRenderer() != this.withNoDataRenderer) {
				super.setRenderer(this.withNoDataRenderer);
			}
		}
		super.onPaint(e);
	}
	
	public void setSelected(boolean selected) {
		this.withData = selected;
		// The renderer swap happens on the next paint, which redraw schedules.
		redraw();
	}
}
