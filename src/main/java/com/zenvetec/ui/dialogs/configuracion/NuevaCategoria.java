/*
 * Dialog that asks for a name and a color for a new category. On OK it builds an active Category
 * and passes it to the CategorizarController given at construction. JFace calls createDialogArea
 * and the button-bar methods while the dialog opens, and okPressed later reads the widgets they
 * created, so it only works on an opened dialog.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.configuracion.CategorizarController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.ui.widgets.ColorCombo;
import com.zenvetec.ui.widgets.ColorComboItemsArray;

import dominio.Category;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NuevaCategoria extends Dialog {
	private Text text;
	/**
	 * Receives the finished Category. It is used only in okPressed.
	 */
	CategorizarController parentcontroller;
	ColorCombo combo;

	public NuevaCategoria(Shell parentShell, CategorizarController parentController) {
		super(parentShell);
		this.parentcontroller = parentController;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		getShell().setText("Nueva Categoría");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("CategorizarAction"));
		// The container gets a FormLayout, so every child below must be given FormData or it
		// collapses to the top-left corner.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		Label lblNombre = new Label(container, SWT.NONE);
		FormData fd_lblNombre = new FormData();
		fd_lblNombre.top = new FormAttachment(0, 10);
		fd_lblNombre.left = new FormAttachment(0, 10);
		lblNombre.setLayoutData(fd_lblNombre);
		lblNombre.setText("Nombre:");

		Label lblColor = new Label(container, SWT.NONE);
		FormData fd_lblColor = new FormData();
		// Right-aligns the Color label with the Nombre label so both labels end at the same x. Its
		// top is set later, once the combo exists.
		fd_lblColor.right = new FormAttachment(lblNombre, 0, SWT.RIGHT);
		lblColor.setLayoutData(fd_lblColor);
		lblColor.setText("Color:");

		text = new Text(container, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(0, 10);
		fd_text.left = new FormAttachment(lblNombre, 6);
		// The name field runs from 6 px after its label to 10 px short of the container's right
		// edge.
		fd_text.right = new FormAttachment(100, -10);
		text.setLayoutData(fd_text);

		combo = new ColorCombo(container, SWT.NONE);
		// The Color label's top follows the combo's top plus 3 px, and this attachment can only be
		// built after the combo is created.
		fd_lblColor.top = new FormAttachment(combo, 3, SWT.TOP);
		FormData fd_combo = new FormData();
		// The combo uses a fixed 57 px left offset rather than an attachment to the label, sits 6
		// px under the name field and is 19 px high.
		fd_combo.left = new FormAttachment(0, 57);
		fd_combo.top = new FormAttachment(text, 6);
		fd_combo.height = 19;
		combo.setLayoutData(fd_combo);
		text.addVerifyListener(UpperCaseVerifyListener.INSTANCE);

		Color color = (Activator.getDefault().getColorRegistry().get("background"));
		container.setBackground(color);
		lblColor.setBackground(color);
		lblNombre.setBackground(color);

		
		combo.setFont((Activator.getDefault().getFontRegistry().get("defaultFont")));
		lblColor.setFont((Activator.getDefault().getFontRegistry().get("defaultFont")));
		lblNombre.setFont((Activator.getDefault().getFontRegistry().get("defaultFont")));
		text.setFont((Activator.getDefault().getFontRegistry().get("defaultFont")));

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {

		Button button = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		Button button2 = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		Color color = (Activator.getDefault().getColorRegistry().get("background"));
		// Here parent is the button-bar composite built by createButtonBar, so painting it and
		// both buttons keeps the bar one color.
		parent.setBackground(color);
		button.setBackground(color);
		button2.setBackground(color);
	}

	@Override
	protected Control createButtonBar(Composite parent) {

		Color color = (Activator.getDefault().getColorRegistry().get("background"));
		// The outer composite is painted before super builds the bar inside it.
		parent.setBackground(color);
		return super.createButtonBar(parent);
	}

	@Override
	protected void okPressed() {

		Category tag = new Category();
		tag.setActive(true);
		if (combo.getSelectedItem() != null) {
			// The stored color is the index of the selected item's image in the
			// ColorComboItemsArray singleton. With nothing chosen it falls back to -1.
			tag.setColor(ColorComboItemsArray.getInstance().getColorIndex(combo.getSelectedItem().image));
		} else {
			tag.setColor(-1);
		}
		// The name is stored exactly as typed, which can be an empty string.
		tag.setName(text.getText());
		// The category is handed over before super.okPressed sets the OK return code and closes
		// the dialog, which disposes the widgets.
		this.parentcontroller.agregarCategoria(tag);

		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	protected Point getInitialSize() {
		// Fixed size of 350 by 138 pixels, whatever the content's preferred size.
		return new Point(350, 138);
	}
}
