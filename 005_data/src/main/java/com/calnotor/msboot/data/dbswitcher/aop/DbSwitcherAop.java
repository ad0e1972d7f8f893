/*
 * Around advice for methods annotated with DbSwitcher, or declared in a class carrying it. Before
 * the call it pushes a context holding the annotation's dbType onto the per-thread stack, and
 * afterwards it pops that context. The SQL parser reads the top of that stack to choose master or
 * slave routing for the statements the call runs. Nested annotated calls therefore stack, and the
 * innermost one decides.
 */
package com.calnotor.msboot.data.dbswitcher.aop;

import com.calnotor.msboot.data.annotation.DbSwitcher;
import com.calnotor.msboot.data.dbswitcher.context.DbSwitcherContext;
import com.calnotor.msboot.data.dbswitcher.context.DbSwitcherContextHolder;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class DbSwitcherAop {

    private static final Logger log = LoggerFactory.getLogger(DbSwitcherAop.class);

    /**
     * The within clause matches every method of a type annotated at class level, so getTag has to
     * fall back to the target class when the method itself has no annotation.
     */
    @Around("@annotation(com.calnotor.msboot.data.annotation.DbSwitcher) || within(@com.calnotor.msboot.data.annotation.DbSwitcher *)")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        DbSwitcher dbSwitcher = null;
        try {
            dbSwitcher = getTag(joinPoint);
            if (dbSwitcher != null) {
                DbSwitcherContext dbSwitcherContext = new DbSwitcherContext();
                dbSwitcherContext.setDbType(dbSwitcher.dbType());
                DbSwitcherContextHolder.put(dbSwitcherContext);
            } else {
                // With no tag the call still proceeds, under whatever context an outer switch left
                // on the stack.
                log.warn(">> 获取不到 dbSwitcher");
            }
            return joinPoint.proceed();
        } finally {
            // Runs on every path, including exceptions from proceed, so nested switches unwind in
            // order; a call that pushed nothing pops nothing, and the outer switch stays.
            if (dbSwitcher != null) {
                DbSwitcherContextHolder.remove();
            }
        }
    }

    /**
     * The method-level annotation wins over the class-level one, and the class annotation is read
     * from the target's runtime class. Any exception while reading the signature or target is
     * logged and yields null, so the call runs without a switch.
     */
    private DbSwitcher getTag(ProceedingJoinPoint joinPoint) {
        try {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();
            // 首先从方法上面找
            DbSwitcher dbSwitcher = signature.getMethod().getAnnotation(DbSwitcher.class);
            if (dbSwitcher != null) {
                return dbSwitcher;
            }
            // 再试着从类上面找，如果找到返回，找不到返回null
            return joinPoint.getTarget().getClass().getAnnotation(DbSwitcher.class);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

}
