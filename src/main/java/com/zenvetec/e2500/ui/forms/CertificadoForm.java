/*
 * Builds a form for choosing a certificate file, a private key file and a password. It has two
 * read-only path fields, each filled through a file dialog opened by its "..." button, plus a
 * masked password field. The constructor creates all the widgets, wires the two dialogs, then lays
 * them out with FormLayout so the labels share a right edge and each field sits on its label's
 * line. Callers read the chosen paths and the password through the getters. setBackground and
 * setFont push the composite's look down to its children.
 */
package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CertificadoForm extends Composite {

	private Text txtCertificado;
	private Text txtLlavePrivada;
	private Text txtPassword;
	private Button buscarCertificado;
	private Button buscarLlavePrivada;
	private Label lblCertificado;
	private Label lblLlavePrivada;
	private Label lblPassword;

	/**
	 * Offset for a right attachment to a button: the text field ends 2 pixels left of the button's
	 * left edge.
	 */
	private static final int HORIZONTAL_DISTANCE_TEXT_BUTTON = -2;

	/**
	 * Labels are right-aligned at this x offset, 95 pixels from the composite's left edge.
	 */
	public static final int LABEL_RIGHT_POSITION = 95;

	/**
	 * Create the composite
	 */
	public CertificadoForm(Composite parent, int style) {
		super(parent, style);

		FormLayout layout = new FormLayout();
		setLayout(layout);

		lblCertificado = new Label(this, SWT.NONE);
		lblLlavePrivada = new Label(this, SWT.NONE);
		lblPassword = new Label(this, SWT.NONE);

		txtPassword = new Text(this, SWT.BORDER | SWT.PASSWORD);

		// Read-only, so these paths change only through the file dialogs below or through setText
		// by code that holds the widget from a getter.
		txtCertificado = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		txtLlavePrivada = new Text(this, SWT.BORDER | SWT.READ_ONLY);

		txtCertificado.setEditable(false);
		txtLlavePrivada.setEditable(false);

		buscarCertificado = new Button(this, SWT.NONE);
		buscarLlavePrivada = new Button(this, SWT.NONE);

		lblCertificado.setText("Certificado:");
		lblLlavePrivada.setText("Llave privada:");
		lblPassword.setText("Contraseña:");

		buscarCertificado.setText("...");
		buscarLlavePrivada.setText("...");

		buscarCertificado.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell());
				fileDialog.setFilterExtensions(new String[] { "*.cer" });
				fileDialog.setText("Buscar certificado");
				// open returns null when the dialog is cancelled, and in that case the field keeps
				// its previous path.
				String path = fileDialog.open();
				if (path != null) {
					txtCertificado.setText(path);
				}
			}
		});

		buscarLlavePrivada.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell());
				fileDialog.setFilterExtensions(new String[] { "*.key" });
				fileDialog.setText("Buscar llave privada");
				String path = fileDialog.open();
				if (path != null) {
					txtLlavePrivada.setText(path);
				}
			}
		});

		FormData formData = null;

		formData = new FormData();
		// Only the right edge is attached, so the label's width comes from its text and it extends
		// leftwards from x = 95.
		formData.right = new FormAttachment(0, LABEL_RIGHT_POSITION);
		formData.top = new FormAttachment(0, 4);
		lblCertificado.setLayoutData(formData);

		formData = new FormData();
		formData.right = new FormAttachment(lblCertificado, 0, SWT.RIGHT);
		// Attaching the top to a control places this label below it: the second label's top is the
		// first label's bottom plus 15 pixels, and the password label follows the key label the
		// same way.
		formData.top = new FormAttachment(lblCertificado, 15);
		lblLlavePrivada.setLayoutData(formData);

		formData = new FormData();
		formData.right = new FormAttachment(lblCertificado, 0, SWT.RIGHT);
		formData.top = new FormAttachment(lblLlavePrivada, 15);
		lblPassword.setLayoutData(formData);

		formData = new FormData();
		// The left edge sits at the label's right edge plus 13 pixels, so with labels ending at 95
		// the field starts at 108. The top is 2 pixels above the label's top, so the bordered
		// field sits slightly higher than the label text.
		formData.left = new FormAttachment(lblCertificado, 13);
		formData.right = new FormAttachment(buscarCertificado,
				HORIZONTAL_DISTANCE_TEXT_BUTTON);
		formData.top = new FormAttachment(lblCertificado, -2, SWT.TOP);
		txtCertificado.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblLlavePrivada, 13);
		formData.right = new FormAttachment(buscarLlavePrivada,
				HORIZONTAL_DISTANCE_TEXT_BUTTON);
		formData.top = new FormAttachment(lblLlavePrivada, -2, SWT.TOP);
		txtLlavePrivada.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblPassword, 13);
		formData.top = new FormAttachment(lblPassword, -2, SWT.TOP);
		// This row has no button, so the password field's right edge is tied to the private key
		// field's right edge, which ends where that row's button begins.
		formData.right = new FormAttachment(txtLlavePrivada, 0,SWT.RIGHT);
		txtPassword.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(txtCertificado, 0, SWT.TOP);
		// With top and bottom attached to the field, each button is exactly as tall as its text
		// field. A right attachment at 100 pins it to the composite's right edge.
		formData.bottom = new FormAttachment(txtCertificado, 0, SWT.BOTTOM);
		formData.right = new FormAttachment(100);
		buscarCertificado.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(txtLlavePrivada, 0, SWT.TOP);
		formData.bottom = new FormAttachment(txtLlavePrivada, 0, SWT.BOTTOM);
		formData.right = new FormAttachment(100);
		buscarLlavePrivada.setLayoutData(formData);

		// Tab order leaves out the read-only path fields: focus moves from the certificate button
		// to the key button and then to the password.
		Control[] tabOrder = { buscarCertificado, buscarLlavePrivada, txtPassword };

		setTabList(tabOrder);
		
	}

	/**
	 * Labels and buttons get the new color; the three text fields keep their own background.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		this.lblCertificado.setBackground(c);
		this.lblLlavePrivada.setBackground(c);
		this.lblPassword.setBackground(c);
		this.buscarCertificado.setBackground(c);
		this.buscarLlavePrivada.setBackground(c);
	}

	/**
	 * The font goes to all eight child widgets, text fields included.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		lblCertificado.setFont(font);
		lblLlavePrivada.setFont(font);
		lblPassword.setFont(font);

		txtCertificado.setFont(font);
		txtLlavePrivada.setFont(font);
		txtPassword.setFont(font);

		buscarCertificado.setFont(font);
		buscarLlavePrivada.setFont(font);
	}

	/**
	 * The getters hand out the widgets themselves, so callers can read getText of the path and
	 * password fields.
	 */
	public Text getTxtCertificado() {
		return txtCertificado;
	}

	public Text getTxtLlavePrivada() {
		return txtLlavePrivada;
	}

	public Text getTxtPassword() {
		return txtPassword;
	}

	public Label getLblCertificado() {
		return lblCertificado;
	}

	public Label getLblLlavePrivada() {
		return lblLlavePrivada;
	}

	public Label getLblPassword() {
		return lblPassword;
	}

	public Button getBuscarCertificado() {
		return buscarCertificado;
	}

	public Button getBuscarLlavePrivada() {
		return buscarLlavePrivada;
	}

}
