// Replacement server: stands in for the app's backend. Bus schedules generated per route and date, bus
// orders (create, pay, cancel, refund), coupons, barcodes, tour spots and tour orders.
package com.wellebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static com.wellebex.server.Api.*;

class Orders {

	private static final String[] BILL_STATE = {"待支付", "", "已支付", "已退票", "已取消", "已关闭"};
	private static final String[] TICKET_STATE = {"待出票", "已出票", "", "", "已取消", "已关闭", "已退票"};
	private final Api api;
	private final JsonObject d;

	Orders(Api api) {
		this.api = api;
		this.d = api.d;
	}

	JsonElement dispatch(String path, JsonObject c) {
		switch (path) {
			case "/ticket/busList.htm": return busList(c);
			case "/customLine/lineList.htm": return page(lines(c), c, "list");
			case "/order/writerorder.htm": return writerOrder(c);
			case "/order/createOrder.htm": return createOrder(c);
			case "/order/billListByType.htm": return billList(c);
			case "/order/billById.htm": return detail(bill(c));
			case "/order/cancelorder.htm": return cancel(bill(c));
			case "/order/payorder.htm": return pay(c);
			case "/order/refundInfo.htm": return refund(c, false);
			case "/order/refund.htm": return refund(c, true);
			case "/order/ticketBarcode.htm": return barcode(s(c, "ticketId"));
			case "/tour/spotList.htm": return page(spots(c), c, "list");
			case "/tour/spotDetail.htm": return spotDetail(s(c, "scenicId"));
			case "/tour/createOrder.htm": return tourCreate(c);
			case "/tour/orderList.htm": return tourList(c);
			case "/tour/orderDetail.htm": return tourOut(tour(c));
			case "/tour/cancelOrder.htm": return tourCancel(tour(c));
			case "/tourPay/payorder.htm": return tourPay(c);
			default: throw new Fail("4004", "接口不存在：" + path);
		}
	}

	// ---------- schedules ----------

	JsonObject route(String stId) {
		return byId(d.getAsJsonArray("routes"), "stId", stId, "班次不存在");
	}

	// one bus = route + departure time + date; busId "R1-0730"
	JsonObject bus(JsonObject r, String time, String date) {
		JsonObject from = api.cityOfStation(s(r, "depotId")), to = api.cityOfStation(s(r, "endStationId"));
		String busId = s(r, "stId") + "-" + time.replace(":", "");
		int remain = i(r, "seats") - api.sold.getOrDefault(busId + "@" + date, 0);
		LocalDateTime leave = LocalDateTime.parse(date + " " + time, MIN);
		String allow = "1", msg = "";
		if (leave.isBefore(LocalDateTime.now().plusMinutes(30))) {
			allow = "0";
			msg = "该班次已停止网上售票";
		} else if (remain <= 0) {
			allow = "0";
			msg = "该班次已售完，请选择其他班次";
		} else if (remain <= 5) {
			allow = "2";
			msg = "该班次余票仅剩" + remain + "张，是否继续购票？";
		}
		double full = Double.parseDouble(s(r, "fullPrice"));
		String begin = s(byId(d.getAsJsonArray("stations"), "depotId", s(r, "depotId"), null), "depotName");
		return o("depotId", s(r, "depotId"), "depotName", begin,
				"sbId", "V" + s(r, "stId"), "stId", s(r, "stId"), "busId", busId, "busType", s(r, "busType"), "routeName", s(r, "routeName"),
				"leaveDate", date, "leaveTime", time, "realLeaveTime", time, "beginCity", s(from, "cityName"), "endCity", s(to, "cityName"),
				"beginStationId", s(r, "depotId"), "beginStation", begin,
				"endStationId", s(r, "endStationId"), "endStation", s(byId(d.getAsJsonArray("stations"), "depotId", s(r, "endStationId"), null), "depotName"),
				"fullPrice", money(full), "halfPrice", money(full / 2), "remainCount", String.valueOf(Math.max(0, remain)),
				"allowTicket", allow, "notAllowTicketsMsg", msg);
	}

