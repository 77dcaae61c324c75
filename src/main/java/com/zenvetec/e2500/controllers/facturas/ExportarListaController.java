/*
 * Exports the invoice list to an Excel or PDF file chosen by the user. Each export method asks for
 * a path with a save FileDialog, takes the current query from the FiltroFacturas singleton, and
 * queues an E2500Task that fetches the matching invoices and passes them to ReporteCFDI. The two
 * methods differ only in dialog title, file extension, the overwrite prompt and which report
 * generator is called. getFacturasFromView is a separate accessor that returns the input of the
 * current invoices table viewer.
 */
package com.zenvetec.e2500.controllers.facturas;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.task.E2500Task;
import com.zenvetec.e2500.task.E2500TaskInfo;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;
import com.zenvetec.structures.CollectionWithRequisites;
import com.zenvetec.ui.dialogs.ExportarListaDialogo;

import dominio.Invoice;

import java.io.File;
import java.util.Arrays;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import servicios.print.ReporteCFDI;

/**
 * Clase control para la interfaz ExportarListaDialogo
 * 
 * 
 */
public class ExportarListaController extends DialogoController<ExportarListaDialogo> {

	public ExportarListaController(ExportarListaDialogo dialogo) {
		super(dialogo);
	}

	/**
	 * Obtiene las facturas contenidas en la vista actual
	 * 
	 * @return CollectionWithRequisites<Invoice>
	 */
	public CollectionWithRequisites<Invoice> getFacturasFromView() {
		// Unchecked cast: the viewer's input must be a CollectionWithRequisites<Invoice>,
		// otherwise a ClassCastException is thrown here.
		return (CollectionWithRequisites<Invoice>) TableView.getCurrentTableFacturas().getViewer().getInput();
	}

	@Override
	protected boolean loadData() {
		return true;
	}

	/**
	 * Permite exportar la lista de facturas a un archivo EXCEL
	 */
	public void exportarListaExcel() {
		FileDialog fd = new FileDialog(dialogo.getShell(), SWT.SAVE);
		// With overwrite enabled, the save dialog asks for confirmation before an existing file is
		// chosen.
		fd.setOverwrite(true);
		fd.setText("Exportar a XLS");
		// The dialog opens in the JVM's working directory (the user.dir property).
		fd.setFilterPath(System.getProperty("user.dir"));
		String[] filterExt = { "*.xls" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		// fd.open() returns null when the user cancels; in that case no task is queued and nothing
		// is written.
		if (selected != null) {
			final File arch = new File(selected);

			FiltroFacturas filtro = FiltroFacturas.getInstance();
			// The query is read now, on the UI side, and the task uses that same object later.
			final QueryFiltro query = filtro.getQuery();

			E2500Task task = new E2500Task("Exportando Lista") {

				@Override
				public void run() {
					// FINISHED is set first. Only a JRException or JRRuntimeException (a file that
					// cannot be written) below switches it to ERROR and attaches the message.
					status = E2500TaskStatus.FINISHED;
					try {
						query.setPagina(-1);
						// The fetch happens inside the task, so the database read and the report
						// generation both run as part of the queued work. An empty result still
						// reaches the report generator as an empty list.
						Invoice[] facturas = InvoiceActions.INSTANCE.getAllWithFilter(query);
						ReporteCFDI.getInstance().generateExcelReport(arch, Arrays.asList(facturas));
					} catch (JRException | JRRuntimeException e) {
						e.printStackTrace();
						this.status = E2500TaskStatus.ERROR;
						this.info = new E2500TaskInfo();
						// The info block shows the full absolute path, so the user can see exactly
						// which file was not created.
						this.info.setImage(Activator.getDefault().getImageRegistry().get("cerrarVistaPreviaAction"));
						this.info.setTitle("Exportar a XLS");
						this.info.setShortDescription("Es posible que no tenga permisos de escritura en la carpeta seleccionada.");
						this.info.setExtraDescription("El siguiente archivos no fue creado:\n" + arch.getAbsolutePath());
					}
				}
			};

			E2500TaskManager.INSTANCE.manager.addTask(task);

		}

	}

	/**
	 * Permite exportar la lista de facturas a un archiv PDF
	 */
	public void exportarListaPdf() {
		// Same flow as exportarListaExcel, except that setOverwrite(true) is not called on this
		// dialog.
		FileDialog fd = new FileDialog(dialogo.getShell(), SWT.SAVE);
		fd.setText("Exportar a PDF");
		fd.setFilterPath(System.getProperty("user.dir"));
		String[] filterExt = { "*.pdf" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		if (selected != null) {
			final File arch = new File(selected);
			FiltroFacturas filtro = FiltroFacturas.getInstance();
			final QueryFiltro query = filtro.getQuery();

			E2500Task task = new E2500Task("Exportando Lista") {

				@Override
				public void run() {
					// As in the Excel export, FINISHED is set first and is changed to ERROR, with
					// an info block, only when JRException or JRRuntimeException is thrown.
					status = E2500TaskStatus.FINISHED;
					try {
						query.setPagina(-1);
						Invoice[] facturas = InvoiceActions.INSTANCE.getAllWithFilter(query);
						// The PDF report receives the same kind of list as the Excel report: every
						// invoice returned by getAllWithFilter, in the order returned.
						ReporteCFDI.getInstance().generatePdfReport(arch, Arrays.asList(facturas));
					} catch (JRException | JRRuntimeException e) {
						e.printStackTrace();
						this.status = E2500TaskStatus.ERROR;
						this.info = new E2500TaskInfo();
						this.info.setImage(Activator.getDefault().getImageRegistry().get("cerrarVistaPreviaAction"));
						this.info.setTitle("Exportar a PDF");
						this.info.setShortDescription("Es posible que no tenga permisos de escritura en la carpeta seleccionada.");
						this.info.setExtraDescription("El siguiente archivos no fue creado:\n" + arch.getAbsolutePath());
					}
				}
			};

			E2500TaskManager.INSTANCE.manager.addTask(task);
		}
	}

}
