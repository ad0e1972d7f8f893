/*
 * Registers a bean definition for every interface annotated with RemoteService that is found under
 * the packages named on RemoteServiceScan. Spring calls registerBeanDefinitions with the metadata
 * of the class that carries RemoteServiceScan, before any beans are created. Each definition
 * builds a RemoteServiceFactoryBean from the interface's class name, so the interface can then be
 * injected like any other bean.
 */
package com.calnotor.msboot.remote.config;

import com.calnotor.msboot.remote.annotation.RemoteService;
import com.calnotor.msboot.remote.annotation.RemoteServiceScan;
import com.calnotor.msboot.remote.service.RemoteServiceFactoryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * 扫描 @RemoteService 接口, 注册为 RemoteServiceFactoryBean
 */
public class RemoteServiceRegistrar implements ImportBeanDefinitionRegistrar {

    private static final Logger log = LoggerFactory.getLogger(RemoteServiceRegistrar.class);

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        // Reads RemoteServiceScan's attributes from the annotated class; the packages in value and
        // in basePackages are merged into one list.
        AnnotationAttributes attributes = AnnotationAttributes.fromMap(metadata.getAnnotationAttributes(RemoteServiceScan.class.getName()));
        List<String> packages = new ArrayList<>(Arrays.asList(attributes.getStringArray("value")));
        packages.addAll(Arrays.asList(attributes.getStringArray("basePackages")));
        // When neither attribute is set, the package of the annotated class is scanned. For
        // example, the test's nested App class yields com.calnotor.msboot.client.
        if (packages.isEmpty()) {
            packages.add(ClassUtils.getPackageName(metadata.getClassName()));
        }

        // The default candidate check rejects interfaces, so it is overridden to accept interfaces
        // only. Passing false turns off the default stereotype filters, which leaves the
        // RemoteService filter as the sole include rule.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(RemoteService.class));
        // If listed packages overlap, the same interface is found more than once, and each find
        // registers it again under the same name.
        for (String basePackage : packages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                String className = candidate.getBeanClassName();
                log.info(">> register remote service {}", className);
                // The bean name is the fully qualified interface name, and the only constructor
                // argument is that same name as a String.
                registry.registerBeanDefinition(className, BeanDefinitionBuilder.genericBeanDefinition(RemoteServiceFactoryBean.class)
                        .addConstructorArgValue(className).getBeanDefinition());
            }
        }
    }
}
