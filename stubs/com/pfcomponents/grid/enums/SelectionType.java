/* Stand-in for the unserved com.pfcomponents grid library: how a click selects in a TreeListView
 * (whole rows, or nothing). */
package com.pfcomponents.grid.enums;

public enum SelectionType {
	Row, None
}
