/*
 * Custom renderer for the navigation bar that paints every part with fixed RGB colors: the
 * selected item's header, each item bar in plain, hovered and selected states, the splitter and
 * the footer. Each paint method creates its colors and fonts on the display, draws through the
 * given GC and disposes them before returning, so no graphics resource outlives one call.
 * paintItemBar fills the background and any state highlight first, then hands icon and text to
 * paintItem, which draws a large icon with text when ItemVisible is true and only a small icon
 * when it is false.
 */
package com.zenvetec.e2500.ui.renders;

import com.pfcomponents.navigationbar.NavigationBar;
import com.pfcomponents.navigationbar.NavigationBarItem;
import com.pfcomponents.navigationbar.render.NavigationBarRendererBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class RenderNavigationBar extends NavigationBarRendererBase  {

	
	@Override
	public void initialize (NavigationBar navigationBar)
	{
		super.initialize(navigationBar);

	}

	@Override
	public void dispose ()
	{
		super.dispose();

	}
	
	/**
	 * Left empty so no outer border is drawn around the bar.
	 */
	@Override
	public void paintBorder (GC gc, Rectangle bounds)
	{

	}
	
	@Override
	public void paintSelectedItem (GC gc, Rectangle headerBounds, Rectangle bounds, NavigationBarItem item)
	{
		// colBorder comes from getBorderColor, which allocates a new Color on each call, so
		// disposing it at the end belongs to this method.
		Display Disp = item.getDisplay();
		Color colFont    = new Color(Disp,  54,  66, 139);
		Color colGrad1   = new Color(Disp, 224, 237, 255);
		Color colGrad2   = new Color(Disp, 175, 210, 255);
		Color colBorder  = getBorderColor(Disp);
		
		// Vertical gradient (last argument true) from the lighter to the darker blue over the
		// whole header.
		gc.setForeground(colGrad1); 
		gc.setBackground(colGrad2); 
		gc.fillGradientRectangle(headerBounds.x, headerBounds.y, headerBounds.width, headerBounds.height, true);
		
		// The gradient colors are released right after the fill because nothing below uses them.
		colGrad1.dispose();
		colGrad2.dispose();

		// A border-colored line along the bottom, then white lines along the top and left, give
		// the header a raised edge.
		gc.setForeground(colBorder); 
		gc.drawLine(headerBounds.x, headerBounds.height-1, headerBounds.width, headerBounds.height-1);
		gc.setForeground(Disp.getSystemColor(SWT.COLOR_WHITE)); 
		gc.drawLine(headerBounds.x+1, headerBounds.y+1, headerBounds.width-2, headerBounds.y+1);
		gc.drawLine(headerBounds.x+1, headerBounds.y, headerBounds.x+1, headerBounds.height-2);
		
		String Text = item.getText();
		
		gc.setForeground(colFont);

		// Bold 11 point text drawn transparently so the gradient shows behind it, 5 px right and 3
		// px down from the header corner.
		Font f = new Font(Disp, "Tahoma", 11, SWT.BOLD);
		gc.setFont(f); 
		gc.drawText(Text, headerBounds.x+5, headerBounds.y+3, true);
		
		f.dispose();
		colFont.dispose();
		colBorder.dispose();
	}
	
	/**
	 * Get the color of the item border.
	 * @param display The owner display of the item.
	 * @return The border color.
	 */
	private Color getBorderColor(Display display)
	{
		// Each caller disposes the Color it receives.
		return new Color(display,  186,  201,  219);
	}
	
	/**
	 * Draws only icon and text over the background paintItemBar already filled; Hovered and
	 * Selected are passed in but not read here.
	 */
	private void paintItem(GC gc, Rectangle bounds, NavigationBarItem item, boolean Hovered, boolean Selected, boolean ItemVisible, Display Disp)
	{
		if (ItemVisible)
		{
			// Text starts 5 px in; with an icon it moves 37 px further to x+42, clearing the 24 px
			// icon drawn at x+10.
			int PosXText = bounds.x+5;

			// Draw icon
			Image img = item.getImage();
			if (img != null)
			{
				PosXText += 37;
			
				// Scales the whole source image, whatever its size, into a 24 by 24 box.
				gc.drawImage(
					img,
					0, 0,
					img.getImageData().width,
					img.getImageData().height,
					bounds.x+10, 
					bounds.y+6,
					24,
					24);
			
			}
			
			// Draw text
			String Text = item.getText();
			
			gc.setForeground(Disp.getSystemColor(SWT.COLOR_BLACK)); 
			Font f = new Font(Disp, "Tahoma", 8, SWT.BOLD);
			gc.setFont(f); 
			gc.drawText(Text, PosXText, bounds.y+10, true);
			
			f.dispose();
			
		}
		else
		{

			// Draw icon
			Image img = item.getImage();
			// Without text the icon shrinks to 16 by 16, placed 2 px in and 8 px down.
			if (img != null)
			{
				gc.drawImage(
					img,
					0, 0,
					img.getImageData().width,
					img.getImageData().height,
					bounds.x+2, 
					bounds.y+8,
					16,
					16);
				
			}
			
		}
	}
	
	@Override
	public void paintItemBar(GC gc, Rectangle bounds, NavigationBarItem item, boolean Hovered, boolean Selected, boolean ItemVisible)
	{

		// Order matters: flat background first, then for hover or selection an outlined gradient
		// box, and last icon and text so they sit on top.
		Display Disp = item.getDisplay();
		Color colGrad1 = null;
		Color colGrad2 = null;

		// Get global colors
		Color colorBorder = getBorderColor(Disp);
		
		// Draw background
		Color colBackground = new Color(Disp, 223, 233, 245);
		gc.setBackground(colBackground);
		gc.fillRectangle(bounds);
		colBackground.dispose();
		
		// In the else branch colGrad1 and colGrad2 stay null, so it disposes only the border color
		// and returns early.
		if (Hovered || Selected)
		{
	        // Hover alone gets a near-white gradient; selection, with or without hover, gets the
	        // same blue-grey pair.
	        if (Hovered && !Selected) 
	        {
				colGrad1 = new Color(Disp, 237, 243, 250);
				colGrad2 = new Color(Disp,  251,  251,  255);
	        }
	        else if (!Hovered && Selected) 
	        {
				colGrad1 = new Color(Disp,  200,  213,  228);
				colGrad2 = new Color(Disp,  229,  237,  247);
	        }
	        else 
	        {
				colGrad1 = new Color(Disp,  200,  213,  228);
				colGrad2 = new Color(Disp,  229,  237,  247);
	        }
	        
			// Draw default background
			gc.setForeground(colorBorder); 
			// Outline at a 3 px inset, fill at 4 px and 8 px smaller, so for a 100 by 32 bar the
			// outline spans 94 by 26 and the fill 92 by 24 inside it.
			gc.drawRectangle(
				bounds.x+3, 
				bounds.y+3, 
				bounds.width-6, 
				bounds.height-6);
					
			gc.setForeground(colGrad1); 
			gc.setBackground(colGrad2); 
			gc.fillGradientRectangle(
				bounds.x + 4,
				bounds.y + 4,
				bounds.width - 8, 
				bounds.height - 8, 
				true);
		}
		else
		{
			// Default
			paintItem(gc, bounds, item, Hovered, Selected, ItemVisible, Disp);
			colorBorder.dispose();
			return;
		}
		
		// Internal image and text
		paintItem(gc, bounds, item, Hovered, Selected, ItemVisible, Disp);
			
		colGrad1.dispose();
		colGrad2.dispose();
		colorBorder.dispose();
	}
	
	@Override
	public void paintSplitter (GC gc, Rectangle bounds)
	{
		// No item is passed in, so the display comes from the inherited navigationBar field.
		Display Disp = navigationBar.getDisplay();

		Color colGrad2    = new Color(Disp, 242, 242, 242);
		Color borderColor = new Color(Disp, 178, 195, 214);
		
		gc.setForeground(borderColor); 
		gc.setBackground(colGrad2); 
		// Outline drawn 1 px short to stay inside bounds; the fill starts 1 px inside it and runs
		// from the border color down to light grey.
		gc.drawRectangle(bounds.x, bounds.y, bounds.width-1, bounds.height-1);
		gc.fillGradientRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2, true);

		colGrad2.dispose();
		borderColor.dispose();
		
	}
	
	@Override
	public void paintFooter (GC gc, Rectangle bounds)
	{
		Display Disp = navigationBar.getDisplay();
		Color colGrad1 = new Color(Disp, 223, 233, 245);
		gc.setBackground(colGrad1);
		// Fills from 1 px below the top, leaving the top row untouched, in the same blue as the
		// item bar background.
		gc.fillRectangle(bounds.x, bounds.y+1, bounds.width, bounds.height);
		colGrad1.dispose();

	}
	
	
	
}
