/*
 * Shows a message with an icon and a row of buttons chosen by MessageDialogType, and returns the
 * id of the button pressed. Title, message, image and optional minimum size must be set before
 * open, since createDialogArea reads those fields once. open builds the shell, applies the minimum
 * size and packs it to its content before showing it. Each button is a SafeButtonEx whose data
 * holds its dialog id, and its click listener passes that id through buttonPressed into the return
 * code.
 */
package com.zenvetec.ui.dialogs;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.EventObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageDialog extends Dialog {

	/**
	 * Null means createDialogArea falls back to the system information icon.
	 */
	private Image image = null;
	private String message = "";
	private String title = "";
	private MessageDialogType type = MessageDialogType.OK;
	/**
	 * Null means no minimum is applied to the shell.
	 */
	private Point minimumSize = null;
	
	/**
	 * Each value selects which buttons createButtonsForButtonBar adds.
	 */
	public enum MessageDialogType
	{
		OK,
		OK_CANCEL,
		YES_NO,
		YES_NO_CANCEL
	}
	
	public MessageDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	public MessageDialog(Shell parentShell, MessageDialogType type) {
		super(parentShell);
		this.type = type;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setDialogImage(Image image)
	{
		this.image = image;
	}
	
	/**
	 * Usa una imagen del sistema como imagen del dialogo
	 * @param swtImageConstant
	 */
	public void setDialogImage(int swtImageConstant)
	{
		// Takes the system image from the parent shell's display, or from the default display when
		// there is no parent.
		Display display = (getParentShell() == null)? Display.getDefault() : getParentShell().getDisplay();
		setDialogImage(display.getSystemImage(swtImageConstant));
	}
	
	@Override
	public int open() {
		
		// create runs first so the shell exists before its minimum size and pack are applied;
		// super.open then reuses that shell. pack replaces the size create took from
		// getInitialSize, so the shell fits its content but never shrinks below minimumSize.
		create();
		if(minimumSize != null)
			getShell().setMinimumSize(minimumSize);
		getShell().pack();
		return super.open();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		//Colores
		Color background = Activator.getDefault().getColorRegistry().get("background");
		
		// create a composite with standard margins and spacing
		Composite container = (Composite) super.createDialogArea(parent);
		//Layout del container
		FormLayout formLayout = new FormLayout();
		formLayout.marginBottom = 0;
		formLayout.marginLeft = 10;
		formLayout.marginTop = 10;
		formLayout.marginRight = 10;
			
		container.setLayout(formLayout);
		
		//Set the title
		getShell().setImage(null);
		getShell().setText(title);
		
		
		Label lblMessage = new Label(container, SWT.WRAP);
		lblMessage.setText(message);
		
		Label lblImage = new Label(container,SWT.NONE);
		if(image == null)
			setDialogImage(SWT.ICON_INFORMATION);
		
		lblImage.setImage(image);
		
		FormData formData = null;
		
		//Image
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		lblImage.setLayoutData(formData);
		
		//Message
		formData = new FormData();
		// The message starts 15 pixels right of the icon, aligned with its top, and stretches to
		// the container's right and bottom edges so wrapped text has room.
		formData.left = new FormAttachment(lblImage,15);
		formData.top = new FormAttachment(lblImage, 0, SWT.TOP);
		formData.right = new FormAttachment(100);
		formData.bottom = new FormAttachment(100);
		lblMessage.setLayoutData(formData);
		
		container.pack();
		
		parent.setBackground(background);
		container.setBackground(background);
		lblImage.setBackground(background);
		lblMessage.setBackground(background);

		lblImage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblMessage.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Centres the button bar within the dialog instead of letting it fill the width.
		GridData layoutData = ((GridData)parent.getLayoutData());
		layoutData.horizontalAlignment = SWT.CENTER;
		
		//Color
		Color background = Activator.getDefault().getColorRegistry().get("background");
		
		boolean ok = false;
		boolean cancel = false;
		boolean yes = false;
		boolean no = false;
		
		// Example: YES_NO_CANCEL sets yes, no and cancel, so the row reads Si, No, Cancelar;
		// buttons are always added in the order Aceptar, Si, No, Cancelar.
		switch (type) {
		case OK:
			ok = true;
			break;
		case OK_CANCEL:
			ok = true;
			cancel = true;
			break;
		case YES_NO:
			yes = true;
			no = true;
			break;
		case YES_NO_CANCEL:
			yes = true;
			no = true;
			cancel = true;
			break;
		default:
			break;
		}
		
		if(ok)
		{
			ButtonEx btnOk = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);	
			btnOk.setBackground(background);
		}
		if(yes)
		{
			ButtonEx btnYes =createButtonEx(parent, IDialogConstants.YES_ID, "Si", true);
			btnYes.setBackground(background);
		}
		if(no)
		{
			ButtonEx btnNo = createButtonEx(parent, IDialogConstants.NO_ID, "No", true);
			btnNo.setBackground(background);
		}
		if(cancel)
		{
			ButtonEx btnCancel = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", true);
			btnCancel.setBackground(background);
		}
		
		parent.setBackground(background);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// The base class reacts only to the OK and Cancel ids; setting the return code to the raw
		// id afterwards lets open return YES_ID or NO_ID as well.
		super.buttonPressed(buttonId);
		setReturnCode(buttonId);
		close();
	}
	
	@Override
	protected Point getInitialSize() {
		// create uses this as the starting size, but open packs over it.
		return new Point(379,125);
	}
	
	protected ButtonEx createButtonEx(Composite parent, int id, String label, boolean defaultButton) {
		// increment the number of columns in the button bar
		((GridLayout) parent.getLayout()).numColumns++;
		ButtonEx button = new SafeButtonEx(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		// The id is stored on the button and read back by the listener below, so the same listener
		// code serves every button.
		button.setData(new Integer(id));
		button.addButtonClickListener(new ButtonClickListener() {
			@Override
			public void onClick(EventObject e) {
				buttonPressed((Integer) ((ButtonEx) e.getSource()).getData());			
			}			
		});
		
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(61);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		// Example: if 61 dialog units come to 75 pixels for the current font and the label needs
		// 60, the button is 75 wide; a label needing 90 widens it to 90.
		data.widthHint = Math.max(widthHint, minSize.x);
		button.setLayoutData(data);
		return button;
	}

	public Point getMinimumSize() {
		return minimumSize;
	}

	public void setMinimumSize(Point minimumSize) {
		this.minimumSize = minimumSize;
	}

}
