/*
 * Edits an existing client: loadData reloads it by id, setupDialog fills the shared client form
 * from it, and aceptar writes the form back and saves it. A save must first pass field validation.
 * If the RFC changed to one held by another client, the user must also confirm in a yes/no dialog.
 * After a successful update it posts CLIENT_EDITED and INVOICE_NEEDS_UPDATE notifications and logs
 * the change.
 */
package com.zenvetec.e2500.controllers.clientes;

import com.zenvetec.Logger;
import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.ui.dialogs.ClientesDialogo;
import com.zenvetec.ui.dialogs.MessageDialog;

import dominio.Client;

import org.eclipse.jface.dialogs.IDialogConstants;

public class EditarClienteController extends ClienteController{

	private Client cliente;
	
	public EditarClienteController(ClientesDialogo dialogo, Client cliente) {
		super(dialogo);
		this.cliente = cliente;
	}
	
	@Override
	protected boolean loadData() {
		// Replaces the passed client with a fresh copy by id; a null result makes the base class
		// show its open error instead of the dialog.
		cliente = ClientActions.INSTANCE.getById(cliente.getId());
		if(cliente != null)
			return true;
		return false;
			
	}
	
	@Override
	protected boolean aceptar() {
		
		if(fieldset.isValidStopOnErrorAndFocus()){
			
			// The duplicate lookup only runs when the RFC differs from the stored one, so an
			// unchanged RFC never prompts.
			if( !cliente.getRfc().equals(validatingRFC.getContents())){
				if( rfcValidator.isRfcDuplicated(validatingRFC.getContents()) ){
					MessageDialog dialog = new MessageDialog(dialogo.getShell(), 
							MessageDialog.MessageDialogType.YES_NO);
					dialog.setTitle("RFC asignado a otro cliente");
					dialog.setMessage(
							"El RFC ingresado ya se encuentra asignado a un cliente en el sistema.\n¿Está seguro que desea agregarlo?");
					int result = dialog.open();
					// Any answer other than YES returns false with nothing saved.
					if(result != IDialogConstants.YES_ID)
						return false;
				}
			}
			
			ClientesDialogo dialogo = this.dialogo;
			
			cliente.setStreet(dialogo.getPersonaForm().getTxCalle().getText());
			cliente.setSuburb(dialogo.getPersonaForm().getTxColonia().getText());
			cliente.setPostal_code(validatingCP.getContents());
			cliente.setEmail(validatingEmail.getContents());
			cliente.setState(validatingEstado.getContents());
			cliente.setMunicipality(dialogo.getPersonaForm().getTxMunicipio().getText());
			cliente.setName(validatingNombre.getContents());
			cliente.setExt_number(dialogo.getPersonaForm().getTxNumExt().getText());
			cliente.setInt_number(dialogo.getPersonaForm().getTxNumInt().getText());
			cliente.setObservations(dialogo.getTxObservaciones().getText());
			cliente.setCountry(validatingPais.getContents());
			cliente.setRfc(validatingRFC.getContents());
			cliente.setPhone(dialogo.getPersonaForm().getTxTelefono().getText());
			cliente.setContacto(dialogo.getTxContacto().getText());
			
			// These two come straight from the text widgets, which the integer fields' validators
			// have already checked.
			cliente.setDiasPagare(dialogo.getTxtPagare().getText());
			cliente.setDigitos(dialogo.getTxtDigitos().getText());
			// If the update fails, no notification or log entry is made and false is returned.
			if(ClientActions.INSTANCE.update(cliente)){
				NotificationCenter.INSTANCE.notify("CLIENT_EDITED", cliente);
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
				Logger.INSTANCE.log(String.format(
						"Se edito el cliente: %s[%s]", cliente.getName(),
						Logger.INSTANCE.objectString(cliente)));
				return true;
			}
		} else
			shake.start();
		return false;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		dialogo.setMessage("Modifique los datos del cliente para editarlo en el sistema.");
		dialogo.setTitle("Editar información de un cliente");
		dialogo.setTitleImage(Activator.getDefault().getImageRegistry().get("clientesEditarHeader"));
		// Set after setMessage so that clearMessage restores the edit prompt instead of the base
		// one.
		defaultErrorMessageHandler.setDefaultMessage(dialogo.getMessage());
		dialogo.getShell().setText("Editar Cliente");
		dialogo.getShell().setImage(
				Activator.getDefault().getImageRegistry().get("EditarAction"));
		dialogo.getBtnOk().setText("Guardar");
		
		// The client's own current RFC is not counted as a duplicate of itself.
		rfcValidator.setRfcToIgnoreInDuplicated(cliente.getRfc());
		ClientesDialogo dialogo = this.dialogo;
		
		dialogo.getPersonaForm().getTxCalle().setText(cliente.getStreet());
		dialogo.getPersonaForm().getTxColonia().setText(cliente.getSuburb());
		dialogo.getPersonaForm().getTxMunicipio().setText(cliente.getMunicipality());
		dialogo.getPersonaForm().getTxNumExt().setText(cliente.getExt_number());
		dialogo.getPersonaForm().getTxNumInt().setText(cliente.getInt_number());
		dialogo.getPersonaForm().getTxTelefono().setText(cliente.getPhone());
		
		dialogo.getTxObservaciones().setText(cliente.getObservations());
		dialogo.getTxContacto().setText(cliente.getContacto());
		
		validatingCP.setContents(cliente.getPostal_code());
		validatingEmail.setContents(cliente.getEmail());
		validatingEstado.setContents(cliente.getState());
		validatingNombre.setContents(cliente.getName());
		validatingPais.setContents(cliente.getCountry());
		validatingRFC.setContents(cliente.getRfc());
		// A stored value that is null or not a number makes parseInt throw, leaving the field at
		// its default. For example, stored "4" shows 4, while stored "" keeps 2 digits and 0 days.
		try{
			validatingDigitos.setContents(Integer.parseInt(cliente.getDigitos()));
		}catch(Exception err){}
		
		try{
			validatingDiasPagare.setContents(Integer.parseInt(cliente.getDiasPagare()));
		}catch(Exception err){}
		
		// Clears any error left in the title area by loading the values and shows the edit prompt.
		defaultErrorMessageHandler.clearMessage();
	}
}
