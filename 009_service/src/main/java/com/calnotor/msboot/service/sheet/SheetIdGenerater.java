package com.calnotor.msboot.service.sheet;

/**
 * SheetUtils fetches this from the Spring context on first use.
 */
public interface SheetIdGenerater{

    /**
     *  获取新单号
     * @param shopid 店铺id
     * @param sheet_type 单号类型
     * @param args 参数
     * @return 新单号
     */
    String getNewSheetId(int sheet_type,String shopid,Object ...args);
}
