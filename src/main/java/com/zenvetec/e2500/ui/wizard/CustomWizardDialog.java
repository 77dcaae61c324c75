/*
 * Wizard dialog that paints its areas with the shared background color, relabels the standard
 * buttons in Spanish, and hides the help control. When moving from a CertificadosWizzard page to
 * an EmisorWizzard page, its page-changing listener copies the name and RFC from the certificate
 * into the issuer page. It fills only fields that are still empty, so values typed on the issuer
 * page survive moving back and forth.
 */
package com.zenvetec.e2500.ui.wizard;

import com.zenvetec.e2500.ui.Activator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomWizardDialog extends WizardDialog {

	public CustomWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell,newWizard);
		// Marking help available makes the base class create a help control, which
		// createHelpControl then hides.
		setHelpAvailable(true);
		// Without SWT.RESIZE or SWT.MAX the user cannot resize or maximize the dialog; only the
		// title and close button are present.
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		addPageChangingListener(new IPageChangingListener() {
			public void handlePageChanging(PageChangingEvent event) {
				Object current = event.getCurrentPage();
				Object target = event.getTargetPage();
				// Prellenar los datos del emisor con los del certificado
				if(current instanceof CertificadosWizzard &&
						target instanceof EmisorWizzard ) {
					CertificadosWizzard certificados = (CertificadosWizzard)current;
					EmisorWizzard emisor = (EmisorWizzard)target;
					String nombre = certificados.getNombre();
					String rfc = certificados.getRFC();
					// Equality with the empty string means each field is filled only while blank.
					// For example, an RFC edited on the issuer page is not overwritten when the
					// user returns to it.
					if(emisor.getNombre().equals(""))
						emisor.setNombre(nombre);
					if(emisor.getRFC().equals(""))
						emisor.setRFC(rfc);
				}
			}
		});
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The base call creates the buttons; getButton looks them up by ID after that, so the
		// relabeling must follow it.
		super.createButtonsForButtonBar(parent);
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Button button = getButton(IDialogConstants.FINISH_ID);
		button.setText("Finalizar");
		button = getButton(IDialogConstants.NEXT_ID);
		button.setText("Siguiente >");
		button = getButton(IDialogConstants.BACK_ID);
		button.setText("< Anterior");
		button = getButton(IDialogConstants.CANCEL_ID);
		button.setText("Cerrar");
		
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		return super.createButtonBar(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Control control = super.createDialogArea(parent);
		control.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		return control;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Control control = super.createHelpControl(parent);
		// The control is still created, so the base layout keeps its slot, but it is never shown.
		control.setVisible(false);
		return control;
	} 
	
	@Override
	protected void nextPressed() {
		super.nextPressed();
	}
	
	@Override
	public void updateSize() {
		// These overrides only print a trace line to standard output and then delegate, leaving
		// the base behavior unchanged.
		System.out.println("update size");
		super.updateSize();
	}
	

	@Override
	protected void updateSize(IWizardPage currentPage) {
		System.out.println("update size with args");
		super.updateSize(currentPage);
	}
	
	@Override
	protected void finishPressed() {
		System.out.println("Finish pressed");
		super.finishPressed();
	}

}
