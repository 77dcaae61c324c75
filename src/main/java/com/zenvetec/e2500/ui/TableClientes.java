/*
 * Eclipse view that lists clients in a grid below a filter bar. The constructor records itself as
 * the current instance and subscribes handlers for added and edited clients, which update the
 * CollectionWithRequisites in clientes and refresh the viewer; dispose unsubscribes them.
 * createPartControl builds the filter and grid, sets up columns and name ordering, and adds
 * listeners for double-click editing and enabling the toolbar's edit button. Both actions are
 * blocked for the "Consulta" profile. The client collection arrives later through setClientes,
 * which also becomes the viewer input.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.controllers.clientes.EditarClienteController;
import com.zenvetec.e2500.ui.filtros.FiltroClientes;
import com.zenvetec.e2500.ui.toolBar.ToolBarManager;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.structures.CollectionWithRequisites;
import com.zenvetec.ui.dialogs.ClientesDialogo;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;

import dominio.Client;
import dominio.UsuarioSingleton;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class TableClientes extends ViewPart {

	private TreeListTableViewer viewer;
	private CollectionWithRequisites<Client> clientes;
	private NotificationRunnable executionAdd;
	private NotificationRunnable executionEdit;

	private FiltroClientes filtroViewer;
	/**
	 * The most recently constructed view; set in the constructor and not cleared on dispose.
	 */
	private static TableClientes currentTableClientes = null;

	public static TableClientes getCurrentTableClientes() {
		return currentTableClientes;
	}

	public TableClientes() {
		currentTableClientes = this;
		// Relies on setClientes and createPartControl having run before a notification arrives,
		// and on the payload being a Client.
		executionAdd = new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				Client client = (Client) notificationObject;
				TableClientes.this.clientes.add(client);
				TableClientes.this.viewer.refresh();
			}
		};
		// If the edited client still meets the collection's requisites, it is removed and re-added
		// so its entry is replaced; it is re-added only when remove found it. If it no longer
		// qualifies, it is dropped. The viewer is refreshed in every case.
		executionEdit = new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				Client cliente = (Client) notificationObject;
				if(clientes.satisfy(cliente)){
					if(clientes.remove(cliente))
						clientes.add(cliente);
					TableClientes.this.viewer.refresh();
				}else{
					clientes.remove(cliente);
					TableClientes.this.viewer.refresh();
				}
				TableClientes.this.viewer.refresh();
			}
		};
		NotificationCenter.INSTANCE.suscribe("CLIENT_ADDED", this.executionAdd);
		NotificationCenter.INSTANCE.suscribe("CLIENT_EDITED", this.executionEdit);
	}

	@Override
	public void dispose() {
		super.dispose();

		// Unsubscribes with the same runnable instances registered in the constructor, so exactly
		// these handlers are removed.
		NotificationCenter.INSTANCE.unsuscribe("CLIENT_ADDED", this.executionAdd);
		NotificationCenter.INSTANCE.unsuscribe("CLIENT_EDITED", this.executionEdit);
	}

	@Override
	public void createPartControl(Composite parent) {
		
		Composite internalComposite = new Composite(parent, 4);
		internalComposite.setLayout(new FormLayout());
		
		this.viewer = new TreeListTableViewer(internalComposite, SWT.NONE);
		
		// The filter bar is fixed at 40 px high across the full width, and the grid's top is
		// attached to its bottom so the grid fills the rest.
		this.filtroViewer = FiltroClientes.createFiltroClientes(internalComposite, SWT.NONE);
		
		FormData filtro_data = new FormData();
		filtro_data.top = new FormAttachment(0);
		filtro_data.height = 40;
		filtro_data.left = new FormAttachment(0);
		filtro_data.right = new FormAttachment(100);
		this.filtroViewer.setLayoutData(filtro_data);
		
		
		FormData viewer_data = new FormData();
		viewer_data.top = new FormAttachment(this.filtroViewer);
		viewer_data.bottom = new FormAttachment(100);
		viewer_data.left = new FormAttachment(0);
		viewer_data.right = new FormAttachment(100);
		this.viewer.getControl().setLayoutData(viewer_data);
		

		this.configureTable();

		this.viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				
				// Opens the edit dialog for the first selected client on the active shell, unless
				// the user's profile is "Consulta".
				if(!UsuarioSingleton.INSTANCE.getUsuario().getPerfil().equals("Consulta")){
					ISelection selection = event.getSelection();
					if (!selection.isEmpty() && selection instanceof StructuredSelection) {
						StructuredSelection structuredSelection = (StructuredSelection) selection;
						Client cliente = (Client) structuredSelection.getFirstElement();
						new EditarClienteController(new ClientesDialogo(Display.getCurrent().getActiveShell()), cliente).openDialog();
					}
				}
			}
		});
		
		this.viewer.addSelectionChangedListener(new ISelectionChangedListener() {		
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The edit button is enabled only with a non-empty selection and a non-"Consulta"
				// profile; the toolbar is then redrawn to show the change.
				boolean enableButtons = !event.getSelection().isEmpty();
				if(UsuarioSingleton.INSTANCE.getUsuario().getPerfil().equals("Consulta")){
					enableButtons = false;
				}
				ToolBarManager.getInstance().getToolbarClientes().getEditar().setEnabled(enableButtons);
				ToolBarManager.getInstance().getClientes().redraw();
			}
		});


	}

	@Override
	public void setFocus() {

	}

	/**
	 * Configura la tabla de clientes, con las columnas: nombre o razon social,
	 * RFC, estado y pais.
	 */
	private void configureTable() {

		// Read-only grid with row selection. The first column is a fixed 1-pixel column and the
		// second a fixed 30-pixel one; only the four data columns can be reordered or resized.
		TreeListView table = this.viewer.getTable();

		table.setAllowEdit(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.Row);
		table.setRenderer(new LeakFreeTreeListRenderer());
		table.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));

		TreeListColumn fillCol = new TreeListColumn(table);
		fillCol.setText("");
		fillCol.setWidth(1);
		fillCol.setAllowReorder(false);
		fillCol.setAllowResize(false);

		TreeListColumn iconCol = new TreeListColumn(table);
		iconCol.setText(" ");
		iconCol.setWidth(30);
		iconCol.setAllowReorder(false);
		iconCol.setAllowResize(false);

		TreeListColumn descCol = new TreeListColumn(table);
		descCol.setText("Nombre o Razón Social");
		descCol.setWidth(350);
		descCol.setAllowReorder(true);
		descCol.setAllowResize(true);

		TreeListColumn unidadCol = new TreeListColumn(table);
		unidadCol.setText("RFC");
		unidadCol.setWidth(130);
		unidadCol.setAllowReorder(true);
		unidadCol.setAllowResize(true);

		TreeListColumn categoriaCol = new TreeListColumn(table);
		categoriaCol.setText("Estado");
		categoriaCol.setWidth(130);
		categoriaCol.setAllowReorder(true);
		categoriaCol.setAllowResize(true);

		TreeListColumn precioCol = new TreeListColumn(table);
		precioCol.setText("Pais");
		precioCol.setWidth(150);
		precioCol.setAllowReorder(true);
		precioCol.setAllowResize(true);

		this.viewer.setLabelProvider(new ClienteLabelProvider());
		this.viewer.setContentProvider(new ClienteContentProvider());
		// clientes may still be null here; setClientes later supplies the real input.
		this.viewer.setInput(this.clientes);
		// Rows are sorted by the compareTo of Client.getName() values, so each client needs a
		// non-null name.
		this.viewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				Client p1 = (Client) e1;
				Client p2 = (Client) e2;
				return p1.getName().compareTo(p2.getName());
			}
		});

	}

	public TreeListTableViewer getViewer() {
		return viewer;
	}

	/**
	 * Must be called after createPartControl, since it sets the new collection as the viewer's
	 * input.
	 */
	public void setClientes(CollectionWithRequisites<Client> clientes) {
		this.clientes = clientes;
		this.viewer.setInput(this.clientes);
	}

}
