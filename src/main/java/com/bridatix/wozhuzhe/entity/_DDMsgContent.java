/*
 * Pairs a code with a text and serializes them in toString as a JSON object with the keys code and
 * content.
 */
package com.bridatix.wozhuzhe.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The content of a DDMessage: a code and the text, sent as JSON.
 */
public class _DDMsgContent {
    private final String code;
    private final String content;

    public _DDMsgContent(String code, String content) {
        this.code = code;
        this.content = content;
    }

    @Override
    public String toString() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("content", content);
        // Key order in the output is not fixed, since the map is a HashMap.
        return new JSONObject(map).toString();
    }
}
