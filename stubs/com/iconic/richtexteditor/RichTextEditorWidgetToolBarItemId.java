/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor): the editor's
 * toolbar actions. CHANGE_COLOR applies the chosen colour, COLOR_PICKER chooses one from the
 * colour selection and applies it. */
package com.iconic.richtexteditor;

public enum RichTextEditorWidgetToolBarItemId {
	BOLD,
	ITALIC,
	UNDERLINE,
	STRIKEOUT,
	BULLET_LIST,
	CUT,
	COPY,
	PASTE,
	ERASE,
	CHANGE_COLOR,
	COLOR_PICKER
}
