/*
 * Adapts a SeriesWrapper for a multi-choice widget: its name becomes the text, its id the
 * identifier, and no image is shown.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.ui.widgets.MultiChoiceOption;

import org.eclipse.swt.graphics.Image;

public class MultiChoiceOptionSeries extends MultiChoiceOption<SeriesWrapper> {
	@Override
	public String getText() {
		return getObject().name;
	}

	@Override
	public Image getImage() {		
		return null;
	}

	@Override
	public Integer getId() {		
		return getObject().id;
	}
}
