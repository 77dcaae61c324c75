/*
 * Lets the user edit the issuer's fiscal details held by IssuerSingleton. loadData takes the
 * current issuer, and setupDialog then wraps the person form's text boxes in validating fields,
 * groups them in a fieldset that reports errors in the dialog's title area, and copies the
 * issuer's values into every box. setupDialog reads the issuer without a null check, so it needs
 * loadData to have found one. aceptar validates the set, writes every box back onto the
 * singleton's issuer, shows the restart notice and persists through IssuerActions, shaking the
 * dialog instead when validation fails.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.InformacionEmisorDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringEmailValidator;
import com.zenvetec.validation.validator.StringPostalCodeValidator;
import com.zenvetec.validation.validator.StringRFCValidator;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import dominio.Issuer;
import dominio.IssuerSingleton;

public class InformacionEmisorController extends DialogoController<InformacionEmisorDialogo>
{
	/**
	 * Holds the eight validated fields so aceptar can check them as one unit; its errors go to the
	 * title-area handler.
	 */
	private ValidatingFieldSet fieldset;
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;

	private ValidatingField<String> nombre;
	private ValidatingField<String> rfc;
	private ValidatingField<String> calle;
	private ValidatingField<String> cp;
	private ValidatingField<String> municipio;
	private ValidatingField<String> estado;
	private ValidatingField<String> pais;
	private ValidatingField<String> email;
	/**
	 * Shakes the dialog's shell when acceptance is refused because of invalid input.
	 */
	protected Shaker shake;

	/**
	 * Snapshot taken by loadData and used only to fill the form in setupDialog.
	 */
	private Issuer issuer;

	public InformacionEmisorController(InformacionEmisorDialogo dialogo)
	{
		super(dialogo);
	}

	@Override
	protected boolean loadData()
	{
		// A null issuer gives false; setupDialog dereferences this field, so it depends on a
		// non-null result here.
		issuer = IssuerSingleton.INSTANCE.getIssuer();
		if (issuer != null)
		{
			return true;
		}
		return false;
	}

	@Override
	protected void setupDialog()
	{
		super.setupDialog();
		shake = new Shaker(dialogo.getShell());
		// The form's own phone box is hidden because the dialog's separate telefono box is the one
		// filled and saved.
		dialogo.getPersonaForm().getTxTelefono().setVisible(false);
		dialogo.getPersonaForm().getLblTelefono().setVisible(false);

		StringValidationToolkit toolkit = new StringValidationToolkit(16384, 2, true);

		// The postal code gets separate messages for a malformed value and an empty one.
		StringPostalCodeValidator postalCodeValidator = new StringPostalCodeValidator(true);
		postalCodeValidator.setInvalidMessage("El código postal de su domicilio fiscal es inválido.");
		postalCodeValidator.setRequiredMessage("Escriba el código postal de su domicilio fiscal.");

		StringRFCValidator rfcValidator = new StringRFCValidator();
		rfcValidator.setEmptyRfcMessage("Escriba el RFC de su empresa.");
		rfcValidator.setRfcInvalidMessage("El RFC de su empresa es invalido.");
		rfcValidator.setRfcDuplicatedMessage("El RFC de su empresa no debe ser el mismo que el de un cliente.");
		// Duplicate checking is switched off for the issuer's own RFC.
		rfcValidator.setValidateDuplicated(false);

		// The RFC box is disabled, so the user can't change it here, yet it is still validated and
		// written back on accept.
		dialogo.getPersonaForm().getTxRfc().setEnabled(false);

		// The third argument marks a field as required; nombre, calle, municipio, estado and pais
		// pass true, while cp and email pass false.
		nombre = toolkit.createField(dialogo.getPersonaForm().getTxNombre(), new StringRequiredValidator("Escriba su nombre o la razón social de su empresa ."), true, "");
		rfc = toolkit.createField(dialogo.getPersonaForm().getTxRfc(), rfcValidator, true, "");
		calle = toolkit.createField(dialogo.getPersonaForm().getTxCalle(), new StringRequiredValidator("Escriba la calle de su domicilio fiscal"), true, "");
		cp = toolkit.createField(dialogo.getPersonaForm().getTxCp(), postalCodeValidator, false, "");
		municipio = toolkit.createField(dialogo.getPersonaForm().getTxMunicipio(), new StringRequiredValidator("Escriba el municipio de su domicilio fiscal"), true, "");
		estado = toolkit.createField(dialogo.getPersonaForm().getTxEstado(), new StringRequiredValidator("Escriba el estado de su domicilio fiscal"), true, "");
		pais = toolkit.createField(dialogo.getPersonaForm().getTxPais(), new StringRequiredValidator("Escriba el país de su domicilio fiscal"), true, "");
		email = toolkit.createField(dialogo.getPersonaForm().getTxCorreoElectronico(), new StringEmailValidator("El correo electrónico de contacto es invalido."), false, "");

		// Field errors appear in the dialog's title area, falling back to the message the dialog
		// already shows when no error is pending.
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());

		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);

		fieldset.addValidatingField(nombre);
		fieldset.addValidatingField(rfc);
		fieldset.addValidatingField(calle);
		fieldset.addValidatingField(cp);
		fieldset.addValidatingField(municipio);
		fieldset.addValidatingField(estado);
		fieldset.addValidatingField(pais);
		fieldset.addValidatingField(email);

		// Colonia, the street numbers, contact, telefono, fax and leyenda have no validator; they
		// are filled here and read back as raw text in aceptar.
		dialogo.getPersonaForm().getTxCalle().setText(issuer.getStreet());
		dialogo.getPersonaForm().getTxColonia().setText(issuer.getSuburb());
		dialogo.getPersonaForm().getTxCorreoElectronico().setText(issuer.getEmail());
		dialogo.getPersonaForm().getTxCp().setText(issuer.getPostal_code());
		dialogo.getPersonaForm().getTxEstado().setText(issuer.getState());
		dialogo.getPersonaForm().getTxMunicipio().setText(issuer.getMunicipality());
		dialogo.getPersonaForm().getTxNombre().setText(issuer.getName());
		dialogo.getPersonaForm().getTxNumExt().setText(issuer.getExtNumber());
		dialogo.getPersonaForm().getTxNumInt().setText(issuer.getIntNumber());
		dialogo.getPersonaForm().getTxPais().setText(issuer.getCountry());
		dialogo.getPersonaForm().getTxRfc().setText(issuer.getRfc());
		dialogo.getTxContacto().setText(issuer.getContact());
		dialogo.getTxtTelefono().setText(issuer.getTelefono());
		dialogo.getTxtFax().setText(issuer.getFax());
		dialogo.getTxtLeyendaFormatoCartaText().setText(issuer.getLeyenda());
	}

	@Override
	protected boolean aceptar()
	{
		// Checking stops at the first invalid field and focuses it; on failure nothing is written
		// and the dialog shakes.
		if (fieldset.isValidStopOnErrorAndFocus())
		{
			// The issuer is fetched again from the singleton and changed in place, rather than
			// through the snapshot field.
			Issuer issuer = IssuerSingleton.INSTANCE.getIssuer();
			issuer.setName(nombre.getContents());
			issuer.setRfc(rfc.getContents());
			issuer.setStreet(calle.getContents());
			issuer.setPostal_code(cp.getContents());
			issuer.setMunicipality(municipio.getContents());
			issuer.setState(estado.getContents());
			issuer.setCountry(pais.getContents());
			issuer.setEmail(email.getContents());
			issuer.setSuburb(dialogo.getPersonaForm().getTxColonia().getText());
			issuer.setExtNumber(dialogo.getPersonaForm().getTxNumExt().getText());
			issuer.setIntNumber(dialogo.getPersonaForm().getTxNumInt().getText());
			issuer.setContact(dialogo.getTxContacto().getText());
			issuer.setTelefono(dialogo.getTxtTelefono().getText());
			issuer.setFax(dialogo.getTxtFax().getText());
			issuer.setLeyenda(dialogo.getTxtLeyendaFormatoCartaText().getText());

			// The restart notice is shown before saving and opens whatever createOrUpdate later
			// returns.
			MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
			dialog.open();

			// The save result becomes the accept result.
			return IssuerActions.INSTANCE.createOrUpdate(issuer);
		}
		else
		{
			shake.start();
		}
		return false;
	}
}
