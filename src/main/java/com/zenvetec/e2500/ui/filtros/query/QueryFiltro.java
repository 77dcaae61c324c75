/*
 * Carries the criteria of one filtered query as a single value built in one constructor call:
 * tags, statuses, document types, series, date and folio ranges, send status, quick-search text
 * and page. Lists are stored by reference, so later changes made by the caller show through the
 * getters.
 */
package com.zenvetec.e2500.ui.filtros.query;

import dominio.Category;

import java.util.ArrayList;

public class QueryFiltro {
	ArrayList<Category> etiquetas;
	ArrayList<Integer> estados;
	ArrayList<String> tiposDocumentos;
	Integer enviado;
	QueryFiltroRangoFechas rangoFechas;
	QueryFiltroRangoFolios rangoFolios;
	ArrayList<String> series;

	/**
	 * The 0 default is always replaced by the constructor's pag argument, which may be null.
	 */
	Integer pagina = 0;
	/**
	 * Not set by the constructor, so every instance starts at 20 elements per page until
	 * setElementosPorPagina is called.
	 */
	Integer elementosPorPagina = 20;

	String quickSearchValue;

	public QueryFiltro(ArrayList<Category> tags, ArrayList<Integer> status, ArrayList<String> tipos_doc, ArrayList<String> _series, QueryFiltroRangoFechas fechas, QueryFiltroRangoFolios folios, Integer enviado, String quickSearch,
			Integer pag) {
		this.etiquetas = tags;
		this.estados = status;
		this.rangoFechas = fechas;
		this.tiposDocumentos = tipos_doc;
		this.quickSearchValue = quickSearch;
		this.rangoFolios = folios;
		this.enviado = enviado;
		this.series = _series;
		this.pagina = pag;
	}

	/**
	 * getPage/setPage and getPagina/setPagina read and write the same field.
	 */
	public Integer getPage() {
		return pagina;
	}

	public void setPage(Integer pagina) {
		this.pagina = pagina;
	}

	public QueryFiltroRangoFolios getRangoFolios() {
		return rangoFolios;
	}

	public Integer getStatusEnvio() {
		return this.enviado;
	}


	public String getQuickSearchValue() {
		return this.quickSearchValue;
	}

	public ArrayList<Category> getFiltroEtiquetas () {
		return this.etiquetas;
	}
	
	public ArrayList<Integer> getFiltroStatus() {
		return this.estados;
	}
	
	public ArrayList<String> getFiltroSeries() {
		return this.series;
	}

	public ArrayList<String> getFiltroTipoDocumentos() {
		return tiposDocumentos;
	}

	public QueryFiltroRangoFechas getRangoFechas() {
		return this.rangoFechas;
	}

	public Integer getPagina() {
		return pagina;
	}

	public void setPagina(Integer pagina) {
		this.pagina = pagina;
	}

	public Integer getElementosPorPagina() {
		return elementosPorPagina;
	}

	public void setElementosPorPagina(Integer elementosPorPagina) {
		this.elementosPorPagina = elementosPorPagina;
	}

}
