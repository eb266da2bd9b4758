// Stand-in for LiteOrm's DataBase on Android's SQLite: each entity class gets its table (from @Table or the class
// name, a column per non-static, non-@Ignore field, the @PrimaryKey column), gains columns for new fields, and is
// saved, updated, deleted and queried with values always passed as SQL parameters.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.impl.SQLiteHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataBase {
    private final SQLiteHelper helper;
    private final Set<String> checkedTables = new HashSet<String>();

    public DataBase(DataBaseConfig config) {
        helper = new SQLiteHelper(config);
    }

    /** How one entity class maps to its table. */
    private static final class Entity {
        String table;
        Field key;
        boolean autoKey;
        final Map<String, Field> fields = new LinkedHashMap<String, Field>();
    }

    private static final Map<Class<?>, Entity> entities = new java.util.HashMap<Class<?>, Entity>();

    private static synchronized Entity entity(Class<?> c) {
        Entity e = entities.get(c);
        if (e != null) return e;
        e = new Entity();
        Table t = c.getAnnotation(Table.class);
        e.table = t != null ? t.value() : c.getSimpleName();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)
                        || e.fields.containsKey(f.getName())) continue;
                f.setAccessible(true);
                // The column is always named after the field here; LiteOrm's @Column annotation,
                // which sets another column name, is not read.
                e.fields.put(f.getName(), f);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && e.key == null) {
                    e.key = f;
                    e.autoKey = pk.value() == PrimaryKey.AssignType.AUTO_INCREMENT;
                }
            }
        }
        if (e.key == null) throw new IllegalArgumentException(c.getName() + " has no @PrimaryKey field");
        entities.put(c, e);
        return e;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == boolean.class || t == Boolean.class || t == char.class || t == Character.class || t.isEnum())
            return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || Date.class.isAssignableFrom(t)) return "INTEGER";
        return "BLOB";
    }

    /** The open database with the entity's table made, or widened by the columns of fields added since. */
    private SQLiteDatabase open(Entity e) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (checkedTables.contains(e.table)) return db;
        Set<String> have = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + e.table + "\")", null);
        try {
            while (c.moveToNext()) have.add(c.getString(c.getColumnIndex("name")));
        } finally {
            c.close();
        }
        if (have.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(e.table).append("\" (");
            for (Field f : e.fields.values()) {
                sql.append(have.isEmpty() ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == e.key) sql.append(e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                have.add(f.getName());
            }
            db.execSQL(sql.append(')').toString());
        } else {
            for (Field f : e.fields.values())
                if (!have.contains(f.getName()))
                    db.execSQL("ALTER TABLE \"" + e.table + "\" ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
        }
        checkedTables.add(e.table);
        return db;
    }

    // ---------------------------------------------------------------- values in and out

    private static ContentValues values(Entity e, Object o, boolean withKey) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : e.fields.values()) {
                if (f == e.key && !withKey) continue;
                Object v = f.get(o);
                String k = f.getName();
                if (v == null) cv.putNull(k);
                else if (v instanceof String || v instanceof Boolean || v instanceof Character || v instanceof Enum)
                    cv.put(k, WhereBuilder.toArg(v));
                else if (v instanceof Date) cv.put(k, ((Date) v).getTime());
                else if (v instanceof Double || v instanceof Float) cv.put(k, ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(k, ((Number) v).longValue());
                else if (v instanceof byte[]) cv.put(k, (byte[]) v);
                else if (v instanceof Serializable) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(v);
                    out.close();
                    cv.put(k, bytes.toByteArray());
                } else cv.putNull(k);
            }
        } catch (Exception ex) {
            throw new RuntimeException("cannot store " + o.getClass().getName(), ex);
        }
        return cv;
    }

    /** Dates are kept as ms, so a Date column reads back by its number. */
    private static Object read(Cursor c, int i, Class<?> t) throws Exception {
        if (c.isNull(i)) return null;
        if (t == String.class) return c.getString(i);
        if (t == boolean.class || t == Boolean.class) return "true".equalsIgnoreCase(c.getString(i)) || "1".equals(c.getString(i));
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).isEmpty() ? null : c.getString(i).charAt(0);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t.isEnum()) return Enum.valueOf(t.asSubclass(Enum.class), c.getString(i));
        if (t == byte[].class) return c.getBlob(i);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(i)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static <T> ArrayList<T> rows(Cursor c, Class<T> clazz, Entity e) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            Constructor<T> make = clazz.getDeclaredConstructor();
            make.setAccessible(true);
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                T o = make.newInstance();
                for (int i = 0; i < names.length; i++) {
                    Field f = e.fields.get(names[i]);
                    Object v = f == null ? null : read(c, i, f.getType());
                    if (v != null) f.set(o, v);
                }
                list.add(o);
            }
        } catch (Exception ex) {
            throw new RuntimeException("cannot read " + clazz.getName(), ex);
        } finally {
            c.close();
        }
        return list;
    }

    private static String keyOf(Entity e, Object o) {
        try {
            return WhereBuilder.toArg(e.key.get(o));
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    // ---------------------------------------------------------------- the calls

    /** Inserts, or replaces the row with the same primary key; an unset AUTO_INCREMENT key is numbered and set. */
    public synchronized long save(Object o) {
        if (o == null) return -1;
        Entity e = entity(o.getClass());
        SQLiteDatabase db = open(e);
        String key = keyOf(e, o);
        boolean number = e.autoKey && (key == null || "0".equals(key));
        long id = db.insertWithOnConflict(e.table, null, values(e, o, !number), SQLiteDatabase.CONFLICT_REPLACE);
        if (number && id != -1) {
            try {
                Class<?> t = e.key.getType();
                e.key.set(o, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
        return id;
    }

    public synchronized int save(Collection<?> list) {
        int n = 0;
        if (list == null || list.isEmpty()) return n;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : list) if (save(o) != -1) n++;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    /** Writes every column of the row with the object's primary key. */
    public synchronized int update(Object o) {
        Entity e = entity(o.getClass());
        return open(e).update(e.table, values(e, o, false), "\"" + e.key.getName() + "\" = ?", new String[]{keyOf(e, o)});
    }

    public synchronized int delete(Object o) {
        if (o == null) return 0;
        Entity e = entity(o.getClass());
        return open(e).delete(e.table, "\"" + e.key.getName() + "\" = ?", new String[]{keyOf(e, o)});
    }

    public synchronized int delete(Collection<?> list) {
        int n = 0;
        if (list != null) for (Object o : list) n += delete(o);
        return n;
    }

    public synchronized int delete(Class<?> clazz, WhereBuilder where) {
        Entity e = entity(clazz);
        return open(e).delete(e.table, where.getWhere(), where.getArgs());
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Entity e = entity(qb.getQueryClass());
        return rows(open(e).rawQuery(qb.createStatement(e.table, false), qb.getWhereArgs()), qb.getQueryClass(), e);
    }

    public synchronized long queryCount(QueryBuilder<?> qb) {
        Entity e = entity(qb.getQueryClass());
        return DatabaseUtils.longForQuery(open(e), qb.createStatement(e.table, true), qb.getWhereArgs());
    }

    public synchronized <T> T queryById(String id, Class<T> clazz) {
        if (id == null) return null; // no row has a null key
        Entity e = entity(clazz);
        ArrayList<T> list = rows(open(e).rawQuery("SELECT * FROM \"" + e.table + "\" WHERE \"" + e.key.getName() + "\" = ?",
                new String[]{id}), clazz, e);
        return list.isEmpty() ? null : list.get(0);
    }
}
