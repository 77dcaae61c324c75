/*
 * Shows a tree of invoice periods, a current-year group of months plus an optional archive group
 * of earlier years, and reloads the invoice table whenever the selection changes or an update is
 * notified. Each selection change posts INVOICE_NEEDS_UPDATE, whose handler calls
 * _actionItemSelected to query InvoiceActions through the shared invoice filter and hand the
 * results to the current invoice table. _loadItems builds the tree and schedules its own rebuild
 * for the start of the next month, and a separate hourly timer forces a reload. previousSelection
 * and periodoActual are shared between the notification handlers, the monthly rebuild and
 * onFirstTimePresented.
 */
package com.zenvetec.e2500.ui.treelistview.facturas;

import com.zenvetec.e2500.dao.DbErrorException;
import com.zenvetec.e2500.dao.actions.InvoiceActions;
import com.zenvetec.e2500.task.E2500Task;
import com.zenvetec.e2500.task.E2500TaskManager;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.TableView;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;
import com.zenvetec.e2500.ui.treelistview.GroupItem;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.ItemViewerComparator;
import com.zenvetec.e2500.ui.treelistview.TreeListViewE2500;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.structures.CollectionWithRequisites;
import com.galnoza.DbConnectionDialog;
import com.pfcomponents.grid.TreeListElementCollection;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListRowCollection;

import dominio.Invoice;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.viewers.ISelection;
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

public class TreeListViewFacturas extends TreeListViewE2500{

	/**
	 * Last row selected from an item other than the archive group; it is reselected when the user
	 * clicks the archive group, so the selection falls back to a real period.
	 */
	private TreeListRow previousSelection;
	/**
	 * Current-year group, replaced on each _loadItems call; onFirstTimePresented expands it and
	 * selects its last month.
	 */
	private GroupItem periodoActual;
	
