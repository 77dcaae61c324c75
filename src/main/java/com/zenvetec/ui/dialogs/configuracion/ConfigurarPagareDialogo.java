/*
 * Builds a title-area dialog where the user types the legend text of a promissory note (pagaré).
 * createDialogArea stacks a long instruction label listing the # placeholders above a scrollable
 * multi-line Text. The two button-bar overrides paint the bar in the registry "background" color
 * and hide the help control. The caller reads the entered legend through getPagare.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonEx;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfigurarPagareDialogo extends Dialogo {
	/**
	 * Created in createDialogArea, so getPagare returns null until the dialog contents have been
	 * built.
	 */
	private Text pagare;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ConfigurarPagareDialogo(Shell parentShell) {
		super(parentShell);
		// Help stays enabled, but the createHelpControl override below hides whatever control the
		// base class builds.
		setHelpAvailable(true);
		
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// One registry color is applied to the container and both labels; the Text keeps its own
		// background.
		Color background=Activator.getDefault().getColorRegistry().get("background");
		
		getShell().setImage(Activator.getDefault().getImageRegistry().get("PagareAction"));
		getShell().setText("Configuración del pagaré");
		setMessage("Proporcione la información del pagaré");
		setTitle("Configuración del pagaré");
		setTitleImage((Activator.getDefault().getImageRegistry().get("PagareHeader")));
		
		// The base area is filled with a FormLayout container so the instruction label, caption
		// and editor can be attached to one another.
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout=new FormLayout();
		
		// No bottom margin is set, because the editor's own bottom attachment leaves the 10 px
		// gap.
		layout.marginLeft=10;
		layout.marginTop=15;
		layout.marginRight=10;
		container.setLayout(layout);
		
		container.setBackground(background);
		

		Label lblInformacion = new Label(container, SWT.NONE);
		// The # tokens are only listed to the user here; nothing in this class replaces them.
		// Without SWT.WRAP the label breaks lines only at the explicit \n characters.
		lblInformacion.setText("Ingrese la leyenda del pagaré, puede utilizar las siguientes palabras que seran remplazadas por valores del documento:\n"+
					"\t#NOMBRE - Nombre del cliente\n"+
					"\t#CALLE - Direción del cliente (Calle)\n"+
					"\t#NOEXTERIOR - Direción del cliente (Numero exterior)\n"+
					"\t#NOINTERIOR - Direción del cliente (Numero interior)\n"+
					"\t#COLONIA - Direción del cliente (Colonia)\n"+
					"\t#REFERENCIA - Direción del cliente (Referencia)\n"+
					"\t#LOCALIDAD - Direción del cliente (Localidad)\n"+
					"\t#MUNICIPIO - Direción del cliente (Municipio)\n"+
					"\t#ESTADO - Direción del cliente (Estado)\n"+
					"\t#PAIS - Direción del cliente (Pais)\n"+
					"\t#CODIGOPOSTAL - Direción del cliente (Codigo Postal)\n"+
					"\t#RFC - RFC del cliente\n"+
					"\t#SERIE - Serie de la factura\n"+
					"\t#FOLIO - Folio de la factura\n"+
					"\t#FECHA - Fecha de emisión del documento\n"+
					"\t#VENCIMIENTO - Vencimiento del pagaré\n"+
					"\t#IMPORTETOTAL - Importe total del documento\n"+
					"\t#IMPORTEENLETRAS - Importe en letras del documento.");
		
		// Spans the full container width and sits at the top; the caption below is attached to its
		// bottom edge.
		FormData layoutData=new FormData();
		layoutData.left=new FormAttachment(0);
		layoutData.right=new FormAttachment(100);
		layoutData.top=new FormAttachment(0);
		lblInformacion.setLayoutData(layoutData);
		
		
		Label lblPagare = new Label(container, SWT.NONE);
		lblPagare.setText("Pagare:");
		
		pagare = new Text(container, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// Both casts below assume this helper has given each control a FormData; they must run
		// after it so the tweaks are not replaced.
		FormConstants.setFormDataForm(new Label[]{lblPagare}, new Control[]{pagare});
		
		
		layoutData=(FormData) pagare.getLayoutData();
		// Stretches the editor down to 10 px above the container bottom, so it takes all height
		// left under the instructions.
		layoutData.bottom=new FormAttachment(100,-10);
		
		layoutData=(FormData) lblPagare.getLayoutData();
		// Pushes the caption 10 px below the instruction label.
		layoutData.top=new FormAttachment(lblInformacion,10);
		
		
		Font font=Activator.getDefault().getFontRegistry().get("defaultFont");
		lblPagare.setFont(font);
		lblInformacion.setFont(font);
		pagare.setFont(font);
		
		lblPagare.setBackground(background);
		lblInformacion.setBackground(background);
		
		
		
		return area;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background=Activator.getDefault().getColorRegistry().get("background");
		
		Control helpControl=super.createHelpControl(parent);
		// The help control is still created, so the button-bar layout keeps a slot for it, but it
		// is never shown.
		helpControl.setVisible(false);
		parent.setBackground(background);
		return helpControl;
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color background=Activator.getDefault().getColorRegistry().get("background");
		
		// OK is the default button (last argument true); both buttons are then painted to match
		// the bar.
		ButtonEx button=createButtonEx(parent, Dialogo.OK, "Aceptar",true);
		ButtonEx cancelButton=createButtonEx(parent, Dialogo.CANCEL, "Cancelar", false);
		
		parent.setBackground(background);
		button.setBackground(background);
		cancelButton.setBackground(background);
		
		
		
	}
	
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 850 by 650 pixels, ignoring the computed preferred size.
		return new Point(850, 650);
	}
	
	/**
	 * Hands out the widget itself rather than its text, so callers read or set the legend while
	 * the dialog's controls exist.
	 */
	public Text getPagare(){
		return pagare;
	}
	
	
}
