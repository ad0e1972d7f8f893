/*
 * Contract for a generic service over one entity type T: single and batch add, update and delete,
 * a batch save driven by a curd_flag on each entity, reads by id, column map, id list or Query,
 * paged search and a total count. The freshGet overloads choose between returning the row read
 * back by id and returning the passed entity.
 */
package com.calnotor.msboot.service;

import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.query.bean.SearchInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface BaseListService<T> {
    //新增记录，返回带有id的数据
    T add(T entity);

    //新增数据，并指定是否重新查询返回
    T add(T entity, Boolean freshGet);

    //根据id更新数据
    T update(T entity);

    //根据id更新数据
    T update(T entity, Boolean freshGet);

    //根据id删除数据
    int delete(Serializable id);

    //根据id批量删除数据
    int batchDelete(List<Serializable> ids);

    //根据条件查询删除记录
    int deleteByQuery(Query<T> query);

    //批量新增数据
    List<Serializable> batchAdd(List<T> entityList);

    //批量新增数据
    List<Serializable> batchAdd(List<T> entityList, Boolean validate);

    //批量新增或修改保存，需要有curd_flag标示
    List<T> save(List<T> entityList);

    //根据id查询数据
    T get(Serializable id);

    //判断数据是否存在
    boolean exist(Serializable id);

    //根据条件查询列表
    DataPage<T> search(SearchInfo searchInfo);

    //查询所有的数据
    List<T> listAll();

    //根据Map条件查询数据
    List<T> listByMap(Map<String, Object> columnMap);

    //根据ids查询数据
    List<T> listByIds(List<Serializable> ids);

    //根据条件查询数据
    List<T> listByQuery(Query<T> query);

    //根据条件查询一条记录
    T getByMap(Map<String, Object> columnMap);

    //统计所有的记录数
    int countAll();
}
