/* Stand-in for the unserved com.pfcomponents grid library: a cell painted as a check box. Its value
 * is "true"/"false" (or a Boolean); a mouse press on the cell flips it. */
package com.pfcomponents.grid.cells;

import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListRow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class CheckBoxCell extends TreeListCell {
	private static final int SIZE = 13;

	public CheckBoxCell(TreeListRow parent) {
		super(parent);
	}

	public boolean isChecked() {
		Object value = getValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		return Boolean.parseBoolean(getText().trim());
	}

	/**
	 * Flips the checked state, keeping the kind of value (Boolean or text).
	 */
	@Override
	public void onMouseDown(MouseEvent e) {
		super.onMouseDown(e);
		boolean checked = !isChecked();
		setValue(getValue() instanceof Boolean ? (Object) Boolean.valueOf(checked) : String.valueOf(checked));
	}

	@Override
	protected void paint(GC gc, Rectangle bounds) {
		int x = bounds.x + (bounds.width - SIZE) / 2;
		int y = bounds.y + (bounds.height - SIZE) / 2;
		Color border = new Color(gc.getDevice(), 112, 112, 112);
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(x, y, SIZE, SIZE);
		gc.setForeground(border);
		gc.drawRectangle(x, y, SIZE - 1, SIZE - 1);
		border.dispose();
		if (isChecked()) {
			gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
			gc.setLineWidth(2);
			gc.drawPolyline(new int[] { x + 3, y + 6, x + 5, y + 9, x + 10, y + 3 });
			gc.setLineWidth(1);
		}
	}
}
