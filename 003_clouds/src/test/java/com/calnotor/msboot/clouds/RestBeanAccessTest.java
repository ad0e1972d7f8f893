/*
 * Spring Boot test for RestBeanAccess, which fills a bean's RestField properties from the lookups
 * declared on it with RestBean. Order declares two lookups, shop and user, and each calls a Lookup
 * method through the local app with one search field. Each returned map is keyed by search-field
 * value, and each entry holds the values to copy.
 */
package com.calnotor.msboot.clouds;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.base.exception.BaseException;
import com.calnotor.msboot.clouds.annotation.RestBean;
import com.calnotor.msboot.clouds.annotation.RestField;
import com.calnotor.msboot.core.map.StringObjectMap;
import com.calnotor.msboot.core.utils.ExceptionUtils;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = RestBeanAccessTest.App.class)
class RestBeanAccessTest {

    /**
     * Each RestBean key ties that lookup to the RestField properties naming the same key.
     * searchFields shopid makes the shop id the row key, so s1 selects the Shop One entry.
     */
    @Data
    @NoArgsConstructor
    @RestBean(key = "shop", app = "local", method = "lookup.shops", searchFields = "shopid")
    @RestBean(key = "user", app = "local", method = "lookup.users", searchFields = "userid")
    public static class Order {
        private String shopid;
        private String userid;
        /**
         * Takes the name value from the row that matches this order's shopid.
         */
        @RestField(key = "shop", field = "name")
        private String shopName;
        /**
         * The lookup returns age as the string "42"; the test expects it converted to Integer 42.
         */
        @RestField(key = "user", field = "age")
        private Integer userAge;
        /**
         * No field name is given; the test expects the value of the entry named like the property,
         * city.
         */
        @RestField(key = "shop")
        private String city;

        Order(String shopid, String userid) {
            this.shopid = shopid;
            this.userid = userid;
        }
    }

    @Data
    @RestBean(key = "broken", app = "local", method = "lookup.broken", searchFields = "shopid")
    public static class BrokenOrder {
        private String shopid;
    }

    public static class Lookup {
        public Map<String, Object> shops(JSONObject request) {
            // The request must carry a non-empty paramsList.
            assertThat(request.getJSONArray("paramsList")).isNotEmpty();
            // Keys are search-field values. Only s1 is known, so any other shop id finds nothing.
            return StringObjectMap.create("s1", StringObjectMap.create("name", "Shop One", "city", "Porto"));
        }

        public Map<String, Object> users(JSONObject request) {
            return StringObjectMap.create("u1", StringObjectMap.create("age", "42"));
        }

        public Map<String, Object> broken(JSONObject request) {
            // Raises BaseException("lookup down"), so this method never returns.
            ExceptionUtils.raise("lookup down");
            return null;
        }
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
        @Bean
        Lookup lookup() {
            return new Lookup();
        }
    }

    @Autowired
    RestBeanAccess restBeanAccess;

    @Test
    void handleFillsRestFieldsFromEachCall() {
        Order one = new Order("s1", "u1");
        restBeanAccess.handle(one);
        assertThat(one.getShopName()).isEqualTo("Shop One");
        assertThat(one.getUserAge()).isEqualTo(42);
        assertThat(one.getCity()).isEqualTo("Porto");

        // In the list call, u9 and s9 have no entry, so those fields stay null while the known
        // shop's name is still filled in.
        Order known = new Order("s1", "u9");
        Order unknown = new Order("s9", "u9");
        restBeanAccess.handle(List.of(known, unknown));
        assertThat(known.getShopName()).isEqualTo("Shop One");
        assertThat(unknown.getShopName()).isNull();
        assertThat(known.getUserAge()).isNull();
    }

    @Test
    void aBeanWithoutRestBeanIsLeftAloneAndAFailedCallRaises() {
        // A map carries no RestBean annotation, so handle must leave it untouched.
        StringObjectMap plain = StringObjectMap.create("shopid", "s1");
        restBeanAccess.handle(plain);
        assertThat(plain).containsOnlyKeys("shopid");

        // The lookup's exception is expected to propagate with its own message.
        assertThatThrownBy(() -> restBeanAccess.handle(new BrokenOrder())).isInstanceOf(BaseException.class).hasMessage("lookup down");
    }
}
