/*
 * Builds a product panel as an SWT composite, with a right-aligned label column against text
 * fields and read-only combos for description, long description, unit, category, price, currency,
 * IVA and IEPS. The constructor lays them out with FormLayout attachments that stack unit,
 * category, price, currency, IVA and IEPS top to bottom. Several attachments are filled in once
 * their target widget exists, since FormLayout resolves them only at layout time. Text input
 * passes through an upper-case verify listener, with price also passing through a decimal verify
 * listener. Getters expose the widgets, and setBackground and setFont push styling down to the
 * children.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.DecimalVerifyListener;
import com.zenvetec.events.UpperCaseVerifyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProductosForm extends Composite {
	
	private Text txDescripcion;
	private Text txDescripcionLarga;
	private Text txCategoria;
	private Text txPrecio;
	private Text txUnidad;
	private Combo cbIVA;
	private Combo cbDivisa;
	private Combo cbIEPS;
	
	private Label lblDescripcion;
	private Label lblDescripcionLarga;
	private Label lblUnidad;
	private Label lblCategora;
	private Label lblPrecio;
	private Label lblDivisa;
	private Label lblIeps;
	private Label lblIVA;

	public ProductosForm(Composite parent, int style) {
		super(parent, style);
		
		// txDescripcion has no top attachment, so it sits at the top edge and every later row
		// hangs below it.
		setLayout(new FormLayout());
		lblDescripcion = new Label(this, SWT.NONE);
		FormData fd_lblDescripcion = new FormData();
		
		lblDescripcion.setLayoutData(fd_lblDescripcion);
		lblDescripcion.setText("Descripcion:");
		
		lblDescripcionLarga = new Label(this, SWT.NONE);
		// Ties lblDescripcion's right edge to the widest label, "Descripcion Larga:", so all
		// labels end at one x; that label is the only one given a left edge, 10 pixels in.
		fd_lblDescripcion.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		FormData fd_lblDescripcionLarga = new FormData();
		fd_lblDescripcionLarga.left = new FormAttachment(0, 10);
		lblDescripcionLarga.setLayoutData(fd_lblDescripcionLarga);
		lblDescripcionLarga.setText("Descripcion Larga:");
		
		lblUnidad = new Label(this, SWT.NONE);
		FormData fd_lblUnidad = new FormData();
		fd_lblUnidad.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		lblUnidad.setLayoutData(fd_lblUnidad);
		lblUnidad.setText("Unidad:");
		
		lblCategora = new Label(this, SWT.NONE);
		FormData fd_lblCategora = new FormData();
		fd_lblCategora.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		lblCategora.setLayoutData(fd_lblCategora);
		lblCategora.setText("Categor\u00eda:");
		
		lblPrecio = new Label(this, SWT.NONE);
		FormData fd_lblPrecio = new FormData();
		fd_lblPrecio.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		lblPrecio.setLayoutData(fd_lblPrecio);
		lblPrecio.setText("Precio:");
		
		lblDivisa = new Label(this, SWT.NONE);
		FormData fd_lblDivisa = new FormData();
		fd_lblDivisa.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		lblDivisa.setLayoutData(fd_lblDivisa);
		lblDivisa.setText("Divisa:");
		
		txDescripcion = new Text(this, SWT.BORDER);
		FormData fd_txDescripcion = new FormData();
		// Right edge at full parent width minus 10 pixels; left edge 13 pixels past the label
		// column.
		fd_txDescripcion.right = new FormAttachment(100, -10);
		fd_txDescripcion.left = new FormAttachment(lblDescripcion, 13);
		txDescripcion.setLayoutData(fd_txDescripcion);
		
		txDescripcionLarga = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txDescripcionLarga = new FormData();
		fd_txDescripcionLarga.top = new FormAttachment(txDescripcion, 3);
		fd_txDescripcionLarga.left = new FormAttachment(lblDescripcionLarga, 13);
		fd_txDescripcionLarga.right = new FormAttachment(100, -10);
		fd_txDescripcionLarga.height = 50;
		txDescripcionLarga.setLayoutData(fd_txDescripcionLarga);
		// Tab navigation stays enabled in the multi-line text
		txDescripcionLarga.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				if(SWT.TRAVERSE_TAB_NEXT == e.detail || SWT.TRAVERSE_TAB_PREVIOUS == e.detail) {
					e.doit = true;					
				}
			}
		});
		
		txUnidad = new Text(this, SWT.BORDER);
		FormData fd_txUnidad = new FormData();
		// Both sides are attached, 13 and 79 pixels past lblUnidad's right edge, so the field
		// spans 66 pixels, directly under the long-description box.
		fd_txUnidad.width = 50;
		fd_txUnidad.right = new FormAttachment(lblUnidad, 79, SWT.RIGHT);
		fd_txUnidad.left = new FormAttachment(lblUnidad, 13);
		fd_txUnidad.top = new FormAttachment(txDescripcionLarga, 3);
		txUnidad.setLayoutData(fd_txUnidad);
		
		txCategoria = new Text(this, SWT.BORDER);
		FormData fd_txCategoria = new FormData();
		// Category spans from 13 pixels past its label to txDescripcion's right edge; its top is
		// set once the unit row is placed.
		fd_txCategoria.right = new FormAttachment(txDescripcion, 0, SWT.RIGHT);
		fd_txCategoria.left = new FormAttachment(lblCategora, 13);
		txCategoria.setLayoutData(fd_txCategoria);
		
		txPrecio = new Text(this, SWT.BORDER);
		FormData fd_txPrecio = new FormData();
		fd_txPrecio.right = new FormAttachment(txDescripcion, 0, SWT.RIGHT);
		fd_txPrecio.top = new FormAttachment(txCategoria, 3);
		fd_txPrecio.left = new FormAttachment(lblPrecio, 13);
		txPrecio.setLayoutData(fd_txPrecio);
		
		// READ_ONLY limits the user to listed items, and this class adds none; the combo sits 3
		// pixels under the price field.
		cbDivisa = new Combo(this, SWT.READ_ONLY);
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(txDescripcion, 0, SWT.RIGHT);
		fd_combo.top = new FormAttachment(txPrecio, 3);
		fd_combo.left = new FormAttachment(lblDivisa, 13);
		cbDivisa.setLayoutData(fd_combo);
		// Each label's top copies its field's top so the texts align; category goes 3 pixels under
		// unit, giving the order unit, category, price, currency.
		fd_lblDescripcionLarga.top = new FormAttachment(txDescripcionLarga, 0, SWT.TOP);
		fd_lblDescripcion.top = new FormAttachment(txDescripcion, 0, SWT.TOP);
		fd_lblUnidad.top = new FormAttachment(txUnidad, 0, SWT.TOP);
		fd_txCategoria.top = new FormAttachment(txUnidad, 3);
		fd_lblPrecio.top = new FormAttachment(txPrecio, 0, SWT.TOP);
		fd_lblDivisa.top = new FormAttachment(cbDivisa, 0, SWT.TOP);
		fd_lblCategora.top = new FormAttachment(txCategoria, 0, SWT.TOP);
		
		lblIeps = new Label(this, SWT.NONE);
		FormData fd_lblIeps = new FormData();
		fd_lblIeps.right = new FormAttachment(lblDescripcion, 0, SWT.RIGHT);
		lblIeps.setLayoutData(fd_lblIeps);
		lblIeps.setText("IEPS:");
		
		// cbIVA is created before cbIEPS so the IEPS combo can attach under it, and its FormData
		// is filled only afterwards. With no tab list set, SWT tabs in creation order, which here
		// already matches the on-screen order.
		cbIVA = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		
		cbIEPS = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		// Label top is the combo's top plus 3 pixels so the text lines up with the combo's text.
		fd_lblIeps.top = new FormAttachment(cbIEPS, 3, SWT.TOP);
		FormData fd_cbIEPS = new FormData();
		fd_cbIEPS.right = new FormAttachment(txDescripcion, 0, SWT.RIGHT);
		fd_cbIEPS.left = new FormAttachment(txDescripcion, 0, SWT.LEFT);
		cbIEPS.setLayoutData(fd_cbIEPS);
		// IEPS sits 6 pixels under IVA, with left and right edges borrowed from txDescripcion.
		fd_cbIEPS.top = new FormAttachment(cbIVA, 6);
		
		
		FormData fd_cbIVA = new FormData();
		fd_cbIVA.right = new FormAttachment(txDescripcion, 0, SWT.RIGHT);
		// IVA sits 6 pixels under the currency combo and shares txDescripcion's left and right
		// edges, so the pickers line up with the description field.
		fd_cbIVA.top = new FormAttachment(cbDivisa, 6);
		fd_cbIVA.left = new FormAttachment(txDescripcion, 0, SWT.LEFT);
		cbIVA.setLayoutData(fd_cbIVA);
		
		lblIVA = new Label(this, SWT.NONE);
		FormData fd_lblIVA = new FormData();
		// Same 3-pixel nudge as the IEPS label, keeping both tax labels level with their combos.
		fd_lblIVA.top = new FormAttachment(cbIVA, 3, SWT.TOP);
		fd_lblIVA.right = new FormAttachment(lblDescripcion, 0, SWT.RIGHT);
		lblIVA.setLayoutData(fd_lblIVA);
		lblIVA.setText("IVA:");
		txCategoria.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txDescripcion.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txDescripcionLarga.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txPrecio.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txUnidad.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		// Price carries two verify listeners, which SWT runs on each edit in the order added:
		// upper-case first, then decimal.
		txPrecio.addVerifyListener(DecimalVerifyListener.INSTANCE);
	}

	/**
	 * Cambia fondo de color de los elementos  al mismo tiempo 
	 */
	@Override
	public void setBackground(Color color) {
		// Recolours the composite and its labels; text fields and combos keep their own
		// backgrounds.
		super.setBackground(color);
		lblCategora.setBackground(color);
		lblDescripcion.setBackground(color);
		lblDescripcionLarga.setBackground(color);
		lblDivisa.setBackground(color);
		lblPrecio.setBackground(color);
		lblUnidad.setBackground(color);
		lblIeps.setBackground(color);
		lblIVA.setBackground(color);
	}


	


	/**
	 * @return the txDescripcion
	 */
	public Text getTxDescripcion() {
		return txDescripcion;
	}


	/**
	 * @return the txDescripcionLarga
	 */
	public Text getTxDescripcionLarga() {
		return txDescripcionLarga;
	}


	/**
	 * @return the txCategoria
	 */
	public Text getTxCategoria() {
		return txCategoria;
	}


	/**
	 * @return the txPrecio
	 */
	public Text getTxPrecio() {
		return txPrecio;
	}


	/**
	 * @return the txUnidad
	 */
	public Text getTxUnidad() {
		return txUnidad;
	}


	/**
	 * @return the cbDivisa
	 */
	public Combo getCbDivisa() {
		return cbDivisa;
	}
	
	/**
	 * Sobrescribe metodo setFont
	 * Con la finalidad de agregarle una fuente a cada elemento de Formulario
	 */
	@Override
	public void setFont(Font font) {
		// A Composite's font in SWT does not reach existing children, so each listed child gets
		// the font after the composite.
		super.setFont(font);
		cbDivisa.setFont(font);
		lblCategora.setFont(font);
		lblDescripcion.setFont(font);
		lblDescripcionLarga.setFont(font);
		lblDivisa.setFont(font);
		lblPrecio.setFont(font);
		lblUnidad.setFont(font);
		txCategoria.setFont(font);
		txDescripcion.setFont(font);
		txDescripcionLarga.setFont(font);
		txPrecio.setFont(font);
		txUnidad.setFont(font);
		cbIEPS.setFont(font);
		cbIVA.setFont(font);
		lblIVA.setFont(font);
		lblIeps.setFont(font);
	}
	/**
	 * Returns the live combo, so callers fill and read it directly.
	 */
	public Combo getCbIEPS() {
		return cbIEPS;
	}
	public Label getLblIeps() {
		return lblIeps;
	}
	public Combo getCbIVA() {
		return cbIVA;
	}
}