	public TreeListViewFacturas(Composite parent, int style) {
		super(parent, style);
		// The items must exist before the handlers and timers below can post INVOICE_NEEDS_UPDATE
		// against them.
		_loadItems();
		// Runs on each INVOICE_NEEDS_UPDATE: the archive group itself never triggers a load, any
		// other selected item loads invoices under a busy cursor, and an empty selection loads
		// with a null item.
		final NotificationRunnable needsUpdate = new NotificationRunnable() {
			
			@Override
			public void run(Object notificationObject) {
				ISelection rawSelection = viewer.getSelection();
				if( rawSelection instanceof TreeSelection && ! rawSelection.isEmpty()){
					TreeSelection selection = (TreeSelection) rawSelection;
					final Item item = (Item) selection.getFirstElement();
					// The title matches the archive group created in _loadItems, so its text must
					// stay the same in both places.
					if( item instanceof GroupItem
							&& item.getTitle().equals("Almacenadas")){
						TreeListElementCollection collection = getSelectedElements();
						// Undoes the click on the archive group before restoring the earlier row.
						collection.get(0).setSelected(false);
						if( previousSelection != null){
							previousSelection.setSelected(true);
						}
					}
					else {
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
							
							@Override
							public void run() {
								_actionItemSelected(item);
								TreeListElementCollection collection = getSelectedElements();
								// Recorded only after a successful pass, so a later click on the
								// archive group returns to this row.
								previousSelection = (TreeListRow) collection.get(0);
							}
						});
					}
				}
				else{
					_actionItemSelected(null);
				}
				
			}
		};
		NotificationCenter.INSTANCE.suscribe("INVOICE_NEEDS_UPDATE", needsUpdate);
		// On NOTIFICATION_INVOICE_TREE_RANGE, clears the first selected row and redraws, leaving
		// no period highlighted; with no selected rows it does nothing.
		final NotificationRunnable treeRange = new NotificationRunnable() {
			
			@Override
			public void run(Object notificationObject) {
				TreeListElementCollection collection = getSelectedElements();
				if( collection.size() > 0){
					collection.get(0).setSelected(false);
					viewer.getTreeListView().redraw();
				}
			}
		};
		NotificationCenter.INSTANCE.suscribe("NOTIFICATION_INVOICE_TREE_RANGE", treeRange);
		// Forces a reload one second after start and then every hour (3600000 ms). Timer threads
		// cannot touch widgets, so the notification is posted to the UI thread through asyncExec.
		// Once disposed, the view stops the timer and unsubscribes, so later notifications no
		// longer reach its disposed widgets.
		final Timer timer = new Timer();
		viewer.getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				timer.cancel();
				NotificationCenter.INSTANCE.unsuscribe("INVOICE_NEEDS_UPDATE", needsUpdate);
				NotificationCenter.INSTANCE.unsuscribe("NOTIFICATION_INVOICE_TREE_RANGE", treeRange);
			}
		});
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				Display.getDefault().asyncExec(new Runnable(){
					@Override
					public void run() {
						NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
					}
				});
				
			}
		}, 1000, 3600000);
		
		// Every selection change, including ones made by code, posts SELECTED_DATE_TREE and then
		// INVOICE_NEEDS_UPDATE, which reaches the needsUpdate handler above.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				NotificationCenter.INSTANCE.notify("SELECTED_DATE_TREE", null);
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
			}
		});
		_registerNotifications();
		setSelectOnRightClick(false);
		viewer.setComparator(new ItemViewerComparator(){
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				Item item1 = (Item) e1;
				Item item2 = (Item) e2;
				// Archived periods are listed in reverse order
				if( item1.getParent() != null && 
						item2.getParent() != null &&
						item1.getParent().getTitle().equals("Almacenadas")){
					return super.compare(viewer, e2, e1);
				}
				return super.compare(viewer, e1, e2);
			}
		});
		// Level 1 leaves children collapsed; the current period is expanded explicitly in
		// onFirstTimePresented.
		viewer.setAutoExpandLevel(1);
	}
	
	/**
	 * The item argument is not read: the query comes from the shared FiltroFacturas instance,
	 * which also receives the new page count and is reset to page 0. A null invoice array leaves
	 * the table with an empty collection. A DbErrorException opens the connection dialog instead
	 * of updating the table.
	 */
	protected void _actionItemSelected(Item item){
		try {
			FiltroFacturas filtro = FiltroFacturas.getInstance();
			QueryFiltro query = filtro.getQuery();
			CollectionWithRequisites<Invoice> collection = new FacturaCollectionWithRequisites(null, null, null, null, null, null);
			Invoice[] facturas = InvoiceActions.INSTANCE.getAllWithFilter(query);
			Long cuentaDeFacturas = InvoiceActions.INSTANCE.getNumberOfPagesForFilter(query);
			filtro.setNumberOfPages(cuentaDeFacturas.intValue());
			filtro.setPage(0);
			NotificationCenter.INSTANCE.notify("refresh_page_statusbar", query.getPage());
			if( facturas !=null){
				collection.addAll(Arrays.asList(facturas));
			}
			TableView.getCurrentTableFacturas().setFacturas(collection);
		} catch (DbErrorException e) {
			DbConnectionDialog d = new DbConnectionDialog(Display.getDefault().getActiveShell());
			d.open();
		}
	}
	
	private Calendar _getStartMonth( int year, int month){
		month--;
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(0);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	private Calendar _getEndMonth( int year, int month){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(0);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar;
	}
	
	private Calendar _getStartYear( int year){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(0);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	private Calendar _getEndYear( int year){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(0);
		calendar.set(Calendar.YEAR, year+1);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar;
	}
	
	private void _registerNotifications()
	{
	}
	
	/**
	 * Rebuilds the top-level items: an archive group holding one year group per year from the
	 * oldest invoice's year up to the year before the current one, followed by the current-year
	 * group. For example, with the oldest invoice in March of year Y-3 and today in June of year
	 * Y, the archive holds Y-3 from Marzo to Diciembre and Y-2 and Y-1 in full, and the current
	 * group holds Enero to Junio.
	 */
	private void _loadItems(){
		items.clear();
		GregorianCalendar calendar = new GregorianCalendar();
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentYear = calendar.get(Calendar.YEAR);

		GregorianCalendar nextMonth = new GregorianCalendar();
		// Calendar is lenient by default, so in December (month 11) the value 12 rolls over to
		// January of the next year; the result is midnight on the first of next month.
		nextMonth.set(GregorianCalendar.MONTH, currentMonth+1);
		nextMonth.set(GregorianCalendar.DATE,1);
		nextMonth.set(GregorianCalendar.HOUR_OF_DAY, 0);
		nextMonth.set(GregorianCalendar.MINUTE, 0);
		nextMonth.set(GregorianCalendar.SECOND, 0);
		nextMonth.set(GregorianCalendar.MILLISECOND, 0);
		long millisToNextMonth = nextMonth.getTimeInMillis() - calendar.getTimeInMillis();

		periodoActual = new GroupItem(""+currentYear,""+currentYear+" - Periodo Actual" ,Activator.getDefault().getImageRegistry().get("FacturasActualesInbox"));
		periodoActual.setObject(""+currentYear);
		// currentMonth is zero-based, so the end bound currentMonth+1 includes the current month.
		_loadMonths(periodoActual, currentYear, 0, currentMonth+1);
		
		long oldest = InvoiceActions.INSTANCE.getOldest();
		// -1 is taken to mean there is no oldest invoice, so no archive group is built.
		if( oldest != -1){
			GregorianCalendar oldestCalendar = new GregorianCalendar();
			oldestCalendar.setTimeInMillis(oldest);
			int oldestYear =   oldestCalendar.get(GregorianCalendar.YEAR);
			int oldestMonth =   oldestCalendar.get(GregorianCalendar.MONTH);
			// An oldest invoice within the current year adds no archive, since its months are
			// already under the current period.
			if( oldestYear < currentYear){
				GroupItem periodosAnteriores = new GroupItem("A", "Almacenadas", Activator.getDefault().getImageRegistry().get("ArchivadasTree"));

				Image yearImage = Activator.getDefault().getImageRegistry().get("CarpetaGenerica");

				
				GroupItem oldPeriod = new GroupItem(""+oldestYear, ""+oldestYear, yearImage);
				oldPeriod.setObject(""+oldestYear);
				// The oldest year starts at the oldest invoice's month, so months before it are
				// left out.
				_loadMonths(oldPeriod, oldestYear, oldestMonth, 12);
				periodosAnteriores.addItem(oldPeriod);
				// The pre-increment skips the oldest year, already added above, and stops before
				// the current year.
				while((++oldestYear) < currentYear){
					oldPeriod = new GroupItem(""+oldestYear, ""+oldestYear, yearImage);
					oldPeriod.setObject(""+oldestYear);
					_loadMonths(oldPeriod, oldestYear, 0, 12);
					periodosAnteriores.addItem(oldPeriod);
				}
				items.add(periodosAnteriores);
			}
		}
		items.add(periodoActual);

		// Rebuild the periods when the next month begins
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				E2500TaskManager.INSTANCE.manager.addTask(new E2500Task("Actualizando periodos") {
					@Override
					public void run() {
						// The task marks itself finished and then blocks on syncExec while the UI
						// thread rebuilds and refreshes the tree.
						status = E2500TaskStatus.FINISHED;
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								_loadItems();
								viewer.refresh();
								
								// Reapplies the initial expansion and selection to the new
								// periodoActual, since the old group object is no longer in the
								// tree.
								onFirstTimePresented();
								redraw();
							}
						});
					}
				});
			}
		}, millisToNextMonth);
	}
	
	/**
	 * Adds month groups for zero-based indexes from start up to end-1, capped at 12, with ids "01"
	 * to "12"; for example start 2 and end 12 gives Marzo to Diciembre, and start equal to or
	 * above end adds nothing.
	 */
	private void _loadMonths( GroupItem parent, int year, int start, int end){
		String months[] = {
				"Enero",  "Febrero",     "Marzo",     "Abril", "Mayo",
				"Junio", "Julio",      "Agosto", "Septiembre",
				"Octubre", "Noviembre",   "Diciembre"};
		String monthsId[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
		Image image = Activator.getDefault().getImageRegistry().get("MesesIconoTree");
		for( int i = start; i < months.length && i < end; ++i){
			GroupItem month = new GroupItem(monthsId[i], months[i], image);
			parent.addItem(month);
		}
	}

	/**
	 * Expands the current period and selects the last child of the first row, the latest month
	 * listed, recording it in previousSelection. The final empty selection goes through the JFace
	 * viewer, which notifies the selection listener registered in the constructor.
	 */
	@Override
	public void onFirstTimePresented(){
		viewer.setExpandedState(periodoActual, true);

		TreeListRowCollection periodoActualMeses =  getRows().get(0).getChildren();
		previousSelection = periodoActualMeses.get(periodoActualMeses.size()-1);
		setActiveElement(previousSelection);
		previousSelection.setSelected(true);
		viewer.setSelection(new StructuredSelection());

	}
}
