/*
 * Guards a ButtonEx against calls after disposal. It also keeps a RenderImageOfficeExButton
 * renderer supplied with the button's text whenever the text or the renderer changes.
 */
package com.zenvetec.pfgrid.common.widgets;

import com.zenvetec.pfgrid.render.ButtonExRendererOffice;
import com.zenvetec.pfgrid.render.RenderImageOfficeExButton;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A ButtonEx that ignores redraw and mouse calls once disposed, to avoid
 * java.lang.IllegalArgumentException: Widget has been disposed.
 */
public class SafeButtonEx extends ButtonEx {

	public SafeButtonEx(Composite parent, int style) {
		super(parent, style);
		// Goes through the overridable setRenderer, so a subclass override runs here before that
		// subclass's field initializers.
		setRenderer(new ButtonExRendererOffice());
	}
	
	@Override
	public void redraw() {
		if (!isDisposed())
			super.redraw();
	}

	@Override
	protected void onMouseDown(MouseEvent e) {
		if (!isDisposed())
			super.onMouseDown(e);
	}

	@Override
	protected void onMouseEnter() {
		if (!isDisposed())
			super.onMouseEnter();
	}

	@Override
	protected void onMouseExit(MouseEvent e) {
		if (!isDisposed())
			super.onMouseExit(e);
	}

	@Override
	protected void onMouseUp(MouseEvent e) {
		if (!isDisposed())
			super.onMouseUp(e);
	}

	@Override
	public Display getDisplay() {
		// After disposal the default display is returned without calling the superclass.
		if (isDisposed()) return Display.getDefault(); 
		return super.getDisplay();
	}

	
	public void rendererNeedsText(String text) {
		// Other renderer types are left alone; only a RenderImageOfficeExButton receives its own
		// copy of the text.
		if (getRenderer() instanceof RenderImageOfficeExButton) {
			RenderImageOfficeExButton renderer = (RenderImageOfficeExButton) getRenderer();
			renderer.setText(text);
		}
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
		rendererNeedsText(text);
	}

	@Override
	public void setRenderer(com.pfcomponents.common.widgets.ButtonExRendererOffice renderer) {
		super.setRenderer(renderer);
		// Pushes the current text into the new renderer so it does not keep stale text.
		rendererNeedsText(getText());
	}

}
