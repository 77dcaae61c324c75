/*
 * Builds the connector settings form: an environment combo with three fixed choices, read-only
 * local and remote repository path fields each paired with an Examinar button, and three
 * checkboxes. FormConstants.setFormDataForm lays out the label/control pairs, and each browse
 * button is then fitted in at the right end of its path field. The class neither loads nor saves
 * any value and attaches no listeners; all widgets are reached through the getters.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.pfgrid.common.widgets.SafeButtonEx;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfigurarTimbradoDialogo extends Dialogo {
	Combo ambiente;
	Text repositorio;
	Button impresionAutomatica;
	Button comprobanteImpreso;
	Button usarRepositorioRemoto;
	Text repositorioRemoto;
	
	/**
	 * These three strings are exactly the items of the ambiente combo, so a selection can be
	 * compared against them.
	 */
	public static final String TIPO_PRODUCCION = "PRODUCCION";
	public static final String TIPO_PRUEBAS = "PRUEBAS";
	public static final String TIPO_DESARROLLO = "DESARROLLO";
	private ButtonEx btnRepositorio;
	private ButtonEx btnRepositorioRemoto;
	
	public static final String USAR_REPOSITORIO_REMOTO_SI = "SI";
	public static final String USAR_REPOSITORIO_REMOTO_NO = "NO";	
	
	
	
	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public ConfigurarTimbradoDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("StampConfigAction"));
		getShell().setText("Configuración del Conector");
		setMessage("Proporcione los datos para la configuración del Conector");
		setTitle("Configuración del conector");
		setTitleImage(Activator.getDefault().getImageRegistry().get("StampconfigHeader"));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 80;
		layout.marginTop = 15;
		layout.marginRight = 10;
		container.setLayout(layout);
		container.setBackground(background);
		Label lblAmbiente = new Label(container, SWT.NONE);
		lblAmbiente.setText("Ambiente:");

		// READ_ONLY limits the user to the three listed items. No item is preselected here, so the
		// combo shows no choice until one is set.
		ambiente = new Combo(container, SWT.BORDER | SWT.READ_ONLY);
		ambiente.setItems(new String[]{TIPO_PRODUCCION,TIPO_PRUEBAS,TIPO_DESARROLLO});


		Label lblRepositorio = new Label(container, SWT.NONE);
		lblRepositorio.setText("Repositorio de archivos:");
		
		// READ_ONLY means the user cannot type a path; the text can only be set through code.
		repositorio= new Text(container, SWT.BORDER | SWT.READ_ONLY);
	
		Label lblImpresion = new Label(container, SWT.NONE);
		lblImpresion.setText("Impresión automatica:");
	
		impresionAutomatica = new Button(container, SWT.CHECK);
		
		Label lblComprobanteImpreso = new Label(container, SWT.NONE);
		lblComprobanteImpreso.setText("Guardar CFDI en BD:");
		
		comprobanteImpreso = new Button(container, SWT.CHECK);
		
		Label lblUsarRepositorioRemoto = new Label(container, SWT.NONE);
		lblUsarRepositorioRemoto.setText("Usar repositorio remoto:");
		
		usarRepositorioRemoto = new Button(container, SWT.CHECK);
		
		Label lblRepositorioRemoto = new Label(container, SWT.NONE);
		lblRepositorioRemoto.setText("Repositorio remoto:");
		
		repositorioRemoto= new Text(container, SWT.BORDER | SWT.READ_ONLY);		
		
		// Every control must receive FormData from this call, because the repository fields'
		// layout data is read back below with a cast to FormData.
		FormConstants.setFormDataForm(
				new Label[]{lblAmbiente, lblRepositorio,lblImpresion,lblComprobanteImpreso,
					lblUsarRepositorioRemoto,lblRepositorioRemoto
				},
				new Control[]{ambiente, repositorio,impresionAutomatica,comprobanteImpreso,
					usarRepositorioRemoto,repositorioRemoto
				});
		
		//Configurar boton para examinar
		
		btnRepositorio = new SafeButtonEx(container, SWT.NONE);
		btnRepositorio.setText("Examinar");
		
		// Order matters: the button first takes over the field's original right attachment, and
		// only then is the field's right edge reattached 5 px left of the button. This shrinks the
		// field to make room without changing the row's total width.
		FormData repositorioData = (FormData)repositorio.getLayoutData();
		FormData data = new FormData();
		// The -2 offset places the button's top 2 px above the field's top.
		data.top = new FormAttachment(repositorio,-2,SWT.TOP);
		data.right = repositorioData.right;
		repositorioData.right = new FormAttachment(btnRepositorio,-5);
		
		btnRepositorio.setLayoutData(data);
		
		
		btnRepositorioRemoto = new SafeButtonEx(container, SWT.NONE);
		btnRepositorioRemoto.setText("Examinar");
		
		// The same splice as for the local repository: the remote field gives up its right
		// attachment to its Examinar button.
		FormData repositorioRemotoData = (FormData)repositorioRemoto.getLayoutData();
		data = new FormData();
		data.top = new FormAttachment(repositorioRemoto,-2,SWT.TOP);
		data.right = repositorioRemotoData.right;
		repositorioRemotoData.right = new FormAttachment(btnRepositorioRemoto,-5);
		
		btnRepositorioRemoto.setLayoutData(data);		
		
		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		ambiente.setFont(font);
		lblAmbiente.setFont(font);
		repositorio.setFont(font);
		lblRepositorio.setFont(font);
		impresionAutomatica.setFont(font);
		lblImpresion.setFont(font);
		lblComprobanteImpreso.setFont(font);
		comprobanteImpreso.setFont(font);
		usarRepositorioRemoto.setFont(font);
		repositorioRemoto.setFont(font);
		lblUsarRepositorioRemoto.setFont(font);
		lblRepositorioRemoto.setFont(font);
		
		
		
		
		// Backgrounds are set on the labels and checkboxes only, so the combo, the text fields and
		// the Examinar buttons keep their own backgrounds.
		lblAmbiente.setBackground(background);
		lblImpresion.setBackground(background);
		lblRepositorio.setBackground(background);
		lblComprobanteImpreso.setBackground(background);
		impresionAutomatica.setBackground(background);		
		comprobanteImpreso.setBackground(background);
		usarRepositorioRemoto.setBackground(background);
		lblUsarRepositorioRemoto.setBackground(background);
		lblRepositorioRemoto.setBackground(background);
		return area;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TrayDialog#createHelpControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createHelpControl(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		Control helpControl= super.createHelpControl(parent);
		helpControl.setVisible(false);
		parent.setBackground(background);
		return helpControl;
	}

	/**
	* Create contents of the button bar.
	* @param parent
	*/
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color background = Activator.getDefault().getColorRegistry().get("background");
		// Aceptar (OK_ID) is the default button; Cancelar uses CANCEL_ID.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID,
		"Aceptar", true);
		
		
		ButtonEx button_1 = createButtonEx(parent, IDialogConstants.CANCEL_ID,
		"Cancelar", false);
		parent.setBackground(background);
		button.setBackground(background);
		button_1.setBackground(background);
	}
	
	/**
	* Return the initial size of the dialog.
	*/
	@Override
	protected Point getInitialSize() {
	return new Point(550, 240);
	}

	public Combo getAmbiente() {
		return ambiente;
	}
	
	public Text getRepositorio() {
		return repositorio;
	}
	
	public Button getImpresionAutomatica() {
		return impresionAutomatica;
	}
	public Button getComprobanteImpreso() {
		return comprobanteImpreso;
	}
	/**
	 * The Examinar buttons have no listener here, so pressing them does nothing unless outside
	 * code attaches one through these getters.
	 */
	public ButtonEx getRepositorioButton() {
		return btnRepositorio;
	}
	public Button getUsarRepositorioRemoto() {
		return usarRepositorioRemoto;
	}
	public Text getRepositorioRemoto() {
		return repositorioRemoto;
	}
	public ButtonEx getRepositorioRemotoButton() {
		return btnRepositorioRemoto;
	}
	
	
}
