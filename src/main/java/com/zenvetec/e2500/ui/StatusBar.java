/*
 * Base status-bar composite that installs a FormLayout, which subclasses cast and add to, and
 * paints its own background on every paint event. Each paint fills the bounds with light blue,
 * draws a white line along the top and a 5-pixel vertical gradient beneath it. The colours are
 * created and disposed inside each paint event.
 */
package com.zenvetec.e2500.ui;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class StatusBar extends Composite{

	private static String textoPendientes = "Tareas Pendientes: ";
	private static String textoListo = "Listo";
	private static String textoEstado = "Estado: ";
	String estadoActual;
	String tareasrestantes;
	Vector<String> tasks;
	
	public StatusBar(Composite parent) {

		super(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		this.setLayout(layout);
		
		
		FormData formData = new FormData();
		formData.right = new FormAttachment(100, -3);
		formData.width = 0;
		formData.height = 0;
		formData.top = new FormAttachment(0, 8);
		// Painting order matters: the full background first, then the white line at y=0, then a
		// gradient from the darker blue at y=1 down to the background colour at y=5. The colours
		// are disposed at the end because SWT Colors hold native resources.
		this.addPaintListener(new PaintListener() {			
			@Override
			public void paintControl(PaintEvent e) {		
			    GC gc = e.gc;
			    gc.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
			    Color bgColor = new Color(Display.getCurrent(), 223, 233, 245);
			    Color borderColor = new Color(Display.getCurrent(), 255, 255, 255);
			    Color colorgradient1 = new Color(Display.getCurrent(), 192, 204, 221);
			    Color textColor = new Color(Display.getCurrent(), 102, 133, 200);
				gc.setBackground(bgColor);
				gc.fillRectangle(0, 0, getBounds().width, getBounds().height);
				gc.setForeground(borderColor);
				gc.drawLine(0,0, getBounds().width, 0);
				gc.setForeground(colorgradient1);
				gc.setBackground(bgColor);
				gc.fillGradientRectangle(0, 1, getBounds().width, 5, true);
				gc.setForeground(textColor);
				bgColor.dispose();
				colorgradient1.dispose();
				borderColor.dispose();
				textColor.dispose();
			}
		});
	}

}
