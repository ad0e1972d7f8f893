/*
 * Exercises the generic list service through DemoGoodsService against a real database. It covers
 * single-entity CRUD, batch add, lookups by ids, map, Query and paged search, deletes, saving by
 * curd flag, and audit fields filled from the session. Both tables are emptied before each test,
 * and the session is cleared after each test so that one test's session cannot leak into the next.
 */
package com.calnotor.msboot.portal;

import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.base.context.impl.SessionContextImpl;
import com.calnotor.msboot.base.exception.BaseException;
import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.bean.DataPage;
import com.calnotor.msboot.data.bean.Query;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.portal.demo.DemoGoods;
import com.calnotor.msboot.portal.demo.DemoGoodsService;
import com.calnotor.msboot.portal.demo.PortalApp;

import java.io.Serializable;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = PortalApp.class)
class ListServiceTest {

    @Autowired
    DemoGoodsService service;

    @Autowired
    DataAccess dataAccess;

    @BeforeEach
    void clean() {
        // Emptying the tables first makes counts such as countAll() == 3 hold whatever test ran
        // before.
        dataAccess.deleteSql("delete from demo_goods");
        dataAccess.deleteSql("delete from shop_split_config");
    }

    @AfterEach
    void clearSession() {
        SessionContextHolder.clear();
    }

    @Test
    void listServiceRoundTrip() {
        // add returns the stored entity with its generated id and creation time already set.
        DemoGoods apple = service.add(new DemoGoods("apple", 1));
        assertThat(apple.getId()).isNotNull();
        assertThat(apple.getCreatetime()).isNotNull();
        apple.setQty(5);
        assertThat(service.update(apple).getQty()).isEqualTo(5);
        assertThat(service.get(apple.getId()).getName()).isEqualTo("apple");
        assertThat(service.exist(apple.getId())).isTrue();

        // The returned ids are reused below by listByIds and batchDelete.
        List<Serializable> ids = service.batchAdd(List.of(new DemoGoods("pear", 2), new DemoGoods("plum", 3)), true);
        // apple plus the two batch rows gives 3.
        assertThat(service.countAll()).isEqualTo(3);
        assertThat(service.listAll()).hasSize(3);
        assertThat(service.listByIds(ids)).extracting(DemoGoods::getName).containsExactlyInAnyOrder("pear", "plum");
        assertThat(service.listByMap(StringObjectMap.create("name", "pear"))).hasSize(1);
        assertThat(service.getByMap(StringObjectMap.create("qty", 3)).getName()).isEqualTo("plum");
        Query<DemoGoods> big = new Query<>();
        big.ge("qty", 3);
        // Only rows with qty >= 3 match: apple, now 5, and plum at 3. pear at 2 is left out.
        assertThat(service.listByQuery(big)).extracting(DemoGoods::getName).containsExactlyInAnyOrder("apple", "plum");

        SearchInfo searchInfo = new SearchInfo();
        // "p%" matches pear and plum, so the total is 2, while a page size of 1 returns a single
        // row.
        searchInfo.setParams(StringObjectMap.create("name", "p%"));
        searchInfo.setPageSize(1);
        DataPage<DemoGoods> page = service.search(searchInfo);
        assertThat(page.getTotal()).isEqualTo(2);
        assertThat(page.getPageData()).hasSize(1);

        // delete returns the number of rows removed.
        assertThat(service.delete(apple.getId())).isEqualTo(1);
        assertThat(service.exist(apple.getId())).isFalse();
        // ids.get(0) is pear, so only plum is left, and deleteByQuery(big) then removes it,
        // leaving zero rows.
        assertThat(service.batchDelete(List.of(ids.get(0)))).isEqualTo(1);
        assertThat(service.deleteByQuery(big)).isEqualTo(1);
        assertThat(service.countAll()).isZero();
    }

    @Test
    void batchAddValidatesEachEntity() {
        // A blank name breaks the @NotBlank rule on DemoGoods, and that rule's message is expected
        // in the BaseException.
        assertThatThrownBy(() -> service.batchAdd(List.of(new DemoGoods("", 1)), true))
                .isInstanceOf(BaseException.class).hasMessage("name 不能为空");
    }

    @Test
    void saveDeletesThenInsertsAndUpdatesByFlag() {
        DemoGoods kept = service.add(new DemoGoods("kept", 1));
        DemoGoods gone = service.add(new DemoGoods("gone", 1));
        kept.setQty(9);
        // U updates kept to qty 9, D removes gone, and C inserts added, so afterwards only kept
        // and added remain.
        kept.setCurd_flag("U");
        gone.setCurd_flag("D");
        DemoGoods added = new DemoGoods("added", 2);
        added.setCurd_flag("C");

        service.save(List.of(kept, gone, added));
        assertThat(service.listAll()).extracting(DemoGoods::getName, DemoGoods::getQty)
                .containsExactlyInAnyOrder(org.assertj.core.api.Assertions.tuple("kept", 9), org.assertj.core.api.Assertions.tuple("added", 2));
    }

    @Test
    void shopSplitFillsAuditFieldsFromTheSession() {
        // Seeds split code A for shop s1 so that the insert can look it up.
        dataAccess.insertSql("insert into shop_split_config (shopid, splitcode) values ('s1', 'A')");
        // In SessionContextImpl's argument order this gives entid e1, user name tom, null session
        // and token, and locale zh.
        SessionContextImpl session = new SessionContextImpl("e1", "E1", "Ent", "u1", "U1", "tom", null, null, "zh");
        SessionContextHolder.set(session);

        DemoGoods goods = new DemoGoods("g", 1);
        goods.setShopid("s1");
        // The creator is set beforehand, so the insert keeps "kept" rather than the session user.
        goods.setCreator("kept");
        DemoGoods stored = service.add(goods);
        assertThat(stored.getSplitcode()).isEqualTo("A");
        assertThat(stored.getEntid()).isEqualTo("e1");
        assertThat(stored.getCreator()).isEqualTo("kept");
        assertThat(stored.getCreatetime()).isNotNull();

        // update fills modifier with the session user tom and sets modifytime.
        DemoGoods updated = service.update(stored);
        assertThat(updated.getModifier()).isEqualTo("tom");
        assertThat(updated.getModifytime()).isNotNull();

        SessionContextHolder.clear();
        // With no session, entid is left null.
        DemoGoods anonymous = service.add(new DemoGoods("h", 1));
        assertThat(anonymous.getEntid()).isNull();
    }
}
