/*
 * Builds an SWT panel of four captioned text fields (account number, payment conditions, discount
 * reason and a multi-line legends box) laid out with FormLayout. The fields form one right-hand
 * column, and the captions are right-aligned against it. The constructor creates every label
 * before any text field. It then fills in each label's FormData only once the field it attaches to
 * exists, which is why label layout objects are changed after the fields are placed. setBackground
 * and setFont pass the composite's value down to the children, and the four getters hand out the
 * live Text widgets so callers read and fill the values directly.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.UpperCaseVerifyListener;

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

public class InformacionAdicionalFacturaForm extends Composite {

	/** Controles del formulario en edicion. */
	private Text txtNumeroCuentaPago;
	private Text txtCondicionesPago;
	private Text txtMotivoDescuento;
	private Text txtObservaciones;

	/** Etiquetas del formulario. */
	private Label lblNumeroCuentaPago;
    private Label lblCondicionesPago;
    private Label lblMotivoDescuento;
    private Label lblObservaciones;
    
    public InformacionAdicionalFacturaForm(Composite parent, final int style) {
        super(parent, style);
        setLayout(new FormLayout());

        // Each label gets an empty FormData here; its top and right are filled in below, once the
        // matching text field exists to attach to.
        lblMotivoDescuento = new Label(this, SWT.NONE);
        FormData fd_lblLugarExpedicion = new FormData();
        lblMotivoDescuento.setLayoutData(fd_lblLugarExpedicion);
        lblMotivoDescuento.setText("Motivo de descuento:");

        lblNumeroCuentaPago = new Label(this, SWT.NONE);
        FormData fd_lblFormaDePago = new FormData();
        lblNumeroCuentaPago.setLayoutData(fd_lblFormaDePago);
        lblNumeroCuentaPago.setText("N\u00FAmero de cuenta:");

        lblCondicionesPago = new Label(this, SWT.NONE);
        FormData fd_lblMetodoDePago = new FormData();
        lblCondicionesPago.setLayoutData(fd_lblMetodoDePago);
        lblCondicionesPago.setText("Condiciones de pago:");

        lblObservaciones = new Label(this, SWT.NONE);
        FormData fd_lblDivisa = new FormData();
        lblObservaciones.setLayoutData(fd_lblDivisa);
        lblObservaciones.setText("Leyendas:");

        txtNumeroCuentaPago = new Text(this, SWT.BORDER);
        FormData fd_txFormaPago = new FormData();
        // The account-number field is the top row, held 12 px inside the right edge with a
        // preferred width of 150; its left edge is attached further down so it lines up with
        // txtMotivoDescuento.
        fd_txFormaPago.right = new FormAttachment(100, -12);
        fd_txFormaPago.width = 150;
        fd_txFormaPago.top = new FormAttachment(0);
        // Each caption's top is tied to its field's top, so caption and field start on the same
        // row.
        fd_lblFormaDePago.top = new FormAttachment(txtNumeroCuentaPago, 0, SWT.TOP);
        txtNumeroCuentaPago.setLayoutData(fd_txFormaPago);

        txtCondicionesPago = new Text(this, SWT.BORDER);
        FormData fd_txMetodoPago = new FormData();
        fd_txMetodoPago.left = new FormAttachment(txtNumeroCuentaPago, 0, SWT.LEFT);
        fd_txMetodoPago.right = new FormAttachment(100, -12);
        // Each following field sits 3 px below the bottom of the one above, giving the order
        // account number, conditions, discount reason, legends.
        fd_txMetodoPago.top = new FormAttachment(txtNumeroCuentaPago, 3);
        fd_txMetodoPago.width = 150;
        txtCondicionesPago.setLayoutData(fd_txMetodoPago);
        fd_lblMetodoDePago.top = new FormAttachment(txtCondicionesPago, 0, SWT.TOP);

        txtMotivoDescuento = new Text(this, SWT.BORDER);
        FormData fd_txLugarExpedicion = new FormData();
        // The discount-reason field is the only one whose left edge comes from a caption: 13 px
        // right of lblMotivoDescuento. The account-number field copies this left edge and the
        // others copy the account-number field's, so all four share one column.
        fd_txLugarExpedicion.left = new FormAttachment(lblMotivoDescuento, 13, SWT.RIGHT);
        fd_txLugarExpedicion.top = new FormAttachment(txtCondicionesPago, 3);
        fd_txLugarExpedicion.right = new FormAttachment(100, -12);
        fd_txLugarExpedicion.width = 150;
        fd_lblLugarExpedicion.top = new FormAttachment(txtMotivoDescuento, 0, SWT.TOP);
        txtMotivoDescuento.setLayoutData(fd_txLugarExpedicion);
        fd_txFormaPago.left = new FormAttachment(txtMotivoDescuento, 0, SWT.LEFT);

        txtObservaciones = new Text(this, SWT.BORDER | SWT.MULTI);
        FormData fd_cmbDivisa = new FormData();
        fd_cmbDivisa.left = new FormAttachment(txtNumeroCuentaPago, 0, SWT.LEFT);
        fd_cmbDivisa.right = new FormAttachment(100, -12);
        fd_cmbDivisa.top = new FormAttachment(txtMotivoDescuento, 3);
        // Only the legends box is attached to the form's bottom edge, so it grows or shrinks with
        // the panel's height while the other rows keep their natural height.
        fd_cmbDivisa.bottom = new FormAttachment(100);
        fd_lblDivisa.top = new FormAttachment(txtObservaciones, 0, SWT.TOP);
        txtObservaciones.setLayoutData(fd_cmbDivisa);
        
        // Every caption's right edge ends 13 px left of its field, so captions line up against the
        // field column whatever their text length.
        fd_lblMetodoDePago.right = new FormAttachment(txtCondicionesPago, -13, SWT.LEFT);
        fd_lblFormaDePago.right = new FormAttachment(txtNumeroCuentaPago, -13, SWT.LEFT);
        fd_lblDivisa.right = new FormAttachment(txtObservaciones, -13, SWT.LEFT);
        fd_lblLugarExpedicion.right = new FormAttachment(txtMotivoDescuento, -13, SWT.LEFT);
        
        txtNumeroCuentaPago.setToolTipText("Incorporar al menos los cuatro últimos digitos del número de cuenta con la que se realizó el pago.");
        txtCondicionesPago.setToolTipText("Las condiciones comerciales aplicables para el pago del comprobante fiscal digital a través de Internet.");
        txtMotivoDescuento.setToolTipText("Motivo del descuento aplicado.");

        // The same shared listener instance is added to the three single-line fields; the legends
        // box gets none, so its input is not passed through it.
        txtNumeroCuentaPago.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
        txtCondicionesPago.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
        txtMotivoDescuento.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
    }

    
    /**
     * Función que reemplaza la función nativa para cambiar el color de fondo, de esta forma no solo cambiaremos el color de fondo del componente compuesto,
     * cambiaremos el color de fondo de cada etiqueta que existe dentro de este.
     */
    @Override
    public void setBackground(final Color color) {
        super.setBackground(color);

        // Only Label children are recolored, found by scanning getChildren, so a label added later
        // is covered too; the Text fields keep their own background.
        for (final Control ctl : getChildren())
            if (ctl instanceof Label)
                ctl.setBackground(color);
    }


    /**
     * Función que reemplaza la función nativa para cambiar la fuente del texto.
     */
    @Override
    public void setFont(final Font font) {
        // super.setFont changes only the composite itself, so each caption and field is given the
        // font by name; unlike setBackground, a control added later needs its own line here.
        super.setFont(font);
        
        this.lblObservaciones.setFont(font);
        this.lblNumeroCuentaPago.setFont(font);
        this.lblMotivoDescuento.setFont(font);
        this.lblCondicionesPago.setFont(font);
        
        this.txtObservaciones.setFont(font);
        this.txtNumeroCuentaPago.setFont(font);
        this.txtMotivoDescuento.setFont(font);
        this.txtCondicionesPago.setFont(font);
    }

    
    
    /**
     * Getters return the live widgets rather than their text, so values set through them show on
     * screen at once.
     */
    public Text getTxtNumeroCuentaPago() {
        return txtNumeroCuentaPago;
    }

    
    public Text getTxtCondicionesPago() {
        return txtCondicionesPago;
    }

    
    public Text getTxtMotivoDescuento() {
        return txtMotivoDescuento;
    }

    
    public Text getTxtObservaciones() {
        return txtObservaciones;
    }

}
