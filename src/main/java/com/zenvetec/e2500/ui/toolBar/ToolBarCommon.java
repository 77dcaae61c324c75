/*
 * Builds the configuration ribbon tab in the given folder: a group of issuer settings and an
 * application group, with buttons bound to workbench commands through addButton. The restart
 * button has no command and instead gets its own listener that restarts the workbench. Tooltips
 * are created together and attached afterwards. The constructor keeps no reference to what it
 * builds, so the buttons live only as children of the folder.
 */
package com.zenvetec.e2500.ui.toolBar;

import com.zenvetec.ui.ribbon.RibbonButton;
import com.zenvetec.ui.ribbon.RibbonGroup;
import com.zenvetec.ui.ribbon.RibbonTab;
import com.zenvetec.ui.ribbon.RibbonTabFolder;
import com.zenvetec.ui.ribbon.RibbonTooltip;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class ToolBarCommon extends ToolBar {

	public ToolBarCommon(RibbonTabFolder toolBarComposite) { 
		final RibbonTab ribbonTab=new RibbonTab(toolBarComposite, "Configuración");
		RibbonGroup tbGroup=new RibbonGroup(ribbonTab, "Configuraciones del Emisor");
		// The leading line break gives a three-line label whose first line is empty.
		RibbonButton editEmisBtn = addButton("EditarEmisorAction", "\nInformación\nEmisor",tbGroup,"com.zenvetec.e2500.commands.editarEmisor");
		RibbonButton certBtn		= addButton("CertificadoAction", "Configurar\n Certificados", tbGroup,"com.zenvetec.e2500.commands.configurarCertificados");
		RibbonButton editLogoBtn	= addButton("EditarLogoAction", "Imagen\nLogotipo",tbGroup,"com.zenvetec.e2500.commands.editarLogo");
		RibbonGroup valoresAplicacion=new RibbonGroup(ribbonTab, "Aplicación");
		RibbonButton configSerieFoliotBtn = addButton("ConfigurarSerieAction", "Configurar\nSeries", valoresAplicacion,"com.zenvetec.e2500.commands.configurarSeries");
		// Buttons whose return value is dropped get no tooltip and cannot be changed later from
		// here.
		addButton("UsersAction", "Configurar\nUsuarios", valoresAplicacion,"com.zenvetec.e2500.commands.configurarusuarios");	
        addButton("FtpConfigAction", "Configurar\nFTP", valoresAplicacion,"com.zenvetec.e2500.commands.configurarftp");
        addButton("MailConfigAction", "Configurar\nCorreo", valoresAplicacion,"com.zenvetec.e2500.commands.configurarcorreo");
        addButton("PagareAction", "Configurar\nPagare", valoresAplicacion,"com.zenvetec.e2500.commands.configurarpagare");
        addButton("StampConfigAction", "Configurar\nConector", valoresAplicacion,"com.zenvetec.e2500.commands.configurartimbrado");
        addButton("facturaConfigTemplateAction", "Plantilla\nCFDI Impreso", valoresAplicacion,"com.zenvetec.e2500.commands.configurarPlantilla");
        addButton("licenseAction", "Datos\nActivación", valoresAplicacion,"com.zenvetec.e2500.commands.configurarLicencia");
		RibbonButton buscarActualizacionBtn = addButton("updateAction", "Buscar\nActualización", valoresAplicacion,"com.zenvetec.e2500.commands.configuracion.searchUpdates");	
		// Null command, so addButton attaches no listener; the restart handler is added below.
		RibbonButton reiniciar = addButton("ReiniciarAction", "Reiniciar\nE3000", valoresAplicacion,null);
		
		
		// Each tooltip takes a title and a body whose line breaks are literal newline characters.
		final RibbonTooltip certtt =new RibbonTooltip("Configurar Certificados", "Mediante esta opcíon puede cambiar sus certificados\nAsí como ver detalles, fecha de caducidad etc..");
		final RibbonTooltip editEmistt =new RibbonTooltip("Información Emisor", "Visualize y edite información del Emisor (Datos de su empresa o negocio).");
		final RibbonTooltip editLogott =new RibbonTooltip("Imagen Logotipo", "Visualize y cambie el logotipo que aparece\nEn la version impresa del comprobante");
		final RibbonTooltip configSerieFoliott =new RibbonTooltip("Series", "Gestione las series asociados a su factura\nEste no es el folio fiscal, solo es un metodo de control interno."); 
		final RibbonTooltip configTemplatett =new RibbonTooltip("Configurar Plantilla", "Configurar plantilla para la generacion del CFDI Impreso");
		final RibbonTooltip backuptt =new RibbonTooltip("Respaldar base de datos", "Realiza una copia de su base de datos\nguardando facturas, clientes, productos y la configuración en general de la aplicación.");
		final RibbonTooltip restorett =new RibbonTooltip("Restaurar base de datos", "Restaura su base de datos\nutilizando una copia de seguridad para restaurar facturas, clientes, productos y la configuración en general de la aplicación.");
		final RibbonTooltip buscarActualizaciontt =new RibbonTooltip("Buscar actualizaciones", "Busca si existe alguna actualización de la aplicación E3000 y la descarga para instalarse");
	
		
		certBtn.setToolTip(certtt);
		editEmisBtn.setToolTip(editEmistt);
		editLogoBtn.setToolTip(editLogott);
		configSerieFoliotBtn.setToolTip(configSerieFoliott);
		// Restarts only while the workbench is running, so a click at any other time does nothing.
		reiniciar.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {			
				if(PlatformUI.isWorkbenchRunning()){
				PlatformUI.getWorkbench().restart();
				}
			}
		});
		final RibbonTooltip reiniciartt =new RibbonTooltip("Reiniciar E3000", "Reinicia la aplicación, esto puede ser útil cuando se requiera cerrar y abrir la aplicación nuevamente.");
        reiniciar.setToolTip(reiniciartt);
        buscarActualizacionBtn.setToolTip(buscarActualizaciontt);
        
	}



}
