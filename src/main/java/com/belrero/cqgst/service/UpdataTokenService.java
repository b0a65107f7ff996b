/*
 * Keeps the logged-in user's token renewed in the background. onStart takes the current user and
 * starts a looping thread that compares the time since login with the token lifetime. When renewal
 * is due, the thread posts a message to mHandler, which starts a newTokenTask. That task calls
 * NewUserWS.newToken off the main thread and copies the returned fields into the shared user
 * object. The volatile isUpdating flag is set by the checker and cleared when the task finishes,
 * so that repeated checks do not queue duplicate requests.
 */
package com.belrero.cqgst.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import org.json.JSONObject;

public class UpdataTokenService extends Service {

	volatile UserMDL user = null;
	/**
	 * This is the pass counter for the checking loop. It is a field rather than a local, so a
	 * thread started by a later onStart continues from the count the old thread left.
	 */
	int i = 0;
	volatile boolean isUpdating = false;
	Thread checkThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("servicecreate", "servicecreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The user is read once here; if nobody is logged in, no checking thread starts, and each
		// onStart stops the previous checking thread.
		super.onStart(intent, startId);
		Log.e("servicestart", "servicestart");
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}
		user = CommonMethod.GetCurrUserLoginer();
		// The thread captures this final copy. It is the same object that onPostExecute updates
		// through user, so after a successful renewal the new timelogin pushes the next deadline
		// forward.
		final UserMDL loginUser = user;
		if (loginUser != null) {
			Log.e("Service", "Thread");
			checkThread = new Thread(new Runnable() {
				public void run() {
					// The loop never sleeps; it exits when interrupted. A check runs once every
					// 10001 passes, so its rate follows CPU speed, not time.
					while (!Thread.currentThread().isInterrupted()) {
						if (i == 10000) {
							i = 0;
							// Both times are in seconds. For example, with timelife 7200 and
							// timelogin T, renewal is requested once currTime - T exceeds 7140.
							long currTime = (System.currentTimeMillis() / 1000);
							double timeLogin = ObjectHelper.Convert2Double(loginUser
									.getTimelogin());

							// refresh the token once less than 60 seconds of its lifetime remain
							if ((ObjectHelper.Convert2Double(loginUser.getTimelife()) - 60) < (currTime - timeLogin)) {
								// The flag stays true until onPostExecute runs. While a request is
								// pending, later due checks send no further messages.
								if (!isUpdating) {
									isUpdating = true;
									Message msg = new Message();
									msg.what = 1;
									msg.obj = loginUser.getToken();
									mHandler.sendMessage(msg);
								}

							}
						} else {
							i++;
						}
					}
				}
			});
			checkThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}
		Log.e("service", "onDestroy");
	}

	/**
	 * mHandler is created along with the service, so its messages are handled on the thread that
	 * created the service, and the AsyncTask is started from there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.e("service", "tokenupdate");
				new newTokenTask().execute((String) msg.obj);
			}
		}
	};

	private class newTokenTask extends AsyncTask<String, Integer, JSONObject> {

		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The flag is cleared before the status is checked, so a failed renewal is retried at
			// the next due check.
			isUpdating = false;
			// A status of "1" is treated as success. Each field of the result object is then
			// copied into user, and the new token is the one sent at the next renewal.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject so = JsonUtil.GetJsonObject(result, "result");
				user.setUserid(JsonUtil.GetString(so, "uid"));
				user.setLevel(JsonUtil.GetString(so, "ulevel"));
				user.setLevelname(JsonUtil.GetString(so, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(so, "bindetc"));
				user.setUsername(JsonUtil.GetString(so, "uname"));
				user.setType(JsonUtil.GetString(so, "utype"));
				user.setTimelogin(JsonUtil.GetString(so, "timelogin"));
				user.setTimelife(JsonUtil.GetString(so, "timelife"));
				user.setToken(JsonUtil.GetString(so, "token"));
				Log.e("Service", "token updated");
			} else {
				Log.e("Service", JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// params[0] is the old token carried in msg.obj from the checking thread.
			String oldtoken = params[0];
			NewUserWS service = new NewUserWS();
			JSONObject result = service.newToken(oldtoken);
			return result;
		}

	}
}
