/*
 * Rewrites SELECT statements by prefixing a Mycat db_type hint comment; every other statement kind
 * is returned with its SQL unchanged. A context on the DbSwitcherContextHolder stack, pushed by
 * the aspect, decides first. Otherwise the table names taken from the query are matched against
 * the configured master set and then the slave set. The sets come in through setters and must hold
 * lower-case, trimmed names, because extracted names are normalised that way before lookup.
 */
package com.calnotor.msboot.data.dbswitcher.parser;

import com.baomidou.mybatisplus.plugins.parser.AbstractJsqlParser;
import com.baomidou.mybatisplus.plugins.parser.SqlInfo;
import com.calnotor.msboot.data.dbswitcher.context.DbSwitcherContextHolder;

import java.util.HashSet;
import java.util.Set;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class MycatSqlParser extends AbstractJsqlParser {

    private static final Logger log = LoggerFactory.getLogger(MycatSqlParser.class);

    /**
     * Table names whose reads get the master hint; when null or empty, that check is skipped.
     */
    private Set<String> masterTableSet;

    /**
     * Checked only when no master table matched.
     */
    private Set<String> slaveTableSet;

    @Override
    public void processInsert(Insert insert) {
        // ignore
    }

    @Override
    public void processDelete(Delete delete) {
        // ignore
    }

    @Override
    public void processUpdate(Update update) {
        // ignore
    }

    @Override
    public void processSelectBody(SelectBody selectBody) {
        // ignore
    }

    @Override
    public SqlInfo processParser(Statement statement) {
        String sql = statement.toString();
        String targetSql = sql;

        // A context on the stack overrides table matching even when its dbType is neither master
        // nor slave; in that case the SQL is left as it is.
        if (statement instanceof Select && DbSwitcherContextHolder.get() != null) {
            // 编程方式动态切换数据库优先级最高
            targetSql = buildMycatSwitchSql(DbSwitcherContextHolder.get().getDbType(), sql);
        } else if ((statement instanceof Select) && (!CollectionUtils.isEmpty(masterTableSet) || !CollectionUtils.isEmpty(slaveTableSet))) {
            // master表优先级高于slave表
            Set<String> tables = getTablesFromSql(statement);
            // Example: a query on tables {orders, users}, with master {users} and slave {orders},
            // gets the master hint, because the master set is tested first.
            if (!CollectionUtils.isEmpty(masterTableSet) && hasSet(tables, masterTableSet)) {
                targetSql = buildMycatSwitchSql("master", sql);
            } else if (!CollectionUtils.isEmpty(slaveTableSet) && hasSet(tables, slaveTableSet)) {
                targetSql = buildMycatSwitchSql("slave", sql);
            }
        }

        // This case-insensitive comparison only decides whether to log; any added hint prefix
        // makes the two strings differ.
        if (!sql.equalsIgnoreCase(targetSql)) {
            log.debug(">> mycatSqlParser: {}", targetSql);
        }
        return SqlInfo.newInstance().setSql(targetSql);
    }

    private String buildMycatSwitchSql(String dbtype, String sql) {
        // The dbtype match ignores case, so MASTER works too; any other value returns the SQL
        // without a hint.
        if (dbtype.equalsIgnoreCase("master")) {
            return "/*#mycat:db_type=master*/" + sql;
        } else if (dbtype.equalsIgnoreCase("slave")) {
            return "/*#mycat:db_type=slave*/" + sql;
        }
        return sql;
    }

    private Set<String> getTablesFromSql(Statement statement) {
        // Names are lower-cased and trimmed to match the configured sets; on a parse failure the
        // error is logged and whatever was collected so far is returned, usually nothing, so no
        // table-based hint is added.
        Set<String> tables = new HashSet<>();
        try {
            Select selectStatement = (Select) statement;
            TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
            for (String tableName : tablesNamesFinder.getTableList(selectStatement)) {
                if (StringUtils.hasText(tableName)) {
                    tables.add(tableName.toLowerCase().trim());
                }
            }
        } catch (Exception e) {
            log.error(">> 获取表错误");
            log.error(e.getMessage(), e);
        }
        return tables;
    }

    private boolean hasSet(Set<String> set1, Set<String> set2) {
        // Returns true at the first element of set1 found in set2; a null or empty set on either
        // side means no match.
        if (CollectionUtils.isEmpty(set1) || CollectionUtils.isEmpty(set2)) {
            return false;
        }

        for (String str : set1) {
            if (set2.contains(str)) {
                return true;
            }
        }

        return false;
    }

    public Set<String> getMasterTableSet() {
        return masterTableSet;
    }

    public void setMasterTableSet(final Set<String> masterTableSet) {
        this.masterTableSet = masterTableSet;
    }

    public Set<String> getSlaveTableSet() {
        return slaveTableSet;
    }

    public void setSlaveTableSet(final Set<String> slaveTableSet) {
        this.slaveTableSet = slaveTableSet;
    }

}
