/*
 * Builds a panel of invoice header inputs on an SWT FormLayout: a right-hand column of text fields
 * and read-only combos, each with a label to its left, plus a non-editable series field that can
 * be shown or hidden. The constructor creates the widgets first and fills in their FormData
 * attachments afterwards, often after setLayoutData has already run. This works because FormLayout
 * reads each control's FormData object when it lays out, not when it is assigned. Callers reach
 * the inputs through the getters, while setBackground and setFont push appearance down to the
 * children.
 */
package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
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

public class FacturaForm extends Composite {
  private Text txFormaPago;
  private Text txMetodoPago;
  private Text txLugarExpedicion;
  private Combo cmbDivisa;
  private Combo cmbTipoDocumento;
  private Text txSerie;
  private Label lblSerie;
  private Label lblLugarExpedicion;
  private Label lblFormaDePago;
  private Label lblMetodoDePago;
  private Label lblDivisa;
  private Label lblTipoDocumento;

  /**
   * Create the composite.
   */
  public FacturaForm(Composite parent, int style) {
    super(parent, style);
    // Rows stack from the top: the payment-form field sits at y=0, and each later input is
    // attached 3 px below the one above it.
    setLayout(new FormLayout());
    
    lblLugarExpedicion = new Label(this, SWT.NONE);
    FormData fd_lblLugarExpedicion = new FormData();
    lblLugarExpedicion.setLayoutData(fd_lblLugarExpedicion);
    lblLugarExpedicion.setText("Lugar de Expedicion:");
    
    lblFormaDePago = new Label(this, SWT.NONE);
    FormData fd_lblFormaDePago = new FormData();
    lblFormaDePago.setLayoutData(fd_lblFormaDePago);
    lblFormaDePago.setText("Forma de Pago:");
    
    lblMetodoDePago = new Label(this, SWT.NONE);
    FormData fd_lblMetodoDePago = new FormData();
    lblMetodoDePago.setLayoutData(fd_lblMetodoDePago);
    lblMetodoDePago.setText("Metodo de Pago:");
    
    lblDivisa = new Label(this, SWT.NONE);
    FormData fd_lblDivisa = new FormData();
    lblDivisa.setLayoutData(fd_lblDivisa);
    lblDivisa.setText("Divisa:");
    
    lblTipoDocumento = new Label(this, SWT.NONE);
    FormData fd_lblTipoDocumento = new FormData();
    lblTipoDocumento.setLayoutData(fd_lblTipoDocumento);
    lblTipoDocumento.setText("Tipo de Documento:");
    
    txFormaPago = new Text(this, SWT.BORDER);
    // This FormData is filled in further down and installed at the setLayoutData call after its
    // right, width and top are set. Its left edge is assigned even later, once txLugarExpedicion
    // exists to anchor it.
    FormData fd_txFormaPago = new FormData();
    
    txSerie = new Text(this, SWT.BORDER);
    FormData fd_txSerie = new FormData();
    txSerie.setLayoutData(fd_txSerie);
    // The series field is display-only, so the user cannot type into it.
    txSerie.setEditable(false);
    
    lblSerie = new Label(this, SWT.NONE);
    lblSerie.setText("Serie:");
    FormData fd_lblSerie = new FormData();
    lblSerie.setLayoutData(fd_lblSerie);
    // Every input's right edge sits 12 px in from the composite's right border, so the column hugs
    // the right side, and the text fields ask for a width of 150.
    fd_txFormaPago.right = new FormAttachment(100, -12);
    fd_txFormaPago.width = 150;
    fd_txFormaPago.top = new FormAttachment(0);
    // Each label's top follows the top of its own input, so the label moves with its row. Its
    // right edge is set further down to 13 px left of that input.
    fd_lblFormaDePago.top = new FormAttachment(txFormaPago, 0, SWT.TOP);
    txFormaPago.setLayoutData(fd_txFormaPago);
    
    txMetodoPago = new Text(this, SWT.BORDER);
    FormData fd_txMetodoPago = new FormData();
    fd_txMetodoPago.left = new FormAttachment(txFormaPago, 0, SWT.LEFT);
    fd_txMetodoPago.right = new FormAttachment(100, -12);
    fd_txMetodoPago.top = new FormAttachment(txFormaPago, 3);
    fd_txMetodoPago.width = 150;
    txMetodoPago.setLayoutData(fd_txMetodoPago);
    fd_lblMetodoDePago.top = new FormAttachment(txMetodoPago, 0, SWT.TOP);
    
    txLugarExpedicion = new Text(this, SWT.BORDER);
    FormData fd_txLugarExpedicion = new FormData();
    // The expedition-place field is the horizontal anchor. Its left edge sits 13 px right of its
    // label, txFormaPago copies that left edge, and the combos copy txFormaPago's.
    fd_txLugarExpedicion.left = new FormAttachment(lblLugarExpedicion, 13, SWT.RIGHT);
    fd_txLugarExpedicion.top = new FormAttachment(txMetodoPago, 3);
    fd_txLugarExpedicion.right = new FormAttachment(100, -12);
    fd_txLugarExpedicion.width = 150;
    fd_lblLugarExpedicion.top = new FormAttachment(txLugarExpedicion, 0, SWT.TOP);
    txLugarExpedicion.setLayoutData(fd_txLugarExpedicion);
    // This change reaches the layout even though setLayoutData was called earlier, because the
    // control holds this same FormData object.
    fd_txFormaPago.left = new FormAttachment(txLugarExpedicion, 0, SWT.LEFT);
    
    // READ_ONLY lets the user pick only from the combo's items, not type free text.
    cmbDivisa = new Combo(this, SWT.READ_ONLY);
    FormData fd_combo_1 = new FormData();
    fd_combo_1.left = new FormAttachment(txFormaPago, 0, SWT.LEFT);
    fd_combo_1.right = new FormAttachment(100, -12);
    fd_combo_1.top = new FormAttachment(txLugarExpedicion, 3);
    fd_lblDivisa.top = new FormAttachment(cmbDivisa, 0, SWT.TOP);
    cmbDivisa.setLayoutData(fd_combo_1);
    
    cmbTipoDocumento = new Combo(this, SWT.READ_ONLY);
    FormData fd_combo = new FormData();
    fd_combo.left = new FormAttachment(txFormaPago, 0, SWT.LEFT);
    fd_combo.right = new FormAttachment(100, -12);
    fd_combo.top = new FormAttachment(cmbDivisa, 3);
    fd_lblTipoDocumento.top = new FormAttachment(cmbTipoDocumento, 0, SWT.TOP);
    cmbTipoDocumento.setLayoutData(fd_combo);
    fd_lblMetodoDePago.right = new FormAttachment(txMetodoPago, -13, SWT.LEFT);
    fd_lblFormaDePago.right = new FormAttachment(txFormaPago, -13, SWT.LEFT);
    fd_lblDivisa.right = new FormAttachment(cmbDivisa, -13, SWT.LEFT);
    fd_lblTipoDocumento.right = new FormAttachment(cmbTipoDocumento, -13, SWT.LEFT);
    fd_lblLugarExpedicion.right = new FormAttachment(txLugarExpedicion, -13, SWT.LEFT);
    // The series label sits 10 px below the document-type label and shares its right edge. The
    // series field takes its top from that label and its horizontal span from the document-type
    // combo, extended one pixel further right.
    fd_lblSerie.right = new FormAttachment(lblTipoDocumento, 0, SWT.RIGHT);
    fd_lblSerie.top = new FormAttachment(lblTipoDocumento, 10);
    fd_txSerie.top = new FormAttachment(lblSerie, 0, SWT.TOP);
    fd_txSerie.left = new FormAttachment(cmbTipoDocumento, 0, SWT.LEFT);
    fd_txSerie.right = new FormAttachment(cmbTipoDocumento, 1, SWT.RIGHT);
  }
  
