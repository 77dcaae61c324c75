/*
 * Command handler for series setup. It pairs a new ConfigurarSeriesDialog on the active shell with
 * a SeriesController, and the controller's openDialog shows it, so listing and editing series
 * belong to the controller.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.series.SeriesController;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarSeriesDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * "Configurar Series": lista, alta, edición y baja de series.
 */
public class ConfigurarSeries extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		new SeriesController(new ConfigurarSeriesDialog(Display.getDefault().getActiveShell())).openDialog();
		return null;
	}
}
