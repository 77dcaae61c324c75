/*
 * Builds an FTP settings dialog with an enable check box and fields for the server, the user and a
 * masked password, laid out as label and control rows in one form. createDialogArea creates and
 * styles the widgets. The other overrides hide the help control and build an OK and Cancel bar on
 * the shared background colour. Callers exchange values through the widget getters, and each
 * widget field stays null until the dialog area has been created.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfigurarFtpDialogo extends Dialogo {	
	/**
	 * Package-visible widget fields. A setter swaps only the reference, not the widget shown on
	 * screen.
	 */
	Button isEnabled;
	Text host, user, password;
	
	
	public ConfigurarFtpDialogo(Shell parentShell) {
		super(parentShell);
		// setHelpAvailable(true) makes the base dialog call createHelpControl, which then hides
		// the control.
		setHelpAvailable(true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("FtpConfigAction"));
		getShell().setText("Configuración del FTP");
		
		setMessage("Proporcione los datos del FTP");
		setTitle("Configuración del servidor FTP");
		setTitleImage(Activator.getDefault().getImageRegistry().get("FtpHeader"));
				
		// The superclass supplies the container, and the form goes into a child composite so that
		// a FormLayout can be used inside it.
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite area = new Composite(container, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 10;
		layout.marginTop = 15;
		layout.marginRight = 10;
		area.setLayout(layout);		
		area.setBackground(fondo);
				
		Label lblHabilitado = new Label(area, SWT.NONE);
		lblHabilitado.setText("¿Habilitado?:");		
		isEnabled = new Button(area, SWT.CHECK);
		
		
		Label lblHost = new Label(area, SWT.NONE);
		lblHost.setText("Servidor FTP:");		
		host = new Text(area, SWT.BORDER);
		
		Label lblUser = new Label(area, SWT.NONE);
		lblUser.setText("Usuario:");		
		user = new Text(area, SWT.BORDER);
		
		Label lblPassword = new Label(area, SWT.NONE);
		lblPassword.setText("Contraseña:");		
		// SWT.PASSWORD masks the typed characters. getText still returns the plain value.
		password = new Text(area, SWT.BORDER | SWT.PASSWORD);
		
		
		// Labels and controls are passed in matching order, one row per pair, starting with the
		// enable check box.
		FormConstants.setFormDataForm(new Label[] { lblHabilitado, lblHost, lblUser, lblPassword }, new Control[] { isEnabled, host, user, password });
		
		Font font = Activator.getDefault().getFontRegistry().get( "defaultFont" );
		
		isEnabled.setFont(font);
		lblHabilitado.setFont(font);
		lblHost.setFont(font);
		lblPassword.setFont(font);
		lblUser.setFont(font);
		host.setFont(font);
		user.setFont(font);
		password.setFont(font);

		// Only the check box and the labels take the background. The text fields keep their own.
		isEnabled.setBackground(fondo);
		lblHabilitado.setBackground(fondo);
		lblHost.setBackground(fondo);
		lblUser.setBackground(fondo);
		lblPassword.setBackground(fondo);
		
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
		// Standard JFace OK and Cancel ids, with OK as the default button. The bar and both
		// buttons then take the background colour.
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
		// 650 by 200 pixels, sized for the four rows.
		return new Point(650, 200);
	}
	
	/**
	 * Returns the check box itself. Callers read or set its selection to toggle FTP.
	 */
	public Button getIsEnabled() {
		return isEnabled;
	}

	/**
	 * Replaces only the field, and a later createDialogArea call overwrites it.
	 */
	public void setIsEnabled(Button isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Text getHost() {
		return host;
	}

	public void setHost(Text host) {
		this.host = host;
	}

	public Text getUser() {
		return user;
	}

	public void setUser(Text user) {
		this.user = user;
	}

	public Text getPassword() {
		return password;
	}

	public void setPassword(Text password) {
		this.password = password;
	}

}
