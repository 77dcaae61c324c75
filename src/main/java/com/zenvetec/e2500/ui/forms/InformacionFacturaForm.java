/*
 * Shows the read-only details of an issued invoice in an SWT FormLayout panel: UUID, document
 * type, SAT and issuer certificate numbers, certification and issue dates, and status. It also has
 * an editable multi-line legends box. The UUID row is laid out by hand with a copy button at its
 * right end, and the remaining rows are handed to FormConstants.setFormDataForm with the UUID
 * caption as anchor. A Clipboard created in the constructor is shared by the copy button's
 * listener and released by a dispose listener, so it lives as long as the panel. Focus traversal
 * is limited to the copy button and the legends box, and setBackground and setFont pass values to
 * the children one by one.
 */
package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class InformacionFacturaForm extends Composite {

    /** Controles del formulario en edicion. */
    private Text txtUUID;
    private Text txtTipoDocumento;
    private Text txtCertificadoSAT;
    private Text txtCertificadoEmisor;
    private Text txtFechaCertificacion;
    private Text txtFechaEmision;
    private Text txtObservaciones;
    private Text txtEstado;

    /** Etiquetas del formulario. */
    private Label lblUUID;
    private Label lblTipoDocumento;
    private Label lblCertificadosSAT;
    private Label lblCertificadoEmisor;
    private Label lblFechaCertificacion;
    private Label lblFechaEmision;
    private Label lblObservaciones;
    private Label lblEstado;

    /** Botones del formulario. */
    private Button buttonCopiarUUID;

    
    /** Posición donde se situa el lado derecho de las etiquetas. */
    public static final int LABEL_RIGHT_POSITION = 115;
    
    public InformacionFacturaForm(Composite parent, final int style) {
        super(parent, style);
        setLayout(new FormLayout());

        txtUUID = new Text(this, SWT.BORDER);
        buttonCopiarUUID = new Button(this, SWT.NONE);
        txtTipoDocumento = new Text(this, SWT.BORDER);
        txtCertificadoSAT = new Text(this, SWT.BORDER);
        txtCertificadoEmisor = new Text(this, SWT.BORDER);
        txtFechaCertificacion = new Text(this, SWT.BORDER);
        txtFechaEmision = new Text(this, SWT.BORDER);
        txtObservaciones = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        txtEstado = new Text(this, SWT.BORDER);
        // The UUID starts empty, so pressing Copiar before a value is loaded takes the empty-text
        // branch and clears the clipboard.
        txtUUID.setText("");

        lblUUID = new Label(this, SWT.NONE);
        lblTipoDocumento = new Label(this, SWT.NONE);
        lblCertificadosSAT = new Label(this, SWT.NONE);
        lblCertificadoEmisor = new Label(this, SWT.NONE);
        lblFechaCertificacion = new Label(this, SWT.NONE);
        lblFechaEmision = new Label(this, SWT.NONE);
        lblObservaciones = new Label(this, SWT.NONE);
        lblEstado = new Label(this, SWT.NONE);
        lblUUID.setText("UUID:");
        lblTipoDocumento.setText("Tipo de Documento:");
        lblCertificadosSAT.setText("No. Certificado SAT:");
        lblCertificadoEmisor.setText("No. Certificado Emisor:");
        lblFechaCertificacion.setText("Fecha Certificaci\u00F3n:");
        lblFechaEmision.setText("Fecha Emisi\u00F3n:");
        lblObservaciones.setText("Leyendas:");
        buttonCopiarUUID.setText("Copiar");
        lblEstado.setText("Estado:");

        // Acción al selecionar el botón que envía la información al portapapeles.
        final Clipboard clipboard = new Clipboard(getDisplay());

        buttonCopiarUUID.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The UUID is read at click time, not at construction, so the button copies
                // whatever value the caller has filled in since.
                final String stringToCopy = txtUUID.getText();

                // A non-empty UUID goes to the clipboard as plain text; null or "" takes the else
                // branch.
                if (stringToCopy != null && !stringToCopy.equals(""))
                    clipboard.setContents(new Object[] {stringToCopy}, new Transfer[] {TextTransfer.getInstance()});
                else {
                    // TextTransfer rejects an empty string, so a one-character placeholder is set
                    // and cleared at once, leaving the clipboard empty instead of holding whatever
                    // was copied before.
                    clipboard.setContents(new Object[] {"."}, new Transfer[] {TextTransfer.getInstance()});
                    clipboard.clearContents();
                }
            }
        });

        // Acción al cerrar el formulario que libera el recurso de portaples.
        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(final DisposeEvent e) {
                // The Clipboard holds a native resource created by this panel and is released only
                // here, when the panel itself is disposed.
                clipboard.dispose();
            }
        });

        // Configuración de las ayudas de acciones.
        buttonCopiarUUID.setToolTipText("Copia el UUID al Portapapeles.");
        
        // In a multi-line Text, Tab and Shift+Tab normally insert a tab character; setting doit to
        // true turns them back into focus moves, so keyboard users can leave the legends box.
        txtObservaciones.addTraverseListener(new TraverseListener() {
            
            @SuppressWarnings("incomplete-switch")
            @Override
            public void keyTraversed(final TraverseEvent e) {
                // Other traversal kinds, such as Return or the arrow keys, are left as SWT set
                // them, hence the switch covers only the two tab cases.
                switch (e.detail) {
                case SWT.TRAVERSE_TAB_NEXT:
                case SWT.TRAVERSE_TAB_PREVIOUS:
                    e.doit = true;
                    break;
                }
            }
        });

        FormData formData = null;

        /** Distribución especial de los controles. */
        formData = new FormData();
        // The UUID caption is placed by hand, with its right edge 115 px from the form's left and
        // its top 4 px down; it is then passed to the helper below as the anchor for the other
        // rows.
        formData.right = new FormAttachment(0, LABEL_RIGHT_POSITION);
        formData.top = new FormAttachment(0, 4);
        lblUUID.setLayoutData(formData);

        formData = new FormData();
        // The UUID field starts 13 px right of its caption and stops 2 px left of the button, so
        // it takes all spare width. Its top is 2 px above the caption's top; for example, a
        // caption at 4 puts the field at 2.
        formData.left = new FormAttachment(lblUUID, 13);
        formData.right = new FormAttachment(buttonCopiarUUID, -2);
        formData.top = new FormAttachment(lblUUID, -2, SWT.TOP);
        txtUUID.setLayoutData(formData);

        formData = new FormData();
        // The button sits against the right edge with its bottom 2 px below the field's bottom.
        // With no width set it takes its preferred size, which decides where the UUID field ends.
        formData.right = new FormAttachment(100);
        formData.bottom = new FormAttachment(txtUUID, 2, SWT.BOTTOM);
        buttonCopiarUUID.setLayoutData(formData);

        /** Distribución estandar de controles */
        FormConstants.setFormDataForm(lblUUID, new Label[]{lblTipoDocumento, lblCertificadosSAT, lblCertificadoEmisor, lblFechaCertificacion, lblFechaEmision, lblEstado, lblObservaciones}, new Control[]{txtTipoDocumento, txtCertificadoSAT, txtCertificadoEmisor, txtFechaCertificacion, txtFechaEmision, txtEstado, txtObservaciones});

        // The cast relies on the helper having given txtObservaciones a FormData. Only the bottom
        // is changed, attaching it to the form's bottom edge so the legends box fills the
        // remaining height.
        formData = (FormData) txtObservaciones.getLayoutData();
        formData.bottom = new FormAttachment(100);

        // Establece como de sololectura 
        txtCertificadoEmisor.setEditable(false);
        // Every field except the legends box is read-only to the user; setEditable(false) blocks
        // typing, not setText, so callers still fill these through the getters.
        txtCertificadoSAT.setEditable(false);
        txtFechaCertificacion.setEditable(false);
        txtFechaEmision.setEditable(false);
        txtTipoDocumento.setEditable(false);
        txtUUID.setEditable(false);
        txtEstado.setEditable(false);

        // The tab list holds only the copy button and the legends box, so Tab skips the read-only
        // fields and moves between these two controls.
        setTabList(new Control[]{buttonCopiarUUID, txtObservaciones});
    }


    /**
     * Función que reemplaza la función nativa para cambiar el color de fondo, de esta forma no solo cambiaremos el color de fondo del componente compuesto,
     * cambiaremos el color de fondo de las etiquetas y el botón que existen dentro de este.
     */
    @Override
    public void setBackground(final Color color) {
        super.setBackground(color);

        // The copy button is recolored along with the captions, while the Text fields keep their
        // own backgrounds.
        this.lblUUID.setBackground(color);
        this.lblTipoDocumento.setBackground(color);
        this.lblCertificadosSAT.setBackground(color);
        this.lblCertificadoEmisor.setBackground(color);
        this.lblFechaCertificacion.setBackground(color);
        this.lblFechaEmision.setBackground(color);
        this.lblObservaciones.setBackground(color);
        this.buttonCopiarUUID.setBackground(color);
        this.lblEstado.setBackground(color);
    }


    /**
     * Getters return the live widgets, which is how callers load invoice values into the read-only
     * fields and read the legends back.
     */
    public Text getTxtUUID() {
        return txtUUID;
    }


    public Text getTxtTipoDocumento() {
        return txtTipoDocumento;
    }


    public Text getTxtCertificadoSAT() {
        return txtCertificadoSAT;
    }


    public Text getTxtCertificadoEmisor() {
        return txtCertificadoEmisor;
    }


    public Text getTxtFechaCertificacion() {
        return txtFechaCertificacion;
    }


    public Text getTxtFechaEmision() {
        return txtFechaEmision;
    }


    public Text getTxtObservaciones() {
        return txtObservaciones;
    }
    
    public Text getTxtEstado() {
        return txtEstado;
    }


    /**
     * Función que reemplaza la función nativa para cambiar la fuente del texto.
     */
    @Override
    public void setFont(final Font font) {
        // super.setFont changes only the composite, so the font is set on the button, every
        // caption and every field by name; a new control needs its own line here.
        super.setFont(font);

        this.buttonCopiarUUID.setFont(font);
        this.lblCertificadoEmisor.setFont(font);
        this.lblCertificadosSAT.setFont(font);
        this.lblEstado.setFont(font);
        this.lblFechaCertificacion.setFont(font);
        this.lblFechaEmision.setFont(font);
        this.lblObservaciones.setFont(font);
        this.lblTipoDocumento.setFont(font);
        this.lblUUID.setFont(font);

        this.txtCertificadoEmisor.setFont(font);
        this.txtCertificadoSAT.setFont(font);
        this.txtEstado.setFont(font);
        this.txtFechaCertificacion.setFont(font);
        this.txtFechaEmision.setFont(font);
        this.txtObservaciones.setFont(font);
        this.txtTipoDocumento.setFont(font);
        this.txtUUID.setFont(font);
    }

}
