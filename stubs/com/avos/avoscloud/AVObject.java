// Stands in for the AVOS Cloud SDK and server: an object of the store (see AVOSCloud for the storage).
// Values are kept decoded here and encoded as JSON in the store: pointers, dates, geo points and files
// as {"__type": "Pointer"|"Date"|"GeoPoint"|"File", ...}; save writes only the changed keys and increments.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
    static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<>();
    String className;
    String objectId;
    Date createdAt, updatedAt;
    final Map<String, Object> data = new HashMap<>();
    final Set<String> dirty = new HashSet<>();
    final Map<String, Number> increments = new HashMap<>();
    boolean fetchWhenSave;

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static void registerSubclass(Class<? extends AVObject> c) {
        subclasses.put(classNameOf(c), c);
    }

    static String classNameOf(Class<? extends AVObject> c) {
        AVClassName name = c.getAnnotation(AVClassName.class);
        return name != null ? name.value() : newInstance(c).className;
    }

    static AVObject newInstance(String className) {
        Class<? extends AVObject> c = subclasses.get(className);
        AVObject o;
        if (c != null) o = newInstance(c);
        else if ("_User".equals(className)) o = new AVUser();
        else if ("_Installation".equals(className)) o = new AVInstallation();
        else o = new AVObject(className);
        o.className = className;
        o.data.clear();
        o.dirty.clear();
        return o;
    }

    static <T extends AVObject> T newInstance(Class<T> c) {
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = newInstance(className);
        o.objectId = objectId;
        return o;
    }

    @SuppressWarnings("unchecked")
    public static <T extends AVObject> T createWithoutData(Class<T> c, String objectId) {
        T o = newInstance(c);
        o.data.clear();
        o.dirty.clear();
        o.objectId = objectId;
        return o;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> c) {
        return new AVQuery<>(classNameOf(c));
    }

    /** A copy of the object as an instance of the given subclass. */
    public static <T extends AVObject> T cast(AVObject o, Class<T> c) {
        if (o == null || c.isInstance(o)) return c.cast(o);
        T t = newInstance(c);
        t.copyFrom(o);
        return t;
    }

    void copyFrom(AVObject o) {
        className = o.className;
        objectId = o.objectId;
        createdAt = o.createdAt;
        updatedAt = o.updatedAt;
        data.clear();
        data.putAll(o.data);
        dirty.clear();
        dirty.addAll(o.dirty);
        increments.clear();
        increments.putAll(o.increments);
        fetchWhenSave = o.fetchWhenSave;
    }

    public String getClassName() { return className; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public Date getCreatedAt() { return createdAt; }
    public Date getUpdatedAt() { return updatedAt; }
    public boolean isFetchWhenSave() { return fetchWhenSave; }
    public void setFetchWhenSave(boolean fetchWhenSave) { this.fetchWhenSave = fetchWhenSave; }

    public void put(String key, Object value) {
        if (value instanceof Character) value = value.toString();
        if (value == null) data.remove(key); else data.put(key, value);
        dirty.add(key);
        increments.remove(key);
    }

    public void remove(String key) {
        put(key, null);
    }

    public boolean containsKey(String key) { return data.containsKey(key); }
    public Set<String> keySet() { return Collections.unmodifiableSet(data.keySet()); }

    public Object get(String key) {
        if ("objectId".equals(key)) return objectId;
        if ("createdAt".equals(key)) return createdAt;
        if ("updatedAt".equals(key)) return updatedAt;
        return data.get(key);
    }

    public String getString(String key) { Object v = get(key); return v instanceof String ? (String) v : null; }
    public int getInt(String key) { Object v = get(key); return v instanceof Number ? ((Number) v).intValue() : 0; }
    public long getLong(String key) { Object v = get(key); return v instanceof Number ? ((Number) v).longValue() : 0; }
    public double getDouble(String key) { Object v = get(key); return v instanceof Number ? ((Number) v).doubleValue() : 0; }
    public boolean getBoolean(String key) { Object v = get(key); return v instanceof Boolean && (Boolean) v; }
    public Date getDate(String key) { Object v = get(key); return v instanceof Date ? (Date) v : null; }
    public List getList(String key) { Object v = get(key); return v instanceof List ? (List) v : null; }
    public AVGeoPoint getAVGeoPoint(String key) { Object v = get(key); return v instanceof AVGeoPoint ? (AVGeoPoint) v : null; }
    public AVFile getAVFile(String key) { Object v = get(key); return v instanceof AVFile ? (AVFile) v : null; }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    public <T extends AVObject> T getAVObject(String key, Class<T> c) {
        AVObject o = getAVObject(key);
        if (o == null || c.isInstance(o)) return c.cast(o);
        T t = cast(o, c);
        data.put(key, t);
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        Object v = get(key);
        return v instanceof AVUser ? (T) v : null;
    }

    public <T extends AVUser> T getAVUser(String key, Class<T> c) {
        return getAVObject(key, c);
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        data.put(key, add(data.get(key), amount));
        if (!dirty.contains(key)) increments.put(key, add(increments.get(key), amount));
    }

    static Number add(Object a, Number b) {
        Number n = a instanceof Number ? (Number) a : 0;
        if (n instanceof Double || n instanceof Float || b instanceof Double || b instanceof Float)
            return n.doubleValue() + b.doubleValue();
        long sum = n.longValue() + b.longValue();
        return sum == (int) sum ? (Number) (int) sum : (Number) sum;
    }

    // ---- server calls ----
    public void save() throws AVException {
        // The row is written straight into the local table and persisted under the lock; no
        // request is made. An objectId that is set but has no row gives OBJECT_NOT_FOUND.
        synchronized (AVOSCloud.LOCK) {
            JSONObject row = AVOSCloud.row(className, objectId);
            if (row == null && objectId != null)
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            boolean created = row == null;
            try {
                Map<String, Object> encoded = new LinkedHashMap<>();
                for (String key : dirty) encoded.put(key, encode(data.get(key)));
                long now = AVOSCloud.now();
                if (row == null) {
                    objectId = AVOSCloud.newId();
                    createdAt = new Date(now);
                    row = new JSONObject().put("objectId", objectId).put("createdAt", now);
                }
                for (Map.Entry<String, Object> e : encoded.entrySet())
                    if (e.getValue() == JSONObject.NULL) row.remove(e.getKey()); else row.put(e.getKey(), e.getValue());
                for (Map.Entry<String, Number> e : increments.entrySet())
                    row.put(e.getKey(), add(row.opt(e.getKey()), e.getValue()));
                beforeSave(row);
                row.put("updatedAt", now);
                updatedAt = new Date(now);
                AVOSCloud.table(className).put(objectId, row);
                AVOSCloud.persist(className);
                if (fetchWhenSave)
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (!(data.get(key) instanceof AVObject) && !isSystemKey(key))
                            data.put(key, decode(row.get(key), Collections.<String>emptySet(), key));
                    }
            } catch (JSONException e) {
                throw new AVException(e);
            }
            dirty.clear();
            increments.clear();
            AVCloud.afterSave(className, objectId, created);
        }
    }

    /** Hook for subclasses that write more than the changed keys (AVUser's password). */
    void beforeSave(JSONObject row) throws JSONException {
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        AVOSCloud.inBackground(() -> { save(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public void delete() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            if (objectId != null && AVOSCloud.table(className).remove(objectId) != null)
                AVOSCloud.persist(className);
        }
    }

    public static void deleteAll(Collection<? extends AVObject> objects) throws AVException {
        for (AVObject o : objects) o.delete();
    }

    public void deleteInBackground() {
        deleteInBackground(null);
    }

    public void deleteInBackground(final DeleteCallback callback) {
        AVOSCloud.inBackground(() -> { delete(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public AVObject fetch() throws AVException {
        return fetch(null);
    }

    public AVObject fetch(String includeKeys) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            JSONObject row = AVOSCloud.row(className, objectId);
            if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            Set<String> include = new HashSet<>();
            if (includeKeys != null) for (String k : includeKeys.split(",")) AVQuery.addInclude(include, k.trim());
            fill(row, include, "");
            return this;
        }
    }

    public AVObject fetchIfNeeded() throws AVException {
        return createdAt == null && data.isEmpty() ? fetch() : this;
    }

    public void fetchInBackground(final GetCallback<AVObject> callback) {
        AVOSCloud.inBackground(() -> { fetch(); return null; }, callback == null ? null : (r, e) -> callback.done(this, e));
    }

    // ---- encoding between objects and store rows ----
    static boolean isSystemKey(String key) {
        return key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt") || key.equals("password");
    }

    void fill(JSONObject row, Set<String> include, String prefix) {
        try {
            objectId = row.getString("objectId");
            createdAt = new Date(row.getLong("createdAt"));
            updatedAt = new Date(row.getLong("updatedAt"));
            data.clear();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!isSystemKey(key)) data.put(key, decode(row.get(key), include, prefix + key));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        dirty.clear();
        increments.clear();
    }

    static AVObject fromRow(String className, JSONObject row, Set<String> include) {
        AVObject o = newInstance(className);
        o.fill(row, include, "");
        return o;
    }

    static Object encode(Object v) throws AVException, JSONException {
        if (v == null) return JSONObject.NULL;
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (o.objectId == null) o.save();
            return new JSONObject().put("__type", "Pointer").put("className", o.className).put("objectId", o.objectId);
        }
        // Dates are stored with epoch milliseconds under "iso", unlike the service's REST format,
        // which holds an ISO 8601 string there.
        if (v instanceof Date) return new JSONObject().put("__type", "Date").put("iso", ((Date) v).getTime());
        if (v instanceof AVGeoPoint)
            return new JSONObject().put("__type", "GeoPoint").put("latitude", ((AVGeoPoint) v).getLatitude())
                    .put("longitude", ((AVGeoPoint) v).getLongitude());
        if (v instanceof AVFile) {
            AVFile f = (AVFile) v;
            if (f.getUrl() == null) f.save();
            return new JSONObject().put("__type", "File").put("name", f.getName()).put("url", f.getUrl())
                    .put("objectId", f.getObjectId());
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) a.put(encode(e));
            return a;
        }
        if (v instanceof Object[]) return encode(java.util.Arrays.asList((Object[]) v));
        if (v instanceof Map) {
            JSONObject j = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return j;
        }
        if (v instanceof Character) return v.toString();
        return v;
    }

    static Object decode(Object j, Set<String> include, String path) throws JSONException {
        if (j == null || j == JSONObject.NULL) return null;
        if (j instanceof JSONArray) {
            JSONArray a = (JSONArray) j;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(decode(a.get(i), include, path));
            return list;
        }
        if (!(j instanceof JSONObject)) return j;
        JSONObject o = (JSONObject) j;
        String type = o.optString("__type");
        if (type.equals("Pointer")) {
            AVObject p = createWithoutData(o.getString("className"), o.getString("objectId"));
            JSONObject row = include.contains(path) ? AVOSCloud.row(p.className, p.objectId) : null;
            if (row != null) p.fill(row, include, path + ".");
            return p;
        }
        if (type.equals("Date")) return new Date(o.getLong("iso"));
        if (type.equals("GeoPoint")) return new AVGeoPoint(o.getDouble("latitude"), o.getDouble("longitude"));
        if (type.equals("File")) return new AVFile(o.getString("name"), o.optString("url", null), o.optString("objectId", null));
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, decode(o.get(key), include, path + "." + key));
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AVObject) || objectId == null) return false;
        AVObject other = (AVObject) o;
        return objectId.equals(other.objectId) && className.equals(other.className);
    }

    @Override
    public int hashCode() {
        return objectId == null ? System.identityHashCode(this) : objectId.hashCode();
    }

    @Override
    public String toString() {
        return className + "{objectId=" + objectId + "}";
    }
}
