/*
 * Shows and saves the outgoing mail settings, each kept as a Parametro row under an id from
 * ParametrosActions. loadData reads every value into a string field, with an empty string for
 * missing rows. setupDialog copies the values into the widgets, converting the stored flags to
 * widget values, and builds the validation set and the shaker. aceptar checks the fields, writes
 * every value back through _saveParam, shows the connector restart message and logs the saved mail
 * text.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.Logger;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarCorreoDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;

import dominio.Parametro;

public class ConfigurarCorreoController extends DialogoController<ConfigurarCorreoDialogo> {

	private ValidatingFieldSet validatingSet;
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;
	
	private String tipo;
	private String host;
	private String port;
	private String cuenta;
	private String usuario;
	private String pass;
	private String auth;
	private String segura;
	private String leyenda;
	private String localhostDomain;
	
	public ConfigurarCorreoController(ConfigurarCorreoDialogo dialogo) {
		super(dialogo);
	}
	@Override
	protected boolean loadData() {
		// Cargar los valores de los parametros de correo
		tipo = _getParam(ParametrosActions.EMAIL_TIPO);
		// Every field is a plain string and is never null when _getParam finds no row, so
		// setupDialog can call setText and equals on it directly.
		host = _getParam(ParametrosActions.EMAIL_HOST);
		port = _getParam(ParametrosActions.EMAIL_PORT);
		cuenta = _getParam(ParametrosActions.EMAIL_CUENTA);
		usuario = _getParam(ParametrosActions.EMAIL_USUARIO);
		pass = _getParam(ParametrosActions.EMAIL_PASS);
		auth = _getParam(ParametrosActions.EMAIL_AUTH);
		segura = _getParam(ParametrosActions.EMAIL_SEGURA);
		leyenda = _getParam(ParametrosActions.LEYENDA_CORREO);
		localhostDomain = _getParam(ParametrosActions.EMAIL_LOCALHOST_DOMAIN);
		return true;
	}
	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());
				
		dialogo.getTipo().setText(tipo);
		dialogo.getHost().setText(host);
		dialogo.getPuerto().setText(port);
		dialogo.getCuenta().setText(cuenta);
		dialogo.getUsuario().setText(usuario);
		dialogo.getPass().setText(pass);
		dialogo.getLocalhostDomain().setText(localhostDomain);
		// A stored "S" checks the authentication box; any other value, including an empty string,
		// leaves it unchecked.
		dialogo.getAuth().setSelection(_stringToBoolean(auth));
		// A stored empty string shows as Ninguna; TLS or SSL show as they are.
		dialogo.getSegura().setText(_getSeguraToCombo(segura));
		// A failure while loading the stored mail text only shows a warning; setup continues, so
		// the validation set and shaker are still created.
		try {
			dialogo.setContenido(leyenda);
		} catch (Exception e) {
			MessageDialog dialog = new MessageDialog(dialogo.getShell());
			dialog.setTitle("Envio por correo");
			dialog.setMessage("No se pudo obtener el mensaje configurado porque presenta inconsistencias");
			dialog.open();
			
		}

		
		validatingSet = new ValidatingFieldSet(defaultErrorMessageHandler);
		
		shake = new Shaker(dialogo.getShell());
		

	}
	protected boolean aceptar() {
		// Stops at the first invalid field and focuses it; otherwise the dialog shakes and stays
		// open.
		if(validatingSet.isValidStopOnErrorAndFocus()) {
			// Text fields are trimmed before saving, except the password and the mail text, which
			// are stored exactly as typed.
			_saveParam(ParametrosActions.EMAIL_TIPO,dialogo.getTipo().getText().trim(),"Tipo de servidor de correo");
			_saveParam(ParametrosActions.EMAIL_HOST,dialogo.getHost().getText().trim(),"Servidor de correo saliente");
			_saveParam(ParametrosActions.EMAIL_PORT,dialogo.getPuerto().getText().trim(),"Puerto servidor SMTP");
			_saveParam(ParametrosActions.EMAIL_CUENTA,dialogo.getCuenta().getText().trim(),"Cuenta correo electrónico");
			_saveParam(ParametrosActions.EMAIL_USUARIO,dialogo.getUsuario().getText().trim(),"Usuario correo electrónico"); 
			_saveParam(ParametrosActions.EMAIL_PASS,dialogo.getPass().getText(),"Contraseña correo electrónico");
			// The checkbox is stored as S or N, the same form _stringToBoolean reads back.
			_saveParam(ParametrosActions.EMAIL_AUTH,_booleanToString(dialogo.getAuth().getSelection()),"Autenticación de correo");
			// Ninguna is stored as an empty string, the reverse of _getSeguraToCombo.
			_saveParam(ParametrosActions.EMAIL_SEGURA,_getSeguraFromCombo(dialogo.getSegura().getText()),"Capa segura {'', 'TLS', 'SSL'}");
			_saveParam(ParametrosActions.EMAIL_LOCALHOST_DOMAIN, dialogo.getLocalhostDomain().getText().trim(),"Parametro para configurar mail.smtp.localhost");
			// The results of _saveParam are not checked, so a failed write still leads to the
			// restart message and returns true.
			_saveParam(ParametrosActions.LEYENDA_CORREO,dialogo.getContenido(),"Texto de correo");

			MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
			dialog.open();
			Logger.INSTANCE.log("Se actualizaron los datos de correo: "+dialogo.getContenido());
			return true;
		}else{
			shake.start();
			return false;
		}
	}
	
	//Metodo auxuliar, transforma el valor del combo de capa segura a
	//el valor que se debe guardar en la base de datos
	private String _getSeguraFromCombo(String comboVal) {
		if(comboVal.equals("Ninguna")) {
			return "";
		}
		else
			return comboVal;
	}
	
	//Metodo auxuliar, transforma el valor de la base de datos a el valor del combo
	private String _getSeguraToCombo(String val) {
		if(val.equals("")) {
			return "Ninguna";
		}
		else
			return val;
	}
	
	//Metodo auxliliar, transforma de boolean a string (utilizando conveciones de la aplicación)
	private String _booleanToString(boolean value) {
		return (value ? "S" : "N");
	}
	
	//Metodo auxliliar, transforma de string a boolean (utilizando conveciones de la aplicación)
	private boolean _stringToBoolean(String value) {
		return (value.equals("S") ? true : false);
	}
	
	//Metodos auxiliares para obtener o guardar valores de parametros
	private String _getParam(Integer id) {
		Parametro param = ParametrosActions.INSTANCE.getById(id);
		// A missing row reads as an empty string.
		if(param==null) {
			return "";
		}
		else {
			return param.getValor();
		}
	}
	
	private boolean _saveParam(Integer id,String valor,String descripcion) {
	    Parametro param = ParametrosActions.INSTANCE.getById(id);
	    // The description is set only when the row is created. An existing row keeps its old
	    // description and gets only the new value.
	    if(param==null){
	    	param=new Parametro();
	    	param.setId(id);
	    	param.setDescripcion(descripcion);
	    }
	    param.setValor(valor);
	    return ParametrosActions.INSTANCE.createOrUpdate(param);
	}
}
