/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.ButtonClickListener:
 * told when a ButtonEx (or its split area) is clicked; the event's source is the button. */
package com.pfcomponents.common.widgets;

import java.util.EventObject;

public interface ButtonClickListener {
	void onClick(EventObject event);
}
