/*
 * Lets the user mark their residential block on a Baidu map. onCreate reads the block name, city
 * and coordinates from the intent, fills the inputs and hides the map's zoom controls. It then
 * centres the map in one of three ways: by coordinates when no city is given, by the current fix
 * when LocationManager has one, or by looking up the city. Picking a city or block in the child
 * pickers recentres the map through load tasks, each given this activity. The confirm button turns
 * the screen point in screenPos into map coordinates and reverse-geocodes it, and
 * MarkGeoCodeListener takes the result.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.avos.avoscloud.AVGeoPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class MarkBlockActivity extends WZZBaseActivity implements View.OnClickListener{
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	
	String blockName;
	private String cityName;
	private double latitude;
	private double longitude;
	TextView rightButton;
	
    private TextView cityView;
    private TextView addressView;
    
    Intent intent;
    
    EditText blockInput;
    LatLng location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_block);
		// Extras are read before initViews because initViews copies blockName and cityName into
		// the inputs. With no extras, cityName stays null and both coordinates stay 0, so onCreate
		// calls locateByCoords(0, 0).
		if(getIntent().getExtras()!=null) {	
			blockName = getIntent().getStringExtra("blockName");
			cityName = getIntent().getStringExtra("cityName");
			latitude = getIntent().getDoubleExtra("latitude", 0);
			longitude = getIntent().getDoubleExtra("longitude", 0);
		} 
		
		initViews();
		initHeader();
		// initMap must run before any locate call, because showLocation uses baiduMap.
		initMap();
		if(cityName == null || "".equals(cityName)) {
			//没有城市名时使用定位的经纬度在百度地图上标记
			locateByCoords(latitude,longitude);
		}else{
			//有城市名时：已定位则使用当前坐标，否则按城市名在百度地图上标记
			if(LocationManager.located) {
				showLocation(LocationManager.getInstance().getCurrentLatLng());
			}else {
				locateCity(cityName);
			}
		}
	}
	
	private void initHeader(){
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle("标记我住这");
        rightButton = headerLayout.showRightTextButton(R.string.sure,this);
        headerLayout.showLeftBackButton();
    }
	
	private void initViews(){
		cityView = (TextView)findViewById(R.id.text_select_city);
		blockInput = (EditText)findViewById(R.id.text_select_block);
		addressView = (TextView)findViewById(R.id.select_address);
		cityView.setOnClickListener(this);
		blockInput.setOnClickListener(this);
		if(blockName!=null){
			blockInput.setText(blockName);
		}
		if(cityName!=null) {
			cityView.setText(cityName);
		}
        ImageView centerImage = (ImageView)findViewById(R.id.center_icon);
        // Posting runs LocationLogRunnable later on the UI thread rather than inside onCreate. It
        // receives this activity and the centre icon.
        centerImage.post(new LocationLogRunnable(this, centerImage));
	}
	
	/**
	 * Screen pixel (x, y) that getCenterLatLng converts into map coordinates. It starts as {0, 0},
	 * the map view's top-left corner.
	 */
	int[] screenPos = new int[2];

	private void initMap(){
		mapView = (MapView)findViewById(R.id.bmapView);	        	
		int count = mapView.getChildCount();
    	View zoomView = null;
    	// Scans the MapView's direct children for the built-in ZoomControls and hides the first
    	// one found.
    	for(int i = 0; i < count; i++) {
    	    View child = mapView.getChildAt(i);
    	    if (child instanceof ZoomControls) {
    	    	zoomView = child ;
    	        break ;
    	    }
    	}
    	zoomView.setVisibility(View.GONE);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

	}

	private LatLng getCenterLatLng() {
		Projection projection = baiduMap.getProjection();
		return projection.fromScreenLocation(new Point(screenPos[0] , screenPos[1]));
	}

	@Override
	protected void onResume() {
		// MapView has its own lifecycle, so resume, pause and destroy are passed on to it. The
		// null checks cover the case where onDestroy has already cleared mapView.
		if (mapView!= null) {
			mapView.onResume();
		}	
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		if (mapView!=null) {
			mapView.onDestroy();
			mapView = null ;
		}
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
		if (mapView!=null) {
			mapView.onPause();
		}
		super.onPause();
	}
	
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {            	
        // The city picker and the village picker both return a "result"
        // extra. Results other than RESULT_OK are ignored.
        if (resultCode== RESULT_OK) { 
        	switch(requestCode){
        	case C.REQUEST_SELECT_CITY:
        		//选择城市
        		Bundle bunde = data.getExtras();
        		String city = bunde.getString("result") ;
        		cityView.setText(city);
        		//选择城市后，重新在地图上定位。
        		locateCity(city);
        		System.out.println("=========== city = " + city);
        		break ;
        	case C.REQUEST_SELECT_BLOCK:
        		locateBlock((String) data.getSerializableExtra("result"));
        		break ;
        	}      	
        } 
        super.onActivityResult(requestCode, resultCode, data);  
    } 
    
    //按小区定位（参数为小区objectId）
    private void locateBlock(String blockId){
    	new MarkBlockLoadTask(this, this, true, blockId).execute();
    }
    
    //根据城市定位
    private void locateCity(String city) {
    	new MarkCityLoadTask(this, this, true, city).execute();
    }
    
    //根据坐标定位
    private void locateByCoords(double latitude, double longitude) {
    	new MarkPositionTask(this, this, true, latitude, longitude).execute();
    }
    
    /**
     * Clears the map overlays, saves the point as the stored location in the default prefs, starts
     * LocationManager, and moves the camera to ll at zoom 17. Callers need initMap to have run
     * first.
     */
    protected void showLocation(LatLng ll) {  
    	baiduMap.clear();
    	AVGeoPoint point = new AVGeoPoint(ll.latitude, ll.longitude);
    	//更新坐标
    	WZZApp.getInstance().getDefaultPrefs().setLocation(point);
    	LocationManager.getInstance().start(activity);
        float zoom = 17.0f;
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).target(ll).build());
        baiduMap.setMapStatus(msu);
		baiduMap.setMyLocationEnabled(true);
    }
	
	private void openCitySelect() {
		Intent intent = new Intent(this, SelectCityActivity.class );
		startActivityForResult(intent, C.REQUEST_SELECT_CITY);
	}
	
	private void openVillageSelect() {
		Intent intent = new Intent(this, selectVillageActivity.class );
		// Passes the city currently shown, so the village picker gets the city the user last chose
		// in the city picker.
		intent.putExtra("cityName", cityView.getText().toString());
		startActivityForResult(intent, C.REQUEST_SELECT_BLOCK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textBtn:
			// The confirm button is disabled first so repeated taps cannot start a second lookup.
			// An empty block name shows a toast and enables the button again.
			rightButton.setEnabled(false);
			blockName = blockInput.getText().toString();
			if(blockName==null||blockName.length()==0){
				Utils.showToast(activity, "请填写小区名", Toast.LENGTH_SHORT, false);
				rightButton.setEnabled(true);
			}else{
				//取地图中心点坐标并做反向地理编码
				location = getCenterLatLng() ;
				if(location != null){
					reverseGeocode(location);
				}
			}	

			break ;
		case R.id.text_select_city:
			openCitySelect();
		   	break ;
		case R.id.text_select_block:
			openVillageSelect();
		    break ;
		}
	}
	
	void saveBlock(String city, String blockName){
		new MarkBlockSaveTask(this, activity, true, city).execute();
	}
	
	private void reverseGeocode(LatLng location){
		GeoCoder coder = GeoCoder.newInstance();
		// Reverse-geocodes the location field, which onClick has just set to the map centre.
		// MarkGeoCodeListener gets this activity to handle the result.
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(this.location));
		coder.setOnGetGeoCodeResultListener(new MarkGeoCodeListener(this));
	}
	
}
