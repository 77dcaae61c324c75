/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.EnButtonState:
 * the state a ButtonEx hands to its renderer. */
package com.pfcomponents.common.widgets;

public enum EnButtonState {
	Normal, Hover, Pressed, Disabled
}
