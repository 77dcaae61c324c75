/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.utils.GraphicUtil:
 * blends a color toward another and builds a rounded-rectangle Path with plain SWT graphics. */
package com.pfcomponents.common.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;

public class GraphicUtil {

	/**
	 * Returns a new color (the caller disposes it) that lies between the given color (alpha 0)
	 * and the color red/green/blue (alpha 1).
	 */
	public static Color interpolateColor(Device device, Color color, int red, int green, int blue, double alpha) {
		double a = Math.max(0, Math.min(1, alpha));
		return new Color(device,
				blend(color.getRed(), red, a),
				blend(color.getGreen(), green, a),
				blend(color.getBlue(), blue, a));
	}

	private static int blend(int from, int to, double alpha) {
		return Math.max(0, Math.min(255, (int) Math.round(from + (to - from) * alpha)));
	}

	/**
	 * Returns a new path (the caller disposes it) around the rectangle, with corners rounded by
	 * the radius arc.
	 */
	public static Path getRoundPath(GC gc, Device device, Rectangle rect, int arc) {
		Path path = new Path(device);
		int r = Math.max(0, Math.min(arc, Math.min(rect.width, rect.height) / 2));
		if (r == 0) {
			path.addRectangle(rect.x, rect.y, rect.width, rect.height);
			return path;
		}
		int right = rect.x + rect.width;
		int bottom = rect.y + rect.height;
		path.moveTo(rect.x + r, rect.y);
		path.lineTo(right - r, rect.y);
		path.addArc(right - 2 * r, rect.y, 2 * r, 2 * r, 90, -90);
		path.lineTo(right, bottom - r);
		path.addArc(right - 2 * r, bottom - 2 * r, 2 * r, 2 * r, 0, -90);
		path.lineTo(rect.x + r, bottom);
		path.addArc(rect.x, bottom - 2 * r, 2 * r, 2 * r, 270, -90);
		path.lineTo(rect.x, rect.y + r);
		path.addArc(rect.x, rect.y, 2 * r, 2 * r, 180, -90);
		path.close();
		return path;
	}
}
