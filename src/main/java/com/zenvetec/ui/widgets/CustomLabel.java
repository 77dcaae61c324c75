/*
 * A Canvas subclass that adds nothing beyond the parent's constructor.
 */
package com.zenvetec.ui.widgets;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class CustomLabel extends Canvas {

	public CustomLabel(Composite parent, int style) {
		super(parent, style);
		
	}
}
