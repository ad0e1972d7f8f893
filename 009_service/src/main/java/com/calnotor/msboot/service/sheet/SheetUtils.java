/*
 * Reads and writes a sheet object's id through an EasyBeanWrapper, using the property name from a
 * static SheetGlobalConfig, and issues new sheet ids through a SheetIdGenerater. Both static
 * fields are shared by every caller; the config is set only by constructing SheetUtils, which must
 * happen before getSheetId or setSheetId receives a non-null object.
 */
package com.calnotor.msboot.service.sheet;

import com.calnotor.msboot.core.bean.EasyBeanWrapper;
import com.calnotor.msboot.core.utils.SpringContextHolder;

import org.springframework.util.StringUtils;

/**
 *
 *   单边操作工具类封装,可以通过自定义SheetGlobalConfig来实现对单边级别的计算如新单计算
 */
public class SheetUtils {

    public static SheetGlobalConfig sheetGlobalConfig;
    public static SheetIdGenerater sheetIdGenerater;

    public SheetUtils(SheetGlobalConfig sheetGlobalConfig){
        SheetUtils.sheetGlobalConfig=sheetGlobalConfig;
    }

    public static String getSheetId(Object object){

        if(object==null)
            return null;
        EasyBeanWrapper wrapper=new EasyBeanWrapper(object);

        if(wrapper.getPropertiesSet().contains(sheetGlobalConfig.getSheetIdProperty())){
            Object sheetid = wrapper.getPropertyValue(sheetGlobalConfig.getSheetIdProperty());
            if(sheetid==null)
                return null;
            // A sheetid held as the number 1001 comes back as "1001".
            return String.valueOf(sheetid);
        }
        return null;
    }

    public static void setSheetId(Object object,String sheetid){

        if(object==null||!StringUtils.hasText(sheetid))
            return;
        EasyBeanWrapper wrapper=new EasyBeanWrapper(object);

        wrapper.setPropertyValueIfExist(sheetGlobalConfig.getSheetIdProperty(),sheetid);
    }

    public static String getNewSheetId(int sheetType){
        return getNewSheetId(sheetType,null);
    }

    public static String getNewSheetId(int sheetType,String shopid){

        // On first use the generator is fetched from the Spring context and cached for later
        // calls.
        if(sheetIdGenerater==null)
            sheetIdGenerater= SpringContextHolder.getBean(SheetIdGenerater.class);

        return sheetIdGenerater.getNewSheetId(sheetType,shopid);
    }
}
