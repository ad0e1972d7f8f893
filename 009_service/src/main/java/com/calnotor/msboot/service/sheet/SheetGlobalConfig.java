/*
 * Names the bean properties that sheet helpers access by name, like sheet id, flag, checker and
 * editor, plus Integer status flags defaulting from SheetFlagConst.
 */
package com.calnotor.msboot.service.sheet;

import com.calnotor.msboot.service.consts.SheetFlagConst;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class SheetGlobalConfig {

    /**
     * SheetUtils both looks up and sets the sheet id through this name, so changing it redirects
     * both.
     */
    private String sheetIdProperty="sheetid";
    private String flagProperty="flag";
    private String checkerProperty="checker";
    private String checkerDateProperty="checkerdate";
    private String editorProperty="editor";
    private String editorDateProperty="editdate";
    private String shopidProperty="shopid";
    private String detail_SerialId="serialid";
    private Integer sheet_create_flag=SheetFlagConst.SHEET_CREATE_FLAG;
    private List<Integer> sheet_checked_flag = Arrays.asList(SheetFlagConst.SHEET_CHECKED_FLAG);
    private Integer sheet_cancel_flag=SheetFlagConst.SHEET_CANCEL_FLAG;
    private Integer sheet_complete_flag=SheetFlagConst.SHEET_COMPLETE_FLAG;
}
