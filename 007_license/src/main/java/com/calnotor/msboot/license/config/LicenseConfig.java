/*
 * Registers the local license service and the manager as beans. The manager's @Autowired field
 * receives the service bean, and its @PostConstruct then starts the check during context startup.
 */
package com.calnotor.msboot.license.config;

import com.calnotor.msboot.license.component.LicenseManager;
import com.calnotor.msboot.license.service.LicenseService;
import com.calnotor.msboot.license.service.impl.LocalLicenseServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * License 加载配置
 */
@Configuration
public class LicenseConfig {

    @Bean
    public LicenseService licenseService() {
        return new LocalLicenseServiceImpl();
    }

    @Bean
    public LicenseManager licenseManager() {
        return new LicenseManager();

    }

}
