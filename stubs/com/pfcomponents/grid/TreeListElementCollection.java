/* Stand-in for the unserved com.pfcomponents grid library: an ordered list of grid elements, such
 * as the selected rows. */
package com.pfcomponents.grid;

import java.util.ArrayList;

public class TreeListElementCollection extends ArrayList<TreeListElement> {
	private static final long serialVersionUID = 1L;
}
