package com.calnotor.msboot.service;

import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.query.bean.SearchInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Sheet service. A sheet is found either by its key or by its sheet id string. The boolean
 * overloads decide whether the sheet's details are read with it.
 */
public interface BaseSheetService<T> {
    T get(Serializable sheetKey);

    T get(Serializable sheetKey, boolean returnSheetDetails);

    T getBySheetId(String sheetId);

    T getBySheetId(String sheetId, boolean returnSheetDetails);

    Object getFlag(Serializable sheetKey);

    Object getFlag(String sheetId);

    boolean exist(Serializable key);

    boolean exist(String sheetId);

    T add(T entity);

    T update(T entity);

    void delete(Serializable sheetkey);

    /**
     * With queryDBExist true, an entity whose id is found in the database is updated; every
     * other entity is inserted.
     */
    T save(final T entity, boolean queryDBExist);

    T save(T entity);

    void batchDelete(List<Serializable> ids);

    DataPage<T> search(SearchInfo searchInfo);

    void commit(Serializable key);

    void execture(Serializable key);

    String getNewSheetId();

    String getNewSheetId(String shopid);

    void setNewSheetId(T entity);

    int getSheetType();
}
