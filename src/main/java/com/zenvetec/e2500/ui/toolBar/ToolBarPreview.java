/*
 * Builds a preview ribbon tab with four buttons for closing, 100% zoom, fit to width and fit to
 * page, none bound to a command, so callers attach listeners through the getters.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

public class ToolBarPreview  extends ToolBar{
	private RibbonButton cerrar;
	private RibbonButton cienporciento;
	private RibbonButton ajustarancho;
	private RibbonButton encajarpantalla;
	
	public ToolBarPreview(RibbonTabFolder toollBarComposite){
		final RibbonTab ribbonTab=new RibbonTab(toollBarComposite, "Vista Previa del CFDI");
		RibbonGroup tbGroup=new RibbonGroup(ribbonTab, "Vista Preva");
		// Null command ids mean addButton adds no listener, so clicks do nothing until a caller
		// registers one.
		cerrar	    		 = addButton("VolverFacturacion", "Regresar\na Capturar Factura", tbGroup,null);
		cienporciento	 = addButton("cienPorcientoAction", "Vista\nal 100%", tbGroup,null);
		ajustarancho 	 = addButton("ajustarAnchoAction", "Ajustar al Ancho\nde la Página", tbGroup,null);
		encajarpantalla  = addButton("encajarPaginaAction", "Ajustar\nA la Página", tbGroup,null);	
	}
	public RibbonButton getCerrarVistaPrevia(){
		return cerrar;
	}
	
	public RibbonButton getCienPorCiento(){
		return cienporciento;
	}
	
	public RibbonButton getAjustarAncho(){
		return ajustarancho;
	}
	
	public RibbonButton getEncajarEnPantalla(){
		return encajarpantalla;
	}
}
