/*
 * Stacks a zoomable image view under a crop border overlay, both filling the layout, and keeps
 * their padding and aspect ratio matched by forwarding each setting to both. The constructor
 * applies 0dp padding and a 3:2 ratio. setImagePath makes a scaled copy in the chat file
 * directory, displays it and returns its path, and clip hands cropping to the zoom view.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.util.BitmapUtil;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	Context ctx;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.ctx = context;
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		LayoutParams mClipImageViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LayoutParams mZoomImageViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The border view is added after the zoom view, so it draws on top of the image.
		addView(mZoomImageView, mZoomImageViewLayoutParams);

		addView(mClipImageView, mClipImageViewLayoutParams);

		// 计算padding的px
		setHorizontalPadding(0);
		// 3.0f / 2.0f is 1.5, width over height, applied to both children.
		setWideToHeightRatio(3.0f / 2.0f);
	}

	/**
	 * 设置缩放控件的水平内边距
	 * 
	 * @param dp
	 */
	public void setHorizontalPadding(int dp)
	{
		// Converts dp to px with the display density; for example, 20dp at density 2.0 gives 40px,
		// and the int cast drops any fraction.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());

		// Both children get the same padding so the border frame lines up with the zoom view's
		// area.
		mZoomImageView.setHorizontalPadding(padding);
		mClipImageView.setHorizontalPadding(padding);

	}

	/**
	 * 设置缩放控件的宽高比，默认为3:2
	 * 
	 * @param ratio
	 *            宽：高
	 */
	public void setWideToHeightRatio(float ratio)
	{
		mZoomImageView.setWideToHeightRatio(ratio);
		mClipImageView.setWideToHeightRatio(ratio);
	}

	/**
	 * 裁切图片
	 */
	public String clip(String filePath,int maxSize)
	{
		return mZoomImageView.clip(filePath, maxSize);
	}

	public void setImageResource(int resDrawable)
	{
		if (mZoomImageView != null)
		{
			mZoomImageView.setImageResource(resDrawable);
		}
		
	}
	
	public String setImagePath(String filePath,int maxSide,int maxSize)
	{
		if (mZoomImageView != null)
		{
			// BitmapUtil.scaleImage writes a copy under a millisecond timestamp name, and that
			// copy, not the original file, is shown and returned.
			String newPath = BitmapUtil.scaleImage(filePath, PathUtils.getChatFileDir()
					+ "clip_comp" + System.currentTimeMillis(),
					maxSide, maxSize);
			

			ImageLoader.getInstance().displayImage("file://" + newPath, mZoomImageView,
					PhotoUtil.normalImageOptions);
			return newPath;
		}
		
		return null;
	}

	public ClipZoomImageView getZoomImageView()
	{
		return mZoomImageView;
	}

	public ClipImageBorderView getClipImageView()
	{
		return mClipImageView;
	}
}
