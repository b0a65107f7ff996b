/*
 * Builds a FragmentTabHost with four fragment tabs for one road. The road id from the intent is
 * used to look up the road's name for the title and the first tab. fragments and tabLabels are
 * parallel arrays indexed by tab position, and the labels also serve as tab tags. Every tab
 * fragment receives the activity's extras as its arguments.
 */
package com.belrero.cqgstnew;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragment.FavRoadSnapShotFragment;
import com.belrero.cqgst.fragment.MyLineServiceAreaFragment;
import com.belrero.cqgst.fragment.RoadTPicFragment_1;
import com.belrero.cqgst.fragment.TrafficEventFragment;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;

public class HighwayTabActivity extends BaseActivity {
	private FragmentTabHost mTabHost;
	String roadName="";
	String newCode="";
	private Class<?> fragments[] = new Class<?>[]{RoadTPicFragment_1.class,TrafficEventFragment.class,FavRoadSnapShotFragment.class,MyLineServiceAreaFragment.class};
	private String tabLabels[] = new String[]{"高速快览","事件信息","监控照片","服务设施"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway_tab);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) 
		{
			String roadoldid=bundle.getString("roadoldid");
			RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper.Convert2Int(roadoldid));
			roadName=road.getShortName();
			newCode=road.getNewCode();
		}
		setTitle(newCode+roadName);
		// The first tag becomes the road's short name, which is empty when no extras were passed.
		tabLabels[0]=roadName;
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Dividers are removed, and each tab view is painted black only after it is added, because
        // getChildAt(i) exists only once tab i has been added.
        mTabHost.getTabWidget().setDividerDrawable(null);
        for(int i=0;i<fragments.length;i++)
        {
        	mTabHost.addTab(mTabHost.newTabSpec(tabLabels[i]).setIndicator(getIndicator(i)),fragments[i],bundle);
        	mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
        }
	}
	
	 @Override  
	    protected void onResume() {  
	        super.onResume();  
	       
	    }  
	
	private View getIndicator(int i)
	{
		View v = LayoutInflater.from(this).inflate(R.layout.view_main_tabitem,null);
		ImageView img = (ImageView)v.findViewById(R.id.btnItem);
		return v;
	}
}
