/*
 * Enum singleton holding client queries: paged searches by name or RFC, lookup by id or RFC, the
 * list of initial letters, and a page count for the same filters. Paged queries take the current
 * page from FiltroClientes and a fixed size of 20, which getNumberOfPagesForFilter has to match.
 * Writes go straight to DbManager, one transaction per call.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;
import com.zenvetec.e2500.ui.filtros.FiltroClientes;

import dominio.Client;

import java.util.HashMap;
import java.util.List;

public enum ClientActions {
    INSTANCE;

    /**
     * An empty map, unlike null, makes DbManager bind null to any named parameter the query
     * declares.
     */
    public Client[] getListWithHQL(String hql) {
        return getListWithHQL(hql, new HashMap<String,Object>());
    }

    public Client[] getListWithHQL(String hql, HashMap<String, Object> params) {
        return DbManager.getInstance().getListWithHQL(hql, params).toArray(new Client[0]);
    }

    public Client[] getAll() {
        return getListWithHQL("from Client order by name asc");
    }

    /**
     * A null criteria lists all clients. Otherwise the criteria is wrapped in % for a substring
     * match on name or RFC; page 0 returns the first 20 rows.
     */
    public Client[] getByCriteria(String criteria) {

        HashMap<String, Object> map = new HashMap<>();
        map.put(DbManager.PARAM_PAGINA, FiltroClientes.getInstance().getPage());
        map.put(DbManager.PARAM_POR_PAGINA, 20);
        if (criteria == null) {
            return getListWithHQL("from Client order by name asc", map);
        }

        map.put("name", "%" + criteria + "%");
        map.put("rfc", "%" + criteria + "%");
        return getListWithHQL("from Client where name Like :name OR rfc LIKE :rfc order by name asc", map);
    }

    /**
     * startsWith is used as a name prefix. A non-null criteria narrows the result further to a
     * substring of name or RFC.
     */
    public Client[] getNameStartWith(String startsWith, String criteria) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", startsWith + "%");
        map.put(DbManager.PARAM_PAGINA, FiltroClientes.getInstance().getPage());
        map.put(DbManager.PARAM_POR_PAGINA, 20);
        if (criteria == null) {
            return getListWithHQL("from Client where name LIKE :name order by name asc", map);
        }

        map.put("cname", "%" + criteria + "%");
        map.put("rfc", "%" + criteria + "%");
        return getListWithHQL("from Client where name LIKE :name AND (name LIKE :cname OR rfc LIKE :rfc) order by name asc", map);
    }

    /**
     * Filters on id with HQL instead of DbManager.getById and returns the first match or null.
     */
    public Client getById(String id) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);

        Client[] clients = getListWithHQL("from Client where id = :id", map);
        if (clients.length > 0) {
            return clients[0];
        }

        return null;
    }

    /**
     * Groups by the first character of name, so each initial appears once, in ascending order.
     */
    public String[] getInicialesAlfabetico() {
        List<String> iniciales = DbManager.getInstance().getListWithHQL(
                "select SUBSTRING(name,1,1) as n "
                + "from Client "
                + "group by SUBSTRING(name,1,1) "
                + "order by SUBSTRING(name,1,1) asc");

        return iniciales.toArray(new String[iniciales.size()]);
    }

    /**
     * Not paged: returns every client whose RFC starts with the prefix.
     */
    public Client[] getRFCStartWith(String startsWith) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("rfc", startsWith + "%");

        return getListWithHQL("from Client where rfc like :rfc order by name asc", map);
    }

    public boolean create(Client cliente) {
        return DbManager.getInstance().create(cliente);
    }

    public boolean update(Client cliente) {
        return DbManager.getInstance().update(cliente);
    }
    
    public boolean createOrUpdate(Client cliente) {
        return DbManager.getInstance().createOrUpdate(cliente);
    }

    public boolean delete(Client cliente) {
        return DbManager.getInstance().delete(cliente);
    }
    
    public Client getByRFC(String rfc)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("rfc", rfc);

        Client[] clients = getListWithHQL("from Client where rfc = :rfc", map);
        if (clients.length > 0) {
            return clients[0];
        }

        return null;
    }

    /**
     * Counts the rows for the same filter combinations as the paged searches and converts the
     * count into pages of 20. All three parameters are always put in the map, but DbManager binds
     * only the names the chosen HQL declares, so values built from a null filter are never used.
     * With neither filter, every client is counted.
     */
    public Long getNumberOfPagesForFilter(String startWith, String criteria)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("name", "%"+criteria+"%");
        params.put("rfc", "%"+criteria+"%");
        params.put("start", startWith+"%");
        StringBuilder builder = new StringBuilder();
        builder.append("from Client");
        if(criteria!=null && startWith != null)
            builder.append(" where name like :start AND (rfc like :rfc OR name like :name)");
        if(criteria==null && startWith != null)
            builder.append(" where name like :start");
        if(criteria!=null && startWith == null)
            builder.append(" where rfc like :rfc OR name like :name");
        String hql = builder.toString();
        hql = "select count(*) "+hql;
        
        Integer perPage = 20;
        List<Object> count = DbManager.getInstance().getListWithHQL(hql, params);
        if(count.size() > 0)
        {
            // Rounds up: 45 matching clients give ceil(45/20) = 3 pages, and 0 gives 0.
            Long pages = (Long)count.get(0);
            if(perPage != null)
                pages = (long)Math.ceil(pages.doubleValue()/perPage);
            
            return pages;
        }
        return new Long(0);
        
    }

}
