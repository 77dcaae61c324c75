/*
 * The same fixed layout as Perspective, but with TableClientes. The hidden editor area anchors the
 * navigation bar on the left at 0.2 and the client table on the right at 0.8, with no titles
 * shown.
 */
package com.zenvetec.e2500.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspectiva de clientes: barra de navegación a la izquierda y la tabla de clientes.
 */
public class PerspectiveClientes implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		layout.addStandaloneView(ViewNavigationBar.class.getName(), false, IPageLayout.LEFT, 0.2f, layout.getEditorArea());
		layout.addStandaloneView(TableClientes.class.getName(), false, IPageLayout.RIGHT, 0.8f, layout.getEditorArea());
	}
}
