/*
 * Edits one profile field chosen by the "name" extra. Nickname ("alais"), signature ("sign") and
 * group name ("groupName") use the clearable text box prefilled with "content". "gender" swaps
 * that box for a two-option selector. onClick updates content when a gender option is tapped, and
 * the header's back button is bound to MineInfoCommonSaveListener with this activity.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.view.ClearEditText;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class MineInfoCommonActivity extends WZZBaseActivity implements View.OnClickListener{
	ClearEditText editInput;
	String name;
	private String groupId;
	private ViewGroup genderSelectLayout;
	private ImageView maleCheck ;
	private ImageView femaleCheck ;
	String content ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info_common);
		initViews();
		// initContent runs after initViews because it writes into editInput and the check images
		// that initViews finds.
		initContent();
	}

	private void initContent(){
		// Both extras default to "", so a missing or unknown name matches no branch and no header
		// is set up. getExtras() itself must return non-null.
		name = getIntent().getExtras().getString("name", "");
		content = getIntent().getExtras().getString("content", "");
		if(name.equals("alais")){
			initHeader(R.string.nickname);
			editInput.setText(content);
		}else if(name.equals("sign")){
			initHeader(R.string.signature);
			editInput.setText(content);
		}else if(name.equals("groupName")){
			initHeader(R.string.groupName);
			groupId = getIntent().getExtras().getString("groupId", "");
			editInput.setText(content);
		}else if(name.equals("gender")){
			initHeader(R.string.sex);
			findViewById(R.id.mine_info_edittext).setVisibility(View.GONE);
			genderSelectLayout.setVisibility(View.VISIBLE);	
			editInput.setVisibility(View.INVISIBLE);
			findViewById(R.id.mine_info_gender_male_ll).setOnClickListener(this);
			findViewById(R.id.mine_info_gender_famale_ll).setOnClickListener(this);
			// The check marks follow the value passed in: "男" shows the male mark, "女" the female
			// one, and anything else, such as "", shows neither.
			if(content.equals("男")){
				femaleCheck.setVisibility(View.INVISIBLE);
				maleCheck.setVisibility(View.VISIBLE);
			}else if(content.equals("女")){
				maleCheck.setVisibility(View.INVISIBLE);
				femaleCheck.setVisibility(View.VISIBLE);
			}else{
				maleCheck.setVisibility(View.INVISIBLE);
				femaleCheck.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void initHeader(int name){
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle(WZZApp.getInstance().getString(name));
        headerLayout.showLeftBackButton(new MineInfoCommonSaveListener(this));
	}
	
	private void initViews(){
		editInput = (ClearEditText)findViewById(R.id.mine_info_edit_content);
		genderSelectLayout = (ViewGroup) findViewById(R.id.mine_info_gender_select_ll);
		
		maleCheck = (ImageView)findViewById(R.id.img_mine_info_gender_male);
		femaleCheck = (ImageView)findViewById(R.id.img_mine_info_gender_female);
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		   case R.id.mine_info_gender_male_ll:	
			   // Each tap replaces content and shows exactly one check mark, so after a tap
			   // content matches the visible choice.
			   content = "男" ;
		        femaleCheck.setVisibility(View.INVISIBLE);
		        maleCheck.setVisibility(View.VISIBLE);
				break ;
	       case R.id.mine_info_gender_famale_ll:			
	    	    content = "女" ;
				maleCheck.setVisibility(View.INVISIBLE);
				femaleCheck.setVisibility(View.VISIBLE);				
				break ;
	    }
	}
	



}
