/*
 * Registers the portal's Spring beans: a session context builder, shop split config service,
 * permission resource service and entity initializer, plus sheet configuration, sheet utilities
 * and id generators. Beans marked @ConditionalOnMissingBean are created only when no other bean of
 * the returned type exists, so an application can replace them; the rest carry no condition.
 */
package com.calnotor.msboot.portal.config;

import com.calnotor.msboot.core.id.IdGenerater;
import com.calnotor.msboot.core.id.impl.DefaultIdGenerater;
import com.calnotor.msboot.data.entity.EntityInitializer;
import com.calnotor.msboot.data.permission.PermissionResourceService;
import com.calnotor.msboot.data.permission.impl.PermissionResourceServiceImpl;
import com.calnotor.msboot.portal.service.impl.RocShopSplitConfigServiceImpl;
import com.calnotor.msboot.service.ShopSplitConfigService;
import com.calnotor.msboot.service.entity.ShopSplitEntityInitializer;
import com.calnotor.msboot.service.sheet.SheetGlobalConfig;
import com.calnotor.msboot.service.sheet.SheetIdGenerater;
import com.calnotor.msboot.service.sheet.SheetUtils;
import com.calnotor.msboot.service.sheet.impl.DefaultSheetIdGenerater;
import com.calnotor.msboot.session.SessionContextBuilder;
import com.calnotor.msboot.web.session.PortalSessionContextBuilder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The beans here without a condition clash with another bean of the same type declared elsewhere,
 * which makes injection by type ambiguous.
 */
@Configuration
public class PortalConfig {

	@Bean
	public SessionContextBuilder sessionContextBuilder() {
		return new PortalSessionContextBuilder();
	}
	
	@ConditionalOnMissingBean
	@Bean
	public ShopSplitConfigService shopSplitConfigService() {
		return new RocShopSplitConfigServiceImpl();
	}
	
	@Bean
	public PermissionResourceService permissionResourceService() {
		return new PermissionResourceServiceImpl();
	}

	@Bean
	public EntityInitializer entityInitializer() {
		return new ShopSplitEntityInitializer();
	}

	/**
	 * 单据配置、单号及Id生成器, 应用未提供时使用默认实现
	 */
	@ConditionalOnMissingBean
	@Bean
	public SheetGlobalConfig sheetGlobalConfig() {
		return new SheetGlobalConfig();
	}

	@ConditionalOnMissingBean
	@Bean
	public SheetUtils sheetUtils(SheetGlobalConfig sheetGlobalConfig) {
		return new SheetUtils(sheetGlobalConfig);
	}

	@ConditionalOnMissingBean
	@Bean
	public SheetIdGenerater sheetIdGenerater() {
		return new DefaultSheetIdGenerater();
	}

	@ConditionalOnMissingBean
	@Bean
	public IdGenerater idGenerater() {
		return new DefaultIdGenerater();
	}
}
