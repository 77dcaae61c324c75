/* Stand-in for the unserved com.pfcomponents grid library: an ordered list of grid rows (the
 * view's top rows, or a row's children). */
package com.pfcomponents.grid;

import java.util.ArrayList;

public class TreeListRowCollection extends ArrayList<TreeListRow> {
	private static final long serialVersionUID = 1L;
}
