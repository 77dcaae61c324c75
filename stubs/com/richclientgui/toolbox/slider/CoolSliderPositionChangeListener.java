/* Stand-in for the unserved RCP Toolbox (com.richclientgui.toolbox) slider: told the slider's new
 * position. */
package com.richclientgui.toolbox.slider;

public interface CoolSliderPositionChangeListener {

	void positionChanged(double position);
}
