/*
 * Runs on the UI thread: the update query blocks under a busy cursor, then either a message dialog
 * reports the outcome or the download dialog opens. The download runs on its own thread while a
 * 200 ms UI timer polls its progress. When the thread ends, the timer shows the install button or
 * an error. Closing the dialog cancels the download through the dispose listener.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.configuracion.DescargarActualizacionDialog;
import com.zenvetec.updater.Updater;

import dominio.Constants;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * "Buscar Actualización": consulta el servidor de actualizaciones (propiedad del sistema
 * e3000.update.url) y, si hay una versión nueva, la descarga mostrando DescargarActualizacionDialog.
 */
public class BuscarActualizacion extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// One-element arrays let the anonymous classes hand results back; a null updater means the
		// query failed.
		final Updater[] updater = new Updater[1];
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			public void run() {
				updater[0] = Updater.updaterWithURL(System.getProperty("e3000.update.url", ""));
			}
		});
		// A null updater and an up-to-date version both end in a message; only a newer version
		// starts the download.
		if (updater[0] == null || !updater[0].needsUpdate(Constants.VERSION)) {
			MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell());
			dialog.setTitle("Buscar Actualización");
			dialog.setMessage(updater[0] == null ? "No se pudo consultar el servidor de actualizaciones."
					: "Ya cuenta con la versión más reciente.");
			dialog.open();
		} else {
			descargar(updater[0]);
		}
		return null;
	}

	private void descargar(final Updater updater) {
		String url = String.valueOf(updater.getDownloadURL());
		// The file takes the last path segment of the download URL. For example, a URL ending in
		// /instalador.exe is saved as instalador.exe in the temporary folder.
		final File archivo = new File(System.getProperty("java.io.tmpdir"), url.substring(url.lastIndexOf('/') + 1));
		final DescargarActualizacionDialog dialogo = new DescargarActualizacionDialog(null);
		// El diálogo no tiene controlador propio: "Instalar" abre el instalador descargado y
		// cierra el programa; cerrar el diálogo detiene la descarga.
		new DialogoController<DescargarActualizacionDialog>(dialogo) {
			protected boolean loadData() {
				return true;
			}
			protected boolean aceptar() {
				Program.launch(archivo.getAbsolutePath());
				PlatformUI.getWorkbench().close();
				return true;
			}
		};
		// create builds the shell first, because the dispose listener and the labels below need
		// it.
		dialogo.create();
		dialogo.getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				updater.cancelCurrent();
			}
		});
		dialogo.getLblVersion().setText("Versión " + updater.getVersion());
		dialogo.getChanges().setText(updater.getWhatsNew());
		final boolean[] descargado = new boolean[1];
		final Thread descarga = new Thread() {
			public void run() {
				// descargado is written on this thread and read by the timer only after isAlive
				// returns false, which makes the write visible to the UI thread.
				descargado[0] = updater.downloadUpdate(archivo.getAbsolutePath());
			}
		};
		descarga.start();
		Display.getDefault().timerExec(200, new Runnable() {
			public void run() {
				if (dialogo.getShell() == null || dialogo.getShell().isDisposed())
					return;
				dialogo.getProgressBar().setValue((int) (updater.getProgress() * 100));
				dialogo.getLblPorcentaje().setText((int) updater.getProgress() + "%");
				// Reschedules itself while the download thread is alive; the shell check above
				// stops polling once the dialog is closed.
				if (descarga.isAlive())
					Display.getDefault().timerExec(200, this);
				else if (descargado[0])
					dialogo.getBtnOk().setVisible(true);
				else
					dialogo.setErrorMessage("No se pudo descargar la actualización.");
			}
		});
		dialogo.open();
	}
}
