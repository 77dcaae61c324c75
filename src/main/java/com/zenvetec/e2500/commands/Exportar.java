/*
 * Command that exports the selected invoices as PDF/XML pairs into a folder the user picks.
 * execute returns null at once and leaves the work to the UI thread. There, a directory dialog is
 * shown and the current invoice table's selection is captured, without invoices in the error
 * state. An E2500Task then writes the files, notifies listeners for each invoice and reports
 * failed files through its status and info.
 */
package com.zenvetec.e2500.commands;

import com.zenvetec.e2500.task.E2500Task;
import com.zenvetec.e2500.task.E2500TaskInfo;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.notifications.NotificationCenter;

import dominio.Constants;
import dominio.Invoice;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;

import servicios.print.CFDIPrinter;

public class Exportar implements IHandler {

	/**
	 * Listeners are ignored, and isEnabled and isHandled always return true, so the command never
	 * reports a state change.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//Obteniendo objeto Display, necesario para hacer asynch
		Display.getDefault().asyncExec(new Runnable()
		{
			// The dialog has to run on the UI thread, so the whole flow runs there after execute
			// has returned.
			public void run()
			{
				// Mostrando diálogo para seleccion de directorio
				// --------------------------------------------------------------------------------------------
				DirectoryDialog dlg = new DirectoryDialog(Display.getCurrent().getActiveShell());	

				// Title bar text and message of the dialog
				dlg.setText("Seleccione el directorio de destino");
				dlg.setMessage("Seleccione el directorio donde desea guardar el par PDF/XML de los CFDIs seleccionados.");

				// Calling open() will open and run the dialog.
				// It will return the selected directory, or
				// null if user cancels
				final String path = dlg.open();
				// path and the list are final so the task can read them. The list is filled here,
				// before the task is queued.
				final ArrayList<Invoice> aFacturas = new ArrayList<Invoice>();
				// --------------------------------------------------------------------------------------------

				if (path != null)
				{
					// Tome las selecciones actuales para poder exportar a PDF o XML
					// --------------------------------------------------------------------------------------------
					TableView current = TableView.getCurrentTableFacturas();
					// With no open table or an empty selection the list stays empty. The task is
					// still queued and ends FINISHED.
					if (current != null)
					{
						ISelection selection = current.getViewer().getSelection();
						if (!selection.isEmpty())
						{
							if (selection instanceof StructuredSelection)
							{
								StructuredSelection structuredSelection = (StructuredSelection) selection;
								for (Object e : structuredSelection.toArray())
								{
									// Every selected element is cast to Invoice, so the viewer
									// must hold only invoices.
									Invoice factura = (Invoice) e;
									if (!factura.getState().equals(Constants.FACTURA_ERROR))
									{
										aFacturas.add(factura);
									}
								}
							}
						}
					}
					// --------------------------------------------------------------------------------------------

					E2500Task task = new E2500Task("Exportando CFDIs")
					{
						@Override
						public void run()
						{
							// Objeto con los datos de impresion en memoria
							// --------------------------------------------------------------------------------------------
							Invoice[] facturas = aFacturas.toArray( new Invoice[aFacturas.size()]);
							ArrayList<String> archivosNoCreados = new ArrayList<String>();
							for(final Invoice factura : facturas)
							{
								//Solo se exportan facturas autorizadas o canceladas
								if(factura.getState().equals(Constants.FACTURA_AUTORIZADA) || factura.getState().equals(Constants.FACTURA_CANCELADA))
								{
									// Files are named by UUID inside the chosen folder: folder out
									// and UUID ABC give out/ABC.pdf and out/ABC.xml.
									File filepdf = new File(path+"/"+factura.getUuid()+".pdf");							
									File filexml = new File(path+"/"+factura.getUuid()+".xml");
									
									// A false return from either export records that file's
									// absolute path, and the loop goes on.
									if(!CFDIPrinter.getInstance().exportPdf(factura, filepdf))
										archivosNoCreados.add(filepdf.getAbsolutePath());
									if(!CFDIPrinter.getInstance().exportXml(factura, filexml))
										archivosNoCreados.add(filexml.getAbsolutePath());
								}
								// Every invoice is notified, whether or not it was exported, and
								// asyncExec hands the notification to the UI thread.
								Display.getDefault().asyncExec(new Runnable()
								{
									public void run()
									{
										NotificationCenter.INSTANCE.notify("INVOICE_EDITED", factura);
									}
								});
							}
							// --------------------------------------------------------------------------------------------
							if(!archivosNoCreados.isEmpty())
							{
								// Any failed file sets ERROR and lists each missing path on its
								// own line. The early return keeps FINISHED from overwriting it.
								status = E2500TaskStatus.ERROR;
								info = new E2500TaskInfo();
								info.setImage(Activator.getDefault().getImageRegistry().get("cerrarVistaPreviaAction"));
								info.setTitle("Guardar en Archivos");
								info.setShortDescription("Es posible que no tenga permisos de escritura en la carpeta seleccionada.");
								StringBuilder builder = new StringBuilder();
								builder.append("Los siguientes archivos no fueron creados:");
								for(String archivo : archivosNoCreados)
								{
									builder.append("\n");
									builder.append(archivo);
								}
								info.setExtraDescription(builder.toString());
								return;
							}
							
							status = E2500TaskStatus.FINISHED;	
						}
	
					};
					E2500TaskManager.INSTANCE.manager.addTask(task);
				}
			}	
		});
		return null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
