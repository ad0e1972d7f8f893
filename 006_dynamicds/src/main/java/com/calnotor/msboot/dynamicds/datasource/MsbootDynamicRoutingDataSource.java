/*
 * Extends the library's dynamic routing data source only to expose its inherited dataSourceMap.
 */
package com.calnotor.msboot.dynamicds.datasource;

import com.baomidou.dynamic.datasource.DynamicRoutingDataSource;

import java.util.Map;

import javax.sql.DataSource;

/**
 * 补充部分功能
 */
public class MsbootDynamicRoutingDataSource extends DynamicRoutingDataSource {
    
    public Map<String, DataSource> getDataSourceMap() {
        // Returns the field itself, so callers see the parent's own map.
        return dataSourceMap;
    }
    
}
