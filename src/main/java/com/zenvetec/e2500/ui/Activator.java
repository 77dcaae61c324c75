/*
 * Eclipse UI plug-in activator that keeps a static shared instance between start and stop and
 * supplies the plug-in's visual resources. getImageDescriptor resolves bundle-relative paths. The
 * image registry is filled through the initializeImageRegistry hook, which maps about 180 string
 * keys to icon descriptors. The font and color registries are built on first request by their
 * getters and then filled by the matching initialize methods, so callers look up fonts, colors and
 * images by key instead of creating them themselves.
 */
package com.zenvetec.e2500.ui;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Null until the first getFontRegistry call, which builds the registry and keeps it for the
	 * life of this activator.
	 */
	private FontRegistry fontRegistry;
	/**
	 * Null until the first getColorRegistry call, after which the same registry is returned on
	 * every call.
	 */
	private ColorRegistry colorRegistry;
	// The plug-in ID
	public static final String PLUGIN_ID = "com.zenvetec.e2500";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Publishes the instance only after the superclass start has run, so getDefault never
		// hands out a plug-in whose base start has not finished.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop, so from this point getDefault returns null rather
		// than a stopping plug-in.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop; callers outside the plug-in's active life must handle
		// that.
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is relative to the root of this bundle, e.g. "icons/info_action.png", and is
		// looked up under PLUGIN_ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	public ColorRegistry getColorRegistry(){
		// The no-argument ColorRegistry constructor uses the current thread's SWT Display, so the
		// first call must come from the UI thread.
		if (colorRegistry == null){
			colorRegistry = new ColorRegistry();
			// Filled exactly once, right after creation; later calls return the same registry
			// without putting the colors again.
			this.initializeColorRegistry(colorRegistry);
		}
		return colorRegistry;
	}
	
	public FontRegistry getFontRegistry(){
		// As with the color registry, the no-argument FontRegistry constructor needs an SWT
		// Display on the calling thread, so the first call belongs on the UI thread.
		if (fontRegistry == null){
			fontRegistry = new FontRegistry();
			// The field is assigned before this call, and the font puts below write through that
			// field, so the order of these two lines matters.
			this.initializeFontRegistry(fontRegistry);
		}
		return fontRegistry;
	}
	
	protected void initializeFontRegistry(FontRegistry reg){
		// Tahoma at 8 points, plain style; lookups use the key "defaultFont".
		fontRegistry.put("defaultFont", new FontData[]{new FontData("Tahoma",8, SWT.NONE)});
		// The same face at 12 points under "defaultFont12"; only the size differs from
		// "defaultFont".
		fontRegistry.put("defaultFont12", new FontData[]{new FontData("Tahoma",12, SWT.NONE)});
	}
	
	protected void initializeColorRegistry(ColorRegistry reg){
		// The plain background uses the same RGB as the top of the gradient, so a gradient area
		// and a flat area meet without a visible seam.
		reg.put("background", new RGB(223, 233, 245));
		reg.put("backgroundGradientTop", new RGB(223,233,245));
		// Each channel is 40 lower than the top color: 223→183, 233→193, 245→205. This gives a
		// vertical gradient that darkens evenly toward the bottom.
		reg.put("backgroundGradientBottom", new RGB(183,193,205));
		// The selected gradient is grey; each channel drops by 60 from top to bottom (153→93).
		reg.put("backgroundGradientTopSelected", new RGB(153,153,153));
		reg.put("backgroundGradientBottomSelected", new RGB(93,93,93));
		reg.put("toolbarSeparator", new RGB(66, 66, 66));
	}
	
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {	
		// The superclass entries are added first; every key below must differ from theirs and from
		// one another, because JFace ImageRegistry.put rejects a key that is already registered.
		super.initializeImageRegistry(reg);
		// Keys are matched as exact strings and paths are used exactly as written, so a lookup
		// needs the same spelling and case as given here.
		reg.put("Factura_Img", getImageDescriptor("icons/alt_window_16.gif.gif"));
		// Toolbar actions come in pairs: the plain key for the enabled state and a "Disable" key
		// for the greyed-out state.
		reg.put("InfoAction", getImageDescriptor("icons/info_action.png"));
		reg.put("InfoActionDisable", getImageDescriptor("icons/info_action_disable.png"));
		reg.put("CorreoAction", getImageDescriptor("icons/correo_action.png"));
		reg.put("CorreoActionDisable", getImageDescriptor("icons/correo_action_disable.png"));
		reg.put("FacturaNuevaAction", getImageDescriptor("icons/nuevaFactura_action.png"));
		reg.put("DeleteAction", getImageDescriptor("icons/delete_action.png"));
		reg.put("DeleteActionDisable", getImageDescriptor("icons/delete_action_disable.png"));
		reg.put("RetryAction", getImageDescriptor("icons/retry_action.png"));
		reg.put("RetryActionDisable", getImageDescriptor("icons/retry_action_disable.png"));
		
		// Section icons for the invoice, client and product areas.
		reg.put("FacturaSection", getImageDescriptor("icons/factura_section.png"));
		reg.put("ClienteSection", getImageDescriptor("icons/cliente_section.png"));
		reg.put("ProductoSection", getImageDescriptor("icons/producto_section.png"));
		
		reg.put("NuevoClienteAction", getImageDescriptor("icons/nuevoCliente_action.png"));
		reg.put("EditarAction", getImageDescriptor("icons/editarContacto_action.png"));
		reg.put("EditarActionDisable", getImageDescriptor("icons/editarContacto_action_disable.png"));
		reg.put("NuevoProductoAction", getImageDescriptor("icons/editarProducto_action.png"));
		
		// Icons for the configuration actions.
		reg.put("CertificadoAction", getImageDescriptor("icons/certificado_action.png"));
		reg.put("EditarEmisorAction", getImageDescriptor("icons/editarEmisor_action.png"));
		reg.put("EditarLogoAction", getImageDescriptor("icons/editarLogo_action.gif"));
		reg.put("ConfigurarSerieAction", getImageDescriptor("icons/configurarSerie_action.png"));
		reg.put("ConfigurarDivisaAction", getImageDescriptor("icons/configurarDivisa_action.png"));
		reg.put("SalvarAction", getImageDescriptor("icons/salvar_action.png"));
		reg.put("EmitirFacturaAction", getImageDescriptor("icons/emitirFactura_Action.png"));
		reg.put("VistaPreviaAction", getImageDescriptor("icons/vistaPrevia_Action.png"));
		
		// Logo images are registered at two resolutions; the HD key points to a separate file.
		reg.put("LogoEdifactMx", Activator.getImageDescriptor("icons/logo_edifactmx.png"));
		reg.put("LogoEdifactMxHD", Activator.getImageDescriptor("icons/logo_edifactmx_hd.png"));
		
		// "Header" keys name header images, kept apart from the action icons of the same feature.
		reg.put("certificadoHeader", getImageDescriptor("icons/certificado_header.png"));
		reg.put("editarEmisorHeader", getImageDescriptor("icons/editarEmisor_header.png"));
		reg.put("editarLogoHeader", getImageDescriptor("icons/editarlogo_header.png"));
		reg.put("categoriaHeader", getImageDescriptor("icons/categoria_header.png"));
		reg.put("clienteHeader", getImageDescriptor("icons/cliente_header.png"));
		reg.put("infoHeader", getImageDescriptor("icons/info_header.png"));
		reg.put("correoHeader", getImageDescriptor("icons/correo_header.png"));
		reg.put("divisasHeader", getImageDescriptor("icons/divisas_header.png"));
		reg.put("productosHeader", getImageDescriptor("icons/productos_header.png"));
		reg.put("agregarProductoFacturaAction", getImageDescriptor("icons/agregarProductoFactura_action.png"));
		reg.put("eliminarProductoFacturaAction", getImageDescriptor("icons/eliminarProductoFactura_action.png"));
		reg.put("editarProductoFacturaAction", getImageDescriptor("icons/editarProductoFactura_Action.png"));
		reg.put("agregarProductosHeader",getImageDescriptor("icons/agregarProductos_header.png"));
		
		// The "Tb" keys are toolbar icons, including separate images for an invoice being edited
		// and one being processed.
		reg.put("clienteIconoTb", getImageDescriptor("icons/clienteIcono_Tb.png"));
		reg.put("productoIconoTb", getImageDescriptor("icons/productoIcono_Tb.png"));
		reg.put("facturaIconoTb", getImageDescriptor("icons/facturaIcono_Tb.png"));
		reg.put("facturaEditandoseIconoTb", getImageDescriptor("icons/facturaEditandoseIcono_Tb.png"));
		reg.put("facturaProcesandoIconoTb", getImageDescriptor("icons/facturaProcesandoIcono_Tb.png"));
		
		reg.put("down_arrow", getImageDescriptor("icons/down_arrow.png"));
		
		reg.put("clientesEditarHeader", getImageDescriptor("icons/clientesEditar_header.png"));
		reg.put("clientesEliminarHeader", getImageDescriptor("icons/clientesEliminar_header.png"));
		reg.put("productoEditarHeader", getImageDescriptor("icons/productoEditar_header.png"));
		reg.put("productoEliminarHeader", getImageDescriptor("icons/productoEliminar_header.png"));
		reg.put("clientesNuevoHeader", getImageDescriptor("icons/clientesNuevo_header.png"));
		
		
		/* Vista Previa Action*/
		reg.put("cerrarVistaPreviaAction", getImageDescriptor("icons/cerrarVistaPrevia_Action.png"));
		// Preview and zoom controls.
		reg.put("ajustarAnchoAction", getImageDescriptor("icons/ajustarAncho_Action.png"));
		reg.put("cienPorcientoAction", getImageDescriptor("icons/cienPorciento_Action.png"));
		reg.put("encajarPaginaAction", getImageDescriptor("icons/encajarPagina_Action.png"));
		reg.put("slide", getImageDescriptor("icons/slide.png"));
		reg.put("minusZoom", getImageDescriptor("icons/minusZoom.png"));
		reg.put("plusZoom", getImageDescriptor("icons/plusZoom.png"));
		// The slide and zoom controls each register three states, normal, hover and pressed, under
		// the same base key.
		reg.put("slideHover", getImageDescriptor("icons/slide_hover.png"));
		reg.put("minusZoomHover", getImageDescriptor("icons/minusZoom_hover.png"));
		reg.put("plusZoomHover", getImageDescriptor("icons/plusZoom_hover.png"));
		reg.put("slidePressed", getImageDescriptor("icons/slide_pressed.png"));
		reg.put("minusZoomPressed", getImageDescriptor("icons/minusZoom_pressed.png"));
		reg.put("plusZoomPressed", getImageDescriptor("icons/plusZoom_pressed.png"));
		reg.put("lineSlide", getImageDescriptor("icons/lineSlide.png"));
		reg.put("siguientePagina", getImageDescriptor("icons/siguientePagina.png"));
		reg.put("anteriorPagina", getImageDescriptor("icons/anteriorPagina.png"));
		reg.put("primeraPagina", getImageDescriptor("icons/primeraPagina.png"));
		reg.put("ultimaPagina", getImageDescriptor("icons/ultimaPagina.png"));
		// Page navigation icons also have a "Hover" variant under a key suffixed with Hover.
		reg.put("siguientePaginaHover", getImageDescriptor("icons/siguientePaginaHover.png"));
		reg.put("anteriorPaginaHover", getImageDescriptor("icons/anteriorPaginaHover.png"));
		reg.put("primeraPaginaHover", getImageDescriptor("icons/primeraPaginaHover.png"));
		reg.put("ultimaPaginaHover", getImageDescriptor("icons/ultimaPaginaHover.png"));
		
		// The "16" keys are variants that load separate files from their plain keys, e.g.
		// "DeleteAction16" from delete_action_16.png.
		reg.put("DeleteAction16", getImageDescriptor("icons/delete_action_16.png"));
		reg.put("CorreoAction16", getImageDescriptor("icons/correo_action_16.png"));
		reg.put("RetryAction16", getImageDescriptor("icons/retry_action_16.png"));
		reg.put("InfoAction16", getImageDescriptor("icons/info_action_16.png"));
		reg.put("CategorizarAction", getImageDescriptor("icons/categorizar_action.png"));
		reg.put("CategorizarAction16", getImageDescriptor("icons/categorizar_action16.png"));
		
		
		// One icon per invoice state: pending, authorised, draft and error.
		reg.put("FacturaPendiente", getImageDescriptor("icons/factura_pendiente.png"));
		reg.put("FacturaAutorizada", getImageDescriptor("icons/factura_autorizada.png"));
		reg.put("FacturaBorrador", getImageDescriptor("icons/factura_borrador.png"));
		reg.put("FacturaError", getImageDescriptor("icons/factura_error.png"));
		
		reg.put("VerPdfAction", getImageDescriptor("icons/verPdf_Action.png"));
		reg.put("VerXmlAction", getImageDescriptor("icons/verXml_action.png"));
		reg.put("ImprimirAction", getImageDescriptor("icons/imprimir_Action.png"));
		
		// Tree and folder icons, with separate images for months, archived items and the
		// current-invoices inbox.
		reg.put("MesesIconoTree", getImageDescriptor("icons/mesesIconoTree.png"));
		reg.put("ArchivadasTree", getImageDescriptor("icons/archivadasTree.png"));
		reg.put("CarpetaGenerica", getImageDescriptor("icons/carpetaGenerica.png"));
		reg.put("FacturasActualesInbox", getImageDescriptor("icons/facturasActualesInbox.png"));
		reg.put("TodosProductos", getImageDescriptor("icons/todosProductos.png"));
		
		reg.put("ExportarAction", getImageDescriptor("icons/exportar_action.png"));
		reg.put("ExportarActionDisable", getImageDescriptor("icons/exportar_action_disable.png"));
		reg.put("FacturaConfigAction", getImageDescriptor("icons/facturaConfig_action.png"));
		reg.put("ExportarAction16", getImageDescriptor("icons/exportar_action16.png"));
		reg.put("TodosClientes", getImageDescriptor("icons/todosClientes.png"));
		reg.put("VistaCFDIAction", getImageDescriptor("icons/vistaCFDI_Action.png"));
		reg.put("BuscarHolder", getImageDescriptor("icons/buscar_holder.png"));
		// VistaCFDI follows the same three-way pattern as the other actions: enabled, disabled and
		// the "16" variant.
		reg.put("VistaCFDIActionDisable",getImageDescriptor("icons/vistaCFDI_Action_disable.png"));
		reg.put("VistaCFDIAction16",getImageDescriptor("icons/vistaCFDI_Action16.png"));
		reg.put("Filtros", getImageDescriptor("icons/filtros.png"));
		
		reg.put("ExportarListaAction", getImageDescriptor("icons/exportarLista_action.png"));
		// Export targets have their own icons for PDF and Excel.
		reg.put("PdfExportIcon", getImageDescriptor("icons/pdfExport_icon.png"));
		reg.put("ExcelExportIcon", getImageDescriptor("icons/excelExport_icon.png"));
		
		reg.put("FacturaConfigHeader", getImageDescriptor("icons/facturaConfig_header.png"));
		reg.put("ConfigurarSerieHeader",  getImageDescriptor("icons/configurarSerie_header.png"));
		reg.put("ExportarListaHeader",  getImageDescriptor("icons/exportarLista_header.png"));
		
		reg.put("SinCategoria",  getImageDescriptor("icons/sinCategoria.png"));
		// Some keys include a file extension, e.g. "TaskDialogHeader.png"; it is part of the key
		// and must be repeated when looking the image up.
		reg.put("TaskDialogHeader.png",  getImageDescriptor("icons/TaskDialog_header.png.png"));
		reg.put("ErrorTaskCorreo.png",  getImageDescriptor("icons/errorTaskCorreo.png"));
		reg.put("ErrorTaskInvoice.png",  getImageDescriptor("icons/errorTaskInvoice.png.png"));
		reg.put("IconoTaskShell",  getImageDescriptor("icons/iconoTaskShell.png"));
		
		// Cancel has the full set: enabled, disabled and "16".
		reg.put("CancelarAction",  getImageDescriptor("icons/cancelar_action.png"));
		reg.put("CancelarActionDisable",  getImageDescriptor("icons/cancelar_action_disable.png"));
		reg.put("CancelarAction16",  getImageDescriptor("icons/cancelar_action16.png"));
		reg.put("EliminarHeader",  getImageDescriptor("icons/eliminar_header.png"));
		reg.put("VolverFacturacion", getImageDescriptor("icons/volver_facturacion.png"));
		reg.put("clearFilter", getImageDescriptor("icons/clearFilter.png"));
		reg.put("cancelarHeader", getImageDescriptor("icons/cancelar_header.png"));
		// Backup and restore use separate icon and action images.
		reg.put("backupHeader", getImageDescriptor("icons/backupHeader.png"));
		reg.put("backupIcon", getImageDescriptor("icons/backupIcon.png"));
		reg.put("backupAction", getImageDescriptor("icons/backupAction.png"));
		reg.put("restoreIcon", getImageDescriptor("icons/restoreIcon.png"));
		reg.put("restoreAction", getImageDescriptor("icons/restoreAction.png"));
		
		reg.put("facturaConfigTemplateAction", getImageDescriptor("icons/facturaConfigTemplate_action.png"));
		reg.put("dummy16", getImageDescriptor("icons/dummy16.png"));
		reg.put("used16", getImageDescriptor("icons/used16.png"));
		
		reg.put("parcialidadesIcon", getImageDescriptor("icons/parcialidadesIcon.png"));
		
		// The update header file is named actualizacion_header.png, while its key is
		// "updateHeader", so key and file name do not always match.
		reg.put("updateAction", getImageDescriptor("icons/updateAction.png"));
		reg.put("updateHeader", getImageDescriptor("icons/actualizacion_header.png"));
		
		reg.put("taxAction", getImageDescriptor("icons/taxAction.png"));
		reg.put("taxIcon", getImageDescriptor("icons/taxIcon.png"));
		reg.put("InformacionExtraAction", getImageDescriptor("icons/informacion_extra_action.png"));
		
		//conf icons
		reg.put("FtpConfigAction", getImageDescriptor("icons/ftpConfigAction.png"));
		reg.put("MailConfigAction", getImageDescriptor("icons/mailConfigAction.png"));
		reg.put("UsersAction", getImageDescriptor("icons/usersAction.png"));
		reg.put("PagareAction", getImageDescriptor("icons/pagareAction.png"));
		
		reg.put("FtpHeader", getImageDescriptor("icons/ftpHeader.png"));
		reg.put("MailHeader", getImageDescriptor("icons/mailHeader.png"));
		reg.put("UsersHeader", getImageDescriptor("icons/usersHeader.png"));
		reg.put("PagareHeader", getImageDescriptor("icons/pagareHeader.png"));
		reg.put("StampconfigHeader", getImageDescriptor("icons/stampconfigHeader.png"));
		
		// Rich-text editor toolbar icons, one key per formatting or clipboard command.
		reg.put("RichTextBold", getImageDescriptor("icons/richtext_bold.png"));
		reg.put("RichTextBulletList", getImageDescriptor("icons/richtext_bulletlist.png"));
		reg.put("RichTextChangeColor", getImageDescriptor("icons/richtext_changecolor.png"));
		reg.put("RichTextCopy", getImageDescriptor("icons/richtext_copy.png"));
		reg.put("RichTextCut", getImageDescriptor("icons/richtext_cut.png"));
		reg.put("RichTextErase", getImageDescriptor("icons/richtext_erase.png"));
		reg.put("RichTextItalic", getImageDescriptor("icons/richtext_italic.png"));
		
		reg.put("RichTextPaste", getImageDescriptor("icons/richtext_paste.png"));
		reg.put("RichTextStrikeout", getImageDescriptor("icons/richtext_strikeout.png"));
		reg.put("RichTextUnderline", getImageDescriptor("icons/richtext_underline.png"));
		
		// The green and red circles are registered here as status indicators next to the
		// configuration actions.
		reg.put("StampConfigAction", getImageDescriptor("icons/stampconfig_action.png"));
		reg.put("RefreshAction", getImageDescriptor("icons/refreshAction.png"));
		reg.put("GreenCircle", getImageDescriptor("icons/green_circle.png"));
		reg.put("RedCircle", getImageDescriptor("icons/red_circle.png"));
		
		// The license key pairs an action icon with a header image, like the other configuration
		// entries.
		reg.put("licenseAction", getImageDescriptor("icons/licenseconfig_action.png"));
		reg.put("licenseHeader", getImageDescriptor("icons/licenseconfigHeader.png"));
		
		// Every descriptor here is registered when the registry is first built; the image file
		// itself is read only when the image is first requested from the registry.
		reg.put("ReiniciarAction", getImageDescriptor("icons/restart_action.png"));
	}

}
