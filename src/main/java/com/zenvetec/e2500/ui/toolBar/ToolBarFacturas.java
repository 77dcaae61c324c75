/*
 * Builds the invoices ribbon tab: one group of seven buttons, each bound to an invoice command and
 * kept in a field. Six get tooltips and four start disabled. Getters expose five of the buttons so
 * other code can change their state.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.zenvetec.ui.ribbon.RibbonTooltip;

/**
 * toolBar de Facturas
 */
public class ToolBarFacturas extends ToolBar {

	private RibbonButton vistaCFDI;
	private RibbonButton exportar;
	private RibbonButton correo;
	private RibbonButton info;
	private RibbonButton categorizar;
	private RibbonButton exportarLista;
	private RibbonButton actualizarRegistros;
	/**
	 * The fields are filled by addButton before the tooltip block runs, so the two blocks must
	 * stay in this order or setToolTip would run on null fields.
	 */
	public ToolBarFacturas(RibbonTabFolder toolBarComposite) {	
		final RibbonTab ribbonTab=new RibbonTab(toolBarComposite, "Comprobantes");
		RibbonGroup tbGroup=new RibbonGroup(ribbonTab, "Acciones sobre facturas");
		
		categorizar	    = addButton("CategorizarAction", "Gestion de\nCategorías", tbGroup,"com.zenvetec.e2500.commands.categorizar");
		exportarLista 	= addButton("ExportarListaAction", "Exportar Lista\n de Comprobantes", tbGroup,"com.zenvetec.e2500.commands.exportarLista");
		exportar        = addButton("ExportarAction", "Guardar\nen Archivos", tbGroup,"com.zenvetec.e2500.commands.exportar");
		vistaCFDI 		= addButton("VistaCFDIAction", "Ver\n Documento", tbGroup,"com.zenvetec.e2500.commands.verCFDI");
		info 			= addButton("InfoAction", "Informacion\ndel Comprobante", tbGroup,"com.zenvetec.e2500.commands.factura.informacion");
		// Reuses the RefreshAction image key of the clients refresh button but runs the invoice
		// refresh command.
		actualizarRegistros =addButton("RefreshAction", "Actualizar\n Registros", tbGroup,"com.zenvetec.e2500.commands.refreshFacturas");
		correo			 = addButton("CorreoAction", "Enviar\nPor correo", tbGroup,"com.zenvetec.e2500.commands.factura.enviarCorreo");

		//Tootip ToolBar
		final RibbonTooltip exportarlistatt =new RibbonTooltip("Exportar Lista de Comprobantes", "Exporta la lista que se muestra en la vista principal\nde la aplicacion a un archivo de Excel o un PDF.");
		final RibbonTooltip infott =new RibbonTooltip("Información del Comprobante", "Se muestra información del comprobante fiscal\nComo su identificador, fecha de emision");
		final RibbonTooltip correott =new RibbonTooltip("Enviar por Correo", "Permite enviar el XML\n y la representación impresa a un destinatario.");
		final RibbonTooltip categorizartt =new RibbonTooltip("Gestion de Categorías", "Agrege, elimine y edite nombres y colores\npara clasificar y organizar sus comprobantes.");
		final RibbonTooltip vistatt =new RibbonTooltip("Ver Documento", "Muestra la representación impresa del comprobante\nIgualmente proporciona acceso a ver el XML timbrado\nSi no esta timbrado lo muestra como cotización.");
		final RibbonTooltip exportartt =new RibbonTooltip("Guardar en Archivos", "Guarda en la carpeta especificada\nel XML y el PDF (Representación impresa)\nde los comprobantes seleccionados.");

		exportarLista.setToolTip(exportarlistatt);
		info.setToolTip(infott);
		correo.setToolTip(correott);
		categorizar.setToolTip(categorizartt);
		vistaCFDI.setToolTip(vistatt);
		exportar.setToolTip(exportartt);
		
		
		// Each of these four has a getter, through which outside code can enable it again.
		correo.setEnabled(false);
		info.setEnabled(false);
		vistaCFDI.setEnabled(false);
		exportar.setEnabled(false);
				
	}
	public RibbonButton getCategorizar() {
		return categorizar;
	}

	public RibbonButton getCorreo() {
		return correo;
	}
	
	public RibbonButton getInfo() {
		return info;
	}

	public RibbonButton getVistaCFDI() {
		return vistaCFDI;
	}

	public RibbonButton getExportar() {
		return exportar;
	}
	
}
