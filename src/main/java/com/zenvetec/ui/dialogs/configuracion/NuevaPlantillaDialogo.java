/*
 * Collects a format name and the path of a template file. The path field is read-only, so its text
 * changes only through the Examinar button, which opens a file chooser filtered to *.e3k files.
 * Callers read the results through getFormato and getPlantilla, which return the live widgets
 * built in createDialogArea and are null before it runs. Colors and fonts come from the plugin's
 * shared background and defaultFont registries.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;

import java.util.EventObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogo para capturar el formato y el archivo de una nueva plantilla.
 */
public class NuevaPlantillaDialogo extends Dialogo{
	Text formato;
	Text plantilla;
	private ButtonEx btnPlantilla;

	public NuevaPlantillaDialogo(Shell parentShell) {
		super(parentShell);
		// Help is switched on here, but createHelpControl hides the control it creates and uses
		// the call only to paint the bar.
		setHelpAvailable(true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Color background = (Activator.getDefault().getColorRegistry().get("background"));
		
		getShell().setImage(Activator.getDefault().getImageRegistry().get("facturaConfigTemplateAction"));
		getShell().setText("Nueva plantila");
		
		setMessage("Proporcione el nombre y archivo de la plantilla");
		setTitle("Nueva plantilla");

		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 80;
		layout.marginTop = 15;
		layout.marginRight = 10;
		container.setLayout(layout);
		container.setBackground(background);
		
				

		Label lblFormato = new	Label(container, SWT.NULL);
		lblFormato.setText("Formato:");

		formato = new	Text (container,	SWT.BORDER);
		

		Label lblPlantilla = new	Label(container, SWT.NULL);
		lblPlantilla.setText("Archivo de Plantilla:");

		plantilla = new	Text (container,	SWT.BORDER |SWT.READ_ONLY);
		
		
		// FormConstants gives FormData to these labels and fields. The button layout below casts
		// plantilla's layout data to FormData, so this call must come first.
		FormConstants.setFormDataForm(new Label[]{lblFormato,lblPlantilla}, new Control[]{formato,plantilla});
		

		btnPlantilla = new SafeButtonEx(container, SWT.NONE);
		btnPlantilla.setText("Examinar");
			
		// El boton toma el ancla derecha del campo y el campo queda pegado al boton
		FormData repositorioData = (FormData)plantilla.getLayoutData();
		
		FormData data = new FormData();
		// The button's top sits 2 px above the field's top edge.
		data.top = new FormAttachment(plantilla,-2,SWT.TOP);
		// The button takes over the right anchor the field had.
		data.right = repositorioData.right;
		// This is replaced only after its old value was copied to the button. The field now ends 5
		// px left of the button.
		repositorioData.right = new FormAttachment(btnPlantilla,-5);
		btnPlantilla.setLayoutData(data);
		btnPlantilla.addButtonClickListener(new ButtonClickListener() {
			public void onClick(EventObject paramEventObject) {
					FileDialog fileDialog = new FileDialog(getShell());
					fileDialog.setFilterExtensions(new String[] { "*.e3k" });
					fileDialog.setText("Buscar plantilla");
					// open returns null when the chooser is cancelled, which leaves the previous
					// path in place.
					String path = fileDialog.open();
					if (path != null) {
						plantilla.setText(path);
					}
			}
		});	
		
		Font font = (Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		formato.setFont(font);
		lblFormato.setFont(font);		
		plantilla.setFont(font);
		lblPlantilla.setFont(font);
		
		// Only the format field gets the upper-case verify listener, because the path is filled by
		// the chooser.
		formato.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		
		lblFormato.setBackground(background);
		lblPlantilla.setBackground(background);
		
		return area;
	}

	@Override
	protected Control createHelpControl(Composite parent) {

		Color background = (Activator.getDefault().getColorRegistry().get("background"));
		
		Control helpControl = super.createHelpControl(parent);
		// Super creates the help control, and it is hidden right away. The surrounding composite
		// takes the shared background.
		helpControl.setVisible(false);
		parent.setBackground(background);		
		

		return helpControl;
	}

	protected void createButtonsForButtonBar(Composite parent) {

		Color background = (Activator.getDefault().getColorRegistry().get("background"));
		
		// OK is the default button. The labels are fixed Spanish strings rather than the JFace
		// constants.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID, "Aceptar", true);
		ButtonEx button2 = createButtonEx(parent, IDialogConstants.CANCEL_ID, "Cancelar", false);
			
		parent.setBackground(background);
		button.setBackground(background);
		button2.setBackground(background);
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed size of 550 by 180 pixels.
		return new Point(550, 180);
	}
	
	public Text getFormato() {
		return formato;
	}


	public Text getPlantilla() {
		return plantilla;
	}
	
	/**
	 * Returns the Examinar button, which is null until createDialogArea has run.
	 */
	public ButtonEx getRepositorioButton(){
		return btnPlantilla;
	}
}
