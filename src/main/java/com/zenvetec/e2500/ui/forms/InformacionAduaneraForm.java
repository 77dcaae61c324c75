package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Customs data panel with pedimento, date and customs office, laid out through FormConstants.
 */
public class InformacionAduaneraForm extends Composite {

    /** Controles del formulario en edicion. */
    private Text txtPedimento;
    private DateTime dtFecha;
    private Text txtAduana;

    /** Etiquetas del formulario. */
    private Label lblPedimento;
    private Label lblFecha;
    private Label lblAduana;
    
    public InformacionAduaneraForm(Composite parent, final int style) {
        super(parent, style);
        
        FormLayout layout = new FormLayout();
        
        setLayout(layout);

        lblPedimento = new Label(this, SWT.NONE);
        lblFecha = new Label(this, SWT.NONE);
        lblAduana = new Label(this, SWT.NONE);

        lblPedimento.setText("Pedimento:");
        lblFecha.setText("Fecha:");
        lblAduana.setText("Aduana:");

        txtPedimento = new Text(this, SWT.BORDER);
        dtFecha = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        txtAduana = new Text(this, SWT.BORDER);
        
        // Labels and controls are paired by position, so both arrays must list the fields in the
        // same order.
        FormConstants.setFormDataForm(65, 4, new Label[]{lblPedimento, lblFecha, lblAduana}, new Control[]{txtPedimento, dtFecha, txtAduana});
        
        // The cast assumes the call above gave dtFecha a FormData. Clearing its right attachment
        // lets the date picker keep its natural width instead of being stretched.
        FormData fd_dtFecha = (FormData) dtFecha.getLayoutData();
        fd_dtFecha.right = null;
    }
    
    
    /**
     * Función que reemplaza la función nativa para cambiar el color de fondo, de esta forma no solo cambiaremos el color de fondo del componente compuesto,
     * cambiaremos el color de fondo de cada etiqueta que existe dentro de este.
     */
    @Override
    public void setBackground(final Color color) {
        // Only the labels take the colour; the date picker and text fields keep their own.
        super.setBackground(color);
        this.lblAduana.setBackground(color);
        this.lblFecha.setBackground(color);
        this.lblPedimento.setBackground(color);
    }


    public Text getTxtPedimento() {
        return txtPedimento;
    }

    
    public DateTime getDtFecha() {
        return dtFecha;
    }

    
    public Text getTxtAduana() {
        return txtAduana;
    }
    
    
    /**
     * Función que reemplaza la función nativa para cambiar la fuente del texto.
     */
    @Override
    public void setFont(final Font font) {
        super.setFont(font);

        this.lblAduana.setFont(font);
        this.lblFecha.setFont(font);
        this.lblPedimento.setFont(font);

        dtFecha.setFont(font);
        this.txtAduana.setFont(font);
        this.txtPedimento.setFont(font);
    }

}
