package com.calnotor.msboot.data.mybatis;

import com.baomidou.mybatisplus.mapper.BaseMapper;

import java.util.List;
import java.util.Map;

/**
 * 公共Mapper实例，为了简单方便的处理批量操作，以及Map的特殊处理
 */
public interface PlusMapper<T> extends BaseMapper<T> {

    /**
     * 根据SQL语句，返回查询的Bean列表。
     * SQL里的SELECT语句所抽取的字段，需要和T的字段名一致。
     * @param sql SELECT语句
     * @return 查询语句的数据库返回结果
     */
    List<T> selectSql(String sql);

    /**
     * 根据SQL语句，返回查询的Map<String,Object>列表。
     * SQL里的SELECT语句所抽取的字段，可以使用别名，以方便后续抽取字段时操作。
     * Map<String,Object>需要设置驼峰转换以保证字段依然是驼峰命名
     * 字段在Map里使用SELECT语句中表明的字段名，而不是具体的字段名原查询类型:按照表字段书写
     * @param sql
     * @return 查询语句的数据库返回结果
     */
    List<Map> selectSqlMap(String sql);

    /**
     * 根据查询条件，返回查询的Map<String,Object>列表
     * 字段在Map里使用SELECT语句中表明的字段名，而不是具体的字段名
     * @param columnMap SQL语句放在键sql中
     * @return 查询语句的数据库返回结果
     */
    List<Map> selectSqlMapByMap(Map columnMap);

    /**
     * 根据SQL语句，执行插入操作，返回执行的SQL语句所影响的记录数
     * 本方法考虑到批量插入的场景，并且支持子查询。
     * @param sql INSERT完整语句
     * @return 插入的语句返回结果
     */
    int insertSql(String sql);

    /**
     * 根据SQL语句，执行更新操作，返回执行的SQL语句所影响的记录数
     * 要考虑到批量更新和子查询的场景，所以让程序自己拼接SQL语句，即是麻烦，但是强悍，哈哈
     * @param sql UPDATE完整语句
     * @return
     */
    int updateSql(String sql);

    /**
     * 根据SQL语句，执行删除操作，返回执行的SQL语句所影响的记录数
     * 要考虑到批量删除的场景和子查询的场景
     * @param sql DELETE语句
     * @return
     */
    int deleteSql(String sql);
}
