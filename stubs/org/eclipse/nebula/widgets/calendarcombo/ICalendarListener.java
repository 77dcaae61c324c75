/* Stand-in for the unserved Nebula CalendarCombo widget (org.eclipse.nebula.widgets.calendarcombo):
 * told the dates the user picks. */
package org.eclipse.nebula.widgets.calendarcombo;

import java.util.Calendar;

public interface ICalendarListener {

	/** The user picked date (its time is midnight); the combo keeps changes the listener makes to it. */
	void dateChanged(Calendar date);

	void dateRangeChanged(Calendar start, Calendar end);

	void popupClosed();
}
