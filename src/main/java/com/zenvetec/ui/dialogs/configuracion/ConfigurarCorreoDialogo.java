/*
 * Builds a mail-server settings dialog with text fields for host, port, type, localhost domain,
 * account, user and password, plus an authentication check box, a read-only secure-connection
 * combo and an HTML rich-text editor for the message content. createDialogArea creates every
 * widget inside a form-laid-out area and then places the editor in its own container. The other
 * overrides hide the help control and put the button bar on the shared background colour. Callers
 * read and fill the widgets through the getters once the dialog area exists. setContenido and
 * getContenido convert between HTML strings and the editor's HTMLTextModel.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.widgets.HTMLTextEditorWidget;
import com.iconic.richtexteditor.IStyledTextWidgetImageCreator;
import com.iconic.richtexteditor.RichTextEditorWidget;
import com.iconic.richtexteditor.RichTextEditorWidgetFeatureSet;
import com.iconic.richtexteditor.RichTextEditorWidgetToolBarItemId;
import com.iconic.richtexteditor.html.HTMLTextModel;
import com.pfcomponents.common.widgets.ButtonEx;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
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

public class ConfigurarCorreoDialogo extends Dialogo {
	/**
	 * Widget fields are created in createDialogArea. Each one is null before that method runs.
	 */
	Text tipo, host, puerto, cuenta, usuario, pass, localhostDomain;
	Combo segura;
	Button auth;
	/**
	 * Rich-text editor whose model setContenido writes and getContenido reads as HTML.
	 */
	HTMLTextEditorWidget contenido;
	/**
	 * Holds the editor so that the editor can fill whatever space the form layout gives this
	 * composite.
	 */
	Composite contenedor;
	/**
	 * Identificador de conexion no segura
	 */
	public static final String CONEXION_SEGURA_NINGUNA = "Ninguna";
	/**
	 * Identificador de conexion es segura TLS
	 */
	public static final String CONEXION_SEGURA_TLS = "TLS";
	/**
	 * Identificador de conexion es segura SSL
	 */
	public static final String CONEXION_SEGURA_SSL = "SSL";
	
	/**
	 * setHelpAvailable(true) makes the base dialog build a help control, which createHelpControl
	 * below then hides.
	 */
	public ConfigurarCorreoDialogo(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// One registry colour is reused as the background for the area, the labels and the check
		// box, so they match the dialog.
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		getShell().setImage(Activator.getDefault().getImageRegistry().get("MailConfigAction"));
		getShell().setText("Configuración del correo");
		
		setMessage("Proporcione los datos del Correo electrónico");
		setTitle("Configuración del servidor de Correo electrónico");
		setTitleImage(Activator.getDefault().getImageRegistry().get("MailHeader"));
				
		// The superclass supplies the container, and all fields go into a child composite so that
		// a FormLayout can be used inside it.
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite area = new Composite(container, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		FormLayout layout = new FormLayout();
		layout.marginLeft = 125;
		layout.marginTop = 15;
		layout.marginRight = 10;
		area.setLayout(layout);
		area.setBackground(fondo);
				
		Label lblHost = new Label(area, SWT.NONE);
		lblHost.setText("Host o Ip:");		
		host = new Text(area, SWT.BORDER);
				
		Label lblPuerto = new Label(area, SWT.NONE);
		lblPuerto.setText("Puerto:");
		puerto = new Text(area, SWT.BORDER);
		
		Label lblTipo = new Label(area, SWT.NONE);
		lblTipo.setText("Tipo:");		
		tipo = new Text(area, SWT.BORDER);
		
		Label lblLocalhostDomain = new Label(area, SWT.NONE);
		lblLocalhostDomain.setText("Dominio localhost:");
		localhostDomain = new Text(area, SWT.BORDER);
				
		Label lblCuenta = new Label(area, SWT.NONE);
		lblCuenta.setText("Cuenta de correo:");
		cuenta = new Text(area, SWT.BORDER);
		
		Label lblUsuario = new Label(area, SWT.NONE);
		lblUsuario.setText("Usuario:");
		usuario = new Text(area, SWT.BORDER);
		
		Label lblPassword = new Label(area, SWT.NONE);
		lblPassword.setText("Contrase\u00f1a:");
		pass = new Text(area, SWT.BORDER | SWT.PASSWORD);
		
		 
		Label lblAuth = new Label(area, SWT.NONE);
		lblAuth.setText("Mi servidor requiere autenticación:");
		auth = new Button(area, SWT.CHECK);
		
		
		Label lblSegura = new Label(area, SWT.NONE);
		lblSegura.setText("Conexión segura:");
		// READ_ONLY keeps the value to the three constants. No item is selected here, so the
		// caller must set the initial choice, for example by comparing with CONEXION_SEGURA_TLS.
		segura = new Combo(area, SWT.BORDER | SWT.READ_ONLY );
		segura.setItems(new String[]{CONEXION_SEGURA_NINGUNA, CONEXION_SEGURA_TLS, CONEXION_SEGURA_SSL});
		
		Label lblContenido = new Label(area, SWT.NONE);
		// The label text tells the user that #NOMBRE in the content stands for the sender's name.
		lblContenido.setText("Contenido:\n#NOMBRE - \nNombre del emisor");		
		contenedor = new Composite(area, SWT.NONE);
		
		// Labels and controls are passed in matching order, one row per pair. The cast just below
		// expects this call to have given contenedor a FormData.
		FormConstants.setFormDataForm(new Label[] { lblHost, lblPuerto,
				lblTipo, lblCuenta, lblLocalhostDomain, lblUsuario, lblPassword, lblAuth, lblSegura, lblContenido  },
				new Control[] { host, puerto, tipo, cuenta, localhostDomain, usuario, pass, auth, segura, contenedor });
		
		
		FormData data = (FormData) contenedor.getLayoutData();
		// Anchoring the bottom at 100 percent stretches the editor container down to the area's
		// bottom edge, so the editor takes the remaining height.
		data.bottom = new FormAttachment(100);
		
		String menuHeaderName = null;

		final RichTextEditorWidgetFeatureSet featureSet = RichTextEditorWidgetFeatureSet.ALL_FEATURES;

        // Copias de las imagenes del registro para los botones de la barra del editor
        final IStyledTextWidgetImageCreator imageCreator = new IStyledTextWidgetImageCreator() {

            @Override
            public Image createButtonImage( final RichTextEditorWidgetToolBarItemId buttonId )
            {
                Image answer = null;
                
               // Maps each toolbar id to an image-registry key. Ids without a case fall through to
               // default and get null.
               switch ( buttonId )
                {
                    case BOLD:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextBold");
                        break;
                    case ITALIC:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextItalic");
                        break;
                    case UNDERLINE:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextUnderline");
                        break;
                    case STRIKEOUT:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextStrikeout");
                        break;
                    case BULLET_LIST:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextBulletList");
                        break;
                    case CUT:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextCut");
                        break;
                    case COPY:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextCopy");
                        break;
                    case PASTE:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextPaste");
                        break;
                    case ERASE:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextErase");
                        break;
                    case CHANGE_COLOR:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextBulletList");
                        break;
                    case COLOR_PICKER:
                    	answer = Activator.getDefault().getImageRegistry().get("RichTextChangeColor");
                        break;
                    default:
                        break;
                }
                // Only a found image is copied. Disposing the copy then leaves the registry's
                // shared image untouched.
                if ( answer != null )
                {
                    answer = new Image( answer.getDevice(), answer, SWT.NONE );
                }
                return ( answer );
            }



        };
		
        // The container needs its own FormLayout for the FormData given to the editor below to
        // take effect.
        contenedor.setLayout(new FormLayout());
        
        // Built after the container has its layout. The image creator above supplies the toolbar
        // icons and the full feature set enables every toolbar item.
        contenido = new HTMLTextEditorWidget( featureSet, imageCreator, contenedor, menuHeaderName, true, SWT.BORDER,
                SWT.NONE, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL );
		
        
        // Attaching all four edges at 0 and 100 percent makes the editor fill the container
        // completely.
        FormData fdContenido = new FormData();
        fdContenido.left = new FormAttachment(0);
        fdContenido.right = new FormAttachment(100);
        fdContenido.top = new FormAttachment(0);
        fdContenido.bottom = new FormAttachment(100);
        
        contenido.setLayoutData(fdContenido);
        
        RichTextEditorWidget
        .setRegistrationKey( "hola" );
        
        // The shared registry font is applied to labels and inputs so the form uses one typeface.
        Font font = Activator.getDefault().getFontRegistry().get( "defaultFont" );
        
        lblAuth.setFont(font);
        lblCuenta.setFont(font);
        lblHost.setFont(font);
        lblPassword.setFont(font);
        lblTipo.setFont(font);
        lblLocalhostDomain.setFont(font);
        lblUsuario.setFont(font);
        host.setFont(font);
        tipo.setFont(font);
        cuenta.setFont(font);
        localhostDomain.setFont(font);
        usuario.setFont(font);
        pass.setFont(font);
        auth.setFont(font);
        puerto.setFont(font);
        segura.setFont(font);
        lblSegura.setFont(font);
        lblContenido.setFont(font);
        
        // Only the labels and the check box take the area's background. The text inputs and combo
        // keep their own.
        lblAuth.setBackground(fondo);
        lblCuenta.setBackground(fondo);
        lblLocalhostDomain.setBackground(fondo);
        lblHost.setBackground(fondo);
        lblPassword.setBackground(fondo);
        lblTipo.setBackground(fondo);
        lblSegura.setBackground(fondo);
        lblUsuario.setBackground(fondo);
        lblPuerto.setBackground(fondo);
        lblContenido.setBackground(fondo);
        auth.setBackground(fondo);
        // Returns the superclass container rather than the inner area.
        return container;
	}
	
	@Override
	protected Control createHelpControl(Composite parent) {
		// Keeps the help control built by the superclass but makes it invisible, and paints its
		// parent with the dialog background.
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		Control control = super.createHelpControl(parent);
		control.setVisible(false);
		parent.setBackground(fondo);
		return control;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color fondo = Activator.getDefault().getColorRegistry().get("background");
		// Uses the standard JFace OK and Cancel ids, with OK as the default button, and then
		// colours the bar and both buttons.
		ButtonEx aceptar = createButtonEx(parent, IDialogConstants.OK_ID,
				"Aceptar", true);
		ButtonEx cancelar = createButtonEx(parent, IDialogConstants.CANCEL_ID,
				"Cancelar", false);
		parent.setBackground(fondo);
		aceptar.setBackground(fondo);
		cancelar.setBackground(fondo);
	}

	@Override
	protected Point getInitialSize() {
		// A fixed size of 650 by 500 pixels, independent of the widgets' preferred sizes.
		return new Point(650, 500);
	}

	/**
	 * Returns the widget itself, not its text. It is null until createDialogArea has run.
	 */
	public Text getHost() {
		return host;
	}

	/**
	 * Replaces only the reference. The widget already shown stays in the dialog, and a later
	 * createDialogArea call overwrites this value.
	 */
	public void setHost(Text host) {
		this.host = host;
	}

	public Text getCuenta() {
		return cuenta;
	}

	public void setCuenta(Text cuenta) {
		this.cuenta = cuenta;
	}

	
	public Text getUsuario() {
		return usuario;
	}

	public void setUsuario(Text usuario) {
		this.usuario = usuario;
	}

	public Text getPass() {
		return pass;
	}

	public void setPass(Text pass) {
		this.pass = pass;
	}

	public Button getAuth() {
		return auth;
	}

	public void setAuth(Button auth) {
		this.auth = auth;
	}

	public Text getTipo() {
		return tipo;
	}

	public Text getPuerto() {
		return puerto;
	}
			
	public Combo getSegura() {
		return segura;
	}

	
	/**
	 * Wraps the HTML in a new HTMLTextModel and shows it. contenido must already exist, so call
	 * this only after createDialogArea.
	 */
	public void setContenido(String htmlContenido) {
		HTMLTextModel htmlTextModel = new HTMLTextModel(htmlContenido);
        contenido.setFormattedText(htmlTextModel);
        
	}

	public String getContenido() {
		// Casts the editor's current model back to HTMLTextModel to obtain its HTML, after
		// setContenido or user editing.
		return ((HTMLTextModel) contenido.getFormattedTextModel()).getHtml();	
	}
	
	public Text getLocalhostDomain() {
		return localhostDomain;
	}

	public void setLocalhostDomain(Text localhostDomain) {
		this.localhostDomain = localhostDomain;
	}
}
