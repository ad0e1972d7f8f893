/*
 * Integer codes for a sheet's flag, from created through first and second check to cancelled and
 * completed.
 */
package com.calnotor.msboot.service.consts;

public class SheetFlagConst {
    public static Integer SHEET_CREATE_FLAG = 0;
    public static Integer SHEET_CHECKED_FLAG = 1;
    public static Integer SHEET_CHECKED_2_FLAG = 2;
    public static Integer SHEET_CANCEL_FLAG = 99;
    public static Integer SHEET_COMPLETE_FLAG = 100;
}
