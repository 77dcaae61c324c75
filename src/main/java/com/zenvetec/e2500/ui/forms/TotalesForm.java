/*
 * Builds a vertical column of six labelled text fields, each starting at "0.00", arranged with
 * FormLayout attachments. The fields share a right edge 11 pixels inside the composite and a
 * common left edge, and every label is right-aligned into one column. Callers fill and read the
 * values through the getters, while setBackground and setFont push colour and font to the
 * children. The discount, subtotal, IVA and total fields are read-only, and the two retention
 * fields stay editable.
 */
package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TotalesForm extends Composite {
	
	private Text txSubTotal;
	private Text txIva;
	private Text txRetencionIva;
	private Text txRetencionISR;
	private Text txTotal;
	private Label lblIva;
	private Label lblRetencionIva;
	private Label lblRetencionIsr;
	private Label lblTotal;
	private Label lblSubtotal;
	private Label lblDescuento;
	private Text txDescuento;

	public TotalesForm(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		txDescuento = new Text(this, SWT.BORDER);
		txDescuento.setEditable(false);
		
		lblSubtotal = new Label(this, SWT.NONE);
		// FormData objects are read when the layout runs, so edges assigned after setLayoutData
		// still apply; fd_lblSubtotal gets its top and right only once the related controls exist.
		FormData fd_lblSubtotal = new FormData();
		
		
		lblSubtotal.setLayoutData(fd_lblSubtotal);
		lblSubtotal.setText("SubTotal:");
		
		txSubTotal = new Text(this, SWT.BORDER);
		// Puts the label 3 pixels below the top of the SubTotal field so both sit on the same row.
		fd_lblSubtotal.top = new FormAttachment(txSubTotal, 3, SWT.TOP);
		txSubTotal.setEditable(false);
		txSubTotal.setText("0.00");
		FormData fd_txSubTotal = new FormData();
		// Text fields start 13 pixels right of their label; IVA, Retencion ISR and Descuento reuse
		// SubTotal's left edge instead of their own label.
		fd_txSubTotal.left = new FormAttachment(lblSubtotal, 13);
		// An offset of -11 from 100% keeps the field 11 pixels in from the composite's right edge;
		// Descuento instead copies SubTotal's right edge.
		fd_txSubTotal.right = new FormAttachment(100, -11);
		txSubTotal.setLayoutData(fd_txSubTotal);
		
		txIva = new Text(this, SWT.BORDER);
		txIva.setEditable(false);
		txIva.setText("0.00");
		
		FormData fd_txIva = new FormData();
		fd_txIva.left = new FormAttachment(txSubTotal, 0, SWT.LEFT);
		fd_txIva.right = new FormAttachment(100, -11);
		txIva.setLayoutData(fd_txIva);
		
		txRetencionIva = new Text(this, SWT.BORDER);
		// IVA has no top attachment: it is pinned 3 pixels above Retencion IVA and takes its
		// preferred height, so it sits between SubTotal and Retencion IVA without being chained to
		// SubTotal.
		fd_txIva.bottom = new FormAttachment(txRetencionIva, -3);
		txRetencionIva.setText("0.00");
		FormData fd_txRetencionIva = new FormData();
		// Retencion IVA sits at a fixed 66 pixels from the top rather than below IVA, and IVA,
		// Retencion ISR and Total are positioned from it, so changing this offset moves all four
		// together.
		fd_txRetencionIva.top = new FormAttachment(0, 66);
		fd_txRetencionIva.right = new FormAttachment(100, -11);
		txRetencionIva.setLayoutData(fd_txRetencionIva);
		
		txRetencionISR = new Text(this, SWT.BORDER);
		
		txRetencionISR.setText("0.00");
		FormData fd_txRetencionISR = new FormData();
		fd_txRetencionISR.left = new FormAttachment(txSubTotal, 0, SWT.LEFT);
		fd_txRetencionISR.right = new FormAttachment(100, -11);
		fd_txRetencionISR.top = new FormAttachment(txRetencionIva, 3);
		txRetencionISR.setLayoutData(fd_txRetencionISR); 
		
		txTotal = new Text(this, SWT.BORDER);
		
		txTotal.setText("0.00");
		txTotal.setEditable(false);
		FormData fd_txTotal = new FormData();
		fd_txTotal.right = new FormAttachment(100, -11);
		fd_txTotal.top = new FormAttachment(txRetencionISR, 3);
		txTotal.setLayoutData(fd_txTotal);
		
		lblIva = new Label(this, SWT.NONE);
		FormData fd_lblIva = new FormData();
		fd_lblIva.top = new FormAttachment(lblSubtotal, 6);
		fd_lblIva.right = new FormAttachment(lblSubtotal, 0, SWT.RIGHT);
		lblIva.setLayoutData(fd_lblIva);
		lblIva.setText("IVA:");
		
		lblRetencionIva = new Label(this, SWT.NONE);
		// Retencion IVA is the only label with a left attachment (3 pixels), and every other label
		// aligns its right edge to it, either directly or through SubTotal.
		fd_lblSubtotal.right = new FormAttachment(lblRetencionIva, 0, SWT.RIGHT);
		fd_txRetencionIva.left = new FormAttachment(lblRetencionIva, 13);
		FormData fd_lblRetencionIva = new FormData();
		fd_lblRetencionIva.top = new FormAttachment(txRetencionIva, 0, SWT.TOP);
		fd_lblRetencionIva.left = new FormAttachment(0, 3);
		lblRetencionIva.setLayoutData(fd_lblRetencionIva);
		lblRetencionIva.setText("Retencion IVA:");
		
		lblRetencionIsr = new Label(this, SWT.NONE);
		FormData fd_lblRetencionIsr = new FormData();
		// Unlike the other labels, this one is placed relative to the Retencion IVA label rather
		// than to its own field.
		fd_lblRetencionIsr.top = new FormAttachment(lblRetencionIva, 12);
		fd_lblRetencionIsr.right = new FormAttachment(lblSubtotal, 0, SWT.RIGHT);
		lblRetencionIsr.setLayoutData(fd_lblRetencionIsr);
		lblRetencionIsr.setText("Retencion ISR:");
		
		lblTotal = new Label(this, SWT.NONE);
		fd_txTotal.left = new FormAttachment(lblTotal, 13);
		FormData fd_lblTotal = new FormData();
		fd_lblTotal.top = new FormAttachment(txTotal, 3, SWT.TOP);
		fd_lblTotal.right = new FormAttachment(lblSubtotal, 0, SWT.RIGHT);
		lblTotal.setLayoutData(fd_lblTotal);
		lblTotal.setText("Total:");
		// Replaces the attachment to lblTotal set just above, so the Total field's left edge
		// follows the Retencion IVA field.
		fd_txTotal.left = new FormAttachment(txRetencionIva, 0, SWT.LEFT);
		

		
		lblDescuento = new Label(this, SWT.NONE);
		lblDescuento.setText("Descuento:");
		FormData fd_label = new FormData();
		fd_label.right = new FormAttachment(lblRetencionIva, 0, SWT.RIGHT);
		lblDescuento.setLayoutData(fd_label);
		
		
		// SubTotal is chained 3 pixels below Descuento, which is attached to the top edge, so
		// Descuento heads the column.
		fd_txSubTotal.top = new FormAttachment(txDescuento, 3);
		fd_label.top = new FormAttachment(txDescuento, 3, SWT.TOP);
		
		txDescuento.setText("0.00");
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(txSubTotal, 0, SWT.LEFT);
		fd_text.top = new FormAttachment(0);
		fd_text.right = new FormAttachment(txSubTotal, 0, SWT.RIGHT);
		txDescuento.setLayoutData(fd_text);
		
		// Tab order runs top to bottom through the six fields and leaves the labels out.
		this.setTabList(new Control[]{txDescuento, txSubTotal,txIva, txRetencionIva, txRetencionISR, txTotal});
		
	}

	/**
	 * Only Label children take the colour; the Text fields keep their own background.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		for (Control ctl : this.getChildren()) {
			if (ctl instanceof Label) {
				ctl.setBackground(c);
			}
		}
	}
	/**
	 * Callers write and read the displayed amounts directly through these widgets; the form itself
	 * does no formatting or arithmetic.
	 */
	public Text getTxSubTotal() {
		return txSubTotal;
	}
	public Text getTxDescuento() {
		return txDescuento;
	}
	public Text getTxIva() {
		return txIva;
	}
	public Text getTxRetencionIva() {
		return txRetencionIva;
	}
	public Text getTxRetencionISR() {
		return txRetencionISR;
	}
	public Text getTxTotal() {
		return txTotal;
	}
	
	/**
	 * Applies the font to the composite and then to each of the twelve children by name, so any
	 * child added later needs its own line here.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		lblDescuento.setFont(font);
		lblIva.setFont(font);
		lblRetencionIsr.setFont(font);
		lblRetencionIva.setFont(font);
		lblSubtotal.setFont(font);
		lblTotal.setFont(font);
		txDescuento.setFont(font);
		txIva.setFont(font);
		txRetencionISR.setFont(font);
		txRetencionIva.setFont(font);
		txSubTotal.setFont(font);
		txTotal.setFont(font);
	}

	

}
