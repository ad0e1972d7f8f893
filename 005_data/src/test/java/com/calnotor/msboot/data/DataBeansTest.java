/*
 * Unit tests, run with no Spring context, for four data-layer helpers: a data source that routes
 * by key between two MariaDB databases, page counting, an enum looked up by key, and parsing of a
 * map key type name. The routing test needs a local MariaDB on port 3306 with a root login, and it
 * creates the second database itself.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.data.bean.CURDEnum;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.config.DataAccessProperties;
import com.calnotor.msboot.data.datasource.MultipleDataSource;
import com.calnotor.msboot.data.enums.MapKeyType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import static org.assertj.core.api.Assertions.assertThat;

class DataBeansTest {

    @Test
    void multipleDataSourceRoutesByKey() {
        DriverManagerDataSource first = new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
        // The test2 database may not exist yet, so it is created through the first data source
        // before the second URL is used.
        new JdbcTemplate(first).execute("create database if not exists test2");
        MultipleDataSource dataSource = new MultipleDataSource();
        dataSource.setTargetDataSources(Map.of("first", first,
                "second", new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/test2", "root", "")));
        dataSource.setDefaultTargetDataSource(first);
        // Called only after both setters have run, so the targets and the default are in place
        // before any connection is requested.
        dataSource.afterPropertiesSet();
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

        // The key is set through a static method and not on the instance, so each query takes its
        // database from whatever key is in force when it runs.
        MultipleDataSource.setDataSourceKey("second");
        assertThat(jdbcTemplate.queryForObject("select database()", String.class)).isEqualTo("test2");
        MultipleDataSource.setDataSourceKey("first");
        assertThat(jdbcTemplate.queryForObject("select database()", String.class)).isEqualTo("test");
        assertThat(MultipleDataSource.getDataSourceMap()).containsOnlyKeys("first", "second");
        // Resetting the key to null keeps a stale key from reaching later tests that run on the
        // same thread.
        MultipleDataSource.setDataSourceKey(null);
    }

    @Test
    void dataPageCountsPages() {
        // 25 rows at 10 per page round up to 3 pages.
        assertThat(DataPage.build(1, 10, 25, List.of()).getPageCount()).isEqualTo(3);
        // Zero rows still count as one page, not zero.
        assertThat(DataPage.build(1, 10, 0, List.of()).getPageCount()).isEqualTo(1);
    }

    @Test
    void curdEnumMatchesKeysExactly() {
        assertThat(CURDEnum.getEnumByKey("D")).isEqualTo(CURDEnum.DELETE);
        // The match is case-sensitive: lower-case "c" finds nothing and gives null instead of
        // throwing.
        assertThat(CURDEnum.getEnumByKey("c")).isNull();
        // toString gives the one-letter key, not the constant name INSERT.
        assertThat(CURDEnum.INSERT.toString()).isEqualTo("C");
    }

    @Test
    void keyTypeIgnoresCaseAndFallsBackToNative() {
        DataAccessProperties properties = new DataAccessProperties();
        properties.setKeyType("UpCase");
        assertThat(properties.getMapKeyType()).isEqualTo(MapKeyType.UPCASE);
        // A name that matches no type, in any case, falls back to NATIVE instead of failing.
        properties.setKeyType("camel");
        assertThat(properties.getMapKeyType()).isEqualTo(MapKeyType.NATIVE);
    }
}
