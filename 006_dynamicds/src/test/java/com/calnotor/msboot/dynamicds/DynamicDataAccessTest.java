/*
 * Spring Boot test of routing between two named data sources built from the
 * spring.datasource.dynamic properties: master on database test and second on test2, with master
 * as the primary. App supplies a MsbootDynamicRoutingDataSource fed by the provider.
 * DynamicDataAccess.doWrapper runs a callback on a named source and clears the key afterwards,
 * whether the callback returns or throws. Both JdbcTemplate and DataAccess follow the key. A local
 * MariaDB with a root login is needed.
 */
package com.calnotor.msboot.dynamicds;

import com.baomidou.dynamic.datasource.provider.DynamicDataSourceProvider;
import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.dynamicds.datasource.MsbootDynamicRoutingDataSource;
import com.calnotor.msboot.dynamicds.impl.DefaultDynamicDataAccess;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(properties = {
        "spring.datasource.dynamic.primary=master",
        "spring.datasource.dynamic.datasource.master.url=jdbc:mariadb://127.0.0.1:3306/test",
        "spring.datasource.dynamic.datasource.master.username=root",
        "spring.datasource.dynamic.datasource.master.password=",
        "spring.datasource.dynamic.datasource.master.driver-class-name=org.mariadb.jdbc.Driver",
        "spring.datasource.dynamic.datasource.second.url=jdbc:mariadb://127.0.0.1:3306/test2",
        "spring.datasource.dynamic.datasource.second.username=root",
        "spring.datasource.dynamic.datasource.second.password=",
        "spring.datasource.dynamic.datasource.second.driver-class-name=org.mariadb.jdbc.Driver"})
class DynamicDataAccessTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
        @Bean
        @Primary
        DataSource dataSource(DynamicDataSourceProvider provider) {
            MsbootDynamicRoutingDataSource dataSource = new MsbootDynamicRoutingDataSource();
            dataSource.setProvider(provider);
            // Queries made with no key set go to master.
            dataSource.setPrimary("master");
            return dataSource;
        }
    }

    @Autowired
    DataSource dataSource;

    @Autowired
    JdbcTemplate jdbcTemplate;

    // msboot-data is on the test class path: its DataAccess runs on the dynamic data sources
    @Autowired
    DataAccess dataAccess;

    @BeforeAll
    static void createSecondDatabase() {
        // Uses its own connection to test, since test2 must exist before the second source can
        // connect.
        new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", ""))
                .execute("create database if not exists test2");
    }

    @Test
    void doWrapperRunsOnTheNamedDataSourceAndClearsTheKey() {
        // Created with new and not injected; it still routes, because the key lives in the static
        // context holder.
        DynamicDataAccess dynamicDataAccess = new DefaultDynamicDataAccess();
        Object database = dynamicDataAccess.doWrapper("second",
                () -> jdbcTemplate.queryForObject("select database()", String.class));
        assertThat(database).isEqualTo("test2");
        // DataAccess takes the same key inside the callback and reads test2.
        assertThat(dynamicDataAccess.doWrapper("second", () -> dataAccess.selectSqlMapList("select database() db")))
                .isEqualTo(List.of(Map.of("db", "test2")));
        // The key is gone once doWrapper returns.
        assertThat(DynamicDataSourceContextHolder.getDataSourceLookupKey()).isNull();
        // With no key set, the query falls back to master.
        assertThat(jdbcTemplate.queryForObject("select database()", String.class)).isEqualTo("test");

        // The callback's exception comes out with its message unchanged.
        assertThatThrownBy(() -> dynamicDataAccess.doWrapper("second", () -> {
            throw new IllegalStateException("boom");
        })).hasMessage("boom");
        // The key is cleared even when the callback fails.
        assertThat(DynamicDataSourceContextHolder.getDataSourceLookupKey()).isNull();
    }

    @Test
    void routingDataSourceListsBothDataSources() {
        // Both names come from the properties, and no other source is listed.
        assertThat(((MsbootDynamicRoutingDataSource) dataSource).getDataSourceMap()).containsOnlyKeys("master", "second");
    }
}
