/*
 * Edits the pagaré legend template, stored as the LEYENDA_PAGARE parameter. loadData reads it
 * through _getParam, which returns empty text when the parameter is missing. setupDialog places it
 * in the text widget. aceptar asks the validating set whether to save. On success, _saveParam
 * writes the widget text, creating the parameter with its description when absent, and logs the
 * new text.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.Logger;
import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPagareDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Parametro;

public class ConfigurarPagareController extends DialogoController<ConfigurarPagareDialogo> {
	
	private ValidatingFieldSet validatingSet;

	
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shake;

	/**
	 * Text loaded before the dialog is set up and copied into the widget; edits are read from the
	 * widget, not from this field.
	 */
	private String pagare;

	public ConfigurarPagareController(ConfigurarPagareDialogo dialogo) {
		super(dialogo);
	}
	
	@Override
	protected boolean loadData() {
		pagare = _getParam(ParametrosActions.LEYENDA_PAGARE);
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler( this.dialogo );
		defaultErrorMessageHandler.setDefaultMessage( dialogo.getMessage() );
		
		new StringValidationToolkit( 16384, 2, true );
		
		dialogo.getPagare().setText( pagare );
		
		validatingSet = new ValidatingFieldSet( defaultErrorMessageHandler );
		shake = new Shaker( this.dialogo.getShell() );
	}
	
	@Override
	protected boolean aceptar() {
		
		if ( validatingSet.isValidStopOnErrorAndFocus() ) {
			_saveParam(ParametrosActions.LEYENDA_PAGARE, dialogo.getPagare().getText(), "Plantilla del pagaré");
			Logger.INSTANCE.log( "Se actualizo el pagaré: " + dialogo.getPagare().getText() );
			return true;
		} else {
			shake.start();
			return false;
		}
		
	}
	
	/**
	 * Returns "" when no parameter exists with this id, so the widget never receives null from a
	 * missing row.
	 */
	private String _getParam( Integer id ) {
		Parametro param = ParametrosActions.INSTANCE.getById( id );
		if (param == null) return "";
		return param.getValor();
	}
	
	/**
	 * Updates the existing row's value or creates one with the given description; returns
	 * createOrUpdate's result.
	 */
	private boolean _saveParam( Integer id, String valor, String descripcion ) {
		Parametro param = ParametrosActions.INSTANCE.getById( id );
		if (param == null) {
			param = new Parametro();
			param.setId( id );
			param.setDescripcion( descripcion );
		}
		param.setValor( valor );
		return ParametrosActions.INSTANCE.createOrUpdate( param );
	}

}
