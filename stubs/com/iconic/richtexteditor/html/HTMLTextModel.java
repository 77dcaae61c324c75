/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor.html): a formatted
 * text held as HTML. */
package com.iconic.richtexteditor.html;

public class HTMLTextModel {

	private final String html;

	public HTMLTextModel(String html) {
		this.html = html == null ? "" : html;
	}

	public String getHtml() {
		return html;
	}
}
