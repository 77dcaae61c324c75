/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor): gives the image of
 * each toolbar action; the editor owns and disposes the images it receives. */
package com.iconic.richtexteditor;

import org.eclipse.swt.graphics.Image;

public interface IStyledTextWidgetImageCreator {

	/** Returns the image of the action, or null to show its name instead. */
	Image createButtonImage(RichTextEditorWidgetToolBarItemId itemId);
}
