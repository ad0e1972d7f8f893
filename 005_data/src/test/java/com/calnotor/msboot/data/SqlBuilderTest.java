/*
 * Unit tests of two SQL builders, run with no database. DefaultSqlBuilder turns a SearchInfo into
 * a MyBatis template: the column list comes from the entity class, params and ${} markers become
 * #{} placeholders, and view fields become their joined columns. SqlQueryBuilder writes literal
 * SQL instead, with alias a for the master, b1 and onward for refs, and values quoted inline.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.data.demo.DemoItemView;
import com.calnotor.msboot.data.demo.DemoSheet;
import com.calnotor.msboot.data.demo.DemoSheetItem;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.data.query.bean.SearchRef;
import com.calnotor.msboot.data.query.impl.DefaultSqlBuilder;
import com.calnotor.msboot.data.query.impl.SqlQueryBuilder;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class SqlBuilderTest {

    /**
     * JUnit makes a new test instance for each method by default, so each test gets its own
     * builder.
     */
    DefaultSqlBuilder sqlBuilder = new DefaultSqlBuilder();

    @Test
    void buildSqlTemplateForEntitiesAndViews() {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setEntityClazz(DemoSheet.class);
        searchInfo.setParams(StringObjectMap.create("note", "a%"));
        searchInfo.setOrderBy("sheetid desc");
        // The value a% holds a wildcard and comes out as "like #{note}". The value itself never
        // enters the SQL text.
        assertThat(sqlBuilder.buildSqlTemplate(searchInfo)).isEqualTo(
                "select id as id, sheetid as sheetid, note as note from demo_sheet where note like #{note} order by sheetid desc");

        SearchInfo viewSearch = new SearchInfo();
        viewSearch.setEntityClazz(DemoItemView.class);
        // shopName maps to s.shopname and ${shopName} becomes #{shopName}. The quoted literal
        // 'shopName' is left as it is, while name takes the master alias m.
        viewSearch.setCondition("shopName = '${shopName}' and name <> 'shopName'");
        viewSearch.setOrderBy("shopName");
        assertThat(sqlBuilder.buildSqlTemplate(viewSearch)).isEqualTo(
                "select m.id as id, m.name as name, m.shopid as shopid, s.shopname as shopName from demo_item m"
                        + " left join demo_shop s on m.shopid = s.shopid"
                        + " where s.shopname = #{shopName} and m.name <> 'shopName' order by s.shopname");
    }

    @Test
    void buildSqlTemplateRefusesAConditionThatWrites() {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setEntityClazz(DemoSheet.class);
        // A second statement after the semicolon makes the whole condition refused.
        searchInfo.setCondition("1 = 1; delete from demo_sheet");
        // The assertion matches the exception message character for character.
        assertThatThrownBy(() -> sqlBuilder.buildSqlTemplate(searchInfo)).hasMessage("error conditoin");
    }

    @Test
    void sqlQueryBuilderJoinsARefAndComparesDateFieldsByDay() {
        SearchRef ref = new SearchRef();
        ref.setEntry(DemoSheetItem.class.getName());
        ref.setRefFields("sheetid");
        ref.setCondition("goods = '${goods}'");
        ref.setParams(StringObjectMap.create("goods", "g1"));
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setEntry(DemoSheet.class.getName());
        // A day-only value on editdate is compared through date(), so a time of day on that date
        // still matches.
        searchInfo.setParams(StringObjectMap.create("editdate", "2026-01-02"));
        searchInfo.setRefs(List.of(ref));

        // Whitespace is collapsed so the comparison does not depend on the builder's line breaks.
        String sql = new SqlQueryBuilder().buildSql(searchInfo).replaceAll("\\s+", " ");
        // refFields sheetid becomes the ON equality between a and b1, and the ref's condition,
        // with ${goods} filled as 'g1', is added to the ON clause.
        assertThat(sql).isEqualTo("SELECT a.* FROM demo_sheet a INNER JOIN demo_sheet_item b1 ON a.sheetid = b1.sheetid"
                + " AND b1.goods = 'g1' WHERE date(a.editdate) = '2026-01-02'");
        // a ref with params only gets its condition from them, as the master does
        ref.setCondition(null);
        assertThat(new SqlQueryBuilder().buildSql(searchInfo).replaceAll("\\s+", " ")).isEqualTo(sql);
        // only whole names take the alias: not the id inside sheetid, nor a value that holds a name
        searchInfo.setCondition("sheetid = '${sheetid}' and id > 0");
        // The value "id 1" contains the word id, yet it must stay unprefixed inside its quotes.
        searchInfo.setParams(StringObjectMap.create("sheetid", "id 1"));
        searchInfo.setOrderBy("sheetid desc, id");
        assertThat(new SqlQueryBuilder().buildSql(searchInfo).replaceAll("\\s+", " "))
                .endsWith("WHERE a.sheetid = 'id 1' AND a.id > 0 ORDER BY a.sheetid DESC, a.id");

        SearchInfo condition = new SearchInfo();
        condition.setParams(StringObjectMap.create("note", "it's"));
        // The single quote is doubled so the literal stays closed: it's becomes 'it''s'.
        assertThat(new SqlQueryBuilder().buildConditionSql("a", condition)).isEqualTo("a.note='it''s'");
    }
}
