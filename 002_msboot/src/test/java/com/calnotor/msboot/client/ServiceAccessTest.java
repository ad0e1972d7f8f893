/*
 * Spring Boot test that runs DemoService in one JVM through three paths: LocalServiceAccessImpl,
 * ThreadServiceAccessImpl and the RemoteService interface DemoRemote. App declares the
 * ServiceAccess and DemoService beans. Because RemoteServiceScan names no packages, this test's
 * own package is scanned and DemoRemote can be autowired. Every call names its target as
 * "demoService.method", so calls resolve to the bean name given by the demoService factory method.
 */
package com.calnotor.msboot.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.msboot.base.exception.BaseException;
import com.calnotor.msboot.client.enums.TimeOut;
import com.calnotor.msboot.client.impl.LocalServiceAccessImpl;
import com.calnotor.msboot.client.impl.ThreadServiceAccessImpl;
import com.calnotor.msboot.core.utils.ExceptionUtils;
import com.calnotor.msboot.remote.annotation.RemoteService;
import com.calnotor.msboot.remote.annotation.RemoteServiceScan;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.RequestParam;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = ServiceAccessTest.App.class)
class ServiceAccessTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Goods {
        private String name;
        private int qty;
    }

    /**
     * Mirrors the whole response envelope, so the typed doRest overload can map both returncode
     * and data.
     */
    @Data
    public static class Answer {
        private String returncode;
        private Goods data;
    }

    /**
     * Plain class with no bean annotations; it is reachable only because App declares it as the
     * bean named demoService.
     */
    public static class DemoService {
        public List<Goods> list() {
            return List.of(new Goods("a", 1), new Goods("b", 2));
        }

        /**
         * No parameter carries RequestParam, so the whole request JSON is converted to Goods.
         */
        public Goods echo(Goods goods) {
            return goods;
        }

        /**
         * Both parameters carry RequestParam, so the invoker binds each one by name from the JSON
         * instead of passing in the whole object.
         */
        public Goods make(@RequestParam("name") String name, @RequestParam("qty") int qty) {
            return new Goods(name, qty);
        }

        public String label(@RequestParam("sku") String sku) {
            return "label of " + sku;
        }

        /**
         * Returns the name of the thread that runs the call, so a test can tell which thread that
         * was.
         */
        public String where() {
            return Thread.currentThread().getName();
        }

        /**
         * Raises BaseException("broken") to exercise the error path.
         */
        public void fail() {
            ExceptionUtils.raise("broken");
        }
    }

    /**
     * The service value matches the DemoService bean name, and the interface's method names match
     * that bean's methods.
     */
    @RemoteService(app = "local", service = "demoService")
    public interface DemoRemote {
        List<Goods> list();

        Goods echo(Goods goods);

        Goods make(@RequestParam("name") String name, @RequestParam("qty") int qty);

        /**
         * DemoService has no method of this name, so calling it is expected to end in
         * BaseException.
         */
        Goods makeWithoutNames(String name, int qty);

        String label(@RequestParam("sku") String sku);

        void fail();
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @RemoteServiceScan
    static class App {
        /**
         * The in-process implementation, so each doRest below reaches DemoService directly.
         */
        @Bean
        ServiceAccess serviceAccess() {
            return new LocalServiceAccessImpl();
        }

        @Bean
        DemoService demoService() {
            return new DemoService();
        }
    }

    @Autowired
    ServiceAccess serviceAccess;

    @Autowired
    DemoRemote demoRemote;

    @Test
    void doRestCallsTheNamedComponentInProcess() {
        JSONObject answer = JSON.parseObject(serviceAccess.doRest("local", "demoService.echo", "{\"name\":\"a\",\"qty\":1}"));
        assertThat(answer.getString("returncode")).isEqualTo("0");
        assertThat(answer.getJSONObject("data").getString("name")).isEqualTo("a");

        JSONObject params = new JSONObject();
        params.put("name", "b");
        // qty is passed as the string "2". The invoker's JSON round trip converts it to the int
        // parameter, giving Goods("b", 2).
        params.put("qty", "2");
        assertThat(serviceAccess.doRest("local", "demoService.make", params).getJSONObject("data").toJavaObject(Goods.class))
                .isEqualTo(new Goods("b", 2));

        // The Goods bean is turned into JSON and echoed back, and the whole envelope is then
        // mapped onto Answer.
        Answer typed = serviceAccess.doRest("local", "demoService.echo", new Goods("c", 3), Answer.class);
        assertThat(typed.getData()).isEqualTo(new Goods("c", 3));

        // Here the timeout changes nothing; the raw envelope string comes back, and its data holds
        // the two listed items.
        String timed = serviceAccess.doRest("local", "demoService.list", "{}", TimeOut.SEC_5);
        assertThat(JSON.parseObject(timed).getJSONArray("data")).hasSize(2);

        // The exception message becomes data, and returncode is anything but "0".
        JSONObject failed = serviceAccess.doRest("local", "demoService.fail", new JSONObject());
        assertThat(failed.getString("returncode")).isNotEqualTo("0");
        assertThat(failed.getString("data")).isEqualTo("broken");
    }

    @Test
    void threadServiceAccessCallsOnAnotherThread() {
        // The answer must name a thread other than the test thread.
        JSONObject answer = new ThreadServiceAccessImpl().doRest("local", "demoService.where", new JSONObject());
        assertThat(answer.getString("returncode")).isEqualTo("0");
        assertThat(answer.getString("data")).isNotEqualTo(Thread.currentThread().getName());
    }

    @Test
    void remoteServiceProxiesCallTheTargetAndTypeTheAnswer() {
        // Each answer is expected in the declared return type, including List<Goods>.
        assertThat(demoRemote.list()).containsExactly(new Goods("a", 1), new Goods("b", 2));
        assertThat(demoRemote.echo(new Goods("e", 5))).isEqualTo(new Goods("e", 5));
        assertThat(demoRemote.make("m", 7)).isEqualTo(new Goods("m", 7));
        assertThat(demoRemote.label("A1")).isEqualTo("label of A1");
        assertThatThrownBy(() -> demoRemote.makeWithoutNames("m", 7)).isInstanceOf(BaseException.class);
        // The component's own message is expected to survive the remote path, arriving as
        // BaseException "broken".
        assertThatThrownBy(() -> demoRemote.fail()).isInstanceOf(BaseException.class).hasMessage("broken");
    }
}
