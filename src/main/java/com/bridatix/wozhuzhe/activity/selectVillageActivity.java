/*
 * Screen for picking a Block. Each resume starts NearbyVillagesTask. The search button starts
 * VillageSearchTask for the typed name in the city given by the launching intent's "cityName"
 * extra. Tapping a row returns that Block's object id as the "result" extra with RESULT_OK. The
 * markLocatin and textBtn ids both open MarkBlockActivity with blockName and cityName and close
 * this screen. sortByDistance fills selectedBlocks and distances with the given blocks, nearest
 * first.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.VillageAdapter;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class selectVillageActivity extends WZZBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchNameEdit;
	private Button searchButton;
	ListView searchList;
	VillageAdapter adapter;
	Button markButton;
    String blockName;
	List blocks = null;
	int offset = 0;
	int pageSize = 10;
	/**
	 * selectedBlocks and distances are parallel lists filled by sortByDistance: the block at index
	 * i has the distance at index i.
	 */
	List selectedBlocks = new ArrayList();
	private List distances = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_village);
		initViews();
	}

	private void initViews() {
		initHeader();
		searchNameEdit = (EditText) findViewById(R.id.searchNameEdit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(this);
		markButton = (Button) this.findViewById(R.id.markLocatin);
        // The mark button starts hidden; onClick handles its id and R.id.textBtn the same way.
        markButton.setVisibility(View.GONE);
		markButton.setOnClickListener(this);
		initList();
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.wozhuzhe);
		headerLayout.showLeftBackButton();
		// The header's right text button reports to this activity's onClick.
		headerLayout.showRightTextButton(R.string.add, this);
	}

	private void initList() {
		searchList = (ListView) this.findViewById(R.id.searchList);
		// The adapter is built from blocks while that field is still null.
		adapter = new VillageAdapter(this, blocks);
		searchList.setAdapter(adapter);
		searchList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here fetches the nearby list each time the screen returns to the foreground,
		// not only on creation.
		refresh();
	}

	@Override
	public void onClick(View v) {
        Intent intent;
		switch (v.getId()) {
		case R.id.searchBtn:
			// Blank input only raises a toast; the city always comes from the launching intent's
			// "cityName" extra.
			if (!TextUtils.isEmpty(searchNameEdit.getText().toString())) {
				searchBlocks(getIntent().getStringExtra("cityName"),
						searchNameEdit.getText().toString());
			} else
				Utils.showToast(ctx, "小区名称不能为空！", Toast.LENGTH_SHORT, false);
			break;
		case R.id.markLocatin:
            intent = new Intent(this, MarkBlockActivity.class);
            intent.putExtra("blockName", blockName);
            intent.putExtra("cityName",getIntent().getStringExtra("cityName"));
            startActivity(intent);
            // This screen is finished after launching MarkBlockActivity, so going back from there
            // skips it.
            finish();
			break;
		case R.id.textBtn:
			intent = new Intent(this, MarkBlockActivity.class);
			intent.putExtra("blockName", blockName);
			intent.putExtra("cityName",getIntent().getStringExtra("cityName"));
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void searchBlocks(final String cityName, final String blockName) {
		// Both guards return quietly: a null or empty city or name starts no search and shows no
		// toast.
		if (cityName == null || cityName.length() == 0)
			return;
		if (blockName == null || blockName.length() == 0)
			return;
		VillageSearchTask task = new VillageSearchTask(this, this, true,
				cityName, blockName);
		task.execute();
	}
	

	private void refresh() {
		loadVillages();
	}

	private void loadVillages() {
		NearbyVillagesTask task = new NearbyVillagesTask(this, this);
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Intent intent = new Intent();
        // The caller only receives this object id if it started the screen for a result.
        intent.putExtra("result",((Block) adapter.getItem(position)).getObjectId());
        setResult(Activity.RESULT_OK,intent);
        finish();
	}

    /**
     * Measures each block's distance from the current location and scales it by 0.001. It appends
     * the value to distances and the block to selectedBlocks at the same index, then sorts both
     * ascending. A null or empty list returns before the old contents are cleared, so earlier
     * results remain.
     */
    final void sortByDistance(final List list) {
        Double targetDistrance;
        if (list == null || list.size() == 0) {
            return;
        }
        LocationManager locationManager = LocationManager.getInstance();
        DecimalFormat df = new DecimalFormat("##0.#");
        if (this.selectedBlocks != null) {
            this.selectedBlocks.clear();
        }
        if (this.distances != null) {
            this.distances.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            targetDistrance = locationManager.distance(
                    locationManager.toLatLng(((Block) list.get(i)).getLocation()),
                    locationManager.getCurrentLatLng());
            // 0.001f is a float widened to double, so the scaled value carries a small error: 1500
            // becomes about 1.50000007.
            distances.add(targetDistrance * 0.001f);
            selectedBlocks.add(list.get(i));
        }

        // bubble sort by distance, keeping blocks in step with their distances
        for (int j = 0; j < distances.size() - 1; j++) {
            // Each pass j settles the largest remaining distance at the end, so the inner loop
            // stops j places earlier.
            for (int k = 0; k < distances.size() - 1 - j; k++) {
                // The strict comparison leaves equal distances in their input order, e.g. two
                // blocks both at 2.0 keep their original sequence.
                if ((double) distances.get(k) > (double) distances.get(k + 1)) {
                    double temp = (double) distances.get(k + 1);
                    distances.set(k + 1, distances.get(k));
                    distances.set(k, temp);
                    Block temp1 = ((Block) selectedBlocks.get(k + 1));
                    selectedBlocks.set(k + 1, selectedBlocks.get(k));
                    selectedBlocks.set(k, temp1);
                }
            }
        }
    }


}
