/*
 * Overlays a content view with a full-size image from R.drawable.nodata and a centred spinner,
 * switching between loading, empty and loaded states. All three constructors route through
 * initBase, which adds the image and spinner first. A content view attached later through
 * addContentView is therefore drawn above them, which is why setEmptyView hides content other than
 * pull-to-refresh lists.
 */
package com.belrero.cqgst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.cqgstnew.R;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

public class EmptyView extends RelativeLayout{
	private Context mContext;
	ImageView imageView;
	/**
	 * The content view attached by addContentView; it is null until then, and each state method
	 * skips it while null.
	 */
	private View view;
	
	private ProgressBar mProgressBar;
	public EmptyView(Context context) {
		super(context);
		this.mContext=context;
		initBase();
	}
	
	public EmptyView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		initBase();
	}

	public EmptyView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initBase();
	}
	
	private void initBase(){
		imageView=new ImageView(mContext);
		LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(param);
		imageView.setImageResource(R.drawable.nodata);
		imageView.setVisibility(View.GONE);
		this.addView(imageView);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The spinner is centred with 30 side margins and stays hidden until setLoading.
		mProgressBar=new ProgressBar(mContext,null,android.R.attr.progressBarStyleInverse);
		params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(params);
		mProgressBar.setVisibility(View.GONE);
		this.addView(mProgressBar);
	}
	
	public View getView() {
		return view;
	}

	/**
	 * Each call adds another child, but only the latest view is tracked for the state methods.
	 */
	public void addContentView(View view) {
		this.view=view;
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(view);
	}
	
	/**
	 * 显示空页面
	 */
	public void setEmptyView(){
		imageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		// Pull-to-refresh lists stay visible so they can still be pulled; any other content view
		// is hidden, so the image is not covered.
		if(view!=null){
			if (view instanceof PullToRefreshListView) {
				view.setVisibility(View.VISIBLE);
			} else if (view instanceof PullToRefreshGridView) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 加载结束
	 */
	public void setEndLoad() {
		// Loaded state: both overlays are hidden and the content is shown.
		imageView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示加载页面
	 */
	public void setLoading(){
		// Leaves the content view's visibility unchanged, so content that was shown stays shown
		// while the spinner runs.
		imageView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
}
