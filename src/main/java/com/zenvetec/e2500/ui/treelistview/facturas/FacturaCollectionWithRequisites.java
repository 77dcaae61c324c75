/*
 * Holds invoices in a collection whose satisfy check returns true for every invoice; the
 * constructor ignores its date, category, state and search arguments and starts from an empty
 * list.
 */
package com.zenvetec.e2500.ui.treelistview.facturas;

import com.zenvetec.structures.CollectionWithRequisites;

import dominio.Category;
import dominio.Invoice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class FacturaCollectionWithRequisites extends CollectionWithRequisites<Invoice>{
	
	
	public FacturaCollectionWithRequisites(Calendar start, Calendar end, Collection<Category> etiquetas, Collection<Integer> estados, 
			String searchQuery, String searchType){
		super(new ArrayList<Invoice>());
	}

	@Override
	public boolean satisfy(Invoice factura) {
		return true;
	}
}
