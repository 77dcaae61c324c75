/*
 * Builds a JFace wizard page that collects the issuer's fiscal data. createControl lays out a
 * PersonaForm with an extra contact row, then setupDialog hides the phone inputs, disables the RFC
 * input and wraps the form's texts in validating fields grouped in a ValidatingFieldSet. Every
 * edit to those texts or to the contact field runs validateIfPageIsComplete, which sets page
 * completion from the set's validity. The getters and setters read or write the PersonaForm texts
 * directly, so they need createControl to have run first.
 */
package com.zenvetec.e2500.ui.wizard;

import com.zenvetec.e2500.controllers.WizardPageFieldErrorMessageHandler;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.PersonaForm;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.validation.ValidatingFieldSet;
import com.zenvetec.validation.validator.StringEmailValidator;
import com.zenvetec.validation.validator.StringPostalCodeValidator;
import com.zenvetec.validation.validator.StringRFCValidator;
import com.zenvetec.validation.validator.StringRequiredValidator;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EmisorWizzard extends WizardPage {
	private PersonaForm personaForm;
	private Text txContacto;
	/**
	 * Groups the eight validating fields; it is assigned only in setupDialog, so
	 * validateIfPageIsComplete fails with a null reference if called before createControl.
	 */
	private ValidatingFieldSet fieldset;
	/**
	 * Built with this page as its target and given the page description as its default message;
	 * the field set reports its errors through it.
	 */
	private com.zenvetec.e2500.controllers.WizardPageFieldErrorMessageHandler defaultErrorMessageHandler;
	private ValidatingField<String> nombre;
	private ValidatingField<String> rfc;
	private ValidatingField<String> calle;
	private ValidatingField<String> cp;
	private ValidatingField<String> municipio;
	private ValidatingField<String> estado;
	private ValidatingField<String> pais;
	private ValidatingField<String> email;

	/**
	 * The name passed to super identifies the page inside the wizard; the header image is taken
	 * from the plug-in image registry under editarEmisorHeader.
	 */
	public EmisorWizzard() {
		super("Datos de Facturación del Emisor");

		setTitle("Datos del Emisor");
		setDescription("Proporcione sus datos de emisión para poder ser usados para emitir facturas");
		setImageDescriptor(ImageDescriptor.createFromImage(Activator.getDefault().getImageRegistry()
				.get("editarEmisorHeader")));
	}

	@Override
	public void createControl(Composite parent) {
		// The shared background color is applied below to the parent, the container, the form,
		// extras and the label, but not to txContacto.
		Color background = Activator.getDefault().getColorRegistry().get("background");

		getShell().setImage(Activator.getDefault().getImageRegistry().get("EditarEmisorAction"));
		getShell().setText("Información Emisor");
		// Replaces the title set in the constructor once the control is being built.
		setTitle("Información del Emisor");

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new FormLayout());

		personaForm = new PersonaForm(container, SWT.NONE);
		FormData gd_personaForm = new FormData();
		// The form starts 80 pixels below the top of the container and keeps a 10-pixel margin on
		// each side.
		gd_personaForm.top = new FormAttachment(0, 80);
		gd_personaForm.left = new FormAttachment(0, 10);
		gd_personaForm.right = new FormAttachment(100, -10);
		personaForm.setLayoutData(gd_personaForm);

		Composite extras = new Composite(container, SWT.NONE);
		extras.setLayout(new FormLayout());
		FormData fd_extras = new FormData();
		fd_extras.left = new FormAttachment(0, 10);
		fd_extras.right = new FormAttachment(100, -10);
		// extras is attached 2 pixels below personaForm, so the contact row moves down as the form
		// grows.
		fd_extras.top = new FormAttachment(personaForm, 2);
		extras.setLayoutData(fd_extras);

		Label lblNewLabel = new Label(extras, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.left = new FormAttachment(0, 71);
		fd_lblNewLabel.top = new FormAttachment(personaForm, 2);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("Contacto:");

		txContacto = new Text(extras, SWT.BORDER);
		FormData fd_txContacto = new FormData();
		fd_txContacto.right = new FormAttachment(100, -10);
		// The contact text starts 13 pixels right of its label and stretches to 10 pixels from the
		// right edge of extras.
		fd_txContacto.left = new FormAttachment(lblNewLabel, 13);
		fd_txContacto.top = new FormAttachment(0);
		txContacto.setLayoutData(fd_txContacto);

		parent.setBackground(background);
		container.setBackground(background);
		personaForm.setBackground(background);
		extras.setBackground(background);
		lblNewLabel.setBackground(background);

		txContacto.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
		setControl(container);
		// The page starts incomplete, so the wizard cannot finish until a modify event finds the
		// field set valid.
		setPageComplete(false);

		Font font = Activator.getDefault().getFontRegistry().get("defaultFont");
		personaForm.setFont(font);
		txContacto.setFont(font);
		lblNewLabel.setFont(font);

		// Must run last, because it dereferences personaForm and txContacto, which exist only
		// after the widgets above are created.
		setupDialog();
	}

	/**
	 * Configures the validators, binds each PersonaForm text to a validating field, collects the
	 * fields into the set and hooks one shared modify listener to them.
	 */
	protected void setupDialog() {
		personaForm.getTxTelefono().setVisible(false);
		personaForm.getLblTelefono().setVisible(false);

		StringValidationToolkit toolkit = new StringValidationToolkit(SWT.LEFT, 2, true);

		StringPostalCodeValidator postalCodeValidator = new StringPostalCodeValidator(true);
		postalCodeValidator.setInvalidMessage("El código postal de su domicilio fiscal es inválido.");
		postalCodeValidator.setRequiredMessage("Escriba el código postal de su domicilio fiscal.");

		StringRFCValidator rfcValidator = new StringRFCValidator();
		rfcValidator.setEmptyRfcMessage("Escriba el RFC de su empresa.");
		rfcValidator.setRfcInvalidMessage("El RFC de su empresa es invalido.");
		rfcValidator.setRfcDuplicatedMessage("El RFC de su empresa no debe ser el mismo que el de un cliente.");
		rfcValidator.setValidateDuplicated(false);

		// Users cannot type the RFC on this page; setRFC is how this class fills it, and the value
		// is still validated as required.
		personaForm.getTxRfc().setEnabled(false);

		nombre = toolkit.createField(personaForm.getTxNombre(),
				new StringRequiredValidator("Escriba su nombre o la razón social de su empresa ."), true, "");

		rfc = toolkit.createField(personaForm.getTxRfc(), rfcValidator, true, "");

		calle = toolkit.createField(personaForm.getTxCalle(),
				new StringRequiredValidator("Escriba la calle de su domicilio fiscal"), true, "");

		// Postal code and email are created with the required flag false, unlike the other six
		// fields.
		cp = toolkit.createField(personaForm.getTxCp(), postalCodeValidator, false, "");

		municipio = toolkit.createField(personaForm.getTxMunicipio(),
				new StringRequiredValidator("Escriba el municipio de su domicilio fiscal"), true, "");

		estado = toolkit.createField(personaForm.getTxEstado(),
				new StringRequiredValidator("Escriba el estado de su domicilio fiscal"), true, "");

		// País is the only field given a non-empty initial value, MÉXICO, as the last argument.
		pais = toolkit.createField(personaForm.getTxPais(),
				new StringRequiredValidator("Escriba el país de su domicilio fiscal"), true, "MÉXICO");

		email = toolkit.createField(personaForm.getTxCorreoElectronico(),
				new StringEmailValidator("El correo electrónico de contacto es invalido."), false, "");

		defaultErrorMessageHandler = new WizardPageFieldErrorMessageHandler(this);
		defaultErrorMessageHandler.setDefaultMessage(getDescription());

		// Fields are added in form order; the set's validity drives page completion in
		// validateIfPageIsComplete.
		fieldset = new ValidatingFieldSet(defaultErrorMessageHandler);
		fieldset.addValidatingField(nombre);
		fieldset.addValidatingField(rfc);
		fieldset.addValidatingField(calle);
		fieldset.addValidatingField(cp);
		fieldset.addValidatingField(municipio);
		fieldset.addValidatingField(estado);
		fieldset.addValidatingField(pais);
		fieldset.addValidatingField(email);

		// One listener instance is shared by all the texts; each change re-evaluates page
		// completion.
		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateIfPageIsComplete();
			}
		};

		((Text) nombre.getControl()).addModifyListener(modifyListener);
		((Text) rfc.getControl()).addModifyListener(modifyListener);
		((Text) nombre.getControl()).addModifyListener(modifyListener);
		((Text) calle.getControl()).addModifyListener(modifyListener);
		((Text) cp.getControl()).addModifyListener(modifyListener);
		((Text) municipio.getControl()).addModifyListener(modifyListener);
		((Text) estado.getControl()).addModifyListener(modifyListener);
		((Text) pais.getControl()).addModifyListener(modifyListener);
		((Text) email.getControl()).addModifyListener(modifyListener);
		// Contact is not in the field set, so editing it only re-runs the check on the other
		// fields and never blocks completion itself.
		txContacto.addModifyListener(modifyListener);
	}

	public PersonaForm getPersonaForm() {
		return personaForm;
	}

	public Text getTxContacto() {
		return txContacto;
	}

	/**
	 * Page completion mirrors fieldset.isValidOnly(); because fieldset is null before setupDialog
	 * runs, this must not be called before createControl.
	 */
	public void validateIfPageIsComplete() {
		if (fieldset.isValidOnly()) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Reads the name text directly rather than through the validating field; personaForm is null
	 * until createControl runs.
	 */
	public String getNombre() {
		return personaForm.getTxNombre().getText();
	}

	public void setNombre(String nombre) {
		personaForm.getTxNombre().setText(nombre);
	}

	public String getRFC() {
		return personaForm.getTxRfc().getText();
	}

	/**
	 * Setting the disabled RFC text fires its modify listener, which re-evaluates page completion.
	 */
	public void setRFC(String rfc) {
		personaForm.getTxRfc().setText(rfc);
	}

}
