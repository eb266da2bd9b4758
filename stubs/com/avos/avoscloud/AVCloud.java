// Stands in for the AVOS Cloud SDK and server: the app's one cloud function, "searchfocus", run on the store,
// and the server's rules run after a save (afterSave).
package com.avos.avoscloud;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AVCloud {

    /**
     * Runs on the local store rather than on the server: only "searchfocus" exists, and any other
     * name fails with code 141.
     */
    public static Object callFunction(String name, Map<String, ?> params) throws AVException {
        if (!"searchfocus".equals(name)) throw new AVException(141, "Cloud function " + name + " not found.");
        return searchFocus(params);
    }

    /**
     * The function runs at once on the calling thread and only the callback is posted to the main
     * looper, whereas the real SDK runs the call off the caller's thread.
     */
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        @SuppressWarnings("unchecked") AVOSCloud.Call<T> call = () -> (T) callFunction(name, params);
        AVOSCloud.inBackground(call, callback == null ? null : (r, e) -> callback.done(r, e));
    }

    /**
     * The valid topics of the user ("userid") and of the people the user follows (the "touser" of the user's
     * Friend rows with status "O" or "P"), newest first, created after "begintime" and before "endtime" when
     * given, at most "limit" (default 10). Each topic is a map of its fields (createdAt/updatedAt as ISO UTC
     * strings, "valid" as "T"/"F", counts defaulting to 0) plus "comments" (type "C") and "praises" (type "P"):
     * the topic's valid Comment rows as maps of the same form, oldest first.
     */
    static List<Map<String, Object>> searchFocus(Map<String, ?> params) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            String userId = (String) params.get("userid");
            Set<String> owners = new HashSet<>();
            owners.add(userId);
            AVQuery<AVObject> friends = new AVQuery<>("Friend");
            friends.whereEqualTo("fromuser", AVObject.createWithoutData("_User", userId));
            friends.whereContainedIn("status", Arrays.asList("O", "P")).limit(1000);
            for (AVObject f : friends.find())
                if (f.getAVObject("touser") != null) owners.add(f.getAVObject("touser").getObjectId());
            AVQuery<AVObject> topics = new AVQuery<>("Topic");
            topics.whereContainedIn("owner", owners).whereNotEqualTo("valid", "F").orderByDescending("createdAt");
            if (params.get("begintime") != null) topics.whereGreaterThan("createdAt", params.get("begintime"));
            if (params.get("endtime") != null) topics.whereLessThan("createdAt", params.get("endtime"));
            topics.limit(params.get("limit") instanceof Number ? ((Number) params.get("limit")).intValue() : 10);
            List<Map<String, Object>> result = new ArrayList<>();
            for (AVObject topic : topics.find()) {
                Map<String, Object> map = toMap(topic);
                for (String c : new String[]{"commentCount", "complaintCount", "praiseCount", "referenceCount"})
                    if (!(map.get(c) instanceof Integer)) map.put(c, topic.getInt(c));
                map.put("comments", comments(topic, "C"));
                map.put("praises", comments(topic, "P"));
                result.add(map);
            }
            return result;
        }
    }

    static List<Map<String, Object>> comments(AVObject topic, String type) throws AVException {
        AVQuery<AVObject> q = new AVQuery<>("Comment");
        q.whereEqualTo("topic", topic).whereEqualTo("type", type).whereNotEqualTo("valid", "F").orderByAscending("createdAt").limit(1000);
        List<Map<String, Object>> maps = new ArrayList<>();
        for (AVObject c : q.find()) maps.add(toMap(c));
        return maps;
    }

    static Map<String, Object> toMap(AVObject o) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> map = new HashMap<>(o.data);
        map.put("objectId", o.getObjectId());
        map.put("createdAt", iso.format(o.getCreatedAt()));
        map.put("updatedAt", iso.format(o.getUpdatedAt()));
        map.put("valid", "F".equals(o.getString("valid")) ? "F" : "T");
        return map;
    }

    /**
     * The server's rules after a Comment is saved. The comment's topic keeps as praiseCount the number of its
     * valid "P" comments. A new valid comment or praise (type "C" or "P") is one more unread message for its
     * touser and its atuser (once each, and not for the comment's own user): one more followCount on that
     * user's newest UserInstantInformation, made when there is none.
     */
    static void afterSave(String className, String objectId, boolean created) throws AVException {
        if (!"Comment".equals(className)) return;
        AVObject comment = AVObject.fromRow(className, AVOSCloud.row(className, objectId), new HashSet<String>());
        AVObject topic = comment.getAVObject("topic");
        JSONObject row = topic == null ? null : AVOSCloud.row("Topic", topic.getObjectId());
        if (row != null) {
            AVQuery<AVObject> praises = new AVQuery<>("Comment");
            int count = praises.whereEqualTo("topic", topic).whereEqualTo("type", "P").whereNotEqualTo("valid", "F").count();
            if (row.optInt("praiseCount") != count) {
                topic.put("praiseCount", count);
                topic.save();
            }
        }
        String type = comment.getString("type");
        if (!created || "F".equals(comment.getString("valid")) || !("C".equals(type) || "P".equals(type))) return;
        Set<AVObject> told = new HashSet<>(); // the comment's own user is not told
        if (comment.getAVObject("user") != null) told.add(comment.getAVObject("user"));
        for (String key : new String[]{"touser", "atuser"})
            if (comment.getAVObject(key) != null && told.add(comment.getAVObject(key))) addUnread(comment.getAVObject(key));
    }

    static void addUnread(AVObject user) throws AVException {
        AVQuery<AVObject> infos = new AVQuery<>("UserInstantInformation");
        AVObject info = infos.whereEqualTo("owner", user).orderByDescending("updatedAt").getFirst();
        if (info == null) {
            info = new AVObject("UserInstantInformation");
            info.put("owner", user);
        }
        info.increment("followCount");
        info.save();
    }
}
