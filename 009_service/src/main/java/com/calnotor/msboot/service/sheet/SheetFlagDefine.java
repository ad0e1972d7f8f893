/*
 * Carries a sheet's status flags as Object values defaulting from SheetFlagConst; Lombok @Data
 * generates the accessors.
 */
package com.calnotor.msboot.service.sheet;

import com.calnotor.msboot.service.consts.SheetFlagConst;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

/*
 *
 *      原子服务状态标记定义类，标记为对象可以适配Byte/Integer/String格式任意格式的状态标记
 *
 * */
@Data
public class SheetFlagDefine {

    private Object sheet_create_flag=SheetFlagConst.SHEET_CREATE_FLAG;
    /**
     * Arrays.asList yields a fixed-size list, so adding to or removing from this default throws.
     */
    private List<Object> sheet_checked_flag= Arrays.asList(SheetFlagConst.SHEET_CHECKED_FLAG);
    private Object sheet_cancel_flag=SheetFlagConst.SHEET_CANCEL_FLAG;
    private Object sheet_complete_flag=SheetFlagConst.SHEET_COMPLETE_FLAG;
}
