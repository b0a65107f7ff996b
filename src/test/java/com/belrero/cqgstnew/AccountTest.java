/*
 * Drives the account features (login, phone and e-mail registration, password reset, profile
 * edits, logout, ETC binding and token refresh) through the app's own screens against the backend
 * replacement. setUp starts the replacement and hands the app the host and app key the start-up
 * sync would store; tearDown stops it and clears both globals. Where the app opens a screen by
 * itself, next() takes the Intent it queued, checks its target class and starts that screen with
 * it. Verification codes are read back with code(), which searches the replacement's log lines on
 * System.out, so every code is requested before it is read.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.code;
import static com.belrero.cqgst.TestSupport.confirm;
import static com.belrero.cqgst.TestSupport.login;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.CurrApplication;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.service.UpdataTokenService;
import com.belrero.cqgst.webservice.NewUserWS;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The account jobs, driven on the app's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// what the start-up sync hands out: shophost and androidkey
		TestSupport.useHostAndKey(server);
	}

	@After
	public void tearDown() {
		server.stop();
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
	}

	private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start, resume and visible, so its views can be
		// typed into and clicked at once.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> T next(Class<T> screen) {
		// Removes the oldest queued Intent from the shadow's queue, so a later call sees the one
		// that follows it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Starting the screen with the app's own Intent keeps the extras the app put on it, such
		// as fromLogin.
		return start(screen, intent).get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Returns null when the field shows no error, so a test can tell no error apart from an
		// empty message.
		return error == null ? null : error.toString();
	}

	private CurrApplication curr() {
		return (CurrApplication) app;
	}

	@Test
	public void logInKeepsTheUserAndTokenAndShowsTheServersReason() throws Exception {
		NewLoginActivity back = start(NewLoginActivity.class).get();
		// The title bar's left button must close the login screen.
		click(back, R.id.btnBaseLeft);
		assertTrue(back.isFinishing());

		final NewLoginActivity login = start(NewLoginActivity.class).get();
		assertEquals("登录", text(login, R.id.tvBaseTitle));
		assertTrue(login.findViewById(R.id.tvBaseTitle).isShown());
		assertTrue(login.findViewById(R.id.btnLogin).isShown());
		type(login, R.id.etID, "lisi@example.com");
		click(login, R.id.btnLogin);
		// An empty password is stopped by a field error on the screen before anything is sent.
		assertEquals("密码不能为空！", error(login, R.id.etPwd));
		type(login, R.id.etPwd, "654321");
		click(login, R.id.btnLogin);
		// A wrong password shows the server's reason as a toast and logs nobody in.
		toast("账号或密码错误");
		assertFalse(curr().isLogin());

		type(login, R.id.etPwd, "123456");
		click(login, R.id.btnLogin);
		await("login", () -> login.isFinishing());
		UserMDL user = curr().getUserLoginer();
		assertTrue(curr().isLogin());
		assertEquals("13800000002", user.getPhone());
		// The token is also kept in the "Login" preferences, where the logout test later expects
		// it to be gone.
		assertEquals(user.getToken(), app.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("token", null));
		// A status of "1" from the info call shows that the server accepts the stored token.
		assertEquals("1", new NewUserWS().getInfo(user.getToken()).getString("status"));
		// A successful login starts the token refresh service.
		assertEquals(UpdataTokenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull("a bound user is not offered ETC binding", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registerWithAPhoneCodeLogsInAndOffersEtcBinding() throws Exception {
		click(start(NewLoginActivity.class).get(), R.id.tvRegister);
		final NewRegsiterActivity reg = next(NewRegsiterActivity.class);
		type(reg, R.id.etID, "13800000001");
		click(reg, R.id.btnPhoneCode);
		// Asking a code for an already registered number is refused before any code is sent.
		toast("该账号已被注册");

		type(reg, R.id.etID, "1380000");
		type(reg, R.id.etPwd, "abc_123");
		type(reg, R.id.etPwdOK, "abc_124");
		click(reg, R.id.btnRegSumit);
		// The checks run in a fixed order, and each one must be satisfied to reach the next: a
		// seven-digit number fails the phone check first, then unequal passwords, then the empty
		// code.
		toast("请输入正确手机号码");
		// The spaced number passes, and code() later looks it up as 13900000009, so the spaces are
		// removed before the code is sent.
		type(reg, R.id.etID, "139 0000 0009");
		click(reg, R.id.btnRegSumit);
		toast("输入密码不一致");
		type(reg, R.id.etPwdOK, "abc_123");
		click(reg, R.id.btnRegSumit);
		toast("请输入验证码");

		click(reg, R.id.btnPhoneCode);
		// A confirmation dialog comes up before the code is sent, and the test must tap it.
		confirm();
		toast("发送成功");
		type(reg, R.id.etCheck, code("13900000009"));
		click(reg, R.id.btnRegSumit);
		await("registration", () -> reg.isFinishing());
		assertTrue(curr().isLogin());
		assertEquals("1", new NewUserWS().getInfo(curr().getUserLoginer().getToken()).getString("status"));
		// A newly registered user is sent on to ETC binding with fromLogin set to "1".
		assertEquals("1", next(ETCLoginActivity.class).getIntent().getStringExtra("fromLogin"));
		// Logging in again with the new number and password shows that the account was created.
		assertEquals("13900000009", login("13900000009", "abc_123").getPhone());
	}

	@Test
	public void registerByEmailWithoutACodeLogsInOnce() throws Exception {
		// The same address is registered twice: the first round logs in, and the second gets the
		// server's refusal while the user stays logged in.
		for (String answer : new String[] { "登录成功", "该账号已被注册" }) {
			EmailRegsiterActivity reg = start(EmailRegsiterActivity.class).get();
			type(reg, R.id.etEmail, "wangwu@example.com");
			type(reg, R.id.etPwd, "abc_123");
			type(reg, R.id.etPwdOK, "abc_123");
			click(reg, R.id.btnRegSumit);
			toast(answer);
			assertTrue(curr().isLogin());
		}
		assertEquals("wangwu@example.com", login("wangwu@example.com", "abc_123").getEmail());
	}

	@Test
	public void resetAForgottenPasswordWithACodeThenLogInWithIt() throws Exception {
		click(start(NewLoginActivity.class).get(), R.id.tvForgetPwd);
		final ForgetPwdActivity forget = next(ForgetPwdActivity.class);
		type(forget, R.id.etID, "13800000001");
		click(forget, R.id.btnCode);
		confirm();
		toast("验证码发送成功");
		type(forget, R.id.etPwdNew, "new_pwd1");
		type(forget, R.id.etPwdNewOk, "new_pwd1");
		type(forget, R.id.etCheck, code("13800000001"));
		click(forget, R.id.btnOK);
		toast("重置密码成功");
		assertTrue(forget.isFinishing());
		// The reset password must work for a fresh login, which returns the existing user's name.
		assertEquals("张三", login("13800000001", "new_pwd1").getUsername());
	}

	@Test
	public void profileShowsNameMaskedPhoneAndEmailAndLogsOut() throws Exception {
		login("13800000002", "123456");
		UserInfoActivity info = start(UserInfoActivity.class).get();
		// The profile fills in after a background request, so the test waits until the phone field
		// holds the full-width colon of its label.
		await("profile", () -> text(info, R.id.tvPhone).contains("："));
		assertEquals("名称：李四", text(info, R.id.tvNick1));
		// The phone is shown with its middle four digits masked: 13800000002 becomes 138****0002.
		assertEquals("绑定手机：138****0002", text(info, R.id.tvPhone));
		assertEquals("绑定邮箱：lisi@example.com", text(info, R.id.tvEmail));

		click(info, R.id.btnLogout);
		confirm();
		toast("注销成功！");
		assertTrue(info.isFinishing());
		assertFalse(curr().isLogin());
		assertNull(curr().getUserLoginer());
		// Logout must clear the user, the login flag and the token kept in the preferences.
		assertNull(app.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void changeNicknamePhoneWithACodeAndPassword() throws Exception {
		login("13800000001", "123456");
		ActivityController<UserInfoActivity> infoScreen = start(UserInfoActivity.class);
		final UserInfoActivity info = infoScreen.get();
		await("profile", () -> text(info, R.id.tvNick1).equals("名称：张三"));

		click(info, R.id.llNick);
		ChangeUserInfoActivity nick = next(ChangeUserInfoActivity.class);
		// The nickname editor opens holding the current name.
		assertEquals("张三", text(nick, R.id.etAccount));
		type(nick, R.id.etAccount, "张小三");
		click(nick, R.id.btnOK);
		toast("修改成功");
		assertTrue(nick.isFinishing());
		// The profile is paused and resumed as on return from the editor, and only then is the new
		// name awaited.
		infoScreen.pause().resume();
		await("new name", () -> text(info, R.id.tvNick1).equals("名称：张小三"));

		click(info, R.id.llPhone);
		ChangeUserInfoActivity phone = next(ChangeUserInfoActivity.class);
		type(phone, R.id.etAccount, "13900000009");
		click(phone, R.id.btnCode);
		confirm();
		toast("发送成功");
		type(phone, R.id.etCheck, code("13900000009"));
		click(phone, R.id.btnOK);
		toast("修改成功");
		assertTrue(phone.isFinishing());
		infoScreen.pause().resume();
		// The same masking applies to the new number: 13900000009 becomes 139****0009.
		await("new phone", () -> text(info, R.id.tvPhone).equals("绑定手机：139****0009"));

		click(info, R.id.llPWD);
		ChangePwdActivity pwd = next(ChangePwdActivity.class);
		type(pwd, R.id.etPwdOld, "123456");
		type(pwd, R.id.etPwdNew, "abc_123");
		type(pwd, R.id.etPwdNewOk, "abc_123");
		click(pwd, R.id.btnOK);
		toast("密码修改成功！");
		assertTrue(pwd.isFinishing());
		// One login with the new phone and the new password confirms both changes and the new
		// name.
		assertEquals("张小三", login("13900000009", "abc_123").getUsername());
	}

	@Test
	public void bindAnEtcAccountSeeItsBalanceAndUnbindIt() throws Exception {
		String token = login("13800000001", "123456").getToken();
		// A user without ETC binding is sent to the binding screen after login.
		final ETCLoginActivity bind = next(ETCLoginActivity.class);
		// That screen offers a button to skip binding for now.
		assertTrue(bind.findViewById(R.id.btnNextTime).isShown());
		click(bind, R.id.btnBind);
		// An empty customer number is stopped by a field error before anything is sent.
		assertEquals("请输入客户号", error(bind, R.id.etCustom));
		type(bind, R.id.etCustom, "5000100001");
		type(bind, R.id.etPwd, "111111");
		click(bind, R.id.btnBind);
		toast("绑定成功");
		assertTrue(bind.isFinishing());
		assertTrue(curr().getUserLoginer().isBindetc());
		// Binding must replace the user's token with a new one.
		assertNotEquals(token, curr().getUserLoginer().getToken());

		final CustomInfoActivity etc = start(CustomInfoActivity.class).get();
		await("ETC account", () -> text(etc, R.id.tvCusNo).equals("5000100001"));
		assertEquals("王五", text(etc, R.id.tvCusName));
		// The balance is shown with two decimals followed by 元.
		assertEquals("256.50元", text(etc, R.id.tvBalance));
		click(etc, R.id.btnBaseRight);
		confirm();
		// Unbinding through the right title button and its confirmation closes the ETC screen.
		await("unbinding", () -> etc.isFinishing());
		assertFalse(curr().getUserLoginer().isBindetc());
		// After unbinding, the app queues the binding screen again; next() consumes that Intent
		// and checks its target.
		next(ETCLoginActivity.class);
		CustomInfoActivity again = start(CustomInfoActivity.class).get();
		toast("尚未关联ETC账户");
		// With no binding the ETC screen shows a toast and leaves the customer number empty.
		assertEquals("", text(again, R.id.tvCusNo));
	}

	@Test
	public void inputChecksStopBadInputBeforeItIsSent() throws Exception {
		NewRegsiterActivity reg = start(NewRegsiterActivity.class).get();
		click(reg, R.id.btnPhoneCode);
		toast("请输入注册账号");
		type(reg, R.id.etID, "13900000009");
		type(reg, R.id.etPwd, "abc12");
		click(reg, R.id.btnRegSumit);
		// A five-character password is too short, and the hyphen in "abc-123" is rejected too, so
		// both get the same rule message.
		toast("请输入正确密码\n6-30位字母、数字、下划线");
		type(reg, R.id.etPwd, "abc-123");
		click(reg, R.id.btnRegSumit);
		toast("请输入正确密码\n6-30位字母、数字、下划线");
		click(reg, R.id.rbEmail);
		type(reg, R.id.etID, "someone@example");
		click(reg, R.id.btnRegSumit);
		// After switching to e-mail, an address with no dot after the @ is rejected.
		toast("请输入正确邮箱");

		ForgetPwdActivity forget = start(ForgetPwdActivity.class).get();
		type(forget, R.id.etID, "someone");
		click(forget, R.id.btnCode);
		// The reset screen takes a phone number or an e-mail address; "someone" is neither.
		toast("请输入正确的手机号码或邮箱地址");
		type(forget, R.id.etID, "13900000009");
		click(forget, R.id.btnCode);
		// A well-formed number that is not registered is refused before any code is sent.
		toast("该账号尚未注册");
		type(forget, R.id.etPwdNew, "abc_123");
		type(forget, R.id.etPwdNewOk, "abc_124");
		click(forget, R.id.btnOK);
		toast("密码输入不一致！");

		login("13800000001", "123456");
		// The editor's mode comes from the "type" extra, so each mode is started with an Intent
		// built here.
		Intent phoneChange = new Intent(app, ChangeUserInfoActivity.class).putExtra("type", ChangeUserInfoActivity.Type_Phone);
		ChangeUserInfoActivity phone = start(ChangeUserInfoActivity.class, phoneChange).get();
		type(phone, R.id.etAccount, "13800000001");
		click(phone, R.id.btnCode);
		// Entering the current phone number is refused before any code is sent.
		toast("输入手机与当前手机一致,请重新输入");
		type(phone, R.id.etAccount, "2380000000");
		click(phone, R.id.btnCode);
		// A ten-digit number starting with 2 fails the phone format check.
		toast("请输入正确手机号码");
		click(phone, R.id.btnOK);
		// Pressing OK with no code entered is stopped as well.
		toast("请输入验证码");
		Intent emailChange = new Intent(app, ChangeUserInfoActivity.class).putExtra("type", ChangeUserInfoActivity.Type_Email);
		ChangeUserInfoActivity email = start(ChangeUserInfoActivity.class, emailChange).get();
		type(email, R.id.etAccount, "someone.example.com");
		click(email, R.id.btnCode);
		// An address without an @ is rejected before any code is sent.
		toast("请输入正确邮箱地址");

		ChangePwdActivity pwd = start(ChangePwdActivity.class).get();
		type(pwd, R.id.etPwdNew, "abc");
		click(pwd, R.id.btnOK);
		// The password editor reports its errors on the fields themselves; "abc" is shorter than
		// the six characters required.
		assertEquals("请输入新密码(6-18位)", error(pwd, R.id.etPwdNew));
		type(pwd, R.id.etPwdNew, "abc_123");
		type(pwd, R.id.etPwdNewOk, "abc_12");
		click(pwd, R.id.btnOK);
		// The mismatch error appears on the confirmation field, not on the new-password field.
		assertEquals("两次密码输入不一致", error(pwd, R.id.etPwdNewOk));

		ETCLoginActivity bind = start(ETCLoginActivity.class).get();
		type(bind, R.id.etCustom, "5000100001");
		click(bind, R.id.btnBind);
		assertEquals("请输入密码", error(bind, R.id.etPwd));
		// An empty ETC password is stopped on the screen and leaves the user unbound.
		assertFalse(curr().getUserLoginer().isBindetc());
	}

	@Test
	public void tokenServiceRefreshesTheTokenOnlyNearTheEndOfItsLife() throws Exception {
		final UserMDL user = login("13800000001", "123456");
		String first = user.getToken();
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built from the Intent the login started and is given one start command.
		ServiceController<UpdataTokenService> service = Robolectric.buildService(UpdataTokenService.class, started)
				.create().startCommand(0, 1);
		try {
			final long later = System.currentTimeMillis() + 500;
			await("half a second", () -> System.currentTimeMillis() > later);
			// Half a second after login the token is still far from expiry and must stay
			// unchanged.
			assertEquals("a fresh token is kept", first, user.getToken());

			long now = System.currentTimeMillis() / 1000;
			// Moving the login time back so the token runs out 30 s from now: with a lifetime of
			// 7200 and now at 1000000, the login time becomes 992830 and the token expires at
			// 1000030.
			user.setTimelogin(String.valueOf(now - Long.parseLong(user.getTimelife()) + 30));
			await("new token", () -> !user.getToken().equals(first));
			// The refresh must also record a new login time no earlier than the moment the token
			// was pushed near its end.
			assertTrue(Long.parseLong(user.getTimelogin()) >= now);
			assertEquals("1", new NewUserWS().getInfo(user.getToken()).getString("status"));
		} finally {
			// destroying the service stops its checking thread
			service.destroy();
		}
	}
}
