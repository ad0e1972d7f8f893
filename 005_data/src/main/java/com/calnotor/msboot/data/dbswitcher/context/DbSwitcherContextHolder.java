/*
 * Keeps a per-thread stack of switch contexts: put pushes, get peeks at the top and remove pops,
 * so the innermost active switch is the one that get returns.
 */
package com.calnotor.msboot.data.dbswitcher.context;

import java.util.Stack;

import org.springframework.util.CollectionUtils;

public class DbSwitcherContextHolder {

    /**
     * One stack per thread so a nested switch restores the outer one when popped; child threads
     * start from a copy of the parent's stack.
     */
    private static final ThreadLocal<Stack<DbSwitcherContext>> threadLocal = new InheritableThreadLocal<Stack<DbSwitcherContext>>() {
        @Override
        protected Stack<DbSwitcherContext> childValue(Stack<DbSwitcherContext> parentValue) {
            // Cloning gives the child its own stack holding the same context objects, so later
            // pushes and pops in one thread do not affect the other.
            return (Stack<DbSwitcherContext>) parentValue.clone();
        }
    };

    private DbSwitcherContextHolder() {
    }

    public static DbSwitcherContext get() {
        Stack<DbSwitcherContext> stack = threadLocal.get();
        // A null or empty stack yields null, which the parser treats as no switch.
        if (CollectionUtils.isEmpty(stack)) {
            return null;
        }

        return stack.peek();
    }

    public static void put(DbSwitcherContext value) {
        Stack<DbSwitcherContext> stack = threadLocal.get();
        if (stack == null)
            stack = new Stack<DbSwitcherContext>();

        stack.push(value);
        // Setting is only needed the first time, when a new stack was just created; later pushes
        // change the stack already stored.
        threadLocal.set(stack);
    }

    public static void remove() {
        Stack<DbSwitcherContext> stack = threadLocal.get();
        // Popping with nothing pushed does nothing, so an unmatched remove cannot throw
        // EmptyStackException; an emptied stack stays attached to the thread.
        if (stack == null || stack.empty())
            return;
        stack.pop();
    }

}
