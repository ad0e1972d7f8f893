/*
 * Keeps one SessionContext per thread in a static ThreadLocal. set binds a context to the calling
 * thread, and get reads it back, giving null if nothing was set on this thread.
 */
package com.calnotor.msboot.base.context;

/**
 * 当前线程的会话上下文
 */
public class SessionContextHolder {

    private static final ThreadLocal<SessionContext> threadLocal = new ThreadLocal<>();

    private SessionContextHolder() {
    }

    public static SessionContext get() {
        return threadLocal.get();
    }

    public static void set(SessionContext sessionContext) {
        threadLocal.set(sessionContext);
    }

    /**
     * Call this when work on a pooled thread ends; otherwise a later task on the same thread sees
     * the old session.
     */
    public static void clear() {
        threadLocal.remove();
    }
}
