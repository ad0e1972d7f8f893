/*
 * Builds a SessionContextImpl directly from its arguments, without touching exts.
 */
package com.calnotor.msboot.session.impl;

import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.impl.SessionContextImpl;
import com.calnotor.msboot.session.SessionContextBuilder;

/**
 * 由传入参数构建SessionContext
 */
public class DefaultSessionContextBuilder implements SessionContextBuilder {

    @Override
    public SessionContext build(String ent_id, String ent_code, String ent_name, String user_id,
                                String user_code, String user_name, String locale, String session, String token, Object... exts) {
        // The constructor takes session and token before locale, so the arguments are passed in a
        // different order from the interface's.
        return new SessionContextImpl(ent_id, ent_code, ent_name, user_id, user_code, user_name, session, token, locale);
    }
}
