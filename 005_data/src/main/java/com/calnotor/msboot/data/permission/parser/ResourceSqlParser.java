/*
 * Rewrites parsed statements so that each table with a permission definition is filtered by the
 * codes PermissionResourceService returns for its controlled columns. Selects are walked
 * recursively: set operations branch by branch, subqueries in select items, WHERE, HAVING and join
 * ON through subSelectVisitor, and FROM subqueries through processFromItem. A table's conditions
 * go into the WHERE, except for the right side of a left join, where they go into its ON. Updates
 * and deletes use only columns flagged for update or delete, and inserts are left as they are.
 */
package com.calnotor.msboot.data.permission.parser;

import com.baomidou.mybatisplus.plugins.parser.AbstractJsqlParser;
import com.calnotor.msboot.data.permission.PermissionDefineService;
import com.calnotor.msboot.data.permission.PermissionResourceService;
import com.calnotor.msboot.data.permission.beans.PermissionColumnDefine;
import com.calnotor.msboot.data.permission.beans.PermissionTableDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.update.Update;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 数据权限过滤: 为受控表追加 "栏位 IN (会话中该资源类型的编码)" 条件
 */
public class ResourceSqlParser extends AbstractJsqlParser {

    /**
     * Both services are field-injected and buildWhere calls them, so the parser has to be a Spring
     * bean or have them set before use.
     */
    @Autowired
    PermissionDefineService permissionDefineService;

    @Autowired
    PermissionResourceService permissionResourceService;

    // where/exists/select 栏位/on/having 中的子查询, 同外层一样过滤
    private final ExpressionVisitorAdapter subSelectVisitor = new ExpressionVisitorAdapter() {
        // Any subquery the adapter reaches is filtered by the same rules as a top-level select,
        // including ones nested inside AND or OR operands.
        @Override
        public void visit(SubSelect subSelect) {
            processSelectBody(subSelect.getSelectBody());
        }
    };

    @Override
    public void processInsert(Insert insert) {
        // ignore
    }

    @Override
    public void processDelete(Delete delete) {
        // Subqueries in the WHERE are filtered first, then the deleted table's flagged conditions
        // are ANDed on.
        processSubSelects(delete.getWhere());
        delete.setWhere(buildWhere(delete.getWhere(), delete.getTable(), true));
    }

    @Override
    public void processUpdate(Update update) {
        Expression where = update.getWhere();
        processSubSelects(where);
        // Every updated table extends the same chain, so an update over t1 and t2 ends with the
        // original WHERE AND t1's filters AND t2's filters.
        for (Table table : update.getTables()) {
            where = buildWhere(where, table, true);
        }
        update.setWhere(where);
    }

    @Override
    public void processSelectBody(SelectBody selectBody) {
        if (selectBody instanceof SetOperationList) {
            ((SetOperationList) selectBody).getSelects().forEach(this::processSelectBody);
        } else if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            plainSelect.getSelectItems().forEach(item -> item.accept(subSelectVisitor));
            processSubSelects(plainSelect.getWhere());
            processSubSelects(plainSelect.getHaving());
            Expression where = processFromItem(plainSelect.getWhere(), plainSelect.getFromItem());
            if (!CollectionUtils.isEmpty(plainSelect.getJoins())) {
                for (Join join : plainSelect.getJoins()) {
                    processSubSelects(join.getOnExpression());
                    if (join.isLeft()) {
                        // left join 的条件放在 on 中, 否则会变成 inner join
                        join.setOnExpression(processFromItem(join.getOnExpression(), join.getRightItem()));
                    } else {
                        where = processFromItem(where, join.getRightItem());
                    }
                }
            }
            plainSelect.setWhere(where);
        }
    }

    /**
     * A plain table gets its conditions added to where; a FROM subquery is filtered inside its own
     * body instead, so where comes back unchanged, as it does for any other kind of from item.
     */
    private Expression processFromItem(Expression where, FromItem fromItem) {
        if (fromItem instanceof Table) {
            return buildWhere(where, (Table) fromItem, false);
        }
        if (fromItem instanceof SubSelect) {
            processSelectBody(((SubSelect) fromItem).getSelectBody());
        }
        return where;
    }

    private void processSubSelects(Expression expression) {
        if (expression != null) {
            expression.accept(subSelectVisitor);
        }
    }

    /**
     * 按表的权限定义追加条件, update/delete 只处理 filterUpdateOrDelete 的栏位
     */
    private Expression buildWhere(Expression where, Table table, boolean updateOrDelete) {
        // Backquotes are stripped so `demo_item` finds the definition for demo_item; the lookup
        // always uses the table name, not the alias.
        PermissionTableDefine tableDefine = permissionDefineService.getTableDefine(table.getName().replace("`", ""));
        if (tableDefine == null || CollectionUtils.isEmpty(tableDefine.getPermissionColumnDefineList())) {
            return where;
        }
        // Conditions are qualified by the alias when there is one: from demo_item t gives
        // t.shopid.
        String tableName = table.getAlias() != null ? table.getAlias().getName() : table.getName();
        for (PermissionColumnDefine columnDefine : tableDefine.getPermissionColumnDefineList()) {
            // For update and delete only columns whose flag is Boolean.TRUE count; null is treated
            // as false.
            if (updateOrDelete && !Boolean.TRUE.equals(columnDefine.getFilterUpdateOrDelete())) {
                continue;
            }
            // Each column adds at most one condition, ANDed onto where; an OR where is wrapped
            // first, so a = 1 OR b = 2 becomes (a = 1 OR b = 2) AND t.shopid IN (...) and the OR
            // cannot bypass the filter.
            Expression condition;
            Set<String> codes = permissionResourceService.getResourceCodeSet(columnDefine.getResourcetype());
            if (!CollectionUtils.isEmpty(codes)) {
                List<Expression> values = new ArrayList<>();
                for (String code : codes) {
                    StringValue value = new StringValue("");
                    // Backslashes and single quotes are doubled before the value is written
                    // between quotes, so the code a'b is emitted as 'a''b'.
                    value.setValue(code.replace("\\", "\\\\").replace("'", "''"));
                    values.add(value);
                }
                // With alias t, column shopid and codes s1 and s2 this yields t.shopid IN ('s1',
                // 's2'), in the set's iteration order.
                condition = new InExpression(new Column(new Table(tableName), columnDefine.getColumn()), new ExpressionList(values));
            } else if ("require".equalsIgnoreCase(columnDefine.getRequiretype())) {
                // 必须授权而无编码时, 不返回任何数据
                EqualsTo none = new EqualsTo();
                // 1 = 0 is never true, so a required column with no codes makes the statement
                // match no rows.
                none.setLeftExpression(new LongValue(1));
                none.setRightExpression(new LongValue(0));
                condition = none;
            } else {
                continue;
            }
            where = where == null ? condition : new AndExpression(where instanceof OrExpression ? new Parenthesis(where) : where, condition);
        }
        return where;
    }
}
