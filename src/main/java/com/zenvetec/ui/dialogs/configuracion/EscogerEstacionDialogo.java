/*
 * Builds a dialog that asks the user to choose a service station for activation from a read-only
 * combo, with Accept and Cancel buttons. createDialogArea creates the combo empty, so the caller
 * fills it and reads the selection through getEstacion. getEstacion returns null until the
 * dialog's contents are created. Help is enabled, but the help control is built and then hidden.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EscogerEstacionDialogo extends Dialogo {
	Combo estacion;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public EscogerEstacionDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
		.get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("StampConfigAction"));
		getShell().setText("Selección de Estación de Servicio");
		setMessage("Seleccione la estación de servicio para la activación");
		setTitle("Seleccion de Estación de Servicio");
		setTitleImage(Activator.getDefault().getImageRegistry().get("StampconfigHeader"));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		// A left margin of 80px indents the label-and-combo row, and a top margin of 15px spaces
		// it below the title area.
		layout.marginLeft = 80;
		layout.marginTop = 15;
		layout.marginRight = 10;
		container.setLayout(layout);
		container.setBackground(background);
		
		Label lblEstacion = new Label(container, SWT.NONE);
		lblEstacion.setText("Estación de Servicio:");
		
		// READ_ONLY limits the combo to the items the caller adds; free text cannot be typed in.
		estacion = new Combo(container, SWT.BORDER | SWT.READ_ONLY); 
		
		// The label and combo are passed as matching one-element arrays, pairing each label with
		// the control at the same index.
		FormConstants.setFormDataForm(new Label[] { lblEstacion},
				new Control[] { estacion });
		
		Font font = Activator.getDefault().getFontRegistry()
		.get("defaultFont");
		
		estacion.setFont(font);
		lblEstacion.setFont(font);
		
		lblEstacion.setBackground(background);
		return area;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		// The help control is still created by the superclass, then hidden; the button-bar parent
		// is recoloured to match.
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(background);

		return helpControl;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		// The buttons carry the standard OK_ID and CANCEL_ID so the base dialog handles them as
		// Accept and Cancel.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		
		ButtonEx button_1 = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
		parent.setBackground(background);
		button.setBackground(background);
		button_1.setBackground(background);
	}

	@Override
	protected Point getInitialSize() {
		// A fixed initial size of 550 by 140 fits the single row.
		return new Point(550, 140);
	}

	public Combo getEstacion() {
		return estacion;
	}
	
	
	
}
