/*
 * Read-only view of the logged-in session: its enterprise id, user name and granted resources.
 */
package com.calnotor.msboot.base.context;

import java.util.List;

/**
 * 登录会话上下文
 */
public interface SessionContext {

    String getEntId();

    String getUserName();

    List<SessionResource> getResources();
}
