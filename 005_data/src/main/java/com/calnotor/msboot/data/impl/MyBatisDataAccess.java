/*
 * Implements the DataAccess operations on top of MyBatis-Plus. Entity operations resolve a
 * PlusMapper bean from the Spring context by the entity's simple name, mapped-statement calls go
 * through a SqlSessionTemplate, and raw SQL runs through the bean named dataMapper. Master/slave
 * variants first run the master operation, then walk the SlaveInfo list from SlaveUtils, reading
 * reference values or slave lists from the master through a BeanWrapper. JavaBean ids are either
 * composite keys, turned into an equality Query from the @TablePrimaryKey key list, or holder
 * objects whose id value EntityUtils extracts. Paged methods open PageHelper paging before the
 * query and release it in a finally block, and raw-SQL map rows have their keys recased by
 * beautifulMapKey according to a MapKeyType.
 */
package com.calnotor.msboot.data.impl;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.dialect.mysql.visitor.MySqlSchemaStatVisitor;
import com.baomidou.mybatisplus.mapper.Wrapper;
import com.baomidou.mybatisplus.plugins.pagination.PageHelper;
import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.core.utils.BeanMapUtils;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.core.utils.MapUtils;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;
import com.calnotor.msboot.data.bean.CURDEntity;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.EntityDBInfo;
import com.calnotor.msboot.data.bean.PageQuery;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.bean.SlaveInfo;
import com.calnotor.msboot.data.config.DataAccessProperties;
import com.calnotor.msboot.data.enums.MapKeyType;
import com.calnotor.msboot.data.mybatis.PlusMapper;
import com.calnotor.msboot.data.utils.EntityDBInfoUtils;
import com.calnotor.msboot.data.utils.EntityUtils;
import com.calnotor.msboot.data.utils.SlaveUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * setApplicationContext must have run before any method is used, because every mapper, the
 * dataMapper bean and the fallback session factory and template are looked up through the context.
 */
