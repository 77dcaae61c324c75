/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor.html): the colours
 * the editor's colour picker offers. */
package com.iconic.richtexteditor.html;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

public class HTMLColorSelectionFactory {

	private static final HTMLColorSelectionFactory INSTANCE = new HTMLColorSelectionFactory();

	private final List<HTMLColorModel> colors = Collections.unmodifiableList(Arrays.asList(
			new HTMLColorModel("Negro", new RGB(0, 0, 0)),
			new HTMLColorModel("Gris", new RGB(128, 128, 128)),
			new HTMLColorModel("Rojo", new RGB(204, 0, 0)),
			new HTMLColorModel("Naranja", new RGB(255, 128, 0)),
			new HTMLColorModel("Verde", new RGB(0, 128, 0)),
			new HTMLColorModel("Azul", new RGB(0, 0, 204)),
			new HTMLColorModel("Azul marino", new RGB(0, 0, 128)),
			new HTMLColorModel("Morado", new RGB(128, 0, 128))));

	private HTMLColorSelectionFactory() {
	}

	public static HTMLColorSelectionFactory getInstance() {
		return INSTANCE;
	}

	/** The colours in the order the picker lists them; the first is the default. */
	public List<HTMLColorModel> getColors() {
		return colors;
	}
}
