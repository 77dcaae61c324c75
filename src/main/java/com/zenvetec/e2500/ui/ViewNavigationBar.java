/*
 * Builds the workbench view holding a navigation bar with two sections, Clientes and Comprobantes.
 * Each section stores a perspective id in its data and has a tree list in its content pane.
 * createPartControl loads the section images, installs the custom renderer and adds the items. It
 * also adds a mouse listener that opens the perspective of the selected item, then builds both
 * trees and styles them through configureTree. The constructor stores the instance in a static
 * field, so other code can reach the view and its invoice tree through getCurrentNavigationBar and
 * getFacturasTree.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.ui.renders.RenderNavigationBar;
import com.zenvetec.e2500.ui.treelistview.TreeListViewE2500;
import com.zenvetec.e2500.ui.treelistview.clientes.TreeListViewClientes;
import com.zenvetec.e2500.ui.treelistview.facturas.TreeListViewFacturas;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.navigationbar.NavigationBar;
import com.pfcomponents.navigationbar.NavigationBarItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.part.ViewPart;

public class ViewNavigationBar extends ViewPart {

	
	public ViewNavigationBar() {
		super();
		setTitleImage(null);
		// Each construction overwrites the static reference, so getCurrentNavigationBar returns
		// the most recently created view, or null before any view exists.
		currentNavigationView = this;
	}

	private Image cellImgFacturas;
	private Image cellImgClientes;
	private TreeListViewE2500 facturasTree;
	private TreeListViewE2500 clientesTree;
	
	private static ViewNavigationBar currentNavigationView = null;
	
	private Image getImage(String key)
	{
		return Activator.getDefault().getImageRegistry().get(key);
	}
	
	public TreeListViewE2500 getFacturasTree() {
		return facturasTree;
	}

	public static ViewNavigationBar getCurrentNavigationBar()
	{
		return currentNavigationView;
	}
	
	public void createPartControl(Composite parent) {
	
		cellImgFacturas = getImage("FacturaSection");		
		cellImgClientes = getImage("ClienteSection");
		
		
		final NavigationBar navBar = new NavigationBar(parent, SWT.NONE);

		RenderNavigationBar renderer = new RenderNavigationBar();
		navBar.setRenderer(renderer);
		renderer.initialize(navBar);

		NavigationBarItem itemClientes = new NavigationBarItem(navBar, "Clientes");
		itemClientes.setImage(cellImgClientes);
		itemClientes.setData("com.zenvetec.e2500.perspectiveClientes");
		navBar.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent arg0) {
				// The listener sits on the whole bar, so releasing the mouse anywhere on it
				// re-reads the selected item and shows that item's perspective in the active
				// window; an item whose data is null is ignored.
				String perspective = (String) navBar.getSelectedItem().getData();
				if(perspective != null){
					try {
						PlatformUI.getWorkbench().showPerspective(perspective,
								PlatformUI.getWorkbench().getActiveWorkbenchWindow());
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent arg0) {
			}
		});
		
		
		
		NavigationBarItem itemFacturas = new NavigationBarItem(navBar, "Comprobantes");
		itemFacturas.setImage(cellImgFacturas);
		itemFacturas.setData("com.zenvetec.e2500.perspective");
		
		facturasTree = new TreeListViewFacturas(itemFacturas.getContentPane(), SWT.H_SCROLL | SWT.V_SCROLL);
		facturasTree.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		facturasTree.setAlternateBackcolor(false);
		configureTree(facturasTree);

		clientesTree = new TreeListViewClientes(itemClientes.getContentPane(), SWT.H_SCROLL | SWT.V_SCROLL);
		clientesTree.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		configureTree(clientesTree);

		
		// Comprobantes is the section that starts open.
		navBar.setSelectedItem(itemFacturas);
				
	}

	/**
	 * Both trees share this styling: no column or row headers, tree mode, single whole-row
	 * selection and the registry's background colour.
	 */
	private void configureTree(TreeListView mainTree) {
		mainTree.setShowColumnHeader(false);
		mainTree.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		mainTree.setTreeMode(true);
		mainTree.setShowRowHeader(false);
		mainTree.setSelectionType(SelectionType.Row);
		mainTree.setMultiSelect(false);
	}

	public void setFocus() {

	}

}
