/* Stand-in for the unserved Nebula CalendarCombo widget (org.eclipse.nebula.widgets.calendarcombo):
 * a date field with a drop-down calendar, built on an SWT DateTime (SWT.DATE | SWT.DROP_DOWN). A
 * picked day before the disallow-before date or after the disallow-after date is refused; an
 * accepted one goes to the calendar listeners. setDate is not limited and fires nothing. */
package org.eclipse.nebula.widgets.calendarcombo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CalendarCombo extends Composite {

	private final DateTime dateTime;
	private final List<ICalendarListener> listeners = new ArrayList<ICalendarListener>();
	private Calendar date;
	private Calendar disallowBefore;
	private Calendar disallowAfter;

	public CalendarCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		dateTime = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM | (style & SWT.BORDER));
		date = Calendar.getInstance();
		show();
		dateTime.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				picked();
			}
		});
	}

	/** The control that shows the date and drops down the calendar. */
	public DateTime getCombo() {
		return dateTime;
	}

	public Calendar getDate() {
		return (Calendar) date.clone();
	}

	public void setDate(Calendar date) {
		checkWidget();
		this.date = (Calendar) date.clone();
		show();
	}

	public void setDisallowBeforeDate(Calendar date) {
		disallowBefore = date == null ? null : (Calendar) date.clone();
	}

	public void setDisallowAfterDate(Calendar date) {
		disallowAfter = date == null ? null : (Calendar) date.clone();
	}

	public void addCalendarListener(ICalendarListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		dateTime.setFont(font);
	}

	private void picked() {
		Calendar picked = (Calendar) date.clone();
		picked.clear();
		picked.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), 0, 0, 0);
		if ((disallowBefore != null && day(picked) < day(disallowBefore))
				|| (disallowAfter != null && day(picked) > day(disallowAfter))) {
			show();
			return;
		}
		if (day(picked) == day(date)) {
			return;
		}
		date = picked;
		for (ICalendarListener listener : new ArrayList<ICalendarListener>(listeners)) {
			listener.dateChanged(date);
		}
	}

	private void show() {
		dateTime.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	/** The calendar day as yyyymmdd, to compare days whatever their time. */
	private static int day(Calendar calendar) {
		return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}
}
