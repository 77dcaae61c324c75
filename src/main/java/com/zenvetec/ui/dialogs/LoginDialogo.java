/*
 * Builds the login dialog: a header with title, message and image, then a user name field and a
 * masked password field laid out beside their labels, all painted with the shared background
 * colour and default font. The button bar offers Entrar under the OK id and Salir under the Cancel
 * id. Help is switched on in the constructor, but the help control is hidden as soon as it is
 * created. Callers read the entered values through the two Text getters.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogo de acceso al sistema
 */
public class LoginDialogo extends Dialogo {
	
	private Text usuario;
	private Text password;

	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public LoginDialogo(Shell parentShell) {
		super(parentShell);
		// Turns help on; createHelpControl below hides the resulting control and paints its area
		// with the background colour.
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		//Colores
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		
		// The base dialog area is the control returned; the form container is nested inside it and
		// fills it in both directions.
		Composite area = (Composite) super.createDialogArea(parent);
		setTitleImage(Activator.getDefault().getImageRegistry().get("clienteHeader"));
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		final FormLayout formLayout = new FormLayout();
		container.setLayout(formLayout);
		// Margins can be set after setLayout because FormLayout reads them only when it lays out
		// the container; the 30-pixel left margin indents the fields.
		formLayout.marginBottom = 10;
		formLayout.marginTop = 10;
		formLayout.marginLeft = 30;
		formLayout.marginRight = 10;
		
		//Titulo
		getShell().setText("Acceso a usuarios");
		setTitle("Acceso a usuarios");
		
		//Mensaje
		setMessage("Ingrese su usuario y contraseña para entrar al sistema");
		
		
		Label lblUsuario = new Label(container, SWT.NONE);
		lblUsuario.setText("Usuario:");
		
		usuario = new Text(container, SWT.BORDER);
		
		Label lblPass = new Label(container, SWT.NONE);
		lblPass.setText("Contraseña:");
		
		// SWT.PASSWORD masks the typed characters.
		password = new Text(container, SWT.BORDER | SWT.PASSWORD);
		
		// Labels and fields are passed in matching order, the user label with the user field and
		// the password label with the password field.
		FormConstants.setFormDataForm(
			new Label[]{lblUsuario, lblPass}, 
			new Control[]{usuario, password}
		);
		
		//Colores
		lblUsuario.setBackground(backgroundColor);
		lblPass.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		
		//Fuentes
		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		lblUsuario.setFont(font);
		lblPass.setFont(font);
		usuario.setFont(font);
		password.setFont(font);
		
		return area;
	}

	/**
	 * Create contents of the button bar
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		
		//Los botones
		ButtonEx btnOk = createButtonEx(parent, IDialogConstants.OK_ID, "Entrar", true);
		ButtonEx btnCancel = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Salir", false);
	
		//Seteo la paleta
		btnCancel.setBackground(backgroundColor);
		btnOk.setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
	}

	/**
	 * Return the initial size of the dialog
	 */
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 300 by 200 pixels.
		return new Point(300, 200);
	}
	/**
	 * Null until createDialogArea has built the field.
	 */
	public Text getUsuario() {
		return usuario;
	}
	public void setUsuario(Text usuario) {
		this.usuario = usuario;
	}
	public Text getPassword() {
		return password;
	}
	public void setPassword(Text password) {
		this.password = password;
	}

	@Override
	protected Control createHelpControl(Composite parent) {
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		Control control = super.createHelpControl(parent);
		// The control is still built so the base class gets it back, but it is hidden so no help
		// button shows.
		control.setVisible(false);
		parent.setBackground(backgroundColor);
		control.setBackground(backgroundColor);
		return control;
	}
}
