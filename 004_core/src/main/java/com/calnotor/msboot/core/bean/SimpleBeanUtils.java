/*
 * Copies same-named properties between beans through EasyBeanWrapper, and builds a list of new
 * clazz instances from a source list with that copy.
 */
package com.calnotor.msboot.core.bean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class SimpleBeanUtils {

    /**
     * 将 source 的同名属性复制到 target (注意参数顺序与 Spring BeanUtils 相反)
     */
    public static void copyProperties(Object target, Object source) {
        EasyBeanWrapper sourceWrapper = new EasyBeanWrapper(source);
        EasyBeanWrapper targetWrapper = new EasyBeanWrapper(target);
        // Every readable source property is copied when the target can write it, nulls included,
        // so a null in the source overwrites the target's value. Names the target lacks are
        // ignored.
        for (String property : sourceWrapper.getPropertiesSet()) {
            targetWrapper.setPropertyValueIfExist(property, sourceWrapper.getPropertyValue(property));
        }
    }

    public static <T> List<T> convertBeanList(List sourceList, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (Object source : sourceList) {
            // clazz needs a no-argument constructor. Result order follows sourceList, and an empty
            // list gives an empty result.
            T target = BeanUtils.instantiateClass(clazz);
            copyProperties(target, source);
            result.add(target);
        }
        return result;
    }
}
