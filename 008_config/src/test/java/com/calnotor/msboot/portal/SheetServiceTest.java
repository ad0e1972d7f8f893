/*
 * Drives DemoBillService through the sheet lifecycle: add, and save with items and serial numbers;
 * commit, which sets the checker and runs the execution hook; and the guards that reject changes
 * according to the flag. A second test covers search and batch delete, including item rows. Flag
 * values are written straight into demo_bill to reach the states that commit alone does not
 * produce.
 */
package com.calnotor.msboot.portal;

import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.core.utils.SessionUtils;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.query.bean.SearchInfo;
import com.calnotor.msboot.portal.demo.DemoBill;
import com.calnotor.msboot.portal.demo.DemoBillItem;
import com.calnotor.msboot.portal.demo.DemoBillService;
import com.calnotor.msboot.portal.demo.PortalApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = PortalApp.class)
class SheetServiceTest {

    @Autowired
    DemoBillService service;

    @Autowired
    DataAccess dataAccess;

    @AfterEach
    void clearSession() {
        SessionContextHolder.clear();
    }

    /**
     * Each bill starts at flag 0. The items are copied into an ArrayList so the list can be
     * changed, which List.of alone would not allow.
     */
    private DemoBill newBill(String note, DemoBillItem... items) {
        DemoBill bill = new DemoBill();
        bill.setFlag(0);
        bill.setNote(note);
        bill.setItems(new ArrayList<>(List.of(items)));
        return bill;
    }

    @Test
    void sheetLifecycle() {
        DemoBill added = service.add(newBill("first"));
        assertThat(added.getSheetid()).startsWith("S");

        // A new bill's items are numbered 1 and 2.
        DemoBill saved = service.save(newBill("second", new DemoBillItem("g1"), new DemoBillItem("g2")));
        assertThat(saved.getItems()).extracting(DemoBillItem::getSerialid).containsExactlyInAnyOrder(1, 2);
        // Saving again with a new item g3 gives it serial 3, following the earlier two. The check
        // uses contains, so g1 and g2 may still be present.
        saved.setItems(new ArrayList<>(List.of(new DemoBillItem("g3"))));
        service.save(saved);
        DemoBill read = service.getBySheetId(saved.getSheetid());
        assertThat(read.getItems()).extracting(DemoBillItem::getGoods, DemoBillItem::getSerialid)
                .contains(org.assertj.core.api.Assertions.tuple("g3", 3));

        // A mocked session is set before commit, and its user name, mock, is expected as the
        // checker.
        SessionContextHolder.set(SessionUtils.mock("shop", "s1"));
        service.commit(saved.getId());
        DemoBill committed = service.get(saved.getId());
        assertThat(committed.getFlag()).isEqualTo(1);
        assertThat(committed.getChecker()).isEqualTo("mock");
        assertThat(committed.getCheckdate()).isNotNull();
        // EXECUTED is static and is never cleared, so it gathers ids across all tests.
        assertThat(DemoBillService.EXECUTED).contains(saved.getId());

        // Once the flag is 1, update, delete and commit all fail with the same approved message.
        assertThatThrownBy(() -> service.update(committed)).hasMessage("单据已审核");
        assertThatThrownBy(() -> service.delete(saved.getId())).hasMessage("单据已审核");
        assertThatThrownBy(() -> service.commit(saved.getId())).hasMessage("单据已审核");

        // Flags 99 and 100 are written directly, and the test expects the cancelled and completed
        // messages for them.
        dataAccess.updateSql("update demo_bill set flag = 99 where id = " + added.getId());
        assertThatThrownBy(() -> service.update(added)).hasMessage("单据已取消");
        dataAccess.updateSql("update demo_bill set flag = 100 where id = " + added.getId());
        assertThatThrownBy(() -> service.commit(added.getId())).hasMessage("单据已完成");
        // getFlag on an id with no row fails with a message that names the id.
        assertThatThrownBy(() -> service.getFlag(-1L)).hasMessage("单据id -1 不存在");
    }

    @Test
    void searchAndBatchDelete() {
        // Bill one has one item; bill two has none.
        DemoBill one = service.save(newBill("find me", new DemoBillItem("x")));
        DemoBill two = service.save(newBill("find me too"));
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setParams(StringObjectMap.create("note", "find me%"));
        assertThat(service.search(searchInfo).getPageData()).extracting(DemoBill::getId).contains(one.getId(), two.getId());

        service.batchDelete(List.of(one.getId(), two.getId()));
        // exist is given a sheet id for one and a numeric id for two, and both are expected to be
        // false.
        assertThat(service.exist(one.getSheetid())).isFalse();
        assertThat(service.exist(two.getId())).isFalse();
        // The deleted bill's item rows must be gone as well.
        assertThat(dataAccess.selectSqlMapList("select id from demo_bill_item where sheetid = '" + one.getSheetid() + "'")).isEmpty();
    }
}
