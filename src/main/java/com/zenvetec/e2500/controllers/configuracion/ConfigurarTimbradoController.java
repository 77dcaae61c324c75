/*
 * Edits the stamping configuration. Four values are kept as Parametro records through
 * ParametrosActions: the web service environment, automatic printing, the file repository and
 * saving the printed voucher in the database. Two per-machine values for a remote repository are
 * kept in LocalConfig. loadData copies the stored values into string fields, setupDialog pushes
 * them into the widgets and wires the folder pickers, and aceptar writes the widget values back,
 * asks for a connector restart and logs the change. Yes/no values are stored as "S" or "N", and
 * the remote-repository checkbox is disabled while saving to the database is on.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.Logger;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarTimbradoDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.LocalConfig;
import dominio.Parametro;

import java.util.EventObject;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

public class ConfigurarTimbradoController extends DialogoController<ConfigurarTimbradoDialogo> {
	private ValidatingFieldSet validatingSet;
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;

	/**
	 * Filled by loadData and read by setupDialog, so loadData has to run before setupDialog.
	 */
	private String ambiente;
	private String impresion;
	private String repositorio;
	private String comprobanteImpreso;
	private String usarRepositorioRemoto;
	private String repositorioRemoto;

	public ConfigurarTimbradoController(ConfigurarTimbradoDialogo dialogo) {
		super(dialogo);
	}

	@Override
	protected boolean loadData() {
		// The environment is read through _getParam, which yields an empty string when the
		// parameter row does not exist.
		this.ambiente = _getParam(ParametrosActions.TIMBRADO_WEBSERVICE);
		this.impresion = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_IMPRESION_AUTOMATICA);
		this.repositorio = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_REPOSITORIO_ARCHIVOS);
		this.comprobanteImpreso = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB);
		
		// When vouchers are saved in the database, the remote repository is forced off with an
		// empty path, whatever LocalConfig holds. Otherwise the stored flag is used, and the path
		// is read only when that flag is "S".
		if(_stringToBoolean(this.comprobanteImpreso)){
			this.usarRepositorioRemoto=_booleanToString(false);
			this.repositorioRemoto="";
		}else{
			this.usarRepositorioRemoto=LocalConfig.INSTANCE.getOrEmpty("use-remote-path");
			if(_stringToBoolean(this.usarRepositorioRemoto)){
				this.repositorioRemoto=LocalConfig.INSTANCE.getOrEmpty("remote-path");
			}else{
				this.repositorioRemoto="";
			}
		}

		return true;
	}

	@Override
	protected boolean aceptar() {

		// Nothing is saved unless validation passes; on failure the shell shakes and false is
		// returned.
		if (validatingSet.isValidStopOnErrorAndFocus()) {
			_saveParam(ParametrosActions.TIMBRADO_WEBSERVICE, dialogo.getAmbiente().getText(), "Ambiente");
			// Checkbox states are stored as "S" or "N"; for example, a checked box is saved as
			// "S".
			_saveParam(ParametrosActions.CONFIG_IMPRESION_AUTOMATICA, _booleanToString(dialogo.getImpresionAutomatica().getSelection()), "Impresión automática {S, N}");
			_saveParam(ParametrosActions.CONFIG_REPOSITORIO_ARCHIVOS, dialogo.getRepositorio().getText(), "Repositorio archivos");
			_saveParam(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB, _booleanToString(dialogo.getComprobanteImpreso().getSelection()), "Guardar comprobante en BD");

			// These two values are read back from storage and shown again, so the widgets display
			// what was actually stored.
			dialogo.getImpresionAutomatica().setSelection(
					_stringToBoolean(ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_IMPRESION_AUTOMATICA)));
			dialogo.getRepositorio().setText(ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_REPOSITORIO_ARCHIVOS));

			// The remote settings go to LocalConfig, not to the parameter table; the path text is
			// saved as shown even when the remote option is unchecked.
			LocalConfig.INSTANCE.set("use-remote-path", _booleanToString(dialogo.getUsarRepositorioRemoto().getSelection()));
			LocalConfig.INSTANCE.set("remote-path", dialogo.getRepositorioRemoto().getText());
			
			MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
			dialog.open();

			Logger.INSTANCE.log(String.format(
					"Se actualizo la configuración del timbrado, ambiente:%s;impresion_auto:%s;repositorio:%s;guardar_db:%s;usa_path_remoto:%s;path_remoto:%s.",
					dialogo.getAmbiente().getText(), _booleanToString(dialogo.getImpresionAutomatica().getSelection()), dialogo.getRepositorio()
							.getText(), _booleanToString(dialogo.getComprobanteImpreso().getSelection()), _booleanToString(dialogo.getUsarRepositorioRemoto().getSelection()), dialogo.getRepositorioRemoto()
							.getText()));
			return true;
		} else {
			shake.start();
			return false;
		}
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());
		new StringValidationToolkit(16384, 2, true);

		dialogo.getAmbiente().setText(ambiente);
		dialogo.getImpresionAutomatica().setSelection(_stringToBoolean(impresion));
		dialogo.getComprobanteImpreso().setSelection(_stringToBoolean(comprobanteImpreso));
		dialogo.getRepositorio().setText(repositorio);
		dialogo.getUsarRepositorioRemoto().setSelection(_stringToBoolean(usarRepositorioRemoto));
		dialogo.getRepositorioRemoto().setText(repositorioRemoto);
		
		// validatingSet and shake are created here and used by aceptar, so setupDialog must run
		// before the dialog is accepted.
		validatingSet = new ValidatingFieldSet(defaultErrorMessageHandler);
		shake = new Shaker(dialogo.getShell());

		dialogo.getRepositorioButton().addButtonClickListener(new ButtonClickListener() {

			@Override
			public void onClick(EventObject paramEventObject) {

				DirectoryDialog directoryDialog = new DirectoryDialog(dialogo.getShell());
				directoryDialog.setMessage("Seleccione la carpeta que es el repositorio de archivos");
				directoryDialog.setText("Repositorio de archivos");
				// A null result means the chooser was cancelled, and the current text is kept.
				String candiate = directoryDialog.open();
				if (candiate != null) {
					dialogo.getRepositorio().setText(candiate);
				}
			}
		});
		
		dialogo.getRepositorioRemotoButton().addButtonClickListener(new ButtonClickListener() {

			@Override
			public void onClick(EventObject event) {
				// A remote path can be chosen only when saving to the database is off and the
				// remote option is checked; each blocking case shows its own message.
				if(dialogo.getComprobanteImpreso().getSelection()){
						final MessageDialog d = new MessageDialog(dialogo.getShell(), MessageDialog.MessageDialogType.OK);
						d.setMessage("No se puede seleccionar una ruta mientras se encuentre activa la opción \"Guardar CFDI en BD\"");
						d.setTitle("Opción desactivada");
						d.open();
				}else if(!dialogo.getUsarRepositorioRemoto().getSelection()){
					final MessageDialog d = new MessageDialog(dialogo.getShell(), MessageDialog.MessageDialogType.OK);
					d.setMessage("No se puede seleccionar una ruta mientras se encuentre desactivada la opción \"Usar repositorio remoto\"");
					d.setTitle("Opción desactivada");
					d.open();
				}else{
					DirectoryDialog directoryDialog = new DirectoryDialog(dialogo.getShell());
					directoryDialog.setMessage("Seleccione la carpeta para el repositorio remoto");
					directoryDialog.setText("Repositorio de remoto archivos");
					String candiate = directoryDialog.open();
					if (candiate != null) 
						dialogo.getRepositorioRemoto().setText(candiate);
				}
			}
		});
		
		// Called once so the checkbox matches the initial states, then again on each change of the
		// database option.
		check();
		
		dialogo.getComprobanteImpreso().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				check();
			}
		});
	}
	
	public void check(){
		// Disables the remote-option checkbox while saving to the database is selected; its
		// checked state is left unchanged.
		dialogo.getUsarRepositorioRemoto().setEnabled(!dialogo.getComprobanteImpreso().getSelection());
	}

	/*
	 * Utilidades para el manejo de parametros
	 */
	private String _getParam(Integer id) {
		Parametro param = ParametrosActions.INSTANCE.getById(id);
		if (param == null)
			return "";
		else
			return param.getValor();
	}

	/**
	 * Reuses the stored parameter when one exists, keeping its description; only a new one gets
	 * the given id and description. Returns the result of createOrUpdate.
	 */
	private boolean _saveParam(Integer id, String valor, String descripcion) {
		Parametro param = ParametrosActions.INSTANCE.getById(id);
		if (param == null) {
			param = new Parametro();
			param.setId(id);
			param.setDescripcion(descripcion);
		}
		param.setValor(valor);
		return ParametrosActions.INSTANCE.createOrUpdate(param);
	}

	/**
	 * Pequena transformacion para convertir boolean a string
	 */
	private String _booleanToString(boolean value) {
		// A true value becomes "S" and a false value becomes "N".
		return value ? "S" : "N";
	}
	private boolean _stringToBoolean(String value){
		// Only the exact string "S" maps to true; "s", "N" or an empty string give false.
		return value.equals("S");
	}
}
