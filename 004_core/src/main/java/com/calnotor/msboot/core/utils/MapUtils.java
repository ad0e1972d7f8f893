/*
 * Map helpers that build a String-keyed map from alternating key/value arguments, or rewrite all
 * keys of a map to one case in place.
 */
package com.calnotor.msboot.core.utils;

import com.calnotor.msboot.core.map.StringObjectMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class MapUtils {

    public static Map<String, Object> create(Object... keyValue) {
        return StringObjectMap.create(keyValue);
    }

    /**
     *
     * @param map
     * @param caseType lower upper
     */
    public static void caseMapKey(Map<String, Object> map, String caseType){
        if(CollectionUtils.isEmpty(map)){
            return;
        }
        // The loop runs over a copy of the keys because entries are added and removed inside it.
        // Any caseType other than "lower" (ignoring case) means upper case, e.g. {"Name":1} with
        // "lower" becomes {"name":1}. Keys that differ only by case collapse into one, and which
        // value survives depends on HashSet order.
        Set<String> keySet= new HashSet<String>(map.keySet());
        keySet.forEach(item->{
            String newKey = caseType.equalsIgnoreCase("lower") ? item.toLowerCase():item.toUpperCase();
            map.put(newKey, map.get(item));
            // Removing only when the key changed keeps entries that are already in the target
            // case.
            if (!newKey.equals(item)) {
                map.remove(item);
            }
        });
    }
}
