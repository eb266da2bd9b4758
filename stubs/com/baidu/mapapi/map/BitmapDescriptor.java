// Stand-in for Baidu's BitmapDescriptor (map renderer stand-in): an icon taken from the app's drawables.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    Drawable drawable(Context context) {
        return context.getResources().getDrawable(resourceId, null);
    }
}
