/*
 * Turns bracketed expression codes in text, such as "[笑]", into inline images. When the class
 * loads, the static initializer reads the expression_en.plist asset once into a list of codes and
 * a map from each code to a drawable name. replaceExpressions and replaceExpressionsSampled then
 * scan text with the bracket pattern, look each code up in that map, decode the named drawable and
 * lay it as an ImageSpan over the code's characters. WZZApp.getInstance() must already return the
 * running application when this class is first touched.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtils {
    public static List expressionNames = new ArrayList();
    /**
     * Keys are whole codes with their brackets; values are drawable resource names, resolved by
     * name each time text is rendered.
     */
    public static Map expressionMap = new HashMap();

    static {
        loadExpressions();
    }

    /**
     * Parses the plist as plain text, not as XML. It splits on </string>; in each chunk holding
     * <string>, the text after <string> is the code and the text between <key> and </key> is the
     * drawable name. For the chunk "<key>e1</key><string>[笑]" this maps "[笑]" to "e1". Every
     * <string> entry must therefore have its own <key> in the same chunk.
     */
    private static void loadExpressions() {
        InputStream is = null;
        try {
            //英文表情
            is = WZZApp.getInstance().getResources().getAssets().open("expression_en.plist");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be opened, the stack trace is printed and both collections stay
        // empty, so no spans are ever added.
        if (is != null) {
            String src = FileUtils.inputStream2String(is);
            for (String item : src.split("</string>")) {
                if (item.indexOf("<string>") != -1) {
                    String name = item.substring(item.indexOf("<string>") + 8);
                    expressionNames.add(name);
                    int start = item.indexOf("<key>");
                    int end = item.indexOf("</key>");
                    String drawableName = item.substring(start + 5, end);
                    expressionMap.put(name, drawableName);
                }
            }
        }
    }

    /**
     * Matches a bracket pair around one to four CJK unified ideographs, such as "[笑]". A new
     * Pattern is compiled on every call.
     */
    private static Pattern expressionPattern() {
        return Pattern.compile("\\[[\u4E00-\u9FA5]{1,4}\\]", Pattern.CASE_INSENSITIVE);
    }

    /**
     * 是否包含表情
     */
    public static boolean containsExpression(String src) {
        // True when at least one bracket code is present, whether or not it is a known expression.
        return matchExpressions(src).find();
    }

    /**
     * Returns the input unchanged when it is null or empty, and also when any exception occurs.
     * Otherwise it returns a SpannableString whose images are decoded at full size and aligned to
     * the bottom of the line.
     */
    public static CharSequence replaceExpressions(Context c, String src) {
        if (src == null || src.isEmpty()) {
            return src;
        }
        try {
            SpannableString spannableString = new SpannableString(src);
            Matcher mc = matchExpressions(src);
            int startFrom = 0;
            while (mc.find()) {
                final String gc = mc.group();
                // emotionName is the whole match with its brackets, which is the key form used in
                // expressionMap.
                final String emotionName = gc.substring(0, gc.length());
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Object resName = expressionMap.get(emotionName);
                // The first code that is missing from the map ends the scan, so any codes after it
                // stay plain text.
                if (resName == null) break;
                Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),
                        c.getResources().getIdentifier((String) expressionMap.get(emotionName),
                                "drawable", c.getPackageName()), opt);
                ImageSpan span = new ImageSpan(c, bitmap, ImageSpan.ALIGN_BOTTOM);
                // Positions come from indexOf, not from the matcher. Setting startFrom to end - 1
                // moves past each placed code, so a repeated code lands on its next copy: in
                // "[笑][笑]" the first code spans 0–3, startFrom becomes 2, and the second is found
                // at 3.
                int start = src.indexOf(gc, startFrom);
                int end = start + gc.length();
                if (start >= 0) {
                    spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startFrom = end - 1;
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Same scan as replaceExpressions, but each drawable is decoded with inSampleSize and each
     * span is aligned to the baseline.
     */
    public static CharSequence replaceExpressionsSampled(Context c, String src, int sampleSize) {
        if (src == null || src.isEmpty()) {
            return src;
        }
        try {
            SpannableString spannableString = new SpannableString(src);
            Matcher mc = matchExpressions(src);
            int startFrom = 0;
            while (mc.find()) {
                final String gc = mc.group();
                final String emotionName = gc.substring(0, gc.length());
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Android decodes at about 1/sampleSize of each dimension, so 2 gives half the
                // width and half the height; values below 1 act as 1.
                opt.inSampleSize = sampleSize;
                Object resName = expressionMap.get(emotionName);
                if (resName == null) break;
                Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),
                        c.getResources().getIdentifier((String) expressionMap.get(emotionName),
                                "drawable", c.getPackageName()), opt);
                ImageSpan span = new ImageSpan(c, bitmap, ImageSpan.ALIGN_BASELINE);
                int start = src.indexOf(gc, startFrom);
                int end = start + gc.length();
                if (start >= 0) {
                    spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                startFrom = end - 1;
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    public static Matcher matchExpressions(String src) {
        return expressionPattern().matcher(src);
    }
}
