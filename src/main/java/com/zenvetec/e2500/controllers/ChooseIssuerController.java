/*
 * Fills the dialog's combo with one "name(id)" entry per issuer, in list order, and on OK stores
 * the selected issuer's id as the default issuer key.
 */
package com.zenvetec.e2500.controllers;

import com.zenvetec.e2500.dao.actions.IssuerActions;
import com.zenvetec.ui.dialogs.ChooseIssuerDialog;

import dominio.Issuer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class ChooseIssuerController extends DialogoController<ChooseIssuerDialog>{
	/**
	 * Kept from loadData so aceptar can map the combo's selection index back to an Issuer.
	 */
	private List<Issuer> issuers;
	
	public ChooseIssuerController(ChooseIssuerDialog dialogo) {
		super(dialogo);
	}

	@Override
	protected boolean loadData() {
		issuers = IssuerActions.INSTANCE.getIssuerList();
		
		final ArrayList<String> sIssuers= new ArrayList<String>();
		for (int i = 0; i < issuers.size(); i++) {
			Issuer  issuer = issuers.get(i);
			sIssuers.add(issuer.getName() + "("+issuer.getId()+")");
		}
		
		// loadData runs on a background thread, so the widgets are only touched inside syncExec.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				dialogo.getEmisores().setItems(sIssuers.toArray(new String[]{}));
				dialogo.getEmisores().select(0);
			}
		});
		
		return true;
	}
	
	@Override
	protected void setupDialog() {
		super.setupDialog();
	}
	
	
	
	@Override
	protected boolean aceptar() {
		IssuerActions.INSTANCE.setDefaultIssuerKey(
				issuers.get(dialogo.getEmisores().getSelectionIndex()).getId());
		return true;
	}

}
