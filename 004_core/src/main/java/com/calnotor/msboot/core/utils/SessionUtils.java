/*
 * Reads resource codes from the current session held by SessionContextHolder, and builds mock
 * session contexts with fixed user data for the given resources.
 */
package com.calnotor.msboot.core.utils;

import com.calnotor.msboot.base.context.SessionContext;
import com.calnotor.msboot.base.context.SessionContextHolder;
import com.calnotor.msboot.base.context.SessionResource;
import com.calnotor.msboot.base.context.impl.SessionContextImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

/**
 * 登录会话相关便捷工具
 */
public class SessionUtils {

	public static Set<String> getResourceCode(String resourceType) {
		// Returns null for a blank type, when there is no session, when the session has no
		// resources, or when no resource type matches. Otherwise it returns the codes of the first
		// resource whose type matches, ignoring case.
		if (org.springframework.util.StringUtils.hasText(resourceType)) {
			if (SessionContextHolder.get() != null && !CollectionUtils.isEmpty(SessionContextHolder.get().getResources())) {
				for (SessionResource sessionResource : SessionContextHolder.get().getResources()) {
					if (resourceType.equalsIgnoreCase(sessionResource.getType())) {
						return sessionResource.getCodes();
					}
				}
			} else {
				return null;
			}
		}
		return null;
	}

	public static SessionContext mock(List<SessionResource> sessionResourceList) {
		// This only builds the context, with user id "0", user name "mock" and ent id "0"; nothing
		// here places it in SessionContextHolder.
		SessionContextImpl sessionContext = new SessionContextImpl();
		sessionContext.setUserId("0");
		sessionContext.setUserName("mock");
		sessionContext.setEntId("0");
		sessionContext.setResources(sessionResourceList);
		return sessionContext;
	}

	public static SessionContext mock(String resourceType, Set<String> codes) {
		SessionResource sessionResource = new SessionResource();
		sessionResource.setType(resourceType);
		sessionResource.setCodes(codes);
		// The single resource is wrapped in a one-element list and passed to the list overload.
		return mock(Arrays.asList(sessionResource));
	}

	public static SessionContext mock(String resourceType, String... codes) {
		SessionResource sessionResource = new SessionResource();
		sessionResource.setType(resourceType);
		// No codes gives the resource null codes rather than an empty set. Otherwise duplicates
		// collapse, e.g. mock("menu", "a", "a", "b") gives codes {a, b}.
		if (codes == null || codes.length == 0) {
			sessionResource.setCodes(null);
		} else {
			Set<String> set = new HashSet<>();
			for (String code : codes) {
				set.add(code);
			}
			sessionResource.setCodes(set);
		}
		return mock(Arrays.asList(sessionResource));
	}
}
