/*
 * Callback that Filtros.fireChangeListener invokes on each listener registered with a filter.
 */
package com.zenvetec.e2500.ui.filtros;

public interface IFiltroChange {

	public void change();
	
}
