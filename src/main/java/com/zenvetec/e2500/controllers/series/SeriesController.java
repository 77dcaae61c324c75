/*
 * Controls the series configuration dialog and opens a new NewSerieDialog, parented to the
 * currently active shell, for each add or edit request. Adding goes through NuevaSerieController,
 * editing through EditarSerieController with the chosen Serie.
 */
package com.zenvetec.e2500.controllers.series;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarSeriesDialog;
import com.zenvetec.ui.dialogs.configuracion.NewSerieDialog;

import dominio.Serie;

import org.eclipse.swt.widgets.Display;

public class SeriesController extends DialogoController<ConfigurarSeriesDialog> {

	public SeriesController(ConfigurarSeriesDialog dialogo) {
		super(dialogo);
	}

	public void addNewSerie() {
		NuevaSerieController nuevaSerie = new NuevaSerieController(new NewSerieDialog(Display
				.getCurrent().getActiveShell()));

		nuevaSerie.openDialog();
	}

	public void editSerie(Serie serie) {
		EditarSerieController editarSerie = new EditarSerieController(new NewSerieDialog(Display
				.getCurrent().getActiveShell()), serie);

		editarSerie.openDialog();
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	@Override
	protected void setupDialog() {
		// Runs the parent setup first, then sets this dialog's title and its icon from the plugin
		// image registry.
		super.setupDialog();

		dialogo.getShell().setText("Configurar Series");
		dialogo.getShell().setImage(
				Activator.getDefault().getImageRegistry().get("ConfigurarSerieAction"));

	}
}
