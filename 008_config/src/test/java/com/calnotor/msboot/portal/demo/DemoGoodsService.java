/*
 * Goods list service; all of its CRUD and search comes from BaseListServiceImpl.
 */
package com.calnotor.msboot.portal.demo;

import com.calnotor.msboot.service.impl.BaseListServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class DemoGoodsService extends BaseListServiceImpl<DemoGoods> {
}
