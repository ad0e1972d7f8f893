/*
 * Spring Boot tests that check the mycat db_type hint put in front of each SQL statement, and how
 * the switch context passes to a new thread. Tables listed as master or slave in the properties
 * choose the hint, and a @DbSwitcher method sets one for the calls made inside it. The assertions
 * read the rewritten SQL from the MyBatis debug log that OutputCaptureExtension captures, so the
 * mapper log level must stay at debug.
 */
package com.calnotor.msboot.data;

import com.calnotor.msboot.data.annotation.DbSwitcher;
import com.calnotor.msboot.data.dbswitcher.context.DbSwitcherContext;
import com.calnotor.msboot.data.dbswitcher.context.DbSwitcherContextHolder;
import com.calnotor.msboot.data.demo.DemoApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The SQL that reaches the database is read from MyBatis' statement log.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = {DemoApp.class, DbSwitcherTest.ShopReader.class, DbSwitcherTest.ItemCounter.class}, properties = {
        "spring.aop.proxy-target-class=false",
        "msboot.data.dbswitcher.enable=true",
        "msboot.data.dbswitcher.master-tables=demo_shop",
        "msboot.data.dbswitcher.slave-tables=Demo_Item",
        "logging.level.com.calnotor.msboot.data.mapper=debug"})
class DbSwitcherTest {

    // With proxy-target-class=false Spring uses JDK proxies for beans that have an interface, so
    // ItemCounter is injected into ShopReader as this type and not as its class.
    interface Counter {
        void count();
    }

    /** Reached through its interface, so the advice sees the interface method. */
    static class ItemCounter implements Counter {
        @Autowired
        DataAccess dataAccess;

        @DbSwitcher(dbType = "slave")
        public void count() {
            // demo_item is already a slave table, so this statement gets the slave hint on either
            // ground.
            dataAccess.selectSqlMapList("select count(*) from demo_item");
        }
    }

    static class ShopReader {
        @Autowired
        DataAccess dataAccess;

        @Autowired
        Counter counter;

        /**
         * ShopReader has no interface, so Spring has to proxy its class. The slave switch set here
         * covers both the nested count() call and the select that follows it.
         */
        @DbSwitcher(dbType = "slave")
        void read() {
            counter.count();
            // demo_shop is a master table, yet the expected hint is slave: the switch set around
            // read() outranks the table list, and it must still hold after the nested count()
            // returns.
            dataAccess.selectSqlMapList("select shopid from demo_shop where shopid = 'own'");
        }
    }

    @Autowired
    DataAccess dataAccess;

    @Autowired
    ShopReader shopReader;

    @Test
    void selectsCarryTheMycatHintOfTheirTables(CapturedOutput output) {
        dataAccess.selectSqlMapList("select name from demo_item where name = 'slave'");
        // The property lists the table as Demo_Item but the query says demo_item, so table names
        // are matched without regard to case. The logged SQL comes back re-printed with upper-case
        // keywords.
        assertThat(output).contains("/*#mycat:db_type=slave*/SELECT name FROM demo_item WHERE name = 'slave'");

        dataAccess.selectSqlMapList("select i.name from demo_item i join demo_shop s on i.shopid = s.shopid where i.name = 'both'");
        // The join touches a slave table and a master table, and the master hint wins.
        assertThat(output).contains("/*#mycat:db_type=master*/SELECT i.name FROM demo_item i JOIN demo_shop s");

        // a nested call that finds no switch of its own leaves the outer one in place
        shopReader.read();
        assertThat(output).contains("/*#mycat:db_type=slave*/SELECT shopid FROM demo_shop WHERE shopid = 'own'");
    }

    @Test
    void aWorkerThreadStartsFromItsParentsSwitchAndKeepsItsOwn() throws InterruptedException {
        DbSwitcherContext slave = new DbSwitcherContext();
        slave.setDbType("slave");
        // The slave context is put on the test thread before the worker is created, so it is there
        // to be handed on.
        DbSwitcherContextHolder.put(slave);
        List<String> seen = new ArrayList<>();
        Thread worker = new Thread(() -> {
            // The worker reads its parent's context, so the holder passes the value to a child
            // thread.
            seen.add(DbSwitcherContextHolder.get().getDbType());
            DbSwitcherContext master = new DbSwitcherContext();
            master.setDbType("master");
            // This put replaces only the worker's own context.
            DbSwitcherContextHolder.put(master);
        });
        worker.start();
        // join() waits for the worker, so its entry in seen is written before the assertions read
        // it.
        worker.join();
        assertThat(seen).containsExactly("slave");
        // The parent still holds the very same object, untouched by the worker's put.
        assertThat(DbSwitcherContextHolder.get()).isSameAs(slave);
        // Clears the context so later tests on this thread start without a switch.
        DbSwitcherContextHolder.remove();
    }
}
