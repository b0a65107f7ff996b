/*
 * Replacement of the app's backend: the shop, loaded from shop.json. A small catalogue (kinds,
 * products with prices per member level, stock, provider and service points, on-sale flags, pictures
 * drawn as plain placeholders), each member's favourite products, orders (kept in Accounts.orders,
 * status "1" unpaid, "2" paid, "3" finished) with their consumption codes, points, and the operator's
 * verification of consumption codes. Payment is a billing service that can't be reached here: paying
 * by ETC (its SMS code is printed on the standard output like the other codes) and by UnionPay (a
 * transaction number for the UnionPay stand-in) both leave the order unpaid. Only a test's own call
 * (markPaid) confirms a payment.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Shop {
	private static final String[] STATUS_NAMES = { "", "待付款", "已付款", "已完成" };
	private static final long DAY = 24L * 3600 * 1000;

	private final BackendServer server;
	private final Accounts accounts;
	private final String appkey;
	private final JsonArray categories;
	private final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
	/** Each member's points entries (oldest first): time (ms), score, subject, description. */
	private final Map<String, List<JsonObject>> scores = new HashMap<String, List<JsonObject>>();
	/** Each member's favourite product ids, in the order they were added. */
	private final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
	/** ETC payment code sessions: sessionid → {orderid, code}. */
	private final Map<String, String[]> etcCodes = new HashMap<String, String[]>();
	private final SecureRandom random = new SecureRandom();
	private int sequence = 100;

	Shop(BackendServer server) throws IOException {
		this.server = server;
		accounts = server.accounts;
		appkey = server.read("sync.json").getAsJsonObject().getAsJsonObject("androidkey").get("remark").getAsString();
		JsonObject data = server.read("shop.json").getAsJsonObject();
		categories = data.getAsJsonArray("categories");
		for (JsonElement e : data.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			products.put(s(p, "id"), p);
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : data.getAsJsonArray("scores")) {
			JsonObject in = e.getAsJsonObject();
			addScore(s(in, "uid"), now - in.get("daysago").getAsLong() * DAY, in.get("score").getAsInt(),
					s(in, "subject"), s(in, "description"));
		}
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject in = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String key : new String[] { "orderid", "uid", "productid", "price", "phone", "status", "snconsum" }) {
				o.addProperty(key, s(in, key));
			}
			o.addProperty("quantity", in.get("quantity").getAsInt());
			o.addProperty("timecreate", now - in.get("createdaysago").getAsLong() * DAY);
			o.addProperty("timepay", now - in.get("paydaysago").getAsLong() * DAY);
			o.addProperty("timeverify", now - in.get("verifydaysago").getAsLong() * DAY);
			o.addProperty("verifier", "1003");
			accounts.orders.add(o);
		}
		Map<String, BackendServer.Route> h = server.host;
		h.put("api/product/catagory", p -> checkKey(p) != null ? checkKey(p) : BackendServer.hostOk(categories, ""));
		h.put("api/product/list", this::list);
		h.put("api/product/recommend", p -> kindList(p, null));
		h.put("api/product/ttc", p -> kindList(p, "ttc"));
		h.put("api/product/scenic", p -> kindList(p, "scenic"));
		h.put("api/product/detail", this::detail);
		h.put("api/product/favlist", this::favList);
		h.put("api/product/favadd", this::favAdd);
		h.put("api/product/favdelete", this::favDelete);
		h.put("api/order/create", this::create);
		h.put("api/order/list", this::orderList);
		h.put("api/order/detail", this::orderDetail);
		h.put("api/order/delete", this::orderDelete);
		h.put("api/order/sendetcsecuritycode", this::sendEtcCode);
		h.put("api/order/payetc", this::payEtc);
		h.put("api/order/payunion", this::payUnion);
		h.put("api/order/payunioncancel", this::payUnionCancel);
		h.put("api/order/payunionsuccess", this::payUnionSuccess);
		h.put("api/member/myscorelist", this::scoreList);
		h.put("admin/client/ordersubject", this::orderSubject);
		h.put("admin/client/orderverify", this::orderVerify);
		h.put("admin/client/orderreceiveds", this::received);
	}

	/**
	 * The billing service's confirmation that an order was paid (tests only: no payment can be made
	 * here). The order gets its consumption code, which is returned, and the member the points.
	 */
	synchronized String markPaid(String orderid) {
		JsonObject o = order(orderid);
		if (o == null || !s(o, "status").equals("1")) {
			throw new IllegalStateException("no unpaid order " + orderid);
		}
		String code;
		do {
			code = String.format("88%08d", random.nextInt(100000000));
		} while (bySn(code) != null);
		o.addProperty("status", "2");
		o.addProperty("snconsum", code);
		o.addProperty("timepay", System.currentTimeMillis());
		int points = total(o).intValue();
		addScore(s(o, "uid"), System.currentTimeMillis(), points, "购物积分", "订单" + orderid);
		JsonObject member = member(s(o, "uid"));
		if (member != null) {
			member.addProperty("uscore", String.valueOf(Integer.parseInt(s(member, "uscore")) + points));
		}
		return code;
	}

	// ---- the catalogue ----

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private JsonObject checkKey(Map<String, String> p) {
		return appkey.equals(BackendServer.arg(p, "appkey")) ? null : BackendServer.hostFail("appkey无效");
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		try {
			return Integer.parseInt(BackendServer.arg(p, key));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** One page of rows: {total, data}. */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
		int index = Math.max(1, number(p, "pageindex", 1));
		int size = Math.max(1, number(p, "pagesize", 10));
		JsonArray data = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
			data.add(rows.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("total", String.valueOf(rows.size()));
		r.add("data", data);
		return r;
	}

	/** The member's price of a product: the price of the member's level, or the standard price. */
	private static String price(JsonObject product, String ulevel) {
		for (JsonElement e : product.getAsJsonArray("prices")) {
			if (s(e.getAsJsonObject(), "ulevel").equals(ulevel)) {
				return s(e.getAsJsonObject(), "price");
			}
		}
		return s(product, "pricestd");
	}

	/** Kilometres from the asker's position to the point, "" without a position. */
	private static String distance(Map<String, String> p, JsonObject point) {
		try {
			double metres = BackendServer.metres(Double.parseDouble(BackendServer.arg(p, "latitude")),
					Double.parseDouble(BackendServer.arg(p, "longitude")), Double.parseDouble(s(point, "latitude")),
					Double.parseDouble(s(point, "longitude")));
			return String.format("%.1f", metres / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	private String image(JsonObject product) {
		return server.base() + "goods/" + s(product, "id") + ".png";
	}

	private JsonObject row(JsonObject product, Map<String, String> p) {
		JsonObject r = new JsonObject();
		for (String key : new String[] { "id", "name", "extname", "mark", "rating", "onsale", "pricestd" }) {
			r.addProperty(key, s(product, key));
		}
		r.addProperty("image", image(product));
		String member = price(product, "1");
		r.addProperty("pricediscount", member.equals(s(product, "pricestd")) ? "" : member);
		r.addProperty("distance", distance(p, product.getAsJsonObject("provider")));
		return r;
	}

	private JsonObject rows(List<JsonObject> found, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject product : found) {
			rows.add(row(product, p));
		}
		return BackendServer.hostOk(page(rows, p), "");
	}

	/** recommend (kind null: the recommended goods), ttc and scenic: by popularity. */
	private JsonObject kindList(Map<String, String> p, String kind) {
		if (checkKey(p) != null) {
			return checkKey(p);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject product : products.values()) {
			if (kind == null ? product.get("recommend").getAsBoolean() : s(product, "typeid").equals(kind)) {
				found.add(product);
			}
		}
		sort(found, "weight", "desc");
		return rows(found, p);
	}

	/** The goods of a kind (typeid) and sub-kind (keyword "全部" = all), or of a search (typeid ""). */
	private JsonObject list(Map<String, String> p) {
		if (checkKey(p) != null) {
			return checkKey(p);
		}
		String kind = BackendServer.arg(p, "typeid");
		String keyword = BackendServer.arg(p, "keyword");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject product : products.values()) {
			boolean match;
			if (kind.isEmpty()) {
				match = !keyword.isEmpty() && (s(product, "name").contains(keyword)
						|| s(product, "extname").contains(keyword) || s(product, "sub").contains(keyword));
			} else {
				match = s(product, "typeid").equals(kind) && (keyword.isEmpty() || keyword.equals("全部")
						|| s(product, "sub").equals(keyword));
			}
			if (match) {
				found.add(product);
			}
		}
		sort(found, BackendServer.arg(p, "field"), BackendServer.arg(p, "order"));
		return rows(found, p);
	}

	private static void sort(List<JsonObject> found, final String field, String order) {
		Comparator<JsonObject> by;
		if (field.equals("time")) {
			by = Comparator.comparing(o -> s(o, "time"));
		} else if (field.equals("price")) {
			by = Comparator.comparing(o -> new BigDecimal(s(o, "pricestd")));
		} else {
			by = Comparator.comparing(o -> o.get("weight").getAsInt());
		}
		Collections.sort(found, order.equals("asc") ? by : by.reversed());
	}

	private JsonArray points(JsonObject product, Map<String, String> p) {
		JsonArray points = new JsonArray();
		for (JsonElement e : product.getAsJsonArray("points")) {
			JsonObject point = e.getAsJsonObject().deepCopy();
			point.addProperty("distance", distance(p, point));
			points.add(point);
		}
		return points;
	}

	private JsonObject detail(Map<String, String> p) {
		if (checkKey(p) != null) {
			return checkKey(p);
		}
		JsonObject product = products.get(BackendServer.arg(p, "id"));
		if (product == null) {
			return BackendServer.hostFail("该商品不存在");
		}
		JsonObject user = BackendServer.arg(p, "token").isEmpty() ? null : accounts.user(p);
		JsonObject r = new JsonObject();
		for (String key : new String[] { "id", "name", "extname", "rating", "pricestd", "onsale", "txtintro",
				"txtnotes", "unit", "limitbuycount" }) {
			r.addProperty(key, s(product, key));
		}
		r.addProperty("quantity", s(product, "quantity"));
		r.addProperty("countsale", s(product, "countsale"));
		boolean fav = user != null && favs(user).contains(s(product, "id"));
		r.addProperty("canfav", fav ? "false" : "true");
		JsonArray photos = new JsonArray();
		for (String suffix : new String[] { "", "_2" }) {
			JsonObject photo = new JsonObject();
			photo.addProperty("large", server.base() + "goods/" + s(product, "id") + suffix + ".png");
			photos.add(photo);
		}
		r.add("photos", photos);
		if (product.getAsJsonArray("prices").size() > 0) {
			r.add("prices", product.getAsJsonArray("prices"));
		}
		r.add("points", points(product, p));
		r.add("provider", product.getAsJsonObject("provider"));
		JsonArray recoms = new JsonArray();
		for (JsonObject other : products.values()) {
			if (recoms.size() < 3 && other != product && s(other, "typeid").equals(s(product, "typeid"))) {
				JsonObject recom = new JsonObject();
				recom.addProperty("id", s(other, "id"));
				recom.addProperty("name", s(other, "name"));
				recom.addProperty("pricestd", s(other, "pricestd"));
				String member = price(other, "1");
				recom.addProperty("pricediscount", member.equals(s(other, "pricestd")) ? "" : member);
				recoms.add(recom);
			}
		}
		r.add("recoms", recoms);
		return BackendServer.hostOk(r, "");
	}

	// ---- favourites ----

	private Set<String> favs(JsonObject user) {
		Set<String> set = favs.get(s(user, "uid"));
		if (set == null) {
			set = new LinkedHashSet<String>();
			favs.put(s(user, "uid"), set);
		}
		return set;
	}

	private static JsonObject expired() {
		return BackendServer.hostFail("登录已失效，请重新登录");
	}

	private JsonObject favList(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		List<String> ids = new ArrayList<String>(favs(user));
		Collections.reverse(ids);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String id : ids) {
			JsonObject product = products.get(id);
			JsonObject r = new JsonObject();
			r.addProperty("id", s(user, "uid") + "-" + id);
			r.addProperty("isvalid", s(product, "onsale"));
			r.addProperty("productid", id);
			r.addProperty("productname", s(product, "name"));
			r.addProperty("productimage", image(product));
			r.addProperty("ulevelname", s(user, "ulevel").equals("0") ? "管理员" : "普通会员");
			r.addProperty("pricestd", s(product, "pricestd"));
			String mine = price(product, s(user, "ulevel"));
			r.addProperty("pricediscount", mine.equals(s(product, "pricestd")) ? "" : mine);
			rows.add(r);
		}
		return BackendServer.hostOk(page(rows, p), "");
	}

	private JsonObject favAdd(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		String id = BackendServer.arg(p, "productid");
		if (!products.containsKey(id)) {
			return BackendServer.hostFail("该商品不存在");
		}
		if (!favs(user).add(id)) {
			return BackendServer.hostFail("已收藏该商品");
		}
		return BackendServer.hostOk("", "收藏成功");
	}

	private JsonObject favDelete(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		if (!favs(user).remove(BackendServer.arg(p, "productid"))) {
			return BackendServer.hostFail("未收藏该商品");
		}
		return BackendServer.hostOk("", "取消收藏成功");
	}

	// ---- orders ----

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	private JsonObject order(String orderid) {
		for (JsonObject o : accounts.orders) {
			if (s(o, "orderid").equals(orderid) && o.has("productid")) {
				return o;
			}
		}
		return null;
	}

	/** The member's own order named by the request's field, or null. */
	private JsonObject own(JsonObject user, Map<String, String> p, String key) {
		JsonObject o = order(BackendServer.arg(p, key));
		return o != null && s(o, "uid").equals(s(user, "uid")) ? o : null;
	}

	private JsonObject bySn(String sn) {
		for (JsonObject o : accounts.orders) {
			if (!sn.isEmpty() && s(o, "snconsum").equals(sn)) {
				return o;
			}
		}
		return null;
	}

	private static BigDecimal total(JsonObject o) {
		return new BigDecimal(s(o, "price")).multiply(new BigDecimal(o.get("quantity").getAsInt()));
	}

	private JsonObject create(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		JsonObject product = products.get(BackendServer.arg(p, "productid"));
		if (product == null) {
			return BackendServer.hostFail("该商品不存在");
		}
		if (!s(product, "onsale").equals("true")) {
			return BackendServer.hostFail("该商品尚未出售");
		}
		int quantity = number(p, "quantity", 0);
		int limit = Integer.parseInt(s(product, "limitbuycount"));
		if (quantity < 1) {
			return BackendServer.hostFail("购买数量至少为1");
		}
		if (limit > 0 && quantity > limit) {
			return BackendServer.hostFail("该商品每单限购" + limit + s(product, "unit"));
		}
		if (quantity > product.get("quantity").getAsInt()) {
			return BackendServer.hostFail("库存不足");
		}
		if (BackendServer.arg(p, "phone").isEmpty()) {
			return BackendServer.hostFail("请输入联系电话");
		}
		product.addProperty("quantity", product.get("quantity").getAsInt() - quantity);
		long now = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		o.addProperty("orderid", day(now).replace("-", "") + String.format("%04d", ++sequence));
		o.addProperty("uid", s(user, "uid"));
		o.addProperty("productid", s(product, "id"));
		o.addProperty("quantity", quantity);
		o.addProperty("price", price(product, s(user, "ulevel")));
		o.addProperty("phone", BackendServer.arg(p, "phone"));
		o.addProperty("status", "1");
		o.addProperty("snconsum", "");
		o.addProperty("timecreate", now);
		accounts.orders.add(o);
		return BackendServer.hostOk(s(o, "orderid"), "订单提交成功");
	}

	private JsonObject orderRow(JsonObject o) {
		JsonObject product = products.get(s(o, "productid"));
		JsonObject r = new JsonObject();
		r.addProperty("orderid", s(o, "orderid"));
		r.addProperty("productname", s(product, "name"));
		r.addProperty("productimage", image(product));
		r.addProperty("unit", s(product, "unit"));
		r.addProperty("quantity", String.valueOf(o.get("quantity").getAsInt()));
		r.addProperty("price", s(o, "price"));
		r.addProperty("total", total(o).toPlainString());
		r.addProperty("timecreate", time(o.get("timecreate").getAsLong()));
		r.addProperty("lastusetime", day(o.get("timecreate").getAsLong() + 30 * DAY));
		r.addProperty("status", s(o, "status"));
		r.addProperty("statusname", STATUS_NAMES[Integer.parseInt(s(o, "status"))]);
		return r;
	}

	private JsonObject orderList(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		String status = BackendServer.arg(p, "status");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : accounts.orders) {
			if (o.has("productid") && s(o, "uid").equals(s(user, "uid"))
					&& (status.isEmpty() || s(o, "status").equals(status))) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> o.get("timecreate").getAsLong()).reversed());
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			out.add(orderRow(o));
		}
		return BackendServer.hostOk(page(out, p), "");
	}

	private JsonObject orderDetail(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		JsonObject o = own(user, p, "id");
		if (o == null) {
			return BackendServer.hostFail("该订单不存在");
		}
		JsonObject product = products.get(s(o, "productid"));
		JsonObject r = orderRow(o);
		r.addProperty("txtintro", s(product, "txtintro"));
		r.addProperty("txtnotes", s(product, "txtnotes"));
		r.addProperty("snconsum", s(o, "snconsum"));
		r.addProperty("canpay", String.valueOf(s(o, "status").equals("1")));
		r.addProperty("candel", String.valueOf(!s(o, "status").equals("2")));
		r.add("points", points(product, p));
		r.add("provider", product.getAsJsonObject("provider"));
		JsonArray track = new JsonArray();
		String[][] steps = { { "timecreate", "订单已提交，等待付款" }, { "timepay", "订单已付款，消费码" + s(o, "snconsum") },
				{ "timeverify", "消费码已验证，订单完成" } };
		for (String[] step : steps) {
			if (o.has(step[0])) {
				JsonObject t = new JsonObject();
				t.addProperty("key", time(o.get(step[0]).getAsLong()).replace("T", " "));
				t.addProperty("value", step[1]);
				track.add(t);
			}
		}
		r.add("track", track);
		return BackendServer.hostOk(r, "");
	}

	private JsonObject orderDelete(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		JsonObject o = own(user, p, "id");
		if (o == null) {
			return BackendServer.hostFail("该订单不存在");
		}
		if (s(o, "status").equals("2")) {
			return BackendServer.hostFail("已付款未消费的订单不能删除");
		}
		if (s(o, "status").equals("1")) {
			JsonObject product = products.get(s(o, "productid"));
			product.addProperty("quantity", product.get("quantity").getAsInt() + o.get("quantity").getAsInt());
		}
		accounts.orders.remove(o);
		return BackendServer.hostOk("", "删除成功");
	}

	// ---- payment: a billing service that answers unpaid ----

	/** The member's unpaid order, or the reply that tells why there is none. */
	private Object unpaid(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		JsonObject o = own(user, p, "orderid");
		if (o == null) {
			return BackendServer.hostFail("该订单不存在");
		}
		if (!s(o, "status").equals("1")) {
			return BackendServer.hostFail("该订单已付款");
		}
		return new JsonObject[] { user, o };
	}

	private JsonObject sendEtcCode(Map<String, String> p) {
		Object found = unpaid(p);
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		JsonObject etc = accounts.etc(s(((JsonObject[]) found)[0], "bindetc"));
		if (etc == null) {
			return BackendServer.hostFail("尚未关联ETC账户");
		}
		String sessionid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String code = String.format("%06d", random.nextInt(1000000));
		etcCodes.put(sessionid, new String[] { s(((JsonObject[]) found)[1], "orderid"), code });
		System.out.println("[backend] verification code for " + s(etc, "phone") + ": " + code);
		return BackendServer.hostOk(sessionid, "验证码已发送至ETC账户登记的手机");
	}

	private JsonObject payEtc(Map<String, String> p) {
		Object found = unpaid(p);
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		JsonObject etc = accounts.etc(s(((JsonObject[]) found)[0], "bindetc"));
		if (etc == null) {
			return BackendServer.hostFail("尚未关联ETC账户");
		}
		String[] sent = etcCodes.get(BackendServer.arg(p, "sessionid"));
		if (sent == null || !sent[0].equals(BackendServer.arg(p, "orderid"))
				|| !sent[1].equals(BackendServer.arg(p, "code"))) {
			return BackendServer.hostFail("验证码错误");
		}
		if (!s(etc, "pwd").equals(BackendServer.arg(p, "etcpwd"))) {
			return BackendServer.hostFail("ETC密码错误");
		}
		etcCodes.remove(BackendServer.arg(p, "sessionid"));
		return BackendServer.hostFail("ETC扣款未成功，订单未付款");
	}

	private JsonObject payUnion(Map<String, String> p) {
		Object found = unpaid(p);
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		String tn = String.format("%d%09d", System.currentTimeMillis(), random.nextInt(1000000000));
		((JsonObject[]) found)[1].addProperty("tn", tn);
		return BackendServer.hostOk(tn, "");
	}

	private JsonObject payUnionCancel(Map<String, String> p) {
		Object found = unpaid(p);
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		return BackendServer.hostOk("", "支付未完成，订单未付款");
	}

	/** The app's word that UnionPay paid: only an order the billing service confirmed counts as paid. */
	private JsonObject payUnionSuccess(Map<String, String> p) {
		Object found = unpaid(p);
		if (found instanceof JsonObject) {
			return (JsonObject) found;
		}
		return BackendServer.hostFail("银联未确认该笔交易，订单未付款");
	}

	// ---- points ----

	private void addScore(String uid, long time, int score, String subject, String description) {
		List<JsonObject> list = scores.get(uid);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			scores.put(uid, list);
		}
		int balance = list.isEmpty() ? 0 : list.get(list.size() - 1).get("balance").getAsInt();
		JsonObject e = new JsonObject();
		e.addProperty("time", time);
		e.addProperty("score", score);
		e.addProperty("balance", balance + score);
		e.addProperty("subject", subject);
		e.addProperty("description", description);
		list.add(e);
	}

	private JsonObject scoreList(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		if (user == null) {
			return expired();
		}
		String begin = BackendServer.arg(p, "begindate");
		String end = BackendServer.arg(p, "enddate");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> list = scores.containsKey(s(user, "uid")) ? scores.get(s(user, "uid"))
				: new ArrayList<JsonObject>();
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject e = list.get(i);
			String day = day(e.get("time").getAsLong());
			if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
				JsonObject r = new JsonObject();
				r.addProperty("date", time(e.get("time").getAsLong()));
				int score = e.get("score").getAsInt();
				r.addProperty("score", (score >= 0 ? "+" : "") + score);
				r.addProperty("balance", String.valueOf(e.get("balance").getAsInt()));
				r.addProperty("subject", s(e, "subject"));
				r.addProperty("description", s(e, "description"));
				rows.add(r);
			}
		}
		return BackendServer.hostOk(page(rows, p), "");
	}

	// ---- the operator: consumption codes ----

	/** The operator (utype "0") asking, or null. */
	private JsonObject operator(Map<String, String> p) {
		JsonObject user = accounts.user(p);
		return user != null && s(user, "utype").equals("0") ? user : null;
	}

	/** The member of Accounts (users.json) with this uid, or null. */
	private JsonObject member(String uid) {
		for (JsonElement e : accounts.users) {
			if (s(e.getAsJsonObject(), "uid").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String customer(JsonObject o) {
		JsonObject member = member(s(o, "uid"));
		return member != null && !s(member, "uname").isEmpty() ? s(member, "uname") : s(o, "phone");
	}

	private JsonObject orderSubject(Map<String, String> p) {
		if (operator(p) == null) {
			return BackendServer.hostFail("无权限，请使用商家账号登录");
		}
		JsonObject o = bySn(BackendServer.arg(p, "sn"));
		if (o == null) {
			return BackendServer.hostFail("消费码无效");
		}
		JsonObject product = products.get(s(o, "productid"));
		JsonObject r = new JsonObject();
		r.addProperty("productname", s(product, "name"));
		r.addProperty("price", s(o, "price"));
		r.addProperty("quantity", String.valueOf(o.get("quantity").getAsInt()));
		r.addProperty("unit", s(product, "unit"));
		r.addProperty("total", total(o).toPlainString());
		r.addProperty("timepay", time(o.get("timepay").getAsLong()));
		r.addProperty("statusname", STATUS_NAMES[Integer.parseInt(s(o, "status"))]);
		r.addProperty("customer", customer(o));
		return BackendServer.hostOk(r, "");
	}

	private JsonObject orderVerify(Map<String, String> p) {
		JsonObject operator = operator(p);
		if (operator == null) {
			return BackendServer.hostFail("无权限，请使用商家账号登录");
		}
		JsonObject o = bySn(BackendServer.arg(p, "sn"));
		if (o == null) {
			return BackendServer.hostFail("消费码无效");
		}
		if (!s(o, "status").equals("2")) {
			return BackendServer.hostFail("该消费码已验证");
		}
		o.addProperty("status", "3");
		o.addProperty("timeverify", System.currentTimeMillis());
		o.addProperty("verifier", s(operator, "uid"));
		return BackendServer.hostOk("", "验证成功！");
	}

	/** The orders this operator verified from begindate to enddate (yyyy-MM-dd, both included). */
	private JsonObject received(Map<String, String> p) {
		JsonObject operator = operator(p);
		if (operator == null) {
			return BackendServer.hostFail("无权限，请使用商家账号登录");
		}
		String begin = BackendServer.arg(p, "begindate");
		String end = BackendServer.arg(p, "enddate");
		if (begin.compareTo(end) > 0) {
			return BackendServer.hostFail("开始日期不能晚于结束日期");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : accounts.orders) {
			if (o.has("timeverify") && s(o, "verifier").equals(s(operator, "uid"))) {
				String day = day(o.get("timeverify").getAsLong());
				if (day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) {
					found.add(o);
				}
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> o.get("timeverify").getAsLong()).reversed());
		BigDecimal money = BigDecimal.ZERO;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : found) {
			JsonObject product = products.get(s(o, "productid"));
			JsonObject r = new JsonObject();
			r.addProperty("orderid", s(o, "orderid"));
			r.addProperty("productname", s(product, "name"));
			r.addProperty("customer", customer(o));
			r.addProperty("unit", s(product, "unit"));
			r.addProperty("price", s(o, "price"));
			r.addProperty("quantity", String.valueOf(o.get("quantity").getAsInt()));
			r.addProperty("total", total(o).toPlainString());
			r.addProperty("date", time(o.get("timeverify").getAsLong()));
			rows.add(r);
			money = money.add(total(o));
		}
		JsonObject r = page(rows, p);
		r.addProperty("totalmoney", money.toPlainString());
		return BackendServer.hostOk(r, "");
	}

	// ---- pictures ----

	/** /goods/<id>.png and /goods/<id>_2.png: a plain picture in the colour of the product's kind. */
	byte[] picture(String path) throws IOException {
		String name = path.substring("/goods/".length(), path.length() - ".png".length());
		JsonObject product = products.get(name.endsWith("_2") ? name.substring(0, name.length() - 2) : name);
		if (product == null) {
			return null;
		}
		Map<String, Color> colours = new HashMap<String, Color>();
		colours.put("ttc", new Color(0xE0461E));
		colours.put("scenic", new Color(0x2E9B3E));
		colours.put("food", new Color(0xF0A01E));
		colours.put("hotel", new Color(0x7B4FC4));
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colours.get(s(product, "typeid")));
		g.fillRect(0, 0, 320, 200);
		if (name.endsWith("_2")) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 150, 320, 50);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
