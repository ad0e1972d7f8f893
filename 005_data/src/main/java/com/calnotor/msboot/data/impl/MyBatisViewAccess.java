/*
 * Reads view classes through generated SQL. selectByMap puts the class and column values into a
 * SearchInfo, has SqlBuilder build a template, and runs it with DataAccess. selectById builds that
 * column map from the id. Classes that ViewUtils does not treat as views skip all of this and go
 * straight to dataAccess.selectById. The three-argument selectById can then fill list properties
 * of the master row with slave rows, each found through selectByMap using the master's reference
 * field values.
 */
package com.calnotor.msboot.data.impl;

import com.calnotor.msboot.core.reflect.utils.ReflectUtils;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.ViewAccess;
import com.calnotor.msboot.data.bean.SlaveInfo;
import com.calnotor.msboot.data.query.SqlBuilder;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.utils.EntityUtils;
import com.calnotor.msboot.data.utils.SlaveUtils;
import com.calnotor.msboot.data.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 基于MyBatis的视图存取操作
 * 
 */
public class MyBatisViewAccess implements ViewAccess,ApplicationContextAware {
    private ApplicationContext applicationContext;
    @Lazy
    @Autowired(required=false)
    private DataAccess dataAccess;
    
    @Autowired
    private SqlBuilder sqlBuilder;

    @Override
    public <T> T selectById(Serializable id, Class<T> viewClass) {
        if (!isView(viewClass)) {// 保底
            return dataAccess.selectById(id, viewClass);
        }
        /**
         * 当主键为多个字段时,可考虑创建联合主键类,此处只支持此方式
         */
        Map<String, Object> map = null;
        // A JavaBean id is a composite key and becomes a map of its id properties. Any other id is
        // keyed by the view's id field, so id 42 on a view whose id field is "id" becomes {id=42}.
        if (ReflectUtils.isJavaBean(id.getClass())) {
            map = EntityUtils.getIdValueMap(id);
        } else {
            map = new HashMap<String, Object>();
            map.put(EntityUtils.getIdField(viewClass), id);
        }
        List<T> resultList = selectByMap(map, viewClass);
        // Only the first matching row is returned, and an empty result gives null.
        return CollectionUtils.isEmpty(resultList) ? null : resultList.get(0);
        
    }
    
	@Override
	public <T> T selectById(Serializable id, Class<T> viewClass,Boolean returnSlave) {
		T master = selectById(id, viewClass);
        if (master == null) {
            return null;
        }

        // returnSlave is unboxed here, so passing null throws NullPointerException.
        if (!returnSlave) {// 是否需要返回从表数据
            return master;
        }
        
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(viewClass);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return master;
        }
		// fillSlave looks the slave list up again from master.getClass(), which can be a subclass
		// of viewClass.
		fillSlave(master);//为主表填充从表数据
        return master;
	}
    
    @Override
    public <T> List<T> selectByMap(Map<String, Object> columnMap,Class<T> viewClass) {
        // Spring's Assert throws IllegalArgumentException for a null map.
        Assert.notNull(columnMap);
        
        SearchInfo searchInfo = new SearchInfo();
    	searchInfo.setEntityClazz(viewClass);
    	searchInfo.setParams(columnMap);
    	String sqlTemplate = sqlBuilder.buildSqlTemplate(searchInfo);
    	// Parameters are read back from searchInfo after the template is built, so the query uses
    	// whatever values the builder left there.
    	return dataAccess.selectSqlList(sqlTemplate,searchInfo.getParams() , viewClass);
    }


	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	
    private Boolean isView(Class clazz) {
        return ViewUtils.isView(clazz);
    }
    
    /**
     * 为主表填充从表数据
     * @param master
     */
    private <T> void fillSlave(T master) {
        Class entityClass = master.getClass();
        List<SlaveInfo> slaveInfoList = SlaveUtils.getSlaveInfoList(entityClass);
        if (CollectionUtils.isEmpty(slaveInfoList)) {
            return;
        }

        BeanWrapper beanWrapper = new BeanWrapperImpl(master);

        for (SlaveInfo slaveInfo : slaveInfoList) {
            // A slave with no reference fields is skipped rather than queried with no criteria.
            if (CollectionUtils.isEmpty(slaveInfo.getRefFields())) {
                continue;
            }

            Map<String, Object> params = new HashMap<String, Object>();
            for (String refField : slaveInfo.getRefFields()) {
                // Each property name serves both as the getter on the master and as the key in the
                // filter map, so refField orderId with a master orderId of 7 gives {orderId=7}.
                params.put(refField, beanWrapper.getPropertyValue(refField));
            }

            // Slave rows come from selectByMap, so their own slaves are not loaded: filling goes
            // only one level deep.
            List slaveBeanList = selectByMap(params, slaveInfo.getSlaveClazz());// rawtype
            // An empty result leaves the master's property unchanged instead of setting an empty
            // list.
            if (!CollectionUtils.isEmpty(slaveBeanList)) {
                beanWrapper.setPropertyValue(slaveInfo.getFieldName(), slaveBeanList);
            }
        }
    }
}
