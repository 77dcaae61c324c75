/*
 * Builds the client dialog, with a PersonaForm at the top and below it an extras panel. That panel
 * holds fields for observations, contact, days for the pagaré and the digits for CARTA and TICKET,
 * and the dialog has Aceptar and Cancelar buttons. The widgets are created in createDialogArea and
 * createButtonsForButtonBar, so the getters return null until the dialog has been created. Button
 * presses go through Dialogo, where the controller can stop the dialog from closing.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.e2500.ui.forms.PersonaForm;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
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

public class ClientesDialogo extends Dialogo {
	
	
	private Text txObservaciones;
	private Text txtContacto;
	/**
	 * Protected so that subclasses can reach the person fields directly, not only through
	 * getPersonaForm.
	 */
	protected PersonaForm personaForm;
	private ButtonEx btnOk;
	private ButtonEx btnCancel;
	private Text txtPagare;
	private Text txtDigitos;

	public ClientesDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		Composite area = (Composite) super.createDialogArea(parent);
		setTitleImage(Activator.getDefault().getImageRegistry().get("clienteHeader"));
		
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new FormLayout());
		
		personaForm = new PersonaForm(container, SWT.NONE);
		final FormData gd_personaForm = new FormData();
		gd_personaForm.top = new FormAttachment(0, 10);
		gd_personaForm.left = new FormAttachment(0, 35);
		// Offsets are in pixels: 10 below the top, 35 from the left and 10 short of container's
		// right edge.
		gd_personaForm.right = new FormAttachment(100, -10);
		personaForm.setLayoutData(gd_personaForm);
		
		final Composite extras = new Composite(container, SWT.NONE);
		extras.setLayout(new FormLayout());
		((FormLayout)extras.getLayout()).marginRight = 12;
		((FormLayout)extras.getLayout()).marginLeft = 25;
		final FormData fd_extras = new FormData();
		// Attached 10 pixels below personaForm's bottom, so extras moves down when that form
		// grows.
		fd_extras.top = new FormAttachment(personaForm, 10, SWT.BOTTOM);
		fd_extras.left = new FormAttachment(0, 10);
		fd_extras.right = new FormAttachment(100, -10);
		extras.setLayoutData(fd_extras);
		
		Label lblNewLabel = new Label(extras, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		// With no top attachment the label sits at the top of extras, 45 pixels inside its
		// 25-pixel left margin.
		fd_lblNewLabel.left = new FormAttachment(0, 45);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("Observaciones:");
		
		txObservaciones = new Text(extras, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		FormData fd_text = new FormData();
		fd_text.height = 50;
		fd_text.right = new FormAttachment(100);
		fd_text.left = new FormAttachment(lblNewLabel, 13);
		txObservaciones.setLayoutData(fd_text);
		// A multi-line Text keeps Tab as input by default; setting doit for tab traversals lets
		// Tab and Shift+Tab move focus out of the field instead of inserting a tab.
		txObservaciones.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (SWT.TRAVERSE_TAB_NEXT == e.detail ||
						SWT.TRAVERSE_TAB_PREVIOUS == e.detail) {
					e.doit = true;
				}
			}
		});
		
		Label lblNumeroCuenta = new Label(extras, SWT.NONE);
		// A fresh FormData is needed because each control owns its own; reusing the old object
		// would also move the Observaciones label.
		fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(txObservaciones, 8);
		// Right-aligned with the Observaciones label so both labels end at the same x position.
		fd_lblNewLabel.right = new FormAttachment(lblNewLabel, 0, SWT.RIGHT);
		lblNumeroCuenta.setLayoutData(fd_lblNewLabel);
		lblNumeroCuenta.setText("Contacto:");
		
		txtContacto = new Text(extras, SWT.BORDER);
		fd_text = new FormData();
		fd_text.top = new FormAttachment(txObservaciones, 8, SWT.BOTTOM);
		fd_text.right = new FormAttachment(100);
		// Left edge tied to lblNewLabel like txObservaciones, so both fields start at the same x
		// position, 13 pixels after that label.
		fd_text.left = new FormAttachment(lblNewLabel, 13);
		txtContacto.setLayoutData(fd_text);
		
		Label lblPagare = new Label(extras, SWT.NONE);
		lblPagare.setText("Dias pagar\u00e9:");
		
		txtPagare = new Text(extras, SWT.BORDER);
		
		Label lblDigitos = new Label(extras, SWT.NONE);
		lblDigitos.setText("Digitos para CARTA y TICKET:");
		
		txtDigitos = new Text(extras, SWT.BORDER);
		// These two fields get their FormData from FormConstants.setFormDataForm, which is also
		// given lblNumeroCuenta, instead of from attachments written here.
		FormConstants.setFormDataForm(lblNumeroCuenta, new Label[]{lblPagare, lblDigitos}, new Control[]{txtPagare, txtDigitos});
		
		
		parent.setBackground(backgroundColor);
		container.setBackground(backgroundColor);
		area.setBackground(backgroundColor);
		personaForm.setBackground(backgroundColor);
		extras.setBackground(backgroundColor);
		lblNewLabel.setBackground(backgroundColor);
		lblNumeroCuenta.setBackground(backgroundColor);
		lblPagare.setBackground(backgroundColor);
		lblDigitos.setBackground(backgroundColor);
		
		// Each lookup uses the same defaultFont registry key, so the texts and labels given a font
		// here all share one font.
		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		txObservaciones.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		personaForm.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblNewLabel.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblPagare.setFont(font);
		lblDigitos.setFont(font);
		txtDigitos.setFont(font);
		txtPagare.setFont(font);
		txtContacto.setFont(font);
		
		return area;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		Control control = super.createHelpControl(parent);
		control.setVisible(false);
		parent.setBackground(backgroundColor);
		control.setBackground(backgroundColor);
		return control;
	}
	
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
		Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
		// Kept in fields so that getBtnOk and getBtnCancel can return them; both are ButtonEx
		// widgets built by Dialogo.createButtonEx.
		btnOk = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		btnCancel = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);

		btnCancel.setBackground(backgroundColor);
		btnOk.setBackground(backgroundColor);
		parent.setBackground(backgroundColor);
    }
    
    @Override
    protected Point getInitialSize() {
    	// Dialogo.create also uses this as the minimum shell size, so the dialog cannot be shrunk
    	// below 568 by 390.
    	return new Point(568, 390);
    }

	public Text getTxObservaciones() {
		return txObservaciones;
	}
	
	public PersonaForm getPersonaForm() {
		return personaForm;
	}

	/**
	 * Obtiene ButtonEx del botón de aceptar.
	 */
	public ButtonEx getBtnOk() {
		return btnOk;
	}

	/**
	 * Obtiene ButtonEx del botón de cancelar.
	 */
	public ButtonEx getBtnCancel() {
		return btnCancel;
	}

	public Text getTxContacto() {
		return txtContacto;
	}

	public Text getTxtPagare() {
		return txtPagare;
	}

	/**
	 * Replaces only the field reference; the Text already laid out in the dialog is not affected.
	 */
	public void setTxtPagare(Text txtPagare) {
		this.txtPagare = txtPagare;
	}

	public Text getTxtDigitos() {
		return txtDigitos;
	}

	public void setTxtDigitos(Text txtDigitos) {
		this.txtDigitos = txtDigitos;
	}

}
