// Replacement server: stands in for the app's backend. Every path's reply is computed from the request
// and the in-memory state seeded from server-data.json (users, passengers, schedules, orders, ...).
package com.wellebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Api {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final long PAY_WINDOW = 15 * 60 * 1000L;

	static class Reply {
		final String no, info;
		final JsonElement content;

		Reply(String no, String info, JsonElement content) {
			this.no = no;
			this.info = info;
			this.content = content;
		}
	}

	static class Fail extends RuntimeException {
		final String no;

		Fail(String no, String msg) {
			super(msg);
			this.no = no;
		}
	}

	final JsonObject d;
	final JsonArray orders = new JsonArray(), tourOrders = new JsonArray(), hireBus = new JsonArray(), feedback = new JsonArray();
	final Map<String, Integer> sold = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, JsonArray> readPush = new HashMap<>();
	final Random random = new Random();
	int seq = 100;
	final Orders ord;

	Api(String data) {
		d = JsonParser.parseString(data).getAsJsonObject();
		ord = new Orders(this);
	}

	synchronized Reply call(String path, JsonObject c, JsonObject common) {
		try {
			if (!c.has("userId") && common.has("usId") && !s(common, "usId").isEmpty()) c.addProperty("userId", s(common, "usId"));
			return new Reply("0000", "成功", dispatch(path, c));
		} catch (Fail f) {
			return new Reply(f.no, f.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return new Reply("9999", "请求参数错误", null);
		}
	}

	private JsonElement dispatch(String path, JsonObject c) {
		switch (path) {
			// system / home
			case "/sys/noticeList.htm": return notices(c);
			case "/sys/dictionaryListByItemCode.htm": return dictionary(s(c, "pCode"));
			case "/ticket/hotLineList.htm": return hotLines(s(c, "cityName"));
			case "/index/discover.htm": return discover(s(c, "cityName"));
			case "/cloud_upgrade/getUpgradeNew": return upgrade(c);
			case "/partner/PartnerList.htm": return d.get("partners");
			case "/act/activityAfterOrderPay.htm": return d.get("payActivity");
			case "/packageBus/add.htm": return hireBus(c);
			case "/push/pushList.htm": return pushList(c);
			case "/push/pushUpdate.htm": return pushRead(c);
			// user
			case "/user/sendVerifyCode.htm": return sendCode(c);
			case "/user/login.htm": return login(c);
			case "/user/register.htm": return register(c);
			case "/user/loginOut.htm": return null;
			case "/user/userInfoById.htm": return userOut(user(c));
			case "/user/updateUserPwd.htm": return updatePwd(c);
			case "/user/updateInfoById.htm": return updateInfo(c);
			case "/user/updateContact.htm": return updateContact(c);
			case "/user/updateInviterPromoCode.htm": return invite(c);
			case "/user/getRecommendNum.htm": return recommendNum(c);
			case "/user/addFeedback.htm": return addFeedback(c);
			case "/user/couponListById.htm": return coupons(c);
			case "/user/friendList.htm": return friends(c);
			case "/user/addFriend.htm": return saveFriend(c, true);
			case "/user/updateFriend.htm": return saveFriend(c, false);
			case "/user/delFriendById.htm": return delFriend(c);
			// stations and cities
			case "/ticket/cityList.htm": return cities(c);
			case "/station/stationList.htm": return stations(c);
			case "/station/stationDetail.htm": return station(byId(d.getAsJsonArray("stations"), "depotId", s(c, "depotId"), "车站不存在"));
			default: return ord.dispatch(path, c);
		}
	}

	// ---------- helpers ----------

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		String v = s(o, k);
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	static JsonObject byId(JsonArray a, String key, String id, String missing) {
		for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(id)) return e.getAsJsonObject();
		if (missing != null) throw new Fail("1001", missing);
		return null;
	}

	// byId, and another user's record (userId > 0 that differs) is missing too
	static JsonObject owned(JsonArray a, String key, String id, int userId, String missing) {
		JsonObject r = byId(a, key, id, missing);
		if (userId > 0 && userId != i(r, "userId")) throw new Fail("1001", missing);
		return r;
	}

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else if (v != null) o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}

	// paged replies: {"pageTotal": n, "<listKey>": [...]}, currentPage from 1
	static JsonObject page(JsonArray all, JsonObject c, String listKey) {
		int size = Math.max(1, c.has("pageSize") ? i(c, "pageSize") : 10);
		int cur = Math.max(1, c.has("currentPage") ? i(c, "currentPage") : 1);
		JsonArray part = new JsonArray();
		for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) part.add(all.get(i));
		return o("pageTotal", (all.size() + size - 1) / size, "currentPage", cur, listKey, part);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String city(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	JsonObject cityByName(String name) {
		if (name.isEmpty()) return null;
		for (JsonElement e : d.getAsJsonArray("cities")) if (city(s(e.getAsJsonObject(), "cityName")).equals(city(name))) return e.getAsJsonObject();
		return null;
	}

	String dictName(String code, String key) {
		JsonObject m = d.getAsJsonObject("dictionary").getAsJsonObject(code);
		return m.has(key) ? m.get(key).getAsString() : "";
	}

	// ---------- system ----------

	private JsonElement notices(JsonObject c) {
		String key = c.has("key") ? s(c, "key") : "noticeList";
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (!s(n, "key").equals(key)) continue;
			JsonObject r = n.deepCopy();
			if ("1".equals(s(n, "isDetail"))) r.addProperty("url", "{host}/v1/page/notice.htm?id=" + s(n, "id"));
			a.add(r);
		}
		return c.has("currentPage") ? page(a, c, "list") : a;
	}

	private JsonElement dictionary(String code) {
		JsonObject m = d.getAsJsonObject("dictionary").getAsJsonObject(code);
		if (m == null) throw new Fail("1001", "字典项不存在");
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonElement> e : m.entrySet()) a.add(o("dictCode", e.getKey(), "dictName", e.getValue().getAsString()));
		return a;
	}

	JsonObject station(JsonObject st) {
		JsonObject r = st.deepCopy();
		r.addProperty("indexPicUrl", "{host}/res/station/" + s(st, "depotId") + "_s.png");
		r.addProperty("picUrl", "{host}/res/station/" + s(st, "depotId") + ".png");
		r.addProperty("cityName", s(byId(d.getAsJsonArray("cities"), "cityId", s(st, "cityId"), null), "cityName"));
		return r;
	}

	private JsonArray stations(JsonObject c) {
		JsonObject city = cityByName(s(c, "cityName"));
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("stations"))
			if (city == null || s(city, "cityId").equals(s(e.getAsJsonObject(), "cityId"))) a.add(station(e.getAsJsonObject()));
		return a;
	}

	// hot routes leaving the given city (all when unknown)
	private JsonArray hotLines(String cityName) {
		JsonObject city = cityByName(cityName);
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("routes")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject from = cityOfStation(s(r, "depotId")), to = cityOfStation(s(r, "endStationId"));
			if (i(r, "hot") == 1 && (city == null || from == city))
				a.add(o("beginCityName", s(from, "cityName"), "beginCityId", s(from, "cityId"), "endCityName", s(to, "cityName"),
						"endCityId", s(to, "cityId"), "title", s(r, "routeName"), "imageUrl", "{host}/res/route/" + s(r, "stId") + ".png"));
		}
		return a;
	}

	JsonObject cityOfStation(String depotId) {
		return byId(d.getAsJsonArray("cities"), "cityId", s(byId(d.getAsJsonArray("stations"), "depotId", depotId, "车站不存在"), "cityId"), null);
	}

	private JsonElement discover(String cityName) {
		JsonObject city = cityByName(cityName);
		if (city == null && !cityName.isEmpty()) return o("stationList", new JsonArray(), "hotLineList", new JsonArray(), "scenicList", new JsonArray());
		JsonObject c = o("cityName", cityName);
		return o("stationList", stations(c), "hotLineList", hotLines(cityName), "scenicList", ord.spots(c));
	}

	String weather(String location, String host) {
		JsonObject city = cityByName(location == null ? "杭州" : location);
		if (city == null) return o("error", -3, "status", "No result available").toString();
		JsonArray w = city.getAsJsonArray("weather");
		JsonArray days = new JsonArray();
		LocalDate day = LocalDate.now();
		// Each of the three days repeats the city's single seeded weather, temperature and icon,
		// with the wind always 微风, whereas a live weather service gives a separate forecast for
		// each day.
		for (int k = 0; k < 3; k++)
			days.add(o("date", DAY.format(day.plusDays(k)), "weather", w.get(0).getAsString(), "temperature", w.get(1).getAsString(), "wind", "微风",
					"dayPictureUrl", host + "/res/weather/day/" + w.get(2).getAsString() + ".png", "nightPictureUrl", host + "/res/weather/night/" + w.get(2).getAsString() + ".png"));
		JsonArray results = new JsonArray();
		results.add(o("currentCity", city(s(city, "cityName")), "weather_data", days));
		return o("error", 0, "status", "success", "date", DAY.format(day), "results", results).toString();
	}

	private JsonElement upgrade(JsonObject c) {
		JsonObject u = d.getAsJsonObject("upgrade");
		if (u.get("curUpVersion").getAsFloat() <= (c.has("curUpVersion") ? Float.parseFloat(s(c, "curUpVersion")) : 0))
			throw new Fail("1003", "已是最新版本");
		return u;
	}

	private JsonElement hireBus(JsonObject c) {
		for (String k : new String[]{"beginDate", "fromLocation", "toLocation", "contacter", "telphone"})
			if (s(c, k).isEmpty()) throw new Fail("1001", "请填写完整的包车信息");
		c.addProperty("applyId", ++seq);
		hireBus.add(c);
		return o("applyId", seq);
	}

	// ---------- push ----------

	private JsonArray readBy(String user) {
		return readPush.computeIfAbsent(user, k -> new JsonArray());
	}

	private JsonElement pushList(JsonObject c) {
		String user = s(c, "userId");
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("pushes")) {
			JsonObject p = e.getAsJsonObject();
			if (i(p, "userId") != 0 && !s(p, "userId").equals(user)) continue;
			if (i(p, "logId") <= i(c, "lastLogId")) continue;
			LocalDateTime t = LocalDate.now().plusDays(i(p, "day")).atTime(9, 0);
			JsonObject r = p.deepCopy();
			r.remove("day");
			r.remove("userId");
			r.addProperty("content", s(p, "contentText"));
			r.addProperty("pushTime", MIN.format(t));
			r.addProperty("showTime", MIN.format(t));
			r.addProperty("expireTime", MIN.format(t.plusDays(30)));
			r.addProperty("textData", "<p>" + s(p, "contentText") + "</p>");
			r.addProperty("isRead", readBy(user).contains(p.get("logId")));
			a.add(r);
		}
		return a;
	}

	private JsonElement pushRead(JsonObject c) {
		JsonObject p = byId(d.getAsJsonArray("pushes"), "logId", s(c, "logId"), "消息不存在");
		JsonArray set = readBy(s(c, "userId"));
		if (!set.contains(p.get("logId"))) set.add(p.get("logId"));
		return null;
	}

	// ---------- users ----------

	private String phone(JsonObject c) {
		return c.has("mobilePhone") ? s(c, "mobilePhone") : s(c, "account");
	}

	JsonObject userByPhone(String phone) {
		return byId(d.getAsJsonArray("users"), "mobilePhone", phone, null);
	}

	JsonObject user(JsonObject c) {
		if (s(c, "userId").isEmpty() || i(c, "userId") <= 0) throw new Fail("1002", "请先登录");
		return byId(d.getAsJsonArray("users"), "userId", String.valueOf(i(c, "userId")), "用户不存在");
	}

	JsonObject userOut(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("password");
		r.remove("inviterId");
		r.addProperty("genderValue", dictName("GENGER", s(u, "gender")));
		r.addProperty("idTypeValue", dictName("ID_TYPE", s(u, "idType")));
		return r;
	}

	private JsonElement sendCode(JsonObject c) {
		String phone = phone(c), type = s(c, "type");
		if (!phone.matches("1\\d{10}")) throw new Fail("1001", "手机号码格式不正确");
		if (("1".equals(type) || "4".equals(type)) && userByPhone(phone) != null) throw new Fail("1004", "该手机号已注册");
		String code = String.format("%06d", random.nextInt(1000000));
		// no SMS gateway here: the code is printed and kept for /debug/verifyCode
		codes.put(phone, code);
		System.out.println("[server] verify code for " + phone + ": " + code);
		return o("mobilePhone", phone, "expireSeconds", 300);
	}

	// a code is good for one use
	private void useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("1006", "验证码错误");
		codes.remove(phone);
	}

	private JsonElement login(JsonObject c) {
		JsonObject u = userByPhone(phone(c));
		if (u == null) throw new Fail("1005", "该手机号未注册");
		if (!s(u, "password").equals(s(c, "password"))) throw new Fail("1007", "密码错误");
		return userOut(u);
	}

	private JsonObject newUser(String phone, String password) {
		JsonArray users = d.getAsJsonArray("users");
		int id = 0;
		for (JsonElement e : users) id = Math.max(id, i(e.getAsJsonObject(), "userId"));
		JsonObject u = o("userId", id + 1, "userName", "用户" + phone.substring(phone.length() - 4), "mobilePhone", phone, "password", password,
				"gender", "0", "idType", "1", "idCode", "", "email", "", "promoCode", "P" + (1000 + id + 1), "isInvited", 0, "inviterId", 0);
		users.add(u);
		// new users get the first coupon
		ord.giveCoupon(id + 1, 1);
		return u;
	}

	private JsonElement register(JsonObject c) {
		String phone = phone(c);
		if (userByPhone(phone) != null) throw new Fail("1004", "该手机号已注册");
		if (s(c, "password").length() < 6) throw new Fail("1001", "密码至少6位");
		useCode(phone, s(c, "verifyCode"));
		return userOut(newUser(phone, s(c, "password")));
	}

	private JsonElement updatePwd(JsonObject c) {
		JsonObject u = user(c);
		if (!s(u, "password").equals(s(c, "oldPassword"))) throw new Fail("1007", "原密码错误");
		if (s(c, "newPassword").length() < 6) throw new Fail("1001", "密码至少6位");
		u.addProperty("password", s(c, "newPassword"));
		return null;
	}

	private JsonElement updateInfo(JsonObject c) {
		JsonObject u = user(c);
		if (c.has("idType") && dictName("ID_TYPE", s(c, "idType")).isEmpty()) throw new Fail("1001", "证件类型错误");
		if (c.has("gender") && dictName("GENGER", s(c, "gender")).isEmpty()) throw new Fail("1001", "性别错误");
		if (c.has("idCode") && "1".equals(c.has("idType") ? s(c, "idType") : s(u, "idType")) && !s(c, "idCode").matches("\\d{17}[\\dXx]"))
			throw new Fail("1001", "身份证号码格式不正确");
		for (String k : new String[]{"userName", "gender", "idType", "idCode", "email"}) if (c.has(k)) u.addProperty(k, s(c, k));
		return userOut(u);
	}

	private JsonElement updateContact(JsonObject c) {
		JsonObject u = user(c);
		String phone = phone(c);
		if (userByPhone(phone) != null) throw new Fail("1004", "该手机号已注册");
		useCode(phone, s(c, "verifyCode"));
		u.addProperty("mobilePhone", phone);
		return userOut(u);
	}

	private JsonElement invite(JsonObject c) {
		JsonObject u = user(c);
		if (i(u, "isInvited") == 1) throw new Fail("1008", "您已被邀请过");
		JsonObject inviter = byId(d.getAsJsonArray("users"), "promoCode", s(c, "promoCode").toUpperCase(), "邀请码不存在");
		if (inviter == u) throw new Fail("1008", "不能填写自己的邀请码");
		u.addProperty("isInvited", 1);
		u.addProperty("inviterId", i(inviter, "userId"));
		ord.giveCoupon(i(inviter, "userId"), 2);
		ord.giveCoupon(i(u, "userId"), 2);
		return userOut(u);
	}

	private JsonElement addFeedback(JsonObject c) {
		user(c);
		for (String k : new String[]{"title", "content", "contact"})
			if (s(c, k).trim().isEmpty()) throw new Fail("1001", "请填写完整的反馈信息");
		feedback.add(c);
		return null;
	}

	private JsonElement recommendNum(JsonObject c) {
		int n = 0, id = i(user(c), "userId");
		for (JsonElement e : d.getAsJsonArray("users")) if (i(e.getAsJsonObject(), "inviterId") == id) n++;
		return o("recommendNum", n);
	}

	private JsonElement coupons(JsonObject c) {
		int uid = i(user(c), "userId");
		String tab = s(c, "couponStatus");
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("userCoupons")) {
			JsonObject uc = e.getAsJsonObject();
			if (i(uc, "userId") != uid) continue;
			JsonObject out = ord.coupon(uc, -1);
			String st = s(out, "status");
			boolean match = "2".equals(tab) ? st.equals("2") : "3".equals(tab) ? st.equals("4") : st.equals("0") || st.equals("1");
			if (match) a.add(out);
		}
		return page(a, c, "couponList");
	}

	// passengers; friendType "T" bus, "Y" tour (ID card only), "B" hire bus; choice = usable for that type
	private JsonElement friends(JsonObject c) {
		int uid = i(user(c), "userId");
		String type = s(c, "friendType");
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("friends")) {
			JsonObject f = e.getAsJsonObject();
			if (i(f, "userId") != uid) continue;
			JsonObject r = friendOut(f);
			r.addProperty("choice", "T".equals(type) ? !s(f, "idCode").isEmpty() : !"Y".equals(type) || "1".equals(s(f, "idType")));
			a.add(r);
		}
		return a;
	}

	private JsonObject friendOut(JsonObject f) {
		JsonObject r = f.deepCopy();
		r.remove("userId");
		r.addProperty("idTypeValue", dictName("ID_TYPE", s(f, "idType")));
		return r;
	}

	private JsonElement saveFriend(JsonObject c, boolean add) {
		int uid = i(user(c), "userId");
		if (s(c, "name").isEmpty()) throw new Fail("1001", "请输入姓名");
		if (!s(c, "idType").isEmpty() && dictName("ID_TYPE", s(c, "idType")).isEmpty()) throw new Fail("1001", "证件类型错误");
		if ("1".equals(s(c, "idType")) && !s(c, "idCode").matches("\\d{17}[\\dXx]")) throw new Fail("1001", "身份证号码格式不正确");
		JsonArray all = d.getAsJsonArray("friends");
		JsonObject f;
		if (add) {
			int id = 0;
			for (JsonElement e : all) id = Math.max(id, i(e.getAsJsonObject(), "friendId"));
			f = o("friendId", id + 1, "userId", uid);
			all.add(f);
		} else {
			f = owned(all, "friendId", s(c, "friendId"), uid, "乘客不存在");
		}
		for (String k : new String[]{"name", "idType", "idCode", "mobilePhone"}) f.addProperty(k, s(c, k));
		return friendOut(f);
	}

	private JsonElement delFriend(JsonObject c) {
		JsonObject f = owned(d.getAsJsonArray("friends"), "friendId", s(c, "friendId"), i(user(c), "userId"), "乘客不存在");
		d.getAsJsonArray("friends").remove(f);
		return null;
	}

	// searchType "0" bus (with cityName: the cities reachable from it), "2" tour spot cities
	private JsonElement cities(JsonObject c) {
		JsonObject from = cityByName(s(c, "cityName")), to = cityByName(s(c, "endCityName"));
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("cities")) {
			JsonObject city = e.getAsJsonObject();
			boolean ok = true;
			if ("2".equals(s(c, "searchType"))) ok = ord.spots(o("cityName", s(city, "cityName"))).size() > 0;
			else if (from != null || to != null) {
				ok = false;
				for (JsonElement r : d.getAsJsonArray("routes"))
					ok |= cityOfStation(s(r.getAsJsonObject(), "depotId")) == (to == null ? from : city)
							&& cityOfStation(s(r.getAsJsonObject(), "endStationId")) == (to == null ? city : to);
			}
			if (ok) a.add(o("cityId", s(city, "cityId"), "cityName", s(city, "cityName"), "pinyin", s(city, "pinyin"), "isHot", s(city, "isHot")));
		}
		return a;
	}

	// ---------- pages and debug ----------

	boolean isPage(String path) {
		return d.getAsJsonObject("pages").has(path) || path.equals("/page/notice.htm");
	}

	synchronized String page(String path, Map<String, String> q) {
		if (path.equals("/page/notice.htm")) {
			JsonObject n = byId(d.getAsJsonArray("notices"), "id", q.getOrDefault("id", ""), null);
			if (n == null) return "<html><head><title>公告</title></head><body><p>公告不存在</p></body></html>";
			return "<html><head><title>" + s(n, "title") + "</title></head><body><h3>" + s(n, "title") + "</h3><img src=\"" + s(n, "imageUrl")
					+ "\" width=\"100%\"/><p>" + s(n, "content") + "</p></body></html>";
		}
		return d.getAsJsonObject("pages").get(path).getAsString();
	}

	// /debug/verifyCode?phone= (the last code sent), /debug/paid?billNo=|tourOrderNo= (payment gateway notice),
	// /debug/upgradeVersion?v= (raise the offered version), /debug/hireBus (the stored hire-bus requests),
	// /debug/feedback (the stored feedback)
	synchronized String debug(String path, Map<String, String> q) {
		try {
			if (path.equals("/debug/verifyCode")) return o("phone", q.get("phone"), "verifyCode", codes.get(q.get("phone"))).toString();
			if (path.equals("/debug/hireBus")) return hireBus.toString();
			if (path.equals("/debug/feedback")) return feedback.toString();
			if (path.equals("/debug/paid")) return ord.paid(q.get("billNo"), q.get("tourOrderNo")).toString();
			if (path.equals("/debug/upgradeVersion")) {
				d.getAsJsonObject("upgrade").addProperty("curUpVersion", Float.parseFloat(q.get("v")));
				d.getAsJsonObject("upgrade").addProperty("versionName", String.valueOf(Float.parseFloat(q.get("v"))));
				return d.getAsJsonObject("upgrade").toString();
			}
		} catch (Fail f) {
			return o("returnNo", f.no, "returnInfo", f.getMessage()).toString();
		}
		return "{}";
	}
}
