/*
 * Provides the data-access operations for invoices of the current default issuer through a single
 * enum instance. A QueryFiltro is turned into an HQL string plus a named-parameter map by
 * _getHQLWithFilter. The list, count and page-count methods share that builder and then add an
 * ordering or a count projection. Listed invoices are enriched with the service station of their
 * matching Cotizaciones rows. Printed PDF and XML files are read either from InvoiceExtra rows or
 * from a folder tree, depending on parameter 405. Issuer scoping comes from IssuerActions, so
 * changing its default key changes which invoices the filtered queries see.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.ui.filtros.query.QueryFiltro;

import dominio.Constants;
import dominio.Cotizaciones;
import dominio.Invoice;
import dominio.LocalConfig;
import dominio.Parametro;
import dominio.UsuarioSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

public enum InvoiceActions{
	INSTANCE;	
	
	/**
	 * Where printed invoice files are read from; chosen by getCurrentFileSource.
	 */
	public enum FileSource{
		FILE_SOURCE_DB,
		FILE_SOURCE_FILE_SYSTEM
	}

	
	public Invoice[] getListWithHQL(String hql){
		return getListWithHQL(hql, new HashMap<String, Object>());
	}
	
	/**
	 * Runs the HQL through DbManager with the named parameters and copies the result into an
	 * Invoice array; the one-argument overload passes an empty map.
	 */
	public Invoice[] getListWithHQL(String hql, HashMap<String, Object> params){
		return DbManager.getInstance().getListWithHQL(hql, params).toArray(new Invoice[0]);
	}

	/**
	 * Appends " where" only for the first condition and returns true from then on, so callers must
	 * keep the returned flag for the next condition.
	 */
	private boolean _addWhereIfNeeded(StringBuilder builder, boolean hasWhere) {
		if(!hasWhere){
			builder.append(" where");
			hasWhere = true;
		}
		return hasWhere;
	}
	
	/**
	 * Appends " and" before every condition except the first; it always returns true, so after one
	 * call each later call adds the connector.
	 */
	private boolean _addAndIfNeeded(StringBuilder builder, boolean needsAnd) {
		if(needsAnd)builder.append(" and");
		needsAnd = true;
		return needsAnd;
	}
	
	/**
	 * Builds "from Invoice" with one clause per set filter field and fills params with the
	 * matching named values. Example: with only a date range set and a user whose series list is
	 * null, the result is "from Invoice where date between :start and :end and emisor = :emisor".
	 */
	private String _getHQLWithFilter(QueryFiltro filter, HashMap<String, Object> params) {
		StringBuilder builder = new StringBuilder();
		builder.append("from Invoice");
		boolean hasWhere = false;
		boolean needsAnd = false;
		if(filter.getRangoFechas() !=null){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			Calendar inicio = filter.getRangoFechas().inicio;
			Calendar fin = filter.getRangoFechas().fin;
			// Bounds go in as epoch milliseconds taken from the Calendar objects; between includes
			// both ends.
			params.put("start", inicio.getTimeInMillis());
			params.put("end", fin.getTimeInMillis());
			builder.append(" date between :start and :end");
		}
		
		if(filter.getFiltroEtiquetas() !=null && filter.getFiltroEtiquetas().size()>0){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			// A null entry stands for invoices without a category: it is removed from the filter's
			// own list and becomes "(category IS NULL OR category in :categories)", or "(category
			// IS NULL OR 1=0)" when null was the only entry.
			boolean hasNull = filter.getFiltroEtiquetas().contains(null);
			if(hasNull) {
				filter.getFiltroEtiquetas().remove(null);
				builder.append(" (category IS NULL OR");
			}
			if(filter.getFiltroEtiquetas().size()>0){
				builder.append(" category in :categories");
			}else {
				builder.append(" 1=0");
			}
			
			if(hasNull) {
				builder.append(")");
			}
			params.put("categories", filter.getFiltroEtiquetas());
		}
		
		if(filter.getFiltroStatus() !=null && filter.getFiltroStatus().size()>0){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			builder.append(" state in (:states)");
			params.put("states", filter.getFiltroStatus());
		}
		
		if(filter.getQuickSearchValue() !=null){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			String query = filter.getQuickSearchValue();
			// Wrapped in % so a value like ABC becomes %ABC% and matches any client name, UUID or
			// RFC containing it.
			query = new StringBuilder("%")
					.append(query)
					.append("%")
					.toString();
			builder.append(" (clientName like :query or uuid like :query or clientRfc like :query)");
			params.put("query", query);
		}
		
		ArrayList<String> filtroSeries = filter.getFiltroSeries();
		// With no series chosen in the filter, the logged-in user's series limit the result.
		if(filtroSeries ==null) {
			//--- Filtrar resultados segun el acceso del vendedor stored en el usuario
			filtroSeries = UsuarioSingleton.INSTANCE.getUsuario().getSeriesArray();
		}
		
		if(filtroSeries !=null){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			// An empty series list yields 1=0, so the query returns no rows instead of dropping
			// the restriction; a null list adds no clause at all.
			if(filtroSeries.size()<=0) {
				builder.append(" 1=0");
			}else {
				builder.append(" serie in :series");
				params.put("series", filtroSeries);
			}
		}
		
		if(filter.getFiltroTipoDocumentos() !=null && filter.getFiltroTipoDocumentos().size()>0){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			builder.append(" documentName in (:tipodocumentos)");
			params.put("tipodocumentos", filter.getFiltroTipoDocumentos());
		}
		
		if(filter.getStatusEnvio() !=null){
			hasWhere = _addWhereIfNeeded(builder, hasWhere);
			needsAnd = _addAndIfNeeded(builder, needsAnd);
			builder.append(" enviado = :envio");
			// ESTADO_ENVIADO maps to "S"; any other non-null status maps to "N".
			if(filter.getStatusEnvio() == Constants.ESTADO_ENVIADO) {
				params.put("envio", "S");
			}else {
				params.put("envio", "N");
			}
		}
		
		if(filter.getRangoFolios()!=null) {
			if(filter.getRangoFolios().desde !=null) {
				hasWhere = _addWhereIfNeeded(builder, hasWhere);
				needsAnd = _addAndIfNeeded(builder, needsAnd);
				builder.append(" folio >= :folio_desde");
				params.put("folio_desde", filter.getRangoFolios().desde);
				// With only a lower folio, the upper bound is set to the same value, so desde 150
				// alone matches folio 150 only.
				if(filter.getRangoFolios().hasta == null) {
					hasWhere = _addWhereIfNeeded(builder, hasWhere);
					needsAnd = _addAndIfNeeded(builder, needsAnd);
					builder.append(" folio <= :folio_hasta");
					params.put("folio_hasta", filter.getRangoFolios().desde);
				}
			}
			if(filter.getRangoFolios().hasta !=null) {
				hasWhere = _addWhereIfNeeded(builder, hasWhere);
				needsAnd = _addAndIfNeeded(builder, needsAnd);
				builder.append(" folio <= :folio_hasta");
				params.put("folio_hasta", filter.getRangoFolios().hasta);
			}
		}
		
		// The issuer clause is added unconditionally, so the built query always has a where and
		// every result belongs to the default issuer.
		hasWhere = _addWhereIfNeeded(builder, hasWhere);
		needsAnd = _addAndIfNeeded(builder, needsAnd);
		builder.append(" emisor = :emisor");
		params.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		
		// Page number and size travel in the same map under reserved keys; a page of -1 leaves
		// them out, and the count methods remove them again.
		if(filter.getPagina() !=-1 ) {
			params.put("__PAGINA__", filter.getPagina());
			params.put("__POR_PAGINA__", filter.getElementosPorPagina());
		}
		
		
		return builder.toString();
	}
	
	
	/**
	 * Results are sorted by date, newest first, and each invoice gets its service station filled
	 * from Cotizaciones before returning.
	 */
	public Invoice[] getAllWithFilter(QueryFiltro filter){
		HashMap<String, Object> params = new HashMap<>();
		String hql = _getHQLWithFilter(filter, params);
		
		hql = new StringBuilder(hql)
				.append(" order by date desc")
				.toString();
		
		Invoice[] invoices = getListWithHQL(hql, params);
		_fillES(invoices);
		return invoices;
	}
	
	/**
	 * Prepends "select count(*) " to the filtered query, without pagination keys so every matching
	 * row is counted, and returns the first row as a Long, or 0 when no row comes back.
	 */
	public Long countAllWithFilter(QueryFiltro filter){
		HashMap<String, Object> params = new HashMap<>();
		String hql = _getHQLWithFilter(filter, params);
		//remove pagination info from map
		params.remove("__PAGINA__");
		params.remove("__POR_PAGINA__");
		
		hql = new StringBuilder("select count(*) ")
				.append(hql)
				.toString();
		List<Object> count = DbManager.getInstance().getListWithHQL(hql, params);
		if(count.size()>0) {
			Long countSize = (Long)count.get(0);
			return countSize;
		}
		return new Long(0);
	}
	
	/**
	 * Counts matching rows the same way and divides by the page size, rounding up: 45 rows at 20
	 * per page give ceil(2.25) = 3. When the filter's page is -1 no page size is present and the
	 * raw row count is returned.
	 */
	public Long getNumberOfPagesForFilter(QueryFiltro filter){
		HashMap<String, Object> params = new HashMap<>();
		String hql = _getHQLWithFilter(filter, params);
		//remove pagination info from map
		params.remove("__PAGINA__");
		Integer perPage = (Integer) params.remove("__POR_PAGINA__");
		
		hql = new StringBuilder("select count(*) ")
				.append(hql)
				.toString();
		
		List<Object> count = DbManager.getInstance().getListWithHQL(hql, params);
		if(count.size()>0) {
			Long pages = (Long)count.get(0);
			if(perPage !=null) {
				pages = (long)Math.ceil(((double)pages)/perPage);
			}
			return pages;
		}
		return new Long(0);
	}
	
	/**
	 * Looks the invoice up by its primary key, the ERP folio.
	 */
	public Invoice getByFolioERP(String folioERP) {
		return (Invoice) DbManager.getInstance().getById(Invoice.class, folioERP);
	}
	
	/**
	 * Returns the smallest date among the default issuer's invoices, or -1 when it has none and
	 * min yields a null row.
	 */
	public Long getOldest() {
		HashMap<String, Object>  map = new HashMap<>();
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		List<Long> oldest = DbManager.getInstance().getListWithHQL("select min(date) from Invoice where emisor = :emisor", map);
		if(oldest.size()>0 && oldest.get(0) !=null)return oldest.get(0);
		return new Long(-1);
	}

	/**
	 * create and createOrUpdate stamp the default issuer key onto the invoice before saving;
	 * update and delete keep whatever issuer it already has.
	 */
	public boolean create(Invoice invoice) {
		invoice.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		return DbManager.getInstance().create(invoice);
	}
	
	public boolean update(Invoice invoice) {
		return DbManager.getInstance().update(invoice);
	}
	
	public boolean createOrUpdate(Invoice invoice) {
		invoice.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
		return DbManager.getInstance().createOrUpdate(invoice);
	}
	
	public boolean delete(Invoice invoice) {
		return DbManager.getInstance().delete(invoice);
	}

	/**
	 * Hace el calculo del periodo. La fecha limite es un segundo antes del inicio del periodo SIGUIENTE. Ejemplo:
	 * Se da: Agosto 2000
	 * Regresa: 
	 * fechaInicial = 00:00:00 del primer dia de Agosto del 2000
	 * fechaFinal = 23:59:59 del ultimo dia de Agosto del 2000
	 * Si el mes es null, el periodo es el anio completo.
	 */
	public Date[] getPeriod(Integer anio, Integer mes) {
		// Both calendars start from the current time, so every field down to milliseconds is
		// reset; day 1 and January are set too, so the current date cannot shift the result.
		Calendar fechaInicial = new GregorianCalendar();
		fechaInicial.set(Calendar.MILLISECOND, 0);
		fechaInicial.set(Calendar.SECOND, 0);
		fechaInicial.set(Calendar.MINUTE, 0);
		fechaInicial.set(Calendar.HOUR_OF_DAY, 0);
		fechaInicial.set(Calendar.DAY_OF_MONTH, 1);
		fechaInicial.set(Calendar.MONTH, 0);
		fechaInicial.set(Calendar.YEAR, anio);
		
		Calendar fechaFinal = new GregorianCalendar();
		fechaFinal.set(Calendar.MILLISECOND, 0);
		fechaFinal.set(Calendar.SECOND, 0);
		fechaFinal.set(Calendar.MINUTE, 0);
		fechaFinal.set(Calendar.HOUR_OF_DAY, 0);
		fechaFinal.set(Calendar.DAY_OF_MONTH, 1);
		fechaFinal.set(Calendar.MONTH, 0);
		fechaFinal.set(Calendar.YEAR, anio);
		if (mes == null) {
			fechaFinal.add(Calendar.YEAR, 1);
			fechaFinal.add(Calendar.SECOND, -1);
		} else {
			//el mes recibido comienza en 1, Calendar.MONTH comienza en 0
			fechaInicial.set(Calendar.MONTH, mes-1);
			// Setting the month one past mes and stepping back one second gives the last second of
			// mes; for mes 12 the lenient calendar rolls month 12 into January of the next year,
			// so the end is 23:59:59 on December 31.
			fechaFinal.set(Calendar.MONTH, mes);
			fechaFinal.add(Calendar.SECOND, -1);
		}
		return new Date[] { fechaInicial.getTime(), fechaFinal.getTime() };
	}
	
	/**
	 * Parameter 405 equal to "S" selects the database; a missing parameter or any other value
	 * selects the file system.
	 */
	public FileSource getCurrentFileSource() {
		Parametro param = ParametrosActions.INSTANCE.getById(ParametrosActions.CONFIG_GUARDAR_COMPROBANTE_IMPRESO_DB);
		if(param !=null && param.getValor().equals("S")) {
			return FileSource.FILE_SOURCE_DB;
		}
		return FileSource.FILE_SOURCE_FILE_SYSTEM;
	}
	
	/**
	 * Returns null when no invoice has this folio. The file name is the XML name with its last
	 * ".xml" replaced by postfix, done by reversing the string and replacing the first reversed
	 * match: A1.xml becomes lmx.1A, then fdp.1A, then A1.pdf. A name without ".xml" stays as it
	 * is.
	 */
	private String getBasePath(String folioErp, String type, String postfix) {
		Invoice invoice = INSTANCE.getByFolioERP(folioErp);
		if(invoice == null) {
			return null;
		}
		
		String reversePostfix = new StringBuffer(postfix).reverse().toString();
		String filename = new StringBuffer(
				new StringBuffer(invoice.getXmlName()) //-- aqui obtenemos el MISMO nombre del XML
				.reverse().toString()
				.replaceFirst("lmx\\.", reversePostfix)) //-- Reemplazar la ultima ".xml" por el postfix
				.reverse().toString();
		
		String basePath = "";
		// The local setting use-remote-path "S" picks remote-path as root; otherwise parameter 400
		// is used. The full path is root/facturas/year-and-month/type/file name.
		if(LocalConfig.INSTANCE.getOrEmpty("use-remote-path").equals("S")) {
			basePath = LocalConfig.INSTANCE.getOrEmpty("remote-path");
		}else {
			basePath = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.CONFIG_REPOSITORIO_ARCHIVOS);
		}
		
		return basePath + File.separatorChar +"facturas" + File.separatorChar +
				invoice.getYearAndMonthFormattedWithoutDash()
				+ File.separatorChar + type + File.separatorChar + filename;
	}
	
	/**
	 * Dispatches on the configured source; each branch returns null when the PDF cannot be found
	 * or read.
	 */
	public byte[] getPdf(String folioErp) {
		switch (getCurrentFileSource()) {
		case FILE_SOURCE_DB:
			return getPdfFromDb(folioErp);
		case FILE_SOURCE_FILE_SYSTEM:
			return getPdfFromFile(folioErp);
		}
		return null;
	}
	
	/**
	 * Reads the whole file into memory; a missing invoice or any IOException, such as an absent
	 * file, gives null.
	 */
	private byte[] getPdfFromFile(String folioErp) {
		try {
			String path = getBasePath(folioErp, "pdf", ".pdf");
			if(path == null) {
				return null;
			}
			System.out.println(path);
			try (FileInputStream in = new FileInputStream(path)) {
				return IOUtils.toByteArray(in);
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns the pdf column of the InvoiceExtra row whose id is the folio, or null without such a
	 * row.
	 */
	private byte[] getPdfFromDb(String folioErp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("folio", folioErp);
		List<Object> pdf = DbManager.getInstance().getListWithHQL("select pdf from InvoiceExtra where id = :folio", map);
		if(pdf.size() > 0) {
			return (byte[])pdf.get(0);
		}
		return null;
	}
	
	/**
	 * Same dispatch as getPdf; the file branch decodes the file as UTF-8.
	 */
	public String getXml(String folioErp) {
		switch (getCurrentFileSource()) {
		case FILE_SOURCE_DB:
			return getXmlFromDb(folioErp);
		case FILE_SOURCE_FILE_SYSTEM:
			return getXmlFromFile(folioErp);
		}
		return "";
	}
	
	private String getXmlFromFile(String folioErp) {
		try {
			String path = getBasePath(folioErp, "xml", ".xml");
			if(path == null) {
				return null;
			}
			try (FileInputStream in = new FileInputStream(new File(path))) {
				return IOUtils.toString(in, "UTF8");
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns the xml column of the InvoiceExtra row with this folio id, or null.
	 */
	private String getXmlFromDb(String folioErp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("folio", folioErp);
		List<Object> xml = DbManager.getInstance().getListWithHQL("select xml from InvoiceExtra where id = :folio", map);
		if(xml.size() > 0) {
			return (String)xml.get(0);
		}
		return null;
	}
	
	/**
	 * Always reads the cancellation XML from InvoiceExtra, whatever the configured file source.
	 */
	public String getXmlCanceled(String folioErp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("folio", folioErp);
		List<Object> xmlCanceled = DbManager.getInstance().getListWithHQL("select xmlCanceled from InvoiceExtra where id = :folio", map);
		if(xmlCanceled.size() > 0) {
			return (String)xmlCanceled.get(0);
		}
		return null;
	}
	
	/**
	 * Returns the formato of the first Cotizaciones row with this ERP folio, or null when none
	 * exists.
	 */
	public String getFormato(String folioErp) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("folio", folioErp);
		List<Object> formato = DbManager.getInstance().getListWithHQL("select formato from Cotizaciones where folioErp = :folio", map);
		if(formato.size() > 0) {
			return (String)formato.get(0);
		}
		return null;
	}
	
	/**
	 * Loads all Cotizaciones for the listed folios in one query and copies each one's es value
	 * onto its invoice as the service station. Folios are trimmed on both sides so padding does
	 * not prevent a match. If two invoices share a trimmed folio, only the later one in the array
	 * is updated. An empty array skips the query.
	 */
	private void _fillES(Invoice[] invoices) {
		if(invoices.length > 0) {
			String hql = "from Cotizaciones where folioErp in (:folioERP)";
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			ArrayList<String> folioERP = new ArrayList<>();
			map.put("folioERP", folioERP);
			
			HashMap<String, Invoice> invoiceMap = new HashMap<String, Invoice>();
			for(Invoice invoice:invoices) {
				invoiceMap.put(invoice.getFolioErp().trim(), invoice);
				folioERP.add(invoice.getFolioErp().trim());
			}
			List<Cotizaciones> cotizaciones = DbManager.getInstance().getListWithHQL(hql, map);
			for(Cotizaciones cotizacion:cotizaciones) {
				Invoice i = invoiceMap.get(cotizacion.getFolioErp().trim());
				if(i !=null) {
					i.setServiceStation(cotizacion.getEs());
				}
			}
		}
	}
	
	/**
	 * Counts invoices with this series across all issuers, as no emisor condition is applied; true
	 * when the count is above zero.
	 */
	public boolean existWithSerie(String serie) {
		HashMap<String, Object> params = new HashMap<>();
		String hql = "select count(*) from Invoice where serie = :serie";
		
		params.put("serie", serie);
		
		List<Object> count = DbManager.getInstance().getListWithHQL(hql, params);
		if(count.size()>0) {
			Long countSize = (Long)count.get(0);
			if(countSize > 0)return true;
			return false;
		}
		return false;
	}

}
