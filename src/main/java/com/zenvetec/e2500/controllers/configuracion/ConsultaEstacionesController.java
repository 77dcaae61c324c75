/*
 * Shows the stations registered for a license and RFC pair and lets the user check whether a typed
 * station belongs to that license. The license and RFC passed to the constructor are the only
 * inputs. setupDialog fills the station list from Verifier and wires the query button, while
 * loadData and aceptar only return true.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.license.Verifier;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.configuracion.ConsultaEstacionDialogo;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ConsultaEstacionesController extends
		DialogoController<ConsultaEstacionDialogo> {
	private String licencia;
	private String rfc;
	
	public ConsultaEstacionesController(ConsultaEstacionDialogo dialogo,String licencia,String rfc) {
		super(dialogo);
		this.licencia=licencia;
		this.rfc=rfc;
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	@Override
	protected boolean aceptar() {
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();
		// estaciones registradas en la licencia
		dialogo.getEstacion().setItems(Verifier.esForLicense(licencia, rfc));
		dialogo.getBtnConsulta().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// An empty query just prompts for a station name; otherwise the result of
				// verifyLicense for the typed text decides which message is shown.
				if(dialogo.getConsulta().getText().equals("")){
					MessageDialog dialog = new MessageDialog(dialogo.getShell());
					dialog.setTitle("Consulta de Estacion");
					dialog.setMessage("Escriba La estacion que desea consultar si se encuentra existente en la licencia");
					dialog.open();
				}else{
					if(Verifier.verifyLicense(licencia, rfc, dialogo.getConsulta().getText())){
						MessageDialog dialog = new MessageDialog(dialogo.getShell());
						dialog.setTitle("Consulta de Estacion");
						dialog.setMessage("La estacion '"+dialogo.getConsulta().getText()+"' esta activa en la licencia");
						dialog.open();
					}else{
						MessageDialog dialog = new MessageDialog(dialogo.getShell());
						dialog.setTitle("Consulta de Estacion");
						dialog.setMessage("No se encuentra la estacion '"+dialogo.getConsulta().getText()+"' en la licencia");
						dialog.open();
					}
				}
			}
		});	
	}
}
