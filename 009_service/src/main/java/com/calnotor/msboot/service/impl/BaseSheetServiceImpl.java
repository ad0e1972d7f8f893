/*
 * Generic base service for sheet entities: records with a sheet number, a status flag and optional
 * detail lists. The init method runs once after injection. It resolves the entity class from the
 * subclass's type argument, applies the @Sheet settings and builds the property and flag
 * definitions from the global config before the config hook runs. Lookups by id use viewAccess,
 * while sheet-number lookups, search and all writes use dataAccess. Update, save-as-update, delete
 * and commit first read the stored flag and refuse sheets that are checked, cancelled or complete;
 * save also writes detail rows through saveItems.
 */
package com.calnotor.msboot.service.impl;

import com.alibaba.fastjson.util.TypeUtils;
import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.bean.SimpleBeanUtils;
import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.ViewAccess;
import com.calnotor.msboot.data.bean.CURDEnum;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.bean.SlaveInfo;
import com.calnotor.msboot.data.query.SqlBuilder;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.utils.EntityUtils;
import com.calnotor.msboot.data.utils.SearchUtils;
import com.calnotor.msboot.data.utils.SlaveUtils;
import com.calnotor.msboot.service.BaseSheetService;
import com.calnotor.msboot.service.annotation.Search;
import com.calnotor.msboot.service.annotation.Sheet;
import com.calnotor.msboot.service.sheet.SheetFlagDefine;
import com.calnotor.msboot.service.sheet.SheetGlobalConfig;
import com.calnotor.msboot.service.sheet.SheetPropertyDefine;
import com.calnotor.msboot.service.sheet.SheetUtils;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class BaseSheetServiceImpl<T> implements BaseSheetService<T> {

    private static final Logger log = LoggerFactory.getLogger(BaseSheetServiceImpl.class);

    /**
     * Both access beans are optional and lazily resolved, so a service can start without them;
     * each is needed only by the methods that use it.
     */
    @Lazy
    @Autowired(required = false)
    protected DataAccess dataAccess;

    @Lazy
    @Autowired(required = false)
    protected ViewAccess viewAccess;

    @Autowired
    protected SqlBuilder sqlBuilder;

    @Autowired
    protected SheetGlobalConfig sheetGlobalConfig;

    /** 管理的实体 */
    protected Class beanClazz;

    /** Sheet定义 */
    protected Sheet sheetAnnotation;

    /** 单据检索定义 */
    protected Search searchAnnotation;

    /** 单据类型 */
    protected int sheetType;

    /** 是否审核后自动单据执行 */
    protected boolean execAfterCommit;

    /** 是否异步执行单据 */
    protected boolean asyncExecture = false;

    /** 是否检查单据状态 */
    protected boolean checkSheetFlag = true;

    /** 单据字段定义 */
    protected SheetPropertyDefine sheetPropertyDefine;

    /** 单据状态定义 */
    protected SheetFlagDefine sheetFlagDefine;

    public BaseSheetServiceImpl() {
        this(0);
    }

    public BaseSheetServiceImpl(int sheetType) {
        this.sheetType = sheetType;
    }

    /**
     * Subclasses may set sheetPropertyDefine or sheetFlagDefine before this runs, and config()
     * runs last, so a subclass can still adjust anything set here.
     */
    @PostConstruct
    public void init() {
        // The cast needs the concrete class to extend this one directly with a real class
        // argument, such as BaseSheetServiceImpl<Order>; a raw or further-generic subclass makes
        // the cast or the Class cast fail.
        ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
        this.beanClazz = (Class) type.getActualTypeArguments()[0];

        this.searchAnnotation = this.getClass().getAnnotation(Search.class);
        this.sheetAnnotation = this.getClass().getAnnotation(Sheet.class);

        // Without @Sheet, the constructor's sheet type and the field defaults (no auto-execute,
        // synchronous, flag checking on) stay in force.
        if (this.sheetAnnotation != null) {
            this.sheetType = this.sheetAnnotation.sheetType();
            this.execAfterCommit = this.sheetAnnotation.execAfterCommit();
            this.asyncExecture = this.sheetAnnotation.asyncExecture();
            this.checkSheetFlag = this.sheetAnnotation.checkSheetFlag();
        }

        // Copies matching property values from the shared global config into a fresh define, so
        // each service gets its own define.
        if (this.sheetPropertyDefine == null) {
            this.sheetPropertyDefine = new SheetPropertyDefine();
            SimpleBeanUtils.copyProperties(this.sheetPropertyDefine, this.sheetGlobalConfig);
        }

        if (this.sheetFlagDefine == null) {
            this.sheetFlagDefine = new SheetFlagDefine();
            SimpleBeanUtils.copyProperties(this.sheetFlagDefine, this.sheetGlobalConfig);
        }

        this.config();
    }

    @Override
    public T get(Serializable id) {
        // The null check applies only to this overload; get(id, flag) passes the id straight to
        // viewAccess.
        Assert.notNull(id, "id 不能为空");
        return this.get(id, true);
    }

    @Override
    public T get(Serializable id, boolean returnSheetDetails) {
        return (T) this.viewAccess.selectById(id, this.beanClazz, returnSheetDetails);
    }

    @Override
    public T getBySheetId(String sheetId) {
        return this.getBySheetId(sheetId, true);
    }

    @Override
    public T getBySheetId(String sheetId, boolean returnSheetDetails) {
        // The sheet-number lookup returns plain rows from dataAccess. The first match is then
        // reloaded by primary key through viewAccess, so the result has the same shape, and the
        // same details, as get(id). Any further matches are ignored.
        List<T> resultList = this.dataAccess.selectByMap(StringObjectMap.create(this.sheetPropertyDefine.getSheetIdProperty(), sheetId),
                this.beanClazz);

        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }

        T entity = resultList.get(0);
        Serializable id = EntityUtils.getIdValue(entity);
        return this.get(id, returnSheetDetails);
    }

    @Override
    public Object getFlag(Serializable id) {
        // Details are skipped because only the flag property is read. Both a missing sheet and a
        // missing flag are reported through ExceptionUtils.raise.
        Object entity = this.get(id, false);
        if (entity == null) {
            ExceptionUtils.raise("单据id " + id + " 不存在");
        }

        Object value = EntityUtils.getPropertyValue(entity, this.sheetPropertyDefine.getFlagProperty());
        if (value == null) {
            ExceptionUtils.raise("单据id " + id + " flag 不存在");
        }

        return value;
    }

    @Override
    public Object getFlag(String sheetId) {
        // Mirrors getFlag(id), but resolves the sheet through its sheet number first.
        Object entity = this.getBySheetId(sheetId, false);
        if (entity == null) {
            ExceptionUtils.raise("单据 " + sheetId + " 不存在");
        }

        Object value = EntityUtils.getPropertyValue(entity, this.sheetPropertyDefine.getFlagProperty());
        if (value == null) {
            ExceptionUtils.raise("单据 " + sheetId + " flag 不存在");
        }

        return value;
    }

    @Override
    public boolean exist(Serializable id) {
        // Loads without details because only presence matters.
        Object entity = this.get(id, false);
        return entity != null;
    }

    @Override
    public boolean exist(String sheetId) {
        Object entity = this.getBySheetId(sheetId, false);
        return entity != null;
    }

    @Override
    @Transactional
    public T add(T entity) {
        // The sheet number is assigned before beforeAdd, so the hook already sees it. Unlike save,
        // add does not write detail lists.
        EntityUtils.initInsert(entity);

        this.setNewSheetId(entity);
        this.beforeAdd(entity);
        this.dataAccess.insert(entity);
        this.afterAdd(entity);

        return this.get(EntityUtils.getIdValue(entity));
    }

    @Override
    @Transactional
    public T update(T entity) {
        EntityUtils.initUpdate(entity);

        // beforeUpdate runs before the flag check. The check reads the flag stored in the
        // database, not the one on the incoming entity, so changing the flag on the entity cannot
        // skip it.
        this.beforeUpdate(entity);
        this.checkSheetFlag(EntityUtils.getIdValue(entity));
        this.dataAccess.updateById(entity);
        this.afterUpdate(entity);

        return this.get(EntityUtils.getIdValue(entity));
    }

    @Override
    @Transactional
    public void delete(Serializable id) {
        Assert.notNull(id, "id 不能为空");

        // A missing id ends the call quietly, so deleting twice does not fail; a present sheet
        // must still pass the flag check before its hooks and the delete run.
        T entity = this.get(id, false);
        if (entity == null)
            return;

        this.checkSheetFlag(id);
        this.beforeDelete(entity);
        this.dataAccess.deleteById(id, this.beanClazz, true);
        this.afterDelete(entity);
    }

    @Override
    @Transactional
    public T save(T entity, boolean queryDBExist) {
        // Trace: no id gives insert; an id with queryDBExist false also stays insert; an id with
        // queryDBExist true gives update if the row exists and insert with that id if it does not.
        // Neither save overload calls the before/after hooks.
        String saveType = CURDEnum.INSERT.toString();

        if (EntityUtils.hasIdValue(entity)) {
            if (queryDBExist) {
                T sheet = this.get(EntityUtils.getIdValue(entity), false);
                if (sheet == null) {
                    saveType = CURDEnum.INSERT.toString();
                }
                else {
                    saveType = CURDEnum.UPDATE.toString();
                }
            }
        }

        if (CURDEnum.INSERT.toString().equals(saveType)) {
            EntityUtils.initInsert(entity);
            this.setNewSheetId(entity);
            this.dataAccess.insert(entity);
        }
        else {
            EntityUtils.initUpdate(entity);
            this.checkSheetFlag(EntityUtils.getIdValue(entity));
            this.dataAccess.updateById(entity);
        }

        this.saveItems(entity);
        return this.get(EntityUtils.getIdValue(entity));
    }

    @Override
    @Transactional
    public T save(T entity) {
        // Any id present means update, without checking that the row exists.
        String saveType = EntityUtils.hasIdValue(entity) ? CURDEnum.UPDATE.toString() : CURDEnum.INSERT.toString();

        if (CURDEnum.INSERT.toString().equals(saveType)) {
            EntityUtils.initInsert(entity);
            this.setNewSheetId(entity);
            this.dataAccess.insert(entity);
        }
        else {
            EntityUtils.initUpdate(entity);
            this.checkSheetFlag(EntityUtils.getIdValue(entity));
            this.dataAccess.updateById(entity);
        }

        this.saveItems(entity);
        return this.get(EntityUtils.getIdValue(entity));
    }

    @Override
    @Transactional
    public void batchDelete(List<Serializable> ids) {
        // An empty or null list is rejected up front. Each id then goes through delete, so missing
        // ids are skipped and every existing sheet is flag-checked within this method's
        // transaction.
        Assert.notEmpty(ids, "ids 不能为空");

        for (Serializable id : ids) {
            this.delete(id);
        }
    }

    @Override
    public DataPage<T> search(SearchInfo searchInfo) {
        // A null request becomes a default SearchInfo. Setting the entity class lets the builder
        // target this entity's table before the SQL is built and paged.
        if (searchInfo == null) {
            searchInfo = new SearchInfo();
        }

        searchInfo.setEntityClazz(this.beanClazz);
        String sqlTemplate = this.sqlBuilder.buildSqlTemplate(searchInfo);

        log.info(">>>> \n >> searchInfo: {}, \n >> sql: {}", searchInfo, sqlTemplate);

        return this.dataAccess.selectSqlPage(sqlTemplate, searchInfo.getParams(), searchInfo.getPageNo(), searchInfo.getPageSize(), this.beanClazz);
    }

    @Override
    @Transactional
    public void commit(Serializable id) {
        // The sheet is loaded with details because the whole entity is written back by updateById
        // below.
        T entity = this.get(id);
        if (entity == null) {
            ExceptionUtils.raise("单据" + id + " 不存在");
        }

        this.checkSheetFlag(id);

        this.beforeCommit(entity);

        EasyBeanWrapper beanWrapper = new EasyBeanWrapper(entity);
        // The checked status written is the first value of the configured checked-flag list, so
        // that list must not be empty.
        beanWrapper.setPropertyValueIfExist(this.sheetPropertyDefine.getFlagProperty(), this.sheetFlagDefine.getSheet_checked_flag().get(0));

        // Checker and check date are filled only when a session context is bound to the current
        // thread; otherwise they keep their loaded values.
        SessionContext sessionContext = SessionContextHolder.get();
        if (sessionContext != null) {
            beanWrapper.setPropertyValueIfExist(this.sheetPropertyDefine.getCheckerProperty(), sessionContext.getUserName());
            beanWrapper.setPropertyValueIfExist(this.sheetPropertyDefine.getCheckDateProperty(), new Date());
        }

        this.dataAccess.updateById(entity);

        this.afterCommit(entity);

        // execture is called directly on this object, inside the commit transaction.
        if (this.execAfterCommit) {
            this.execture(id);
        }
    }

    @Override
    public void execture(Serializable id) {
        // When asyncExecture is on, this method only logs, and doExecture is not invoked here.
        if (this.asyncExecture == false) {
            this.doExecture(id);
        }
        else {
            log.info(">>异步执行单据[{}]", id);
        }
    }

    @Override
    public String getNewSheetId() {
        return SheetUtils.getNewSheetId(this.sheetType);
    }

    @Override
    public String getNewSheetId(String shopid) {
        return SheetUtils.getNewSheetId(this.sheetType, shopid);
    }

    @Override
    public void setNewSheetId(T entity) {
        // An existing sheet number is kept, so callers can supply their own.
        EasyBeanWrapper easyBeanWrapper = new EasyBeanWrapper(entity);
        if (easyBeanWrapper.getPropertyValueIfExist(this.sheetPropertyDefine.getSheetIdProperty()) != null) {
            return;
        }

        // The shop id value is cast to String, so that property must hold text or be absent.
        String shopid = (String) easyBeanWrapper.getPropertyValueIfExist(this.sheetPropertyDefine.getShopidProperty());

        String newSheetId = SheetUtils.getNewSheetId(this.sheetType, shopid);
        easyBeanWrapper.setPropertyValueIfExist(this.sheetPropertyDefine.getSheetIdProperty(), newSheetId);
    }

    @Override
    public int getSheetType() {
        return this.sheetType;
    }

    /**
     * 供子类定制使用
     */
    protected void config() {

    }

    protected void beforeAdd(T entity) {

    }

    protected void afterAdd(T entity) {

    }

    protected void beforeUpdate(T entity) {

    }

    protected void afterUpdate(T entity) {

    }

    protected void beforeDelete(T entity) {

    }

    protected void afterDelete(T entity) {

    }

    protected void beforeCommit(T entity) {

    }

    protected void afterCommit(T entity) {

    }

    protected void doExecture(Serializable id) {

    }

    /**
     * Runs after the master row is written. It walks each detail list declared on the entity class
     * and handles each row by its curd flag.
     */
    protected void saveItems(T entity) {
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(beanClazz);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return;
        }

        BeanWrapper masterWrapper = new BeanWrapperImpl(entity);
        // Read through Spring's BeanWrapper, so the master class must have the sheet-id property.
        String sheetid = (String) masterWrapper.getPropertyValue(this.sheetPropertyDefine.getSheetIdProperty());

        for (SlaveInfo slaveInfo : slaveInfoList) {
            List slaveDataList = (List) masterWrapper.getPropertyValue(slaveInfo.getFieldName());
            if (CollectionUtils.isEmpty(slaveDataList))
                continue;

            List<String> refFields = slaveInfo.getRefFields();

            // Both are reset for each detail list. A null hasSerialid means the detail class has
            // not been probed yet; this happens only once, at that list's first insert row.
            Integer maxSerialId = 0;
            Boolean hasSerialid = null;

            // 把删除的明细先走完
            for (Object slaveData : slaveDataList) {
                EasyBeanWrapper slaveWrapper = new EasyBeanWrapper(slaveData);
                // Rows whose class has no curd_flag property are skipped in this pass, and a null
                // flag counts as update.
                if (slaveWrapper.getPropertiesSet().contains("curd_flag") == false) {
                    continue;
                }

                String curd_flag = slaveWrapper.getPropertyValue("curd_flag") == null ? "U" : String.valueOf(
                        slaveWrapper.getPropertyValue("curd_flag"));
                if (CURDEnum.DELETE.toString().equalsIgnoreCase(curd_flag)) {
                    // 删除
                    Serializable idValue = EntityUtils.getIdValue(slaveData);
                    this.dataAccess.deleteById(idValue, slaveInfo.getSlaveClazz());
                }
            }

            // 处理新增和修改
            for (Object slaveData : slaveDataList) {
                EasyBeanWrapper slaveWrapper = new EasyBeanWrapper(slaveData);

                String curd_flag = EntityUtils.getCurdFlag(slaveData);

                if (CURDEnum.INSERT.toString().equalsIgnoreCase(curd_flag)) {
                    if (hasSerialid == null) {
                        hasSerialid = slaveWrapper.getPropertiesSet().contains(this.sheetPropertyDefine.getDetail_SerialId());
                        if (hasSerialid) {
                            // The maximum is read after the delete pass. Example: stored rows 1,
                            // 2, 3 with row 3 deleted gives a max of 2, so the next new row gets 3
                            // again.
                            maxSerialId = this.getMaxSerialId(sheetid, slaveInfo.getSlaveClazz());
                        }
                    }

                    if (CollectionUtils.isEmpty(refFields) == false) {
                        for (String refField : refFields) {
                            // Reference fields are copied from the master only where the detail
                            // value is null, so explicit values on a detail win.
                            slaveWrapper.setPropertyValueIfNull(refField, masterWrapper.getPropertyValue(refField));
                        }
                    }

                    // 行号补齐
                    if (hasSerialid) {
                        // Only null line numbers are filled. Example: stored max 3 and two new
                        // rows give 4 and 5; a row with its own number keeps it and does not
                        // advance the counter.
                        slaveWrapper.setPropertyValueIfNull(this.sheetPropertyDefine.getDetail_SerialId(), ++maxSerialId);
                    }

                    EntityUtils.initInsert(slaveData);
                    this.dataAccess.insert(slaveData);
                }
                else if (CURDEnum.UPDATE.toString().equalsIgnoreCase(curd_flag)) {
                    EntityUtils.initUpdate(slaveData);
                    this.dataAccess.updateById(slaveData);
                }
                else {
                    // 做警告
                    log.warn("无法处理标识 " + curd_flag);
                }
            }
        }
    }

    /**
     * 获取明细的最大行号，无明细时为0
     */
    protected int getMaxSerialId(String sheetId, Class sheetItemClazz) {
        // Filters detail rows by the master's sheet-id property name, so the detail class must use
        // the same property name.
        Query query = new Query();
        query.eq(this.sheetPropertyDefine.getSheetIdProperty(), sheetId);

        Object value = this.dataAccess.selectMax(this.sheetPropertyDefine.getDetail_SerialId(), query, sheetItemClazz);
        if (value == null) {
            return 0;
        }
        // A null maximum means the sheet has no detail rows; any other value is converted by
        // fastjson, so a numeric string also works.
        return TypeUtils.castToInt(value);
    }

    private void checkSearchRef(SearchInfo searchInfo) {
        // Requires a @Search annotation with at least one ref before handing the check to
        // SearchUtils.
        if (this.searchAnnotation == null) {
            ExceptionUtils.raise("未配置search接口");
        }

        if (this.searchAnnotation.refs() == null || this.searchAnnotation.refs().length == 0) {
            ExceptionUtils.raise("未配置search.refs接口");
        }

        SearchUtils.checkSearchRef(searchInfo, Arrays.asList(this.searchAnnotation.refs()));
    }

    protected void checkSheetFlag(Serializable id) {
        // The flag check is skipped when the id is null (as for a new entity) or when @Sheet
        // turned checking off.
        if (id == null || this.checkSheetFlag == false) {
            return;
        }

        Object flag = this.getFlag(id);
        this.checkSheetFlag(flag);
    }

    public void checkSheetFlag(Object flag) {
        if (flag == null) {
            return;
        }

        // Flags are compared as strings, so a stored Integer 2 matches a configured "2". Checked
        // values are a list, while cancel and complete are single values.
        String strFlag = TypeUtils.castToString(flag);
        if (CollectionUtils.isEmpty(this.sheetFlagDefine.getSheet_checked_flag()) == false) {
            for (Object value : this.sheetFlagDefine.getSheet_checked_flag()) {
                if (TypeUtils.castToString(value).equals(strFlag)) {
                    ExceptionUtils.raise("单据已审核");
                }
            }
        }

        if (TypeUtils.castToString(this.sheetFlagDefine.getSheet_cancel_flag()).equals(strFlag)) {
            ExceptionUtils.raise("单据已取消");
        }

        if (TypeUtils.castToString(this.sheetFlagDefine.getSheet_complete_flag()).equals(strFlag)) {
            ExceptionUtils.raise("单据已完成");
        }
    }

}
