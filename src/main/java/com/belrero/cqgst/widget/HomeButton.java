/*
 * Draws a fixed-size tile: a solid colour, a label and an icon laid out according to the integer
 * home attribute, plus a pressed overlay bitmap. The attribute constructor derives the tile size
 * from the screen width and picks the icon and label attributes. onMeasure reports that size
 * whatever the parent asks, and onDraw places the icon and text for each layout type. onTouchEvent
 * shares the state flag with onDraw, so the overlay shows while pressed, and it forwards short
 * presses to the HomeClickListener set through setOnHomeClick.
 */
package com.belrero.cqgst.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.belrero.cqgst.listener.HomeClickListener;
import com.belrero.cqgst.util.BitmapUtils;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;

public class HomeButton extends ImageView {

	private int color;
	private float textsize;
	private Bitmap home_flight;
	private int home;
	/**
	 * 1 while a press is in progress and 0 otherwise; onDraw paints the overlay only at 1.
	 */
	private int state=0;
	private String text="";
	private Bitmap bitmap;
	private Drawable drawable = null;
	Context mContext;
	/**
	 * Tile size is fixed in the constructor; both stay 0 when only the one-argument constructor
	 * runs or when home is not 0 to 6.
	 */
	private int screenH;
	private int screenW;
	
	/**
	 * Reads no attributes, so the tile measures 0 by 0.
	 */
	public HomeButton(Context context) {
		super(context);
		mContext = context;
	}

