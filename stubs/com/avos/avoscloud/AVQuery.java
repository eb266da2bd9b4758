// Stands in for the AVOS Cloud SDK and server: a query evaluated on the rows of the stand-in store (AVOSCloud).
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Runs in memory. Each where method adds a predicate on the raw row JSON, and norm turns pointers
 * into ids and numbers and dates into doubles before values are compared. find filters, sorts,
 * skips and limits the rows of the local table, then turns them into objects.
 */
public class AVQuery<T extends AVObject> {
    public enum CachePolicy { CACHE_ELSE_NETWORK, CACHE_ONLY, CACHE_THEN_NETWORK, IGNORE_CACHE, NETWORK_ELSE_CACHE, NETWORK_ONLY }

    private final String className;
    private final List<Predicate<JSONObject>> conditions = new ArrayList<>();
    private final List<String> orders = new ArrayList<>(); // "key" ascending, "-key" descending
    private final Set<String> include = new HashSet<>();
    private String nearKey;
    private AVGeoPoint nearPoint;
    private int skip, limit = -1;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> c) {
        return AVObject.getQuery(c);
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        final List<AVQuery<T>> parts = new ArrayList<>(queries);
        q.conditions.add(row -> {
            for (AVQuery<T> part : parts) if (part.matches(row)) return true;
            return false;
        });
        return q;
    }

    public String getClassName() { return className; }

    // ---- conditions ----
    static Object norm(Object v) {
        if (v instanceof AVObject) return ((AVObject) v).getObjectId();
        if (v instanceof java.util.Date) return (double) ((java.util.Date) v).getTime();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Character) return v.toString();
        if (v instanceof AVFile) return ((AVFile) v).getUrl();
        if (v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            switch (j.optString("__type")) {
                case "Pointer": return j.optString("objectId");
                case "Date": return (double) j.optLong("iso");
                case "File": return j.optString("url");
            }
        }
        return v;
    }

    /** The normalized values of a field: the elements for an array, else the value itself. */
    static List<Object> values(JSONObject row, String key) {
        Object v = row.opt(key);
        List<Object> out = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) out.add(norm(((JSONArray) v).opt(i)));
        } else {
            out.add(norm(v));
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    private AVQuery<T> where(Predicate<JSONObject> p) {
        conditions.add(p);
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        final Object n = norm(value);
        return where(row -> values(row, key).contains(n));
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        final Object n = norm(value);
        return where(row -> !values(row, key).contains(n));
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        final Set<Object> set = new HashSet<>();
        for (Object v : values) set.add(norm(v));
        return where(row -> !Collections.disjoint(values(row, key), set));
    }

    public AVQuery<T> whereNotContainedIn(String key, Collection<?> values) {
        final Set<Object> set = new HashSet<>();
        for (Object v : values) set.add(norm(v));
        return where(row -> Collections.disjoint(values(row, key), set));
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return where(row -> values(row, key).stream().anyMatch(v -> v instanceof String && ((String) v).contains(substring)));
    }

    public AVQuery<T> whereStartsWith(String key, String prefix) {
        return where(row -> row.opt(key) instanceof String && ((String) row.opt(key)).startsWith(prefix));
    }

    private AVQuery<T> whereCompare(String key, Object value, Predicate<Integer> test) {
        final Object n = norm(value);
        return where(row -> {
            Object v = norm(row.opt(key));
            return v != null && test.test(compare(v, n));
        });
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) { return whereCompare(key, value, c -> c > 0); }
    public AVQuery<T> whereGreaterThanOrEqualTo(String key, Object value) { return whereCompare(key, value, c -> c >= 0); }
    public AVQuery<T> whereLessThan(String key, Object value) { return whereCompare(key, value, c -> c < 0); }
    public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) { return whereCompare(key, value, c -> c <= 0); }

    public AVQuery<T> whereExists(String key) { return where(row -> norm(row.opt(key)) != null); }
    public AVQuery<T> whereDoesNotExist(String key) { return where(row -> norm(row.opt(key)) == null); }

    static AVGeoPoint point(JSONObject row, String key) {
        JSONObject j = row.optJSONObject(key);
        return j == null || !"GeoPoint".equals(j.optString("__type")) ? null
                : new AVGeoPoint(j.optDouble("latitude"), j.optDouble("longitude"));
    }

    public AVQuery<T> whereNear(String key, AVGeoPoint point) {
        nearKey = key;
        nearPoint = point;
        return where(row -> point(row, key) != null);
    }

    public AVQuery<T> whereWithinKilometers(String key, AVGeoPoint point, double maxDistance) {
        whereNear(key, point);
        return where(row -> point(row, key).distanceInKilometersTo(point) <= maxDistance);
    }

    public AVQuery<T> whereWithinMiles(String key, AVGeoPoint point, double maxDistance) {
        return whereWithinKilometers(key, point, maxDistance * 1.609344);
    }

    public AVQuery<T> whereWithinRadians(String key, AVGeoPoint point, double maxDistance) {
        return whereWithinKilometers(key, point, maxDistance * AVGeoPoint.EARTH_RADIUS_KM);
    }

    public AVQuery<T> whereMatchesQuery(String key, AVQuery<?> query) {
        return where(row -> {
            for (Object id : values(row, key)) {
                JSONObject other = id == null ? null : AVOSCloud.row(query.className, id.toString());
                if (other != null && query.matches(other)) return true;
            }
            return false;
        });
    }

    // ---- order, paging, include, cache ----
    public AVQuery<T> orderByAscending(String key) { orders.clear(); return addAscendingOrder(key); }
    public AVQuery<T> orderByDescending(String key) { orders.clear(); return addDescendingOrder(key); }
    public AVQuery<T> addAscendingOrder(String key) { orders.add(key); return this; }
    public AVQuery<T> addDescendingOrder(String key) { orders.add("-" + key); return this; }
    public AVQuery<T> skip(int skip) { this.skip = skip; return this; }
    public AVQuery<T> setSkip(int skip) { return skip(skip); }
    public AVQuery<T> limit(int limit) { this.limit = limit; return this; }
    public AVQuery<T> setLimit(int limit) { return limit(limit); }
    public int getLimit() { return limit; }
    public int getSkip() { return skip; }

    public AVQuery<T> include(String key) {
        addInclude(include, key);
        return this;
    }

    static void addInclude(Set<String> include, String key) {
        for (int i = key.indexOf('.'); i >= 0; i = key.indexOf('.', i + 1)) include.add(key.substring(0, i));
        include.add(key);
    }

    /**
     * Cache settings are ignored here and no result is ever cached, unlike the SDK, which can
     * serve query results from its cache according to the chosen policy.
     */
    public AVQuery<T> setCachePolicy(CachePolicy policy) { return this; }
    public AVQuery<T> setMaxCacheAge(long maxAge) { return this; }
    public boolean hasCachedResult() { return false; }
    public void clearCachedResult() { }

    // ---- evaluation ----
    boolean matches(JSONObject row) {
        for (Predicate<JSONObject> c : conditions) if (!c.test(row)) return false;
        return true;
    }

    private List<JSONObject> matchingRows() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : AVOSCloud.table(className).values()) if (matches(row)) rows.add(row);
        Comparator<JSONObject> order = null;
        if (orders.isEmpty() && nearPoint != null) {
            order = Comparator.comparingDouble(row -> point(row, nearKey).distanceInKilometersTo(nearPoint));
        }
        for (final String o : orders) {
            final String key = o.startsWith("-") ? o.substring(1) : o;
            Comparator<JSONObject> c = (a, b) -> compare(norm(a.opt(key)), norm(b.opt(key)));
            if (o.startsWith("-")) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            List<JSONObject> rows = matchingRows();
            int from = Math.min(Math.max(skip, 0), rows.size());
            int to = Math.min(from + (limit < 0 ? 100 : Math.min(limit, 1000)), rows.size());
            List<T> out = new ArrayList<>();
            for (JSONObject row : rows.subList(from, to)) out.add((T) AVObject.fromRow(className, row, include));
            return out;
        }
    }

    public T getFirst() throws AVException {
        int saved = limit;
        limit = 1;
        try {
            List<T> list = find();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = saved;
        }
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            JSONObject row = AVOSCloud.row(className, objectId);
            if (row == null || !matches(row)) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            return (T) AVObject.fromRow(className, row, include);
        }
    }

    public int count() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            return matchingRows().size();
        }
    }

    public void deleteAll() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            for (JSONObject row : matchingRows()) AVOSCloud.table(className).remove(row.optString("objectId"));
            AVOSCloud.persist(className);
        }
    }

    public void findInBackground(final FindCallback<T> callback) {
        AVOSCloud.inBackground(() -> find(), (r, e) -> callback.done(r, e));
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        AVOSCloud.inBackground(() -> get(objectId), (r, e) -> callback.done(r, e));
    }

    public void countInBackground(final CountCallback callback) {
        AVOSCloud.inBackground(() -> count(), (r, e) -> callback.done(r == null ? 0 : r, e));
    }
}
