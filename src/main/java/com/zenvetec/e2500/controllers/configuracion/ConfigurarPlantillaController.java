/*
 * Lets the user manage document templates in a table. The controller keeps its own list of
 * Template objects loaded from TemplateActions and hands that same list to the dialog's table
 * viewer as input. It refreshes the viewer each time the list is reloaded. Deleting asks for
 * confirmation, removes the template and reloads the list. Importing replaces the selected
 * template's content from a .e3k file on a worker thread while a loading dialog is shown, then
 * updates the template in storage.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.TemplateActions;
import com.zenvetec.ui.dialogs.LoadingDialog;
import com.zenvetec.ui.dialogs.MessageDialog;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.ConfigurarPlantillaDialog;
import com.zenvetec.ui.dialogs.configuracion.NuevaPlantillaDialogo;

import dominio.Template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ConfigurarPlantillaController extends DialogoController<ConfigurarPlantillaDialog> {
	/**
	 * Only files matching *.e3k are offered by the import file dialog.
	 */
	private static String filterExt[] = { "*.e3k" };

	/**
	 * Shared list given to the viewer as input; it is cleared and refilled in place rather than
	 * replaced, so the viewer keeps reading the same object.
	 */
	private ArrayList<Template> plantillas = new ArrayList<Template>();

	public ConfigurarPlantillaController(ConfigurarPlantillaDialog dialogo) {
		super(dialogo);
	}

	public void selectedPlantillaTipoDocumento(int index) {

	}

	public void controllerselectedPlantillaTipoDocumento(Template p) {
		// Maps the template to its position in the list; indexOf yields -1 when the template is
		// not in it.
		selectedPlantillaTipoDocumento(plantillas.indexOf(p));
	}

	public void refreshPlantillas() {
		plantillas.clear();
		plantillas.addAll(Arrays.asList(TemplateActions.INSTANCE.getAll()));
		// The viewer is refreshed through syncExec on the display thread, so this method can also
		// be called from a worker thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				dialogo.getTableViewer().refresh();
			};
		});
	}

	public void refreshTiposDocumentos() {

	}

	@Override
	protected boolean loadData() {
		refreshPlantillas();
		return true;
	}

	@Override
	protected boolean aceptar() {
		return true;
	}

	@Override
	protected void setupDialog() {
		super.setupDialog();

		dialogo.getTableViewer().setLabelProvider(new PlantillasLabelProvider());
		dialogo.getTableViewer().setContentProvider(new PlantillasContentProvider());
		dialogo.getTableViewer().setInput(plantillas);
	}

	class PlantillasLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Returns the column text for the given element and column.
		 */
		public String getColumnText(Object obj, int index) {
			Template p = (Template) obj;
			// Only the first column has text, the template's format; every other column gets null.
			switch (index) {
			case 0:
				return p.getFormato();
			default:
				return null;
			}
		}

		public Image getColumnImage(Object obj, int index) {
			return null;
		}

	}

	class PlantillasContentProvider implements IStructuredContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			// Expects the viewer input to be a List, which holds because setupDialog passes
			// plantillas; the viewer reads it again on each refresh.
			List<Template> arrayList = (List<Template>) parent;
			return arrayList.toArray();
		}
	}

	/**
	 * Eliminar una plantilla
	 */
	public void eliminarPlantilla(Template p) {
		MessageDialog dialog = new MessageDialog(dialogo.getShell(), MessageDialog.MessageDialogType.YES_NO);
		dialog.setTitle("Eliminar plantilla");
		dialog.setMessage("¿Desea eliminar la plantilla? Esta acción es irreversible.");
		// Deletion goes ahead only when open() returns 2; any other result leaves the template
		// untouched.
		if (dialog.open() != 2) {
			return;
		}

		TemplateActions.INSTANCE.delete(p);
		refreshPlantillas();
	}

	private void showInvalidFileMessage(Shell shell) {
		final MessageDialog messageDialog = new MessageDialog(shell);
		messageDialog.setTitle("Plantilla invalida");
		messageDialog.setMessage("La plantilla que trato de agregar es invalida.");
		// The message dialog is opened inside syncExec so it can be requested from the import
		// worker thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				messageDialog.open();
			};
		});
	}

	public void importarPlantilla() {
		Template template;
		final ISelection plantillaSelected = dialogo.getTableViewer().getSelection();
		// An import overwrites an existing template, so a selection is required; with none the
		// user is told and nothing else happens.
		if (plantillaSelected.isEmpty()) {
			MessageDialog messageDialog = new MessageDialog(dialogo.getShell());
			messageDialog.setTitle("Actualizar plantilla");
			messageDialog.setMessage("Seleccione una plantilla para poder actualizarla");
			messageDialog.open();
			return;
		} else {
			template = (Template) ((StructuredSelection) plantillaSelected).getFirstElement();
		}

		final Shell shell = dialogo.getShell();
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText("Importar");
		fd.setFilterExtensions(ConfigurarPlantillaController.filterExt);
		// open() returns null when the user cancels, which ends the import with no further action.
		final String selected = fd.open();

		if (selected != null) {
			final LoadingDialog loading = new LoadingDialog(shell);
			loading.setMessage("Importando la plantilla al sistema, esta operación puede tardar unos segundos.");

			// Loading and saving run off the UI thread; all widget work is sent back through
			// asyncExec or syncExec.
			final Thread t = new Thread() {
				public void run() {

					if (TemplateActions.INSTANCE.loadFromFile(template, selected)) {
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								dialogo.loadingPreview(template,false);
							}
						});
						// Persists the template that loadFromFile filled; this runs on the worker
						// thread, while the preview and the restart notice are queued to the UI
						// thread.
						TemplateActions.INSTANCE.update(template);

						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
								dialog.open();
							}
						});
					} else {
						showInvalidFileMessage(loading.getShell());
					}

					// The loading dialog is closed once the worker finishes, whether the file was
					// valid or not.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							loading.close();
						};
					});
				};
			};
			t.start();
			// The loading dialog is opened after the worker starts; the worker itself asks for it
			// to be closed at the end.
			loading.open();
		}
	}

	public void nuevaPlantilla() {
		new NuevaPlantillaController(new NuevaPlantillaDialogo(dialogo.getShell())).openDialog();
		// The list is reloaded after openDialog returns, so the table shows whatever the
		// new-template dialog stored.
		refreshPlantillas();
	}
}
