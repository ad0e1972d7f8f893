package com.calnotor.msboot.dynamicds;

import com.calnotor.msboot.dynamicds.support.DataAccessAction;

/**
 * 动态数据源访问支持
 */
public interface DynamicDataAccess {

    /**
     * 使用指定的数据源ID访问数据库
     * 该调用将会把指定数据源绑定到当前线程，
     * 结束调用后解除绑定，不需要操作者解除
     * @param dataSourceId 数据源ID
     * @param dataAccessAction 具体的数据库操作
     */
    Object doWrapper(String dataSourceId, DataAccessAction dataAccessAction);

}
