package com.calnotor.msboot.service.sheet;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * Bean property names and status flags; SheetUtils reads sheetIdProperty to locate the sheet id on
 * any object.
 */
@Data
public class SheetGlobalConfig {

    private String sheetIdProperty="sheetid";
    private String flagProperty="flag";
    private String checkerProperty="checker";
    private String checkerDateProperty="checkerdate";
    private String editorProperty="editor";
    private String editorDateProperty="editdate";
    private String shopidProperty="shopid";
    private String detail_SerialId="serialid";
    private Integer sheet_create_flag=Integer.valueOf(0);
    /**
     * A list, so several flag values can count as checked.
     */
    private List<Integer> sheet_checked_flag = Arrays.asList(Integer.valueOf(1));
    private Integer sheet_cancel_flag=Integer.valueOf(99);
    private Integer sheet_complete_flag=Integer.valueOf(100);
}
