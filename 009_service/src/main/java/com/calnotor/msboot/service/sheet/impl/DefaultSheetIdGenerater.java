/*
 * Builds each sheet ID as "S" followed by a new IdUtils id.
 */
package com.calnotor.msboot.service.sheet.impl;

import com.calnotor.msboot.core.id.IdUtils;
import com.calnotor.msboot.service.sheet.SheetIdGenerater;

/*
 * 默认业务单据ID生成器
 */
public class DefaultSheetIdGenerater implements SheetIdGenerater{

    /**
     * Sheet type, shop id and extra arguments do not affect the result.
     */
    @Override
    public String getNewSheetId(int sheet_type,String shopid,Object... args) {
        return "S"+IdUtils.newId();
    }

}
