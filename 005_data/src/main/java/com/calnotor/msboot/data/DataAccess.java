package com.calnotor.msboot.data;

import com.calnotor.msboot.data.bean.CURDEntity;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.PageQuery;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.enums.MapKeyType;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for mapped entities, in three groups split by the divider comments. The first group
 * works from an entity class and a Query condition builder. The second runs a mapper statement
 * named by statementId. The third runs an SQL string directly. Generic type arguments are erased
 * at run time, so methods that return or match T take Class<T> to know which entity, and so which
 * table, to use. Overloads without Class<T> can only take that from the entity object they are
 * given, so that object must not be null. Entity methods return Integer while the statement and
 * SQL methods return int, so callers unboxing the Integer results must allow for null. Overloads
 * taking MapKeyType set the key form of every returned row map; those without it use the default
 * described in their own docs. selectMax returns a plain Object, so the caller casts it to the
 * column's type. Paging methods take pageNo and pageSize as plain ints and return a DataPage.
 */
public interface DataAccess {
    /**
     * 插入一条记录
     *
     * @param entity 实体对象, 这里必需为匹配表模型的实体对象
     */
    <T> Integer insert(T entity);

    /**
     * 插入一条记录
     *
     * @param entity 实体对象, 这里必需为匹配表模型的实体对象
     * @param insertSlave 是否插入从表数据
     */
    <T> Integer insert(T entity, Boolean insertSlave);

    /**
     * 插入一条记录(全部字段)
     *
     * @param entity 实体对象
     */
    <T> Integer insertAllColumn(T entity);


    /**
     * 根据 ID 删除
     *
     * @param id 主键ID
     * @param entityClass 实体类
     */
    <T> Integer deleteById(Serializable id, Class<T> entityClass);

    /**
     * 根据主键ID删除数据
     *
     * @param id 主键ID
     * @param entityClass 实体类
     * @param deleteSlave 是否删除从表数据
     */
    <T> Integer deleteById(Serializable id, Class<T> entityClass, Boolean deleteSlave);

    /**
     * 根据 columnMap 条件删除记录
     *
     * @param columnMap 表字段 map 对象
     * @param entityClass 实体类
     */
    <T> Integer deleteByMap(Map<String, Object> columnMap, Class<T> entityClass);

    /**
     * 根据 entity 条件删除记录
     *
     * @param entity 实体对象封装操作类（可以为 null）
     * @param entityClass 实体类
     */
    <T> Integer delete(Query<T> entity, Class<T> entityClass);

    /**
     * 删除（根据ID 批量删除）
     *
     * @param idList 主键ID列表(不能为 null 以及 empty)
     * @param entityClass 实体类
     */
    <T> Integer deleteBatchIds(Collection<? extends Serializable> idList, Class<T> entityClass);


    /**
     * 根据 ID 选择修改
     *
     * @param entity 实体对象
     */
    <T> Integer updateById(T entity);

    /**
     * 根据ID 选择修改
     *
     * @param entity 实体对象
     * @param updateSlave 是否更新从表数据
     */
    <T> Integer updateById(T entity, Boolean updateSlave);

    /**
     * 根据 ID 修改
     *
     * @param entity 实体对象
     */
    <T> Integer updateAllColumnById(T entity);

    /**
     * 根据 entity 条件，更新记录
     *
     * @param entity 实体对象 (set 条件值,可以为 null)
     * @param entityWrapper 实体对象封装操作类（可以为 null）
     */
    <T> Integer update(T entity, Query<T> entityWrapper);

    /**
     * 自定义set语句, 根据条件更新记录
     */
    <T> Integer updateForSet(String setSql, Query<T> entityWrapper, Class<T> clazz);

    /**
     * 带属性标记的增删改(C/U/D)
     *
     * @param list
     */
    <T extends CURDEntity> Integer curd(List<T> list, Class<T> clazz);