	JsonObject busById(String busId, String date) {
		int k = busId.lastIndexOf('-');
		if (k < 0 || date.isEmpty()) throw new Fail("1001", "班次不存在");
		String t = busId.substring(k + 1);
		t = t.length() == 4 ? t.substring(0, 2) + ":" + t.substring(2) : t;
		for (JsonElement e : route(busId.substring(0, k)).getAsJsonArray("times"))
			if (e.getAsString().equals(t)) return bus(route(busId.substring(0, k)), t, date);
		throw new Fail("1001", "班次不存在");
	}

	private JsonElement busList(JsonObject c) {
		String date = s(c, "leaveDate");
		LocalDate day = LocalDate.parse(date, DAY);
		JsonArray a = new JsonArray();
		if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(59))) return a;
		JsonObject from = city(c, "begin"), to = city(c, "end");
		for (JsonElement e : d.getAsJsonArray("routes")) {
			JsonObject r = e.getAsJsonObject();
			if (api.cityOfStation(s(r, "depotId")) != from || api.cityOfStation(s(r, "endStationId")) != to) continue;
			for (JsonElement t : r.getAsJsonArray("times")) a.add(bus(r, t.getAsString(), date));
		}
		return a;
	}

	// custom lines: the buses from one station to another on a day
	private JsonArray lines(JsonObject c) {
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("routes")) {
			JsonObject r = e.getAsJsonObject();
			if (!s(r, "depotId").equals(s(c, "beginStationId")) || !s(r, "endStationId").equals(s(c, "endStationId"))) continue;
			for (JsonElement t : r.getAsJsonArray("times")) a.add(bus(r, t.getAsString(), s(c, "leaveDate")));
		}
		return a;
	}

	private JsonObject city(JsonObject c, String side) {
		JsonObject city = byId(d.getAsJsonArray("cities"), "cityId", s(c, side + "CityId"), null);
		return city != null ? city : api.cityByName(s(c, side + "CityName"));
	}

	// the step before creating an order: may the bus be sold, and what the order form needs
	private JsonElement writerOrder(JsonObject c) {
		JsonObject b = busById(s(c, "busId"), s(c, "leaveDate"));
		b.addProperty("maxCount", Math.min(5, i(b, "remainCount")));
		b.add("insuranceList", d.get("insurance"));
		return b;
	}

	// ---------- bus orders ----------

	private JsonElement createOrder(JsonObject c) {
		JsonObject u = api.user(c);
		JsonObject b = busById(s(c, "busId"), s(c, "leaveDate"));
		if ("0".equals(s(b, "allowTicket"))) throw new Fail("3001", s(b, "notAllowTicketsMsg"));
		JsonArray ps = c.has("passengers") ? c.getAsJsonArray("passengers") : new JsonArray();
		if (ps.size() == 0) throw new Fail("1001", "请添加乘客");
		if (ps.size() > Math.min(5, i(b, "remainCount"))) throw new Fail("3002", "余票不足");
		if (s(c, "phone").isEmpty()) throw new Fail("1001", "请填写取票人手机号");
		JsonObject ins = c.has("insuranceId") ? byId(d.getAsJsonArray("insurance"), "insuranceId", s(c, "insuranceId"), null) : null;
		String key = s(b, "busId") + "@" + s(b, "leaveDate");
		int soldBefore = api.sold.getOrDefault(key, 0);
		api.sold.put(key, soldBefore + ps.size());
		String billNo = "B" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++api.seq);
		JsonArray tickets = new JsonArray();
		double amount = 0;
		for (int k = 0; k < ps.size(); k++) {
			JsonObject p = ps.get(k).getAsJsonObject();
			boolean half = "2".equals(s(p, "ticketType"));
			if (p.has("friendId") && !p.has("name")) p = byId(d.getAsJsonArray("friends"), "friendId", s(p, "friendId"), "乘客不存在");
			double fee = Double.parseDouble(s(b, half ? "halfPrice" : "fullPrice"));
			double insAmount = ins == null ? 0 : Double.parseDouble(s(ins, "insuranceAmount"));
			amount += fee + insAmount;
			tickets.add(o("ticketId", billNo + "-" + (k + 1), "ticketType", half ? "2" : "1", "passenger", s(p, "name"), "idType", s(p, "idType"),
					"idCode", s(p, "idCode"), "ticketFee", money(fee), "ticketStatus", 0, "ticketSeat", String.valueOf(soldBefore + k + 1),
					"insuranceId", ins == null ? null : s(ins, "insuranceId"), "insuranceAmount", money(insAmount)));
		}
		JsonObject order = o("billNo", billNo, "userId", i(u, "userId"), "busId", s(b, "busId"), "leaveDate", s(b, "leaveDate"), "billState", 0,
				"createTime", System.currentTimeMillis(), "phone", s(c, "phone"), "ticketOwner", s(c, "ticketOwner").isEmpty() ? s(u, "userName") : s(c, "ticketOwner"),
				"billAmount", money(amount), "couponAmount", "0", "userCouponId", 0, "refundCharge", "0", "refundAmount", "0", "tickets", tickets);
		api.orders.add(order);
		return detail(order);
	}

	JsonObject bill(JsonObject c) {
		return expire(owned(api.orders, "billNo", s(c, "billNo"), i(c, "userId"), "订单不存在"));
	}

	// an unpaid order closes when its pay window ends: seats and coupon go back
	private JsonObject expire(JsonObject order) {
		if (i(order, "billState") == 0 && remain(order) <= 0) {
			order.addProperty("billState", 5);
			release(order);
		}
		return order;
	}

	private long remain(JsonObject order) {
		return Math.max(0, order.get("createTime").getAsLong() + PAY_WINDOW - System.currentTimeMillis());
	}

	// the tickets take the order's state (cancelled or closed)
	private void release(JsonObject order) {
		for (JsonElement e : order.getAsJsonArray("tickets")) e.getAsJsonObject().addProperty("ticketStatus", i(order, "billState"));
		unsell(order, order.getAsJsonArray("tickets").size());
		freeCoupon(order);
	}

	private void unsell(JsonObject order, int n) {
		String key = s(order, "busId") + "@" + s(order, "leaveDate");
		api.sold.put(key, api.sold.getOrDefault(key, 0) - n);
	}

	// the order's booked coupon becomes usable again
	private void freeCoupon(JsonObject order) {
		JsonObject uc = byId(d.getAsJsonArray("userCoupons"), "userCouponId", s(order, "userCouponId"), null);
		if (uc != null) uc.addProperty("status", "0");
		order.addProperty("userCouponId", 0);
		order.addProperty("couponAmount", "0");
	}

	private double paidAmount(JsonObject order) {
		return Double.parseDouble(s(order, "billAmount")) - Double.parseDouble(s(order, "couponAmount"));
	}

	private JsonObject listItem(JsonObject order) {
		JsonObject b = busById(s(order, "busId"), s(order, "leaveDate"));
		int st = i(order, "billState");
		return o("billNo", s(order, "billNo"), "billState", String.valueOf(st), "billStateValue", BILL_STATE[st], "billAmount", money(paidAmount(order)),
				"couponAmount", s(order, "couponAmount"), "canPay", st == 0, "payRemainTime", String.valueOf(st == 0 ? remain(order) : 0),
				"beginStation", s(b, "beginStation"), "endStation", s(b, "endStation"), "leaveDate", s(b, "leaveDate"), "leaveTime", s(b, "leaveTime"));
	}

	// the list tabs (R.array.order_list_type): queryType "0" all, "1" unfinished (unpaid), "2" finished (any other state)
	private static boolean listed(int type, int st) {
		return type == 0 || type == 1 && st == 0 || type == 2 && st != 0;
	}

	// newest first
	private JsonElement billList(JsonObject c) {
		int uid = i(api.user(c), "userId"), type = i(c, "queryType");
		JsonArray a = new JsonArray();
		for (int k = api.orders.size() - 1; k >= 0; k--) {
			JsonObject order = expire(api.orders.get(k).getAsJsonObject());
			int st = i(order, "billState");
			if (i(order, "userId") == uid && listed(type, st)) a.add(listItem(order));
		}
		return page(a, c, "list");
	}

	JsonObject detail(JsonObject order) {
		JsonObject b = busById(s(order, "busId"), s(order, "leaveDate"));
		JsonObject depot = byId(d.getAsJsonArray("stations"), "depotId", s(b, "depotId"), null);
		int st = i(order, "billState");
		LocalDateTime leave = LocalDateTime.parse(s(b, "leaveDate") + " " + s(b, "leaveTime"), MIN);
		JsonArray tickets = new JsonArray();
		boolean refundable = false, refunded = false;
		for (JsonElement e : order.getAsJsonArray("tickets")) {
			JsonObject t = e.getAsJsonObject();
			int ts = i(t, "ticketStatus");
			refundable |= ts == 1;
			refunded |= ts == 6;
			JsonObject ins = t.has("insuranceId") ? byId(d.getAsJsonArray("insurance"), "insuranceId", s(t, "insuranceId"), null) : null;
			tickets.add(o("ticketId", s(t, "ticketId"), "ticketType", s(t, "ticketType"), "ticketTypeValue", api.dictName("2700", s(t, "ticketType")),
					"passenger", s(t, "passenger"), "idTypeValue", api.dictName("ID_TYPE", s(t, "idType")), "idCode", s(t, "idCode"), "ticketFee", s(t, "ticketFee"),
					"ticketStatus", String.valueOf(ts), "ticketStatusValue", TICKET_STATE[ts], "ticketSeat", s(t, "ticketSeat"),
					"insurance", ins == null ? null : o("insuranceId", s(ins, "insuranceId"), "insuranceName", s(ins, "insuranceName"),
							"insuranceAmount", s(ins, "insuranceAmount"), "insurancePolicyNo", s(t, "policyNo"),
							"insuranceStateValue", ts == 6 ? "已退保" : ts == 1 ? "已投保" : "待投保")));
		}
		JsonArray used = new JsonArray(), usable = new JsonArray();
		JsonObject uc = byId(d.getAsJsonArray("userCoupons"), "userCouponId", s(order, "userCouponId"), null);
		if (uc != null) used.add(coupon(uc, -1));
		if (st == 0) for (JsonElement e : d.getAsJsonArray("userCoupons")) {
			if (i(e.getAsJsonObject(), "userId") != i(order, "userId")) continue;
			JsonObject cp = coupon(e.getAsJsonObject(), Double.parseDouble(s(order, "billAmount")));
			if ("0".equals(s(cp, "status"))) usable.add(cp);
		}
		boolean canRefund = st == 2 && refundable && leave.isAfter(LocalDateTime.now());
		// canCancelTicket: the station supports online refund, as every station here does
		return o("billNo", s(order, "billNo"), "billState", String.valueOf(st), "billStateValue", BILL_STATE[st], "billAmount", money(paidAmount(order)),
				"ticketCount", tickets.size(), "phone", s(order, "phone"), "ticketOwner", s(order, "ticketOwner"),
				"billCreateDate", MIN.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(order.get("createTime").getAsLong()), ZoneId.systemDefault())),
				"canPay", st == 0, "canReturnTicket", canRefund, "canCancelTicket", true, "isRefundSuccess", refunded,
				"payRemainTime", String.valueOf(st == 0 ? remain(order) : 0), "fetchTicketNo", s(order, "fetchTicketNo"), "billPassword", s(order, "billPassword"),
				"checkGate", s(order, "fetchTicketNo").isEmpty() ? "" : String.valueOf(Math.floorMod(s(b, "stId").hashCode(), 9) + 1), "refundMessage", refunded ? "退款将在3-7个工作日内原路退回" : "",
				"refundCharge", s(order, "refundCharge"), "refundAmount", s(order, "refundAmount"),
				"isActivity", st == 2, "activityDetail", st == 2 ? d.get("payActivity") : null, "hasUsedCouponList", used, "couponList", usable,
				"busInfo", o("busId", s(b, "busId"), "beginCity", s(b, "beginCity"), "endCity", s(b, "endCity"), "beginStation", s(b, "beginStation"),
						"endStation", s(b, "endStation"), "leaveDate", s(b, "leaveDate"), "leaveTime", s(b, "leaveTime"), "busType", s(b, "busType"),
						"fullPrice", s(b, "fullPrice"), "halfPrice", s(b, "halfPrice"), "depotName", s(depot, "depotName"), "depotAddress", s(depot, "address"),
						"depotPhone", s(depot, "phone"), "longitude", s(depot, "longitude"), "latitude", s(depot, "latitude"), "isDbarcode", true),
				"ticketLists", tickets);
	}

	private JsonElement cancel(JsonObject order) {
		if (i(order, "billState") != 0) throw new Fail("3003", "该订单不能取消");
		order.addProperty("billState", 4);
		release(order);
		return listItem(order);
	}

	// bankNo "1" Alipay (payContent: order string), "2" WeChat (payContent: object)
	private JsonElement pay(JsonObject c) {
		JsonObject order = bill(c);
		if (i(order, "billState") != 0) throw new Fail("3004", "该订单不能支付");
		freeCoupon(order);
		if (i(c, "userCouponId") > 0) {
			JsonObject uc = byId(d.getAsJsonArray("userCoupons"), "userCouponId", s(c, "userCouponId"), "红包不存在");
			JsonObject cp = coupon(uc, Double.parseDouble(s(order, "billAmount")));
			if (i(uc, "userId") != i(order, "userId") || !"1".equals(s(cp, "isUse"))) throw new Fail("3005", "该红包不可用");
			uc.addProperty("status", "1");
			order.addProperty("userCouponId", i(uc, "userCouponId"));
			order.addProperty("couponAmount", s(cp.getAsJsonObject("actCouponDetail"), "couponAmount"));
		}
		JsonObject pc = payContent(s(c, "bankNo"), s(order, "billNo"), "汽车票 " + s(order, "billNo"), paidAmount(order));
		// the channel asked for; paid() is still only the gateway's notice
		order.addProperty("bankNo", s(c, "bankNo"));
		return pc;
	}

	private JsonObject payContent(String bank, String no, String subject, double amount) {
		if ("1".equals(bank))
			return o("payContent", "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&total_fee=\"" + money(amount)
					+ "\"&notify_url=\"{host}/v1/pay/notify.htm\"&sign_type=\"RSA\"&sign=\"demo\"");
		if ("2".equals(bank))
			return o("payContent", o("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "wx" + no, "package", "Sign=WXPay",
					"noncestr", Long.toHexString(api.random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "demo"));
		throw new Fail("3006", "不支持的支付方式");
	}

	// what the payment gateway would report: the order is paid, tickets issued
	JsonObject paid(String billNo, String tourNo) {
		if (tourNo != null) {
			JsonObject t = tour(o("tourOrderNo", tourNo));
			if (i(t, "status") != 0) throw new Fail("3004", "该订单不能支付");
			t.addProperty("status", 2);
			return tourOut(t);
		}
		JsonObject order = bill(o("billNo", billNo));
		if (i(order, "billState") != 0) throw new Fail("3004", "该订单不能支付");
		order.addProperty("billState", 2);
		order.addProperty("fetchTicketNo", String.valueOf(10000000 + api.random.nextInt(90000000)));
		StringBuilder pwd = new StringBuilder();
		for (JsonElement e : order.getAsJsonArray("tickets")) {
			JsonObject t = e.getAsJsonObject();
			t.addProperty("ticketStatus", 1);
			if (t.has("insuranceId")) t.addProperty("policyNo", "P" + s(t, "ticketId").replace("-", ""));
			pwd.append(pwd.length() > 0 ? "," : "").append(String.format("%06d", api.random.nextInt(1000000)));
		}
		order.addProperty("billPassword", pwd.toString());
		JsonObject uc = byId(d.getAsJsonArray("userCoupons"), "userCouponId", s(order, "userCouponId"), null);
		if (uc != null) uc.addProperty("status", "2");
		return detail(order);
	}

	// the fee rate by hours before departure from the data's refundRule [[hours, rate], ...] (most hours first); no refund after departure
	private JsonElement refund(JsonObject c, boolean doIt) {
		JsonObject order = bill(c);
		JsonObject b = busById(s(order, "busId"), s(order, "leaveDate"));
		LocalDateTime leave = LocalDateTime.parse(s(b, "leaveDate") + " " + s(b, "leaveTime"), MIN);
		if (i(order, "billState") != 2 || !leave.isAfter(LocalDateTime.now())) throw new Fail("3007", "该订单不能退票");
		if (doIt && s(c, "cancelCause").isEmpty()) throw new Fail("1001", "请选择退票原因");
		long mins = Duration.between(LocalDateTime.now(), leave).toMinutes();
		double rate = -1;
		StringBuilder rule = new StringBuilder("退票手续费：发车前");
		for (JsonElement e : d.getAsJsonArray("refundRule")) {
			double h = e.getAsJsonArray().get(0).getAsDouble(), r = e.getAsJsonArray().get(1).getAsDouble();
			if (rate < 0 && mins >= h * 60) rate = r;
			rule.append(h > 0 ? (int) h + "小时以上" : "其余").append(Math.round(r * 100)).append(h > 0 ? "%，" : "%");
		}
		JsonArray ids = new JsonArray();
		if (c.has("ticketList")) for (JsonElement e : c.getAsJsonArray("ticketList")) ids.add(e.getAsJsonObject().get("ticketId"));
		JsonArray list = new JsonArray();
		double charge = 0, back = 0, taken = 0;
		for (JsonElement e : order.getAsJsonArray("tickets")) {
			JsonObject t = e.getAsJsonObject();
			if (i(t, "ticketStatus") == 6) taken += Double.parseDouble(s(t, "ticketFee"));
			if (i(t, "ticketStatus") != 1 || ids.size() > 0 && !ids.contains(t.get("ticketId"))) continue;
			double fee = Double.parseDouble(s(t, "ticketFee")), ch = Math.round(fee * rate * 100) / 100.0;
			charge += ch;
			back += fee - ch;
			list.add(o("ticketId", s(t, "ticketId"), "ticketType", s(t, "ticketType"), "passenger", s(t, "passenger"), "ticketFee", s(t, "ticketFee"),
					"refundCharge", money(ch), "refundAmount", money(fee - ch)));
			if (doIt) t.addProperty("ticketStatus", 6);
		}
		if (list.size() == 0) throw new Fail("3007", "没有可退的车票");
		// the used coupon is not paid back: it comes off the refunds until used up (taken: what earlier refunds kept of it)
		taken -= Double.parseDouble(s(order, "refundCharge")) + Double.parseDouble(s(order, "refundAmount"));
		back -= Math.min(back, Double.parseDouble(s(order, "couponAmount")) - taken);
		if (doIt) {
			unsell(order, list.size());
			order.addProperty("refundCharge", money(Double.parseDouble(s(order, "refundCharge")) + charge));
			order.addProperty("refundAmount", money(Double.parseDouble(s(order, "refundAmount")) + back));
			boolean all = true;
			for (JsonElement e : order.getAsJsonArray("tickets")) all &= i(e.getAsJsonObject(), "ticketStatus") == 6;
			if (all) order.addProperty("billState", 3);
		}
		return o("billNo", s(order, "billNo"), "refundCharge", money(charge), "refundAmount", money(back), "ticketList", list,
				"refundMessage", rule.toString());
	}

	// QR code of the ticket as hex PNG in returnMsg
	private JsonElement barcode(String ticketId) {
		int k = ticketId.lastIndexOf('-');
		JsonObject order = bill(o("billNo", k > 0 ? ticketId.substring(0, k) : ""));
		JsonObject t = byId(order.getAsJsonArray("tickets"), "ticketId", ticketId, "车票不存在");
		if (i(t, "ticketStatus") != 1) throw new Fail("3008", "该车票不可用");
		try {
			BitMatrix m = new QRCodeWriter().encode(s(order, "fetchTicketNo") + ":" + ticketId, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
			return o("returnMsg", TicketServer.hex(TicketServer.png(img)));
		} catch (Exception e) {
			throw new Fail("9999", "二维码生成失败");
		}
	}

	// ---------- coupons ----------

	void giveCoupon(int userId, int couponId) {
		JsonArray all = d.getAsJsonArray("userCoupons");
		all.add(o("userCouponId", all.size() + 1, "userId", userId, "couponId", couponId, "status", "0", "startDay", 0,
				"start", DAY.format(LocalDate.now())));
	}

	// status "0" usable, "1" booked by an unpaid order, "2" used, "4" expired; isUse "1" when it can pay an amount
	JsonObject coupon(JsonObject uc, double amount) {
		JsonObject cp = byId(d.getAsJsonArray("coupons"), "couponId", s(uc, "couponId"), null);
		LocalDate start = uc.has("start") ? LocalDate.parse(s(uc, "start"), DAY) : LocalDate.now().plusDays(i(uc, "startDay"));
		uc.addProperty("start", DAY.format(start));
		LocalDate end = start.plusDays(i(cp, "days"));
		String st = s(uc, "status");
		if (st.equals("0") && end.isBefore(LocalDate.now())) st = "4";
		String[] names = {"未使用", "已预订", "已使用", "已取消", "已过期"};
		return o("userCouponId", i(uc, "userCouponId"), "status", st, "statusValue", names[Integer.parseInt(st)],
				"isUse", st.equals("0") && amount >= Double.parseDouble(s(cp, "limitMin")) ? "1" : "0",
				"actCouponDetail", o("couponName", s(cp, "couponName"), "couponDesc", s(cp, "couponDesc"), "couponAmount", s(cp, "couponAmount"),
						"limitMin", s(cp, "limitMin"), "effectiveEnd", end.atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
						"effectiveStartStr", DAY.format(start), "effectiveEndStr", DAY.format(end),
						"surplusDay", Math.max(0, (int) (end.toEpochDay() - LocalDate.now().toEpochDay())),
						"activityDetail", o("actDesc", s(cp, "actDesc"), "region", s(cp, "region"))));
	}

	// ---------- tour ----------

	JsonArray spots(JsonObject c) {
		JsonObject city = api.cityByName(s(c, "cityName"));
		JsonArray a = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("spots")) {
			JsonObject sp = e.getAsJsonObject();
			if (city != null && !s(city, "cityId").equals(s(sp, "cityId")) || !s(c, "keyword").isEmpty() && !s(sp, "title").contains(s(c, "keyword"))) continue;
			double min = 1e9, market = 0;
			for (JsonElement t : sp.getAsJsonArray("tickets"))
				if (t.getAsJsonArray().get(2).getAsDouble() < min) {
					min = t.getAsJsonArray().get(2).getAsDouble();
					market = t.getAsJsonArray().get(3).getAsDouble();
				}
			a.add(o("scenicId", s(sp, "scenicId"), "title", s(sp, "title"), "imageUrl", "{host}/res/spot/" + s(sp, "scenicId") + ".png",
					"minPrice", money(min), "minMarketPrice", money(market), "saleNum", s(sp, "saleNum"), "address", s(sp, "address")));
		}
		return a;
	}

	private JsonElement spotDetail(String id) {
		JsonObject sp = byId(d.getAsJsonArray("spots"), "scenicId", id, "景点不存在");
		JsonObject r = spots(o("keyword", s(sp, "title"))).get(0).getAsJsonObject();
		r.addProperty("openTime", s(sp, "openTime"));
		r.addProperty("desc", s(sp, "desc"));
		JsonArray t = new JsonArray();
		for (JsonElement e : sp.getAsJsonArray("tickets")) {
			JsonArray x = e.getAsJsonArray();
			t.add(o("productId", x.get(0).getAsString(), "productName", x.get(1).getAsString(), "price", money(x.get(2).getAsDouble()),
					"marketPrice", money(x.get(3).getAsDouble())));
		}
		r.add("productList", t);
		return r;
	}

	private JsonElement tourCreate(JsonObject c) {
		JsonObject u = api.user(c);
		JsonObject sp = byId(d.getAsJsonArray("spots"), "scenicId", s(c, "scenicId"), "景点不存在");
		JsonArray prod = null;
		for (JsonElement e : sp.getAsJsonArray("tickets")) if (e.getAsJsonArray().get(0).getAsString().equals(s(c, "productId"))) prod = e.getAsJsonArray();
		if (prod == null) throw new Fail("1001", "门票不存在");
		LocalDate day = LocalDate.parse(s(c, "tourDate"), DAY);
		if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(59))) throw new Fail("1001", "游玩日期不可选");
		// one ID-card ticketer of the user per ticket, 1 to 10 tickets
		int count = i(c, "count");
		if (count < 1 || count > 10) throw new Fail("1001", "每单可购1至10张");
		JsonArray ids = c.has("friendIds") && c.get("friendIds").isJsonArray() ? c.getAsJsonArray("friendIds") : new JsonArray(), ticketers = new JsonArray();
		if (ids.size() != count) throw new Fail("1001", "取票人数与购票数量不一致");
		for (JsonElement e : ids) {
			JsonObject f = owned(d.getAsJsonArray("friends"), "friendId", e.getAsString(), i(u, "userId"), "取票人不存在");
			if (!"1".equals(s(f, "idType"))) throw new Fail("1001", "取票人须使用身份证");
			ticketers.add(o("name", s(f, "name"), "idCode", s(f, "idCode")));
		}
		if (s(c, "contactName").isEmpty() || s(c, "contactPhone").isEmpty()) throw new Fail("1001", "请填写联系人");
		JsonObject t = o("tourOrderNo", "T" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++api.seq), "userId", i(u, "userId"),
				"scenicId", s(sp, "scenicId"), "productId", s(c, "productId"), "productName", s(sp, "title") + " " + prod.get(1).getAsString(),
				"tourDate", DAY.format(day), "count", count, "price", money(prod.get(2).getAsDouble()), "amount", money(prod.get(2).getAsDouble() * count),
				"contactName", s(c, "contactName"), "contactPhone", s(c, "contactPhone"), "status", 0, "createTime", System.currentTimeMillis());
		t.add("ticketers", ticketers);
		api.tourOrders.add(t);
		return tourOut(t);
	}

	JsonObject tour(JsonObject c) {
		return expireTour(owned(api.tourOrders, "tourOrderNo", s(c, "tourOrderNo"), i(c, "userId"), "订单不存在"));
	}

	// an unpaid tour order closes when its pay window ends
	private JsonObject expireTour(JsonObject t) {
		if (i(t, "status") == 0 && remain(t) <= 0) t.addProperty("status", 5);
		return t;
	}

	private JsonObject tourOut(JsonObject t) {
		int st = i(t, "status");
		JsonObject r = t.deepCopy();
		r.remove("createTime");
		r.addProperty("statusValue", BILL_STATE[st]);
		r.addProperty("canPay", st == 0);
		r.addProperty("canBuy", st != 0);
		r.addProperty("canCancel", st == 0);
		r.addProperty("payRemainTime", String.valueOf(st == 0 ? remain(t) : 0));
		return r;
	}

	private JsonElement tourList(JsonObject c) {
		int uid = i(api.user(c), "userId"), type = i(c, "queryType");
		JsonArray a = new JsonArray();
		for (int k = api.tourOrders.size() - 1; k >= 0; k--) {
			JsonObject t = expireTour(api.tourOrders.get(k).getAsJsonObject());
			int st = i(t, "status");
			if (i(t, "userId") == uid && listed(type, st)) a.add(tourOut(t));
		}
		return page(a, c, "list");
	}

	private JsonElement tourCancel(JsonObject t) {
		if (i(t, "status") != 0) throw new Fail("3003", "该订单不能取消");
		t.addProperty("status", 4);
		return tourOut(t);
	}

	private JsonElement tourPay(JsonObject c) {
		JsonObject t = tour(c);
		if (i(t, "status") != 0) throw new Fail("3004", "该订单不能支付");
		return payContent(s(c, "bankNo"), s(t, "tourOrderNo"), s(t, "productName"), Double.parseDouble(s(t, "amount")));
	}
}
