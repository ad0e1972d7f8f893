/*
 * Builds a SessionContext for the portal by first reading enterprise, user and locale fields from
 * a JSON session string, and falling back to the parent builder with the explicit arguments when
 * the session is blank or reading it throws.
 */
package com.calnotor.msboot.web.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.impl.SessionContextImpl;
import com.calnotor.msboot.core.utils.DiscoveryRestUtils;
import com.calnotor.msboot.session.impl.DefaultSessionContextBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 门户环境下的SessionContextBuilder实现
 */
public class PortalSessionContextBuilder extends DefaultSessionContextBuilder {

    private static final Logger log = LoggerFactory.getLogger(PortalSessionContextBuilder.class);

    @Override
    public SessionContext build(String ent_id, String ent_code, String ent_name, String user_id,
                                String user_code, String user_name, String locale, String session, String token, Object... exts) {
        SessionContext sessionContext = null;
        // 尝试从session中构建
        if (StringUtils.hasText(session)) {
            // A non-null result here wins, so the explicit enterprise and user arguments are then
            // ignored.
            sessionContext = tryBuildFromSession(session, token);
        }
        // session没有包含SessionContext信息，使用默认方式构建
        if (sessionContext == null) {
            sessionContext = super.build(ent_id, ent_code, ent_name, user_id, user_code, user_name, locale, session, token, exts);
        }
        return sessionContext;
    }

    // 尝试从session中构建SessionContext
    private SessionContext tryBuildFromSession(String session, String token) {
        try {
            String formatSession = session;
            // The prefix is the percent-encoded form of an opening brace and quote, so only
            // URL-encoded JSON objects are decoded.
            if (session.startsWith("%7B%22")) {
                // session以URL编码形式传入时，先解码再解析
                formatSession = DiscoveryRestUtils.onURLDecoder(session, "utf-8");
            }
            log.info(">> build session {}", formatSession);
            JSONObject jsonObject = JSON.parseObject(formatSession);
            String ent_id = jsonObject.getString("ent_id");
            // The key entCode takes priority over ent_code whenever it is present, even if its
            // value is null.
            String ent_code = jsonObject.containsKey("entCode") ? jsonObject.getString("entCode") : jsonObject.getString("ent_code");
            String ent_name = jsonObject.getString("ent_name");
            String user_code = jsonObject.getString("user_code");
            String user_id = jsonObject.getString("user_id");
            String user_name = jsonObject.getString("user_name");
            String locale = jsonObject.getString("locale");
            // Fields missing from the JSON become null here rather than triggering the fallback;
            // the decoded string, not the raw one, is kept as the session.
            SessionContextImpl sessionContext = new SessionContextImpl(ent_id, ent_code, ent_name, user_id, user_code, user_name, formatSession, token, locale);
            return sessionContext;
        } catch (Exception e) {
            // Returning null makes build fall back to the parent builder.
            log.error(e.getMessage());
            return null;
        }
    }

}
