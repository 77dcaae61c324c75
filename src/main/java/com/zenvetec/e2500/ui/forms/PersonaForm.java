/*
 * Builds an SWT composite holding a data-entry form of twelve bordered text fields, each beside a
 * right-aligned caption label (name or company, RFC, street, exterior and interior number,
 * colonia, postal code, municipality, state, country, email, phone). The constructor positions
 * every widget with FormLayout attachments to the composite edges or to widgets created earlier,
 * so creation order and layout are tied together. Getters hand the live widgets to callers, which
 * read and fill the values. The setBackground and setFont overrides push the composite's colour
 * and font down to its children.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.UpperCaseVerifyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Each label and text field is a child of this composite, so disposing the form disposes them all;
 * the fields only keep references so the getters and the overrides can reach them.
 */
public class PersonaForm extends Composite {
	private Text txNombre;
	private Text txRfc;
	private Label lblCalle;
	private Text txCalle;
	private Label lblNumExt;
	private Text txNumExt;
	private Label lblNumInt;
	private Text txNumInt;
	private Label lblColonia;
	private Text txColonia;
	private Label lblCp;
	private Text txCp;
	private Label lblMunicipio;
	private Text txMunicipio;
	private Label lblEstado;
	private Text txEstado;
	private Label lblPais;
	private Text txPais;
	private Label lblCorreoElectronico;
	private Text txCorreoElectronico;
	private Label lblTelefono;
	private Label lblNombreORazn;
	private Label lblRfc;
	private Text txTelefono;
	
	
	/**
	 * A FormAttachment needs the control it points at to already exist. Widgets are therefore
	 * created in dependency order, and a few label tops (Estado, Pais, Correo, Telefono) are
	 * assigned only after their text field is built.
	 */
	public PersonaForm(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		lblNombreORazn = new Label(this, SWT.NONE);
		FormData fd_lblNombreORazn = new FormData();
		// Anchors the first caption 10 px below and 6 px right of the composite's top-left corner;
		// every other widget is positioned from here or from the right edge.
		fd_lblNombreORazn.top = new FormAttachment(0,10);
		fd_lblNombreORazn.left = new FormAttachment(0,6);
		lblNombreORazn.setLayoutData(fd_lblNombreORazn);
		lblNombreORazn.setText("Nombre o Razón Social:");
		
		txNombre = new Text(this, SWT.BORDER);
		FormData fd_txNombre = new FormData();
		// Stretches the name field from 13 px past its caption to 10 px short of the composite's
		// right edge. Its left edge becomes the shared left margin of the whole field column.
		fd_txNombre.right = new FormAttachment(100,-10);
		fd_txNombre.left = new FormAttachment(lblNombreORazn, 13);
		fd_txNombre.top = new FormAttachment(lblNombreORazn,0, SWT.TOP);
		txNombre.setLayoutData(fd_txNombre);
		
		txRfc = new Text(this, SWT.BORDER);
		FormData fd_txRfc = new FormData();
		// The RFC field sits 3 px under the name field and shares its left edge, but has a fixed
		// 200 px width instead of stretching.
		fd_txRfc.top = new FormAttachment(txNombre, 3);
		fd_txRfc.left = new FormAttachment(txNombre, 0, SWT.LEFT);
		fd_txRfc.width = 200;
		txRfc.setLayoutData(fd_txRfc);
		
		// The street row is built from the right edge inward. Num. Int is pinned 10 px from the
		// right at 90 px wide, its caption sits 13 px left of it, and Num. Ext (80 px) sits 2 px
		// left of that caption. Its caption is 13 px further left, and the street field fills
		// whatever remains between the shared left margin and 6 px before that caption. Changing
		// any width here therefore resizes the street field.
		txNumInt = new Text(this, SWT.BORDER);
		FormData fd_txNumInt = new FormData();
		fd_txNumInt.top = new FormAttachment(txRfc, 3);
		fd_txNumInt.right = new FormAttachment(100, -10);
		fd_txNumInt.width = 90;
		txNumInt.setLayoutData(fd_txNumInt);
		
		lblNumInt = new Label(this, SWT.NONE);
		FormData fd_lblNumInt = new FormData();
		fd_lblNumInt.top = new FormAttachment(txNumInt, 0, SWT.TOP);
		fd_lblNumInt.right = new FormAttachment(txNumInt, -13);
		lblNumInt.setLayoutData(fd_lblNumInt);
		lblNumInt.setText("Num. Int:");
		
		txNumExt = new Text(this, SWT.BORDER);
		FormData fd_txNumExt = new FormData();
		fd_txNumExt.right = new FormAttachment(lblNumInt, -2);
		// The explicit SWT.BOTTOM gives the same result as the bare offset used for Num. Int, so
		// both number fields start 3 px under the RFC field.
		fd_txNumExt.top = new FormAttachment(txRfc, 3, SWT.BOTTOM);
		fd_txNumExt.width = 80;
		txNumExt.setLayoutData(fd_txNumExt);
		
		lblNumExt = new Label(this, SWT.NONE);
		FormData fd_lblNumExt = new FormData();
		fd_lblNumExt.top = new FormAttachment(txNumExt, 0, SWT.TOP);
		fd_lblNumExt.right = new FormAttachment(txNumExt, -13);
		lblNumExt.setLayoutData(fd_lblNumExt);
		lblNumExt.setText("Num. Ext:");
		
		txCalle = new Text(this, SWT.BORDER);
		FormData fd_txCalle = new FormData();
		fd_txCalle.top = new FormAttachment(txRfc, 3);
		fd_txCalle.right = new FormAttachment(lblNumExt, -6);
		fd_txCalle.left = new FormAttachment(txNombre, 0, SWT.LEFT);
		txCalle.setLayoutData(fd_txCalle);
		
		lblCalle = new Label(this, SWT.NONE);
		FormData fd_lblCalle = new FormData();
		fd_lblCalle.top = new FormAttachment(txCalle, 0, SWT.TOP);
		// The caption labels have no left attachment. Aligning their right edges with the first
		// caption's right edge lines the left-column captions up flush against the field column.
		fd_lblCalle.right = new FormAttachment(lblNombreORazn, 0, SWT.RIGHT);
		lblCalle.setLayoutData(fd_lblCalle);
		lblCalle.setText("Calle:");
		
		txColonia = new Text(this, SWT.BORDER);
		FormData fd_txColonia = new FormData();
		fd_txColonia.top = new FormAttachment(txNumExt, 3);
		// Colonia spans from the left margin to the right edge of Num. Ext, so it covers the
		// street and exterior-number columns of the row above.
		fd_txColonia.right = new FormAttachment(txNumExt,0,SWT.RIGHT);
		fd_txColonia.left = new FormAttachment(txNombre, 0, SWT.LEFT);
		txColonia.setLayoutData(fd_txColonia);
		
		lblColonia = new Label(this, SWT.NONE);
		FormData fd_lblColonia = new FormData();
		fd_lblColonia.top = new FormAttachment(txColonia, 0, SWT.TOP);
		fd_lblColonia.right = new FormAttachment(lblCalle,0, SWT.RIGHT);
		lblColonia.setLayoutData(fd_lblColonia);
		lblColonia.setText("Colonia:");
		
		txCp = new Text(this, SWT.BORDER);
		FormData fd_txCp = new FormData();
		// The postal code field starts where Num. Int starts and runs to the right margin, so the
		// right column lines up across rows.
		fd_txCp.left = new FormAttachment(txNumInt, 0, SWT.LEFT);
		fd_txCp.right = new FormAttachment(100,-10);
		fd_txCp.top = new FormAttachment(txColonia, 0, SWT.TOP);
		txCp.setLayoutData(fd_txCp);
		
		lblCp = new Label(this, SWT.NONE);
		FormData fd_lblCp = new FormData();
		fd_lblCp.top = new FormAttachment(txCp, 0, SWT.TOP);
		fd_lblCp.right = new FormAttachment(lblNumInt,0,SWT.RIGHT);
		lblCp.setLayoutData(fd_lblCp);
		lblCp.setText("C.P:");
		
		lblMunicipio = new Label(this, SWT.NONE);
		FormData fd_lblMunicipio = new FormData();
		// Unlike the other captions, the municipality caption is placed 9 px under the colonia
		// caption rather than aligned with its own field's top. Moving the colonia caption moves
		// this one too.
		fd_lblMunicipio.top = new FormAttachment(lblColonia, 9);
		fd_lblMunicipio.right = new FormAttachment(lblColonia,0,SWT.RIGHT);
		lblMunicipio.setLayoutData(fd_lblMunicipio);
		lblMunicipio.setText("Municipio:");
		
		txMunicipio = new Text(this, SWT.BORDER);
		FormData fd_txMunicipio = new FormData();
		fd_txMunicipio.left = new FormAttachment(txNombre, 0, SWT.LEFT);
		fd_txMunicipio.right = new FormAttachment(txCalle,0,SWT.RIGHT);
		fd_txMunicipio.top = new FormAttachment(txColonia, 3);
		txMunicipio.setLayoutData(fd_txMunicipio);
		
		lblEstado = new Label(this, SWT.NONE);
		FormData fd_lblEstado = new FormData();
		fd_lblEstado.right = new FormAttachment(lblNumExt,0,SWT.RIGHT);
		lblEstado.setLayoutData(fd_lblEstado);
		lblEstado.setText("Estado:");
		
		txEstado = new Text(this, SWT.BORDER);
		FormData fd_txEstado = new FormData();
		// Estado takes the exterior-number column's left and right edges, so its horizontal extent
		// follows Num. Ext rather than the 100 px width set below.
		fd_txEstado.left = new FormAttachment(txNumExt, 0, SWT.LEFT);
		fd_txEstado.right = new FormAttachment(txNumExt, 0, SWT.RIGHT);
		fd_txEstado.top = new FormAttachment(txColonia,3);
		// Assigned here rather than with the label, because txEstado must exist before it can be
		// an attachment target.
		fd_lblEstado.top = new FormAttachment(txEstado, 0, SWT.TOP);
		fd_txEstado.width = 100;
		txEstado.setLayoutData(fd_txEstado);
		
		lblPais = new Label(this, SWT.NONE);
		FormData fd_lblPais = new FormData();
		fd_lblPais.right = new FormAttachment(lblNumInt,0,SWT.RIGHT);
		lblPais.setLayoutData(fd_lblPais);
		lblPais.setText("Pais:");
		
		txPais = new Text(this, SWT.BORDER);
		FormData fd_txPais = new FormData();
		fd_txPais.top = new FormAttachment(txCp,3);
		fd_txPais.right = new FormAttachment(txNombre,0,SWT.RIGHT);
		// The country field starts 13 px past its caption, which is right-aligned with the Num.
		// Int caption. This places it in the right column, 3 px below the postal code field.
		fd_txPais.left = new FormAttachment(lblPais,13,SWT.RIGHT);
		fd_lblPais.top = new FormAttachment(txPais, 0, SWT.TOP);
		txPais.setLayoutData(fd_txPais);
		
		lblCorreoElectronico = new Label(this, SWT.NONE);
		FormData fd_lblCorreoElectronico = new FormData();
		fd_lblCorreoElectronico.right = new FormAttachment(lblMunicipio, 0, SWT.RIGHT);
		lblCorreoElectronico.setLayoutData(fd_lblCorreoElectronico);
		lblCorreoElectronico.setText("Correo Electronico:");
		
		txCorreoElectronico = new Text(this, SWT.BORDER);
		// This caption sits 3 px lower than its field's top, while the other captions use offset
		// 0.
		fd_lblCorreoElectronico.top = new FormAttachment(txCorreoElectronico,3,SWT.TOP);
		FormData fd_txCorreoElectronico = new FormData();
		fd_txCorreoElectronico.top = new FormAttachment(txMunicipio, 3);
		fd_txCorreoElectronico.left = new FormAttachment(txNombre, 0, SWT.LEFT);
		// The email field ends at the Num. Ext column's right edge, so it stops short of the right
		// column where country and phone sit.
		fd_txCorreoElectronico.right = new FormAttachment(txNumExt, 0, SWT.RIGHT);
		txCorreoElectronico.setLayoutData(fd_txCorreoElectronico);
		
		lblTelefono = new Label(this, SWT.NONE);
		FormData fd_lblTelefono = new FormData();
		fd_lblTelefono.right = new FormAttachment(lblPais, 0, SWT.RIGHT);
		lblTelefono.setLayoutData(fd_lblTelefono);
		lblTelefono.setText("Teléfono:");
		
		lblRfc = new Label(this, SWT.NONE);
		FormData fd_lblRfc = new FormData();
		fd_lblRfc.top = new FormAttachment(txRfc, 0, SWT.TOP);
		fd_lblRfc.right = new FormAttachment(lblNombreORazn, 0, SWT.RIGHT);
		lblRfc.setLayoutData(fd_lblRfc);
		lblRfc.setText("RFC:");
		
		txTelefono = new Text(this, SWT.BORDER);
		FormData fd_txTelefono = new FormData();
		fd_txTelefono.right = new FormAttachment(txNombre,0,SWT.RIGHT);
		// The phone field starts 13 px past its caption, which shares the country caption's right
		// edge. Its top is 3 px under the country field.
		fd_txTelefono.left = new FormAttachment(lblTelefono,13 );
		fd_txTelefono.top = new FormAttachment(txPais,3);
		fd_lblTelefono.top = new FormAttachment(txTelefono, 0, SWT.TOP);
		txTelefono.setLayoutData(fd_txTelefono);
		
		// Focus order follows the rows top to bottom and left to right. Labels are left out, so
		// Tab moves only between the twelve text fields.
		setTabList(new Control[]{txNombre, txRfc, txCalle, txNumExt, txNumInt, txColonia, txCp, txMunicipio, txEstado, txPais, txCorreoElectronico, txTelefono});
		addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(final DisposeEvent e) {
			}
		});
		// One shared listener instance is attached to eleven fields; txCorreoElectronico is the
		// only field without it. A verify listener sees each text change before it is applied, so
		// these fields pass every edit through that listener.
		txCalle.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txColonia.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txCp.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txEstado.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txMunicipio.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txNombre.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txNumExt.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txNumInt.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txPais.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txRfc.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txTelefono.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
	}

	@Override
	public void setBackground(final Color c) {
		// The composite's own background is set first. Only Label children then take the same
		// colour, so the text fields keep their own background.
		super.setBackground(c);
		for(Control ctl : getChildren()){
			if(ctl instanceof Label){
				ctl.setBackground(c);
			}
		}
	}

	/**
	 * The getters return the live widgets, not copies. Callers read and set field contents through
	 * them and must not use them after the form is disposed.
	 */
	public Text getTxNombre() {
		return txNombre;
	}
	public Text getTxRfc() {
		return txRfc;
	}
	public Text getTxCalle() {
		return txCalle;
	}
	public Text getTxNumExt() {
		return txNumExt;
	}
	public Text getTxNumInt() {
		return txNumInt;
	}
	public Text getTxColonia() {
		return txColonia;
	}
	public Text getTxCp() {
		return txCp;
	}
	public Text getTxMunicipio() {
		return txMunicipio;
	}
	public Text getTxEstado() {
		return txEstado;
	}
	public Text getTxPais() {
		return txPais;
	}
	public Text getTxCorreoElectronico() {
		return txCorreoElectronico;
	}
	public Text getTxTelefono() {
		return txTelefono;
	}
	/**
	 * The label getters let callers change captions or styling of individual labels after
	 * construction.
	 */
	public Label getLblCalle() {
		return lblCalle;
	}
	public Label getLblNumExt() {
		return lblNumExt;
	}
	public Label getLblNumInt() {
		return lblNumInt;
	}
	public Label getLblColonia() {
		return lblColonia;
	}
	public Label getLblCp() {
		return lblCp;
	}
	public Label getLblMunicipio() {
		return lblMunicipio;
	}
	public Label getLblEstado() {
		return lblEstado;
	}
	public Label getLblPais() {
		return lblPais;
	}
	public Label getLblCorreoElectronico() {
		return lblCorreoElectronico;
	}
	public Label getLblTelefono() {
		return lblTelefono;
	}
	public Label getLblNombreORazn() {
		return lblNombreORazn;
	}
	public Label getLblRfc() {
		return lblRfc;
	}
	
	@Override
	public void setFont(final Font font) {
		// Composite.setFont changes only the composite itself, so all twenty-four children are set
		// one by one. Any widget added to this form needs its own line here to follow the form's
		// font.
		super.setFont(font);
		lblCalle.setFont(font);
		lblColonia.setFont(font);
		lblCorreoElectronico.setFont(font);
		lblCp.setFont(font);
		lblEstado.setFont(font);
		lblMunicipio.setFont(font);
		lblNombreORazn.setFont(font);
		lblNumExt.setFont(font);
		lblNumInt.setFont(font);
		lblPais.setFont(font);
		lblRfc.setFont(font);
		lblTelefono.setFont(font);
		txCalle.setFont(font);
		txColonia.setFont(font);
		txCorreoElectronico.setFont(font);
		txCp.setFont(font);
		txEstado.setFont(font);
		txMunicipio.setFont(font);
		txNombre.setFont(font);
		txNumExt.setFont(font);
		txNumInt.setFont(font);
		txPais.setFont(font);
		txRfc.setFont(font);
		txTelefono.setFont(font);
	}
}
