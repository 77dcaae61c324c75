/*
 * Date-range filter with two calendar pickers, a start date and an end date, each with a small
 * caption beneath it. Ranges come from getRangosAnio or getRangosMes, either for the current month
 * at construction or for the year or month selected in the invoice navigation tree through
 * initFechas and clean, and the last computed range is kept in rangos. Picking a start date bounds
 * the end picker from below, and picking an end date bounds the start picker from above. Both
 * picks notify the Filtros change listeners, and a pick outside rangos also posts an invoice-tree
 * range notification. Callers read the chosen range with getFechaInicio and getFechaFin.
 */
package com.zenvetec.e2500.ui.filtros;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.ViewNavigationBar;
import com.zenvetec.e2500.ui.treelistview.Item;
import com.zenvetec.e2500.ui.treelistview.TreeListViewE2500;
import com.zenvetec.notifications.NotificationCenter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.nebula.widgets.calendarcombo.ICalendarListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class FechasFiltro extends Filtros {

	/**
	 * Indexes into the two-element arrays built by getRangosAnio and getRangosMes: slot 0 holds
	 * the inclusive start and slot 1 the inclusive end.
	 */
	private static final int MAX_DATE = 1;
	private static final int MIN_DATE = 0;
	
	private CalendarCombo desdeDateCombo;
	private CalendarCombo hastaDateCombo;
	/**
	 * Range last loaded from the tree or the current month; it becomes null when initFechas finds
	 * no year or month selected, which turns off the out-of-range notifications in both date
	 * listeners.
	 */
	Calendar[] rangos; 
	
	/**
	 * Builds the whole calendar year in the default time zone. The start is 1 January at
	 * 00:00:00.000, and the end is the first instant of the next year minus 1 ms, 31 December at
	 * 23:59:59.999, so both ends are inclusive.
	 */
	private Calendar[] getRangosAnio(int year) {
		GregorianCalendar min = new GregorianCalendar();
		// Starting from epoch millis instead of now keeps any field not set below from carrying
		// the current time.
		min.setTimeInMillis(0l);
		min.set(Calendar.YEAR, year);
		min.set(Calendar.MONTH, Calendar.JANUARY);
		min.set(Calendar.DAY_OF_MONTH, 1);
		min.set(Calendar.HOUR_OF_DAY, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.SECOND, 0);
		min.set(Calendar.MILLISECOND, 0);
		GregorianCalendar max = new GregorianCalendar();
		max.setTimeInMillis(0l);
		max.set(Calendar.YEAR, year+1);
		max.set(Calendar.MONTH, Calendar.JANUARY);
		max.set(Calendar.DAY_OF_MONTH, 1);
		max.set(Calendar.HOUR_OF_DAY, 0);
		max.set(Calendar.MINUTE, 0);
		max.set(Calendar.SECOND, 0);
		max.set(Calendar.MILLISECOND, 0);
		max.add(Calendar.MILLISECOND, -1);
		
		Calendar[] maxmin =  {min,max}; 
		return maxmin;
	}
	
	/**
	 * Takes a 1-based month (1 = January) and returns its first instant and last millisecond, in
	 * the same shape as getRangosAnio. For month 12 of year Y, month+1 becomes 12, which the
	 * lenient calendar rolls to January of Y+1, so the end is 31 December of Y at 23:59:59.999.
	 */
	private Calendar[] getRangosMes(int month,int year) {
		// Converts the month to the 0-based numbering that Calendar.MONTH uses.
		--month;
		GregorianCalendar min = new GregorianCalendar();
		min.setTimeInMillis(0l);
		min.set(Calendar.YEAR, year);
		min.set(Calendar.MONTH, month);
		min.set(Calendar.DAY_OF_MONTH, 1);
		min.set(Calendar.HOUR_OF_DAY, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.MILLISECOND, 0);
		GregorianCalendar max = new GregorianCalendar();
		max.setTimeInMillis(0l);
		max.set(Calendar.YEAR, year);
		max.set(Calendar.MONTH, month+1);
		max.set(Calendar.DAY_OF_MONTH, 1);
		max.set(Calendar.HOUR_OF_DAY, 0);
		max.set(Calendar.MINUTE, 0);
		max.set(Calendar.MILLISECOND, 0);
		max.add(Calendar.MILLISECOND, -1);
		
		Calendar[] maxmin =  {min,max}; 
		return maxmin;
	}

	/**
	 * Reads the first selected element of the invoice tree; no selection, or a node with id "A",
	 * gives null. A node whose parent is absent or has id "A" is treated as a year, and its id is
	 * parsed as the year. Any other node is treated as a month: its id is the 1-based month and
	 * its parent's id is the year. A non-numeric id makes parseInt throw NumberFormatException.
	 */
	private Calendar[] getRangosFechas() {
		TreeListViewE2500 facturasTree = ViewNavigationBar.getCurrentNavigationBar().getFacturasTree();
		TreeSelection selection = (TreeSelection) facturasTree.getViewer().getSelection();
		
		Item item = (Item) selection.getFirstElement();
		if ( item==null || item.getId().equals("A")) 
			return null;
		
		Item parent = item.getParent();
		
		if ( parent==null || parent.getId().equals("A")) {
			Integer anio = Integer.parseInt(item.getId());
			return getRangosAnio(anio);
		} else {
			Integer anio = Integer.parseInt(parent.getId());
			Integer mes = Integer.parseInt(item.getId());
			return getRangosMes(mes,anio);
		}
		
	} 
	public void initWithNow() {
		GregorianCalendar now = new GregorianCalendar();
		// Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that getRangosMes
		// expects.
		rangos = getRangosMes(now.get(GregorianCalendar.MONTH)+1,
		          	 		  now.get(GregorianCalendar.YEAR));
		desdeDateCombo.setDate(rangos[MIN_DATE]);
		hastaDateCombo.setDate(rangos[MAX_DATE]);
	}

	public void initFechas() {
		// When this yields null, the pickers keep their dates but rangos is cleared.
		rangos = getRangosFechas();
		
		if ( rangos!= null) {
			desdeDateCombo.setDate(rangos[MIN_DATE]);
			hastaDateCombo.setDate(rangos[MAX_DATE]);
		}
	}
	
	public Calendar getFechaFin() {
		return hastaDateCombo.getDate();
	}
	
	public Calendar getFechaInicio() {
		return desdeDateCombo.getDate();
	}

	@Override
	public void clean() {
		initFechas();
	}
	
	/**
	 * Create the composite.
	 */
	public FechasFiltro(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		Color letras = new Color(Display.getCurrent(), 127, 157, 185);
		desdeDateCombo = new CalendarCombo(this, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		desdeDateCombo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		desdeDateCombo.getCombo().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		FormData fd_dateTime = new FormData();
		fd_dateTime.top = new FormAttachment(0);
		fd_dateTime.left = new FormAttachment(0);
		desdeDateCombo.setLayoutData(fd_dateTime);

		hastaDateCombo = new CalendarCombo(this, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		hastaDateCombo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		hastaDateCombo.getCombo().setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		FormData fd_dateTime_1 = new FormData();
		// The end picker sits on the same row, 6 px right of the start picker, and stretches to 3
		// px from the right edge.
		fd_dateTime_1.top = new FormAttachment(desdeDateCombo, 0, SWT.TOP);
		fd_dateTime_1.left = new FormAttachment(desdeDateCombo, 6);
		fd_dateTime_1.right = new FormAttachment(100, -3);
		hastaDateCombo.setLayoutData(fd_dateTime_1);
		
		Label lblDesde = new Label(this, SWT.NONE);
		lblDesde.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblDesde.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		FormData fd_lblDesde = new FormData();
		fd_lblDesde.top = new FormAttachment(desdeDateCombo, 0);
		fd_lblDesde.right = new FormAttachment(desdeDateCombo, -31, SWT.RIGHT);
		fd_lblDesde.left = new FormAttachment(0, 31);
		lblDesde.setLayoutData(fd_lblDesde);
		lblDesde.setText("Desde");
		// Captions are drawn at a 7-point height, copied from the first FontData of the label's
		// font.
		FontData[] fD = lblDesde.getFont().getFontData();
		fD[0].setHeight(7);
		lblDesde.setFont(new Font(lblDesde.getDisplay(), fD[0]));
		lblDesde.setForeground(letras);
		
		Label lblHasta = new Label(this, SWT.NONE);
		lblHasta.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblHasta.setBackground(Activator.getDefault().getColorRegistry().get("background"));
		FormData fd_lblHasta = new FormData();
		fd_lblHasta.top = new FormAttachment(lblDesde, 0, SWT.TOP);
		fd_lblHasta.right = new FormAttachment(100, -39);
		lblHasta.setLayoutData(fd_lblHasta);
		lblHasta.setText("Hasta");
		fD = lblHasta.getFont().getFontData();
		fD[0].setHeight(7);
		lblHasta.setFont(new Font(lblHasta.getDisplay(), fD[0]));
		lblHasta.setForeground(letras);
		letras.dispose();
		// Fills both pickers with the current month before the listeners below are added.
		initWithNow();

		desdeDateCombo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		hastaDateCombo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		
		hastaDateCombo.addCalendarListener(new ICalendarListener() {
			
			public void popupClosed() {
			}
			
			public void dateRangeChanged(Calendar start, Calendar end) {
			}
			
			// Normalising to the end of the day makes the end include the whole chosen day,
			// matching the end value that getRangosMes produces.
			public void dateChanged(Calendar date) {
				// Move to the last millisecond of the chosen day
				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);
				date.add(Calendar.DAY_OF_YEAR, 1);
				date.add(Calendar.MILLISECOND, -1);
				// Keeps the start picker from accepting a date later than this end.
				desdeDateCombo.setDisallowAfterDate(date);
				fireChangeListener();
				// An end beyond the loaded range, such as a day in the next month while a month is
				// loaded, posts the range notification after the change listeners run.
				if ( rangos!=null && date.compareTo(rangos[MAX_DATE])>0)
					NotificationCenter.INSTANCE.notify("NOTIFICATION_INVOICE_TREE_RANGE", null);
			}
		});
		
		desdeDateCombo.addCalendarListener(new ICalendarListener() {
			public void popupClosed() {	}
			public void dateRangeChanged(Calendar start, Calendar end) { }
			public void dateChanged(Calendar date) {	
				// The start is truncated to midnight so that it covers the whole chosen day.
				date.set(Calendar.HOUR_OF_DAY, 0);
				date.set(Calendar.MINUTE, 0);
				date.set(Calendar.SECOND, 0);
				date.set(Calendar.MILLISECOND, 0);
				// Keeps the end picker from accepting a date earlier than this start.
				hastaDateCombo.setDisallowBeforeDate(date);
				fireChangeListener();
				// A start earlier than the loaded range's first instant posts the same range
				// notification.
				if ( rangos!=null &&  date.compareTo(rangos[MIN_DATE])<0)
					NotificationCenter.INSTANCE.notify("NOTIFICATION_INVOICE_TREE_RANGE", null);
			}
		});		
		
		this.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
			}
		});
	}

}
