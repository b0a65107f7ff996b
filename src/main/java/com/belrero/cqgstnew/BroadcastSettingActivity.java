/*
 * Shows three toggle switches for voice broadcast options and saves each one in the private
 * SharedPreferences file "broadcast" as "1" for on or "0" for off. When the traffic key is still
 * empty, all three keys are written as "1" and the toggles keep their layout defaults; otherwise
 * the toggles are set from the stored values. Every toggle change is committed immediately through
 * one shared editor.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.belrero.cqgst.common.BaseActivity;

/**语音播报设置界面
 *
 */
public class BroadcastSettingActivity extends BaseActivity{
	ToggleButton togTraffic;
	ToggleButton togTest;
	ToggleButton togPlay;
	SharedPreferences preference = null;
	public static String File_Broadcast="broadcast";
	String broadcast_thraffic = "";
	String broadcast_test = "";
	String broadcast_play = "";
	SharedPreferences.Editor editor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_broadcast_setting);
		setTitle("语言播报设置");
		togTraffic=(ToggleButton) findViewById(R.id.togTraffic);
		togTest=(ToggleButton) findViewById(R.id.togTest);
		togPlay=(ToggleButton) findViewById(R.id.togPlay);
		// The listeners are attached before the stored values are applied, so setChecked below
		// writes the same value back whenever it changes a toggle's state.
		togTraffic.setOnCheckedChangeListener(checkListener);
		togTest.setOnCheckedChangeListener(checkListener);
		togPlay.setOnCheckedChangeListener(checkListener);
		preference = getSharedPreferences(
				File_Broadcast,
				Context.MODE_PRIVATE);
		editor = preference.edit();
		broadcast_thraffic = preference.getString("broadcast_thraffic","");
		// Only the traffic key decides whether this is the first run; the other two keys are not
		// checked.
		if (TextUtils.isEmpty(broadcast_thraffic)) {
			editor.putString("broadcast_thraffic", "1");// 0关闭 1打开
			editor.putString("broadcast_test", "1");// 0关闭 1打开
			editor.putString("broadcast_play", "1");// 0关闭 1打开
			editor.commit();
		} else {
			broadcast_thraffic = preference.getString("broadcast_thraffic", "");
			broadcast_test = preference.getString("broadcast_test", "");
			broadcast_play = preference.getString("broadcast_play", "");
			// Values other than "1" or "0" leave the toggle at its layout default.
			if (broadcast_thraffic.equalsIgnoreCase("1")) {
				togTraffic.setChecked(true);
			} else if (broadcast_thraffic.equalsIgnoreCase("0")) {
				togTraffic.setChecked(false);
			}
			if (broadcast_test.equalsIgnoreCase("1")) {
				togTest.setChecked(true);
			} else if (broadcast_test.equalsIgnoreCase("0")) {
				togTest.setChecked(false);
			}
			if (broadcast_play.equalsIgnoreCase("1")) {
				togPlay.setChecked(true);
			} else if (broadcast_play.equalsIgnoreCase("0")) {
				togPlay.setChecked(false);
			}
		}
	}
	private CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
			ToggleButton togButton=(ToggleButton) buttonView;
			if(togButton.getId()==R.id.togTraffic){
				if(isChecked)
					editor.putString("broadcast_thraffic", "1");
				else
					editor.putString("broadcast_thraffic", "0");
			}else if(togButton.getId()==R.id.togTest){
				if (isChecked)
					editor.putString("broadcast_test", "1");
				else
					editor.putString("broadcast_test", "0");
			}else if(togButton.getId()==R.id.togPlay){
				if (isChecked)
					editor.putString("broadcast_play", "1");
				else
					editor.putString("broadcast_play", "0");
			}
			// Commits synchronously on each change, so the stored value is current as soon as the
			// toggle changes.
			editor.commit();
		}
	};
}
