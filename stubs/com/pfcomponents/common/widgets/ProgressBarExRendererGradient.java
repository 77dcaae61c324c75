/* Stand-in for the unserved pfcomponents library's
 * com.pfcomponents.common.widgets.ProgressBarExRendererGradient: paints a ProgressBarEx as a
 * rounded gradient frame with a shaded bar whose length is the value's share of min..max, in the
 * colors of its SliderColorType. Its colors are device-less (SWT 3.115+) and need no disposal. */
package com.pfcomponents.common.widgets;

import com.pfcomponents.common.utils.GraphicUtil;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ProgressBarExRendererGradient {

	private Color colorBackFrom;
	private Color colorBackTo;
	private Color colorBar;
	private Color colorBarMiddle;
	private Color colorBorder;

	public ProgressBarExRendererGradient() {
		setColorType(SliderColorType.Blue);
	}

	public void setColorType(SliderColorType type) {
		switch (type) {
		case Blue:
			colorBackFrom = new Color(250, 250, 250);
			colorBackTo = new Color(221, 221, 221);
			colorBar = new Color(60, 130, 215);
			colorBarMiddle = new Color(140, 190, 245);
			colorBorder = new Color(130, 150, 180);
			break;
		}
	}

	public void drawBar(GC gc, Rectangle bounds, boolean horizontal, int min, int max, int value) {
		Rectangle rect = new Rectangle(bounds.x + getOffSetLeftTop().x, bounds.y + getOffSetLeftTop().y,
				bounds.width - getOffSetLeftTop().x - getOffSetRightBottom().x,
				bounds.height - getOffSetLeftTop().y - getOffSetRightBottom().y);
		Path path = GraphicUtil.getRoundPath(gc, gc.getDevice(), rect, 2);
		gc.setClipping(path);
		gc.setForeground(getColorBackFrom());
		gc.setBackground(getColorBackTo());
		gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, horizontal);

		Rectangle inner = new Rectangle(rect.x + getOffsetBarLeftTop().x, rect.y + getOffsetBarLeftTop().y,
				rect.width - getOffsetBarLeftTop().x - getOffsetBarRightBottom().x,
				rect.height - getOffsetBarLeftTop().y - getOffsetBarRightBottom().y);
		double percent = max > min ? (double) (Math.max(min, Math.min(max, value)) - min) / (max - min) : 0;
		if (percent > 0 && inner.width > 0 && inner.height > 0) {
			Rectangle bar;
			Rectangle shade;
			if (horizontal) {
				int px = (int) (inner.width * percent);
				bar = new Rectangle(inner.x, inner.y, px, inner.height);
				shade = new Rectangle(inner.x, inner.y + inner.height / 2, px, inner.height - inner.height / 2);
			} else {
				int px = (int) (inner.height * percent);
				bar = new Rectangle(inner.x, inner.y + inner.height - px, inner.width, px);
				shade = new Rectangle(inner.x + inner.width / 2, bar.y, inner.width - inner.width / 2, px);
			}
			gc.setBackground(getColorBar());
			gc.fillRectangle(bar);
			gc.setForeground(getColorBarMiddle());
			gc.fillGradientRectangle(shade.x, shade.y, shade.width, shade.height, horizontal);
		}
		gc.setClipping((Rectangle) null);
		gc.setForeground(getColorBorder());
		gc.drawPath(path);
		path.dispose();
	}

	public Point getOffSetLeftTop() {
		return new Point(0, 0);
	}

	public Point getOffSetRightBottom() {
		return new Point(1, 1);
	}

	public Point getOffsetBarLeftTop() {
		return new Point(1, 1);
	}

	public Point getOffsetBarRightBottom() {
		return new Point(1, 1);
	}

	public Color getColorBackFrom() {
		return colorBackFrom;
	}

	public Color getColorBackTo() {
		return colorBackTo;
	}

	public Color getColorBar() {
		return colorBar;
	}

	public Color getColorBarMiddle() {
		return colorBarMiddle;
	}

	public Color getColorBorder() {
		return colorBorder;
	}
}
