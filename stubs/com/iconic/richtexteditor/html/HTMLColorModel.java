/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor.html): a text colour
 * the editor offers. */
package com.iconic.richtexteditor.html;

import org.eclipse.swt.graphics.RGB;

public class HTMLColorModel {

	private final String name;
	private final RGB rgb;

	public HTMLColorModel(String name, RGB rgb) {
		this.name = name;
		this.rgb = rgb;
	}

	public String getName() {
		return name;
	}

	public RGB getRGB() {
		return rgb;
	}
}
