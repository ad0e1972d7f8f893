package com.calnotor.msboot.service;

import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.query.bean.SearchInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Sheet service. A sheet is found either by its key or by its sheet id string. The boolean
 * overloads take a lock flag.
 */
public interface BaseSheetService<T> {
    T get(Serializable sheetKey);

    T get(Serializable sheetKey, boolean lock);

    T getBySheetId(String sheetId);

    T getBySheetId(String sheetId, boolean lock);

    Object getFlag(Serializable sheetKey);

    Object getFlag(String sheetId);

    boolean exist(Serializable key);

    boolean exist(String sheetId);

    T add(T entity);

    T update(T entity);

    void delete(Serializable sheetkey);

    /**
     * The boolean decides whether the sheet is executed as part of the save.
     */
    T save(final T entity, boolean execture);

    T save(T entity);

    void batchDelete(List<Serializable> ids);

    DataPage<T> search(SearchInfo searchInfo);

    void commit(Serializable key);

    void execture(Serializable key);

    String getNewSheetId();

    String getNewSheetId(String preSuffix);

    void setNewSheetId(T entry);

    int getSheetType();
}
