/*
 * Edits an existing Serie in the same NewSerieDialog used for creation, reusing
 * NuevaSerieController's fields and validators. setupDialog locks the name and document-type
 * buttons, builds the address validators and copies the stored values into the form. saveSerieData
 * writes the form back onto the same Serie and passes it to SeriesActions.update. A non-empty pais
 * marks a series as having an emission address: it decides on load whether the address box is
 * ticked and whether address validation is active.
 */
package com.zenvetec.e2500.controllers.series;

import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;
import com.zenvetec.ui.dialogs.configuracion.NewSerieDialog;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.converter.IntegerStringConverter;
import com.zenvetec.validation.validator.StringPostalCodeValidator;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidationToolkit;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Serie;

import java.util.Arrays;

import org.eclipse.swt.widgets.Button;

public class EditarSerieController extends NuevaSerieController {

	/**
	 * The series being edited; saveSerieData changes this instance in place instead of building a
	 * new one.
	 */
	private Serie serie;

	public EditarSerieController(NewSerieDialog dialogo, Serie serie) {
		super(dialogo);
		this.serie = serie;
	}

	@Override
	protected boolean aceptar() {

		if (fieldset.isValidStopOnErrorAndFocus()) {
			saveSerieData();
			return true;
		}
		else {
			shaker.start();
		}

		return false;
	}

	@Override
	protected void saveSerieData() {

		NewSerieDialog dialogo = this.dialogo;

		serie.setSerie(dialogo.getText_serie().getText());

		if (dialogo.getBtnDirEmision().getSelection()) {
			serie.setCalle(dialogo.getTextCalle().getText());
			serie.setNumExterior(dialogo.getTextNumExt().getText());
			serie.setNumInterior(dialogo.getTextNumInt().getText());
			serie.setColonia(dialogo.getTextColonia().getText());
			serie.setMunicipio(dialogo.getTextMunicipio().getText());
			serie.setEstado(dialogo.getTextEstado().getText());
			serie.setPais(dialogo.getTextPais().getText());
			serie.setCp(dialogo.getTextCp().getText());
			serie.setReferencia(dialogo.getReferencia().getText());
			serie.setLocalidad(dialogo.getLocalidad().getText());
		}
		else {
			serie.setPais("");
		}

		// The type buttons are disabled and preselected from the stored tipocfd, so this normally
		// writes back the same id; with none selected tipocfd is left unchanged.
		for (Button button : dialogo.getBtnTiposDocumento()) {
			if (button.getSelection()) {
				serie.setTipocfd(TipoDocumentosSingleton.INSTANCE.getDocumento(button.getText()).getId());
				break;
			}
		}

		SeriesActions.INSTANCE.update(Arrays.asList(serie));
	}

	@Override
	public void openDialog() {
		super.openDialog();
	}

	@Override
	protected void setupDialog() {

		// Name and document type cannot change once a series exists, so no name validator is built
		// here and the fieldset holds only address fields or none.
		dialogo.getText_serie().setEnabled(false);

		for (Button button : dialogo.getBtnTiposDocumento()) {
			button.setEnabled(false);
			button.setSelection(false);

			if (TipoDocumentosSingleton.INSTANCE.getDocumento(button.getText()).getId()
					.equals(serie.getTipocfd())) {
				button.setSelection(true);
			}
		}

		shaker = new Shaker(dialogo.getShell());

		StringValidationToolkit stringToolkit = new StringValidationToolkit(16384, 2,
				true);
		new ValidationToolkit(new IntegerStringConverter(),
				16384, 2, true);

		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);

		validatingCalle = stringToolkit.createField(dialogo.getTextCalle(),
				new StringRequiredValidator("Escriba la calle."), true, "");

		validatingMunicipio = stringToolkit.createField(dialogo.getTextMunicipio(),
				new StringRequiredValidator("Escriba el municipio."), true, "");

		validatingEstado = stringToolkit
				.createField(dialogo.getTextEstado(),
						new StringRequiredValidator("Escriba el estado."), true, "");

		validatingPais = stringToolkit.createField(dialogo.getTextPais(),
				new StringRequiredValidator("Escriba el país."), true, "");

		validatingCP = stringToolkit.createField(dialogo.getTextCp(),
				new StringPostalCodeValidator(true), true, "");

		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);

		dialogo.getText_serie().setText(serie.getSerie());

		// Example: pais "MX" ticks the box, fills every address text and turns on address
		// validation; null or "" leaves the box and texts as they were.
		if ( (serie.getPais() != null) && !serie.getPais().equals("") ) {
			dialogo.getBtnDirEmision().setSelection(true);

			dialogo.getTextCalle().setText(serie.getCalle());
			dialogo.getTextNumExt().setText(serie.getNumExterior());
			dialogo.getTextNumInt().setText(serie.getNumInterior());
			dialogo.getTextColonia().setText(serie.getColonia());
			dialogo.getTextMunicipio().setText(serie.getMunicipio());
			dialogo.getTextEstado().setText(serie.getEstado());
			dialogo.getTextPais().setText(serie.getPais());
			dialogo.getTextCp().setText(serie.getCp());
			dialogo.getReferencia().setText(serie.getReferencia());
			dialogo.getLocalidad().setText(serie.getLocalidad());
			addAddressValidatingFields();
		}
	}

}
