/*
 * Builds a product-entry panel as an SWT composite. Labels form a right-aligned column beside text
 * fields and read-only combos for description, long description, unit, price, quantity, currency,
 * IVA, IEPS and discount. The constructor creates each widget and wires FormLayout attachments so
 * that each row below the first hangs off the row above, and each label lines up with its field.
 * Many attachments are filled in after their target widget exists, because FormLayout reads them
 * only when it lays out. Most text fields pass input through a shared upper-case verify listener,
 * and an explicit tab list fixes focus order. Callers reach the widgets through getters, while
 * setBackground and setFont push styling to the children.
 */
package com.zenvetec.e2500.ui.forms;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProductosAddForm extends Composite {
	
	/**
	 * Widgets are kept as fields so the styling overrides and the getters can reach them after
	 * construction; the constructor assigns every one of them.
	 */
	private Text txDescripcion;
	private Text txDescripcionLarga;
	private Text txPrecio;
	private Text txUnidad;
	private Combo cbDivisa;
	private Combo cbIeps;
	
	private Label lblDescripcion;
	private Label lblDescripcionLarga;
	private Label lblUnidad;
	private Label lblPrecio;
	private Label lblDivisa;
	private Text txCantidad;
	private Label lblCantidad;
	private Label lblIeps;
	private Label lblIVA;
	private Combo cbIVA;
	private Text txDescuento;
	private Label lblDescuento;

	public ProductosAddForm(Composite parent, int style) {
		super(parent, style);
		
		// With FormLayout, positions come only from FormData attachments; txDescripcion gets no
		// top attachment, so it sits at the top edge and anchors the whole stack.
		setLayout(new FormLayout());
		lblDescripcion = new Label(this, SWT.NONE);
		FormData fd_lblDescripcion = new FormData();
		
		lblDescripcion.setLayoutData(fd_lblDescripcion);
		lblDescripcion.setText("Descripcion:");
		
		lblDescripcionLarga = new Label(this, SWT.NONE);
		// lblDescripcion's right edge is tied to the right edge of "Descripcion Larga:", the
		// widest label, so labels end at one x and read as a right-aligned column; naming
		// lblDescripcionLarga before its FormData is set works because attachments resolve at
		// layout time.
		fd_lblDescripcion.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		FormData fd_lblDescripcionLarga = new FormData();
		// The only label given a left edge, 10 pixels in from the parent; every other label takes
		// its right edge from this one, directly or through lblDescripcion.
		fd_lblDescripcionLarga.left = new FormAttachment(0, 10);
		lblDescripcionLarga.setLayoutData(fd_lblDescripcionLarga);
		lblDescripcionLarga.setText("Descripcion Larga:");
		
		lblUnidad = new Label(this, SWT.NONE);
		FormData fd_lblUnidad = new FormData();
		fd_lblUnidad.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		lblUnidad.setLayoutData(fd_lblUnidad);
		lblUnidad.setText("Unidad:");
		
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
		// FormAttachment(100, -10) puts the right edge at the full parent width minus 10 pixels,
		// mirroring the 10-pixel left margin; the left edge sits 13 pixels past the label's right
		// edge.
		fd_txDescripcion.right = new FormAttachment(100, -10);
		fd_txDescripcion.left = new FormAttachment(lblDescripcion, 13);
		txDescripcion.setLayoutData(fd_txDescripcion);
		
		txDescripcionLarga = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		FormData fd_txDescripcionLarga = new FormData();
		fd_txDescripcionLarga.top = new FormAttachment(txDescripcion, 3);
		fd_txDescripcionLarga.left = new FormAttachment(lblDescripcionLarga, 13);
		fd_txDescripcionLarga.right = new FormAttachment(100, -10);
		// Fixed 50-pixel height; longer text wraps and scrolls vertically inside the box.
		fd_txDescripcionLarga.height = 50;
		txDescripcionLarga.setLayoutData(fd_txDescripcionLarga);
		// Tab navigation stays enabled in the multi-line text
		txDescripcionLarga.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				// A multi-line Text keeps Tab for itself and delivers tab traversal with doit
				// false, so Tab would insert a tab character; setting doit true makes Tab and
				// Shift+Tab move focus, and other traversal keys are left untouched.
				if(SWT.TRAVERSE_TAB_NEXT == e.detail || SWT.TRAVERSE_TAB_PREVIOUS == e.detail) {
					e.doit = true;					
				}
			}
		});
		
		txUnidad = new Text(this, SWT.BORDER);
		FormData fd_txUnidad = new FormData();
		// Left and right are both attached, so the field runs from 13 to 79 pixels past
		// lblUnidad's right edge, a 66-pixel span, and sits 3 pixels below the long-description
		// box.
		fd_txUnidad.width = 100;
		fd_txUnidad.right = new FormAttachment(lblUnidad, 79, SWT.RIGHT);
		fd_txUnidad.left = new FormAttachment(lblUnidad, 13);
		fd_txUnidad.top = new FormAttachment(txDescripcionLarga, 3);
		txUnidad.setLayoutData(fd_txUnidad);
		
		txPrecio = new Text(this, SWT.BORDER);
		FormData fd_txPrecio = new FormData();
		// Right edge matches the long-description box, which ends at parent width minus 10.
		fd_txPrecio.right = new FormAttachment(txDescripcionLarga, 0, SWT.RIGHT);
		fd_txPrecio.left = new FormAttachment(lblPrecio, 13);
		txPrecio.setLayoutData(fd_txPrecio);
		
		// READ_ONLY lets the user only pick from the items; this class adds none, so whoever uses
		// the form supplies them.
		cbDivisa = new Combo(this, SWT.READ_ONLY);
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(txDescripcionLarga, 0, SWT.RIGHT);
		fd_combo.left = new FormAttachment(lblDivisa, 13);
		cbDivisa.setLayoutData(fd_combo);
		
		txCantidad = new Text(this, SWT.BORDER);
		// Divisa's top can be set only now that txCantidad exists; it places the currency row 3
		// pixels under the quantity row.
		fd_combo.top = new FormAttachment(txCantidad, 3);
		FormData fd_txCantidad = new FormData();
		// Right edge shared with txUnidad; lblCantidad is later given the same right edge as
		// lblUnidad and the field a 13-pixel left gap, so quantity gets the same 66-pixel span as
		// unit.
		fd_txCantidad.right = new FormAttachment(txUnidad, 0, SWT.RIGHT);		
		txCantidad.setLayoutData(fd_txCantidad);
		// Each label's top equals its field's top so the texts line up; price hangs 3 pixels under
		// unit and quantity 3 under price, giving the stack unit, price, quantity, currency.
		fd_lblDescripcionLarga.top = new FormAttachment(txDescripcionLarga, 0, SWT.TOP);
		fd_lblDescripcion.top = new FormAttachment(txDescripcion, 0, SWT.TOP);
		fd_lblUnidad.top = new FormAttachment(txUnidad, 0, SWT.TOP);
		fd_lblPrecio.top = new FormAttachment(txPrecio, 0, SWT.TOP);
		fd_lblDivisa.top = new FormAttachment(cbDivisa, 0, SWT.TOP);
		fd_txPrecio.top = new FormAttachment(txUnidad, 3, SWT.BOTTOM);
		fd_txCantidad.top = new FormAttachment(txPrecio, 3, SWT.BOTTOM);
		
		lblCantidad = new Label(this, SWT.NONE);
		FormData fd_lblCantidad = new FormData();
		// Bottom attached to lblDivisa with -9 puts the label's bottom 9 pixels above the Divisa
		// label's top, which places it in the quantity row without referencing txCantidad.
		fd_lblCantidad.bottom = new FormAttachment(lblDivisa, -9);
		lblCantidad.setLayoutData(fd_lblCantidad);
		lblCantidad.setText("Cantidad:");
		
		lblIVA = new Label(this, SWT.NONE);
		FormData fd_lblIVA = new FormData();
		// 17 pixels below the Divisa label; its right edge comes through lblDescripcion, which
		// follows the label column.
		fd_lblIVA.top = new FormAttachment(lblDivisa, 17);
		fd_lblIVA.right = new FormAttachment(lblDescripcion, 0, SWT.RIGHT);
		lblIVA.setLayoutData(fd_lblIVA);
		lblIVA.setText("IVA:");
		
		
		cbIVA = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_cbIVA = new FormData();
		// Copies the currency combo's left and right edges and sits 6 pixels under it; the IEPS
		// combo repeats this under IVA, so the three pickers stack at equal width.
		fd_cbIVA.right = new FormAttachment(cbDivisa, 0, SWT.RIGHT);
		fd_cbIVA.top = new FormAttachment(cbDivisa, 6);
		fd_cbIVA.left = new FormAttachment(cbDivisa, 0, SWT.LEFT);
		cbIVA.setLayoutData(fd_cbIVA);
		
		lblIeps = new Label(this, SWT.NONE);
		FormData fd_lblIeps = new FormData();
		fd_lblIeps.right = new FormAttachment(lblDescripcion, 0, SWT.RIGHT);
		lblIeps.setLayoutData(fd_lblIeps);
		lblIeps.setText("IEPS:");
		
		cbIeps = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
		// Top is the combo's top plus 3 pixels, nudging the label text down to line up with the
		// combo's text.
		fd_lblIeps.top = new FormAttachment(cbIeps, 3, SWT.TOP);
		FormData fd_cbIeps = new FormData();
		fd_cbIeps.right = new FormAttachment(cbIVA, 0, SWT.RIGHT);
		fd_cbIeps.top = new FormAttachment(cbIVA, 6);
		fd_cbIeps.left = new FormAttachment(cbIVA, 0, SWT.LEFT);
		cbIeps.setLayoutData(fd_cbIeps);
		txCantidad.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		fd_lblCantidad.right = new FormAttachment(lblDescripcionLarga, 0, SWT.RIGHT);
		fd_txCantidad.left = new FormAttachment(lblCantidad, 13);
		
		lblDescuento = new Label(this, SWT.NONE);
		FormData fd_lblDescuento = new FormData();
		// 16 pixels below the IEPS label; the discount field then starts 3 pixels above this
		// label's top and spans the long-description box's width.
		fd_lblDescuento.top = new FormAttachment(lblIeps, 16);
		fd_lblDescuento.right = new FormAttachment(lblDescripcion, 0, SWT.RIGHT);
		lblDescuento.setLayoutData(fd_lblDescuento);
		lblDescuento.setText("Descuento:");
		
		txDescuento = new Text(this, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(lblDescuento, -3, SWT.TOP);
		fd_text.right = new FormAttachment(txDescripcionLarga, 0, SWT.RIGHT);
		fd_text.left = new FormAttachment(txDescripcionLarga, 0, SWT.LEFT);
		txDescuento.setLayoutData(fd_text);
		txDescripcion.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txDescripcionLarga.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txPrecio.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		txUnidad.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		
		// Creation order would put cbDivisa before txCantidad, although currency shows below
		// quantity; this list restores on-screen order and leaves labels out of the Tab cycle.
		setTabList(new Control[]{txDescripcion, txDescripcionLarga, txUnidad, txPrecio, txCantidad, cbDivisa, cbIVA, cbIeps, txDescuento});
		
		
	}

	/**
	 * Cambia fondo de color de los elementos  al mismo tiempo 
	 */
	@Override
	public void setBackground(Color color) {
		// Recolours the composite and its labels so they blend with it; text fields and combos
		// keep their own backgrounds.
		super.setBackground(color);
		lblDescripcion.setBackground(color);
		lblDescripcionLarga.setBackground(color);
		lblDivisa.setBackground(color);
		lblPrecio.setBackground(color);
		lblUnidad.setBackground(color);
		lblCantidad.setBackground(color);
		lblIeps.setBackground(color);
		lblIVA.setBackground(color);
		lblDescuento.setBackground(color);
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
	 * @return the txCantidad
	 */
	public Text getTxCantidad() {
		return txCantidad;
	}
	
	/**
	 * Sobrescribe metodo setFont
	 * Con la finalidad de agregarle una fuente a cada elemento de Formulario
	 */
	@Override
	public void setFont(Font font) {
		// In SWT a font set on a Composite does not cascade to existing children, so each child
		// listed here is set one by one after the composite itself.
		super.setFont(font);
		cbDivisa.setFont(font);
		lblCantidad.setFont(font);
		lblDescripcion.setFont(font);
		lblDescripcionLarga.setFont(font);
		lblDivisa.setFont(font);
		lblPrecio.setFont(font);
		lblUnidad.setFont(font);
		txCantidad.setFont(font);
		txDescripcion.setFont(font);
		txDescripcionLarga.setFont(font);
		txPrecio.setFont(font);
		txUnidad.setFont(font);
		cbIVA.setFont(font);
		lblIVA.setFont(font);		
		lblDescuento.setFont(font);
		txDescuento.setFont(font);
	}
	/**
	 * Returns the live widget rather than a copy, so callers load items and read the selection on
	 * it directly.
	 */
	public Combo getCbIeps() {
		return cbIeps;
	}
	public Label getLblIeps() {
		return lblIeps;
	}
	public Combo getCbIVA() {
		return cbIVA;
	}
	
	public Text getTxDescuento() {
		return txDescuento;
	}
}
