/*
 * Shows cities grouped under their pinyin initials, with a letter bar and a search box, and
 * returns the tapped city name as the "result" extra. onCreate parses the citys.xml asset into
 * groups of names. initAll then builds one flat list in which each group follows its section
 * letter; the adapter, the letter bar and the filter all read this list. Typing filters it through
 * CitySearchWatcher and filterCities, and touching a letter scrolls the list to that letter's
 * header.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.LetterIndexAdapter;
import com.bridatix.wozhuzhe.util.CharacterParser;
import com.bridatix.wozhuzhe.util.CityComparator;
import com.bridatix.wozhuzhe.view.ClearEditText;
import com.bridatix.wozhuzhe.view.EnLetterView;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 选择城市
 */
public class SelectCityActivity extends WZZBaseActivity implements
		AdapterView.OnItemClickListener {

	private ClearEditText searchInput;
	private ListView cityList;
	private EnLetterView letterBar;
	private TextView letterDialog;
	private LetterIndexAdapter cityAdapter;

	private ArrayList cityGroups;
	private CharacterParser characterParser;
	private CityComparator cityComparator;
	private List sortedCities;

	/**
	 * Section order is A to Z, then "#" for names whose pinyin does not start with a Latin letter.
	 */
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "#" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// Parsing must come before initAll, because buildSections reads cityGroups.
		parseCitiesXml("citys.xml");
		initAll();
	}

	private void initAll() {
		initHeader();
		initCityList();
		initLetterBar();
		initSearch();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(WZZApp.getInstance()
				.getString(R.string.select_city));
		headerLayout.showLeftBackButton();
	}

	/**
	 * 初始化首字母快速跳转条
	 */
	private void initLetterBar() {
		letterBar = (EnLetterView) activity.findViewById(R.id.right_letter);
		letterDialog = (TextView) activity.findViewById(R.id.dialog);
		letterBar.setTextView(letterDialog);
		letterBar.setOnTouchingLetterChangedListener(new LetterChangeListener());
	}

	/**
	 * 初始化城市列表
	 */
	private void initCityList() {
		buildSections(cityGroups);
		cityList = (ListView) activity.findViewById(R.id.list_cities);
		cityAdapter = new LetterIndexAdapter(this, sortedCities);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(this);
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearch() {
		searchInput = (ClearEditText) findViewById(R.id.et_msg_search);
		searchInput.addTextChangedListener(new CitySearchWatcher(this));
	}

	/**
	 * 根据城市名或拼音来过滤城市列表
	 * 
	 * @param city
	 */

	@SuppressWarnings("unchecked")
	protected void filterCities(String city) {
		List filterData = new ArrayList();
		cityComparator = new CityComparator();
		// An empty query shows the full list again, letter headers included.
		if (TextUtils.isEmpty(city)) {
			filterData = sortedCities;
		} else {
			filterData.clear();
			for (Object object : sortedCities) {
				String name = (String) object;

				// An entry is kept if it contains the query as typed, or if its pinyin from
				// CharacterParser starts with the query. Letter headers are in sortedCities too
				// and go through the same test.
				if (name != null
						&& (name.indexOf(city.toString()) != -1 || CharacterParser
								.getSelling(name).startsWith(city.toString()))) {
					filterData.add(name);
				}
			}
		}
		// 排序
		Collections.sort(filterData, cityComparator);
		cityAdapter.setList(filterData);
	}

	public void parseCitiesXml(String xml) {
		ArrayList cityGroup = null;
		// Parse errors and a missing asset are caught and printed, which leaves cityGroups as far
		// as it was built.
		try (InputStream xmlIs = getAssets().open("citys.xml")) {
			XmlPullParser pullPaser = Xml.newPullParser();
			pullPaser.setInput(xmlIs, "UTF-8");
			int event = pullPaser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Each <arrays> start tag begins a fresh cityGroups list, each <array> a new
					// group, and each <string> adds its text to the current group.
					if (pullPaser.getName().equals("arrays")) {
						cityGroups = new ArrayList();
					}
					if (pullPaser.getName().equals("array")) {
						cityGroup = new ArrayList();
						if (!cityGroups.contains(cityGroup))
							cityGroups.add(cityGroup);
					} else if (pullPaser.getName().equals("string")) {
						cityGroup.add(pullPaser.nextText().toString());
					}
					break;
				case XmlPullParser.END_TAG:
					if (pullPaser.getName().equals("array")) {
						// The group is already added at its start tag; at the end tag it is added
						// only if no equal list is present.
						if (!cityGroups.contains(cityGroup))
							cityGroups.add(cityGroup);
					}
					break;
				case XmlPullParser.TEXT:
					break;
				}

				event = pullPaser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建A-Z排序的城市列表
	 * 
	 * @param cityGroups
	 */
	@SuppressWarnings("unchecked")
	public void buildSections(ArrayList cityGroups) {
		// For each section letter in order, every group whose first name maps to that letter is
		// appended as the letter followed by all of its names. For example, a group starting with
		// a name whose pinyin begins with "s" yields "S" and then its names, and two such groups
		// give two "S" entries. getSectionLetter only returns entries of letters, so each group is
		// placed once.
		sortedCities = new ArrayList();

		for (int i = 0; i < letters.length; i++) {
			String key = letters[i];
			for (int j = 0; j < cityGroups.size(); j++) {
				String groupKey = getSectionLetter((String) ((ArrayList) cityGroups
						.get(j)).get(0));
				if (key.equals(groupKey)) {
					sortedCities.add(key);// 加首字母
					sortedCities.addAll((Collection) cityGroups.get(j));
				}
			}
		}
	}

	/**
	 * 获取拼音首个字母
	 */
	private String getSectionLetter(String name) {
		// Takes the first pinyin character in upper case; anything outside A to Z becomes "#".
		characterParser = CharacterParser.getInstance();
		String pinyin = CharacterParser.getSelling(name);
		String sortString = pinyin.substring(0, 1).toUpperCase();

		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Only items of view type 2 are treated as cities; taps on letter headers are ignored.
		if(cityAdapter.getItemViewType(pos)==2){// 过滤掉非城市列表项的点击事件
			Intent intent = new Intent();
			intent.putExtra("result", cityAdapter.getItemText(pos));
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * 字母“A-Z”变化时，滑动到对应的城市位置
	 */
	private class LetterChangeListener implements
			EnLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The loop does not stop at the first match, so when a letter heads several groups the
			// list lands on the last of those headers.
			for (int i = 0; i < cityAdapter.getCount(); i++) {
				if (cityAdapter.getItemViewType(i) == 1
						&& s.equals(cityAdapter.getList().get(i))) {
					cityList.setSelection(i);
				}
			}
		}
	}

}
