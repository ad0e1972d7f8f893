/*
 * Declares a contract for loading data sources keyed by name and for adding, replacing or removing
 * one by key.
 */
package com.calnotor.msboot.data.datasource;

import java.util.Map;

import javax.sql.DataSource;

/**
 * 动态数据源提供者接口
 */
public interface DynamicDataSourceProvider {

    Map<String, DataSource> loadDataSources();

    void add(String key, DataSource dataSource);

    void update(String key, DataSource dataSource);

    void remove(String key);

}
