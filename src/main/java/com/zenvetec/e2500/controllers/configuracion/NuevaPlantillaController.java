/*
 * Registers a new template from a format name and a template file chosen in the dialog. The name
 * field must be non-blank and not already known to TemplateActions; the file field is valid only
 * when TemplateActions can load it into the shared template object. aceptar validates both, gives
 * the loaded template the entered name, creates it and shows the restart notice, or shakes the
 * dialog when a field is invalid.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.controllers.TitleAreaDialogFieldErrorMessageHandler;
import com.zenvetec.e2500.dao.actions.TemplateActions;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.NuevaPlantillaDialogo;
import com.zenvetec.ui.widgets.Shaker;
import com.zenvetec.validation.ValidatingFieldSet;
import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

import dominio.Template;

public class NuevaPlantillaController extends DialogoController<NuevaPlantillaDialogo>
{

	ValidatingFieldSet set;
	ValidatingField<String> formato, plantilla;
	private TitleAreaDialogFieldErrorMessageHandler defaultErrorMessageHandler;

	protected Shaker shake;
	/**
	 * Filled as a side effect of the plantilla validator; aceptar stores this same object, so it
	 * holds whatever file was last validated successfully.
	 */
	Template template = new Template();

	public NuevaPlantillaController(NuevaPlantillaDialogo dialogo)
	{
		super(dialogo);
	}

	@Override
	protected boolean loadData()
	{
		return true;
	}

	@Override
	protected void setupDialog()
	{
		super.setupDialog();

		shake = new Shaker(dialogo.getShell());

		defaultErrorMessageHandler = new TitleAreaDialogFieldErrorMessageHandler(dialogo);
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());

		StringValidationToolkit toolkit = new StringValidationToolkit(16384, 2, true);

		set = new ValidatingFieldSet(defaultErrorMessageHandler);

		formato = toolkit.createField(dialogo.getFormato(), new IFieldValidator<String>()
		{
			// Keeps the reason from the last isValid call so getErrorMessage can report it.
			String message;

			@Override
			public boolean warningExist(String paramT)
			{
				return false;
			}

			@Override
			public boolean isValid(String paramT)
			{
				// A blank or whitespace-only name, for example "  ", fails here before any lookup;
				// the existence check below uses the untrimmed text.
				if (paramT.trim().equals(""))
				{
					message = "Especifique el nombre del formato";
					return false;
				}
				else if (TemplateActions.INSTANCE.existsById(paramT))
				{
					message = "El formato ya existe";
					return false;
				}
				
				// Cleared so that a valid name reports no error.
				message = null;
				return true;
			}

			public String getWarningMessage()
			{
				return null;
			}

			public String getErrorMessage()
			{
				return message;
			}
		}, true, "");

		plantilla = toolkit.createField(dialogo.getPlantilla(), new IFieldValidator<String>()
		{

			@Override
			public boolean isValid(String paramT)
			{
				// Validation doubles as loading: each check reloads the template from the given
				// path, and a failed load gives the fixed message below.
				return TemplateActions.INSTANCE.loadFromFile(template, paramT);
			}

			@Override
			public boolean warningExist(String paramT)
			{
				return false;
			}

			public String getErrorMessage()
			{
				return "Escoja un archivo de plantillas valido";
			}

			public String getWarningMessage()
			{
				return null;
			}
		}, true, "");

		set.addValidatingField(formato);
		set.addValidatingField(plantilla);
	}

	@Override
	protected boolean aceptar()
	{
		// Both fields are checked, stopping at and focusing the first invalid one.
		if (set.isValidStopOnErrorAndFocus())
		{
			// The name is set on the template loaded during validation, just before it is created.
			template.setFormato(formato.getContents());
			TemplateActions.INSTANCE.create(template);

			MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
			dialog.open();

			return true;
		}
		else
		{
			shake.start();
		}

		return false;
	}
}
