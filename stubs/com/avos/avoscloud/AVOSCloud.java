// Stands in for the AVOS Cloud SDK and server. Holds the server's store: rows (JSONObject) by class name and
// objectId, kept in memory and written to <filesDir>/avoscloud/<className>.json (a JSONArray in insertion
// order) on every change; the current user's id in <filesDir>/avoscloud/currentUser; saved files under
// <filesDir>/avoscloud/files/. Also the SMS outbox (codes per phone, logged, readable by tests).
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AVOSCloud {
    static final Object LOCK = AVOSCloud.class;
    static final String TAG = "AVOSCloud";
    /** The service account (C.JJ_ID) that the seed creates. */
    public static final String SERVICE_ACCOUNT_ID = "554ece87e4b09c4728a14101";
    static Context applicationContext;
    static File dir;
    private static final Map<String, LinkedHashMap<String, JSONObject>> tables = new HashMap<>();
    private static final Map<String, String[]> outbox = new HashMap<>(); // phone -> {code, expiry ms}
    private static final Random random = new Random();
    private static long lastTime, counter;

    /**
     * applicationId and clientKey are ignored; rather than setting up a server connection as the
     * real SDK does, this opens the local store under <filesDir>/avoscloud, drops cached tables,
     * SMS codes and the current user, and seeds cities and the seed.json rows when they are
     * missing.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (app == applicationContext) return;
            applicationContext = app;
            dir = new File(app.getFilesDir(), "avoscloud");
            dir.mkdirs();
            tables.clear();
            outbox.clear();
            AVUser.current = null;
            try {
                if (table("City").isEmpty()) seedCities();
                if (row("_User", SERVICE_ACCOUNT_ID) == null) seedRows();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void seedCities() throws Exception {
        InputStream in = AVOSCloud.class.getResourceAsStream("/cities.txt");
        if (in == null) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split(",");
                if (line.startsWith("#") || f.length < 3) continue;
                AVObject city = new AVObject("City");
                city.put("name", f[0]);
                city.put("location", new AVGeoPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2])));
                city.save();
            }
        }
    }

    /** The rows of seed.json: the service account and the Forward row that sharing the app shares. */
    private static void seedRows() throws Exception {
        JSONObject seed = new JSONObject(read(AVOSCloud.class.getResourceAsStream("seed.json")));
        seedRow("_User", SERVICE_ACCOUNT_ID, seed.getJSONObject("serviceAccount"));
        seedRow("Forward", newId(), seed.getJSONObject("forward"));
    }

    private static void seedRow(String className, String objectId, JSONObject row) throws Exception {
        long now = now();
        row.put("objectId", objectId).put("createdAt", now).put("updatedAt", now);
        table(className).put(objectId, row);
        persist(className);
    }

    static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- store ----
    static LinkedHashMap<String, JSONObject> table(String className) {
        synchronized (LOCK) {
            LinkedHashMap<String, JSONObject> t = tables.get(className);
            if (t == null) {
                t = new LinkedHashMap<>();
                File f = dir == null ? null : new File(dir, className + ".json");
                if (f != null && f.exists()) {
                    try {
                        JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                        for (int i = 0; i < rows.length(); i++)
                            t.put(rows.getJSONObject(i).getString("objectId"), rows.getJSONObject(i));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                tables.put(className, t);
            }
            return t;
        }
    }

    static JSONObject row(String className, String objectId) {
        return objectId == null ? null : table(className).get(objectId);
    }

    static void persist(String className) {
        synchronized (LOCK) {
            if (dir == null) return;
            write(new File(dir, className + ".json"), new JSONArray(table(className).values()).toString());
        }
    }

    static void write(File f, String text) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Strictly increasing server time, so that rows never share a createdAt. */
    static long now() {
        synchronized (LOCK) {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            return lastTime;
        }
    }

    static String newId() {
        synchronized (LOCK) {
            return String.format("%08x%06x%010x", now() / 1000, random.nextInt(0x1000000), ++counter);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The synchronous call that a *InBackground method stands for. */
    interface Call<T> {
        T run() throws AVException;
    }

    /** Runs call at once and hands its result or failure to done on the main looper (null: nobody is told). */
    static <T> void inBackground(Call<T> call, java.util.function.BiConsumer<T, AVException> done) {
        T result = null;
        AVException error = null;
        try {
            // The call runs on the caller's thread, so a *InBackground method called on the main
            // thread blocks it until the call ends.
            result = call.run();
        } catch (AVException e) {
            error = e;
        }
        final T r = result;
        final AVException e = error;
        if (done != null) post(() -> done.accept(r, e));
    }

    // ---- SMS ----
    public static void requestSMSCode(String phone, String name, String op, int ttlMinutes) throws AVException {
        sendCode(phone, (name == null ? "" : name) + " " + (op == null ? "" : op), ttlMinutes);
    }

    public static void requestSMSCode(String phone) throws AVException {
        sendCode(phone, "", 10);
    }

    static void sendCode(String phone, String purpose, int ttlMinutes) throws AVException {
        if (phone == null || !phone.matches("1\\d{10}"))
            throw new AVException(AVException.INVALID_PHONE_NUMBER, "Invalid mobile phone number.");
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (LOCK) {
            outbox.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + ttlMinutes * 60000L)});
        }
        Log.i(TAG, "SMS to " + phone + ":" + purpose + " code " + code + " (valid " + ttlMinutes + " min)");
    }

    /** Test hook: the last SMS code sent to the phone (null if none). */
    public static String getLastSMSCode(String phone) {
        synchronized (LOCK) {
            String[] c = outbox.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** Takes a live code sent to phone (any phone when null); returns the phone, or null when none matches. */
    static String takeCode(String code, String phone) {
        synchronized (LOCK) {
            for (Map.Entry<String, String[]> e : outbox.entrySet())
                if ((phone == null || phone.equals(e.getKey())) && e.getValue()[0].equals(code)
                        && Long.parseLong(e.getValue()[1]) >= System.currentTimeMillis()) {
                    outbox.remove(e.getKey());
                    return e.getKey();
                }
            return null;
        }
    }

    /**
     * Checked against the local outbox rather than by the server.
     */
    public static void verifySMSCode(String code, String phone) throws AVException {
        if (takeCode(code, phone) == null) throw new AVException(603, "Invalid SMS code.");
    }
}
