/*
 * Title-area dialog base that sends OK and Cancel through a DialogoController and closes only when
 * its buttonPressed returns true. Subclasses build their button bars with createButtonEx, which
 * stores SafeButtonEx buttons by id and routes their clicks into JFace's buttonPressed dispatch.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.EventObject;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Controla el bloqueo de controles para prevenir operaciones incorrectas.
 */
public class Dialogo extends TitleAreaDialog {
    
    /**
     * Controlador de mis controles.
     */
    protected DialogoController<? extends Dialogo> controller;

  
    public Dialogo(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Buttons made by createButtonEx, keyed by dialog id; getButtonEx returns null for an id that
	 * was never created.
	 */
	protected HashMap<Integer, ButtonEx> buttons = new HashMap<Integer, ButtonEx>();
    
    
    /**
     * Ajusta el tamaño al inicial.
     */
    @Override
    public void create() {
        // The shell exists only after super.create, so the font and minimum size have to be
        // applied afterwards.
        super.create();
        getShell().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
        getShell().setMinimumSize(getInitialSize());
    }

   /**
    * Ante una operación de entrada.
    */
   @Override
   protected void okPressed() {
       // The controller is dereferenced here, so setController must be called before OK is
       // pressed; a false result keeps the dialog open.
       if (controller.buttonPressed(IDialogConstants.OK_ID)) {
           super.okPressed();
       }
   }
   
   /**
    * Ante una operación de Cancelar
    */
   @Override
   protected void cancelPressed() {
       if (controller.buttonPressed(IDialogConstants.CANCEL_ID)) {
           super.cancelPressed();
       }
   }
   
    public DialogoController<? extends Dialogo> getController() {
        return controller;
    }

    public void setController(DialogoController<? extends Dialogo> controller) {
        this.controller = controller;
    }
    
    protected ButtonEx createButtonEx(Composite parent, int id, String label, boolean defaultButton) {
        ((GridLayout) parent.getLayout()).numColumns++;
        ButtonEx button = new SafeButtonEx(parent, SWT.PUSH);
        button.setText(label);
        
        button.setFont(JFaceResources.getDialogFont());
        // The id is stored on the widget so that the click listener can read it back from the
        // event source.
        button.setData(new Integer(id));
        button.addButtonClickListener(new ButtonClickListener() {
            
            @Override
            public void onClick(EventObject event) {
                // Dialog.buttonPressed sends OK_ID to okPressed and CANCEL_ID to cancelPressed, so
                // the controller check also applies to these buttons.
                Dialogo.this.buttonPressed((Integer) ((ButtonEx)event.getSource()).getData());
            }
        });
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        // The width is the larger of the standard button width and the text's preferred width;
        // with 75 and 90 pixels the button gets 90.
        data.widthHint = Math.max(widthHint, minSize.x);
        button.setLayoutData(data);
        buttons.put(id, button);
        return button;
    }
    
    protected ButtonEx getButtonEx(Integer id) {
        return buttons.get(id);
    }

 
}
