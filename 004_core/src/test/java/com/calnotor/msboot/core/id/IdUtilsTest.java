/*
 * Checks that IdUtils.newId gives 5000 distinct values with each of two generator implementations
 * behind it. Each run starts a non-web Spring context, registers the chosen generator as the
 * singleton "idGenerater" before refresh, draws the IDs while that context is open, and closes it
 * when the try block ends.
 */
package com.calnotor.msboot.core.id;

import com.calnotor.msboot.core.id.impl.DefaultIdGenerater;
import com.calnotor.msboot.core.id.impl.IdWorkerGenerater;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;

class IdUtilsTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    @AfterEach
    void forgetCachedGenerater() {
        // Puts the static IdUtils.idGenerater back to null after every test, so no test starts
        // with the value the previous one left there.
        IdUtils.idGenerater = null;
    }

    private Set<Long> newIds(IdGenerater idGenerater) {
        // A HashSet drops duplicates, so a final size of 5000 means no ID repeated.
        Set<Long> ids = new HashSet<>();
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
                .web(WebApplicationType.NONE)
                .initializers(ctx -> ctx.getBeanFactory().registerSingleton("idGenerater", idGenerater))
                .run()) {
            for (int i = 0; i < 5000; i++) {
                ids.add(IdUtils.newId());
            }
        }
        return ids;
    }

    @Test
    void newIdThroughDefaultIdGeneraterIsUnique() {
        assertThat(newIds(new DefaultIdGenerater())).hasSize(5000);
    }

    @Test
    void newIdThroughIdWorkerGeneraterIsUnique() {
        assertThat(newIds(new IdWorkerGenerater())).hasSize(5000);
    }
}
