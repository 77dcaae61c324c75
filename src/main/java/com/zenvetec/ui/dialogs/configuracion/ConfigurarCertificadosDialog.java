/*
 * Builds the certificate setup dialog: non-editable text boxes for name, RFC and a validity range,
 * above an embedded `CertificadoForm`, with Aceptar and Cancelar buttons. The dialog never fills
 * those boxes itself; outside code reaches them and the form through the getters. Every getter
 * returns null until `createDialogArea` has run. Keyboard focus is limited to the embedded form.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.CertificadoForm;
import com.zenvetec.ui.dialogs.Dialogo;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Subclass of {@link Dialogo} that displays a Certificado Configuration Dialog to the user</p>
 */
public class ConfigurarCertificadosDialog extends Dialogo {
	
	/**
	 * The form embedded in the dialog; it is created in `createDialogArea` and exposed by
	 * `getCertificadoForm()`.
	 */
	private CertificadoForm certificadoForm;
	
	/**
	 * Display fields for the certificate's name, RFC and validity start and end. They are filled
	 * only by callers through the getters.
	 */
	private Text txtNombre;
	private Text txtRFC;
	private Text txtVigenciaDesde;
	private Text txtVigenciaHasta;
	private Label lblNombre;
	private Label lblRFC;
	private Label lblVigencia;
	private Label lblVigenciaAl;


	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ConfigurarCertificadosDialog(Shell parentShell) {
		super(parentShell);
		
		// Marks help as available, which makes the dialog create a help control;
		// `createHelpControl` then hides it.
		setHelpAvailable(true);
	}
	

	@Override
	protected Control createDialogArea(Composite parent) {
		// Set the focus of this dialog
		parent.getParent().setTabList(new Control[]{parent});
		
		
		// Set supporting strings
		setMessage("Seleccione su certificado, llave privada e ingrese su contraseña.");
		setTitle("Configuración de su Certificado de Sello Digital");
		setTitleImage(Activator.getDefault().getImageRegistry().get("certificadoHeader"));
		
		// Set the shell image and text
		getShell().setText("Configurar Certificados");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("CertificadoAction"));
		
		// Create base dialog area
		Composite area = (Composite) super.createDialogArea(parent);
		
		
		// create the dialogs container
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout containerLayout = new FormLayout();
		containerLayout.marginTop = 20;
		containerLayout.marginRight = 10;
		containerLayout.marginLeft = 10;
		
