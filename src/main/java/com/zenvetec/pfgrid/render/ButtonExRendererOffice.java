/*
 * Replaces the library's Office button painting for the normal and hover states. drawBorder
 * strokes the outline and drawBackground fills two gradient layers, each building its colors from
 * fixed base tones blended by alpha.
 */
package com.zenvetec.pfgrid.render;

import com.pfcomponents.common.utils.GraphicUtil;
import com.pfcomponents.common.widgets.EnButtonState;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Office button renderer in the program's light blue, blending toward orange as the hover alpha
 * rises. It frees every color it creates on each paint. Pressed and disabled buttons keep the
 * library's look.
 */
public class ButtonExRendererOffice extends com.pfcomponents.common.widgets.ButtonExRendererOffice {

	@Override
	public void drawBorder(GC gc, Path path, EnButtonState state, double alpha) {
		// The early return makes the custom colors apply only to the remaining states.
		if (state == EnButtonState.Pressed || state == EnButtonState.Disabled) {
			super.drawBorder(gc, path, state, alpha);
			return;
		}
		Color colorBase = new Color(gc.getDevice(), 120, 148, 186);
		// The border tone moves from the base (120, 148, 186) toward (251, 192, 92) as alpha
		// rises.
		Color colorBorder = GraphicUtil.interpolateColor(gc.getDevice(), colorBase, 251, 192, 92, alpha);
		gc.setForeground(colorBorder);
		gc.setLineWidth(1);
		gc.drawPath(path);
		// Both the base color and the blended color are freed once the path is drawn.
		colorBase.dispose();
		colorBorder.dispose();
	}

	@Override
	public void drawBackground(GC gc, Rectangle bounds, EnButtonState state, int arcSize, double alpha) {
		if (state == EnButtonState.Pressed || state == EnButtonState.Disabled) {
			super.drawBackground(gc, bounds, state, arcSize, alpha);
			return;
		}
		Color colorBase1 = new Color(gc.getDevice(), 232, 241, 252);
		Color colorBase2 = new Color(gc.getDevice(), 211, 226, 244);

		// The upper half runs between two tones of the first color, the whole face between the
		// second and the first; both blend toward the orange highlight by alpha.
		Color colorFrom1 = GraphicUtil.interpolateColor(gc.getDevice(), colorBase1, 255, 245, 199, alpha);
		Color colorTo1 = GraphicUtil.interpolateColor(gc.getDevice(), colorBase1, 255, 230, 158, alpha);
		Color colorFrom2 = GraphicUtil.interpolateColor(gc.getDevice(), colorBase2, 255, 216, 106, alpha);
		Color colorTo2 = GraphicUtil.interpolateColor(gc.getDevice(), colorBase1, 255, 216, 106, alpha);

		// The whole face is filled first, so the upper-half layer paints over it.
		this.fillPart(gc, colorFrom2, colorTo2, bounds, true, arcSize);
		this.fillPart(gc, colorFrom1, colorTo1, bounds, false, arcSize);

		// All six colors are disposed on every paint, including the ones GraphicUtil returned.
		colorBase1.dispose();
		colorBase2.dispose();
		colorFrom1.dispose();
		colorFrom2.dispose();
		colorTo1.dispose();
		colorTo2.dispose();
	}
}
