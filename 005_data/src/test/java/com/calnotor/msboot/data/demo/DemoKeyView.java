/*
 * A view over demo_key with demo_key_note. It has no @Join, so ViewAccessTest expects the join to
 * use the k1 and k2 key columns.
 */
package com.calnotor.msboot.data.demo;

import com.calnotor.msboot.data.annotation.JoinTableField;
import com.calnotor.msboot.data.annotation.TablePrimaryKey;
import com.calnotor.msboot.data.annotation.View;

import lombok.Data;

@Data
@View(master = "demo_key", joinTables = "demo_key_note")
@TablePrimaryKey(keys = {"k1", "k2"})
public class DemoKeyView {
    private String k1;
    private Integer k2;
    private String val;
    // Named by table, since no join alias is declared.
    @JoinTableField(tableName = "demo_key_note")
    private String note;
}
