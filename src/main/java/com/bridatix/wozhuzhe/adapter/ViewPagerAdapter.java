/*
 * Serves a fixed list of ready-made page Views to a ViewPager. Each page's key object is the View
 * itself, so isViewFromObject compares by identity. instantiateItem adds the View to the
 * container, and destroyItem removes it again.
 */
package com.bridatix.wozhuzhe.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 
 * @description viewpager适配器 
 */  
public class ViewPagerAdapter extends PagerAdapter{  
      
    //界面列表  
    List views;  
    
    public ViewPagerAdapter (List views){  
        this.views = views;   
    }  
  
    /** 
     * 获得size 
     */  
    @Override  
    public int getCount() {  
        return views.size();  
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object obj) {
        return view==obj;
    }  
  
    /** 
     * 初始化position位置的界面 
     */  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) { 
    	
        View iView = (View)views.get(position); 
        // A View can have only one parent, so the page must have been removed by destroyItem
        // before it is added again.
        container.addView(iView);  
        return iView;
    }  
  
    /** 
     * 销毁position位置的界面 
     */  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View)views.get(position));  
    }  
      
}
