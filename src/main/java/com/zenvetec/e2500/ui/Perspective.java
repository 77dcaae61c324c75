/*
 * Lays out the invoice perspective around the hidden editor area. The navigation bar goes on the
 * left at ratio 0.2 and TableView on the right at 0.8, both without title bars, and setFixed stops
 * users from rearranging them.
 */
package com.zenvetec.e2500.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspectiva de comprobantes: barra de navegación a la izquierda y la tabla de facturas.
 */
public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		layout.addStandaloneView(ViewNavigationBar.class.getName(), false, IPageLayout.LEFT, 0.2f, layout.getEditorArea());
		layout.addStandaloneView(TableView.class.getName(), false, IPageLayout.RIGHT, 0.8f, layout.getEditorArea());
	}
}