		container.setLayout(containerLayout);
		FormData formData = null;
		txtNombre = new Text(container, SWT.BORDER);
		// `txtRFC` is also `NO_FOCUS`, so clicking it should not take keyboard focus away from the
		// form.
		txtRFC = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.NO_FOCUS);
		txtVigenciaDesde = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		txtVigenciaHasta = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		
		// `setEditable(false)` makes `txtNombre` read-only as well; it is the only box created
		// without the `READ_ONLY` style.
		txtNombre.setEditable(false);
		txtRFC.setEditable(false);
		txtVigenciaDesde.setEditable(false);
		txtVigenciaHasta.setEditable(false);
		
		lblNombre = new Label(container, SWT.NONE);
		lblRFC = new Label(container, SWT.NONE );
		lblVigencia = new Label(container, SWT.NONE);
		lblVigenciaAl = new Label(container, SWT.NONE);
		
		lblNombre.setText("Nombre o Razón Social:");
		lblRFC.setText("RFC:");
		lblVigencia.setText("Vigencia:");
		lblVigenciaAl.setText("-");
		
		// create the certificadoForm
		certificadoForm = new CertificadoForm(container, SWT.NONE);
		
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");

		// The same registry background is applied to the shell, the composites, the form and the
		// labels so they blend into one surface.
		certificadoForm.setBackground(backgroundColor);
		getShell().setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
		area.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		lblNombre.setBackground(backgroundColor);
		lblRFC.setBackground(backgroundColor);
		lblVigencia.setBackground(backgroundColor);
		lblVigenciaAl.setBackground(backgroundColor);
		
		formData = new FormData();				
		// The right edge of `lblNombre` is fixed 139 px from the left. The other labels
		// right-align to it, so all labels share one edge and the boxes start 13 px after it.
		formData.right =  new FormAttachment(0, 139);
		lblNombre.setLayoutData(formData);		
		
		
		formData = new FormData();
		// Rows are stacked 15 px apart: RFC under Nombre, and Vigencia under RFC.
		formData.top = 	new FormAttachment(lblNombre,15);
		formData.right = new FormAttachment(lblNombre,0, SWT.RIGHT);
		lblRFC.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = 	new FormAttachment(lblRFC,15);
		formData.right = new FormAttachment(lblRFC,0, SWT.RIGHT);
		lblVigencia.setLayoutData(formData);
		
		formData = new FormData();
		// "-" attaches to `lblRFC` just like `lblVigencia`, so it sits on the same row as
		// `lblVigencia`, 13 px right of `txtVigenciaDesde`.
		formData.top = 	new FormAttachment(lblRFC,15);
		formData.left = new FormAttachment(txtVigenciaDesde,13);
		lblVigenciaAl.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblNombre,13);
		formData.right = new FormAttachment(100,-26);
		// Each box's top is 2 px above its label's top, so the taller bordered box lines up with
		// the label text.
		formData.top = new FormAttachment(lblNombre,-2,SWT.TOP);
		txtNombre.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblRFC,13);
		formData.right = new FormAttachment(100,-26);
		formData.top = new FormAttachment(lblRFC,-2,SWT.TOP);
		txtRFC.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(lblVigencia,13);
		// The start-date box ends at 58% of the container width; the "-" and the end-date box
		// follow it up to 26 px from the right edge. With a 500 px container, the start box ends
		// at 290 px.
		formData.right = new FormAttachment(58);
		formData.top = new FormAttachment(lblVigencia,-2,SWT.TOP);
		txtVigenciaDesde.setLayoutData(formData);
				
		formData = new FormData();
		formData.left = new FormAttachment(lblVigenciaAl,13);
		formData.right = new FormAttachment(100,-26);
		formData.top = new FormAttachment(lblVigenciaAl,-2,SWT.TOP);
		txtVigenciaHasta.setLayoutData(formData);
		
		
		
		// format form layout for certificadoForm
		formData = new FormData();
		// The form is indented 44 px from the left and stretches to the right edge, 15 px below
		// the Vigencia row.
		formData.left = new FormAttachment(0, 44);
		formData.top = new FormAttachment(lblVigencia,15);
		formData.right = new FormAttachment(100);		
		
		certificadoForm.setLayoutData(formData);
		
		//Set tabs		
		container.setTabList(new Control[]{
			certificadoForm
		});
		
		// With the area's tab list set to the container, and the container's tab list set to the
		// form, Tab moves only within the form and skips the read-only boxes.
		area.setTabList(new Control[]{container});
		
		
		// Every label, text box and the form use the registry's "defaultFont".
		lblNombre.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblRFC.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblVigencia.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblVigenciaAl.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		txtNombre.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		txtRFC.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		txtVigenciaDesde.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		txtVigenciaHasta.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		certificadoForm.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));

		return area;
	}
	
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		
		parent.setBackground(backgroundColor);
		
		// Aceptar is the default button, so Enter in the dialog triggers it unless the focused
		// control consumes the key.
		createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);		
	}

	/**
	 * Override createHelpControl() so we can style the control
	 * as needed.
	 * 
	 */
	@Override
	protected Control createHelpControl(Composite parent) {		
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Control helpControl = super.createHelpControl(parent);
		// Hidden right after creation, so help stays available but no help button is shown.
		helpControl.setVisible(false);
		return helpControl;
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// The dialog opens at 550 by 320 pixels.
		return new Point(550, 320);
	}


	/**
	 * @return the certificadoForm
	 */
	public CertificadoForm getCertificadoForm() {
		// Null until `createDialogArea` has built the dialog's contents; the same holds for every
		// getter below.
		return certificadoForm;
	}


	/**
	 * @return the txtNombre
	 */
	public Text getTxtNombre() {
		return txtNombre;
	}


	/**
	 * @return the txtRFC
	 */
	public Text getTxtRFC() {
		return txtRFC;
	}


	/**
	 * @return the txtVigenciaDesde
	 */
	public Text getTxtVigenciaDesde() {
		return txtVigenciaDesde;
	}


	/**
	 * @return the txtVigenciaHasta
	 */
	public Text getTxtVigenciaHasta() {
		return txtVigenciaHasta;
	}	

}
