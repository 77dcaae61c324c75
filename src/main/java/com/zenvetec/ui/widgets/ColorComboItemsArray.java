/*
 * Builds, once per process, a shared palette of 25 small swatch images, each a vertical gradient
 * with a border, plus a separate black-outlined default swatch. The list order fixes each swatch's
 * index, so getArray and getColorIndex agree on positions. The first getInstance call creates
 * every image through Display.getCurrent(), so it must run on a thread that owns an SWT Display.
 * Callers all share the same Image objects.
 */
package com.zenvetec.ui.widgets;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ColorComboItemsArray
{
	/**
	 * Drawn by generateImageDefault and kept apart from the palette, so getColorIndex on it
	 * returns -1.
	 */
	private Image defaultColor;
	/**
	 * Palette swatches in insertion order; a swatch's position here is the index used by
	 * getColorIndex and getArray.
	 */
	private ArrayList<Image> colors;
	private static ColorComboItemsArray INSTANCE;
	
	/**
	 * getInstance checks for null without a lock and calls this only on a miss; the second null
	 * check here under the class lock means two racing first callers still build one palette.
	 */
	private static synchronized void createInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new ColorComboItemsArray();
		}
	}
	
	/**
	 * Obtiene el rgb predeterminado (blanco con marco negro)
	 * @return
	 */
	public Image getDefaultColor()
	{
		return this.defaultColor;
	}
	
	/**
	 * Obtiene el indice de la seleccion del colorcombo
	 * @param newColor
	 * @return
	 */
	public int getColorIndex(Image newColor)
	{
		// Matches by Image equality against the shared objects, so only images obtained from this
		// instance are found; any other image gives -1.
		return colors.indexOf(newColor);
	}
	
	private ColorComboItemsArray()
	{
		// Four red and yellow, three green, three blue and violet, five grey-to-black, then ten
		// darker tones: 25 swatches, indices 0 to 24.
		this.colors = new ArrayList<Image>();
		//rojos rosados
		this.colors.add(generateImageFromColor(new RGB(231, 113, 101)));
		this.colors.add(generateImageFromColor(new RGB(244, 154, 93)));
		this.colors.add(generateImageFromColor(new RGB(255, 207, 90)));
		this.colors.add(generateImageFromColor(new RGB(255, 249, 98)));
		//verdes
		this.colors.add(generateImageFromColor(new RGB(138, 211, 130)));
		this.colors.add(generateImageFromColor(new RGB(129, 212, 184)));
		this.colors.add(generateImageFromColor(new RGB(180, 196, 145)));
		//azules
		this.colors.add(generateImageFromColor(new RGB(120, 158, 216)));
		this.colors.add(generateImageFromColor(new RGB(154, 130, 212)));
		this.colors.add(generateImageFromColor(new RGB(201, 143, 171)));
		//gris
		this.colors.add(generateImageFromColor(new RGB(196, 206, 221)));
		this.colors.add(generateImageFromColor(new RGB(70, 87, 119)));
		this.colors.add(generateImageFromColor(new RGB(172, 172, 172)));
		this.colors.add(generateImageFromColor(new RGB(81, 81, 81)));
		this.colors.add(generateImageFromColor(new RGB(1, 1, 1)));
		//fondos
		this.colors.add(generateImageFromColor(new RGB(174, 33, 32)));
		this.colors.add(generateImageFromColor(new RGB(174, 77, 14)));
		this.colors.add(generateImageFromColor(new RGB(179, 128, 6)));
		this.colors.add(generateImageFromColor(new RGB(155, 150, 14)));
		this.colors.add(generateImageFromColor(new RGB(52, 121, 43)));
		this.colors.add(generateImageFromColor(new RGB(43, 119, 96)));
		this.colors.add(generateImageFromColor(new RGB(95, 108, 58)));
		this.colors.add(generateImageFromColor(new RGB(41, 81, 143)));
		this.colors.add(generateImageFromColor(new RGB(81, 52, 146)));
		this.colors.add(generateImageFromColor(new RGB(132, 60, 97)));
		this.defaultColor = generateImageDefault();
	}
	
	/**
	 * Genera la imagen para el rgb predeterminado
	 * @return
	 */
	private Image generateImageDefault()
	{
		Image newImage = new Image(Display.getCurrent(), ColorCombo.IMAGE_SIZE, ColorCombo.IMAGE_SIZE);
		GC gc = new GC(newImage);
		Color backColor = new Color(Display.getCurrent(), 255, 255, 255);
		Color foreColor = new Color(Display.getCurrent(), 0, 0, 0);
		gc.setBackground(backColor);
		gc.setForeground(foreColor);
		// Width and height are IMAGE_SIZE - 1 because drawRectangle covers width + 1 pixels, so
		// the outline ends on the image's last row and column.
		Rectangle rect = new Rectangle(0, 0, ColorCombo.IMAGE_SIZE - 1, ColorCombo.IMAGE_SIZE - 1);
		gc.drawRectangle(rect);
		// Only the outline is drawn with the black foreground. The GC and both colors are disposed
		// once drawing ends, and the image keeps its pixels.
		gc.dispose();
		backColor.dispose();
		foreColor.dispose();
		return newImage;
	}
	
	/**
	 * En base a un rgb genera la imagen que sera asociada con el mismo
	 * @param rgbd
	 */
	private Image generateImageFromColor(RGB rgbd)
	{
		Color backColor = new Color(Display.getCurrent(), rgbd);
		float[] valsHSB = new float[3];
		float[] tmpHSB = new float[3];
		int rgb = 0;
		valsHSB = java.awt.Color.RGBtoHSB(backColor.getRed(), backColor.getGreen(), backColor.getBlue(), valsHSB);
		tmpHSB[0] = valsHSB[0];
		tmpHSB[1] = valsHSB[1];
		tmpHSB[2] = valsHSB[2];
		// The gradient's top color is a lighter, paler copy of the input: brightness +0.11 capped
		// at 1, saturation -0.27 floored at 0. For RGB(231,113,101) brightness 0.906 becomes 1.0
		// and saturation 0.563 becomes 0.293.
		valsHSB[2] += 0.11f;
		if (valsHSB[2] > 1) valsHSB[2] = 1f;
		valsHSB[1] -= 0.27f;
		if (valsHSB[1] < 0) valsHSB[1] = 0;
		rgb = java.awt.Color.HSBtoRGB(valsHSB[0], valsHSB[1], valsHSB[2]);
		java.awt.Color tmp = new java.awt.Color(rgb);
		Color foreColor = new Color(Display.getCurrent(), tmp.getRed(), tmp.getGreen(), tmp.getBlue());
		// The untouched HSB copy is converted back, giving roughly the original color for the
		// border.
		rgb = java.awt.Color.HSBtoRGB(tmpHSB[0], tmpHSB[1], tmpHSB[2]);
		tmp = new java.awt.Color(rgb);
		Color foreColorN = new Color(Display.getCurrent(), tmp.getRed(), tmp.getGreen(), tmp.getBlue());
		Image newImage = new Image(Display.getCurrent(), ColorCombo.IMAGE_SIZE, ColorCombo.IMAGE_SIZE);
		GC gc = new GC(newImage);
		gc.setForeground(foreColor);
		gc.setBackground(backColor);
		Rectangle rect = new Rectangle(0, 0, ColorCombo.IMAGE_SIZE - 1, ColorCombo.IMAGE_SIZE - 1);
		// Passing true makes the gradient vertical, running from the lighter foreground at the top
		// to the original color at the bottom.
		gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);
		gc.setForeground(foreColorN);
		gc.drawRectangle(rect);
		gc.dispose();
		backColor.dispose();
		foreColor.dispose();
		foreColorN.dispose();
		return newImage;
	}

	/**
	 * Obtiene el arreglo contenedor de rgbs
	 * @return
	 */
	public Image[] getArray()
	{
		// Builds a new array on each call, but its elements are the same shared images, which
		// callers must not dispose.
		return colors.toArray(new Image[0]);
	}
	
	public static ColorComboItemsArray getInstance()
	{
		if (INSTANCE == null)
		{
			createInstance();
		}
		return INSTANCE;
	}
}
