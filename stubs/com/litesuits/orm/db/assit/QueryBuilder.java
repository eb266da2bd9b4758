// Stand-in for LiteOrm's QueryBuilder (raw and generic form): columns, distinct, where, order and limit of a query.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String[] columns;
    private boolean distinct;
    private WhereBuilder where = new WhereBuilder();
    private String order;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> appendColumns(String[] more) {
        if (columns == null) return columns(more);
        String[] all = new String[columns.length + more.length];
        System.arraycopy(columns, 0, all, 0, columns.length);
        System.arraycopy(more, 0, all, columns.length, more.length);
        return columns(all);
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public QueryBuilder<T> where(String where, Object[] whereArgs) {
        this.where = new WhereBuilder(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        this.where = builder;
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object[] whereArgs) {
        andIfNeeded().append(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereIn(String column, Object[] values) {
        andIfNeeded().in(column, values);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        andIfNeeded().append(column + " = ?", new Object[]{value});
        return this;
    }

    public QueryBuilder<T> whereNoEquals(String column, Object value) {
        andIfNeeded().noEquals(column, value);
        return this;
    }

    private WhereBuilder andIfNeeded() {
        return where.isEmpty() ? where : where.and();
    }

    public QueryBuilder<T> orderBy(String order) {
        this.order = order;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return orderBy(order == null ? column + " ASC" : order + ", " + column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return orderBy(order == null ? column + " DESC" : order + ", " + column + " DESC");
    }

    /** As SQLite reads it: "count" or "offset , count". */
    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    /** The SELECT statement on the given table; count asks for the number of rows only. */
    public String createStatement(String table, boolean count) {
        // In this stub the caller passes the table name and gets plain SQL text with a count flag,
        // while LiteOrm's own createStatement takes no arguments, finds the table from the entity
        // class and returns an SQLStatement, with counting done by a separate method.
        StringBuilder sql = new StringBuilder("SELECT ");
        if (count) sql.append("COUNT(*)");
        else {
            if (distinct) sql.append("DISTINCT ");
            if (columns == null || columns.length == 0) sql.append('*');
            else for (int i = 0; i < columns.length; i++) sql.append(i == 0 ? "" : ", ").append(columns[i]);
        }
        sql.append(" FROM \"").append(table).append('"');
        if (!where.isEmpty()) sql.append(" WHERE ").append(where.getWhere());
        if (!count && order != null) sql.append(" ORDER BY ").append(order);
        if (!count && limit != null) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    public String[] getWhereArgs() {
        return where.getArgs();
    }
}
