/*
 * Non-blocking dialog that stacks task error entries vertically inside a scrollable container.
 * createDialogArea builds the ScrolledComposite and its FormLayout content, and it must run before
 * addE2500TaskComposite or sizeToFit, which both use those fields. Each new entry is attached
 * below lastControl. Between consecutive entries a disabled, bordered Sash is inserted as a
 * separator. sizeToFit re-lays out the container and updates the scroll minimum so new entries can
 * be scrolled into view.
 */
package com.zenvetec.e2500.task;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.dialogs.Dialogo;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;

public class E2500TaskErrorDialogo extends Dialogo {

	/**
	 * The bottom-most child so far, used as the top attachment for the next one; null until the
	 * first entry is added.
	 */
	private Control lastControl = null;
	private Composite mainContainer = null;
	private ScrolledComposite scrolledComposite = null;
	
	public E2500TaskErrorDialogo(Shell parent) {
		super(parent);
		
		setHelpAvailable(true);
		// Makes open return immediately, so the caller keeps running while errors are added.
		setBlockOnOpen(false);
	}
	
	public void addE2500TaskComposite(Image image, String title, String shortDescription, String extraDescription) {
		
		FormData formData = null;
		Sash sash = null;
		if (lastControl != null) {
			sash = new Sash(mainContainer, SWT.BORDER);
			sash.setBackground(Activator.getDefault().getColorRegistry().get("background"));
			// Disabled so the sash serves only as a dividing line and cannot be dragged.
			sash.setEnabled(false);
			formData = new FormData();
			formData.left = new FormAttachment(0);
			formData.right = new FormAttachment(100);
			formData.top = new FormAttachment(lastControl);
			sash.setLayoutData(formData);
			lastControl = sash;
		}
		
		formData = new FormData();
		E2500TaskErrorComposite composite = new E2500TaskErrorComposite(mainContainer, SWT.NONE, image, title, shortDescription, extraDescription);
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.right = new FormAttachment(100);
		// For the first entry lastControl is still null; for later entries it is the separator
		// sash just created.
		formData.top = new FormAttachment(lastControl);
		composite.setLayoutData(formData);
		lastControl = composite;
		composite.setBackground(Activator.getDefault().getColorRegistry().get("background"));
	}
	
	public void sizeToFit() {
		mainContainer.layout();
		// Content is measured at 600 − 30 = 570 px wide, so wrapped labels get their height at
		// that width. The minimum size lets the ScrolledComposite show scroll bars once the
		// stacked entries exceed the visible area.
		scrolledComposite.setMinSize(mainContainer.computeSize(getInitialSize().x - 30, SWT.DEFAULT, true));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setMessage("Revise los errores que ocurrieron al procesar las siguientes tareas.");
		setTitle("Errores en las tareas");
		setTitleImage(Activator.getDefault().getImageRegistry().get("FacturaConfigAction"));
		getShell().setText("Errores en las tareas");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("FacturaConfigAction"));
		
		Composite area = (Composite) super.createDialogArea(parent);
		
		scrolledComposite = new ScrolledComposite(area, SWT.VERTICAL | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		Composite composite = new Composite (scrolledComposite, SWT.NONE);
		composite.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		mainContainer = composite;
		composite.setLayout(new FormLayout());
		scrolledComposite.setContent (composite);
		// Called once on the empty container so the scroll minimum is set before any entry
		// arrives.
		sizeToFit();
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		// Only a cancel-id button labelled "Cerrar" is added, so closing is the sole action.
		createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cerrar", true);
	};

	@Override
	protected Control createHelpControl(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		Control helpControl = super.createHelpControl(parent);
		// The help control is created because help is enabled in the constructor, then hidden so
		// it takes no visible space.
		helpControl.setVisible(false);
		return helpControl;
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(600, 433);
	}
	
	@Override
	public boolean close() {
		return super.close();
	}
	
}
