/*
 * Contract for turning enterprise, user, locale, session and token values, plus extra arguments,
 * into a SessionContext.
 */
package com.calnotor.msboot.session;

import com.calnotor.msboot.base.context.SessionContext;

/**
 * 会话上下文构建器
 */
public interface SessionContextBuilder {

    SessionContext build(String ent_id, String ent_code, String ent_name, String user_id,
                         String user_code, String user_name, String locale, String session, String token, Object... exts);
}
