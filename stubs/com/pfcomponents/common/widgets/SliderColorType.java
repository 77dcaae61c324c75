/* Stand-in for the unserved pfcomponents library's com.pfcomponents.common.widgets.SliderColorType:
 * the color scheme of a ProgressBarExRendererGradient. */
package com.pfcomponents.common.widgets;

public enum SliderColorType {
	Blue
}
