/*
 * Holds only the property names for a sheet bean's id, flag, checker, editor, dates, shop and
 * detail serial fields, with @Data accessors.
 */
package com.calnotor.msboot.service.sheet;

import lombok.Data;

@Data
public class SheetPropertyDefine {

    private String sheetIdProperty="sheetid";
    private String flagProperty="flag";
    private String checkerProperty="checker";
    private String checkDateProperty="checkdate";
    private String editorProperty="editor";
    private String editorDateProperty="editdate";
    private String shopidProperty="shopid";
    private String detail_SerialId="serialid";
}
