/*
 * Binds the given data source ID as the routing lookup key, runs the action, then clears the key.
 */
package com.calnotor.msboot.dynamicds.impl;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;
import com.calnotor.msboot.dynamicds.DynamicDataAccess;
import com.calnotor.msboot.dynamicds.support.DataAccessAction;

public class DefaultDynamicDataAccess implements DynamicDataAccess {
    
    @Override
    public Object doWrapper(String dataSourceId, DataAccessAction dataAccessAction) {
        try {
            DynamicDataSourceContextHolder.setDataSourceLookupKey(dataSourceId);
            return dataAccessAction.doAction();
        } finally {
            // In finally, so the key is cleared even when the action throws.
            DynamicDataSourceContextHolder.clearDataSourceLookupKey();
        }
    }
}
