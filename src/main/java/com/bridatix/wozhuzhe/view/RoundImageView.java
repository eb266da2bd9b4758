/*
 * Draws an ImageView's picture clipped to a circle, with an optional two-ring border and, when
 * flag is set, a filled dot at the lower right. The border thickness, ring colors and flag come
 * from the roundedimageview attributes. The clip, rings and dot are all recomputed from the
 * current size in every onDraw. A click asks the registered listener for a user; when one is
 * returned, PersonCardActivity is started with it serialized under the extra "user".
 */
package com.bridatix.wozhuzhe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.entity._User;

/**
 * 圆形头像，可带内外两圈边框；user_praise_flag为真时右下角画一个赞的标记。
 * 点击时向监听器要对应的用户，打开该用户的名片。
 */
public class RoundImageView extends ImageView {
	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private boolean flag;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public interface onClickUserPictureListener {
		_User onClickUserPicture(View v);
	}

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		flag = a.getBoolean(R.styleable.roundedimageview_user_praise_flag, false);
		a.recycle();
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		invalidate();
	}

	public void setonClickUserPictureListener(final onClickUserPictureListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_User user = listener.onClickUserPicture(v);
				if (user == null) {
					return;
				}
				// 打开名片
				Intent intent = new Intent(getContext(), PersonCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				// Starting an activity from a context that is not an activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(getContext() instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				getContext().startActivity(intent);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side. For example, a 100×80 view gives center (50, 40)
		// and radius 40.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		clip.reset();
		// The picture is clipped two thicknesses inside the edge, leaving room for both rings.
		// With radius 40 and thickness 4, the picture's circle has radius 32.
		clip.addCircle(cx, cy, radius - 2 * borderThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderThickness);
			paint.setColor(outsideColor);
			// A stroke is centered on its circle. The outer ring, drawn at radius minus t/2,
			// covers radius−t to radius. The inner ring, drawn at radius minus 1.5t, covers
			// radius−2t to radius−t. With radius 40 and t = 4, the rings fill 36–40 and 32–36.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, paint);
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, radius - borderThickness * 1.5f, paint);
		}
		if (flag) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFF5A5A);
			// The dot's center is 0.7 radius right of and below the view's center, and its radius
			// is a quarter of the view's radius. It therefore overlaps the rings at the lower
			// right.
			canvas.drawCircle(cx + radius * 0.7f, cy + radius * 0.7f, radius * 0.25f, paint);
		}
	}
}
