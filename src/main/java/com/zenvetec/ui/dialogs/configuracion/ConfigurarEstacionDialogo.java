/*
 * Shows an activation dialog with one RFC text field and two buttons, one to activate from a file
 * and one over the internet, all laid out on a single row. createDialogArea builds and styles that
 * row, and the other overrides hide the help control and colour the OK and Cancel bar. The getters
 * hand the widgets to the caller, which must attach the activation actions, since no listeners
 * other than the text verifier are added here.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfigurarEstacionDialogo extends Dialogo {
    
    /**
     * Widget fields that stay null until createDialogArea has run.
     */
    private Text rfc;
    private Button activarArchivo, activarInternet;
	
	public ConfigurarEstacionDialogo(Shell parentShell) {
		super(parentShell);
		// setHelpAvailable(true) makes the base dialog call createHelpControl, which then hides
		// the control.
		setHelpAvailable(true);
	}
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("licenseAction"));
		getShell().setText("Datos de activación");
		
		setMessage("Revise su información de activación");
		setTitle("Revise su información de activación");
		setTitleImage(Activator.getDefault().getImageRegistry().get("licenseHeader"));
				
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite area = new Composite(container, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 80;
		layout.marginTop = 15;
		layout.marginRight = 10;
		area.setLayout(layout);		
		area.setBackground(fondo);
				
		
		
		Label lblRfc = new Label(area, SWT.NONE);
		lblRfc.setText("RFC:");		
		rfc = new Text(area, SWT.BORDER);
		
		// Gives rfc its FormData beside its label. Its right edge is rewritten further down.
		FormConstants.setFormDataForm(new Label[] { lblRfc }, new Control[] { rfc });
		
		activarArchivo = new Button(area, SWT.NONE);
		activarArchivo.setText("Activar con archivo");
		
		activarInternet = new Button(area, SWT.NONE);
		activarInternet.setText("Activar por internet");
		
		// The row is chained from the right. activarInternet sits at the area's right edge,
		// activarArchivo ends 10 pixels to its left, and rfc ends 10 pixels before activarArchivo,
		// so the text field takes whatever width remains.
		FormData data = new FormData();
		data.right = new FormAttachment(100);
		// The internet button's vertical position is tied to rfc with a -2 offset. The file button
		// then follows the internet button, which keeps the row aligned.
		data.top = new FormAttachment(rfc, -2,128);
		
		activarInternet.setLayoutData(data);
		
		data = new FormData();
		data.right = new FormAttachment(activarInternet, -10); 
		data.top = new FormAttachment(activarInternet, 0,128);
		
		activarArchivo.setLayoutData(data);
		
		// This must run after setFormDataForm has supplied rfc's FormData. Only the right side is
		// changed.
		data = (FormData) rfc.getLayoutData();
		data.right = new FormAttachment(activarArchivo, -10);
		
		// The shared INSTANCE is attached instead of a new listener, so every entry into the RFC
		// field passes through it.
		rfc.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		
		Font font = Activator.getDefault().getFontRegistry().get( "defaultFont" );
		
		rfc.setFont(font);
		lblRfc.setFont(font);
		activarArchivo.setFont(font);
		activarInternet.setFont(font);
						
		// Only the label and the buttons take the background. The text field keeps its own.
		lblRfc.setBackground(fondo);
		activarArchivo.setBackground(fondo);
		activarInternet.setBackground(fondo);        
		return container;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		// Keeps the superclass help control but hides it, and paints its parent with the dialog
		// background.
		Control control = super.createHelpControl(parent);
		control.setVisible(false);
		parent.setBackground(fondo);
		return control;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		// Standard JFace OK and Cancel ids, with OK as the default button.
		ButtonEx aceptar = createButtonEx(parent, IDialogConstants.OK_ID,
				"Aceptar", true);
		ButtonEx cancelar = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
		parent.setBackground(fondo);
		aceptar.setBackground(fondo);
		cancelar.setBackground(fondo);
	}

	@Override
	protected Point getInitialSize() {
		// A height of 140 pixels fits the single row below the title area.
		return new Point(550, 140);
	}
	
	/**
	 * Returns the widget itself. Callers read its text or attach handlers to the buttons.
	 */
	public Text getRfc() {
		return rfc;
	}
	
	
	public Button getActivarArchivo() {
		return activarArchivo;
	}


	public Button getActivarInternet() {
		return activarInternet;
	}

}
