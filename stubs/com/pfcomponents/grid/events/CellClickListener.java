/* Stand-in for the unserved com.pfcomponents grid library: listener for clicks on a grid cell. */
package com.pfcomponents.grid.events;

public interface CellClickListener {
	void click(CellEvent event);
}
