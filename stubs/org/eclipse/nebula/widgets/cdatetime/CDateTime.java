/* Stand-in for the unserved Nebula CDateTime widget (org.eclipse.nebula.widgets.cdatetime): a date
 * and/or time field built on SWT DateTime controls. The pattern decides which parts are edited: a
 * date part when it has y, M or d, a time part (hours, minutes, seconds) when it has H, h, k, K, m or
 * s. The only format flag callers use, 1 << 23 (a 24-hour time), selects the pattern HH:mm:ss. */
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

	private final int style;
	private DateTime datePart;
	private DateTime timePart;
	private final Calendar selection = Calendar.getInstance();

	/** @param style SWT.BORDER (1 here, as in callers) gives the fields a border */
	public CDateTime(Composite parent, int style) {
		super(parent, SWT.NONE);
		this.style = style;
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
		layout.wrap = false;
		setLayout(layout);
		setPattern("HH:mm:ss");
	}

	public void setFormat(int format) {
		if (format == TIME_24) {
			setPattern("HH:mm:ss");
		} else {
			throw new IllegalArgumentException("Unsupported format " + format);
		}
	}

	public void setPattern(String pattern) {
		checkWidget();
		String letters = pattern.replaceAll("'[^']*'", "");
		boolean date = letters.matches(".*[yMd].*");
		boolean time = letters.matches(".*[HhkKms].*");
		int border = (style & (SWT.BORDER | 1)) != 0 ? SWT.BORDER : SWT.NONE;
		if (date != (datePart != null)) {
			if (date) {
				datePart = new DateTime(this, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM | border);
				datePart.addListener(SWT.Selection, edited);
				if (timePart != null) {
					datePart.moveAbove(timePart);
				}
			} else {
				datePart.dispose();
				datePart = null;
			}
		}
		if (time != (timePart != null)) {
			if (time) {
				timePart = new DateTime(this, SWT.TIME | SWT.MEDIUM | border);
				timePart.addListener(SWT.Selection, edited);
			} else {
				timePart.dispose();
				timePart = null;
			}
		}
		show();
		layout(true);
	}

	public void setSelection(Date date) {
		checkWidget();
		selection.setTime(date != null ? date : new Date());
		show();
	}

	/** The date and time shown; parts the pattern does not show keep the last value set. */
	public Date getSelection() {
		return selection.getTime();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		for (DateTime part : new DateTime[] { datePart, timePart }) {
			if (part != null) {
				part.setFont(font);
			}
		}
		layout(true);
	}

	private final Listener edited = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (datePart != null) {
				selection.set(datePart.getYear(), datePart.getMonth(), datePart.getDay());
			}
			if (timePart != null) {
				selection.set(Calendar.HOUR_OF_DAY, timePart.getHours());
				selection.set(Calendar.MINUTE, timePart.getMinutes());
				selection.set(Calendar.SECOND, timePart.getSeconds());
			}
		}
	};

	private void show() {
		if (datePart != null) {
			datePart.setDate(selection.get(Calendar.YEAR), selection.get(Calendar.MONTH),
					selection.get(Calendar.DAY_OF_MONTH));
		}
		if (timePart != null) {
			timePart.setTime(selection.get(Calendar.HOUR_OF_DAY), selection.get(Calendar.MINUTE),
					selection.get(Calendar.SECOND));
		}
	}
}
