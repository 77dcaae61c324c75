/*
 * Builds the validation for the client form. It requires a name, state and country, uses an RFC
 * check that rejects the issuer's own RFC, checks postal code and email, and applies integer
 * ranges to the promissory-note days and the digit count. All fields join one ValidatingFieldSet
 * that reports through the title area, and the shaker gives feedback on invalid submits.
 * Subclasses call setupDialog first and then add their own titles, data and aceptar; loadData has
 * nothing to fetch.
 */
package com.zenvetec.e2500.controllers.clientes;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.ui.dialogs.ClientesDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.converter.IntegerStringConverter;
import com.zenvetec.validation.validator.StringEmailValidator;
import com.zenvetec.validation.validator.StringPostalCodeValidator;
import com.zenvetec.validation.validator.StringRFCValidator;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.ValidationToolkit;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;
import com.richclientgui.toolbox.validation.validator.IntegerFieldValidator;

import dominio.IssuerSingleton;

import org.eclipse.swt.SWT;

public class ClienteController extends DialogoController<ClientesDialogo>{
	
	protected ValidatingField<String> validatingNombre;
	protected ValidatingField<String> validatingRFC;
	protected ValidatingField<String> validatingCP;
	protected ValidatingField<String> validatingEstado;
	protected ValidatingField<String> validatingPais;
	protected ValidatingField<String> validatingEmail;
	protected ValidatingField<Integer> validatingDiasPagare;
	protected ValidatingField<Integer> validatingDigitos;
	
	protected TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;
	/**
	 * Kept as a field so subclasses can call isRfcDuplicated and set an RFC to ignore.
	 */
	protected StringRFCValidator rfcValidator;
	protected ValidatingFieldSet fieldset;
	protected Shaker shake;
	
	public ClienteController(ClientesDialogo dialogo){
		super(dialogo);
	}
	@Override
	protected boolean loadData() {
		return true;
	}
	
	@Override
	protected void setupDialog() {
		super.setupDialog();
		// The shaker is bound to the dialog's shell, which exists here because the base class
		// calls setupDialog after create().
		shake = new Shaker(dialogo.getShell());
		ClientesDialogo dialogo = this.dialogo;
		StringValidationToolkit stringToolkit = new StringValidationToolkit(SWT.LEFT, 2, true);
		// No default message is set here; subclasses set it after giving the dialog its own
		// message.
		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(this.dialogo);
		
		validatingNombre = stringToolkit.createField(dialogo.getPersonaForm().getTxNombre(), 
				new StringRequiredValidator("Escriba el nombre o razón social del cliente."),
				true, "");
		
		rfcValidator = new StringRFCValidator();
		rfcValidator.setEmptyRfcMessage("Escriba el RFC del cliente.");
		rfcValidator.setRfcInvalidMessage("El RFC del cliente es invalido.");
		rfcValidator.setRfcBlacklistedMessage("El RFC del cliente no puede ser igual al del emisor.");
		// The issuer's RFC is blacklisted so a client cannot carry it. Duplicate checking is
		// turned off here and is done by the subclass at save time, where the user can confirm.
		rfcValidator.setValidateBlacklist(true);
		rfcValidator.setRfcToBlacklist(IssuerSingleton.INSTANCE.getIssuer().getRfc());
		rfcValidator.setValidateDuplicated(false);
		
		validatingRFC = stringToolkit.createField(dialogo.getPersonaForm().getTxRfc(), 
				rfcValidator
				,true, "");
		
		validatingNombre = stringToolkit.createField(dialogo.getPersonaForm().getTxNombre(), 
				new StringRequiredValidator("Escriba el nombre o razón social del cliente."),
				true, "");
		
		StringPostalCodeValidator postalCodeValidator = new StringPostalCodeValidator(false);
		postalCodeValidator.setInvalidMessage("El código postal del cliente es inválido.");
		postalCodeValidator.setRequiredMessage("Escriba el código postal del cliente.");
		
		validatingCP = stringToolkit.createField(dialogo.getPersonaForm().getTxCp(), 
				postalCodeValidator, false, "");
		
		validatingEstado = stringToolkit.createField(dialogo.getPersonaForm().getTxEstado(), 
				new StringRequiredValidator("Escriba el estado del cliente."),true, "");
		
		validatingPais = stringToolkit.createField(dialogo.getPersonaForm().getTxPais(), 
				new StringRequiredValidator("Escriba el país del cliente."),true, "");
		
		validatingEmail = stringToolkit.createField(dialogo.getPersonaForm().getTxCorreoElectronico(), 
				new StringEmailValidator("Escriba el correo electrónico del cliente."),false, "");
				
		// Integer fields parse their text through IntegerStringConverter before the range check.
		ValidationToolkit<Integer> intToolkit = new ValidationToolkit<Integer>(
				new IntegerStringConverter(), SWT.LEFT, 2, true);

		// Accepts 0 up to Integer.MAX_VALUE and starts at 0; warnings are switched off, so only
		// the error message is ever reported.
		validatingDiasPagare = intToolkit.createField(dialogo.getTxtPagare(),
				new IntegerFieldValidator(0, Integer.MAX_VALUE){
					@Override
					public boolean warningExist(Integer value) {
						return false;
					}

					@Override
					public String getWarningMessage() {
						return null;
					}

					@Override
					public String getErrorMessage() {
						return "Ingrese los dias del pagaré";
					}
					
				}, true, 0);
		
		// Accepts 0 to 6 digits and starts at 2, the value an edit keeps when the stored digit
		// count fails to parse.
		validatingDigitos = intToolkit.createField(dialogo.getTxtDigitos(),
				new IntegerFieldValidator(0, 6){
					@Override
					public boolean warningExist(Integer value) {
						return false;
					}

					@Override
					public String getWarningMessage() {
						return null;
					}

					@Override
					public String getErrorMessage() {
						return "Ingrese los digitos a usar en el formato CARTA y TICKET";
					}
					
				}, true, 2);
		
		// Every field is registered after all of them are created; validation through the set
		// reports through defaultErrorMessageHandler.
		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);
		fieldset.addValidatingField(validatingNombre);
		fieldset.addValidatingField(validatingRFC);
		fieldset.addValidatingField(validatingCP);
		fieldset.addValidatingField(validatingEstado);
		fieldset.addValidatingField(validatingPais);
		fieldset.addValidatingField(validatingEmail);
		fieldset.addValidatingField(validatingDigitos);
		fieldset.addValidatingField(validatingDiasPagare);
		
		// Defaults the country; editing overwrites it with the stored country after this method
		// returns.
		validatingPais.setContents("MÉXICO");
		
	}
}
