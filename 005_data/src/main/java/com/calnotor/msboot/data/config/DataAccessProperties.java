/*
 * Turns the dataAccess.map.keyType setting, injected by @Value with default lowcase, into a
 * MapKeyType.
 */
package com.calnotor.msboot.data.config;

import com.calnotor.msboot.data.enums.MapKeyType;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;

@Data
public class DataAccessProperties {

    /**
     * Matching ignores case, so "UpCase" gives UPCASE; any value other than lowcase or upcase
     * falls back to NATIVE.
     */
    public MapKeyType getMapKeyType(){
        if(keyType.equalsIgnoreCase("lowcase")){
            return MapKeyType.LOWCASE;
        }else if(keyType.equalsIgnoreCase("upcase")){
            return MapKeyType.UPCASE;
        }else{
            return MapKeyType.NATIVE;
        }
    }

    @Value("${dataAccess.map.keyType:lowcase}")
    private String keyType;

}
