/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ButtonExRendererOffice:
 * paints a ButtonEx in an Office-like style (two-part blue gradient that blends toward orange as
 * the hover alpha rises, darker orange while pressed, grey when disabled) with plain SWT GC calls.
 * Every color it creates is disposed before the call returns. */
package com.pfcomponents.common.widgets;

import com.pfcomponents.common.utils.GraphicUtil;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ButtonExRendererOffice {

	// Each scheme: whole-button gradient from/to, then upper-half gradient from/to.
	private static final int[][] NORMAL = { { 199, 220, 248 }, { 219, 234, 253 }, { 243, 248, 255 }, { 221, 234, 251 } };
	private static final int[][] HOVER = { { 255, 215, 106 }, { 255, 232, 150 }, { 255, 252, 230 }, { 255, 236, 173 } };
	private static final int[][] PRESSED = { { 248, 164, 84 }, { 252, 200, 120 }, { 252, 214, 168 }, { 251, 194, 124 } };
	private static final int[][] DISABLED = { { 222, 222, 222 }, { 236, 236, 236 }, { 244, 244, 244 }, { 234, 234, 234 } };

	/**
	 * Paints the button face. alpha (0..1) is how far the normal colors have blended toward the
	 * hover colors.
	 */
	public void drawBackground(GC gc, Rectangle bounds, EnButtonState state, int arcSize, double alpha) {
		Device device = gc.getDevice();
		int[][] from = state == EnButtonState.Disabled ? DISABLED : NORMAL;
		int[][] to = HOVER;
		if (state == EnButtonState.Pressed) {
			to = PRESSED;
			alpha = 1.0;
		}
		Color colorFrom2 = mix(device, from[0], to[0], alpha);
		Color colorTo2 = mix(device, from[1], to[1], alpha);
		Color colorFrom1 = mix(device, from[2], to[2], alpha);
		Color colorTo1 = mix(device, from[3], to[3], alpha);

		fillPart(gc, colorFrom2, colorTo2, bounds, true, arcSize);
		fillPart(gc, colorFrom1, colorTo1, bounds, false, arcSize);

		colorFrom1.dispose();
		colorTo1.dispose();
		colorFrom2.dispose();
		colorTo2.dispose();
	}

	/**
	 * Draws the text centred in the bounds less the split area on the right.
	 */
	public void drawText(GC gc, Rectangle bounds, String text, EnButtonState state, double alpha, int splitWidth) {
		if (text == null || text.length() == 0)
			return;
		Color colorText = state == EnButtonState.Disabled
				? new Color(gc.getDevice(), 150, 150, 150)
				: new Color(gc.getDevice(), 21, 66, 139);
		gc.setForeground(colorText);
		Point ext = gc.textExtent(text);
		int x = bounds.x + (bounds.width - splitWidth - ext.x) / 2;
		int y = bounds.y + (bounds.height - ext.y) / 2;
		gc.drawText(text, x, y, true);
		colorText.dispose();
	}

	public void drawBorder(GC gc, Path path, EnButtonState state, double alpha) {
		Device device = gc.getDevice();
		Color colorBorder;
		if (state == EnButtonState.Disabled)
			colorBorder = new Color(device, 180, 180, 180);
		else if (state == EnButtonState.Pressed)
			colorBorder = new Color(device, 194, 118, 43);
		else
			colorBorder = mix(device, new int[] { 141, 178, 227 }, new int[] { 219, 206, 153 }, alpha);
		gc.setForeground(colorBorder);
		gc.setLineWidth(1);
		gc.drawPath(path);
		colorBorder.dispose();
	}

	/**
	 * Fills a vertical gradient inside the rounded outline of bounds: the whole button when
	 * full is true, its upper half otherwise.
	 */
	public void fillPart(GC gc, Color colorFrom, Color colorTo, Rectangle bounds, boolean full, int arcSize) {
		Path clip = GraphicUtil.getRoundPath(gc, gc.getDevice(), bounds, arcSize);
		gc.setClipping(clip);
		gc.setForeground(colorFrom);
		gc.setBackground(colorTo);
		int height = full ? bounds.height + 1 : bounds.height / 2;
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width + 1, height, true);
		gc.setClipping((Rectangle) null);
		clip.dispose();
	}

	private Color mix(Device device, int[] from, int[] to, double alpha) {
		Color base = new Color(device, from[0], from[1], from[2]);
		Color mixed = GraphicUtil.interpolateColor(device, base, to[0], to[1], to[2], alpha);
		base.dispose();
		return mixed;
	}
}
