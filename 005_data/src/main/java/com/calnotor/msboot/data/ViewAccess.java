package com.calnotor.msboot.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Read-only access through view entity classes; it offers only the ID and column-map lookups, with
 * no writes.
 */
public interface ViewAccess {
    /**
     * 根据ID 查询, 可选字段查询
     *
     * @param id 主键ID
     * @param viewClass 实体类, 这里必需为视图实体对象
     */
    <T> T selectById(Serializable id, Class<T> viewClass);

    /**
     * 根据ID 查询, 可选字段查询
     *
     * @param id 主键ID
     * @param viewClass 实体类, 这里必需为视图实体对象
     * @param returnSlave 是否填充从表数据
     */
    <T> T selectById(Serializable id, Class<T> viewClass, Boolean returnSlave);

    /**
     * 根据 entity 条件，查询全部记录
     *
     * @param columnMap 表字段 map 对象
     * @param viewClass 实体类, 这里必需为视图实体对象
     */
    <T> List<T> selectByMap(Map<String, Object> columnMap, Class<T> viewClass);
}
