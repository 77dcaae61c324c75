/*
 * Singleton that owns the ribbon folders of the main shell: one for clients and one for invoices,
 * each holding the tab built by ToolBarClientes or ToolBarFacturas. For users whose profile is
 * Administrador the configuration tab is added to both. createInstance must run once with the
 * shell; before that getInstance returns null. The show methods then switch which folder is
 * visible.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonTabFolder;

import dominio.UsuarioSingleton;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Shell;

public class ToolBarManager {
	private ToolBarClientes toolbarClientes;
	private ToolBarFacturas toolbarFacturas;
	private RibbonTabFolder clientes;
	private RibbonTabFolder facturas;
	private Shell shell;
	/**
	 * Holds the folders in creation order so the constructor can set visibility and layout on
	 * each.
	 */
	ArrayList<RibbonTabFolder> toolBars;
	private static ToolBarManager instance;

	private void createCommonElements(RibbonTabFolder tab) {
		new ToolBarCommon(tab);

	}
	/**
	 * Stretches the folder across the parent with a 1 px margin on each side and the fixed ribbon
	 * height.
	 */
	public static void configureToolBarLayoutData(RibbonTabFolder toolBarComposite) {
		FormData ribbonData = new FormData();
		ribbonData.left = new FormAttachment(0, 1);
		ribbonData.right = new FormAttachment(100, -1);
		//Obtiene la altura del ribbon
		ribbonData.height = RibbonTabFolder.getRibbonHeight();
		toolBarComposite.setLayoutData(ribbonData);
	}

	private ToolBarManager(Shell parentShell) {
		this.shell = parentShell;
		this.toolBars = new ArrayList<RibbonTabFolder>();
		clientes=addTabBarFolder();
		facturas=addTabBarFolder();

		toolbarFacturas=new ToolBarFacturas(facturas);
		toolbarClientes=new ToolBarClientes(clientes);
		for (RibbonTabFolder tb : this.toolBars) {
			// Only the invoice folder starts visible.
			tb.setVisible(tb == getFirstTabBar());
			configureToolBarLayoutData(tb);
			// Checked per folder and once at creation, so an administrator gets the configuration
			// tab in both folders and a later user change has no effect here.
			if(UsuarioSingleton.INSTANCE.getUsuario().getPerfil().equals("Administrador")){
				createCommonElements(tb);
				}
		}
	}

	private RibbonTabFolder addTabBarFolder() {

		final RibbonTabFolder tb =new RibbonTabFolder(shell,	SWT.NONE);
		this.toolBars.add(tb);
		return tb;
	}

	public RibbonTabFolder getFirstTabBar() {
		return facturas;
	}
	/**
	 * The folder's own tab was added before the configuration tab, so selecting index 0 always
	 * returns to it.
	 */
	public void showClientesToolBar(){
		clientes.setVisible(true);
		facturas.setVisible(false);
		clientes.setSelectedTab(0);
	}
	public void showFacturasToolBar(){
		clientes.setVisible(false);
		facturas.setVisible(true);
		facturas.setSelectedTab(0);
	}

	public static ToolBarManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized with a null check, so later calls keep the first instance and ignore their
	 * shell.
	 */
	public static synchronized void createInstance(Shell parentShell) {
		if (instance == null) {
			instance = new ToolBarManager(parentShell);
		}
	}

	public ToolBarClientes getToolbarClientes() {
		return toolbarClientes;
	}
	
	public ToolBarFacturas getToolbarFacturas() {
		return toolbarFacturas;
	}
	
	public RibbonTabFolder getClientes() {
		return clientes;
	}
	public RibbonTabFolder getFacturas() {
		return facturas;
	}

	
}
