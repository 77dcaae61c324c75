/*
 * Folios are kept as Strings, and both ends start null.
 */
package com.zenvetec.e2500.ui.filtros.query;

/**
 * Folio range of the query, both ends inclusive. A null end is not applied; with only desde set,
 * the query looks for that single folio.
 */
public class QueryFiltroRangoFolios {
	public String desde;
	public String hasta;
}