	public HomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		int screenWidth = DensityHelper.getScreenWidth(mContext);
		// Screens 960 wide and up use offsets 80 and 40, widths from 360 to 959 use 20 and 10, and
		// narrower screens use 0.
		int offset=0,offset2=0;
		if(screenWidth>=960){
			offset=80;
			offset2=40;
		}else if(screenWidth>=360){
			offset=20;
			offset2=10;
		}
		// Two tiles per row: on a 1080 screen, if px2dip(80) returned 40, buttonWidth would be
		// (1080-40)/2 = 520.
		int buttonWidth=(screenWidth - DensityHelper.px2dip(mContext, offset))/2;
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.HomeButton);
		// Attributes are read by position in R.styleable.HomeButton: 0 is the colour, 1 the text
		// size (default 20) and 2 the layout type (default -1).
		color = a.getColor(0, 0);
		textsize=a.getDimension(1,20f);
		home = a.getInt(2, -1);
		// Types 0, 1 and 6 are wide half-height tiles, type 2 is a small square of (buttonWidth -
		// px2dip(offset2))/2, and types 3 to 5 are full squares. With buttonWidth 520 and
		// px2dip(40) returning 20, types 0, 1 and 6 are 520x250 and type 2 is 250x250. Any other
		// value leaves the size at 0 and no drawable.
		if (home == 0) {
			drawable = a.getDrawable(9);
			text=a.getString(3);
			screenW=buttonWidth;
			screenH=(buttonWidth-DensityHelper.px2dip(mContext, offset2))/2;
		} else if (home == 1) {
			drawable = a.getDrawable(7);
			text=a.getString(5);
			screenW=buttonWidth;
			screenH=(buttonWidth-DensityHelper.px2dip(mContext, offset2))/2;
		} else if (home == 2) {
			drawable = a.getDrawable(8);
			text=a.getString(4);
			screenW=(buttonWidth-DensityHelper.px2dip(mContext, offset2))/2;
			screenH=screenW;
		} else if(home==3){
			drawable = a.getDrawable(9);
			text=a.getString(6);
			screenW=buttonWidth;
			screenH=screenW;
		} else if (home == 4) {
			drawable = a.getDrawable(8);
			text=a.getString(3);
			screenW=buttonWidth;
			screenH=screenW;
		} else if (home == 5) {
			drawable = a.getDrawable(8);
			text=a.getString(5);
			screenW=buttonWidth;
			screenH=screenW;
		} else if(home==6){
			drawable = a.getDrawable(9);
			text=a.getString(3);
			screenW=buttonWidth;
			screenH=(buttonWidth-DensityHelper.px2dip(mContext, offset2))/2;
		} 
				
		// The drawable must be a BitmapDrawable or the cast throws; without it home_flight stays
		// null, and onDraw dereferences it for types 0 to 6.
		if (drawable != null) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			home_flight = bd.getBitmap();
		}
		
		Bitmap source = BitmapFactory.decodeResource(getResources(),R.drawable.img_main_1);
		// The pressed overlay is 20 narrower than the tile and 9/8 as tall as that width: a 520
		// tile gives 500 by 562 after integer division.
		bitmap = BitmapUtils.zoomImage(source, screenW-20, (screenW-20)*9/8);
		a.recycle();
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs, so layout params cannot resize the tile.
		setMeasuredDimension(screenW,screenH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills the whole canvas with the attribute colour, over anything the ImageView itself
		// drew.
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textsize);
		// Used by types 2, 3 and 4: type 2 centres the label, while types 3 and 4 end it at the
		// horizontal centre.
		float textWidth=paint.measureText(text);
		
		
		if (home == 0) {
			Matrix matrix = new Matrix();
			// The icon goes in the bottom-right corner, 20 in from both edges, and the label sits
			// near the top-left.
			matrix.postTranslate(getWidth() - home_flight.getWidth()-20,
					getHeight() - home_flight.getHeight()-20);
			
			canvas.drawText(text, 10, 40, paint);
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if (home == 1) {
			Matrix matrix = new Matrix();
			matrix.postTranslate((getWidth() - home_flight.getWidth()) / 2-40,
					(getHeight() - home_flight.getHeight()) / 2);
			canvas.drawText(text, (getWidth()+home_flight.getWidth())/2-20, getHeight()/2+20, paint);
			
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if (home == 2) {
			Matrix matrix = new Matrix();
			matrix.postTranslate((getWidth() - home_flight.getWidth()) / 2,
					(getHeight() - home_flight.getHeight()) / 2-20);
			// The label is centred below the icon: with height 250 and a 100-high icon, the icon
			// spans 55 to 155 and the baseline is at 190.
			canvas.drawText(text,(getWidth()-textWidth)/2,(getHeight()+home_flight.getHeight())/2+15, paint);
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if(home==3){
			Matrix matrix = new Matrix();
			matrix.postTranslate((getWidth() - home_flight.getWidth()) / 2,
					(getHeight() - home_flight.getHeight()) / 2+20);
			canvas.drawText(text,getWidth()/2-textWidth,(getHeight()-home_flight.getHeight())/4+10, paint);
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if (home == 4) {
			Matrix matrix = new Matrix();
			matrix.postTranslate((getWidth() - home_flight.getWidth()) / 2,
					(getHeight() - home_flight.getHeight()) / 2);
			canvas.drawText(text,getWidth()/2-textWidth,getHeight()-20, paint);
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if (home == 5) {
			Matrix matrix = new Matrix();
			matrix.postTranslate((getWidth() - home_flight.getWidth()) / 2,
					(getHeight() - home_flight.getHeight()) / 2);
			canvas.drawText(text,getWidth()/2,getHeight()-20, paint);			
			canvas.drawBitmap(home_flight, matrix, paint);
		} else if(home==6){
			Matrix matrix = new Matrix();
			matrix.postTranslate(getWidth() - home_flight.getWidth()-20,
					getHeight() - home_flight.getHeight()-20);
			canvas.drawText(text, 10, getHeight()/2+20, paint);
			canvas.drawBitmap(home_flight, matrix, paint);
		} 
		
		// The overlay is centred; when it is larger than the tile, as with the half-height types,
		// its offsets go negative and it extends past the edges.
		if(state==1){
			Matrix m2=new Matrix();
			m2.postTranslate(getWidth()/2-bitmap.getWidth()/2,getHeight()/2-bitmap.getHeight()/2);
			canvas.drawBitmap(bitmap, m2, new Paint());
		}
	}
	HomeClickListener listener;
	long durtime=0;
	long clickstart;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both animations are built on every event: DOWN shrinks the tile to 95% about its centre,
		// and the other actions scale it back, each over 200 ms and held at the end.
		Animation animation=new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation animationUp=new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animationUp.setDuration(200);
		animationUp.setFillAfter(true);
		durtime=0;
		switch (event.getAction()) {			
		case MotionEvent.ACTION_DOWN:
			clickstart=System.currentTimeMillis();
			Log.e("clickstart",clickstart+"");
			startAnimation(animation);
			state=1;
			invalidate();
			break;
		// A move restores the look but keeps clickstart, so the UP that follows still runs the
		// duration check.
		case MotionEvent.ACTION_MOVE:
			startAnimation(animationUp);
			state=0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			startAnimation(animationUp);
			state=0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			startAnimation(animationUp);
			state=0;
			invalidate();
			durtime=System.currentTimeMillis()-clickstart;
			Log.e("durtime",durtime+"");
			// only a press shorter than one second counts as a click
			if(durtime<1000&&listener!=null){
				listener.onclick();
			}
			// Cleared so that an UP with no DOWN before it measures from 0, goes over one second
			// and fires no click.
			clickstart=0;
			break;

		}
		// Every event is consumed and super is not called, so taps reach only the
		// HomeClickListener, not listeners set through setOnClickListener.
		return true;
	}
	
	public void setOnHomeClick(HomeClickListener listener){
		this.listener=listener;
	}

}
