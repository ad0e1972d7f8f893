/*
 * Sheet service for DemoBill with sheet type 1. Its execution hook records each executed id in a
 * static list, which SheetServiceTest checks after commit.
 */
package com.calnotor.msboot.portal.demo;

import com.calnotor.msboot.service.annotation.Sheet;
import com.calnotor.msboot.service.impl.BaseSheetServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
@Sheet(sheetType = 1)
public class DemoBillService extends BaseSheetServiceImpl<DemoBill> {

    public static final List<Serializable> EXECUTED = new ArrayList<>();

    @Override
    protected void doExecture(Serializable id) {
        EXECUTED.add(id);
    }
}
