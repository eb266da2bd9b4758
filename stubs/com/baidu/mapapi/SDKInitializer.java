// Stand-in for the Baidu map SDK's initializer: the stand-in map needs no key or native library, so it only accepts the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
