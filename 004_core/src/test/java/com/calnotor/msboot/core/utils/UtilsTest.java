/*
 * Exercises several core helpers: resource-code lookup from the session, StringObjectMap pairing,
 * key case conversion in maps and URL decoding. The session one test installs is wiped through
 * SessionContextHolder.clear after each test, so no test sees another's session.
 */
package com.calnotor.msboot.core.utils;

import com.alibaba.fastjson.JSON;
import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.core.map.StringObjectMap;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class UtilsTest {

    @AfterEach
    void clearSession() {
        SessionContextHolder.clear();
    }

    @Test
    void getResourceCodeMatchesTypeIgnoringCase() {
        assertThat(SessionUtils.getResourceCode("shop")).isNull();

        // A mocked session with type SHOP and codes s1 and s2 answers a lookup for shop, so the
        // type is matched ignoring case, while dept still gives null.
        SessionContextHolder.set(SessionUtils.mock("SHOP", "s1", "s2"));
        assertThat(SessionUtils.getResourceCode("shop")).containsExactlyInAnyOrder("s1", "s2");
        assertThat(SessionUtils.getResourceCode("dept")).isNull();
    }

    @Test
    void stringObjectMapGivesAnOddTrailingKeyNull() {
        // Arguments pair up as key and value, so the lone trailing b gets null.
        StringObjectMap map = StringObjectMap.create("a", 1, "b");
        assertThat(map).containsEntry("a", 1).containsEntry("b", null).hasSize(2);
    }

    @Test
    void caseMapKeyTurnsKeysLowerOrUpper() {
        Map<String, Object> map = new HashMap<>(MapUtils.create("ShopId", 1, "NAME", "x"));
        // caseMapKey renames keys in the given map, so the same map is checked after each call and
        // the value 1 follows its key to SHOPID.
        MapUtils.caseMapKey(map, "lower");
        assertThat(map).containsOnlyKeys("shopid", "name");
        MapUtils.caseMapKey(map, "upper");
        assertThat(map).containsOnlyKeys("SHOPID", "NAME").containsEntry("SHOPID", 1);
    }

    @Test
    void onURLDecoderRestoresADoubleEncodedJson() {
        String json = "{\"user_id\":\"u1\",\"ent_id\":\"e1\"}";
        String twice = URLEncoder.encode(URLEncoder.encode(json, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        String decoded = DiscoveryRestUtils.onURLDecoder(twice, "utf-8");
        assertThat(JSON.parseObject(decoded).getString("user_id")).isEqualTo("u1");
    }
}
