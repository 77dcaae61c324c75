/* Stand-in for the unserved com.pfcomponents grid library: horizontal alignment of a cell's text. */
package com.pfcomponents.grid.enums;

public enum Align {
	Left, Center, Right
}