  @Override
  public void setBackground(Color c) {
    super.setBackground(c);
    // Only Label children take the new color; text fields and combos keep their own background.
    for (Control ctl : getChildren()) {
      if (ctl instanceof Label)
        ctl.setBackground(c);
    }
  }

  /**
   * @return the txFormaPago
   */
  public Text getTxFormaPago() {
    return txFormaPago;
  }

  /**
   * @return the txMetodoPago
   */
  public Text getTxMetodoPago() {
    return txMetodoPago;
  }

  /**
   * @return the txLugarExpedicion
   */
  public Text getTxLugarExpedicion() {
    return txLugarExpedicion;
  }

  /**
   * @return the cmbDivisa
   */
  public Combo getCmbDivisa() {
    return cmbDivisa;
  }

  /**
   * @return the cmbTipoDocumento
   */
  public Combo getCmbTipoDocumento() {
    return cmbTipoDocumento;
  }
  
  public Text getTxSerie(){
    return txSerie;
  }
  
  public void setSerieVisibility(boolean visible){
    // Label and field are toggled together, so isSerieVisible, which reads only the field,
    // describes both.
    txSerie.setVisible(visible);
    lblSerie.setVisible(visible);
  }
  
  public boolean isSerieVisible(){
    return txSerie.getVisible();
  }
  
  @Override
  public void setFont(Font font) {
    // Each label, text and combo receives the font directly so that all of them match the
    // composite.
    super.setFont(font);
    lblDivisa.setFont(font);
    lblFormaDePago.setFont(font);
    lblLugarExpedicion.setFont(font);
    lblMetodoDePago.setFont(font);
    lblSerie.setFont(font);
    lblTipoDocumento.setFont(font);
    cmbDivisa.setFont(font);
    cmbTipoDocumento.setFont(font);
    txFormaPago.setFont(font);
    txLugarExpedicion.setFont(font);
    txMetodoPago.setFont(font);
    txSerie.setFont(font);
  }
}
