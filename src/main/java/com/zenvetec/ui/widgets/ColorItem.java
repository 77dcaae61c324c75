/*
 * Mutable per-swatch state: palette index, the image shown, and hover and selection flags.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.graphics.Image;

public class ColorItem
{
	public Image image;
	public int index;
	public boolean hover;
	public boolean selected;
	
	public ColorItem(int index)
	{
		this.hover = false;
		this.selected = false;
		this.index = index;
	}

}
