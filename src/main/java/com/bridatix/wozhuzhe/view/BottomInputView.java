/*
 * Shows a bottom comment bar with a text field, an emoticon panel, a send button and a tappable
 * background, and switches between the soft keyboard and the emoticon panel. showView and hideView
 * set visibility, focus and keyboard state, store in isSoftShowed what Utils reports, and then
 * notify the optional OnBottomInputListener. Sending gives the listener the text after
 * ExpressionUtils conversion plus the reply target's user id, then clears the draft. Background
 * taps, a height change and the send button all end in hideView. showViewToAtSomeone sets the
 * reply target before it shows the bar.
 */
package com.bridatix.wozhuzhe.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.Utils;

public class BottomInputView extends RelativeLayout {
	public static final int KEYBORAD_SHOW = 1;
	public static final int KEYBORAD_HIDE = 0;

	private ImageView imgEmotion;
	EmotionEditText edtText;
	private View bgView;
	private LinearLayout chatEmotionLayout;
	boolean isSoftShowed = false;
	OnBottomInputListener listener;
	_Comment _comment;//@某个人的时候

	/**
	 * Runs showView or hideView from the message queue; the background touch listener posts
	 * message 2 so that a hide runs once, after a short delay.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEYBORAD_SHOW:
				showView();
				break;
			case 2: // 隐藏请求，由点击背景发出
				hideView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public BottomInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ctx is cast to Activity for every keyboard call, so both constructors need an Activity
		// context or a ClassCastException follows.
		this.ctx = context;
		initView();
	}

	public BottomInputView(Context context) {
		super(context);
		this.ctx = context;
		initView();
	}

	private void initView() {
		View aParent = LayoutInflater.from(ctx).inflate(R.layout.publish_bottom_fill_input, null, false);
		edtText = (EmotionEditText) aParent.findViewById(R.id.edt_publish_bottom_input);
		bgView = aParent.findViewById(R.id.bottom_layout_out_input_rl);

		imgEmotion = (ImageView) aParent.findViewById(R.id.img_emotion_publish_bottom_input);
		chatEmotionLayout = (LinearLayout) aParent.findViewById(R.id.chatEmotionLayout);
		chatEmotionLayout.addView(new EmotionPager(ctx, edtText).getView());
		
		aParent.findViewById(R.id.btn_send_publish_bottom_input).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener nothing is sent, but hideView below still clears the draft.
				if (null != listener) {
					String strMsg = edtText.getText().toString();
					String touserid = null;
					if (_comment != null)
						touserid = _comment.getUserId();
					// touserid stays null unless showViewToAtSomeone set a reply target.
					listener.onSendContent(ExpressionUtils.replaceExpressions(ctx, strMsg), touserid);
					edtText.setText("");
					edtText.setHint("请发送评论");
					_comment = null;
				}

				hideView();
			}
		});

		imgEmotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEmotionLayout();
			}
		});

		bgView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches while the bar is hidden are still consumed but schedule nothing;
				// hasMessages keeps the down, move and up events of one gesture from posting more
				// than one pending hide.
				if (getVisibility() == View.VISIBLE) {
					if (!handler.hasMessages(2)) {
						handler.sendEmptyMessageDelayed(2, 100);
					}
				}

				return true;
			}
		});

		edtText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the event, so the field's own touch handling does not
				// run; a tap only opens the bar when isSoftShowed says the keyboard is down.
				if (!isSoftShowed) {
					showView();
				}

				return true;
			}
		});

		addView(aParent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		System.out.println("onSizeChanged ======== h = " + h + ", oldh = " + oldh);
		// Hides when the view grew, or shrank by under 50px. For example, oldh 800 to h 1200 gives
		// -400 and hides, while 1200 to 800 gives 400 and keeps the bar. The panel-open case is
		// skipped because opening the panel hides the keyboard on purpose.
		if (oldh > 0 && (oldh - h) < SOFTKEYPAD_MIN_HEIGHT) {
			if (getVisibility() == View.VISIBLE && chatEmotionLayout.getVisibility() != View.VISIBLE) {
				hideView();
			}
		}
	}

	public void showView() {
		System.out.println("====弹起");
		setVisibility(View.VISIBLE);
		edtText.setFocusableInTouchMode(true);
		edtText.requestFocus();

		// Closing the panel through the toggle also requests the keyboard, so the bar opens on the
		// keyboard rather than the panel.
		if (chatEmotionLayout.getVisibility() == View.VISIBLE) {
			toggleEmotionLayout();
		}

		isSoftShowed = Utils.showSoftInputView((Activity) ctx);

		if (null != listener) {
			listener.onShowInputView();
		}
	}

	public void hideView() {

		System.out.println("====隐藏");
		if (chatEmotionLayout.getVisibility() == View.VISIBLE) {
			toggleEmotionLayout();
		}
		isSoftShowed = Utils.hideSoftInputView((Activity) ctx);
		setVisibility(View.INVISIBLE);
		// A closed bar gives up its draft: the typed text, the reply target and its hint.
		edtText.setText("");
		edtText.setHint("请发送评论");
		_comment = null;

		if (null != listener) {
			listener.onHideInputView();
		}
	}

	/**
	 * Opening the panel hides the keyboard and closing it shows the keyboard again, so the two
	 * take turns under the field.
	 */
	final void toggleEmotionLayout() {
		if (chatEmotionLayout.getVisibility() == View.VISIBLE) {
			chatEmotionLayout.setVisibility(View.GONE);
			isSoftShowed = Utils.showSoftInputView((Activity) ctx);
		} else {
			chatEmotionLayout.setVisibility(View.VISIBLE);
			isSoftShowed = Utils.hideSoftInputView((Activity) ctx);
		}
	}

	public void setListener(OnBottomInputListener listener) {
		this.listener = listener;
	}

	private static final int SOFTKEYPAD_MIN_HEIGHT = 50;
	Context ctx;

	public static interface OnBottomInputListener {
		public void onSendContent(CharSequence content, String userId);

		public void onShowInputView();

		public void onHideInputView();
	}

	/**
	 * 定位到某个人的评论
	 * 
	 * @param _comment
	 */
	public void showViewToAtSomeone(_Comment _comment) {
		this._comment = _comment;
		// Needs a comment with its user set. The hint shows that user's alias, and the stored
		// comment supplies the user id at send time until a send or hide clears it.
		String hint = "@" + _comment.getUser().getAlais() + ":";
		edtText.setHint(hint);
		showView();
	}
}
