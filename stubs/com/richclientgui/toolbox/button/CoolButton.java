/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) CoolButton: an image button
 * painted on a Canvas with a normal, a hover and a pressed image. */
package com.richclientgui.toolbox.button;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CoolButton extends Canvas {

	private final Image image;
	private final Image hoverImage;
	private final Image pressedImage;
	private final List<CoolButtonSelectionListener> listeners = new ArrayList<CoolButtonSelectionListener>();
	private boolean hover;
	private boolean pressed;

	/** A missing hover or pressed image falls back to the normal one. */
	public CoolButton(Composite parent, Image image, Image hoverImage, Image pressedImage) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.image = image;
		this.hoverImage = hoverImage != null ? hoverImage : image;
		this.pressedImage = pressedImage != null ? pressedImage : this.hoverImage;
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:
					Image current = pressed && hover ? CoolButton.this.pressedImage
							: hover ? CoolButton.this.hoverImage : CoolButton.this.image;
					if (current != null) {
						event.gc.drawImage(current, 0, 0);
					}
					break;
				case SWT.MouseEnter:
					hover = true;
					redraw();
					break;
				case SWT.MouseExit:
					hover = false;
					redraw();
					break;
				case SWT.MouseDown:
					if (event.button == 1) {
						pressed = true;
						redraw();
						fire(true);
					}
					break;
				case SWT.MouseUp:
					if (event.button == 1 && pressed) {
						pressed = false;
						redraw();
						Rectangle size = getClientArea();
						if (size.contains(event.x, event.y)) {
							fire(false);
						}
					}
					break;
				default:
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseEnter, listener);
		addListener(SWT.MouseExit, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.MouseUp, listener);
	}

	public void addSelectionListener(CoolButtonSelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Rectangle bounds = image != null ? image.getBounds() : new Rectangle(0, 0, 16, 16);
		return new Point(wHint != SWT.DEFAULT ? wHint : bounds.width, hHint != SWT.DEFAULT ? hHint : bounds.height);
	}

	private void fire(boolean press) {
		CoolButtonSelectionEvent event = new CoolButtonSelectionEvent(this);
		for (CoolButtonSelectionListener listener : new ArrayList<CoolButtonSelectionListener>(listeners)) {
			if (press) {
				listener.selectionOnPress(event);
			} else {
				listener.selectionOnRelease(event);
			}
		}
	}
}
