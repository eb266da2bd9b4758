// Stand-in for LiteOrm's WhereBuilder: a WHERE clause whose values are kept apart as SQL parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public WhereBuilder() {
    }

    public WhereBuilder(String where, Object[] whereArgs) {
        append(where, whereArgs);
    }

    public WhereBuilder and() {
        where.append(" AND ");
        return this;
    }

    public WhereBuilder noEquals(String column, Object value) {
        return append(column + " != ?", new Object[]{value});
    }

    public WhereBuilder andEquals(String column, Object value) {
        return and().append(column + " = ?", new Object[]{value});
    }

    public WhereBuilder in(String column, Object[] values) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) marks.append(i == 0 ? "?" : ",?");
        return append(column + " IN (" + marks + ")", values);
    }

    /** Appends a clause (in brackets) and its values. */
    WhereBuilder append(String clause, Object[] values) {
        where.append('(').append(clause).append(')');
        if (values != null) for (Object v : values) args.add(toArg(v));
        return this;
    }

    boolean isEmpty() {
        return where.length() == 0;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /** A value as the entity columns hold it: booleans "true"/"false", dates in ms, enums by name. */
    public static String toArg(Object v) {
        if (v instanceof Date) return String.valueOf(((Date) v).getTime());
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return v == null ? null : v.toString();
    }
}