public class MyBatisDataAccess implements DataAccess, ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(MyBatisDataAccess.class);

    private ApplicationContext applicationContext;
    /**
     * Optional; when these are null, the private getters fall back to the single bean of that type
     * in the application context.
     */
    private SqlSessionFactory sqlSessionFactory;
    private SqlSessionTemplate sqlSessionTemplate;

    /**
     * Injected only when this instance is a Spring-managed bean. It supplies the default
     * MapKeyType for the raw-SQL overloads that take none, so those overloads throw
     * NullPointerException on an instance built without injection.
     */
    @Autowired
    DataAccessProperties dataAccessProperties;

    /**
     * Leaves both session fields null, so session lookups go to the application context.
     */
    public MyBatisDataAccess() {

    }

    public MyBatisDataAccess(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public MyBatisDataAccess(SqlSessionTemplate sqlSessionTemplate) {
        this.sqlSessionTemplate = sqlSessionTemplate;
    }

    @Override
    public <T> Integer insert(T entity) {
        Assert.notNull(entity, "entity 不能为空");
        return getMapper(entity.getClass()).insert(entity);
    }

    /**
     * Inserts the master, then every element of each slave list property whose SlaveInfo has
     * reference fields, adding each child's count to the total. Children are inserted as they
     * stand; nothing here copies the master's reference values into them. A null insertSlave
     * throws NullPointerException on unboxing. Example: a master with two children in one list
     * returns 1 + 2 = 3 when every insert affects one row.
     */
    @Override
    public <T> Integer insert(T entity, Boolean insertSlave) {
        Assert.notNull(entity, "entity 不能为空");
        int effect = insert(entity);
        if (!insertSlave) {
            return effect;
        }
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList((Class<T>)entity.getClass());
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return effect;
        }
        BeanWrapper beanWrapper = new BeanWrapperImpl(entity);
        for(SlaveInfo slaveInfo : slaveInfoList) {
            if (CollectionUtils.isEmpty(slaveInfo.getRefFields())) {
                continue;
            }
            // The property named by getFieldName must hold a List; any other type fails this cast.
            List slaveList = (List)beanWrapper.getPropertyValue(slaveInfo.getFieldName());
            if (CollectionUtils.isEmpty(slaveList)) {
                continue;
            }
            for(Object slaveObj : slaveList) {
                effect += insert(slaveObj);
            }
        }
        return effect;
    }

    /**
     * Unlike insert there is no null check, so a null entity fails on getClass.
     */
    @Override
    public <T> Integer insertAllColumn(T entity) {
        return getMapper(entity.getClass()).insertAllColumn(entity);
    }

    @Override
    public <T> Integer deleteById(Serializable id, Class<T> entityClass) {
        if (ReflectUtils.isJavaBean(id.getClass())) {
            // The annotation is checked on the id's class, but buildIdQuery reads the key list
            // from entityClass's annotation, so both classes need it.
            if (hasTablePrimaryKey(id.getClass())) {
                // 联合主键
                Query idQuery = buildIdQuery(id, entityClass);
               return  delete(idQuery, entityClass);
            } else {
                // 主键类
                Serializable idValue = EntityUtils.getIdValue(id);
                if (idValue == null) {
                    ExceptionUtils.raise("id 为空");
                }
                return getMapper(entityClass).deleteById(idValue);
            }
        }
        return getMapper(entityClass).deleteById(id);
    }

    /**
     * Loads the master, with its slaves, before deleting, because the reference values used to
     * find slave rows must be read while the master row still exists. When no master is found it
     * returns 0 and deletes nothing. Each slave class is then deleted through a column map built
     * from the reference fields.
     */
    @Override
    public <T> Integer deleteById(Serializable id, Class<T> entityClass, Boolean deleteSlave) {
        T master = selectById(id,entityClass,true);
        if (master == null) {
            return 0;
        }
        Integer effect = deleteById(id,entityClass);
        if (!deleteSlave) {
            return effect;
        }
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(entityClass);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return effect;
        }
        BeanWrapper beanWrapper = new BeanWrapperImpl(master);
        // for循环删除
        for(SlaveInfo slaveInfo : slaveInfoList) {
            if (CollectionUtils.isEmpty(slaveInfo.getRefFields())) {
                continue;
            }
            Map<String,Object> params = new HashMap<>();
            // Each reference field name is used twice: as the property read from the master and as
            // the column key in the map passed to deleteByMap on the slave class. Example:
            // refFields [orderId] with master orderId 7 deletes slave rows where orderId = 7.
            for(String refField : slaveInfo.getRefFields()) {
                params.put(refField,beanWrapper.getPropertyValue(refField));
            }
            effect += deleteByMap(params,slaveInfo.getSlaveClazz());
        }
        return effect;
    }

    @Override
    public <T> Integer deleteByMap(Map<String, Object> columnMap, Class<T> entityClass) {
        return getMapper(entityClass).deleteByMap(columnMap);
    }

    @Override
    public <T> Integer delete(Query<T> query, Class<T> entityClass) {
        return getMapper(entityClass).delete(query);
    }

    /**
     * Deletes only a leading run of JavaBean ids one by one through deleteById; the loop stops at
     * the first plain id. If those deletes affected any row, their sum is returned and the batch
     * delete is not run. Otherwise the whole list, including any bean ids, goes to the mapper's
     * deleteBatchIds. Example: [5, 6] stops at 5 with effect 0 and batch-deletes both. A null
     * element is passed to ExceptionUtils.raise.
     */
    @Override
    public <T> Integer deleteBatchIds(Collection<? extends Serializable> idList, Class<T> entityClass) {
        Iterator iterator = idList.iterator();
        int effect = 0;
        while(iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj == null) {
                ExceptionUtils.raise("id 不能为空");
            }
            Class clazz = obj.getClass();
            if (!ReflectUtils.isJavaBean(clazz)) {
                // 常用类型 , 执行批删逻辑
                break;
            }
            effect += deleteById((Serializable)obj, entityClass);
        }
        if (effect > 0) {
            return effect;
        }
        return getMapper(entityClass).deleteBatchIds(idList);
    }

    @Override
    public <T> Integer updateById(T entity) {
        Assert.notNull(entity, "entity 不能为空");
        Class entityClass = entity.getClass();
        if (hasTablePrimaryKey(entityClass)) {
            // 联合主键
            Query idQuery = buildIdQuery(entity, entityClass);
            return update(entity,idQuery);
        } else {
            return getMapper(entity.getClass()).updateById(entity);
        }
    }

    /**
     * Slaves are updated only when the master update changed at least one row. Each slave goes
     * through updateById, so a composite-key slave is matched by its own key fields. A SlaveInfo
     * without reference fields, or an empty slave list, is skipped.
     */
    @Override
    public <T> Integer updateById(T entity, Boolean updateSlave) {
        Assert.notNull(entity, "entity 不能为空");
        int effect = updateById(entity);
        if (effect == 0) {
            return effect;
        }
        if (!updateSlave) {
            return effect;
        }
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList((Class<T>)entity.getClass());
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return effect;
        }
        BeanWrapper beanWrapper = new BeanWrapperImpl(entity);
        for(SlaveInfo slaveInfo : slaveInfoList) {
            if (CollectionUtils.isEmpty(slaveInfo.getRefFields())) {
                continue;
            }
            List slaveList = (List)beanWrapper.getPropertyValue(slaveInfo.getFieldName());
            if (CollectionUtils.isEmpty(slaveList)) {
                continue;
            }
            for(Object slaveObj : slaveList) {
                effect += updateById(slaveObj);
            }
        }
        return effect;
    }

    @Override
    public <T> Integer updateAllColumnById(T entity) {
        Assert.notNull(entity, "entity 不能为空");
        return getMapper(entity.getClass()).updateAllColumnById(entity);
    }

    @Override
    public <T> Integer update(T entity, Query<T> query) {
        Assert.notNull(entity, "entity 不能为空");
        return getMapper(entity.getClass()).update(entity, query);
    }

    @Override
    public <T> Integer updateForSet(String setStr, Query<T> query, Class<T> entityClass) {
        // setStr is handed to the mapper's updateForSet as given, together with the query's
        // conditions.
        return getMapper(entityClass).updateForSet(setStr, query);
    }

    /**
     * Applies a change list by each entity's curd_flag, compared case-insensitively. Every D is
     * deleted first, then C rows are inserted and U rows updated in list order; blank or other
     * flags are ignored. Because deletes run first, a D and a C for the same key in one list end
     * with the new row present. An empty or null list returns null rather than 0.
     */
    @Override
    public <T extends CURDEntity> Integer curd(List<T> entityList, Class<T> entityClass) {
        if (CollectionUtils.isEmpty(entityList)) {
            return null;
        }
        int effect = 0;
        // delete 先执行
        for(CURDEntity entity : entityList) {
            String curdFlag = entity.getCurd_flag();
            if (!StringUtils.hasText(curdFlag)) {
                continue;
            }
            if (!curdFlag.equalsIgnoreCase("D")) {
                continue;
            }
            // The entity itself is the id. It must be Serializable or the cast throws
            // ClassCastException, and as a bean it takes deleteById's composite-key or holder
            // path.
            effect += deleteById((Serializable)entity, entityClass);
        }
        // 再执行c,u
        for(CURDEntity entity : entityList) {
            String curdFlag = entity.getCurd_flag();
            if (!StringUtils.hasText(curdFlag)) {
                continue;
            }
            if (curdFlag.equalsIgnoreCase("C")) {
                effect += insert((T)entity);
            } else if (curdFlag.equalsIgnoreCase("U")) {
                effect += updateById((T)entity);
            }
        }
        return effect;
    }

    /**
     * Accepts the same three id shapes as deleteById. For a composite key, all matching rows are
     * fetched and the first is returned, or null when none match.
     */
    @Override
    public <T> T selectById(Serializable id, Class<T> entityClass) {
        Assert.notNull(id, "id 不能为空");
        if (ReflectUtils.isJavaBean(id.getClass())) {
            if (hasTablePrimaryKey(id.getClass())) {
                // 联合主键
                Query idQuery = buildIdQuery(id, entityClass);
                List resultList = getMapper(entityClass).selectList(idQuery);
                return CollectionUtils.isEmpty(resultList) ? null : (T)resultList.get(0);
            } else {
                // 主键类
                Serializable idValue = EntityUtils.getIdValue(id);
                if (idValue == null) {
                    ExceptionUtils.raise("id值为空");
                }
                return (T)getMapper(entityClass).selectById(idValue);
            }
        }
        return (T)getMapper(entityClass).selectById(id);
    }

    /**
     * A null returnSlave throws NullPointerException on unboxing, but only after a master has been
     * found.
     */
    @Override
    public <T> T selectById(Serializable id, Class<T> entityClass, Boolean returnSlave) {
        T master = selectById(id,entityClass);
        if (master == null) {
            return null;
        }
        if (!returnSlave) {
            return master;
        }
        // 查出slave
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(entityClass);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return master;
        }
        fillSlave(master,entityClass);
        return master;
    }

    /**
     * Mirrors deleteBatchIds. JavaBean ids are loaded one at a time until the first plain id; an
     * id with no row adds null, so positions line up with the input. If anything was loaded, the
     * result must have one entry per input id or an error is raised, so a list mixing bean and
     * plain ids fails. When the first id is plain, the whole list goes to the mapper's
     * selectBatchIds. An empty or null list returns null.
     */
    @Override
    public <T> List<T> selectBatchIds(@Param(value = "coll") Collection<? extends Serializable> idList, Class<T> entityClass) {
        if (CollectionUtils.isEmpty(idList)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        Iterator iterator = idList.iterator();
        while(iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj == null) {
                ExceptionUtils.raise("id 不能为空");
            }
            Class clazz = obj.getClass();
            if (!ReflectUtils.isJavaBean(clazz)) {
                /* id为常用类型 , 可以批量来查询 */
                break;
            }
            /* id为联合主键, 只能逐条查询 */
            T entity = (T)selectById((Serializable)obj,entityClass);
            result.add(entity);
        }
        if (!CollectionUtils.isEmpty(result)) {
            if (idList.size() != result.size()) {
                ExceptionUtils.raise("selectBatchIds 错误");
            }
            return result;
        }
        return getMapper(entityClass).selectBatchIds(idList);
    }

    @Override
    public <T> List<T> selectByMap(Map<String, Object> columnMap, Class<T> entityClass) {
        return getMapper(entityClass).selectByMap(columnMap);
    }

    @Override
    public <T> T selectOne(T entity, Class<T> entityClass) {
        return (T)getMapper(entityClass).selectOne(entity);
    }

    /**
     * Returns the first row of the full list query. Extra rows are only logged as a warning, and
     * no row limit is added to the query.
     */
    @Override
    public <T> T selectOne(Query<T> query, Class<T> entityClass) {
        List<T> resultList = selectList(query, entityClass);
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        if (resultList.size() > 1) {
            log.warn(">> 查询返回多条数据 {}",resultList.size());
        }
        return resultList.get(0);
    }

    /**
     * Applies the same first-row rule as selectOne, but for a column map.
     */
    @Override
    public <T> T selectOneByMap(Map<String, Object> columnMap, Class<T> entityClass) {
        List<T> resultList = selectByMap(columnMap, entityClass);
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        if (resultList.size() > 1) {
            log.warn(">> 查询返回多条数据 {}",resultList.size());
        }
        return resultList.get(0);
    }

    @Override
    public <T> Integer selectCount(Query<T> query, Class<T> entityClass) {
        return getMapper(entityClass).selectCount(query);
    }

    @Override
    public <T> List<T> selectList(Query<T> query, Class<T> entityClass) {
        return getMapper(entityClass).selectList(query);
    }

    @Override
    public <T> List<Map<String, Object>> selectMaps(Query<T> query, Class<T> entityClass) {
        return getMapper(entityClass).selectMaps(query);
    }

    @Override
    public <T> List<Object> selectObjs(Query<T> query, Class<T> entityClass) {
        return (List<Object>)getMapper(entityClass).selectObjs(query);
    }

    /**
     * Normalizes paging input: pageNo 0 or below becomes 1, and pageSize 0 or below becomes
     * Integer.MAX_VALUE. So pageNo 0 with pageSize 0 yields page 1 holding every row.
     */
    @Override
    public <T> DataPage<T> selectPage(PageQuery<T> query, Class<T> entityClass) {
        int pageNo = (query.getPageNo() <=0) ? 1 : query.getPageNo();
        int pageSize =(query.getPageSize() <=0) ? Integer.MAX_VALUE : query.getPageSize();
        try {
            // startPage is called right before the mapper query it is meant to page, and the total
            // is read from PageHelper after that query has run.
            PageHelper.startPage(pageNo, pageSize);
            List<T> resultList = getMapper(entityClass).selectList(query);
            return DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
        } finally {
            // Releases PageHelper's paging state even when the query throws, so it does not carry
            // into a later query.
            PageHelper.freeTotal();
        }
    }

    /**
     * Uses the same normalization and paging as selectPage, but rows come back as column maps.
     */
    @Override
    public <T> DataPage<T> selectMapsPage(PageQuery<T> query, Class<T> entityClass) {
        int pageNo = (query.getPageNo() <=0) ? 1 : query.getPageNo();
        int pageSize =(query.getPageSize() <=0) ? Integer.MAX_VALUE : query.getPageSize();
        try {
            PageHelper.startPage(pageNo,pageSize);
            List resultList = getMapper(entityClass).selectMaps(query);
            return DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
        } finally {
            PageHelper.freeTotal();
        }
    }

    /**
     * Replaces the select list of the passed query with max(field), so the caller's query object
     * is changed by this call; a null query is replaced by a new Query with no conditions. Returns
     * the first object of the result, or null when there is none.
     */
    @Override
    public <T> Object selectMax(String field, Query<T> query, Class<T> entityClass) {
        if (query == null) {
            query = new Query<T>();
        }
        query.setSqlSelect("max("+ field +")");
        List resultList = selectObjs(query, entityClass);
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        return resultList.get(0);
    }

    /**
     * For each SlaveInfo with reference fields, loads the slave rows whose reference columns equal
     * the master's property values and stores them in the master's list property. When no slave
     * row matches, the property is left as it was rather than set to an empty list.
     */
    @Override
    public <T> void fillSlave(T master, Class<T> entityClass) {
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(entityClass);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return;
        }
        BeanWrapper beanWrapper = new BeanWrapperImpl(master);
        for(SlaveInfo slaveInfo : slaveInfoList) {
            if (CollectionUtils.isEmpty(slaveInfo.getRefFields())) {
                continue;
            }
            Map<String,Object> params = new HashMap<>();
            for(String refField : slaveInfo.getRefFields()) {
                params.put(refField,beanWrapper.getPropertyValue(refField));
            }
            List slaveBeanList = selectByMap(params,slaveInfo.getSlaveClazz());
            if (CollectionUtils.isEmpty(slaveBeanList)) {
                continue;
            }
            beanWrapper.setPropertyValue(slaveInfo.getFieldName(),slaveBeanList);
        }
    }

    /**
     * The statement arguments here and in the next methods are MyBatis mapped-statement ids run
     * through the session template, bypassing the per-entity mappers.
     */
    @Override
    public int insert(String statement, Object parameter) {
        return getSqlSessionTemplate().insert(statement,parameter);
    }

    @Override
    public int update(String statement, Object parameter) {
        return getSqlSessionTemplate().update(statement,parameter);
    }

    @Override
    public int delete(String statement, Object parameter) {
        return getSqlSessionTemplate().delete(statement,parameter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> selectList(String statement, Object parameter) {
        return getSqlSessionTemplate().selectList(statement,parameter);
    }

    /**
     * Fetches the full list and keeps the first row, logging the statement id and count when there
     * are several. Unlike SqlSession.selectOne, it does not fail on multiple rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T selectOne(String statement, Object parameter) {
        List<T> resultList = getSqlSessionTemplate().selectList(statement,parameter);
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        if (resultList.size() > 1) {
            log.warn(">> 查询返回多条数据 {}-{}",statement,resultList.size());
        }
        return resultList.get(0);
    }

    /**
     * selectPage 查询
     * @param statement statement
     * @param pageNo 页号
     * @param pageSize 页长
     * @param parameter 参数
     * @param <T> 任意类型
     * @return 分页数据结果
     */
    @Override
    public <T> DataPage<T> selectPage(String statement,int pageNo, int pageSize,Object parameter) {
        // Unlike the entity selectPage, pageNo and pageSize are used as given. Any exception,
        // checked or not, is rethrown wrapped in a RuntimeException.
        try {
            PageHelper.startPage(pageNo,pageSize);
            List resultList = getSqlSessionTemplate().selectList(statement,parameter);
            return DataPage.build(pageNo,pageSize,(int)PageHelper.getTotal(),resultList);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            PageHelper.freeTotal();
        }
    }

    /**
     * Uses NATIVE recasing so map keys follow the select-list names and aliases as written before
     * mapToBean converts each row. Returns null, not an empty list, when nothing matches.
     */
    @Override
    public <T> List<T> selectSqlList(String sql, Class<T> entityClass) {
        List<Map> mapList = selectSqlMapList(sql, MapKeyType.NATIVE);
        if (CollectionUtils.isEmpty(mapList)) {
            return null;
        }
        List<T> beanList = new ArrayList<>();
        for(Map map : mapList) {
            T bean = BeanMapUtils.mapToBean(map,entityClass);
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * This overload goes through selectSqlMapListByMap with the configured default MapKeyType
     * rather than NATIVE, so the keys mapToBean sees depend on that setting.
     */
    @Override
    public <T> List<T> selectSqlList(String sqlTemplate, Map<String, Object> params, Class<T> entityClass) {
        List<Map> mapList = selectSqlMapListByMap(sqlTemplate, params);
        if (CollectionUtils.isEmpty(mapList)) {
            return null;
        }
        List<T> beanList = new ArrayList<>();
        for(Map map : mapList) {
            T bean = BeanMapUtils.mapToBean(map,entityClass);
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * pageNo and pageSize go to PageHelper unchanged, and rows are converted to beans before the
     * page is built.
     */
    @Override
    public <T> DataPage<T> selectSqlPage(String sql, int pageNo, int pageSize, Class<T> entityClass) {
        try {
            PageHelper.startPage(pageNo, pageSize);
            List resultList = selectSqlList(sql,entityClass);
            return DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
        } finally {
            PageHelper.freeTotal();
        }
    }

    @Override
    public <T> DataPage<T> selectSqlPage(String sqlTemplate, Map<String, Object> params, int pageNo, int pageSize, Class<T> entityClass) {
        try {
            PageHelper.startPage(pageNo, pageSize);
            List resultList = selectSqlList(sqlTemplate, params, entityClass);
            return DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
        } finally {
            PageHelper.freeTotal();
        }
    }

    @Override
    public List<Map> selectSqlMapList(String sql) {
        return selectSqlMapList(sql, dataAccessProperties.getMapKeyType());
    }

    @Override
    public List<Map> selectSqlMapList(String sqlTemplate, Map<String, Object> params) {
        return selectSqlMapList(sqlTemplate, params, dataAccessProperties.getMapKeyType());
    }

    /**
     * Runs the raw SQL through the shared dataMapper bean, then recases the keys of every row in
     * place before returning.
     */
    @Override
    public List<Map> selectSqlMapList(String sql, MapKeyType mapKeyType) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        List<Map> mapList = plusMapper.selectSqlMap(sql);
        beautifulMapKey(mapList,sql,mapKeyType);
        return mapList;
    }

    /**
     * The params are copied into a new map, so the caller's map is not changed. The template is
     * added under key sql last, replacing any params entry with that name. A null params map
     * throws NullPointerException in the HashMap constructor.
     */
    @Override
    public List<Map> selectSqlMapList(String sqlTemplate, Map<String, Object> params, MapKeyType mapKeyType) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        Map<String,Object> map = new HashMap<>(params);
        map.put("sql", sqlTemplate);
        List<Map> mapList = plusMapper.selectSqlMapByMap(map);
        beautifulMapKey(mapList,sqlTemplate,mapKeyType);
        return mapList;
    }

    @Override
    public DataPage<Map> selectSqlMapPage(String sql, int pageNo, int pageSize) {
        return selectSqlMapPage(sql,pageNo,pageSize,dataAccessProperties.getMapKeyType());
    }

    @Override
    public DataPage<Map> selectSqlMapPage(String sqlTemplate, Map<String, Object> params, int pageNo, int pageSize) {
        return selectSqlMapPage(sqlTemplate, params, pageNo, pageSize, dataAccessProperties.getMapKeyType());
    }

    /**
     * Rows are recased inside selectSqlMapList and again here on the page data. For LOWCASE and
     * NATIVE, the second pass finds no key left to rename.
     */
    @Override
    public DataPage<Map> selectSqlMapPage(String sql, int pageNo, int pageSize,MapKeyType mapKeyType) {
        try {
            PageHelper.startPage(pageNo, pageSize);
            List resultList = selectSqlMapList(sql, mapKeyType);
            DataPage<Map> dataPage = DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
            beautifulMapKey(dataPage.getPageData(),sql,mapKeyType);
            return dataPage;
        } finally {
            PageHelper.freeTotal();
        }
    }

    @Override
    public DataPage<Map> selectSqlMapPage(String sqlTemplate, Map<String, Object> params, int pageNo, int pageSize,MapKeyType mapKeyType) {
        try {
            PageHelper.startPage(pageNo, pageSize);
            List resultList = selectSqlMapList(sqlTemplate, params, mapKeyType);
            DataPage<Map> dataPage = DataPage.build(pageNo, pageSize,(int) PageHelper.getTotal(),resultList);
            beautifulMapKey(dataPage.getPageData(),sqlTemplate,mapKeyType);
            return dataPage;
        } finally {
            PageHelper.freeTotal();
        }
    }

    @Override
    public List<Map> selectSqlMapListByMap(String sqlTemplate, Map params) {
        return selectSqlMapListByMap(sqlTemplate, params, dataAccessProperties.getMapKeyType());
    }

    /**
     * Here the template goes in first and params are added over it, so a params entry named sql
     * replaces the template, the reverse of the Map<String, Object> overload. Null or empty params
     * are allowed.
     */
    @Override
    public List<Map> selectSqlMapListByMap(String sqlTemplate, Map params, MapKeyType mapKeyType) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        Map param = new HashMap();
        param.put("sql", sqlTemplate);
        if (!CollectionUtils.isEmpty(params)) {
            param.putAll(params);
        }
        List<Map> mapList = plusMapper.selectSqlMapByMap(param);
        beautifulMapKey(mapList,sqlTemplate,mapKeyType);
        return mapList;
    }

    /**
     * Runs the statement text through dataMapper and returns its affected-row count; updateSql and
     * deleteSql do the same for their statement kinds.
     */
    @Override
    public int insertSql(String sql) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        return plusMapper.insertSql(sql);
    }

    @Override
    public int updateSql(String sql) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        return plusMapper.updateSql(sql);
    }

    @Override
    public int deleteSql(String sql) {
        PlusMapper plusMapper = (PlusMapper)applicationContext.getBean("dataMapper");
        return plusMapper.deleteSql(sql);
    }

    /**
     * Called by Spring for a managed bean; every bean lookup in this class goes through the
     * context stored here.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * 通过实体获得mapper <br/>
     * mapper的命名按实体的simplename 来 <br/>
     * @param entityClass 实体类
     * @return PlusMapper
     */
    private PlusMapper getMapper(Class entityClass) {
        // For an entity class Order, the bean name is lowerFirst applied to OrderMapper. If no
        // bean has that name, getBean throws NoSuchBeanDefinitionException.
        String mapperName = com.calnotor.msboot.core.utils.StringUtils.lowerFirst(entityClass.getSimpleName()+"Mapper");
        return (PlusMapper)applicationContext.getBean(mapperName);
    }

    private SqlSessionFactory getSqlSessionFactory() {
        // A factory given to the constructor wins. Otherwise getBean(Class) must resolve to a
        // single SqlSessionFactory bean, or it throws.
        if (this.sqlSessionFactory != null) {
            return this.sqlSessionFactory;
        }
        return applicationContext.getBean(SqlSessionFactory.class);
    }

    private SqlSessionTemplate getSqlSessionTemplate() {
        // A template given to the constructor wins. Otherwise getBean(Class) must resolve to a
        // single SqlSessionTemplate bean, or it throws.
        if (this.sqlSessionTemplate != null) {
            return this.sqlSessionTemplate;
        }
        return applicationContext.getBean(SqlSessionTemplate.class);
    }

    /**
     * 是否有联合主键定义
     * @return true / false
     */
    private boolean hasTablePrimaryKey(Class entityClass) {
        // Only getAnnotation on the given class is consulted; the key list itself is read in
        // buildIdQuery.
        TablePrimaryKey tablePrimaryKey = (TablePrimaryKey)entityClass.getAnnotation(TablePrimaryKey.class);
        return tablePrimaryKey != null;
    }

    /**
     * 联合主键查询条件构建
     */
    private <T> Query<T> buildIdQuery(Object id,Class<T> entityClass) {
        // Builds an AND of equalities in the annotation's key order. Each key must be a property
        // of the id object, otherwise an error is raised. Its column comes from the entity's
        // field-to-column map, or is the key itself when unmapped. Example: keys {orderId, lineNo}
        // with orderId mapped to order_id give order_id = value AND lineNo = value.
        TablePrimaryKey tablePrimaryKey = (TablePrimaryKey)entityClass.getAnnotation(TablePrimaryKey.class);
        EntityDBInfo entityDBInfo = EntityDBInfoUtils.getEntityDBInfo(entityClass);
        Query query = new Query<T>();
        Wrapper wrapper = null;
        EasyBeanWrapper easyBeanWrapper = new EasyBeanWrapper(id);
        for(String key : tablePrimaryKey.keys()) {
            if (!easyBeanWrapper.getPropertiesSet().contains(key)) {
                ExceptionUtils.raise("没有字段" + key);
            }
            Object value = easyBeanWrapper.getPropertyValue(key);
            String column = key;
            if (entityDBInfo.getFieldColumnMap().containsKey(key)) {
                column = entityDBInfo.getFieldColumnMap().get(key);
            }
            // The first key starts the chain on the query itself and later keys are joined with
            // and(). The method returns query, not wrapper, so it relies on eq and and() returning
            // that same object.
            if (wrapper == null) {
                wrapper = query.eq(column,value);
            } else {
                wrapper = wrapper.and().eq(column,value);
            }
        }
        return query;
    }

    /**
     * 整理map key 的大小写
     * @param mapList
     * @param sql
     * @param mapKeyType
     */
    private void beautifulMapKey(List<Map> mapList, String sql,MapKeyType mapKeyType) {
        // An empty or null list is left alone, and any mapKeyType not matched below leaves keys as
        // returned.
        if (CollectionUtils.isEmpty(mapList)) {
            return;
        }
        if (mapKeyType == MapKeyType.UPCASE) {
            // UPCASE delegates each row to MapUtils.caseMapKey; null rows are not skipped in this
            // branch.
            mapList.forEach(item -> MapUtils.caseMapKey(item, "upper"));
        } else if (mapKeyType == MapKeyType.LOWCASE) {
            Iterator<Map> iterator = mapList.iterator();
            while(iterator.hasNext()) {
                Map item = iterator.next();
                if (item == null) {
                    continue;
                }
                // The key set is copied first because keys are added and removed during the walk.
                // Example: USER_NAME moves to user_name, while a key already in lowercase stays.
                // If a row holds both NAME and name, name ends up with the value moved from NAME.
                List<String> columns = new ArrayList<>(item.keySet());
                columns.forEach((column) -> {
                    String lowcaseKey = column.toLowerCase();
                    if (!lowcaseKey.equals(column)) {
                        item.put(lowcaseKey,item.get(column));
                        item.remove(column);
                    }
                });
            }
        } else if (mapKeyType == MapKeyType.NATIVE) {
            // 默认认为是mysql
            String dbType = "mysql";
            // Only the first statement is parsed, and it must be a single SELECT query block. Any
            // other statement kind, or a UNION, fails the casts below with ClassCastException.
            SQLStatement stmt = SQLUtils.parseStatements(sql, dbType).get(0);
            MySqlSchemaStatVisitor visitor = new MySqlSchemaStatVisitor();
            stmt.accept(visitor);
            List<String> columnNames = new ArrayList<>();
            List<SQLSelectItem> selectItemList = ((SQLSelectQueryBlock)((SQLSelectStatement)stmt)
                    .getSelect().getQuery()).getSelectList();
            // Each select item yields its alias when it has one; otherwise the identifier name,
            // the column part of a qualified name such as t.user_name, or else the item's own
            // text. Example: select t.userName, count(*) cnt from t gives [userName, cnt].
            selectItemList.forEach(item -> {
                String columnName = null;
                if (item.getExpr() instanceof SQLIdentifierExpr) {
                    columnName = ((SQLIdentifierExpr)item.getExpr()).getName();
                } else if (item.getExpr() instanceof SQLPropertyExpr) {
                    columnName = ((SQLPropertyExpr)item.getExpr()).getName();
                } else {
                    columnName = item.toString();
                }
                if (StringUtils.hasText(item.getAlias())) {
                    columnNames.add(item.getAlias());
                } else {
                    columnNames.add(columnName);
                }
            });
            mapList.forEach(item -> {
                if (item == null) {
                    return;
                }
                // A key is renamed back to a select name only when it equals that name in all
                // uppercase. Keys in any other case, and the * item, are left alone. Example: row
                // {USERNAME, CNT} becomes {userName, cnt}; a name that is already all uppercase
                // needs no move.
                columnNames.forEach((cn) -> {
                    if (cn.equals("*")) {
                        return;
                    }
                    String mapKey = cn.toUpperCase();
                    if (!item.containsKey(mapKey)) {
                        return;
                    }
                    if (mapKey.equals(cn)) {
                        return;
                    }
                    item.put(cn,item.get(mapKey));
                    item.remove(mapKey);
                });
            });
        }
    }

}
