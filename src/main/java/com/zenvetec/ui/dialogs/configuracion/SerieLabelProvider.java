/*
 * Supplies the text for a two-column Serie table. Column 0 shows the series code, column 1 shows
 * the description of its document type, any other column is blank, and no images are given.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;

import dominio.Serie;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class SerieLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getColumnText(Object obj, int index) {

		Serie serie = (Serie) obj;

		switch (index) {
		case 0:
			return serie.getSerie();
		case 1:
			// A null tipocfd gives "NA" without a lookup, so getDocumento only receives non-null
			// keys.
			return serie.getTipocfd() == null ? "NA" : TipoDocumentosSingleton.INSTANCE.getDocumento(serie.getTipocfd()).getDescripcion();
		default:
			return "";
		}

	}

	public Image getColumnImage(Object obj, int index) {
		return null;
	}

}
