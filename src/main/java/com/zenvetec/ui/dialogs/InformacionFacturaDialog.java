/*
 * Wraps an InformacionFacturaForm in a dialog showing CFDI details, with Guardar and Cancelar
 * buttons. createDialogArea creates the form stretched over the whole content area and tints the
 * surrounding composites and shell with the registry background. Callers reach the form through
 * getInformacionFactura, which returns null until the area is built, because the dialog itself
 * reads nothing from the form.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.InformacionFacturaForm;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class InformacionFacturaDialog extends Dialogo {
	
	private InformacionFacturaForm informacionFactura;
	public InformacionFacturaDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Limits the enclosing composite's tab order to this area, so its other children are
		// skipped by Tab at that level.
		parent.getParent().setTabList(new Control[]{parent});
		
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		container.setLayout(layout);
		// Margins can be set after setLayout because FormLayout reads them each time it lays out,
		// not when they are assigned.
		layout.marginTop=20; 
		layout.marginRight=10; 
		layout.marginLeft=10;
		
		informacionFactura = new InformacionFacturaForm(container, SWT.NONE);
		
		FormData formData = null;
		// Attaches the form to all four edges so it fills the container inside the margins.
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		formData.top = new FormAttachment(0);
		formData.bottom = new FormAttachment(100);
		informacionFactura.setLayoutData(formData);

		informacionFactura.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		area.setBackground(backgroundColor);
		getShell().setBackground(backgroundColor);
		
		getShell().setImage(Activator.getDefault().getImageRegistry().get("InfoAction"));
		getShell().setText("Informaci\u00f3n de CFDI");
		setTitle("Información del CFDI");
		setMessage("Vea la información de su CFDI, asigne una categoria y anote sus observaciones.");
		setTitleImage(Activator.getDefault().getImageRegistry().get("infoHeader"));
		informacionFactura.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Guardar uses the OK id and is the default button, so Enter triggers it.
		ButtonEx okButton = createButtonEx(parent, IDialogConstants.OK_ID, "Guardar", true);
		ButtonEx cancelButton = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
		
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		
		parent.setBackground(backgroundColor);
		okButton.setBackground(backgroundColor);
		cancelButton.setBackground(backgroundColor);
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color backgroundColor = Activator.getDefault()
				.getColorRegistry().get("background");
		parent.setBackground(backgroundColor);
		// Built because help is enabled in the constructor, then hidden, leaving only the parent's
		// background change visible.
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		return helpControl;
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 550 by 500 pixels for the shell.
		return new Point(550, 500);
	}

	public InformacionFacturaForm getInformacionFactura() {
		return informacionFactura;
	}

}
