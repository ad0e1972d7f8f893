/*
 * Class-level runtime settings for a sheet service, inherited by subclasses: the sheet type
 * number, async execution, execution after commit, and whether save checks the sheet flag.
 */
package com.calnotor.msboot.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Sheet {
    //单据类型
    int sheetType() default 0;

    //是否异步执行
    boolean asyncExecture() default false;

    //提交后是否执行
    boolean execAfterCommit() default true;

    //保存时，是否检查单据标识
    boolean checkSheetFlag() default true;
}
