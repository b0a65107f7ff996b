/*
 * Replacement of the app's backend: the ETC part. The introduction articles (C060) and the outlets
 * (C061) from etc_intro.json and etc_outlets.json; for the ETC account bound to the token's member
 * (asked of Accounts through its api/etc/my route) its vehicles, its recharges between two months,
 * a vehicle's passages in a month and that month's bill (etc_cars.json); and recharge orders, for the
 * bound account or (quick charge, with the app key) for any vehicle by plate and plate colour. An
 * order gets a transaction number (tn) for the UnionPay plugin, whose stand-in answers unpaid, so
 * no order is ever paid and no balance changes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Etc {
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
	private final BackendServer server;
	private final JsonArray customers;
	private final JsonObject accounts;
	private final String appkey;
	/** Recharge orders handed out, none of them paid. */
	private final List<JsonObject> orders = new ArrayList<JsonObject>();

	Etc(BackendServer server) throws IOException {
		this.server = server;
		customers = server.read("etc.json").getAsJsonArray();
		accounts = server.read("etc_cars.json").getAsJsonObject();
		appkey = server.read("sync.json").getAsJsonObject().getAsJsonObject("androidkey").get("remark").getAsString();
		final JsonArray intro = server.read("etc_intro.json").getAsJsonArray();
		final JsonArray outlets = server.read("etc_outlets.json").getAsJsonArray();
		server.fun.put("C060", p -> BackendServer.ok(intro));
		server.fun.put("C061", p -> BackendServer.ok(outlets));
		Map<String, BackendServer.Route> h = server.host;
		h.put("api/etc/mycars", this::myCars);
		h.put("api/etc/paymentlist", this::paymentList);
		h.put("api/etc/trafficInfo", this::trafficInfo);
		h.put("api/etc/monthfee", this::monthFee);
		h.put("api/etc/unionpaymy", this::unionPayMy);
		h.put("api/etc/unionpayother", this::unionPayOther);
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** Accounts' answer for the token's bound ETC account: status "1" with etc_custno, or its failure. */
	private JsonObject bound(Map<String, String> p) throws Exception {
		return server.host.get("api/etc/my").answer(p);
	}

	private static boolean failed(JsonObject reply) {
		return !s(reply, "status").equals("1");
	}

	private JsonObject account(JsonObject bound) {
		return accounts.getAsJsonObject(s(bound.getAsJsonObject("result"), "etc_custno"));
	}

	private JsonObject customer(String custno) {
		for (JsonElement e : customers) {
			if (s(e.getAsJsonObject(), "custno").equals(custno)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The date "ago" months before the current one, on its "day" (not after today). */
	private static LocalDate date(JsonObject record) {
		YearMonth month = YearMonth.now().minusMonths(record.get("ago").getAsInt());
		LocalDate day = month.atDay(Math.min(record.get("day").getAsInt(), month.lengthOfMonth()));
		LocalDate today = LocalDate.now();
		return day.isAfter(today) ? today : day;
	}

	private static YearMonth month(Map<String, String> p, String key) {
		try {
			return YearMonth.parse(BackendServer.arg(p, key), MONTH);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(BackendServer.arg(p, key)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** {total, data: the page asked for}. */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p, int pagesize) {
		int index = number(p, "pageindex", 1);
		int size = number(p, "pagesize", pagesize);
		JsonArray data = new JsonArray();
		for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
			data.add(rows.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", String.valueOf(rows.size()));
		r.add("data", data);
		return r;
	}

	private JsonObject myCars(Map<String, String> p) throws Exception {
		JsonObject bound = bound(p);
		if (failed(bound)) {
			return bound;
		}
		return BackendServer.hostOk(account(bound).getAsJsonArray("cars"), "");
	}

	/** The account's recharges from beginmonth to endmonth (yyyy-MM), newest first. */
	private JsonObject paymentList(Map<String, String> p) throws Exception {
		JsonObject bound = bound(p);
		if (failed(bound)) {
			return bound;
		}
		YearMonth begin = month(p, "beginmonth");
		YearMonth end = month(p, "endmonth");
		if (begin == null || end == null) {
			return BackendServer.hostFail("请选择查询月份");
		}
		final List<JsonObject> rows = new ArrayList<JsonObject>();
		final List<LocalDateTime> times = new ArrayList<LocalDateTime>();
		for (JsonElement e : account(bound).getAsJsonArray("payments")) {
			JsonObject pay = e.getAsJsonObject();
			LocalDate day = date(pay);
			YearMonth m = YearMonth.from(day);
			if (m.isBefore(begin) || m.isAfter(end)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("custno", s(bound.getAsJsonObject("result"), "etc_custno"));
			row.addProperty("paydata", day + " " + s(pay, "time"));
			row.addProperty("money", s(pay, "money"));
			row.addProperty("type", s(pay, "type"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject r) -> s(r, "paydata")).reversed());
		return BackendServer.hostOk(page(rows, p, 10), "");
	}

	/** The passages of the vehicle (plate and colour) of the bound account in the month, oldest first. */
	private List<JsonObject> passages(JsonObject account, Map<String, String> p, YearMonth month) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : account.getAsJsonArray("passages")) {
			JsonObject trip = e.getAsJsonObject();
			LocalDate day = date(trip);
			if (!s(trip, "vehplate").equalsIgnoreCase(BackendServer.arg(p, "vehplate"))
					|| !s(trip, "vehcolor").equals(BackendServer.arg(p, "vehcolor")) || !YearMonth.from(day).equals(month)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("endatetime", day + " " + s(trip, "in"));
			row.addProperty("exdatetime", day + " " + s(trip, "out"));
			row.addProperty("ensfz", s(trip, "ensfz"));
			row.addProperty("exsfz", s(trip, "exsfz"));
			row.addProperty("fee", s(trip, "fee"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject r) -> s(r, "endatetime")));
		return rows;
	}

	/** A vehicle of the bound account, or null. */
	private static JsonObject car(JsonObject account, Map<String, String> p) {
		for (JsonElement e : account.getAsJsonArray("cars")) {
			JsonObject car = e.getAsJsonObject();
			if (s(car, "vehplate").equalsIgnoreCase(BackendServer.arg(p, "vehplate"))
					&& s(car, "vehcolor").equals(BackendServer.arg(p, "vehcolor"))) {
				return car;
			}
		}
		return null;
	}

	private JsonObject trafficInfo(Map<String, String> p) throws Exception {
		JsonObject bound = bound(p);
		if (failed(bound)) {
			return bound;
		}
		YearMonth month = month(p, "month");
		if (month == null) {
			return BackendServer.hostFail("请选择查询月份");
		}
		if (car(account(bound), p) == null) {
			return BackendServer.hostFail("该车辆不属于当前ETC账户");
		}
		return BackendServer.hostOk(page(passages(account(bound), p, month), p, 20), "");
	}

	/** A month's bill: the sum of the vehicle's passage fees in that month. */
	private JsonObject monthFee(Map<String, String> p) throws Exception {
		JsonObject bound = bound(p);
		if (failed(bound)) {
			return bound;
		}
		YearMonth month = month(p, "month");
		if (month == null) {
			return BackendServer.hostFail("请选择查询月份");
		}
		if (month.isAfter(YearMonth.now())) {
			return BackendServer.hostFail("查询日期不能大于当前日期");
		}
		JsonObject car = car(account(bound), p);
		if (car == null) {
			return BackendServer.hostFail("该车辆不属于当前ETC账户");
		}
		double fee = 0;
		for (JsonObject trip : passages(account(bound), p, month)) {
			fee += Double.parseDouble(s(trip, "fee"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("vehplate", s(car, "vehplate"));
		r.addProperty("fee", String.format("%.2f", fee));
		return BackendServer.hostOk(r, "");
	}

	/** The amount in whole yuan, or 0 when it is not a positive whole number. */
	private static int money(Map<String, String> p) {
		try {
			return Math.max(0, Integer.parseInt(BackendServer.arg(p, "money")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A new unpaid order of money yuan for this account's vehicle; the reply carries its tn. */
	private JsonObject order(String custno, JsonObject car, int money) {
		JsonObject customer = customer(custno);
		String tn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%06d", orders.size() + 1);
		JsonObject o = new JsonObject();
		o.addProperty("tn", tn);
		o.addProperty("custno", custno);
		o.addProperty("custname", s(customer, "custname"));
		o.addProperty("certid", s(customer, "certid"));
		o.addProperty("vehplate", s(car, "vehplate"));
		o.addProperty("vehcolor", s(car, "vehcolor"));
		o.addProperty("money", String.valueOf(money));
		o.addProperty("canpay", s(accounts.getAsJsonObject(custno), "canpay"));
		orders.add(o);
		return BackendServer.hostOk(o, "");
	}

	/** Recharge of the member's bound account (its first vehicle's card). */
	private JsonObject unionPayMy(Map<String, String> p) throws Exception {
		JsonObject bound = bound(p);
		if (failed(bound)) {
			return bound;
		}
		int money = money(p);
		if (money <= 0) {
			return BackendServer.hostFail("充值金额应大于0元");
		}
		JsonObject account = account(bound);
		return order(s(bound.getAsJsonObject("result"), "etc_custno"),
				account.getAsJsonArray("cars").get(0).getAsJsonObject(), money);
	}

	/** Quick charge: no login, any vehicle found by plate and plate colour. */
	private JsonObject unionPayOther(Map<String, String> p) {
		if (!appkey.equals(BackendServer.arg(p, "appkey"))) {
			return BackendServer.hostFail("应用未授权");
		}
		int money = money(p);
		if (money <= 0) {
			return BackendServer.hostFail("充值金额应大于0元");
		}
		for (Map.Entry<String, JsonElement> e : accounts.entrySet()) {
			JsonObject car = car(e.getValue().getAsJsonObject(), p);
			if (car != null) {
				return order(e.getKey(), car, money);
			}
		}
		return BackendServer.hostFail("未找到该车辆的ETC账户");
	}
}
