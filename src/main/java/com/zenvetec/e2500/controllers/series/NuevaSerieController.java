/*
 * Drives NewSerieDialog to create a series and is the base that EditarSerieController overrides.
 * setupDialog builds a validating field for the series name and for each required address text,
 * groups them under one ValidatingFieldSet that reports errors in the dialog's title area, and
 * registers only the name validator at first. The address validators are kept in fields so
 * addAddressValidatingFields and removeAddressValidatingFields can switch all five at once.
 * aceptar checks the fieldset and, when it passes, saveSerieData copies the form into a new Serie
 * and hands it to SeriesActions.create.
 */
package com.zenvetec.e2500.controllers.series;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.SeriesActions;
import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.dialogs.configuracion.NewSerieDialog;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.converter.IntegerStringConverter;
import com.zenvetec.validation.validator.SerieNameExistsValidator;
import com.zenvetec.validation.validator.StringPostalCodeValidator;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.ValidationToolkit;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Serie;

import java.util.Arrays;

import org.eclipse.swt.widgets.Button;

public class NuevaSerieController extends DialogoController<NewSerieDialog> {

	/**
	 * Checks the typed name with SerieNameExistsValidator; only this class's setupDialog creates
	 * it.
	 */
	protected ValidatingField<String> validatingSerie;
	/**
	 * The address validators are built once in setupDialog but are checked only while they belong
	 * to fieldset.
	 */
	protected ValidatingField<String> validatingCalle;
	protected ValidatingField<String> validatingMunicipio;
	protected ValidatingField<String> validatingEstado;
	protected ValidatingField<String> validatingPais;
	protected ValidatingField<String> validatingCP;

	/**
	 * Holds the validators checked on accept; it is null until setupDialog runs, so aceptar and
	 * the add and remove methods need setupDialog first.
	 */
	protected ValidatingFieldSet fieldset;
	protected TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	protected Shaker shaker;

	public NuevaSerieController(NewSerieDialog dialogo) {
		super(dialogo);
	}

	/**
	 * Drops the five address validators together, so accepting no longer requires an address.
	 */
	public void removeAddressValidatingFields() {
		fieldset.removeValidatingField(validatingCalle);
		fieldset.removeValidatingField(validatingMunicipio);
		fieldset.removeValidatingField(validatingEstado);
		fieldset.removeValidatingField(validatingPais);
		fieldset.removeValidatingField(validatingCP);
	}

	/**
	 * Adds the five address validators back; the name validator added in setupDialog is not
	 * affected.
	 */
	public void addAddressValidatingFields() {
		fieldset.addValidatingField(validatingCalle);
		fieldset.addValidatingField(validatingMunicipio);
		fieldset.addValidatingField(validatingEstado);
		fieldset.addValidatingField(validatingPais);
		fieldset.addValidatingField(validatingCP);
	}

	@Override
	protected boolean aceptar() {
		// Validation stops at the first failing field and focuses it; true means the series was
		// stored, false means nothing was saved and the shell was shaken.
		if (fieldset.isValidStopOnErrorAndFocus()) {
			saveSerieData();
			return true;
		}
		else {
			shaker.start();
		}

		return false;
	}

	protected void saveSerieData() {

		NewSerieDialog dialogo = this.dialogo;

		Serie serie = new Serie();

		serie.setSerie(dialogo.getText_serie().getText());

		// Address properties are copied only when the emission-address box is ticked; otherwise
		// pais becomes an empty string, which EditarSerieController reads as no address.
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

		// Only the first selected type button counts; with none selected tipocfd stays at the new
		// Serie's default.
		for (Button button : dialogo.getBtnTiposDocumento()) {
			if (button.getSelection()) {
				serie.setTipocfd(TipoDocumentosSingleton.INSTANCE.getDocumento(button.getText()).getId());
				break;
			}
		}

		SeriesActions.INSTANCE.create(Arrays.asList(serie));

	}

	/**
	 * Nothing has to be loaded before a new series is entered.
	 */
	@Override
	protected boolean loadData() {
		return true;
	}

	@Override
	protected void setupDialog() {
		dialogo.getShell().setText("Añadir Serie");
		dialogo.getShell().setImage(
				Activator.getDefault().getImageRegistry().get("ConfigurarSerieAction"));

		shaker = new Shaker(dialogo.getShell());

		StringValidationToolkit stringToolkit = new StringValidationToolkit(16384, 2,
				true);
		new ValidationToolkit(new IntegerStringConverter(),
				16384, 2, true);

		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);

		validatingSerie = stringToolkit.createField(dialogo.getText_serie(),
				new SerieNameExistsValidator(), true, "");

		validatingCalle = stringToolkit.createField(dialogo.getTextCalle(),
				new StringRequiredValidator("Ingrese la calle para la dirección de emisión."),
				true, "");

		validatingMunicipio = stringToolkit.createField(dialogo.getTextMunicipio(),
				new StringRequiredValidator("Ingrese el municipio para la dirección de emisión."),
				true, "");

		validatingEstado = stringToolkit.createField(dialogo.getTextEstado(),
				new StringRequiredValidator("Ingrese el estado para la dirección de emisión."),
				true, "");

		validatingPais = stringToolkit.createField(dialogo.getTextPais(),
				new StringRequiredValidator("Ingrese el país para la dirección de emisión."),
				true, "");

		validatingCP = stringToolkit.createField(dialogo.getTextCp(),
				new StringPostalCodeValidator(true), true, "");

		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);

		// Only the name is validated at first; the address validators join through
		// addAddressValidatingFields.
		fieldset.addValidatingField(validatingSerie);

		// Clears the title-area message so the dialog opens with no error shown.
		defaultErrorMessageHandler.clearMessage();

	}

}
