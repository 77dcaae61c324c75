/*
 * Grid row drawn as a single action button: a yellow gradient box with rounded corners filling the
 * row, with centred black text in the view's font and an optional image to the left of the text.
 * The constructors fill the row's cells before storing the text and image. paint has the nested
 * renderer draw the background first, then lays out the text and image from the row bounds.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.render.VistaTreeListRenderer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class AddActionRow extends TreeListRow {

	
	private String text;
	private Image image;

	/**
	 * One renderer per row, used by paint only for the background box.
	 */
	ModVistaTreeListRenderer renderer = new ModVistaTreeListRenderer();

	public AddActionRow(TreeListView parent, String text, final Image image) {
		super(parent);
		ensureFilledCells();
		this.text = text;
		this.image = image;
	}
	
	public AddActionRow(TreeListView parent, String text) {
		this(parent, text, null);
	}

	public void paint(GC gc, boolean isAlternate, boolean isSelected, boolean isActitve)
	{
		renderer.drawSelectedElement(gc, this.bounds);
		// A new colour is made on each paint and disposed at the end, since SWT colours hold
		// system resources.
		Color textColor = new Color(Display.getCurrent(), 0, 0, 0);
	    gc.setFont(getTreeListView().getFont());
	    gc.setForeground(textColor);
	    Point textSize = gc.stringExtent(text);
	    // the image is optional
	    int imageWidth = image != null ? image.getBounds().width : 0;
	    // Centres the text, then moves it 6 pixels right and one image width left; row width 200,
	    // text width 60 and image width 16 give 100 - 30 + 6 - 16 = 60.
	    int textX = (int)(getBounds().width/2.0-textSize.x/2.0) + 6 - imageWidth;
	    int textY = (int)(getBounds().height/2.0-textSize.y/2.0);
	    gc.drawText(text, textX, getBounds().y + textY, true);
	    if (image != null) {
	        // The image starts 6 pixels plus its own width left of the text, so textX 60 with
	        // width 16 puts it at 38, centred vertically in the row.
	        gc.drawImage(image, textX-6-imageWidth, getBounds().y + (int)(getBounds().height/2.0 - image.getBounds().height/2.0));
	    }
	    textColor.dispose();
	}

	/**
	 * Background painter for the row; every colour it makes is disposed before it returns.
	 */
	class ModVistaTreeListRenderer extends VistaTreeListRenderer
	{

	  public void drawSelectedElement(GC g, Rectangle bounds)
	  {
		Color selectGradBeginning, selectGradEnding, selectGradBeginning2, selectGradEnding2, selectBorder;
	    selectGradBeginning = new Color(g.getDevice(), new RGB(0xff, 0xf5, 0xc7));
	    selectGradEnding = new Color(g.getDevice(), new RGB(0xff, 0xe6, 0x9e));
	    selectGradBeginning2 = new Color(g.getDevice(), new RGB(0xff, 0xd8, 0x6a));
	    selectGradEnding2 = new Color(g.getDevice(), new RGB(0xff, 0xd8, 0x6a));
	    selectBorder = new Color(g.getDevice(), new RGB(0xff, 0xf5, 0xc7));
	    
	    // right is the last pixel column inside the bounds, while bottom is one past the last
	    // pixel row.
	    int right = bounds.x + bounds.width - 1;
	    int bottom = bounds.y + bounds.height;
	    
	    g.setForeground(selectGradBeginning);
	    g.setBackground(selectGradEnding);
	    // Two gradients each cover half the height, inset 2 pixels on each side; with an odd
	    // height such as 21 they fill 10 + 10 rows and leave the last row unfilled.
	    g.fillGradientRectangle(bounds.x + 2, bounds.y,
	      bounds.width - 4, bounds.height / 2, true);
	    g.setForeground(selectGradBeginning2);
	    g.setBackground(selectGradEnding2);
	    g.fillGradientRectangle(bounds.x + 2, bounds.y + bounds.height / 2,
	      bounds.width - 4, bounds.height / 2, true);
	    
	    g.setForeground(selectBorder);
	    g.drawLine(bounds.x + 3, bottom - 1, right - 3, bottom - 1); //bottom
	    g.drawLine(bounds.x + 3, bounds.y, right - 3, bounds.y); // top
	    g.drawLine(bounds.x + 1, bounds.y + 2, bounds.x + 1, bottom - 3); //left
	    g.drawLine(right - 1, bounds.y + 2, right - 1, bottom - 3); //right
	    
	    // Single points at the four inner corners join the shortened edge lines into rounded
	    // corners.
	    g.drawPoint(bounds.x + 2, bounds.y + 1);
	    g.drawPoint(bounds.x + 2, bottom - 2);
	    g.drawPoint(right - 2, bounds.y + 1);
	    g.drawPoint(right - 2, bottom - 2);
	    
	    selectGradBeginning.dispose();
	    selectGradEnding.dispose();
	    selectGradBeginning2.dispose();
	    selectGradEnding2.dispose();
	    selectBorder.dispose();
	    
	  }
	}
}
