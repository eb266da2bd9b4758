/*
 * Builds a three-page emoji picker and inserts a tapped expression name at the cursor of the given
 * EmotionEditText. getView inflates a layout that holds a ViewPager and a row of dot indicators,
 * then fills each page with a seven-column grid of names. The class also listens to its own pager
 * so it can highlight the dot for the current page. Page-change callbacks depend on the indicators
 * array, which is only created once getView has built the view.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.adapter.EmotionAdapter;
import com.bridatix.wozhuzhe.adapter.SimpleListAdapter;
import com.bridatix.wozhuzhe.service.ExpressionUtils;

import java.util.ArrayList;
import java.util.List;

import org.xsl781.util.DisplayUtils;

/**
 * 表情显示类
 * */
public class EmotionPager implements ViewPager.OnPageChangeListener {
    /**
     * Every grid click inserts text into this edit and moves its cursor.
     */
    EmotionEditText contentEdit;
    /**
     * Stays null until the first getView call and serves as the flag that makes inflation happen
     * only once.
     */
    View        rootView;
    private ViewPager            emotionPager;
    /**
     * One dot per page, where the array index equals the pager position; it is filled in by
     * initEmotionPager.
     */
    private ImageView[]          indicators;
    private Context              ctx;

    /***
     * @param ct
     *            传入需要放早表情盒子的上下文
     * @param contentEdit
     *            传入需要插入表情的editText组件
     * */
    public EmotionPager(Context ct,EmotionEditText contentEdit) {
        this.ctx = ct;
        this.contentEdit=contentEdit;
    }

    /**
     * The first call builds the whole picker, and every later call returns that same view.
     */
    public View getView(){
    	if(rootView==null){
    		initEmotionPager();
    	}
    	return rootView;
    }

    /**
     * 初始化表情布局的ViewPager标签
     * */
    private void initEmotionPager() {
    	rootView=View.inflate(ctx,R.layout.emotionpager,null);
    	emotionPager=(ViewPager) rootView.findViewById(R.id.emotionPager);
    	LinearLayout indicator = (LinearLayout) rootView.findViewById(R.id.indicator);
        List<View> gridviews = new ArrayList<View>();
        // The page count of 3 is fixed here, and it has to match the three sublist cases in
        // getEmotionGridView and the range of positions onPageSelected can index.
        indicators = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            gridviews.add(getEmotionGridView(i));
            indicators[i] = new ImageView(ctx);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margin values are raw pixels, not dp.
            layoutParams.setMargins(10, 0, 10, 10);
            indicators[i].setLayoutParams(layoutParams);
            indicators[i].setImageResource(R.drawable.img_indicators_emotion_default);
            indicator.addView(indicators[i]);
        }
        // The pager opens on page 0, so that page's dot starts out selected.
        indicators[0].setImageResource(R.drawable.img_indicators_emotion_select);
        emotionPager.setAdapter(new SimpleListAdapter(gridviews));
        emotionPager.setOnPageChangeListener(this);
    }

    /**
     * 给每个表情GridView填充数据
     * 
     * @param i 表情页的序号
     * */
    private View getEmotionGridView(int i) {
        GridView view = new GridView(ctx);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setNumColumns(7);
        view.setVerticalSpacing(DisplayUtils.dp2px(ctx, 10.0F));
        EmotionAdapter adapter = new EmotionAdapter(ctx);
        // With 7 columns, each of the first two pages shows 21 names as 3 full rows. The third
        // page takes the remaining names from index 42 to the end.
        adapter.setList(i == 0 ? ExpressionUtils.expressionNames.subList(0, 21)
                : (i == 1 ? ExpressionUtils.expressionNames.subList(21, 42) : ExpressionUtils.expressionNames.subList(42, ExpressionUtils.expressionNames.size())));
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 动态显示获取到的表情名字.
                String string = (String) parent.getAdapter().getItem(position);
                // Insertion happens at the selection start. For example, with text "ab", the
                // cursor at 1 and a name "[x]", the result is "a[x]b" and the cursor ends at 1 + 3
                // = 4, just after the name.
                int index = contentEdit.getSelectionStart();
                Editable editable =contentEdit.getText().insert(index, string);
                // Setting the text again resets the selection, which is why the cursor is restored
                // below using the saved index.
                contentEdit.setText(editable);
                // 设置光标位置.
                Editable textAfter = contentEdit.getText();
                // The cast to Spannable is only made after checking the type, because
                // Selection.setSelection needs a Spannable.
                if (textAfter instanceof Spannable) {
                    Spannable span = (Spannable) textAfter;
                    Selection.setSelection(span, index + string.length());
                }
            }
        });
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int p) {
        // 更新页面指示器
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(R.drawable.img_indicators_emotion_default);
        }
        // All dots are reset to the default image first, so only page p ends up highlighted; p is
        // expected to be 0, 1 or 2.
        indicators[p].setImageResource(R.drawable.img_indicators_emotion_select);

    }
}
