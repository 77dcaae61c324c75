/*
 * Shows a small title-area dialog with one read-only combo for choosing an issuer and a single
 * Aceptar button. The combo starts empty, and callers fill and read it through getEmisores once
 * the dialog has been created. Pressing Aceptar goes through Dialogo, whose controller decides
 * whether the dialog closes.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChooseIssuerDialog extends Dialogo {
    
    private Combo emisores;
    
    public ChooseIssuerDialog(Shell parentShell) {
        super(parentShell);
        // Makes JFace build the help control, which createHelpControl then hides; without this
        // flag that override is never called.
        setHelpAvailable(true);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
        Composite area = (Composite) super.createDialogArea(parent);
        setTitleImage(Activator.getDefault().getImageRegistry().get("clienteHeader"));
        
        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        FormLayout formLayout = new FormLayout();        
        // FormLayout reads its margin fields at layout time, so setting them after setLayout still
        // takes effect.
        container.setLayout(formLayout);
        formLayout.marginBottom = 10;
        formLayout.marginTop = 10;
        formLayout.marginLeft = 30;
        formLayout.marginRight = 10;
        
        
        getShell().setText("Selecci\u00f3n de Emisor");
        setTitle("Selecci\u00f3n de Emisor");
        setMessage("Seleccione el emisor para entrar al sistema");       
        
        Label lblEmisor = new Label(container, SWT.NONE);
        lblEmisor.setText("Emisor:");
        // READ_ONLY lets the user pick only an existing item and not type one.
        emisores = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
        FormConstants.setFormDataForm(new Label[]{lblEmisor}, new Control[]{emisores});

        
        
        lblEmisor.setBackground(backgroundColor);
        container.setBackground(backgroundColor);
        
        Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
        lblEmisor.setFont(font);
        // The combo uses the defaultFont12 registry entry, while the label keeps defaultFont.
        font = Activator.getDefault().getFontRegistry().get("defaultFont12");        
        emisores.setFont(font);
        
      
        return area;
    }
    
    @Override
    protected Control createHelpControl(Composite parent) {
        Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
        Control control = super.createHelpControl(parent);
        // The control is still created and returned, so it keeps its place in the button bar's
        // layout while staying invisible.
        control.setVisible(false);
        parent.setBackground(backgroundColor);
        control.setBackground(backgroundColor);
        return control;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        Color backgroundColor = Activator.getDefault().getColorRegistry().get("background");
        // Only an OK button is created, so the dialog has no Cancel button; the press is handled
        // by Dialogo.okPressed.
        ButtonEx btnOk = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);

        btnOk.setBackground(backgroundColor);
        parent.setBackground(backgroundColor);
    }
    
    @Override
    protected Point getInitialSize() {
        // Dialogo.create also uses this as the shell's minimum size.
        return new Point(600, 150);
    }

    public Combo getEmisores() {
        return emisores;
    }

    /**
     * Replaces only the field; the combo already in the dialog stays on screen but is no longer
     * returned by getEmisores.
     */
    public void setEmisores(Combo emisores) {
        this.emisores = emisores;
    }
}
