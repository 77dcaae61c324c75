/*
 * Paints one pfcomponents toolbar item: a vertical gradient background, a separator on the last
 * item's right edge, then the item's image and text. A selected item gets the selected colours,
 * image and text colour instead. The five colours come only from the setters and are expected to
 * be set before painting; the renderer neither creates nor disposes them.
 */
package com.zenvetec.pfgrid.common.widgets;

import com.pfcomponents.common.widgets.ToolBarItem;
import com.pfcomponents.common.widgets.ToolBarRenderer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class CustomToolBarRenderer extends ToolBarRenderer {

	private Color topColorGradient;
	private Color bottomColorGradient;
	private Color separator;
	private Color bottomColorGradientSelected;
	private Color topColorGradientSelected;
	
	@Override
	public void paintItem(GC gc, Display display, ToolBarItem item, boolean isLastItem) {
        Color colorBack1 = topColorGradient;
        Color colorBack2 = bottomColorGradient;
        Color colorSep = separator;
        if (item.isSelected()) {
            colorBack1 = topColorGradientSelected;
            colorBack2 = bottomColorGradientSelected;
        }

        // fillGradientRectangle blends from foreground to background top to bottom, so the top
        // colour goes in the foreground; the width is item.getSize(), not the bounds width.
        gc.setBackground(colorBack2);
        gc.setForeground(colorBack1);
        gc.fillGradientRectangle(item.getBounds().x, item.getBounds().y, item.getSize()
            , item.getBounds().height, true);

        if (isLastItem) {
            gc.setForeground(colorSep);
            // Drawn one pixel inside the right edge: x=10 and width=80 give a line at x=89
            // spanning the full height.
            gc.drawLine(item.getBounds().x + item.getBounds().width - 1, item.getBounds().y,
                item.getBounds().x + item.getBounds().width - 1, item.getBounds().y + item.getBounds().height);
        }
        int posX = item.getBounds().x + 4;
        // This is half the item height, not offset by bounds.y, so a 24-pixel item gives 12
        // wherever it sits vertically.
        int posY = item.getBounds().height / 2;
        String text = item.getText();
        if (!item.isSelected()) {
            Image itemImage = item.getImage();
            gc.setForeground(item.getColorText());
            SetImageAndText(gc, item, posY, itemImage, posX, text);
        }
        // The selected branch uses the selected image and the selected text colour, resetting posX
        // to the same 4-pixel inset.
        if (item.isSelected()) {
            Image itemImage = item.getImageSelected();
            posX = item.getBounds().x + 4;
            gc.setForeground(item.getColorTextSelected());
            SetImageAndText(gc, item, posY, itemImage, posX, text);
        }
	}

	public Color getTopColorGradient() {
		return topColorGradient;
	}

	public void setTopColorGradient(Color topColorGradient) {
		this.topColorGradient = topColorGradient;
	}

	public Color getBottomColorGradient() {
		return bottomColorGradient;
	}

	public void setBottomColorGradient(Color bottomColorGradient) {
		this.bottomColorGradient = bottomColorGradient;
	}

	public Color getSeparator() {
		return separator;
	}

	public void setSeparator(Color separator) {
		this.separator = separator;
	}

	public Color getBottomColorGradientSelected() {
		return bottomColorGradientSelected;
	}

	public void setBottomColorGradientSelected(Color bottomColorGradientSelected) {
		this.bottomColorGradientSelected = bottomColorGradientSelected;
	}

	public Color getTopColorGradientSelected() {
		return topColorGradientSelected;
	}

	public void setTopColorGradientSelected(Color topColorGradientSelected) {
		this.topColorGradientSelected = topColorGradientSelected;
	}
}
