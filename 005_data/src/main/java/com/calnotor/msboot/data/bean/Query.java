/*
 * Empty subclass of MyBatis-Plus EntityWrapper serving as the condition-builder type for queries.
 */
package com.calnotor.msboot.data.bean;

import com.baomidou.mybatisplus.mapper.EntityWrapper;

public class Query<T> extends EntityWrapper<T> {
    public Query() {
        super();
    }
}