    /**
     * 根据 ID 查询
     *
     * @param id 主键ID
     * @param entityClass 实体类
     */
    <T> T selectById(Serializable id, Class<T> entityClass);

    /**
     * 根据ID 查询, 可选字段查询
     *
     * @param id 主键ID
     * @param entityClass 实体类
     * @param useSlave 是否填充从表数据
     */
    <T> T selectById(Serializable id, Class<T> entityClass,  Boolean useSlave);

    /**
     * 查询（根据ID 批量查询）
     *
     * @param idList 主键ID列表(不能为 null 以及 empty)
     * @param entityClass 实体类
     */
    <T> List<T> selectBatchIds(Collection<? extends Serializable> idList, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询全部记录
     *
     * @param columnMap 表字段 map 对象
     * @param entityClass 实体类
     */
    <T> List<T> selectByMap(Map<String, Object> columnMap, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询一条记录
     *
     * @param entity 实体对象(这里为实体对象)
     */
    <T> T selectOne(T entity, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询一条记录(这里为查询包装对象)
     *
     * @param entity 实体对象
     */
    <T> T selectOne(Query<T> entity, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询一条记录
     *
     * @param columnMap 表字段 map 对象
     * @param entityClass 实体类
     */
    <T> T selectOneByMap(Map<String, Object> columnMap, Class<T> entityClass);

    /**
     * 根据 Wrapper 条件，查询总记录数
     *
     * @param entity 实体对象封装操作类
     */
    <T> Integer selectCount(Query<T> entity, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询全部记录
     *
     * @param entity 实体对象封装操作类（可以为 null）
     */
    <T> List<T> selectList(Query<T> entity, Class<T> entityClass);

    /**
     * 根据 Wrapper 条件，查询全部记录
     *
     * @param entity 实体对象封装操作类（可以为 null）
     */
    <T> List<Map<String, Object>> selectMaps(Query<T> entity, Class<T> entityClass);

    /**
     * 根据 Wrapper 条件，查询全部记录
     * 注意： 只返回第一个字段的值
     *
     * @param entity 实体对象封装操作类（可以为 null）
     */
    <T> List<Object> selectObjs(Query<T> entity, Class<T> entityClass);

    /**
     * 根据 entity 条件，查询全部记录（并翻页）
     *
     * @param entity 实体对象封装操作类
     */
    <T> DataPage<T> selectPage(PageQuery<T> entity, Class<T> entityClass);

    /**
     * 根据 Wrapper 条件，查询全部记录（并翻页）
     *
     * @param entity 实体对象封装操作类
     */
    <T> DataPage<T> selectMapsPage(PageQuery<T> entity, Class<T> entityClass);

    /**
     * 查询某一列的最大值
     * 1. 如要查询多字段的聚合函数, 请使用: selectObjs
     *
     * @param column: 数据库列名
     * @param query: 查询条件
     */
    <T> Object selectMax(String column, Query<T> query, Class<T> entityClass);


    /**
     * 拉取从表数据
     *
     * @param entity 主表数据
     */
    <T> void fillSlave(T entity, Class<T> entityClass);

    //-------------------------------分割线-------------------------------

    /**
     * 插入
     *
     * @param statementId: mapper键的后缀
     * @param params: 参数对象
     */
    int insert(String statementId, Object params);

    /**
     * 修改
     *
     * @param statementId: mapper键的后缀
     * @param params: 参数对象
     */
    int update(String statementId, Object params);

    /**
     * 删除
     *
     * @param statementId: mapper键的后缀
     * @param params: 参数对象
     */
    int delete(String statementId, Object params);

    /**
     * 查询列表
     *
     * @param statementId: mapper键的后缀
     * @param param: 查询参数
     */
    <T> List<T> selectList(String statementId, Object param);

    /**
     * 查询单个记录
     *
     * @param statementId: mapper键的后缀
     * @param param: 查询参数
     */
    <T> T selectOne(String statementId, Object param);

    /**
     * 分页查询
     *
     * @param statementId: mapper键的后缀
     * @param pageNo: 页码
     * @param pageSize: 页面大小
     * @param param: 查询参数
     */
    <T> DataPage<T> selectPage(String statementId, int pageNo, int pageSize, Object param);

    //-------------------------------分割线-------------------------------

    /**
     * 查询, sql中支持部份标准mybatis写法
     */
    <T> List<T> selectSqlList(String sql, Class<T> clazz);

    /**
     * 查询, sql中支持部份标准mybatis写法, 可选的params参数注入
     */
    <T> List<T> selectSqlList(String sql, Map<String, Object> params, Class<T> clazz);

    /**
     * sql分页查询, sql中支持部份标准mybatis写法
     */
    <T> DataPage<T> selectSqlPage(String sql, int pageNo, int pageSize, Class<T> clazz);

    /**
     * sql分页查询, sql中支持部份标准mybatis写法, 可选的params参数注入
     */
    <T> DataPage<T> selectSqlPage(String sql, Map<String, Object> params, int pageNo, int pageSize, Class<T> clazz);

    //-------------------------------分割线-------------------------------

    /**
     * 查询, sql中支持部份标准mybatis写法
     *
     * @return List<Map>
     */
    List<Map> selectSqlMapList(String sql);

    /**
     * 查询, 以Map注入params参数
     */
    List<Map> selectSqlMapListByMap(String sql, Map params);

    /**
     * 查询, sql中支持部份标准mybatis中写法, 可选的params参数注入
     * @return List<Map>
     */
    List<Map> selectSqlMapList(String sql, Map<String, Object> params);

    /**
     * 查询, sql中支持部份标准mybatis写法
     * @param mapKeyType sql返回的Map的key类型
     * @return List<Map>
     */
    List<Map> selectSqlMapList(String sql, MapKeyType mapKeyType);

    /**
     * 查询, 以Map注入params参数, 指定返回的Map的key类型
     */
    List<Map> selectSqlMapListByMap(String sql, Map params, MapKeyType mapKeyType);

    /**
     * 查询, sql中支持部份标准mybatis写法, 可选的params参数注入
     * @param mapKeyType sql返回的Map的key类型
     * @return List<Map>
     */
    List<Map> selectSqlMapList(String sql, Map<String, Object> params, MapKeyType mapKeyType);

    /**
     * sql分页查询, sql中支持部份标准写法, 默认返回的ResultSet类型为Map(默认为小写)
     * @return DataPage
     */
    DataPage<Map> selectSqlMapPage(String sql, int pageNo, int pageSize);

    /**
     * sql分页查询, sql中支持部份标准写法, 默认返回的ResultSet类型为Map(默认为小写), 可选的params参数注入
     * @param params 基本属性
     * @return DataPage
     */
    DataPage<Map> selectSqlMapPage(String sql, Map<String, Object> params, int pageNo, int pageSize);

    /**
     * sql分页查询, sql中支持部份标准写法, 默认返回的ResultSet类型为Map, 指定Key的类型
     * @param mapKeyType sql返回的Map的key类型
     * @return DataPage
     */
    DataPage<Map> selectSqlMapPage(String sql, int pageNo, int pageSize, MapKeyType mapKeyType);

    /**
     * sql分页查询, sql中支持部份标准写法, 默认返回的ResultSet类型为Map, 指定Key的类型, 及可选的params参数注入
     * @param params 基本属性
     * @param mapKeyType sql返回的Map的key类型
     * @return DataPage
     */
    DataPage<Map> selectSqlMapPage(String sql, Map<String, Object> params, int pageNo, int pageSize, MapKeyType mapKeyType);

    /**
     * 执行插入sql
     * @return int
     */
    int insertSql(String sql);

    /**
     * 执行更新sql
     * @return int
     */
    int updateSql(String sql);

    /**
     * 执行删除sql
     * @return int
     */
    int deleteSql(String sql);

}
