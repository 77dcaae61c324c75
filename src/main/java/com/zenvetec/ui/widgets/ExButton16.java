/*
 * Gives a ButtonEx a preferred size of 18 by 18 pixels, one 16 pixel image plus a 1 pixel margin
 * on each side, unless the layout passes an explicit size hint.
 */
package com.zenvetec.ui.widgets;

import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A ButtonEx sized for one 16 px image, drawn by its renderer (RenderImageOfficeExButton).
 */
public class ExButton16 extends ButtonEx {

	private static final int SIZE = 16;
	private static final int MARGIN = 1;

	public ExButton16(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Each axis is handled on its own: hints of 40 and SWT.DEFAULT give 40 by 18.
		int width = wHint != SWT.DEFAULT ? wHint : SIZE + 2 * MARGIN;
		int height = hHint != SWT.DEFAULT ? hHint : SIZE + 2 * MARGIN;
		return new Point(width, height);
	}
}
