/*
 * Provides backend helpers: one switches on AVOSCloud internal debug logging by reflection, and
 * the convid pair derives a conversation id that does not depend on member order.
 */
package com.bridatix.wozhuzhe.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AVOSUtils {
    /**
     * Finds the method by name at run time, so a missing class or method is printed and ignored
     * rather than thrown.
     */
    public static void showInternalDebugLog(){
        try {
            String className = "com.avos.avoscloud.AVOSCloud";
            Class<?> clazz = Class.forName(className);
            Method showInternalDebugLog = clazz.getDeclaredMethod("showInternalDebugLog", boolean.class);
            showInternalDebugLog.setAccessible(true);
            // The target is null because the method is static.
            showInternalDebugLog.invoke(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String convid(String myId, String friendId) {
        List<String> ids = new ArrayList<String>();
        ids.add(myId);
        ids.add(friendId);

        return convid(ids);
    }

    public static String convid(List<String> ids) {
        // Sorts the caller's list in place, so convid("b","a") and convid("a","b") both hash
        // "a:b".
        Collections.sort(ids);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i != 0) sb.append(":");
            sb.append(ids.get(i));
        }

        return Utils.md5(sb.toString());
    }
}
