/*
 * Enum singleton that reads and writes Category entities through DbManager and turns query results
 * into arrays.
 */
package com.zenvetec.e2500.dao.actions;

import com.zenvetec.e2500.dao.DbManager;

import dominio.Category;

import java.util.HashMap;
import java.util.List;

public enum CategoryActions {
    INSTANCE;

    public Category[] getListWithHQL(String hql) {
        return getListWithHQL(hql, null);
    }

    /**
     * Null params means DbManager binds no named parameters and applies no paging.
     */
    public Category[] getListWithHQL(String hql, HashMap<String, Object> params) {
        return DbManager.getInstance().getListWithHQL(hql, params).toArray(new Category[0]);
    }

    public Category[] getAll() {
        return getListWithHQL("from Category order by name asc");
    }
    
    public Category[] getAllActive() {
        return getListWithHQL("from Category where active=True order by name asc");
    }

    public Category getById(Integer id) {
        return (Category) DbManager.getInstance().getById(Category.class, id);
    }

    /**
     * Each element is deleted in its own transaction. If one fails, DbErrorException stops the
     * loop and the earlier deletes stay committed; update and create below behave the same way.
     */
    public void delete(List<Category> toDelete) {

        for (Category cliente : toDelete) {
            DbManager.getInstance().delete(cliente);
        }
    }

    public void update(List<Category> toUpdate) {
        for (Category cliente : toUpdate) {
            DbManager.getInstance().update(cliente);
        }
    }

    public void create(List<Category> toCreate) {
        for (Category cliente : toCreate) {
            DbManager.getInstance().create(cliente);
        }
    }

}
