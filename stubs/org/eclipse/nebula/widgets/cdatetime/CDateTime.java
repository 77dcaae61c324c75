/* Stand-in for the unserved Nebula CDateTime widget (org.eclipse.nebula.widgets.cdatetime): a time
 * field (hours, minutes, seconds) built on an SWT DateTime (SWT.TIME). Callers only ask for a 24-hour
 * time: the format flag 1 << 23 and patterns of H, m and s; other formats and patterns are refused.
 * The date of the selection stays as it was set. */
package org.eclipse.nebula.widgets.cdatetime;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CDateTime extends Composite {

	private static final int TIME_24 = 1 << 23;

	private final DateTime timePart;
	private final Calendar selection = Calendar.getInstance();

	/** @param style SWT.BORDER (1 here, as in callers) gives the field a border */
	public CDateTime(Composite parent, int style) {
		super(parent, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
		layout.wrap = false;
		setLayout(layout);
		int border = (style & (SWT.BORDER | 1)) != 0 ? SWT.BORDER : SWT.NONE;
		timePart = new DateTime(this, SWT.TIME | SWT.MEDIUM | border);
		timePart.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				selection.set(Calendar.HOUR_OF_DAY, timePart.getHours());
				selection.set(Calendar.MINUTE, timePart.getMinutes());
				selection.set(Calendar.SECOND, timePart.getSeconds());
			}
		});
		show();
	}

	public void setFormat(int format) {
		if (format != TIME_24) {
			throw new IllegalArgumentException("Unsupported format " + format);
		}
	}

	/**
	 * Only checked: the SWT DateTime keeps its own time format, whereas Nebula's CDateTime
	 * displays the pattern.
	 */
	public void setPattern(String pattern) {
		if (!pattern.matches("[Hms:]+")) {
			throw new IllegalArgumentException("Unsupported pattern " + pattern);
		}
	}

	public void setSelection(Date date) {
		checkWidget();
		// Null takes the current time here; Nebula's CDateTime clears the field and then returns a
		// null selection.
		selection.setTime(date != null ? date : new Date());
		show();
	}

	/** The date set last with the time shown. */
	public Date getSelection() {
		return selection.getTime();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		timePart.setFont(font);
		layout(true);
	}

	private void show() {
		timePart.setTime(selection.get(Calendar.HOUR_OF_DAY), selection.get(Calendar.MINUTE),
				selection.get(Calendar.SECOND));
	}
}
