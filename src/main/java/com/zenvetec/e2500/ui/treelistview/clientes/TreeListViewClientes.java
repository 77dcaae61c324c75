package com.zenvetec.e2500.ui.treelistview.clientes;

import com.zenvetec.e2500.dao.actions.ClientActions;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.TableClientes;
import com.zenvetec.e2500.ui.filtros.FiltroClientes;
import com.zenvetec.e2500.ui.treelistview.GroupItem;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.ItemViewerComparator;
import com.zenvetec.e2500.ui.treelistview.TreeListViewE2500;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.structures.CollectionWithRequisites;
import com.pfcomponents.grid.TreeListElementCollection;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.jface.TreeListViewer;

import dominio.Client;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Graph-Tree styled view for the clients. Represents items
 * such as: Por Ordn Alfabetico items, which render the client name
 * initial as the select property  
 * 
 * Overriding x definition captions:
 * @see Item 
 * 
 *  
 *
 */
public class TreeListViewClientes extends TreeListViewE2500{
	
	private Item todos;
	private GroupItem porOrdenAlfabetico;
	private TreeListRow previousSelection;

	@SuppressWarnings("unchecked")
	public TreeListViewClientes(Composite parent, int style){
		super(parent,style);
		_loadItems();
		
		final TreeListViewer vw = viewer;
		// On a client update, reruns the action for the current selection so the table shows the
		// change.
		final NotificationRunnable clientUpdate = new NotificationRunnable() {
			@Override
			public
			void run(Object notificationObject) {
				TreeSelection selection_obj = ((TreeSelection) vw.getSelection());
				final Item item = (Item) selection_obj.getFirstElement();
				
				//Nothing selected in the viewer: nothing to refresh
				if( item == null )
					return;
				
				//Don't allow selection of groups
				if( item instanceof GroupItem ){
					// Group rows cannot stay selected. The clicked row is deselected and the last
					// leaf row is selected again.
					TreeListElementCollection collection = getSelectedElements();
					collection.get(0).setSelected(false);
					previousSelection.setSelected(true);
				}
				else{
					//Only children managed actions: Todos, POr Ordn Alfabetico.
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						@Override
						public void run() {
							if( item.getParent() == null )
								_actionTodosSelected(); //Todos
							else if( item.getParent() == porOrdenAlfabetico)
								_actionPorOrdenAlfabeticoSelected(item); //POr ordn alfabetico
							TreeListElementCollection collection = getSelectedElements();
							// Remembers this leaf row so a later group click can fall back to it.
							previousSelection = (TreeListRow) collection.get(0);
						}
					});
					
				}
			}
		};
		NotificationCenter.INSTANCE.suscribe("CLIENT_UPDATE", clientUpdate);
		// The notification center outlives this view: once disposed, the view unsubscribes so later
		// notifications no longer reach its disposed widgets and a new view does not add to them.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				NotificationCenter.INSTANCE.unsuscribe("CLIENT_UPDATE", clientUpdate);
			}
		});
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof TreeSelection
						&& !event.getSelection().isEmpty()) {
					TreeSelection selection_obj = ((TreeSelection) event
							.getSelection()); 
					final Item item = (Item) selection_obj.getFirstElement();
					
					//Don't allow selection of groups
					if( item instanceof GroupItem ){
						TreeListElementCollection collection = getSelectedElements();
						collection.get(0).setSelected(false);
						previousSelection.setSelected(true);
					}
					else{
						//Only children managed actions: Todos, POr Ordn Alfabetico.
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
							@Override
							public void run() {
								if( item.getParent() == null )
									_actionTodosSelected(); //Todos
								else if( item.getParent() == porOrdenAlfabetico)
									_actionPorOrdenAlfabeticoSelected(item); //POr ordn alfabetico
								TreeListElementCollection collection = getSelectedElements();
								previousSelection = (TreeListRow) collection.get(0);
							}
						});
						
					}
				}
			}
		});
		
		_registerNotifications();
		
		setSelectOnRightClick(false);
		
		viewer.setComparator(new ItemViewerComparator(){
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if( e1 == todos)
					return -1;
				if( e2 == todos)
					return 1;
				return super.compare(viewer, e1, e2);
			}
		});
	}
	
	//Notification register
	private void _registerNotifications(){
		//When a client is added, a new inicial is added to the porOrdenAlfabeticoItem.
		final NotificationRunnable added = new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				Client cliente = (Client) notificationObject;
				// Takes the first character of the name. An empty name throws
				// StringIndexOutOfBoundsException.
				String character = cliente.getName().substring(0,1);
				
				//New item, temporal to Find in porOrdenAlfabetico items.
				Item item = new Item(character); 
				item.setParent(porOrdenAlfabetico);
				// The match relies on Item.equals, because the probe item is a new instance. Items
				// added here have no image.
				if( !porOrdenAlfabetico.getItems().contains(item) ){
					porOrdenAlfabetico.getItems().add(item);
					// The refresh is posted to the UI thread with asyncExec.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							viewer.refresh();
							TreeListViewClientes.this.redraw();
						}
					});
				}
				
				// The group is listed only while it has children, and is re-added once it has
				// some.
				if( porOrdenAlfabetico.getItems().isEmpty() )
					items.remove(porOrdenAlfabetico);
				else if (!items.contains(porOrdenAlfabetico) )
					items.add(porOrdenAlfabetico);
			}
		};
		NotificationCenter.INSTANCE.suscribe("CLIENT_ADDED", added);
		
		//When a client is updated o deleted, recompute all por ordn alfabetico items.
		final NotificationRunnable update = new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {				
				String[] alfabetico = ClientActions.INSTANCE.getInicialesAlfabetico();
				ArrayList<Item> updatedItems = new ArrayList<Item>();
				for (String categoria : alfabetico) {
					//New item, temporal to Find in porOrdenAlfabetico items.
					Item item = new Item(categoria);
					item.setParent(porOrdenAlfabetico);
					
					int indexOfItem = porOrdenAlfabetico.getItems().indexOf(item);
					//Reuse the existing item for this initial, otherwise add the new one.
					if( indexOfItem != -1 ){
						// Removed from the old list so the same item is not matched twice. The old
						// list is discarded afterwards.
						item = porOrdenAlfabetico.getItems().remove(indexOfItem);
						updatedItems.add(item);
					}
					else updatedItems.add(item);
				}
				//Replace the items per  items related to possible combination of categories.
				porOrdenAlfabetico.setItems(updatedItems);
				
				// If no client is left, the group disappears from the tree.
				if( porOrdenAlfabetico.getItems().isEmpty() )
					items.remove(porOrdenAlfabetico);
				else if (!items.contains(porOrdenAlfabetico) )
					items.add(porOrdenAlfabetico);
				
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						viewer.refresh();
						TreeListViewClientes.this.redraw();
					}
				});
			}
		};
		NotificationCenter.INSTANCE.suscribe("CLIENT_EDITED", update);
		NotificationCenter.INSTANCE.suscribe("CLIENT_REMOVE", update);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				NotificationCenter.INSTANCE.unsuscribe("CLIENT_ADDED", added);
				NotificationCenter.INSTANCE.unsuscribe("CLIENT_EDITED", update);
				NotificationCenter.INSTANCE.unsuscribe("CLIENT_REMOVE", update);
			}
		});
	}

	
	/**
	 * Called upon a Item selection and the Item is Por Ordn Alfab.
	 */
	protected void _actionPorOrdenAlfabeticoSelected( Item item ){
		final String startsWith = item.getTitle();
		CollectionWithRequisites<Client> collection = new CollectionWithRequisites<Client>(new ArrayList<Client>()){
			@Override
			public boolean satisfy(Client cliente) {
				// Accepts only clients whose first character equals the selected initial. An empty
				// name throws.
				if( cliente.getName().substring(0,1).equals(startsWith))
					return true;
				return false;
			}	
		};
		// The rows and the page count both use the current filter text, so the table and the
		// status bar stay consistent.
		Client[] clientes = ClientActions.INSTANCE.getNameStartWith(startsWith, FiltroClientes.getInstance().getTextoFiltro());
		collection.addAll(Arrays.asList(clientes));
		TableClientes.getCurrentTableClientes().setClientes(collection);
		
		Long num_pages = ClientActions.INSTANCE.getNumberOfPagesForFilter(startsWith,FiltroClientes.getInstance().getTextoFiltro());
		FiltroClientes.getInstance().setNumberOfPages(num_pages.intValue());
		
		NotificationCenter.INSTANCE.notify("refresh_page_statusbar_clients", FiltroClientes.getInstance().getPage());
		FiltroClientes.getInstance().setPage(0);
	}
	
	/**
	 * Called when a Item tree selection is selected and the Item represents
	 * Todos.
	 */
	protected void _actionTodosSelected(){
		CollectionWithRequisites<Client> collection = new CollectionWithRequisites<Client>(new ArrayList<Client>()){
			@Override
			public boolean satisfy(Client type) {
				return true;
			}
		};
		Client[] clientes = ClientActions.INSTANCE.getByCriteria(FiltroClientes.getInstance().getTextoFiltro());
		collection.addAll(Arrays.asList(clientes));
		TableClientes.getCurrentTableClientes().setClientes(collection);
		
		// Passes null as the prefix, where the alphabetic action passes the initial.
		Long num_pages = ClientActions.INSTANCE.getNumberOfPagesForFilter(null,FiltroClientes.getInstance().getTextoFiltro());
		FiltroClientes.getInstance().setNumberOfPages(num_pages.intValue());
		NotificationCenter.INSTANCE.notify("refresh_page_statusbar_clients", FiltroClientes.getInstance().getPage());
		FiltroClientes.getInstance().setPage(0);
	}
	/**
	 * Creates TreeExplorer items group and set of actions. 
	 */
	private void _loadItems() {		
		todos = new Item("Todos",Activator.getDefault().getImageRegistry().get("TodosClientes"));
		porOrdenAlfabetico = new GroupItem("Por orden alfabetico");
		
		_loadPorOrdenAlfabetico();
		
		items.add(todos);
		// The group is shown only when the database returned at least one initial.
		if( !porOrdenAlfabetico.getItems().isEmpty() )
			items.add(porOrdenAlfabetico);
	}
	private void _loadPorOrdenAlfabetico(){
		String[] alfabetico = ClientActions.INSTANCE.getInicialesAlfabetico();
		Image image = Activator.getDefault().getImageRegistry().get("CarpetaGenerica");
		for (String categoria : alfabetico) {
			Item item = new Item(categoria,image);
			item.setParent(porOrdenAlfabetico);
			porOrdenAlfabetico.getItems().add(item);
		}
	}

	@Override
	public void onFirstTimePresented() {
		// The first row seeds previousSelection, so that clicking a group before any leaf can
		// restore a row.
		previousSelection = this.getRows().get(0);
		this.setActiveElement(previousSelection);
		previousSelection.setSelected(true);
		// Clears the viewer selection. The selection listener ignores empty selections, so no
		// action runs at startup.
		viewer.setSelection(new StructuredSelection());
	}
}
