package com.calnotor.msboot.portal.config;

import com.calnotor.msboot.data.entity.EntityInitializer;
import com.calnotor.msboot.data.permission.PermissionResourceService;
import com.calnotor.msboot.portal.PortalSessionContextBuilder;
import com.calnotor.msboot.portal.service.impl.DefaultPermissionResourceServiceImpl;
import com.calnotor.msboot.portal.service.impl.RocShopSplitConfigServiceImpl;
import com.calnotor.msboot.service.ShopSplitConfigService;
import com.calnotor.msboot.service.entity.ShopSplitEntityInitializer;
import com.calnotor.msboot.session.SessionContextBuilder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The other beans here have no condition, so declaring another bean of the same type elsewhere
 * makes injection by type ambiguous.
 */
@Configuration
public class PortalConfig {

	@Bean
	public SessionContextBuilder sessionContextBuilder() {
		return new PortalSessionContextBuilder();
	}
	
	/**
	 * Backs off when the application already defines a ShopSplitConfigService bean, so this
	 * implementation is only a replaceable default.
	 */
	@ConditionalOnMissingBean
	@Bean
	public ShopSplitConfigService shopSplitConfigService() {
		return new RocShopSplitConfigServiceImpl();
	}
	
	@Bean
	public PermissionResourceService permissionResourceService() {
		return new DefaultPermissionResourceServiceImpl();
	}

	@Bean
	public EntityInitializer entityInitializer() {
		return new ShopSplitEntityInitializer();
	}
}
