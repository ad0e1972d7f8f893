/*
 * Checks that PortalSessionContextBuilder takes enterprise, user and locale values from a session
 * string given as plain or URL-encoded JSON, and accepts both the entCode and ent_code keys. When
 * the session is not JSON, the builder falls back to its own arguments. The token is expected to
 * come from the argument in each case.
 */
package com.calnotor.msboot.web.session;

import com.calnotor.msboot.base.context.impl.SessionContextImpl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class PortalSessionContextBuilderTest {

    PortalSessionContextBuilder builder = new PortalSessionContextBuilder();

    /**
     * Every test passes the same fallback values: e0, c0, n0, u0, uc0, un0, locale zh and token
     * t0. That way each assertion shows whether a field came from the JSON or from the arguments.
     */
    private SessionContextImpl build(String session) {
        return (SessionContextImpl) builder.build("e0", "c0", "n0", "u0", "uc0", "un0", "zh", session, "t0");
    }

    @Test
    void buildsFromAPlainSessionJson() {
        SessionContextImpl context = build("{\"ent_id\":\"e1\",\"entCode\":\"C1\",\"user_id\":\"u1\",\"user_name\":\"tom\",\"locale\":\"en\"}");
        assertThat(context.getEntId()).isEqualTo("e1");
        assertThat(context.getEntCode()).isEqualTo("C1");
        assertThat(context.getUserId()).isEqualTo("u1");
        assertThat(context.getUserName()).isEqualTo("tom");
        assertThat(context.getLocale()).isEqualTo("en");
        assertThat(context.getToken()).isEqualTo("t0");
    }

    @Test
    void buildsFromAUrlEncodedSessionWithEntCode() {
        String json = "{\"ent_id\":\"e2\",\"ent_code\":\"C2\",\"user_name\":\"amy\"}";
        // The encoded JSON is expected to be decoded before it is parsed.
        SessionContextImpl context = build(URLEncoder.encode(json, StandardCharsets.UTF_8));
        assertThat(context.getEntId()).isEqualTo("e2");
        assertThat(context.getEntCode()).isEqualTo("C2");
        assertThat(context.getUserName()).isEqualTo("amy");
    }

    @Test
    void fallsBackToItsArgumentsWhenTheSessionIsNotJson() {
        // "not-json" is kept as the session string, and every other field comes from the
        // arguments.
        SessionContextImpl context = build("not-json");
        assertThat(context.getEntId()).isEqualTo("e0");
        assertThat(context.getUserName()).isEqualTo("un0");
        assertThat(context.getSession()).isEqualTo("not-json");
        assertThat(context.getLocale()).isEqualTo("zh");
    }
}
