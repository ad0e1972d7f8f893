/*
 * Extends the MyBatis-Plus injector. When a model class can be extracted from a mapper, it first
 * registers the standard single-table statements for that mapper. It then registers six raw-SQL
 * statements named selectSql, selectSqlMap, selectSqlMapByMap, insertSql, updateSql and deleteSql.
 * Each of these uses ${} text substitution, so the caller supplies the whole statement text as the
 * parameter instead of a bound value.
 */
package com.calnotor.msboot.data.mybatis;

import com.baomidou.mybatisplus.entity.TableInfo;
import com.baomidou.mybatisplus.mapper.AutoSqlInjector;
import com.baomidou.mybatisplus.toolkit.PluginUtils;
import com.baomidou.mybatisplus.toolkit.TableInfoHelper;

import java.util.Map;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用crud自动注入，额外添加一些简单的批量处理方法
 */
public class AutoSqlInjectorPlus extends AutoSqlInjector {
    private static final Logger log = LoggerFactory.getLogger(AutoSqlInjectorPlus.class);

    /**
     * 注入SQL
     *
     * @param builderAssistant
     * @param mapperClass
     */
    public void inject(MapperBuilderAssistant builderAssistant, Class<?> mapperClass) {
        // The helper methods below all read configuration and languageDriver, so these three
        // fields must be set before any of them runs.
        this.configuration = builderAssistant.getConfiguration();
        this.builderAssistant = builderAssistant;
        this.languageDriver = configuration.getDefaultScriptingLanguageInstance();

        /* 注入单表方法 */
        Class<?> modelClass = extractModelClass(mapperClass);
        // table stays null when no model class is found, yet the six extra statements are still
        // registered with the null table and model.
        TableInfo table = null;
        if (null != modelClass) {
            // The SQL parser info cache is only initialized when the global configuration enables
            // it.
            if (getGlobalConfig().isSqlParserCache()) {
                PluginUtils.initSqlParserInfoCache(mapperClass);
            }
            table = TableInfoHelper.initTableInfo(builderAssistant, modelClass);
            injectSql(builderAssistant,mapperClass,modelClass,table);
        }

        //注入额外方法
        injectSelectSqlSql(mapperClass, modelClass, table);
        injectSelectSqlMapSql(mapperClass, modelClass, table);
        injectSelectSqlMapByMapSql(mapperClass, modelClass, table);
        injectInsertSqlSql(mapperClass, modelClass, table);
        injectUpdateSqlSql(mapperClass, modelClass, table);
        injectDeleteSqlSql(mapperClass, modelClass, table);
    }

    private void injectSelectSqlSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        // ${value} is substituted as plain text, so a single String argument such as "SELECT *
        // FROM t" becomes the entire statement.
        String sql = "${value}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        this.addSelectMappedStatement(mapperClass, "selectSql", sqlSource, modelClass, table);
    }

    private void injectSelectSqlMapSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        String sql = "${value}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        // This variant declares Map as its result type, so each row comes back as a map keyed by
        // column label.
        this.addSelectMappedStatement(mapperClass, "selectSqlMap", sqlSource, Map.class, table);
    }

    private void injectSelectSqlMapByMapSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        // The parameter type here is a Map, and the statement text is taken from its "sql" key, so
        // {sql=SELECT 1} runs SELECT 1.
        String sql = "${sql}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, Map.class);
        this.addSelectMappedStatement(mapperClass, "selectSqlMapByMap", sqlSource, Map.class, table);
    }

    private void injectInsertSqlSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        String sql = "${value}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        // NoKeyGenerator means no generated keys are written back. The key property and column are
        // passed as null when there is no table info.
        this.addInsertMappedStatement(mapperClass, modelClass, "insertSql", sqlSource,
                new NoKeyGenerator(), null == table ? null : table.getKeyProperty(), null == table ? null : table.getKeyColumn());
    }

    private void injectUpdateSqlSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        String sql = "${value}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        // Update and delete are registered without a result type; the mapper's int return gives
        // the affected row count.
        this.addUpdateMappedStatement(mapperClass, modelClass, "updateSql", sqlSource);
    }

    private void injectDeleteSqlSql(Class<?> mapperClass, Class<?> modelClass, TableInfo table) {
        String sql = "${value}";
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        this.addDeleteMappedStatement(mapperClass, "deleteSql", sqlSource);
    }
}
