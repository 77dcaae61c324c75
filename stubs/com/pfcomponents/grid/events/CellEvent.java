/* Stand-in for the unserved com.pfcomponents grid library: event whose source is the clicked
 * cell. */
package com.pfcomponents.grid.events;

import com.pfcomponents.grid.TreeListCell;

import java.util.EventObject;

public class CellEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CellEvent(TreeListCell cell) {
		super(cell);
	}
}
