/*
 * Spring Boot tests of the row filter that narrows SQL by the resource codes in the session. The
 * properties filter demo_item on shopid with shop codes, for updates and deletes too, and filter
 * the shopid column of demo_shop as optional. Each test puts a mocked session in
 * SessionContextHolder, runs SQL through DataAccess and checks the rows that come back.
 * JdbcTemplate seeds the rows and reads the result of the update.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.utils.SessionUtils;
import com.calnotor.msboot.data.demo.DemoApp;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(classes = DemoApp.class, properties = {
        "msboot.data.permission.filter-enable=true",
        "msboot.data.permission.tables.demo_item.column[0].column=shopid",
        "msboot.data.permission.tables.demo_item.column[0].resourcetype=shop",
        "msboot.data.permission.tables.demo_item.column[0].filter-update-or-delete=true",
        "msboot.data.permission.columns.shopid.tables=demo_shop",
        "msboot.data.permission.columns.shopid.resourcetype=shop",
        "msboot.data.permission.columns.shopid.requiretype=optional"})
class PermissionFilterTest {

    @Autowired
    DataAccess dataAccess;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void rows() {
        jdbcTemplate.execute("delete from demo_item");
        jdbcTemplate.execute("delete from demo_shop");
        jdbcTemplate.execute("delete from demo_key");
        // Fixed rows: item a in shop s1 and item b in shop s2, both with qty 1. Every test works
        // from these counts.
        jdbcTemplate.execute("insert into demo_item (name, qty, shopid) values ('a', 1, 's1'), ('b', 1, 's2')");
        jdbcTemplate.execute("insert into demo_shop (shopid, shopname) values ('s1', 'one'), ('s2', 'two')");
        jdbcTemplate.execute("insert into demo_key (k1, k2, val) values ('s1', 1, 'x'), ('s2', 1, 'y')");
    }

    @AfterEach
    void clearSession() {
        // Clears the session so a mocked one does not carry into the next test on the same thread.
        SessionContextHolder.clear();
    }

    private List<Map> select(String sql) {
        return dataAccess.selectSqlMapList(sql);
    }

    @Test
    void selectsKeepOnlyTheSessionsRows() {
        SessionContextHolder.set(SessionUtils.mock("shop", "s1"));
        // Only item a belongs to shop s1.
        assertThat(select("select name from demo_item")).containsExactly(Map.of("name", "a"));
        // The filter also reaches the derived table, so the count is 1 and not 2. count(*) comes
        // back as a Long, hence 1L.
        assertThat(select("select count(*) c from (select * from demo_item) t")).containsExactly(Map.of("c", 1L));
        // Both rows have qty 1. If the shop test were simply appended as "... or i.qty = 2 and
        // shopid ...", AND would bind first and row b would match through qty = 1. Getting only a
        // shows the OR is kept grouped.
        assertThat(select("select i.name from demo_item i join demo_shop s on i.shopid = s.shopid where i.qty = 1 or i.qty = 2"))
                .containsExactly(Map.of("name", "a"));
    }

    @Test
    void subSelectsAreFilteredAndLeftJoinsKeepTheirUnmatchedRows() {
        // The session holds s1. demo_key has rows for s1 and s2 and is not filtered itself, but
        // the subqueries on demo_item yield only s1.
        SessionContextHolder.set(SessionUtils.mock("shop", "s1"));
        // demo_key is not filtered itself
        assertThat(select("select k1 from demo_key where k1 in (select shopid from demo_item)"))
                .containsExactly(Map.of("k1", "s1"));
        // The correlated EXISTS subquery is filtered as well, so k1 = s2 finds no permitted item.
        assertThat(select("select k1 from demo_key k where exists (select 1 from demo_item i where i.shopid = k.k1)"))
                .containsExactly(Map.of("k1", "s1"));
        // The s2 row of demo_key stays, with a null name, so the item filter does not drop the
        // unmatched rows of the outer table.
        assertThat(select("select k.k1, i.name from demo_key k left join demo_item i on i.shopid = k.k1 order by k.k1"))
                .extracting(row -> row.get("k1") + ":" + row.get("name")).containsExactly("s1:a", "s2:null");
    }

    @Test
    void withoutCodesARequiredColumnGivesNoRowsAndAnOptionalOneAll() {
        // The session carries dept codes and no shop codes.
        SessionContextHolder.set(SessionUtils.mock("dept", "d1"));
        // demo_item's column takes shop codes and has none, so no rows come back.
        assertThat(select("select name from demo_item")).isEmpty();
        // demo_shop's shopid is optional, so missing codes leave both rows.
        assertThat(select("select shopid from demo_shop")).hasSize(2);
    }

    @Test
    void updatesTouchOnlyPermittedRows() {
        SessionContextHolder.set(SessionUtils.mock("shop", "s2"));
        // With filter-update-or-delete on, only item b in s2 is updated, and the count is 1 of 2.
        assertThat(dataAccess.updateSql("update demo_item set qty = 9")).isEqualTo(1);
        // Reads the qty = 9 rows back to confirm that item a was left alone.
        assertThat(jdbcTemplate.queryForList("select name from demo_item where qty = 9", String.class)).containsExactly("b");
    }
}
