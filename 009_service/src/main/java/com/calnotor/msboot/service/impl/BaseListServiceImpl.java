/*
 * Base service for one entity type: a concrete subclass fixes T, and init resolves that class once
 * so later calls can hand it to DataAccess, or to ViewAccess when reading a view class. Writes
 * stamp the entity through EntityUtils.initInsert or initUpdate and then call DataAccess; add and
 * update can re-read the row by id. search turns a SearchInfo into an SQL template via SqlBuilder
 * and runs it as one page.
 */
package com.calnotor.msboot.service.impl;

import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.core.utils.ParamCheckUtil;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.ViewAccess;
import com.calnotor.msboot.data.bean.CURDEnum;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.query.SqlBuilder;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.utils.EntityUtils;
import com.calnotor.msboot.data.utils.SearchUtils;
import com.calnotor.msboot.data.utils.ViewUtils;
import com.calnotor.msboot.service.BaseListService;
import com.calnotor.msboot.service.annotation.Search;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public abstract class BaseListServiceImpl<T> implements BaseListService<T> {
    private static final Logger log = LoggerFactory.getLogger(BaseListServiceImpl.class);

    /**
     * Injected lazily and not required, so the service can start without a DataAccess bean; only
     * the calls that use it need one.
     */
    @Lazy
    @Autowired(required = false)
    protected DataAccess dataAccess;

    @Lazy
    @Autowired(required = false)
    protected ViewAccess viewAccess;

    @Autowired
    protected SqlBuilder sqlBuilder;

    /**
     * Set in init from the subclass's type argument and passed to DataAccess and ViewAccess calls
     * alongside ids, maps and queries.
     */
    protected Class<T> beanClazz;

    protected Search searchAnnotation;

    @PostConstruct
    public void init() {
        // The cast works only when the runtime class directly extends BaseListServiceImpl with a
        // concrete type: class UserService extends BaseListServiceImpl<User> gives User, while a
        // raw subclass makes getGenericSuperclass return a plain Class and the cast throws
        // ClassCastException.
        ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
        this.beanClazz = (Class) type.getActualTypeArguments()[0];

        // Because @Search is @Inherited, getAnnotation also finds one declared on a superclass.
        this.searchAnnotation = this.getClass().getAnnotation(Search.class);
    }

    @Override
    public T add(T entity) {
        return this.add(entity, true);
    }

    @Override
    public T add(T entity, Boolean freshGet) {
        Assert.notNull(entity, "entry 不能为空");

        EntityUtils.initInsert(entity);

        this.dataAccess.insert(entity);

        // The id is read only after the insert; with freshGet true the row is re-read through get,
        // which asserts the id is not null. A null freshGet throws NullPointerException on
        // unboxing.
        Serializable id = EntityUtils.getIdValue(entity);

        return freshGet ? this.get(id) : entity;
    }

    @Override
    public T update(T entity) {
        return this.update(entity, true);
    }

    @Override
    public T update(T entity, Boolean freshGet) {
        Assert.notNull(entity, "entity 不能为空");

        Serializable id = EntityUtils.getIdValue(entity);

        // Required before anything is written, because the update is by id and the optional
        // re-read uses the same id.
        Assert.notNull(id, "id 不能为空");

        EntityUtils.initUpdate(entity);

        dataAccess.updateById(entity);

        return freshGet ? this.get(id) : entity;
    }

    @Override
    public int delete(Serializable id) {
        Assert.notNull(id, "id 不能为空");

        return this.dataAccess.deleteById(id, this.beanClazz);
    }

    @Override
    public int batchDelete(List<Serializable> ids) {
        return this.dataAccess.deleteBatchIds(ids, this.beanClazz);
    }

    @Override
    public int deleteByQuery(Query<T> query) {
        return this.dataAccess.delete(query, this.beanClazz);
    }

    @Override
    public List<Serializable> batchAdd(List<T> entityList) {
        return this.batchAdd(entityList, false);
    }

    @Override
    @Transactional
    public List<Serializable> batchAdd(List<T> entityList, Boolean validate) {
        // A null or empty list is rejected with IllegalArgumentException before any insert.
        Assert.notEmpty(entityList, "entityList 不能为空");

        List<Serializable> ids = new ArrayList<>();

        for (T entity : entityList) {
            // validate is unboxed for every entity, so a null flag throws NullPointerException;
            // the one-argument overload passes false.
            if (validate) {
                ParamCheckUtil.validate(entity);
            }

            EntityUtils.initInsert(entity);

            this.dataAccess.insert(entity);

            // Ids are returned in the order of entityList, one per entity.
            ids.add(EntityUtils.getIdValue(entity));
        }

        return ids;
    }

    @Override
    @Transactional
    public List<T> save(List<T> entityList) {
        Assert.notEmpty(entityList, "entityList 不能为空");

        // First pass removes every DELETE-flagged row before any insert or update, skipping
        // entities whose bean has no curd_flag property.
        for (T entity : entityList) {
            EasyBeanWrapper beanWrapper = new EasyBeanWrapper(entity);
            if (!beanWrapper.getPropertiesSet().contains("curd_flag")) {
                continue;
            }

            String curd_flag = EntityUtils.getCurdFlag(entity);
            if (CURDEnum.DELETE.toString().equalsIgnoreCase(curd_flag)) {
                Serializable idValue = EntityUtils.getIdValue(entity);
                this.dataAccess.deleteById(idValue, entity.getClass());
            }
        }

        // Second pass applies INSERT and UPDATE flags, case-insensitively; any other flag is only
        // logged. Example: [DELETE a, INSERT b, UPDATE c] deletes a, inserts b, updates c, then
        // logs a warning for a.
        for (Object entity : entityList) {
            String curd_flag = EntityUtils.getCurdFlag(entity);
            if (CURDEnum.INSERT.toString().equalsIgnoreCase(curd_flag)) {
                EntityUtils.initInsert(entity);
                this.dataAccess.insert(entity);
            } else if (CURDEnum.UPDATE.toString().equalsIgnoreCase(curd_flag)) {
                EntityUtils.initUpdate(entity);
                this.dataAccess.updateById(entity);
            } else {
                log.warn("无法处理标识 " + curd_flag);
            }
        }

        return entityList;
    }

    @Override
    public T get(Serializable id) {
        Assert.notNull(id, "id 不能为空");

        // View classes are read through ViewAccess, all others through DataAccess.
        if (ViewUtils.isView(this.beanClazz)) {
            return this.viewAccess.selectById(id, this.beanClazz);
        } else {
            return this.dataAccess.selectById(id, this.beanClazz);
        }
    }

    @Override
    public boolean exist(Serializable id) {
        T entry = this.get(id);
        return entry != null;
    }

    @Override
    public DataPage<T> search(SearchInfo searchInfo) {
        if (searchInfo == null) {
            searchInfo = new SearchInfo();
        }

        // This mutates the caller's SearchInfo, and the SQL template is built only after the
        // entity class is set on it.
        searchInfo.setEntityClazz(beanClazz);

        String sqlTemplate = this.sqlBuilder.buildSqlTemplate(searchInfo);

        log.info(">>>> \n >> searchInfo: {}, \n >> sql: {}", searchInfo, sqlTemplate);

        return this.dataAccess.selectSqlPage(sqlTemplate, searchInfo.getParams(),
                searchInfo.getPageNo(), searchInfo.getPageSize(), beanClazz);
    }

    @Override
    public List<T> listAll() {
        // A new Query with nothing set is passed to select every row; countAll does the same.
        return this.dataAccess.selectList(new Query(), this.beanClazz);
    }

    @Override
    public List<T> listByMap(Map<String, Object> columnMap) {
        return this.dataAccess.selectByMap(columnMap, this.beanClazz);
    }

    @Override
    public List<T> listByIds(List<Serializable> ids) {
        return this.dataAccess.selectBatchIds(ids, this.beanClazz);
    }

    @Override
    public List<T> listByQuery(Query<T> query) {
        return this.dataAccess.selectList(query, this.beanClazz);
    }

    @Override
    public T getByMap(Map<String, Object> columnMap) {
        return this.dataAccess.selectOneByMap(columnMap, this.beanClazz);
    }

    @Override
    public int countAll() {
        return this.dataAccess.selectCount(new Query(), this.beanClazz);
    }

    private void checkSearchRef(SearchInfo searchInfo) {
        if (this.searchAnnotation == null) {
            ExceptionUtils.raise("未配置search接口");
        }
        // The default refs is one empty string, length 1, so only an explicit empty array fails
        // this length check.
        if (this.searchAnnotation.refs() == null || this.searchAnnotation.refs().length == 0) {
            ExceptionUtils.raise("未配置search.refs接口");
        }
        SearchUtils.checkSearchRef(searchInfo, Arrays.asList(this.searchAnnotation.refs()));
    }

    private Object newBeanObject() {
        try {
            // Any failure of the no-argument constructor yields null instead of an exception.
            return this.beanClazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
