/*
 * Builds a dialog for entering the issuer's billing data. It holds a PersonaForm at the top and,
 * below it, a block with contact, telephone, fax and a legend for the letter format, closed by
 * Accept and Cancel buttons. The text fields are created empty in createDialogArea and exposed
 * through getters, so the caller fills them before the dialog is shown and reads them back
 * afterwards. The getters return null until the contents have been created. Three setters replace
 * the stored field references, and later getter calls return the replacement.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.e2500.ui.forms.PersonaForm;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InformacionEmisorDialogo extends Dialogo {
	private Text txContacto;
	private PersonaForm personaForm;
	private Text txtLeyendaFormatoCartaText;
	private Text txtFax;
	private Text txtTelefono;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public InformacionEmisorDialogo(Shell parentShell) {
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
		getShell().setImage(Activator.getDefault().getImageRegistry().get("EditarEmisorAction"));
		getShell().setText("Información Emisor");
		setMessage("Proporcione los datos de facturación de su empresa");
		setTitle("Información del Emisor");
		setTitleImage(Activator.getDefault().getImageRegistry().get("editarEmisorHeader"));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new FormLayout());
		
		// The PersonaForm spans the full container width with 10px margins and sits 10px below the
		// top; the extras block is attached directly below it.
		personaForm = new PersonaForm(container, SWT.NONE);
		FormData gd_personaForm = new FormData();
		gd_personaForm.top = new FormAttachment(0, 10);
		gd_personaForm.left = new FormAttachment(0, 10);
		gd_personaForm.right = new FormAttachment(100, -10);
		personaForm.setLayoutData(gd_personaForm);
		
		// The extras block has its own FormLayout with a 10px right margin, so its rows are laid
		// out apart from the PersonaForm.
		Composite extras = new Composite(container, SWT.NONE);
		extras.setLayout(new FormLayout());
		( (FormLayout)extras.getLayout() ).marginRight = 10;
			FormData fd_extras = new FormData();
			fd_extras.left = new FormAttachment(0, 10);
			fd_extras.right = new FormAttachment(100, -10);
			fd_extras.top = new FormAttachment(personaForm, 2);
		extras.setLayoutData(fd_extras);
		
		Label lblNewLabel = new Label(extras,SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.left = new FormAttachment(0, 71);
		fd_lblNewLabel.top = new FormAttachment(personaForm,  2);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("Contacto:");
		
		// The contact field fills from 13px right of its label to the block's right edge and sits
		// at the block's top.
		txContacto = new Text(extras, SWT.BORDER);
		FormData fd_txContacto = new FormData();
		fd_txContacto.right = new FormAttachment(100);
			fd_txContacto.left = new FormAttachment(lblNewLabel, 13);
			fd_txContacto.top = new FormAttachment(0);
		txContacto.setLayoutData(fd_txContacto);
		
		Label lblTelefono = new Label(extras, SWT.NONE);
		lblTelefono.setText("Telefono:");
		
		txtTelefono = new Text(extras, SWT.BORDER);
		
		Label lblFax = new Label(extras, SWT.NONE);
		lblFax.setText("Fax:");
		
		txtFax = new Text(extras, SWT.BORDER);
		
		Label lblLeyendaFormatoCarta = new Label(extras, SWT.NONE);
		lblLeyendaFormatoCarta.setText("Leyenda para CARTA:");
		
		txtLeyendaFormatoCartaText = new Text(extras, SWT.BORDER);
		
		// The contact label is passed first, then labels and inputs as parallel arrays, so
		// telephone, fax and legend are paired by index.
		FormConstants.setFormDataForm(lblNewLabel,
				new Label[] { lblTelefono, lblFax, lblLeyendaFormatoCarta },
				new Control[] { txtTelefono, txtFax, txtLeyendaFormatoCartaText });
		
		// The shared background goes on the containers, the form and the labels; the four text
		// fields keep their own.
		parent.setBackground(background);
		area.setBackground(background);
		container.setBackground(background);
		personaForm.setBackground(background);	
		extras.setBackground(background);
		lblNewLabel.setBackground(background);
		lblTelefono.setBackground(background);
		lblFax.setBackground(background);
		lblLeyendaFormatoCarta.setBackground(background);
		
		Font font = Activator.getDefault().getFontRegistry()
				.get("defaultFont");
		
		// One shared verify listener instance is attached to the contact field only. The
		// telephone, fax and legend fields get no listener and do not receive the registry font
		// set below.
		txContacto.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		personaForm.setFont(font);
		txContacto.setFont(font);
		lblNewLabel.setFont(font);
		lblTelefono.setFont(font);
		lblFax.setFont(font);
		lblLeyendaFormatoCarta.setFont(font);
		
		return area;
	}
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		// The help control is created by the superclass and then hidden, keeping help enabled
		// while nothing is shown.
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(background);

		return helpControl;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry()
				.get("background");
		// The buttons use OK_ID and CANCEL_ID, so the base dialog maps Accept and Cancel to its
		// standard return codes.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		
		ButtonEx button_1 = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
		parent.setBackground(background);
		button.setBackground(background);
		button_1.setBackground(background);
	}

	@Override
	protected Point getInitialSize() {
		// A fixed initial size of 650 by 400 is used.
		return new Point(650, 400);
	}

	public Text getTxContacto() {
		return txContacto;
	}
	
	public PersonaForm getPersonaForm() {
		return personaForm;
	}
	public Text getTxtLeyendaFormatoCartaText() {
		return txtLeyendaFormatoCartaText;
	}
	/**
	 * Only the reference stored in this dialog changes; the Text already placed in the layout is
	 * neither disposed nor replaced on screen.
	 */
	public void setTxtLeyendaFormatoCartaText(Text txtLeyendaFormatoCartaText) {
		this.txtLeyendaFormatoCartaText = txtLeyendaFormatoCartaText;
	}
	public Text getTxtFax() {
		return txtFax;
	}
	public void setTxtFax(Text txtFax) {
		this.txtFax = txtFax;
	}
	public Text getTxtTelefono() {
		return txtTelefono;
	}
	public void setTxtTelefono(Text txtTelefono) {
		this.txtTelefono = txtTelefono;
	}
	
	
}
