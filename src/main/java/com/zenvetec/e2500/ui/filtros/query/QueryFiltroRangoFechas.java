/*
 * Public mutable fields with no checks; both start null until the filter fills them.
 */
package com.zenvetec.e2500.ui.filtros.query;

import java.util.Calendar;

/**
 * Date range of the query, both ends inclusive. FiltroFacturas fills both fields, and the query
 * uses them as "date between inicio and fin".
 */
public class QueryFiltroRangoFechas {
	public Calendar inicio;
	public Calendar fin;
}
