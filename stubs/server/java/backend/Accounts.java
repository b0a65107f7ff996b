/*
 * Replacement of the app's backend: member accounts and the ETC customer accounts bound to them,
 * loaded from users.json and etc.json. A login hands out a token that lasts timelife seconds;
 * api/login/second hands out a fresh one for it. The SMS and e-mail services are a stand-in: each verification code is
 * printed on the server's standard output.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Accounts {
	/** A token's user and when it was handed out (Unix seconds). */
	private static class Login {
		final JsonObject user;
		final long time;

		Login(JsonObject user, long time) {
			this.user = user;
			this.time = time;
		}
	}

	final JsonArray users;
	private final JsonArray etcs;
	private final long timelife;
	private final Map<String, Login> tokens = new HashMap<String, Login>();
	/** Verification sessions: sessionid → {address the code went to, code}. */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** Orders (uid, status "1" unpaid, "2" paid, "3" finished); the shop's order requests add to it. */
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final SecureRandom random = new SecureRandom();

	Accounts(BackendServer server) throws IOException {
		JsonObject data = server.read("users.json").getAsJsonObject();
		users = data.getAsJsonArray("users");
		timelife = data.get("timelife").getAsLong();
		etcs = server.read("etc.json").getAsJsonArray();
		Map<String, BackendServer.Route> h = server.host;
		h.put("api/login/user", this::login);
		h.put("api/login/etc", this::loginEtc);
		h.put("api/login/second", this::second);
		h.put("api/member/existuser",
				p -> BackendServer.hostOk(find(BackendServer.arg(p, "ucode")) != null ? "true" : "false", ""));
		h.put("api/notice/sendrandcode", this::sendCode);
		h.put("api/notice/sendsecuritycode", this::sendSecurityCode);
		h.put("api/member/register", this::register);
		h.put("api/member/resetpwd", this::resetPwd);
		h.put("api/member/updatepwd", this::updatePwd);
		h.put("api/member/myupdate", this::myUpdate);
		h.put("api/member/my", this::my);
		h.put("api/member/bindetc", this::bindEtc);
		h.put("api/member/unbindetc", this::unbindEtc);
		h.put("api/etc/my", this::etcMy);
		server.fun.put("M025", this::feedback);
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The member whose account, phone or e-mail is id. */
	JsonObject find(String id) {
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (!id.isEmpty() && (id.equalsIgnoreCase(s(u, "ucode")) || id.equals(s(u, "phone"))
					|| id.equalsIgnoreCase(s(u, "email")))) {
				return u;
			}
		}
		return null;
	}

	JsonObject etc(String custno) {
		for (JsonElement e : etcs) {
			if (!custno.isEmpty() && custno.equals(s(e.getAsJsonObject(), "custno"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The member logged in with this token, or null when the token is unknown or expired. */
	JsonObject user(Map<String, String> p) {
		Login login = tokens.get(BackendServer.arg(p, "token"));
		return login == null || now() - login.time > timelife ? null : login.user;
	}

	JsonObject newUser(String ucode, String pwd, String uname, String phone, String email, String bindetc) {
		int uid = 1000;
		for (JsonElement e : users) {
			uid = Math.max(uid, Integer.parseInt(s(e.getAsJsonObject(), "uid")));
		}
		JsonObject u = new JsonObject();
		u.addProperty("uid", String.valueOf(uid + 1));
		u.addProperty("ucode", ucode);
		u.addProperty("pwd", pwd);
		u.addProperty("uname", uname);
		u.addProperty("phone", phone);
		u.addProperty("email", email);
		u.addProperty("utype", "1");
		u.addProperty("ulevel", "1");
		u.addProperty("uscore", "0");
		u.addProperty("bindetc", bindetc);
		users.add(u);
		return u;
	}

	/** The login object, with a new token for this user. */
	private JsonObject loginReply(JsonObject user, String reason) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		long time = now();
		tokens.put(token.toString(), new Login(user, time));
		JsonObject r = new JsonObject();
		r.addProperty("uid", s(user, "uid"));
		r.addProperty("ulevel", s(user, "ulevel"));
		r.addProperty("ulevelname", levelName(user));
		r.addProperty("bindetc", !s(user, "bindetc").isEmpty());
		r.addProperty("uname", s(user, "uname"));
		r.addProperty("utype", s(user, "utype"));
		r.addProperty("timelogin", String.valueOf(time));
		r.addProperty("timelife", String.valueOf(timelife));
		r.addProperty("token", token.toString());
		return BackendServer.hostOk(r, reason);
	}

	private static String levelName(JsonObject user) {
		return s(user, "ulevel").equals("0") ? "管理员" : "普通会员";
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject user = find(BackendServer.arg(p, "ucode"));
		if (user == null || !s(user, "pwd").equals(BackendServer.arg(p, "pwd"))) {
			return BackendServer.hostFail("账号或密码错误");
		}
		return loginReply(user, "登录成功");
	}

	/** Logs in the member bound to the ETC account; an unbound account gets a member of its own. */
	private JsonObject loginEtc(Map<String, String> p) {
		JsonObject etc = etc(BackendServer.arg(p, "etcid"));
		if (etc == null || !s(etc, "pwd").equals(BackendServer.arg(p, "etcpwd"))) {
			return BackendServer.hostFail("客户号或密码错误");
		}
		for (JsonElement e : users) {
			if (s(e.getAsJsonObject(), "bindetc").equals(s(etc, "custno"))) {
				return loginReply(e.getAsJsonObject(), "登录成功");
			}
		}
		return loginReply(newUser(s(etc, "custno"), "", s(etc, "custname"), "", "", s(etc, "custno")), "登录成功");
	}

	private JsonObject second(Map<String, String> p) {
		Login old = tokens.get(BackendServer.arg(p, "oldtoken"));
		if (old == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		return loginReply(old.user, "");
	}

	private String newCode(String address) {
		String sessionid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(sessionid, new String[] { address, code });
		System.out.println("[backend] verification code for " + address + ": " + code);
		return sessionid;
	}

	/** True when code is the one sent to address under sessionid; a matching session is used up. */
	private boolean checkCode(Map<String, String> p, String address) {
		String[] sent = codes.get(BackendServer.arg(p, "sessionid"));
		if (sent == null || !sent[0].equalsIgnoreCase(address) || !sent[1].equals(BackendServer.arg(p, "code"))) {
			return false;
		}
		codes.remove(BackendServer.arg(p, "sessionid"));
		return true;
	}

	private JsonObject sendCode(Map<String, String> p) {
		String address = BackendServer.arg(p, "address");
		if (address.isEmpty()) {
			return BackendServer.hostFail("请输入手机号码或邮箱");
		}
		return BackendServer.hostOk(newCode(address), "发送成功");
	}

	/** Sends the code to the account's phone (mode "1") or e-mail (mode "2"). */
	private JsonObject sendSecurityCode(Map<String, String> p) {
		JsonObject user = find(BackendServer.arg(p, "ucode"));
		if (user == null) {
			return BackendServer.hostFail("该账号尚未注册");
		}
		boolean phone = BackendServer.arg(p, "mode").equals("1");
		String address = s(user, phone ? "phone" : "email");
		if (address.isEmpty()) {
			return BackendServer.hostFail(phone ? "该账号未绑定手机" : "该账号未绑定邮箱");
		}
		return BackendServer.hostOk(newCode(address), "验证码发送成功");
	}

	private JsonObject register(Map<String, String> p) {
		String phone = BackendServer.arg(p, "phone");
		String email = BackendServer.arg(p, "email");
		String id = phone.isEmpty() ? email : phone;
		if (id.isEmpty()) {
			return BackendServer.hostFail("请输入手机号码或邮箱");
		}
		if (find(id) != null) {
			return BackendServer.hostFail("该账号已被注册");
		}
		if (!BackendServer.arg(p, "sessionid").isEmpty() && !checkCode(p, id)) {
			return BackendServer.hostFail("验证码错误");
		}
		return loginReply(newUser(id, BackendServer.arg(p, "pwd"), "", phone, email, ""), "注册成功");
	}

	private JsonObject resetPwd(Map<String, String> p) {
		String[] sent = codes.get(BackendServer.arg(p, "sessionid"));
		JsonObject user = sent == null ? null : find(sent[0]);
		if (user == null || !checkCode(p, sent[0])) {
			return BackendServer.hostFail("验证码错误");
		}
		user.addProperty("pwd", BackendServer.arg(p, "newpwd"));
		return BackendServer.hostOk("", "重置密码成功");
	}

	private JsonObject updatePwd(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		if (!s(user, "pwd").equals(BackendServer.arg(p, "pwdold"))) {
			return BackendServer.hostFail("原密码错误");
		}
		user.addProperty("pwd", BackendServer.arg(p, "pwdnew"));
		return BackendServer.hostOk("", "密码修改成功");
	}

	/** Changes one of e-mail or phone (each with its code) or else the nickname. */
	private JsonObject myUpdate(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		String key = !BackendServer.arg(p, "email").isEmpty() ? "email"
				: !BackendServer.arg(p, "phone").isEmpty() ? "phone" : "uname";
		String value = BackendServer.arg(p, key);
		if (key.equals("uname")) {
			if (value.isEmpty()) {
				return BackendServer.hostFail("请输入名称");
			}
		} else if (find(value) != null) {
			return BackendServer.hostFail(key.equals("email") ? "该邮箱已被使用" : "该手机号码已被使用");
		} else if (!checkCode(p, value)) {
			return BackendServer.hostFail("验证码错误");
		}
		user.addProperty(key, value);
		return BackendServer.hostOk("", "修改成功");
	}

	private JsonObject my(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		JsonObject r = new JsonObject();
		r.addProperty("ucode", s(user, "ucode"));
		r.addProperty("uname", s(user, "uname"));
		r.addProperty("uscore", s(user, "uscore"));
		r.addProperty("ulevel", levelName(user));
		r.addProperty("phone", s(user, "phone"));
		r.addProperty("email", s(user, "email"));
		JsonArray counts = new JsonArray();
		String[] names = { "待付款", "已付款", "已完成" };
		for (int i = 0; i < names.length; i++) {
			int n = 0;
			for (JsonObject o : orders) {
				if (s(o, "uid").equals(s(user, "uid")) && s(o, "status").equals(String.valueOf(i + 1))) {
					n++;
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("key", names[i]);
			c.addProperty("value", String.valueOf(n));
			counts.add(c);
		}
		r.add("order", counts);
		return BackendServer.hostOk(r, "");
	}

	/** Binds the ETC account whose customer number and password match; the old token is replaced. */
	private JsonObject bindEtc(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		JsonObject etc = etc(BackendServer.arg(p, "etcid"));
		if (etc == null || !s(etc, "pwd").equals(BackendServer.arg(p, "etcpwd"))) {
			return BackendServer.hostFail("客户号或密码错误");
		}
		for (JsonElement e : users) {
			if (e != user && s(e.getAsJsonObject(), "bindetc").equals(s(etc, "custno"))) {
				return BackendServer.hostFail("该ETC账户已关联其他会员");
			}
		}
		user.addProperty("bindetc", s(etc, "custno"));
		return loginReply(user, "绑定成功");
	}

	private JsonObject unbindEtc(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		if (s(user, "bindetc").isEmpty()) {
			return BackendServer.hostFail("尚未关联ETC账户");
		}
		user.addProperty("bindetc", "");
		return loginReply(user, "已取消关联");
	}

	private JsonObject etcMy(Map<String, String> p) {
		JsonObject user = user(p);
		if (user == null) {
			return BackendServer.hostFail("登录已失效，请重新登录");
		}
		JsonObject etc = etc(s(user, "bindetc"));
		if (etc == null) {
			return BackendServer.hostFail("尚未关联ETC账户");
		}
		JsonObject r = new JsonObject();
		r.addProperty("balance", s(etc, "balance"));
		r.addProperty("etc_custno", s(etc, "custno"));
		r.addProperty("etc_name", s(etc, "custname"));
		r.addProperty("etc_certid", s(etc, "certid"));
		r.addProperty("etc_type", s(etc, "certtype"));
		r.addProperty("etc_phone", s(etc, "phone"));
		return BackendServer.hostOk(r, "");
	}

	/** The advice members sent, oldest first. */
	final JsonArray advice = new JsonArray();

	/** M025: a logged-in member's advice, kept and printed on the server's output for whoever runs it. */
	private JsonObject feedback(Map<String, String> p) {
		for (JsonElement e : users) {
			if (s(e.getAsJsonObject(), "uid").equals(BackendServer.arg(p, "userid"))) {
				JsonObject item = new JsonObject();
				item.addProperty("userid", BackendServer.arg(p, "userid"));
				item.addProperty("advice", BackendServer.arg(p, "advice"));
				advice.add(item);
				System.out.println("[backend] feedback from " + BackendServer.arg(p, "userid") + ": "
						+ BackendServer.arg(p, "advice"));
				return BackendServer.ok(new JsonPrimitive(""));
			}
		}
		return BackendServer.fail("用户不存在");
	}
}
