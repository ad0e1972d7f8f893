/*
 * Checks what the PortalConfig wiring provides: new sheet ids on each call, permission resource
 * codes read from the session, and shop split config lookups against the shop_split_config table.
 */
package com.calnotor.msboot.portal;

import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.utils.SessionUtils;
import com.calnotor.msboot.data.DataAccess;
import com.calnotor.msboot.data.permission.PermissionResourceService;
import com.calnotor.msboot.portal.demo.PortalApp;
import com.calnotor.msboot.service.ShopSplitConfigService;
import com.calnotor.msboot.service.bean.ShopSplitConfig;
import com.calnotor.msboot.service.sheet.SheetUtils;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(classes = PortalApp.class)
class PortalWiringTest {

    @Autowired
    PermissionResourceService permissionResourceService;

    @Autowired
    ShopSplitConfigService shopSplitConfigService;

    @Autowired
    DataAccess dataAccess;

    @Test
    void sheetIdsAreNewEachTime() {
        // Two calls with the same argument must give different ids, both starting with "S".
        String first = SheetUtils.getNewSheetId(1);
        assertThat(first).startsWith("S").isNotEqualTo(SheetUtils.getNewSheetId(1));
    }

    @Test
    void permissionResourceCodesComeFromTheSession() {
        // With no session the set is empty. Lookup by "shop" is then expected to find the codes
        // mocked under "SHOP".
        assertThat(permissionResourceService.getResourceCodeSet("shop")).isEmpty();
        SessionContextHolder.set(SessionUtils.mock("SHOP", "s1", "s2"));
        try {
            assertThat(permissionResourceService.getResourceCodeSet("shop")).containsExactlyInAnyOrder("s1", "s2");
        } finally {
            SessionContextHolder.clear();
        }
    }

    @Test
    void shopSplitConfigLookups() {
        // This class has no per-test cleanup, so the table is emptied here. s9 has no row, so
        // getByShopId gives null and listByShopIds returns only A and B.
        dataAccess.deleteSql("delete from shop_split_config");
        dataAccess.insertSql("insert into shop_split_config (shopid, splitcode) values ('s1', 'A'), ('s2', 'B')");
        assertThat(shopSplitConfigService.getByShopId("s2").getSplitcode()).isEqualTo("B");
        assertThat(shopSplitConfigService.getByShopId("s9")).isNull();
        assertThat(shopSplitConfigService.listByShopIds(List.of("s1", "s2", "s9")))
                .extracting(ShopSplitConfig::getSplitcode).containsExactlyInAnyOrder("A", "B");
    }
}
