/*
 * Builds the ribbon tab shown over a CFDI's PDF preview, with groups for closing the preview,
 * zoom, XML viewing, printing and exporting. Each created button is kept in a field so callers can
 * attach behaviour through the getters. Which buttons exist depends on the two constructor flags,
 * so some getters can return null.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;

public class ToolBarVistaPDFFactura extends ToolBar {

	private RibbonButton cerrar;
	private RibbonButton cienporciento;
	private RibbonButton ajustarancho;
	private RibbonButton encajarpantalla;
	private RibbonButton verXml;
	private RibbonButton imprimir;
	private RibbonButton exportar;
	private RibbonButton correo;
	private RibbonButton verXmlAcuse;


	public ToolBarVistaPDFFactura(RibbonTabFolder toolBarComposite,boolean isCotizacion, boolean isCanceled) {

		RibbonTab ft0 = new RibbonTab(toolBarComposite, "Vista del CFDI en PDF");

		// Group1
		RibbonGroup tbGroup = new RibbonGroup(ft0, "Vista Preva");
		cerrar = addButton("cerrarVistaPreviaAction", "Cerrar\nVista Previa", tbGroup, null);


		RibbonGroup tbZoom = new RibbonGroup(ft0, "Zoom");
		cienporciento = addButton("cienPorcientoAction", "Vista\nal 100%", tbZoom, null);
		ajustarancho = addButton("ajustarAnchoAction", "Ajustar al Ancho\nde la Página", tbZoom, null);
		encajarpantalla = addButton("encajarPaginaAction", "Ajustar\nA la Página", tbZoom, null);
		

		// Set explicitly so that getVerXmlAcuse returns null unless the canceled branch below
		// creates the button.
		verXmlAcuse = null;
		
		// Quotations get no Vista group at all. For example, isCotizacion true with isCanceled
		// true creates neither XML button, and verXml keeps its default null.
		if(isCotizacion == false)
		{
			RibbonGroup tbVista = new RibbonGroup(ft0, "Vista");
			verXml = addButton("VerXmlAction", "Ver\n XML", tbVista, null);
			
			if(isCanceled == true)
			{
				verXmlAcuse = addButton("VerXmlAction", "Ver XML\ndel Acuse", tbVista, null);
			}
			
		}
		
		

		RibbonGroup tbImprimir = new RibbonGroup(ft0, "Impresión");
		imprimir = addButton("ImprimirAction", "Imprimir\nPDF", tbImprimir, null);

		
		RibbonGroup tbExportar = new RibbonGroup(ft0, "Exportar");
		exportar = addButton("ExportarAction", "Exportar\na Archivo", tbExportar, null);
		correo = addButton("CorreoAction", "Enviar\nPor correo", tbExportar, null);
		
		

	}

	/**
	 * Non-null only when the toolbar was built with isCotizacion false and isCanceled true.
	 */
	public RibbonButton getVerXmlAcuse()
	{
		return verXmlAcuse;
	}
	
	public RibbonButton getExportar() {

		return exportar;
	}

	public RibbonButton getCerrarVistaPrevia() {

		return cerrar;
	}

	


	public RibbonButton getCienPorCiento() {

		return cienporciento;
	}
	
	
	public RibbonButton getAjustarAncho() {

		return ajustarancho;
	}
	
	public RibbonButton getEncajarEnPantalla() {

		return encajarpantalla;
	}

	/**
	 * Null when the toolbar was built for a quotation (isCotizacion true).
	 */
	public RibbonButton getVerXml() {

		return verXml;

	}
	
	public RibbonButton getImprimir(){
		
		return imprimir;
		
	}
public RibbonButton getCorreo(){
		
		return correo;
		
	}

}
