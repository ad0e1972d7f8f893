/*
 * Entity for demo_key whose key is the pair k1 and k2, declared through @TablePrimaryKey; an
 * instance with just these set serves as the id for a lookup.
 */
package com.calnotor.msboot.data.demo;

import com.baomidou.mybatisplus.annotations.TableName;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("demo_key")
@TablePrimaryKey(keys = {"k1", "k2"})
public class DemoKey implements Serializable {
    private String k1;
    private Integer k2;
    private String val;
}
