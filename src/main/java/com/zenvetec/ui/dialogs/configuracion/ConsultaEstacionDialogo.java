/*
 * Shows a license station query form: a read-only combo of available stations, a text field for
 * one station and a Consultar estado button placed at the right end of that field. The combo is
 * created empty and no button listener is attached here, so filling the list and running the query
 * depend on code that uses the getters. The button bar holds only Cerrar.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConsultaEstacionDialogo extends Dialogo {
	Combo estacion;
	Text consulta;
	Button btnConsulta;
	
	/**
	 * Create the dialog
	 * 
	 * @param parentShell
	 */
	public ConsultaEstacionDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("licenseAction"));
		getShell().setText("Consulta de Estaciones");
		setMessage("Consulte las estaciones que tiene en su licencia");
		setTitle("Consulta de Estaciones");
		setTitleImage(Activator.getDefault().getImageRegistry().get("licenseHeader"));
		
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 80;
		layout.marginTop = 15;
		layout.marginRight = 10;
		container.setLayout(layout);
		container.setBackground(background);
		Label lblEstacion = new Label(container, SWT.NONE);
		lblEstacion.setText("Estaciones disponibles:");

		// Created with no items; the list stays empty unless filled through getEstacion().
		estacion = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
		
		Label lblConsulta = new Label(container, SWT.NONE);
		lblConsulta.setText("Estacion:");
		
		consulta = new Text(container, SWT.BORDER );
		// Every edit to the text passes through the shared UpperCaseVerifyListener instance before
		// SWT applies it.
		consulta.addVerifyListener(UpperCaseVerifyListener.INSTANCE);

		// A plain SWT Button with no listener attached in this class.
		btnConsulta = new Button(container, SWT.NONE);
		btnConsulta.setText("Consultar estado");
		
		FormConstants.setFormDataForm(new Label[] {lblEstacion, lblConsulta }, new Control[] {
				estacion, consulta });

		// The button is pinned to the container's right edge and its top sits 2 px above the
		// field's top.
		FormData btnData = new FormData();
		btnData.top = new FormAttachment(consulta, -2, SWT.TOP);
		btnData.right = new FormAttachment(100);
		btnConsulta.setLayoutData(btnData);
		
		// Reuses the FormData that setFormDataForm gave the field and changes it in place, pulling
		// the field's right edge 10 px left of the button. No new setLayoutData call is needed
		// because the same object stays attached.
		btnData = (FormData) consulta.getLayoutData();
		btnData.right = new FormAttachment(btnConsulta, -10);


		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		estacion.setFont(font);
		lblEstacion.setFont(font);
		consulta.setFont(font);
		lblConsulta.setFont(font);		
		// Only the two labels get the custom background; the combo, the text field and the button
		// keep theirs.
		lblEstacion.setBackground(background);
		lblConsulta.setBackground(background);

		return area;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TrayDialog#createHelpControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(background);
		return helpControl;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID,
				"Cerrar", true);
		parent.setBackground(background);
		button.setBackground(background);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// The 140 px height fits just the two form rows under the title area.
		return new Point(550, 140);
	}

	
	public Combo getEstacion() {
		return estacion;
	}
	
	public Text getConsulta() {
		return consulta;
	}
	
	public Button getBtnConsulta() {
		return btnConsulta;
	}
	
}
