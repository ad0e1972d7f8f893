/*
 * Routes each connection request to a target data source chosen by a per-thread key, which callers
 * set through the static setter before data access.
 */
package com.calnotor.msboot.data.datasource;

import java.util.Map;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 路由数据源容器
 */
public class MultipleDataSource extends AbstractRoutingDataSource {

    /**
     * Inheritable, so a thread started after the key is set begins with the parent's key; a null
     * key makes the superclass fall back to its default target.
     */
    private static final ThreadLocal<String> dataSourceKey = new InheritableThreadLocal<String>();
    private static Map<Object, Object> dataSourceMap;

    public static void setDataSourceKey(String dataSource) {
        dataSourceKey.set(dataSource);
    }

    public static Map<Object, Object> getDataSourceMap() {
        return dataSourceMap;
    }

    @Override
    public void setTargetDataSources(Map<Object, Object> targetDataSources) {
        // Keeps the map in a static field so getDataSourceMap can expose it; the instance
        // configured last replaces what any earlier one stored.
        dataSourceMap = targetDataSources;
        super.setTargetDataSources(targetDataSources);
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return dataSourceKey.get();
    }

}
