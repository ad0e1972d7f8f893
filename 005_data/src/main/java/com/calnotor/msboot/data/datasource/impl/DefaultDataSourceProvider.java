/*
 * A provider that does nothing: loadDataSources returns null, not an empty map, so callers must
 * handle null, and add, update and remove leave nothing changed.
 */
package com.calnotor.msboot.data.datasource.impl;

import com.calnotor.msboot.data.datasource.DynamicDataSourceProvider;

import java.util.Map;

import javax.sql.DataSource;

public class DefaultDataSourceProvider implements DynamicDataSourceProvider {

    @Override
    public Map<String, DataSource> loadDataSources() {
        // 默认空实现
        return null;
    }

    @Override
    public void add(String key, DataSource dataSource) {
        // 默认空实现
    }

    @Override
    public void update(String key, DataSource dataSource) {
        // 默认空实现
    }

    @Override
    public void remove(String key) {
        // 默认空实现
    }

}
