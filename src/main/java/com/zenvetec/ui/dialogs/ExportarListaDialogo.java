/*
 * Shows a dialog with two large buttons that export the main screen's invoice list to Excel or
 * PDF. Each click casts the controller held by the Dialogo base class to ExportarListaController
 * and calls the matching export method. That controller must therefore be of this type and present
 * before either button is pressed. The only bottom button, Cerrar, uses the OK id, and the help
 * control is created only to be hidden.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.controllers.facturas.ExportarListaController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.pfgrid.render.RenderImageOfficeExButton;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.EventObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ExportarListaDialogo extends Dialogo {

	/**
	 * Both export buttons are created in createDialogArea and are null before that runs.
	 */
	ButtonEx excelExport;
	ButtonEx pdfExport;
	public ExportarListaDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
		
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry()
				.get("background");
		
		// Cerrar is given the OK id and made the default button, and no Cancel button is added.
		ButtonEx button = createButtonEx(parent,
				IDialogConstants.OK_ID, "Cerrar", true);
		button.setBackground(color);
		
		parent.setBackground(color);
		
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry()
				.get("background");
		// The base class asks for this control because help is enabled in the constructor; hiding
		// it leaves only the tinted parent.
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(color);
		return helpControl;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("Exporta la lista de facturas de la pantalla principal a un archivo Excel o PDF");
		setTitle("Exportar Lista de Facturas");
		setTitleImage(Activator.getDefault().getImageRegistry().get("ExportarListaHeader"));
		getShell().setImage(Activator.getDefault().getImageRegistry().get("ExportarListaAction"));
		getShell().setText("Exportar Lista de Facturas");
		
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new FormLayout());
		
		excelExport = new SafeButtonEx(container, SWT.NONE);
		excelExport.setText("Exportar a Excel");
		excelExport.setRenderer(new RenderImageOfficeExButton(
				Activator.getDefault().getImageRegistry().
				get("ExcelExportIcon")));
		// The buttons split the container at its midpoint. Excel spans from 20 pixels in to 10
		// left of centre, and PDF from 10 right of centre to 20 from the right edge, leaving a
		// 20-pixel gap. Both run from 20 pixels below the top to 2 above the bottom.
		FormData fd_excelExport = new FormData();
		fd_excelExport.top = new FormAttachment(0, 20);
		fd_excelExport.left = new FormAttachment(0, 20);
		fd_excelExport.right = new FormAttachment(50, -10);
		fd_excelExport.bottom = new FormAttachment(100, -2);
		excelExport.setLayoutData(fd_excelExport);
		
		pdfExport = new SafeButtonEx(container, SWT.NONE);
		FormData fd_pdfExport = new FormData();
		fd_pdfExport.top = new FormAttachment(0, 20);
		fd_pdfExport.left = new FormAttachment(50, 10);
		fd_pdfExport.right = new FormAttachment(100, -20);
		fd_pdfExport.bottom = new FormAttachment(100, -2);
		pdfExport.setLayoutData(fd_pdfExport);
		pdfExport.setText("Exportar a PDF");
		pdfExport.setRenderer(new RenderImageOfficeExButton(
				Activator.getDefault().getImageRegistry().
				get("PdfExportIcon")));
		
		Color color = Activator.getDefault().getColorRegistry()
				.get("background");
		container.setBackground(color);
		
		excelExport.addButtonClickListener(new ButtonClickListener() {

			@Override
			public void onClick(EventObject event) {
				// The cast throws ClassCastException if the base class holds a different
				// controller type, and a null controller fails on the call.
				ExportarListaController controller = (ExportarListaController)ExportarListaDialogo.this.controller;
				controller.exportarListaExcel();
			}
		});
		
		pdfExport.addButtonClickListener(new ButtonClickListener() {
			
			@Override
			public void onClick(EventObject event) {
				ExportarListaController controller = (ExportarListaController)ExportarListaDialogo.this.controller;
				controller.exportarListaPdf();
			}
		});
		
		return area;
	}

}
