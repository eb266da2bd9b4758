/*
 * Draws its text one character at a time with its own Paint. It starts a new line at each newline
 * or carriage return, and whenever the next character would not fit in the display width minus the
 * horizontal paddings. The constructor reads the text, size, colour and paddings from
 * android-namespace XML attributes. After drawing, the view sets its own height from the number of
 * lines used.
 */
package com.bridatix.wozhuzhe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import org.xsl781.util.DisplayUtils;

public class MyTextView extends TextView {

    /**
     * All attributes are read from this android namespace, so only android: attributes in the XML
     * take effect.
     */
    private final String namespace = "http://schemas.android.com/apk/res/android";
    private String       text;
    private float        textSize;
    private int          textColor;
    private float        textShowWidth;
    private float        paddingLeft;
    private float        paddingRight;
    @SuppressWarnings("unused")
    private int          maxLines;
    private Paint        paint     = new Paint();

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = attrs.getAttributeValue(namespace, "text");
        // When no textSize attribute is given, the default is 18sp converted to pixels.
        textSize = attrs.getAttributeIntValue(namespace, "textSize", DisplayUtils.sp2px(context, 18.0F));
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);
        paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
        paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
        maxLines = attrs.getAttributeIntValue(namespace, "maxLines", 3);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // The width comes from the whole display, not from the view's measured width, and the cast
        // means the context must be an Activity.
        textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null) {
            char[] data = text.toCharArray();
            float x = 0;
            int lineheight = 0;
            for (int i = 0; i < data.length; i++) {
                float len = paint.measureText(data, i, 1);
                // After a line break character, x resets to 0; that character is still drawn and
                // still advances x by its measured width.
                if (data[i] == '\n' || data[i] == '\r') {
                    lineheight++;
                    x = 0;
                }
                // A character wraps when it is wider than the space left on the line. For example,
                // with a width of 100, x at 95 and a character 10 wide, it moves to a new line.
                if (len > textShowWidth - x) {
                    lineheight++;
                    x = 0;
                }
                // The baseline of line n is at textSize × (n + 1), so the first line sits at a
                // height of one text size.
                canvas.drawText(data, i, 1, paddingLeft + x, textSize * (lineheight + 1), paint);
                x += len;
            }
            // The height is lines × textSize + 5. For example, 2 lines at 36px give 77.
            setHeight((lineheight + 1) * (int) (textSize) + 5);
        }
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Only the stored string changes here; the new text appears the next time onDraw runs.
     */
    public void setText(String text) {
        this.text = text;
    }

}
