/*
 * Runs DataAccess against the DemoApp context and checks the counts and values each call returns:
 * entity CRUD on demo_item, composite keys on demo_key, a master with detail rows, batch curd by
 * flag, paging, raw SQL text and mapper statements called by id. Each test starts by deleting
 * every demo_item row, and the composite-key tests also empty demo_key themselves.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.PageQuery;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.demo.DemoApp;
import com.calnotor.msboot.data.demo.DemoItem;
import com.calnotor.msboot.data.demo.DemoKey;
import com.calnotor.msboot.data.demo.DemoSheet;
import com.calnotor.msboot.data.demo.DemoSheetItem;
import com.calnotor.msboot.data.demo.SqlTextMapper;
import com.calnotor.msboot.data.enums.MapKeyType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

@SpringBootTest(classes = DemoApp.class)
class DataAccessTest {

    /**
     * Mapped statement id, the mapper namespace followed by the statement name, used for lists and
     * for paging.
     */
    static final String FIND_BY_SHOP = "com.calnotor.msboot.data.demo.DemoItemMapper.findByShop";

    @Autowired
    DataAccess dataAccess;

    @Autowired
    SqlTextMapper sqlTextMapper;

    @BeforeEach
    void clean() {
        dataAccess.deleteSql("delete from demo_item");
    }

    /**
     * Returns the inserted object itself, which the insert gives an id, as the first check in
     * entityCrud asserts.
     */
    private DemoItem insert(String name, int qty, String shopid) {
        DemoItem item = new DemoItem(name, qty, shopid);
        dataAccess.insert(item);
        return item;
    }

    @Test
    void entityCrud() {
        DemoItem a = insert("a", 1, "s1");
        DemoItem b = insert("b", 2, "s1");
        DemoItem c = insert("c", 3, "s2");
        assertThat(a.getId()).isNotNull();

        assertThat(dataAccess.selectById(a.getId(), DemoItem.class).getName()).isEqualTo("a");
        Query<DemoItem> s1 = new Query<>();
        s1.eq("shopid", "s1");
        // a and b share shop s1, so the count is 2; c is in s2.
        assertThat(dataAccess.selectCount(s1, DemoItem.class)).isEqualTo(2);
        assertThat(dataAccess.selectList(s1, DemoItem.class)).extracting(DemoItem::getName).containsExactlyInAnyOrder("a", "b");
        assertThat(dataAccess.selectMaps(s1, DemoItem.class)).hasSize(2);
        // A null query takes the maximum over all rows: qty 1, 2 and 3 give 3.
        assertThat(dataAccess.selectMax("qty", null, DemoItem.class)).isEqualTo(3);
        Query<DemoItem> names = new Query<>();
        names.setSqlSelect("name").orderBy("name");
        assertThat(dataAccess.selectObjs(names, DemoItem.class)).containsExactly("a", "b", "c");
        assertThat(dataAccess.selectByMap(StringObjectMap.create("shopid", "s2"), DemoItem.class)).containsExactly(c);
        assertThat(dataAccess.selectOne(new DemoItem("b", 2, "s1"), DemoItem.class).getId()).isEqualTo(b.getId());
        assertThat(dataAccess.selectBatchIds(Arrays.asList(a.getId(), c.getId()), DemoItem.class)).hasSize(2);

        a.setQty(10);
        a.setShopid(null);
        // updateById leaves the null shopid out, so the row keeps s1; updateAllColumnById writes
        // every column and the null goes through.
        dataAccess.updateById(a);
        assertThat(dataAccess.selectById(a.getId(), DemoItem.class).getShopid()).isEqualTo("s1");
        dataAccess.updateAllColumnById(a);
        assertThat(dataAccess.selectById(a.getId(), DemoItem.class).getShopid()).isNull();

        DemoItem set = new DemoItem();
        set.setQty(7);
        // Only qty is set on the template, and by now a's shopid is null, so only b still matches
        // shopid = s1 and one row changes.
        assertThat(dataAccess.update(set, s1)).isEqualTo(1);
        Query<DemoItem> s2 = new Query<>();
        s2.eq("shopid", "s2");
        // The set clause is raw SQL: c's qty 3 becomes 4.
        assertThat(dataAccess.updateForSet("qty = qty + 1", s2, DemoItem.class)).isEqualTo(1);
        assertThat(dataAccess.selectById(c.getId(), DemoItem.class).getQty()).isEqualTo(4);

        assertThat(dataAccess.deleteById(a.getId(), DemoItem.class)).isEqualTo(1);
        assertThat(dataAccess.deleteByMap(StringObjectMap.create("name", "b"), DemoItem.class)).isEqualTo(1);
        assertThat(dataAccess.deleteBatchIds(List.of(c.getId()), DemoItem.class)).isEqualTo(1);
        // Three different delete calls removed a, b and c, so a query with no conditions finds
        // nothing.
        assertThat(dataAccess.selectList(new Query<>(), DemoItem.class)).isEmpty();
    }

    @Test
    void compositeKeysSelectUpdateAndDeleteByIdBean() {
        dataAccess.deleteSql("delete from demo_key");
        dataAccess.insert(new DemoKey("a", 1, "x"));
        dataAccess.insert(new DemoKey("a", 2, "y"));

        // The id is a DemoKey bean whose k1 and k2 pick out the row (a, 2).
        assertThat(dataAccess.selectById(new DemoKey("a", 2, null), DemoKey.class).getVal()).isEqualTo("y");
        assertThat(dataAccess.updateById(new DemoKey("a", 1, "z"))).isEqualTo(1);
        assertThat(dataAccess.selectById(new DemoKey("a", 1, null), DemoKey.class).getVal()).isEqualTo("z");
        assertThat(dataAccess.deleteById(new DemoKey("a", 1, null), DemoKey.class)).isEqualTo(1);
        assertThat(dataAccess.selectList(new Query<>(), DemoKey.class)).extracting(DemoKey::getK2).containsExactly(2);

        // An id bean without one of DemoKey's key fields fails, and the message names the absent
        // field k2.
        assertThatThrownBy(() -> dataAccess.selectById(new PartialKey("a"), DemoKey.class)).hasMessage("没有字段k2");
    }

    @Test
    void compositeKeysInBatchesByIdBeansOfAnotherClass() {
        dataAccess.deleteSql("delete from demo_key");
        dataAccess.insert(new DemoKey("a", 1, "x"));
        dataAccess.insert(new DemoKey("a", 2, "y"));
        // The ids are beans of another class with the same key names; rows come back as x then y,
        // and both are deleted.
        List<KeyOnly> ids = List.of(new KeyOnly("a", 1), new KeyOnly("a", 2));

        assertThat(dataAccess.selectBatchIds(ids, DemoKey.class)).extracting(DemoKey::getVal).containsExactly("x", "y");
        assertThat(dataAccess.deleteBatchIds(ids, DemoKey.class)).isEqualTo(2);
    }

    @Data
    @AllArgsConstructor
    @TablePrimaryKey(keys = {"k1", "k2"})
    static class KeyOnly implements Serializable {
        private String k1;
        private Integer k2;
    }

    @Data
    @AllArgsConstructor
    @TablePrimaryKey(keys = "k1")
    static class PartialKey implements Serializable {
        private String k1;
    }

    @Test
    void masterWithDetails() {
        DemoSheet sheet = new DemoSheet();
        sheet.setSheetid("S1");
        sheet.setItems(new ArrayList<>(List.of(new DemoSheetItem(null, "S1", 1, "g1"), new DemoSheetItem(null, "S1", 2, "g2"))));
        // true includes details: one sheet row plus two item rows gives 3.
        assertThat(dataAccess.insert(sheet, true)).isEqualTo(3);

        DemoSheet read = dataAccess.selectById(sheet.getId(), DemoSheet.class, true);
        assertThat(read.getItems()).extracting(DemoSheetItem::getGoods).containsExactlyInAnyOrder("g1", "g2");

        read.setNote("n");
        read.getItems().get(0).setGoods("g9");
        // Updating with details touches the sheet and both items, 3 rows, and the changed goods g9
        // is read back.
        assertThat(dataAccess.updateById(read, true)).isEqualTo(3);
        assertThat(dataAccess.selectById(sheet.getId(), DemoSheet.class, true).getItems())
                .extracting(DemoSheetItem::getGoods).contains("g9");

        // Deleting with details removes the sheet and both items, which the direct query on the
        // detail table confirms.
        assertThat(dataAccess.deleteById(sheet.getId(), DemoSheet.class, true)).isEqualTo(3);
        assertThat(dataAccess.selectSqlMapList("select id from demo_sheet_item where sheetid = 'S1'")).isEmpty();
    }

    @Test
    void curdDeletesFirstThenInsertsAndUpdates() {
        DemoItem a = insert("a", 1, "s1");
        DemoItem b = insert("b", 2, "s1");
        a.setCurd_flag("D");
        b.setCurd_flag("U");
        b.setQty(20);
        DemoItem c = new DemoItem("c", 3, "s1");
        c.setCurd_flag("C");

        // Flags C, U and D create c, update b to qty 20 and delete a although the list order is c,
        // b, a; 3 rows change and b and c remain.
        assertThat(dataAccess.curd(List.of(c, b, a), DemoItem.class)).isEqualTo(3);
        assertThat(dataAccess.selectList(new Query<>(), DemoItem.class))
                .extracting(DemoItem::getName, DemoItem::getQty).containsExactlyInAnyOrder(tuple("b", 20), tuple("c", 3));
    }

    @Test
    void paging() {
        for (int i = 1; i <= 5; i++) {
            insert("p" + i, i, "s1");
        }
        PageQuery<DemoItem> query = new PageQuery<>();
        // Page 2 of size 2, ordered by qty, holds the third and fourth rows p3 and p4; 5 rows make
        // 3 pages since 5 / 2 rounds up.
        query.setPageNo(2);
        query.setPageSize(2);
        query.eq("shopid", "s1").orderBy("qty");
        DataPage<DemoItem> page = dataAccess.selectPage(query, DemoItem.class);
        assertThat(page.getTotal()).isEqualTo(5);
        assertThat(page.getPageCount()).isEqualTo(3);
        assertThat(page.getPageData()).extracting(DemoItem::getName).containsExactly("p3", "p4");
        assertThat(dataAccess.selectMapsPage(query, DemoItem.class).getPageData()).hasSize(2);
        PageQuery<DemoItem> unset = new PageQuery<>();
        // A PageQuery whose int page number and size keep their default 0 returns all 5 rows, for
        // entity and map pages alike.
        assertThat(dataAccess.selectPage(unset, DemoItem.class).getPageData()).hasSize(5);
        assertThat(dataAccess.selectMapsPage(unset, DemoItem.class).getPageData()).hasSize(5);

        String sql = "select id, name, qty from demo_item where qty > #{min} order by qty";
        // qty > 1 leaves p2 to p5, a total of 4, and page 1 of size 3 holds p2, p3 and p4.
        DataPage<DemoItem> sqlPage = dataAccess.selectSqlPage(sql, StringObjectMap.create("min", 1), 1, 3, DemoItem.class);
        assertThat(sqlPage.getTotal()).isEqualTo(4);
        assertThat(sqlPage.getPageData()).extracting(DemoItem::getName).containsExactly("p2", "p3", "p4");
        // With min 3 only p4 and p5 qualify, so page 2 of size 1 is p5, and UPCASE turns the name
        // key into NAME.
        DataPage<Map> mapPage = dataAccess.selectSqlMapPage(sql, StringObjectMap.create("min", 3), 2, 1, MapKeyType.UPCASE);
        assertThat(mapPage.getTotal()).isEqualTo(2);
        assertThat(mapPage.getPageData().get(0)).containsEntry("NAME", "p5");

        // Page number comes before page size: page 3 of size 2 over 5 rows holds only p5.
        DataPage<DemoItem> statementPage = dataAccess.selectPage(FIND_BY_SHOP, 3, 2, "s1");
        assertThat(statementPage.getTotal()).isEqualTo(5);
        assertThat(statementPage.getPageData()).extracting(DemoItem::getName).containsExactly("p5");
    }

    @Test
    void sqlStrings() {
        assertThat(dataAccess.insertSql("insert into demo_item (name, qty, shopid) values ('x', 1, 's1')")).isEqualTo(1);
        assertThat(dataAccess.updateSql("update demo_item set qty = 2 where name = 'x'")).isEqualTo(1);

        String sql = "select Name, qty AS Amount from demo_item";
        // The key type decides label case: NATIVE keeps Name and Amount as written, the call
        // without a type lowercases them and UPCASE uppercases them.
        assertThat(dataAccess.selectSqlMapList(sql, MapKeyType.NATIVE).get(0)).containsOnlyKeys("Name", "Amount");
        assertThat(dataAccess.selectSqlMapList(sql).get(0)).containsOnlyKeys("name", "amount");
        assertThat(dataAccess.selectSqlMapList(sql, MapKeyType.UPCASE).get(0)).containsOnlyKeys("NAME", "AMOUNT");
        // #{name} is bound from the map, and the row updated above to qty 2 is the only result.
        assertThat(dataAccess.selectSqlMapListByMap("select qty from demo_item where name = #{name}", StringObjectMap.create("name", "x")))
                .containsExactly(StringObjectMap.create("qty", 2));
        assertThat(dataAccess.selectSqlList("select id, name, qty from demo_item", DemoItem.class))
                .extracting(DemoItem::getName, DemoItem::getQty).containsExactly(tuple("x", 2));
        // a mapper with no entity gets the SQL text methods too
        assertThat(sqlTextMapper.selectSqlMap("select qty from demo_item where name = 'x'")).hasSize(1);

        assertThat(dataAccess.deleteSql("delete from demo_item where name = 'x'")).isEqualTo(1);
    }

    @Test
    void mapperStatementsById() {
        String mapper = "com.calnotor.msboot.data.demo.DemoItemMapper.";
        // Statements are called by namespace plus id; updating with name m and qty 5 leaves m at
        // qty 5.
        assertThat(dataAccess.insert(mapper + "addItem", new DemoItem("m", 1, "s3"))).isEqualTo(1);
        assertThat(dataAccess.update(mapper + "setQty", new DemoItem("m", 5, null))).isEqualTo(1);
        List<DemoItem> items = dataAccess.selectList(FIND_BY_SHOP, "s3");
        assertThat(items).extracting(DemoItem::getQty).containsExactly(5);
        DemoItem one = dataAccess.selectOne(FIND_BY_SHOP, "s3");
        assertThat(one.getName()).isEqualTo("m");
        assertThat(dataAccess.delete(mapper + "removeByName", "m")).isEqualTo(1);
        // The cast selects assertThat's Object overload for the generic return; after removeByName
        // nothing matches s3 and null comes back.
        assertThat((Object) dataAccess.selectOne(FIND_BY_SHOP, "s3")).isNull();
    }
}
