/*
 * Builds a one-row form for entering a currency: a name field, a symbol field and an exchange-rate
 * field, with Guardar and Cancelar buttons below the rate. The form attaches no button handlers
 * itself; callers reach the widgets through the getters, wire the buttons, read the values and
 * call resetForm to clear the form for another entry. Input filtering is delegated to shared
 * verify listeners on the name and rate fields, and the background comes from the plug-in color
 * registry entry named background.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.events.DecimalVerifyListener;
import com.zenvetec.events.UpperCaseVerifyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NuevaDivisaForm extends Composite {
	private FormData fd_lblDivisa;
	private FormData fd_NDivisa;
	private FormData fd_lblValor;
	private FormData fd_Valor;
	private Text NDivisa;
	private Text Valor;
	private Label lblValor;
	private Label lblDivisa;
	private FormData fd_newDivisaContainer;
	private Button btnGuardar;
	private Button btnCancelar;
	private Text txtSimbolo;
	private Label lblSimbolo;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public NuevaDivisaForm(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		// Looked up once and applied to the composite and to each label; text fields and buttons
		// keep their default background.
		Color color = Activator.getDefault().getColorRegistry()
				.get("background");
		setBackground(color);

		lblDivisa = new Label(this, SWT.NONE);
		lblDivisa.setBackground(color);
		fd_lblDivisa = new FormData();
		fd_lblDivisa.left = new FormAttachment(0, 10);
		lblDivisa.setLayoutData(fd_lblDivisa);
		lblDivisa.setText("Divisa: ");

		NDivisa = new Text(this, SWT.BORDER);
		// Set after NDivisa exists because the label's top is tied to the field's top plus 3
		// pixels; the other labels then align to this label's top.
		fd_lblDivisa.top = new FormAttachment(NDivisa, 3, SWT.TOP);
		fd_NDivisa = new FormData();
		fd_NDivisa.left = new FormAttachment(lblDivisa, 10);
		fd_NDivisa.top = new FormAttachment(0, 5);
		NDivisa.setLayoutData(fd_NDivisa);

		lblValor = new Label(this, SWT.NONE);
		lblValor.setBackground(color);
		fd_lblValor = new FormData();
		fd_lblValor.top = new FormAttachment(lblDivisa, 0, SWT.TOP);
		lblValor.setLayoutData(fd_lblValor);
		lblValor.setText("Tipo de cambio:");

		Valor = new Text(this, SWT.BORDER);
		// lblValor is anchored only by its right edge, 15 pixels before the rate field, so it
		// extends leftward from there.
		fd_lblValor.right = new FormAttachment(Valor, -15);
		// Starts at 1 as the default exchange rate.
		Valor.setText("1");
		fd_Valor = new FormData();
		// The rate field runs from x=399 to 10 pixels before the right edge, so it takes any extra
		// width when the form widens.
		fd_Valor.left = new FormAttachment(0, 399);
		fd_Valor.right = new FormAttachment(100, -10);
		fd_Valor.top = new FormAttachment(0, 5);
		Valor.setLayoutData(fd_Valor);
		
		btnCancelar = new Button(this, SWT.NONE);
		FormData fd_btnCancelar = new FormData();
		// Cancelar is right-aligned with the rate field and Guardar sits 10 pixels to its left,
		// both 20 pixels below the rate field.
		fd_btnCancelar.right = new FormAttachment(Valor, 0, SWT.RIGHT);
		fd_btnCancelar.top = new FormAttachment(Valor, 20);
		btnCancelar.setLayoutData(fd_btnCancelar);
		btnCancelar.setText("Cancelar");
		
		btnGuardar = new Button(this, SWT.NONE);
		FormData fd_btnGuardar = new FormData();
		fd_btnGuardar.right = new FormAttachment(btnCancelar, -10);
		fd_btnGuardar.top = new FormAttachment(Valor, 20);
		btnGuardar.setLayoutData(fd_btnGuardar);
		btnGuardar.setText("Guardar");
		
		lblSimbolo = new Label(this, SWT.NONE);
		// The name field stretches from 10 pixels after its label to 21 pixels before the symbol
		// label, so its width depends on where the symbol field sits.
		fd_NDivisa.right = new FormAttachment(lblSimbolo, -21);
		FormData fd_lblSimbolo = new FormData();
		fd_lblSimbolo.top = new FormAttachment(lblDivisa, 0, SWT.TOP);
		lblSimbolo.setLayoutData(fd_lblSimbolo);
		lblSimbolo.setText("Simbolo:");
		
		txtSimbolo = new Text(this, SWT.BORDER);
		fd_lblSimbolo.right = new FormAttachment(txtSimbolo, -18);
		FormData fd_text = new FormData();
		// The symbol field has only a fixed left edge at x=216 and takes its preferred width;
		// lblSimbolo is placed 18 pixels before it.
		fd_text.left = new FormAttachment(0, 216);
		fd_text.top = new FormAttachment(0, 5);
		txtSimbolo.setLayoutData(fd_text);

		lblSimbolo.setBackground(color);

		// Shared singleton listeners filter typed text; the rate field gets both, with the
		// upper-case one added first.
		NDivisa.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		Valor.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		Valor.addVerifyListener(DecimalVerifyListener.INSTANCE);
	}
	
	/**
	 * Clears the name and sets the rate back to 1.0 so the form can take another currency; the
	 * symbol field keeps its text.
	 */
	public void resetForm() {
		NDivisa.setText("");
		Valor.setText("1.0");
	}

	public FormData getFd_lblDivisa() {
		return fd_lblDivisa;
	}

	/**
	 * Only replaces the stored FormData reference; the control keeps the layout data it was given
	 * in the constructor until setLayoutData is called.
	 */
	public void setFd_lblDivisa(FormData fd_lblDivisa) {
		this.fd_lblDivisa = fd_lblDivisa;
	}

	public FormData getFd_NDivisa() {
		return fd_NDivisa;
	}

	public void setFd_NDivisa(FormData fd_NDivisa) {
		this.fd_NDivisa = fd_NDivisa;
	}

	public FormData getFd_lblValor() {
		return fd_lblValor;
	}

	public void setFd_lblValor(FormData fd_lblValor) {
		this.fd_lblValor = fd_lblValor;
	}

	public FormData getFd_Valor() {
		return fd_Valor;
	}

	public void setFd_Valor(FormData fd_Valor) {
		this.fd_Valor = fd_Valor;
	}

	public Text getNDivisa() {
		return NDivisa;
	}

	/**
	 * Replaces the field reference only; the listeners, the layout and the widget on screen stay
	 * with the original Text, while resetForm and setFont then act on the new one.
	 */
	public void setNDivisa(Text nDivisa) {
		NDivisa = nDivisa;
	}

	public Text getValor() {
		return Valor;
	}

	public void setValor(Text valor) {
		Valor = valor;
	}

	public Label getLblValor() {
		return lblValor;
	}

	public void setLblValor(Label lblValor) {
		this.lblValor = lblValor;
	}

	public Label getLblDivisa() {
		return lblDivisa;
	}

	public void setLblDivisa(Label lblDivisa) {
		this.lblDivisa = lblDivisa;
	}

	public FormData getFd_newDivisaContainer() {
		return fd_newDivisaContainer;
	}

	public void setFd_newDivisaContainer(FormData fd_newDivisaContainer) {
		this.fd_newDivisaContainer = fd_newDivisaContainer;
	}

	public Button getBtnGuardar() {
		return btnGuardar;
	}

	public void setBtnGuardar(Button btnGuardar) {
		this.btnGuardar = btnGuardar;
	}

	public Button getBtnCancelar() {
		return btnCancelar;
	}

	public void setBtnCancelar(Button btnCancelar) {
		this.btnCancelar = btnCancelar;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		btnCancelar.setFont(font);
		btnGuardar.setFont(font);
		lblDivisa.setFont(font);
		lblValor.setFont(font);
		NDivisa.setFont(font);
		Valor.setFont(font);
		btnGuardar.setFont(font);
		lblSimbolo.setFont(font);
		txtSimbolo.setFont(font);
	}

	public Text getTxtSimbolo() {
		return txtSimbolo;
	}
}
