package com.calnotor.msboot.data.dbswitcher.context;

import lombok.Data;

@Data
public class DbSwitcherContext {
    // master 或 slave
    private String dbType;
}
