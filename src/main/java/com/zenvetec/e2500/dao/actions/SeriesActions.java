/*
 * Reads and writes Serie records through the shared DbManager. Every lookup except the two raw
 * getListWithHQL overloads is filtered to the issuer key from
 * IssuerActions.INSTANCE.getDefaultIssuerKey(). Those lookups build a named-parameter map and
 * funnel into getListWithHQL, which turns the returned list into an array. Single-record lookups
 * take the first element or return null, and create stamps the default issuer on each record
 * before inserting it.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Serie;

import java.util.HashMap;
import java.util.List;

public enum SeriesActions {
	INSTANCE;
	
	public Serie[] getListWithHQL(String hql) {
		return getListWithHQL(hql, null);
	}
	
	public Serie[] getListWithHQL(String hql, HashMap<String, Object> params) {
		return DbManager.getInstance().getListWithHQL(hql, params).toArray(new Serie[]{});
	}

	public Serie[] getAll() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		return getListWithHQL("from Serie where emisor = :emisor order by serie asc", map);
	}

	public String[] getAllGrouped() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		// Grouping by serie yields each distinct series name once, so this query returns plain
		// strings rather than Serie entities.
		List<String> obj = DbManager.getInstance().getListWithHQL("select serie from Serie where emisor = :emisor " +
				"group by serie order by serie asc", map);
		return obj.toArray(new String[]{});
	}

	public Serie getById(Integer id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		map.put("id", id);
		Serie serie[] = getListWithHQL("from Serie where emisor = :emisor and id = :id", map);
		// If no row matches, the empty array gives null instead of an exception; if several match,
		// only the first is returned.
		return serie.length > 0 ? serie[0] : null;
	}

	public Serie getBySerie(String serie) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("serie", serie);
		map.put("emisor", IssuerActions.INSTANCE.getDefaultIssuerKey());
		Serie[] series = getListWithHQL("from Serie where serie = :serie and emisor = :emisor", map);
		return series.length > 0 ? series[0] : null;
	}
	
	public void delete(List<Serie> toDelete) {
		for (Serie serie: toDelete) {
			DbManager.getInstance().delete(serie);
		}
	}

	public void update(List<Serie> toUpdate) {
		for (Serie serie: toUpdate) {
			DbManager.getInstance().update(serie);
		}
	}

	public void create(List<Serie> toCreate) {
		for (Serie serie: toCreate) {
			// Overwrites any issuer the caller set, so new records carry the same issuer key that
			// the lookups filter on.
			serie.setEmisor(IssuerActions.INSTANCE.getDefaultIssuerKey());
			DbManager.getInstance().create(serie);
		}
	}

}
