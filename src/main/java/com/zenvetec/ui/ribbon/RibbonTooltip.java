/*
 * Immutable title and body pair for RibbonTooltipDialog; a null title shows empty and a null body
 * shows no lines.
 */
package com.zenvetec.ui.ribbon;

/**
 * Title and body of the tip shown under the ribbon while the pointer rests on an item. In the
 * body, "\n" starts a new line.
 */
public class RibbonTooltip {

	private String title;
	private String text;

	public RibbonTooltip(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
