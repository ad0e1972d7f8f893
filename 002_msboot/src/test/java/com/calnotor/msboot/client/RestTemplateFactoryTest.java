/*
 * Checks that RestTemplateFactoryImpl caches one RestTemplate per TimeOut and runs each customizer
 * once per template built. It also checks that the read timeout comes from the TimeOut and that
 * the string converter defaults to UTF-8.
 */
package com.calnotor.msboot.client;

import com.calnotor.msboot.client.enums.TimeOut;
import com.calnotor.msboot.client.impl.RestTemplateFactoryImpl;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

class RestTemplateFactoryTest {

    @Test
    void oneCachedCustomizedUtf8TemplatePerTimeout() {
        AtomicInteger customized = new AtomicInteger();
        // The customizer only counts its calls, so the count equals the number of templates built.
        RestTemplateFactory factory = new RestTemplateFactoryImpl(List.of(template -> customized.incrementAndGet()));

        RestTemplate fiveSeconds = factory.get(TimeOut.SEC_5);
        assertThat(factory.get(TimeOut.SEC_5)).isSameAs(fiveSeconds);
        assertThat(factory.get(TimeOut.SEC_10)).isNotSameAs(fiveSeconds);
        // The no-argument get is expected to return the SEC_15 template. SEC_5, SEC_10 and SEC_15
        // make three templates in all, and so three customizer runs.
        assertThat(factory.get()).isSameAs(factory.get(TimeOut.SEC_15));
        assertThat(customized).hasValue(3);

        // SEC_5 is expected to give a 5000 ms read timeout, which is read reflectively from the
        // request factory.
        assertThat(ReflectionTestUtils.getField(fiveSeconds.getRequestFactory(), "readTimeout")).isEqualTo(5000);
        // Position 1 of the converter list is expected to hold the StringHttpMessageConverter.
        StringHttpMessageConverter strings = (StringHttpMessageConverter) fiveSeconds.getMessageConverters().get(1);
        assertThat(strings.getDefaultCharset()).isEqualTo(StandardCharsets.UTF_8);
    }
}
