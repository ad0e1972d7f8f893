/*
 * Spring Boot tests of ViewAccess reading @View classes, where the master table is joined with its
 * join tables and joined fields are filled from their columns. A class that is not a view is
 * passed through to DataAccess. Each test seeds its rows through DataAccess first.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.data.demo.DemoApp;
import com.calnotor.msboot.data.demo.DemoItem;
import com.calnotor.msboot.data.demo.DemoItemView;
import com.calnotor.msboot.data.demo.DemoKey;
import com.calnotor.msboot.data.demo.DemoKeyView;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(classes = DemoApp.class)
class ViewAccessTest {

    @Autowired
    ViewAccess viewAccess;

    @Autowired
    DataAccess dataAccess;

    @Test
    void viewsReadTheMasterJoinedWithItsTables() {
        dataAccess.deleteSql("delete from demo_item");
        dataAccess.deleteSql("delete from demo_shop");
        dataAccess.insertSql("insert into demo_shop (shopid, shopname) values ('s1', 'Shop One')");
        DemoItem apple = new DemoItem("apple", 1, "s1");
        // The insert fills the generated id into apple, and the lookup below uses it.
        dataAccess.insert(apple);
        // Shop s9 has no row in demo_shop, so this item has nothing to join to.
        dataAccess.insert(new DemoItem("pear", 2, "s9"));

        DemoItemView view = viewAccess.selectById(apple.getId(), DemoItemView.class);
        assertThat(view.getName()).isEqualTo("apple");
        // shopName comes from demo_shop through the join alias s.
        assertThat(view.getShopName()).isEqualTo("Shop One");

        // left join: the item of an unknown shop is still listed
        assertThat(viewAccess.selectByMap(StringObjectMap.create("name", "p%"), DemoItemView.class))
                .extracting(DemoItemView::getName, DemoItemView::getShopName).containsExactly(org.assertj.core.api.Assertions.tuple("pear", null));

        // not a view: read through DataAccess
        assertThat(viewAccess.selectById(apple.getId(), DemoItem.class).getQty()).isEqualTo(1);
    }

    @Test
    void aCompositeIdJoinsOnTheKeyColumnsByDefault() {
        dataAccess.deleteSql("delete from demo_key");
        dataAccess.deleteSql("delete from demo_key_note");
        dataAccess.insert(new DemoKey("a", 1, "x"));
        dataAccess.insert(new DemoKey("a", 2, "y"));
        dataAccess.insertSql("insert into demo_key_note (k1, k2, note) values ('a', 1, 'n1'), ('a', 2, 'n2')");

        // Only k1 and k2 are set; together they form the key that finds one row.
        DemoKeyView view = viewAccess.selectById(new DemoKey("a", 2, null), DemoKeyView.class);
        assertThat(view.getVal()).isEqualTo("y");
        // Both key rows share k1 'a', so n2 rather than n1 shows that the note join uses k2 as
        // well.
        assertThat(view.getNote()).isEqualTo("n2");
    }
}
