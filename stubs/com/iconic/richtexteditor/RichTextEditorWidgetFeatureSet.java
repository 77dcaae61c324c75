/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor): which toolbar
 * actions an editor shows. */
package com.iconic.richtexteditor;

import java.util.EnumSet;
import java.util.Set;

public final class RichTextEditorWidgetFeatureSet {

	public static final RichTextEditorWidgetFeatureSet ALL_FEATURES = new RichTextEditorWidgetFeatureSet(
			EnumSet.allOf(RichTextEditorWidgetToolBarItemId.class));

	private final Set<RichTextEditorWidgetToolBarItemId> items;

	private RichTextEditorWidgetFeatureSet(Set<RichTextEditorWidgetToolBarItemId> items) {
		this.items = items;
	}

	boolean contains(RichTextEditorWidgetToolBarItemId item) {
		return items.contains(item);
	}
}
