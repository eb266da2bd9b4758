// Stand-in for Baidu's MapView (map renderer stand-in): a plain FrameLayout that holds a BaiduMap, draws its markers
// on a flat background, lays out its info window, and carries the SDK's ZoomControls child. Touches: a tap that hits
// a marker (its icon, or within 30 px of its point) reaches the marker-click listener; a press held for the long-press
// timeout reaches the long-click listener with the point under the finger; a drag moves the centre and reports the
// status change (start, change per move, finish on release).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY, lastX, lastY;
    private boolean dragging, longPressed;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            longClick();
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEAE6DC);
        // The buttons get no listeners in this stub, so tapping them does nothing, unlike Baidu's
        // MapView, where they zoom the map in and out.
        addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    // The stand-in renders on demand, so the lifecycle calls have nothing to start or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Marker marker : map.markers) {
            Drawable icon = marker.icon.drawable(getContext());
            icon.setBounds(iconBounds(marker, icon));
            icon.draw(canvas);
        }
    }

    // The icon's bottom centre sits on the marker's point; icons without a size of their own get 32 px.
    private Rect iconBounds(Marker marker, Drawable icon) {
        Point point = map.getProjection().toScreenLocation(marker.position);
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 32;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 32;
        return new Rect(point.x - width / 2, point.y - height, point.x + width - width / 2, point.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Point point = map.getProjection().toScreenLocation(window.position);
            int x = point.x - window.view.getMeasuredWidth() / 2, y = point.y - window.yOffset - window.view.getMeasuredHeight();
            window.view.layout(x, y, x + window.view.getMeasuredWidth(), y + window.view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger press, drag and tap are handled here. A second finger changes nothing
        // but the drag, so a pinch does not zoom as it does in Baidu's MapView.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = longPressed = false;
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && !longPressed && Math.hypot(event.getX() - downX, event.getY() - downY)
                    > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragging = true;
                removeCallbacks(longPress);
                if (map.statusChangeListener != null) {
                    map.statusChangeListener.onMapStatusChangeStart(map.status);
                }
            }
            if (dragging) {
                // The point that was under the finger follows it: the centre moves the other way.
                map.status = new MapStatus(map.getProjection().fromScreen(getWidth() / 2.0 + lastX - event.getX(),
                        getHeight() / 2.0 + lastY - event.getY()), map.status.zoom);
                refresh();
                if (map.statusChangeListener != null) {
                    map.statusChangeListener.onMapStatusChange(map.status);
                }
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            removeCallbacks(longPress);
            if (dragging) {
                if (map.statusChangeListener != null) {
                    map.statusChangeListener.onMapStatusChangeFinish(map.status);
                }
            } else if (!longPressed) {
                if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    longClick();
                } else {
                    tap(event.getX(), event.getY());
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPress);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void longClick() {
        if (map.longClickListener != null) {
            map.longClickListener.onMapLongClick(map.getProjection().fromScreen(downX, downY));
        }
    }

    // The topmost marker hit gets the click.
    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Rect icon = iconBounds(marker, marker.icon.drawable(getContext()));
            if (icon.contains((int) x, (int) y) || Math.hypot(x - icon.centerX(), y - icon.bottom) <= 30) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }
}
