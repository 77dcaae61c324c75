/*
 * Lays out and paints one large ribbon item inside its group. The group's layout calls
 * computeBounds with a measuring GC, and that sets the button's rectangle: as wide as its widest
 * label line allows, and as tall as every other button. drawElement then paints inside that
 * rectangle in three steps: the state background through a shared RibbonRender, the image, and the
 * last label lines. Bounds stay null until the first layout, so drawing before then does nothing.
 * The constructor registers the button with its group, and that triggers a relayout of the whole
 * tab.
 */
package com.zenvetec.ui.ribbon;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Big ribbon button: a 32 px image area with the text under it, centred. A "\n" in the text
 * starts a new line; the last two lines fit under the image.
 */
public class RibbonButton extends AbstractRibbonGroupItem {

	/**
	 * The button springs back up when the mouse is released (a push button).
	 */
	public static final int STYLE_NO_DEPRESS = 1 << 1;

	public static int IMAGE_AREA = 32;
	public static int MARGIN = 3;
	public static int TEXT_SPACING_SIDE = 5;
	public static int MIN_WIDTH = 40;
	public static int TEXT_LINES = 2;

	/**
	 * Cache shared by every button, null until the first call; once set, later changes to the
	 * sizes or the font no longer change it.
	 */
	private static Integer buttonHeight = null;
	/**
	 * One renderer for all buttons; it keeps no state and only looks colours up.
	 */
	private static RibbonRender mRender = new RibbonRender();

	private Image image;
	private Image disabledImage;
	private String text;
	private String[] lines;

	/**
	 * Height of every button: the image area and two lines of text with their margins. Measured
	 * once with "defaultFont" on the UI thread.
	 * 
	 * @return height in pixels
	 */
	public static int getButtonHeight() {
		if (buttonHeight == null) {
			GC gc = new GC(Display.getCurrent());
			gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			int height = gc.getFontMetrics().getHeight();
			gc.dispose();
			// The 2 px is the gap between image and text; with a 15 px font the height is 3 + 32 +
			// 2 + 2 * 15 + 3 = 70.
			buttonHeight = MARGIN + IMAGE_AREA + 2 + TEXT_LINES * height + MARGIN;
		}
		return buttonHeight;
	}

	/**
	 * The button adds itself at the end of the group.
	 */
	public RibbonButton(RibbonGroup parent, Image image, String text, int style) {
		super(parent);
		this.image = image;
		this.text = text == null ? "" : text;
		// The -1 limit keeps trailing empty strings, so "Open\n" gives ["Open", ""]; the empty
		// line takes the bottom slot and "Open" is drawn above it.
		this.lines = this.text.split("\n", -1);
		// Registered last, because addItem relays out the tab and so calls computeBounds, which
		// needs lines already set.
		parent.addItem(this);
	}

	@Override
	void computeBounds(GC gc, int x, int y) {
		int width = IMAGE_AREA;
		for (String line : lines) {
			// Measured with the caller's font and trimmed, as drawn; e.g. one 20 px line gives
			// max(32, 20) + 10 = 42, then max(40, 42) = 42 px wide.
			width = Math.max(width, gc.stringExtent(line.trim()).x);
		}
		width = Math.max(MIN_WIDTH, width + 2 * TEXT_SPACING_SIDE);
		bounds = new Rectangle(x, y, width, getButtonHeight());
	}

	@Override
	public void drawElement(GC gc) {
		if (bounds == null) {
			return;
		}
		gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		// Disabled buttons get no background; pressed takes precedence over hover.
		if (isEnabled()) {
			if (isSelected()) {
				mRender.drawButtonPressed(gc, bounds);
			} else if (isHoverButton()) {
				mRender.drawButtonHover(gc, bounds);
			}
		}

		// The image is centred in the image area and shrunk if larger than it.
		Image img = (!isEnabled() && disabledImage != null) ? disabledImage : image;
		if (img != null && !img.isDisposed()) {
			Rectangle ib = img.getBounds();
			// Larger images are scaled down to 32 px, smaller ones keep their size and are
			// centred, e.g. a 16 px image sits (32 - 16) / 2 = 8 px in.
			int w = Math.min(ib.width, IMAGE_AREA);
			int h = Math.min(ib.height, IMAGE_AREA);
			int ix = bounds.x + (bounds.width - w) / 2;
			int iy = bounds.y + MARGIN + (IMAGE_AREA - h) / 2;
			// Without a disabled image the normal one is drawn faded.
			boolean faded = !isEnabled() && disabledImage == null;
			if (faded) {
				gc.setAlpha(90);
			}
			gc.drawImage(img, 0, 0, ib.width, ib.height, ix, iy, w, h);
			if (faded) {
				// Alpha is reset so the label and later items on the same GC are not faded.
				gc.setAlpha(255);
			}
		}

		// The lines are laid from the bottom up, so a label with a leading empty line still shows
		// its text lines under the image.
		int lineHeight = gc.getFontMetrics().getHeight();
		// Top of the bottom line: the button's bottom less the margin and one line.
		int y = bounds.y + bounds.height - MARGIN - lineHeight;
		gc.setForeground(isEnabled() ? mRender.getTextColor() : mRender.getDisabledTextColor());
		// At most TEXT_LINES lines, counted from the end; for "a\nb\nc", c is at the bottom, b
		// above it, and a is not drawn.
		for (int i = lines.length - 1; i >= 0 && i >= lines.length - TEXT_LINES; i--) {
			String line = lines[i].trim();
			Point extent = gc.stringExtent(line);
			gc.drawString(line, bounds.x + (bounds.width - extent.x) / 2, y, true);
			y -= lineHeight;
		}
	}

	/**
	 * Image drawn while the button is disabled, instead of the normal image faded.
	 */
	public void setDisabledImage(Image disabledImage) {
		this.disabledImage = disabledImage;
	}

	public String getText() {
		return text;
	}
}
