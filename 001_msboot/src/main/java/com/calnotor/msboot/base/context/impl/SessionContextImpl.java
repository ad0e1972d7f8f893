/*
 * Mutable SessionContext bean that carries enterprise, user, session, token and locale values.
 * Lombok generates its accessors, and the getters for entId, userName and resources satisfy the
 * interface.
 */
package com.calnotor.msboot.base.context.impl;

import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.SessionResource;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SessionContextImpl implements SessionContext {
    private String entId;
    private String entCode;
    private String entName;
    private String userId;
    private String userCode;
    private String userName;
    private String session;
    private String token;
    private String locale;
    /**
     * Starts as an empty list, so getResources returns a list unless it is set to null; the
     * nine-argument constructor leaves this list untouched.
     */
    private List<SessionResource> resources = new ArrayList<>();

    public SessionContextImpl(String entId, String entCode, String entName, String userId, String userCode,
                              String userName, String session, String token, String locale) {
        this.entId = entId;
        this.entCode = entCode;
        this.entName = entName;
        this.userId = userId;
        this.userCode = userCode;
        this.userName = userName;
        this.session = session;
        this.token = token;
        this.locale = locale;
    }
}
