/*
 * Registers default beans for data and view access, query and SQL building, SQL injection,
 * permissions and database switching, each replaceable because of @ConditionalOnMissingBean. It
 * scans the mapper package for MyBatis mappers and binds the two YAML property classes that
 * paginationInterceptor reads. That interceptor is where the pieces meet: it collects the resource
 * SQL parser and the Mycat parser, as the permission and switcher settings allow, and hands them
 * to MyBatis-Plus.
 */
package com.calnotor.msboot.data.config;

import com.baomidou.mybatisplus.mapper.ISqlInjector;
import com.baomidou.mybatisplus.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.plugins.parser.ISqlParser;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.ViewAccess;
import com.calnotor.msboot.data.dbswitcher.aop.DbSwitcherAop;
import com.calnotor.msboot.data.dbswitcher.config.YamlDbSwitcherConfigurationProperties;
import com.calnotor.msboot.data.dbswitcher.parser.MycatSqlParser;
import com.calnotor.msboot.data.impl.MyBatisDataAccess;
import com.calnotor.msboot.data.impl.MyBatisViewAccess;
import com.calnotor.msboot.data.mybatis.AutoSqlInjectorPlus;
import com.calnotor.msboot.data.permission.PermissionDefineService;
import com.calnotor.msboot.data.permission.PermissionResourceService;
import com.calnotor.msboot.data.permission.config.YamlPermissionConfigurationProperties;
import com.calnotor.msboot.data.permission.impl.PermissionResourceServiceImpl;
import com.calnotor.msboot.data.permission.impl.YmlPermissionDefineServiceImpl;
import com.calnotor.msboot.data.permission.parser.ResourceSqlParser;
import com.calnotor.msboot.data.query.QueryBuilder;
import com.calnotor.msboot.data.query.SqlBuilder;
import com.calnotor.msboot.data.query.impl.DefaultSqlBuilder;
import com.calnotor.msboot.data.query.impl.SqlQueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Configuration
@MapperScan("com.calnotor.msboot.data.mapper")
@EnableConfigurationProperties({YamlPermissionConfigurationProperties.class,YamlDbSwitcherConfigurationProperties.class})
public class MsBootDataConfig implements EnvironmentAware {

    // Its filterEnable flag decides whether the resource SQL parser is added to the interceptor.
    @Autowired
    YamlPermissionConfigurationProperties yamlPermissionConfigurationProperties;

    // Its enable, type, masterTables and slaveTables values drive the Mycat parser setup below.
    @Autowired
    YamlDbSwitcherConfigurationProperties yamlDbSwitcherConfigurationProperties;

    @Bean
    @ConditionalOnMissingBean
    public DataAccess dataAccess(){
        return new MyBatisDataAccess();
    }

    @Bean
    @ConditionalOnMissingBean
    public ViewAccess viewAccess(){
        return new MyBatisViewAccess();
    }

    /**
     * mybatis-plus 分页插件<br>
     */
    @Bean
    @ConditionalOnMissingBean
    public PaginationInterceptor paginationInterceptor() {
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        paginationInterceptor.setLocalPage(true);
        // Order matters: the resource parser, when enabled, comes before the Mycat parser.
        List<ISqlParser> sqlParserList = new ArrayList<>();
        if(yamlPermissionConfigurationProperties.getFilterEnable()){
            // Through the @Configuration proxy this call yields the container-managed
            // ResourceSqlParser singleton, not a fresh object.
            sqlParserList.add(resourceSqlParser());
        }
        if(yamlDbSwitcherConfigurationProperties.getEnable()){
            // The type check ignores case, so "MYCAT" also matches; any other type adds no parser
            // even when switching is enabled.
            if("mycat".equalsIgnoreCase(yamlDbSwitcherConfigurationProperties.getType())){
                // This is the container's MycatSqlParser singleton, so the table sets filled below
                // are seen by every user of that bean.
                MycatSqlParser mycatSqlParser = mycatSqlParser();
                if(StringUtils.hasText(yamlDbSwitcherConfigurationProperties.getMasterTables())){
                    // Comma-separated names become a new lower-cased set, skipping empty entries:
                    // "Orders,,User" gives {"orders","user"}. Without text the parser's existing
                    // set is left untouched.
                    String[] tables = yamlDbSwitcherConfigurationProperties.getMasterTables().split(",");
                    mycatSqlParser.setMasterTableSet(new HashSet<>());
                    for(String t:tables){
                        if(StringUtils.hasText(t)){
                            mycatSqlParser.getMasterTableSet().add(t.toLowerCase());
                        }
                    }
                }
                // Slave tables are parsed the same way into a separate set; nothing stops a table
                // from appearing in both.
                if(StringUtils.hasText(yamlDbSwitcherConfigurationProperties.getSlaveTables())){
                    String[] tables = yamlDbSwitcherConfigurationProperties.getSlaveTables().split(",");
                    mycatSqlParser.setSlaveTableSet(new HashSet<>());
                    for(String t:tables){
                        if(StringUtils.hasText(t)){
                            mycatSqlParser.getSlaveTableSet().add(t.toLowerCase());
                        }
                    }
                }
                sqlParserList.add(mycatSqlParser);
            }
        }
        // With no parser selected the interceptor's parser list is never set, leaving its default.
        if(!CollectionUtils.isEmpty(sqlParserList)){
            paginationInterceptor.setSqlParserList(sqlParserList);
        }
        return paginationInterceptor;
    }

    /**
     * sql 注入
     */
    @Bean
    @ConditionalOnMissingBean
    public ISqlInjector sqlInjector(){
        return  new AutoSqlInjectorPlus();
    }

    @Bean
    @ConditionalOnMissingBean
    public QueryBuilder queryBuilder(){
        return new SqlQueryBuilder();
    }

    @Bean
    @ConditionalOnMissingBean
    public SqlBuilder sqlBuilder(){
        return new DefaultSqlBuilder();
    }

    @Bean
    @ConditionalOnMissingBean
    public DataAccessProperties dataAccessProperties(){
        // Built as a bean so Spring processes its @Value field.
        return new DataAccessProperties();
    }

    @Override
    public void setEnvironment(Environment environment) {

    }

    @Bean
    @ConditionalOnMissingBean
    public PermissionDefineService authDefineService(){
        return new YmlPermissionDefineServiceImpl();
    }

    @Bean
    @ConditionalOnMissingBean
    public ResourceSqlParser resourceSqlParser(){
        return new ResourceSqlParser();
    }

    @Bean
    @ConditionalOnMissingBean
    public MycatSqlParser mycatSqlParser(){
        return new MycatSqlParser();
    }

    @Bean
    @ConditionalOnMissingBean
    public PermissionResourceService permissionResourceService(){
        return new PermissionResourceServiceImpl();
    }


    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(prefix = "msboot.data.dbswitcher",name = "enable",havingValue = "true")
    public DbSwitcherAop dbSwitcherAop(){
        return new DbSwitcherAop();
    }
}
