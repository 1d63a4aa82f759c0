// Stand-in backend's actions: one handler per action name the app sends, replying with the fields its parser reads.
package com.velvorix.eshow.stubserver;

import static com.velvorix.eshow.stubserver.StubServer.arr;
import static com.velvorix.eshow.stubserver.StubServer.list;
import static com.velvorix.eshow.stubserver.StubServer.need;
import static com.velvorix.eshow.stubserver.StubServer.o;

import com.velvorix.eshow.stubserver.StubServer.Action;
import com.velvorix.eshow.stubserver.StubServer.Refused;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's API by registering one handler per action name in the server's actions table.
 * Each handler gets the request parameters as a JSONObject and either returns the reply object or
 * throws Refused with an error code and message. All records live in the shared Data instance and
 * the seed JSON. Handlers change those objects in place, so a later request sees what an earlier
 * one stored. The constructor only indexes the seed's video types, and no handler exists until
 * register() has run. Private helpers either look a record up and refuse when it is missing, or
 * turn a stored record into the fields a reply carries.
 */
class Actions {
	private final StubServer server;
	private final Data d;
	/**
	 * Text settings from the seed's "keys" object: the share description, the share base URL, the
	 * welcome texts and whatever commonKey hands back.
	 */
	private final JSONObject keys;
	/**
	 * Maps each child video-type id to its parent's id. It is filled once in the constructor so
	 * that inType can match a video filed under a sub-type when its parent type is asked for.
	 */
	private final Map<Integer, Integer> typeParent = new HashMap<>();

	Actions(StubServer server, Data d) {
		this.server = server;
		this.d = d;
		keys = d.seed.optJSONObject("keys");
		// Only two levels are read: each top-level type and its direct children. For example,
		// child 12 under type 1 stores 12 → 1.
		for (JSONObject t : list(d.seed.optJSONArray("videoTypes"))) {
			for (JSONObject c : list(t.optJSONArray("children"))) {
				typeParent.put(c.optInt("id"), t.optInt("id"));
			}
		}
	}

	private void on(String name, Action a) {
		// Puts the handler into the server's actions table under the action name the app sends.
		server.actions.put(name, a);
	}

	// ---- lookups that refuse ----

	private JSONObject me(JSONObject p) throws Refused {
		// The caller is whoever the request's userId names, and a missing userId reads as 0. When
		// d.user finds nobody, the request is refused with 1003, so every handler that calls this
		// needs a known user.
		JSONObject u = d.user(p.optInt("userId"));
		if (u == null) {
			throw new Refused("1003", "用户不存在，请先登录");
		}
		return u;
	}

	private static <T> T found(T t, String what) throws Refused {
		// Any non-null record passes straight through. Null becomes refusal 1006, with the
		// record's noun put in front of the "does not exist" text, so each lookup reads as one
		// expression.
		if (t == null) {
			throw new Refused("1006", what + "不存在");
		}
		return t;
	}

	private JSONObject video(JSONObject p, String key) throws Refused {
		// The parameter name is passed in because actions name the video id differently (videoId
		// or destId).
		return found(d.videos.get(p.optInt(key)), "视频");
	}

	private JSONObject baby(JSONObject p) throws Refused {
		return found(d.babies.get(p.optInt("babyId")), "宝贝");
	}

	private JSONObject activity(JSONObject p) throws Refused {
		return found(d.activities.get(p.optInt("activityId")), "活动");
	}

	private JSONObject match(int realId) throws Refused {
		// Rebuilds an id-to-match map from the seed's matches on each call. The map is keyed by
		// strings, so realId is joined to "" before the lookup; no match gives refusal 1006.
		return found(StubServer.byKey(list(d.seed.optJSONArray("matches")), "id").get("" + realId), "比赛");
	}

	private static long date(String s) {
		// Parses an ISO date such as "2015-06-01" as local midnight and returns epoch seconds. A
		// blank, null or malformed value falls back to Data.now() instead of refusing the request.
		try {
			return LocalDate.parse(s.trim()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		} catch (Exception e) {
			return Data.now();
		}
	}

	private static void toggle(Set<Integer> set, int userId, String state) {
		// Only the state "1" adds the user; any other value, empty included, removes. Adding twice
		// leaves one entry and removing an absent user changes nothing, so a repeated tap does not
		// double-count.
		if ("1".equals(state)) {
			set.add(userId);
		} else {
			set.remove(userId);
		}
	}

	// ---- reply pieces ----

	private JSONObject share(String title, String url, String img) throws JSONException {
		// One share card. Every card carries the same shareDesc text; only the title, link and
		// picture vary.
		return o("title", title, "description", keys.optString("shareDesc"), "url", url, "img", img);
	}

	private JSONObject shares(JSONObject r, String title, String url, String img) throws JSONException {
		// The same card goes under three keys, one per share target. r is changed in place and
		// returned, so callers can build and return in one expression.
		r.put("qq", share(title, url, img));
		r.put("wx_fr", share(title, url, img));
		r.put("wx_net", share(title, url, img));
		return r;
	}

	private JSONObject babyOf(JSONObject v) {
		// A video whose baby is gone or was never set gives an empty object, so the opt reads that
		// follow yield "" and 0 rather than failing.
		JSONObject b = d.babies.get(v.optInt("babyId"));
		return b == null ? new JSONObject() : b;
	}

	private JSONObject videoItem(JSONObject v) throws JSONException {
		JSONObject b = babyOf(v);
		// id and videoId both carry the video's id. praiseNum is counted by d.praiseNum rather
		// than read from the video record.
		return o("id", v.optInt("id"), "videoId", v.optInt("id"), "name", v.optString("name"),
				"babyName", b.optString("name"), "imageUrl", v.optString("imageUrl"), "praiseNum", d.praiseNum(v),
				"babyImg", b.optString("headImage"), "ageNum", Data.years(b.optLong("birthday")),
				"userId", v.optInt("userId"), "babyId", v.optInt("babyId"));
	}

	private JSONArray videoItems(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : l) {
			a.put(videoItem(v));
		}
		return a;
	}

	private JSONObject growItem(JSONObject v) throws JSONException {
		// Growth-page item: carries the video's own privacy, status, category and opusTime (the
		// date the work was made, set in createVideo) alongside the live praise count.
		return o("babyId", v.optInt("babyId"), "userId", v.optInt("userId"), "videoName", v.optString("name"),
				"videoIntro", v.optString("intro"), "imageUrl", v.optString("imageUrl"), "videoId", v.optInt("id"),
				"praiseNum", d.praiseNum(v), "privacy", v.optInt("privacy"), "opusTime", v.optLong("opusTime"),
				"category", v.optInt("category"), "status", v.optInt("status"));
	}

	private JSONObject babyRecord(JSONObject b) throws JSONException {
		// Summary used by rankings and the growth page. ageNum comes from the birthday, artNum
		// from artBeginTime through Data.days, and praiseValue from d.babyPraise, so rankings
		// follow current praise.
		return o("id", b.optInt("id"), "userId", b.optInt("userId"), "name", b.optString("name"),
				"headImage", b.optString("headImage"), "beforeImage", b.optString("beforeImage"),
				"ageNum", Data.years(b.optLong("birthday")), "artNum", Data.days(b.optLong("artBeginTime")),
				"praiseValue", d.babyPraise(b));
	}

	private JSONObject babyItem(JSONObject b) throws JSONException {
		// Sends raw timestamps rather than derived ages: birthday and artBeginTime go out as
		// stored, i.e. the epoch seconds produced by date().
		return o("id", b.optInt("id"), "userId", b.optInt("userId"), "name", b.optString("name"),
				"headImage", b.optString("headImage"), "sex", b.optInt("sex"), "birthday", b.optLong("birthday"),
				"createTime", b.optLong("createTime"), "artBeginTime", b.optLong("artBeginTime"));
	}

	private JSONObject userItem(JSONObject u) throws JSONException {
		// The reply spells the key openid while the record stores openId; loginReply adds openId
		// as well. Password and phone are left out here and added only by loginReply.
		return o("id", u.optInt("id"), "username", u.optString("username"), "nickname", u.optString("nickname"),
				"photo", u.optString("photo"), "loginType", u.optInt("loginType"), "userType", u.optInt("userType"),
				"score", u.optInt("score"), "openid", u.optString("openId"), "unionId", u.optString("unionId"),
				"createTime", u.optLong("createTime"));
	}

	private JSONObject counts(JSONObject v, int viewer) throws JSONException {
		// favorites maps video id to (user id → clip colour). getOrDefault with a fresh map reads
		// without storing anything. favoriteColor is the viewer's colour, or 0 when there is none,
		// and praised is 1 when the viewer is in the video's praise set.
		Integer colour = d.favorites.getOrDefault(v.optInt("id"), new HashMap<>()).get(viewer);
		return o("praiseNum", d.praiseNum(v), "commentNum", d.commentNum(v), "favoriteNum", d.favoriteNum(v),
				"forwardNum", v.optInt("forwardNum"), "praised", Data.set(d.videoPraise, v.optInt("id")).contains(viewer) ? 1 : 0,
				"favoriteColor", colour == null ? 0 : colour);
	}

	private JSONObject commentItem(JSONObject c, Set<Integer> praised, int viewer) throws JSONException {
		// praised is the set of users who praised this comment. Its size gives praiseNum, and the
		// viewer's membership gives isPraise as the string "1" or "0". userType also goes out as a
		// string, and a deleted author yields a blank name and photo.
		JSONObject u = d.user(c.optInt("userId"));
		u = u == null ? new JSONObject() : u;
		JSONObject r = o("id", c.optInt("id"), "comments", c.optString("comments"), "createTime", c.optLong("createTime"),
				"type", c.optInt("type"), "userId", c.optInt("userId"), "userPhoto", u.optString("photo"),
				"videoId", c.optInt("videoId"), "userName", u.optString("nickname"), "userType", "" + u.optInt("userType"),
				"isPraise", praised.contains(viewer) ? "1" : "0", "praiseNum", praised.size());
		JSONObject to = d.user(c.optInt("replyUserId"));
		// replyName appears only when replyUserId names an existing user. Top-level comments store
		// 0.
		if (to != null) {
			r.put("replyName", to.optString("nickname"));
		}
		return r;
	}

	private JSONObject newComment(Map<Integer, JSONObject> table, JSONObject u, int destId, JSONObject p) throws Exception {
		// Shared by video and recommendation comments: table picks which store, and destId is
		// saved under videoId in both. The client's parentId becomes replyUserId, so it holds a
		// user id, not a comment id. The comment text is required through need.
		int id = d.newId();
		JSONObject c = o("id", id, "videoId", destId, "userId", u.optInt("id"), "comments", need(p, "comment"),
				"createTime", Data.now(), "type", 1, "status", 1, "replyUserId", p.optInt("parentId"));
		table.put(id, c);
		return c;
	}

	private List<JSONObject> commentsOf(Map<Integer, JSONObject> table, int destId) {
		// Scans the whole table for one destination and returns its comments newest first by
		// createTime. It is used both to page comments and, through size(), to count them.
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : table.values()) {
			if (c.optInt("videoId") == destId) {
				l.add(c);
			}
		}
		return Data.newestFirst(l, "createTime");
	}

	private JSONObject loginReply(JSONObject u) throws JSONException {
		// Builds the login answer. It holds the user record plus password, phone, tickets and
		// total praise, and the seed's upload buckets and signatures. data.babyId is the first of
		// d.babiesOf's babies, or -1 when the user has none.
		int id = u.optInt("id");
		List<JSONObject> babies = d.babiesOf(id);
		JSONObject user = userItem(u);
		user.put("password", u.optString("password")).put("phone", u.optString("phone"))
				.put("tickets", u.optInt("tickets")).put("praiseVal", d.userPraise(id)).put("openId", u.optString("openId"));
		if (u.has("recoFrom")) {
			user.put("recoFrom", u.optString("recoFrom"));
		}
		JSONObject up = d.seed.optJSONObject("upload");
		JSONObject data = o("android", keys.optString("grow_android"), "babyId", babies.isEmpty() ? -1 : babies.get(0).optInt("id"));
		// art 0: a bound baby whose art start date (artAge) is still missing; otherwise no art
		if (!babies.isEmpty() && !babies.get(0).has("artBeginTime")) {
			data.put("art", 0);
		}
		return o("user", user, "welcomeMsg", keys.optString("welcomeMsg"), "kIntro", keys.optString("kIntro"),
				"bucket", up.optString("bucket"), "sign", up.optString("sign"),
				"video_bucket", up.optString("video_bucket"), "video_sign", up.optString("video_sign"), "data", data);
	}

	private JSONObject newUser(int loginType) throws JSONException {
		// Every string field starts empty, so replies built from the record send "" rather than
		// leaving keys out. New users are userType 1 with no score or tickets, and the record is
		// stored at once.
		int id = d.newId();
		JSONObject u = o("id", id, "loginType", loginType, "userType", 1, "score", 0, "tickets", 0,
				"createTime", Data.now(), "nickname", "", "photo", "", "username", "", "phone", "");
		d.users.put(id, u);
		return u;
	}

	private JSONObject phoneLogin(JSONObject p) throws Exception {
		// The number may come as username or phone, and the code as password, code or
		// validateCode. Each fallback applies only when the earlier key is absent, so an empty
		// username does not fall through to phone.
		String phone = p.optString("username", p.optString("phone")).trim();
		if (phone.isEmpty()) {
			throw new Refused("1005", "缺少参数: username");
		}
		String code = p.optString("password", p.optString("code", p.optString("validateCode"))).trim();
		if (code.isEmpty()) {
			throw new Refused("1005", "缺少参数: password");
		}
		JSONObject u = d.userByPhone(phone);
		// An unknown number with no SMS sent is refused with 1003. A known user can log in without
		// any SMS if the code matches the stored password.
		if (u == null && d.sms.get(phone) == null) {
			throw new Refused("1003", "用户不存在，请先获取验证码");
		}
		// The code must equal the latest SMS code for the number or, for an existing user, that
		// user's stored password; anything else is 1011.
		if (!code.equals(d.sms.get(phone)) && !(u != null && code.equals(u.optString("password")))) {
			throw new Refused("1011", "验证码错误");
		}
		if (u == null) {
			// A first login creates a phone user (loginType 3) named after the last four digits:
			// 13800001234 gives 用户1234. Math.max keeps substring valid for numbers shorter than
			// four.
			u = newUser(3);
			u.put("phone", phone).put("username", phone).put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
		}
		// The accepted code is stored as the password, so the same code keeps working for this
		// user after the SMS entry is replaced.
		u.put("password", code);
		return loginReply(u);
	}

	private JSONObject pickKeys(JSONObject p) throws Exception {
		// The key parameter is a comma list whose parts may carry a suffix after '-'; only the
		// text before it names the key. For example, "welcomeMsg-1,kIntro" returns both values,
		// and an unknown key comes back as "" instead of being left out.
		JSONObject r = new JSONObject();
		for (String part : need(p, "key").split(",")) {
			String name = part.split("-")[0].trim();
			Object v = keys.opt(name);
			r.put(name, v == null ? "" : v);
		}
		return r;
	}

	private boolean inType(JSONObject v, int typeId) {
		// typeId 0 asks for every type. Otherwise a video matches when it is filed under that type
		// directly or under one of its children. Top-level types have no parent entry, so their
		// lookup gives -1.
		int t = v.optInt("typeId");
		return typeId == 0 || t == typeId || typeParent.getOrDefault(t, -1) == typeId;
	}

	private List<JSONObject> publicVideos(int viewer, int category) {
		// Listing base for browsing and search. It keeps one category (0 for ordinary works; match
		// entries are saved with 2) and only videos d.visible allows the viewer to see. Status 4
		// is left out, and the result is newest first.
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : d.videos.values()) {
			if (v.optInt("category") == category && d.visible(v, viewer) && v.optInt("status") != 4) {
				l.add(v);
			}
		}
		return Data.newestFirst(l, "createTime");
	}

	private List<JSONObject> byPraise(List<JSONObject> l) {
		// Sorts the given list in place, most praised first, and returns it. List.sort is stable,
		// so equal counts keep their earlier order, which is newest first when the list came from
		// publicVideos.
		l.sort(Comparator.comparingInt((JSONObject v) -> -d.praiseNum(v)));
		return l;
	}

	private JSONArray typeStruct(String name) throws JSONException {
		// Two-level type tree for the named seed array: parents get parentId 0 and children their
		// parent's id.
		JSONArray a = new JSONArray();
		for (JSONObject t : list(d.seed.optJSONArray(name))) {
			JSONArray children = new JSONArray();
			for (JSONObject c : list(t.optJSONArray("children"))) {
				children.put(o("id", c.optInt("id"), "name", c.optString("name"), "parentId", t.optInt("id")));
			}
			a.put(o("videoType", o("id", t.optInt("id"), "name", t.optString("name"), "parentId", 0),
					"videoTypeList", children));
		}
		return a;
	}

	private JSONObject createVideo(JSONObject u, JSONObject p, int category) throws Exception {
		// babyId 0 or below means no baby and skips the check. A positive id must exist, or the
		// upload is refused before an id is spent.
		int babyId = p.optInt("babyId");
		if (babyId > 0 && d.babies.get(babyId) == null) {
			throw new Refused("1006", "宝贝不存在");
		}
		int id = d.newId();
		String opus = p.optString("opusTime");
		// name and videoUrl are required. opusTime is parsed by date(), or set to now when empty.
		// privacy defaults to 1 when the client sends none, and every counter starts at 0.
		JSONObject v = o("id", id, "userId", u.optInt("id"), "babyId", babyId, "name", need(p, "name"),
				"intro", p.optString("videoIntro"), "typeId", p.optInt("type"), "imageUrl", p.optString("imageUrl"),
				"videoUrl", need(p, "videoUrl"), "createTime", Data.now(),
				"opusTime", opus.isEmpty() ? Data.now() : date(opus), "category", category,
				"privacy", p.has("privacy") ? p.optInt("privacy") : 1, "status", 1, "clickNum", 0, "playNum", 0,
				"forwardNum", 0, "recommendNum", 0);
		d.videos.put(id, v);
		return v;
	}

	private void removeVideo(int id) {
		// Deletes the video together with its comments, its praise set, its favourites and its
		// match entries, so none of those stores keeps anything under the removed id.
		d.videos.remove(id);
		d.comments.values().removeIf(c -> c.optInt("videoId") == id);
		d.videoPraise.remove(id);
		d.favorites.remove(id);
		d.matchVideos.values().removeIf(m -> m.optInt("videoId") == id);
	}

	private JSONObject matchItem(JSONObject mv) throws JSONException {
		// Joins a match entry with its video and the video's baby. A vanished video gives an empty
		// object, so its fields come out as 0 or "". name and performer both carry the baby's
		// name.
		JSONObject v = d.videos.get(mv.optInt("videoId"));
		v = v == null ? new JSONObject() : v;
		JSONObject b = babyOf(v);
		return o("id", mv.optInt("id"), "videoId", mv.optInt("videoId"), "userId", v.optInt("userId"),
				"babyId", v.optInt("babyId"), "name", b.optString("name"), "type", mv.optInt("itemId"),
				"uri", v.optString("videoUrl"), "imageUrl", v.optString("imageUrl"), "commentsNum", d.commentNum(v),
				"praiseNum", d.praiseNum(v), "forwardNum", v.optInt("forwardNum"), "favoriteNum", d.favoriteNum(v),
				"clickNum", v.optInt("clickNum"), "playNum", v.optInt("playNum"), "recommendNum", v.optInt("recommendNum"),
				"status", mv.optInt("status"), "createTime", v.optLong("createTime"), "privacy", v.optInt("privacy"),
				"category", v.optInt("category"), "performer", b.optString("name"), "awards", mv.optString("awards"),
				"finalScore", mv.optString("finalScore"), "signCode", mv.optString("signCode"));
	}

	private JSONArray matchItems(List<JSONObject> l) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject mv : l) {
			a.put(matchItem(mv));
		}
		return a;
	}

	private static String inviteCode(JSONObject u) {
		// Derived from the user id rather than stored: user 42 always has KX42, which is what
		// addRecoFrom searches for.
		return "KX" + u.optInt("id");
	}

	private JSONObject ticketLeft(JSONObject a, JSONObject u) throws JSONException {
		// signNum counts the users signed up for the activity, not the tickets handed out.
		return o("score", u.optInt("score"), "ticketLeft", a.optInt("ticketsLeft"),
				"signNum", Data.set(d.signs, a.optInt("id")).size());
	}

	private boolean hasTicket(int userId, int activityId, int key) {
		// Scans every ticket. source is the key the ticket was taken with (detailTicket1v3 asks
		// about 4 and 5), which lets getTicket1v3 allow one ticket per user, activity and key.
		for (JSONObject t : d.tickets.values()) {
			if (t.optInt("userId") == userId && t.optInt("activityId") == activityId && t.optInt("source") == key) {
				return true;
			}
		}
		return false;
	}

	void register() {
		// ---- start, users, keys ----
		on("start", p -> {
			JSONObject s = d.seed.getJSONObject("start");
			JSONObject r = o("androidVersion", s.optString("androidVersion"));
			// The start-page picture goes out only when the app's lastStartPageUpdateTime differs
			// from the seed's ct. An app already holding ct gets just androidVersion.
			if (!p.optString("lastStartPageUpdateTime").equals("" + s.optLong("ct"))) {
				r.put("ct", s.optLong("ct")).put("pic", server.local(s.optString("pic")));
			}
			return r;
		});
		on("sendSms", p -> {
			String phone = need(p, "phone");
			// Accepts 11 digits starting with 1, e.g. 13800001234. A new request replaces the
			// earlier code for that number, and the code never appears in the reply.
			if (!phone.matches("1\\d{10}")) {
				throw new Refused("1010", "手机号码不正确");
			}
			d.sms.put(phone, StubServer.newCode(d.random));
			return new JSONObject();
		});
		on("submitError", p -> {
			d.errorReports.add(p);
			return new JSONObject();
		});
		on("userlogin", this::phoneLogin);
		on("login", p -> {
			// loginType "3" is the phone login; every other type is a third-party login keyed by
			// openId.
			if ("3".equals(p.optString("loginType"))) {
				return phoneLogin(p);
			}
			String openId = need(p, "openId");
			JSONObject u = null;
			// If several users share the openId, the last one iterated wins. An unseen openId
			// creates a user of the given loginType.
			for (JSONObject x : d.users.values()) {
				if (openId.equals(x.optString("openId"))) {
					u = x;
				}
			}
			if (u == null) {
				u = newUser(p.optInt("loginType")).put("openId", openId).put("unionId", p.optString("unionId"));
			}
			// Only a non-empty nickname or photo overwrites the stored one, so a login without
			// profile data keeps the earlier values.
			if (!p.optString("nickname").isEmpty()) {
				u.put("nickname", p.optString("nickname"));
			}
			if (!p.optString("photo").isEmpty()) {
				u.put("photo", p.optString("photo"));
			}
			return loginReply(u);
		});
		on("userInfo", p -> {
			JSONObject u = me(p);
			return o("user", userItem(u).put("praiseVal", d.userPraise(u.optInt("id"))));
		});
		on("modifyUser", p -> {
			JSONObject u = me(p);
			// A nickname that is present is stored even when empty, while the photo changes only
			// when non-empty.
			if (p.has("nickname")) {
				u.put("nickname", p.optString("nickname"));
			}
			if (!p.optString("photo").isEmpty()) {
				u.put("photo", p.optString("photo"));
			}
			return new JSONObject();
		});
		on("applyTeacher", p -> {
			JSONObject u = me(p);
			String phone = need(p, "phone");
			// Only userType 2 is refused. The applicant is set to 4 and the contact phone is
			// recorded, and a user already at 4 can apply again.
			if (u.optInt("userType") == 2) {
				throw new Refused("1012", "您已经是老师了");
			}
			u.put("userType", 4).put("teacherPhone", phone);
			return new JSONObject();
		});
		on("commonKey", this::pickKeys);
		on("commonKey2v0", this::pickKeys);
		// The round trip through a string makes a deep copy, so the reply is a separate object
		// from the seed.
		on("getAdvertising", p -> new JSONObject(d.seed.getJSONObject("advert").toString()));
		on("getInviteCode2v1", p -> {
			JSONObject u = me(p);
			String code = inviteCode(u);
			// The share title and link both end with the code, e.g. shareUrl + "/invite/KX42".
			JSONObject r = shares(o("inviteCode", code), keys.optString("inviteTitle") + code,
					keys.optString("shareUrl") + "/invite/" + code, keys.optString("shareLogo"));
			if (u.has("recoFrom")) {
				r.put("recoFrom", u.optString("recoFrom"));
			}
			return r;
		});
		on("addRecoFrom", p -> {
			JSONObject u = me(p);
			String code = need(p, "code");
			// A code can be entered once per user. The match ignores case, the inviter must exist
			// and differ from the caller, and the inviter earns 10 score. For example, user 7
			// entering "kx42" stores KX42 and raises user 42's score by 10.
			if (u.has("recoFrom")) {
				throw new Refused("1021", "已经填写过邀请码");
			}
			JSONObject from = null;
			for (JSONObject x : d.users.values()) {
				if (inviteCode(x).equalsIgnoreCase(code)) {
					from = x;
				}
			}
			if (from == null) {
				throw new Refused("1022", "邀请码不存在");
			}
			if (from == u) {
				throw new Refused("1023", "不能填写自己的邀请码");
			}
			u.put("recoFrom", inviteCode(from));
			from.put("score", from.optInt("score") + 10);
			return new JSONObject();
		});

		// ---- home ----
		on("homeRecommend", p -> {
			int viewer = p.optInt("userId");
			JSONObject home = d.seed.getJSONObject("home");
			List<JSONObject> mine = d.babiesOf(viewer);
			// Without a baby, the card sends babyId "-1" as a string along with the seed
			// background. With a baby, the first of d.babiesOf is shown, and its beforeImage
			// replaces the background unless it is empty.
			JSONObject grow = o("babyId", "-1", "babyName", "", "headImage", "", "ageNum", 0, "artNum", 0,
					"backgroudImage", home.optString("babyBackground"));
			if (!mine.isEmpty()) {
				JSONObject b = mine.get(0);
				String back = b.optString("beforeImage");
				grow = o("babyId", "" + b.optInt("id"), "babyName", b.optString("name"), "headImage", b.optString("headImage"),
						"ageNum", Data.years(b.optLong("birthday")), "artNum", Data.days(b.optLong("artBeginTime")),
						"backgroudImage", back.isEmpty() ? home.optString("babyBackground") : back);
			}
			// The newest pick fills xbReco. With no picks, an empty object gives blank fields and
			// id 0.
			List<JSONObject> recos = Data.newestFirst(new ArrayList<>(d.recos.values()), "createTime");
			JSONObject xb = recos.isEmpty() ? new JSONObject() : recos.get(0);
			// Takes the top four babies across all users by current praise, or fewer when fewer
			// exist.
			List<JSONObject> top = new ArrayList<>(d.babies.values());
			top.sort(Comparator.comparingInt((JSONObject b) -> -d.babyPraise(b)));
			JSONArray babies = new JSONArray();
			for (JSONObject b : top.subList(0, Math.min(4, top.size()))) {
				babies.put(babyRecord(b));
			}
			JSONObject r = o("showPage", o("image", home.optString("showPageImage")),
					"musicale", o("image", home.optString("musicaleImage")), "babyGrow", grow,
					"xbReco", o("xbImage", xb.optString("frontCover"), "title", xb.optString("title"),
							"xbId", xb.optInt("id"), "titlePrefix", home.optString("xbPrefix")),
					"banners", d.seed.getJSONArray("banners"),
					"babyGrowReco", o("beforeImage", home.optString("babyBackground"),
							"title", home.optString("growTitle"), "babies", babies));
			if (home.has("huodong")) {
				// The pop-up is copied before imageUrl is rewritten through server.local, so the
				// seed keeps its own value for later requests.
				JSONObject pop = new JSONObject(home.getJSONObject("huodong").toString());
				r.put("huodong", pop.put("imageUrl", server.local(pop.optString("imageUrl"))));
			}
			return r;
		});
		on("homeMessage", p -> {
			int viewer = p.optInt("userId");
			int sign = 0;
			// sign is 1 while any open activity still lacks the viewer's signup; message is always
			// 0.
			for (JSONObject a : d.activities.values()) {
				if (a.optBoolean("signOpen") && !Data.set(d.signs, a.optInt("id")).contains(viewer)) {
					sign = 1;
				}
			}
			return o("message", 0, "sign", sign);
		});

		// ---- video browsing ----
		on("showNewPage", p -> {
			int viewer = p.optInt("userId");
			JSONArray rows = new JSONArray();
			// Builds one row per top-level type with at most four of its newest visible works,
			// sub-types included through inType. publicVideos is rebuilt for each row.
			for (JSONObject t : list(d.seed.optJSONArray("videoTypes"))) {
				JSONArray vd = new JSONArray();
				for (JSONObject v : publicVideos(viewer, 0)) {
					if (inType(v, t.optInt("id")) && vd.length() < 4) {
						JSONObject b = babyOf(v);
						vd.put(o("videoId", v.optInt("id"), "praiseNum", d.praiseNum(v), "imageUrl", v.optString("imageUrl"),
								"babyName", b.optString("name"), "videoName", v.optString("name"),
								"babyHeadImage", b.optString("headImage"), "ageNum", Data.years(b.optLong("birthday")),
								"userId", v.optInt("userId"), "babyId", v.optInt("babyId")));
					}
				}
				rows.put(o("vt", o("id", t.optInt("id"), "name", t.optString("name"), "parentId", 0,
						"address1v3", t.optString("image")), "vd", vd));
			}
			return o("banner", d.seed.getJSONArray("banners"), "videos", rows);
		});
		on("getVideoType", p -> o("structList", typeStruct("videoTypes")));
		on("getArtType2v1", p -> o("structList", typeStruct("artTypes")));
		on("showAgeWord", p -> o("ages", d.seed.getJSONArray("ages")));
		on("listVideo", p -> {
			String method = p.optString("method");
			int viewer = p.optInt("userId");
			int typeId = p.optInt("typeId");
			List<JSONObject> l = new ArrayList<>();
			// byUser and byFavorite need a known caller and read all videos regardless of
			// category, privacy or status. byUser keeps the caller's own videos. byFavorite keeps
			// those the caller gave a clip colour, limited to that colour when typeId is not 0.
			if (method.equals("byFavorite") || method.equals("byUser")) {
				me(p);
				for (JSONObject v : Data.newestFirst(new ArrayList<>(d.videos.values()), "createTime")) {
					Integer colour = d.favorites.getOrDefault(v.optInt("id"), new HashMap<>()).get(viewer);
					if (method.equals("byUser") ? v.optInt("userId") == viewer
							: colour != null && (typeId == 0 || colour == typeId)) {
						l.add(v);
					}
				}
				return o("videoList", videoItems(Data.after(l, "id", p.optInt("startId"), p.optInt("pageSize"))));
			}
			// Every other method lists public category-0 works of the type, newest first.
			for (JSONObject v : publicVideos(viewer, 0)) {
				if (inType(v, typeId)) {
					l.add(v);
				}
			}
			// byPraise re-sorts by praise and pages with Data.page. The other methods keep
			// newest-first order and page with Data.after on id.
			if (method.equals("byPraise")) {
				return o("videoList", videoItems(Data.page(byPraise(l), p.optInt("startId"), p.optInt("pageSize"))));
			}
			return o("videoList", videoItems(Data.after(l, "id", p.optInt("startId"), p.optInt("pageSize"))));
		});
		on("searchVideo", p -> {
			// Case-sensitive substring match on title, baby name or intro. An empty q matches
			// every public work.
			String q = p.optString("q").trim();
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject v : publicVideos(p.optInt("userId"), 0)) {
				if (v.optString("name").contains(q) || babyOf(v).optString("name").contains(q)
						|| v.optString("intro").contains(q)) {
					l.add(v);
				}
			}
			return o("videoList", videoItems(Data.after(l, "id", p.optInt("startId"), p.optInt("pageSize"))));
		});
		on("searchVideo2v0", p -> {
			// Ages come from Data.years and are inclusive at both ends, with endAge defaulting to
			// 100. sort 0 orders by praise; any other value keeps newest first.
			int begin = p.optInt("beginAge"), end = p.optInt("endAge", 100), type = p.optInt("type");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject v : publicVideos(p.optInt("userId"), 0)) {
				int age = Data.years(babyOf(v).optLong("birthday"));
				if (inType(v, type) && age >= begin && age <= end) {
					l.add(v);
				}
			}
			if (p.optInt("sort") == 0) {
				byPraise(l);
			}
			return o("videos", videoItems(Data.page(l, p.optInt("startId"), p.optInt("pageSize"))));
		});

		// ---- one video ----
		on("detailVideo", p -> {
			JSONObject v = video(p, "videoId");
			int viewer = p.optInt("userId");
			// The request is refused with 1007 when d.visible denies the viewer. Each allowed view
			// adds 1 to both clickNum and playNum before the counts are read, so the reply
			// includes this view.
			if (!d.visible(v, viewer)) {
				throw new Refused("1007", "该视频仅作者可见");
			}
			v.put("clickNum", v.optInt("clickNum") + 1).put("playNum", v.optInt("playNum") + 1);
			JSONObject b = babyOf(v);
			JSONObject owner = d.user(v.optInt("userId"));
			String url = keys.optString("shareUrl") + "/video/" + v.optInt("id");
			JSONObject c = counts(v, viewer);
			JSONObject detail = o("videoId", v.optInt("id"), "videoName", v.optString("name"),
					"videoIntro", v.optString("intro"), "videoUrl", v.optString("videoUrl"),
					"imageUrl", v.optString("imageUrl"), "yunVideoId", "", "userId", v.optInt("userId"),
					"userName", owner == null ? "" : owner.optString("nickname"), "babyId", v.optInt("babyId"),
					"babyName", b.optString("name"), "babyHeadImage", b.optString("headImage"),
					"babySex", b.optInt("sex"), "ageNum", Data.years(b.optLong("birthday")),
					"clickNum", v.optInt("clickNum"), "playNum", v.optInt("playNum"), "praiseNum", c.optInt("praiseNum"),
					"commentsNum", c.optInt("commentNum"), "favoriteNum", c.optInt("favoriteNum"),
					"forwardNum", v.optInt("forwardNum"), "recommendNum", v.optInt("recommendNum"),
					"status", v.optInt("status"), "createTime", v.optLong("createTime"),
					"category", v.optInt("category"), "shareUrl", url, "qqShareUrl", url);
			return shares(o("videoDetail", detail, "praised", c.optInt("praised"), "favoriteColor",
					c.optInt("favoriteColor")), v.optString("name"), url, v.optString("imageUrl"));
		});
		on("praiseVideo", p -> {
			JSONObject u = me(p);
			JSONObject v = video(p, "videoId");
			// method "1" praises and any other value withdraws. The reply is the refreshed counts
			// for the caller.
			toggle(Data.set(d.videoPraise, v.optInt("id")), u.optInt("id"), p.optString("method"));
			return counts(v, u.optInt("id"));
		});
		on("favoriteVideo", p -> {
			JSONObject u = me(p);
			JSONObject v = video(p, "videoId");
			Map<Integer, Integer> fav = d.favorites.computeIfAbsent(v.optInt("id"), k -> new HashMap<>());
			int colour = p.optInt("clipType");
			// A positive clipType files the video under that colour for the caller, replacing any
			// earlier colour. 0 or a missing value removes it.
			if (colour > 0) {
				fav.put(u.optInt("id"), colour);
			} else {
				fav.remove(u.optInt("id"));
			}
			return counts(v, u.optInt("id"));
		});
		on("forwardVideo", p -> {
			// Needs no known user: any request adds one forward.
			JSONObject v = video(p, "videoId");
			v.put("forwardNum", v.optInt("forwardNum") + 1);
			return counts(v, p.optInt("userId"));
		});
		on("getUserByPraise", p -> {
			JSONObject v = video(p, "videoId");
			List<JSONObject> l = new ArrayList<>();
			// Praisers whose user record is gone are skipped.
			for (int id : Data.set(d.videoPraise, v.optInt("id"))) {
				if (d.user(id) != null) {
					l.add(userItem(d.user(id)));
				}
			}
			return o("users", arr(l));
		});
		on("listComment1v3", p -> {
			JSONObject v = video(p, "destId");
			JSONArray a = new JSONArray();
			for (JSONObject c : Data.after(commentsOf(d.comments, v.optInt("id")), "id", p.optInt("startId"), p.optInt("pageSize"))) {
				a.put(commentItem(c, Data.set(d.commentPraise, c.optInt("id")), p.optInt("userId")));
			}
			return o("commentsUserList", a);
		});
		on("commentVideo", p -> {
			// parentId is forced to "0" before storing, so a top-level comment never carries a
			// reply target, whatever the client sent.
			JSONObject c = newComment(d.comments, me(p), video(p, "destId").optInt("id"), p.put("parentId", "0"));
			return o("comments", o("id", c.optInt("id"), "type", c.optInt("type"), "status", c.optInt("status")));
		});
		on("replyComent", p -> {
			// Here the client's parentId is kept and stored as replyUserId, the user being
			// answered. The video id comes as videoId rather than destId.
			JSONObject c = newComment(d.comments, me(p), video(p, "videoId").optInt("id"), p);
			return o("comments", o("id", c.optInt("id"), "type", c.optInt("type"), "status", c.optInt("status")));
		});
		on("deleteComment", p -> {
			JSONObject u = me(p);
			JSONObject c = found(d.comments.get(p.optInt("commentId")), "评论");
			JSONObject v = d.videos.get(c.optInt("videoId"));
			// The comment's author or the owner of its video may delete it; when the video is
			// gone, only the author can. The comment's praise set is removed with it.
			if (c.optInt("userId") != u.optInt("id") && (v == null || v.optInt("userId") != u.optInt("id"))) {
				throw new Refused("1014", "无权删除该评论");
			}
			d.comments.remove(c.optInt("id"));
			d.commentPraise.remove(c.optInt("id"));
			return new JSONObject();
		});
		on("praiseComment", p -> {
			JSONObject u = me(p);
			// commentId carries an optional state after '-'. "15-0" withdraws the caller's praise
			// of comment 15, while "15" or "15-1" gives it.
			String[] parts = need(p, "commentId").split("-");
			JSONObject c = found(d.comments.get(Integer.parseInt(parts[0])), "评论");
			toggle(Data.set(d.commentPraise, c.optInt("id")), u.optInt("id"), parts.length > 1 ? parts[1] : "1");
			return new JSONObject();
		});

		// ---- my videos and uploads ----
		on("deleteVideo", p -> {
			JSONObject u = me(p);
			String[] ids = need(p, "videoId").split(",");
			// The ids come as a comma list such as "3,8". Every id is checked for existence and
			// ownership before any is removed, so a list with one bad id is refused without
			// deleting the others.
			for (String id : ids) {
				JSONObject v = found(d.videos.get(Integer.parseInt(id.trim())), "视频");
				if (v.optInt("userId") != u.optInt("id")) {
					throw new Refused("1014", "只能删除自己的视频");
				}
			}
			for (String id : ids) {
				removeVideo(Integer.parseInt(id.trim()));
			}
			return new JSONObject();
		});
		on("modifyVideo", p -> {
			// Only privacy and status change, each only when sent. Status 4 keeps a work out of
			// publicVideos and growVideos.
			JSONObject v = video(p, "videoId");
			if (p.has("privacy")) {
				v.put("privacy", p.optInt("privacy"));
			}
			if (p.has("status")) {
				v.put("status", p.optInt("status"));
			}
			return new JSONObject();
		});
		// The client chooses the category, and the reply carries only the new video's id.
		on("createOpus2v1", p -> o("video", o("id", createVideo(me(p), p, p.optInt("category")).optInt("id"))));
		on("saveMatchVideo", p -> {
			JSONObject u = me(p);
			// The entry video is saved as category 2, which publicVideos never lists. It is linked
			// to a new match entry in the match's first group, with status 0, no awards or score,
			// and sign code "S" plus the entry id (e.g. S57).
			JSONObject m = match(p.optInt("realId"));
			JSONObject v = createVideo(u, p, 2);
			int id = d.newId();
			d.matchVideos.put(id, o("id", id, "realId", m.optInt("id"), "videoId", v.optInt("id"), "itemId", p.optInt("itemId"),
					"groupId", list(m.optJSONArray("groups")).get(0).optInt("id"), "status", 0, "awards", "",
					"finalScore", "", "signCode", "S" + id));
			return o("imgurl", v.optString("imageUrl"), "miaoshu", v.optString("intro"),
					"url", keys.optString("shareUrl") + "/video/" + v.optInt("id"));
		});

		// ---- babies and growth records ----
		on("listBaby", p -> {
			JSONArray a = new JSONArray();
			// Lists the babies of the given userId without checking that the user exists.
			for (JSONObject b : d.babiesOf(p.optInt("userId"))) {
				a.put(babyItem(b));
			}
			return o("babyList", a);
		});
		on("bindBaby2v0", p -> {
			JSONObject u = me(p);
			String name = need(p, "name"), phone = need(p, "phone"), code = need(p, "validateCode");
			// The phone given for the baby must have received an SMS code, and validateCode must
			// match it. An empty artAge leaves artBeginTime null instead of a date.
			if (!code.equals(d.sms.get(phone))) {
				throw new Refused("1011", "验证码错误");
			}
			int id = d.newId();
			d.babies.put(id, o("id", id, "userId", u.optInt("id"), "name", name, "headImage", p.optString("headImage"),
					"sex", p.optInt("sex"), "birthday", date(p.optString("birthday")),
					"artBeginTime", p.optString("artAge").isEmpty() ? null : date(p.optString("artAge")),
					"createTime", Data.now(), "phone", phone,
					"beforeImage", ""));
			return o("babyId", id);
		});
		on("modifyBaby2v0", p -> {
			JSONObject u = me(p);
			JSONObject b = baby(p);
			// Only the binding user may edit. A new, different phone needs the SMS code sent to
			// it, while keeping the phone or leaving it out needs none.
			if (b.optInt("userId") != u.optInt("id")) {
				throw new Refused("1015", "这不是您绑定的宝贝");
			}
			String phone = p.optString("phone");
			if (!phone.isEmpty() && !phone.equals(b.optString("phone")) && !need(p, "validateCode").equals(d.sms.get(phone))) {
				throw new Refused("1011", "验证码错误");
			}
			// Text fields change only when sent non-empty. sex, birthday and artAge change
			// whenever their keys are present, and a malformed date becomes now.
			for (String k : new String[] { "name", "headImage", "phone" }) {
				if (!p.optString(k).isEmpty()) {
					b.put(k, p.optString(k));
				}
			}
			if (p.has("sex")) {
				b.put("sex", p.optInt("sex"));
			}
			if (p.has("birthday")) {
				b.put("birthday", date(p.optString("birthday")));
			}
			if (p.has("artAge")) {
				b.put("artBeginTime", date(p.optString("artAge")));
			}
			return new JSONObject();
		});
		on("modifyBaby2v0NoVerify", p -> {
			// Sets the growth-page cover, which homeRecommend also uses as the card background. It
			// needs only an existing baby and a frontCover value.
			baby(p).put("beforeImage", need(p, "frontCover"));
			return new JSONObject();
		});
		on("babyGrow", p -> {
			JSONObject grow = d.seed.getJSONObject("home");
			JSONObject b = d.babies.get(p.optInt("babyId"));
			if (b == null) {
				// no baby yet (babyId -1 or 0): the page asks its owner to add one
				return o("videos", new JSONArray(), "emptyDesc", grow.optString("emptyDesc"),
						"image1", grow.optString("babyBackground"));
			}
			// First page only: startId is fixed at 0 and the page size defaults to 20. The share
			// link ends in "?" after the baby id.
			List<JSONObject> l = growVideos(b, p.optInt("userId"));
			JSONArray a = new JSONArray();
			for (JSONObject v : Data.after(l, "id", 0, p.optInt("pageSize", 20))) {
				a.put(growItem(v));
			}
			return shares(o("baby", babyRecord(b), "videos", a, "emptyDesc", grow.optString("emptyDesc"),
					"image1", grow.optString("babyBackground")), b.optString("name") + grow.optString("growTitle"),
					keys.optString("shareUrl") + "/grow/" + b.optInt("id") + "?", b.optString("headImage"));
		});
		on("listBabyGrowOpus", p -> {
			JSONArray a = new JSONArray();
			// Later pages of the same list that babyGrow starts, paged from startId.
			for (JSONObject v : Data.after(growVideos(baby(p), p.optInt("userId")), "id", p.optInt("startId"), p.optInt("pageSize"))) {
				a.put(growItem(v));
			}
			return o("videos", a);
		});
		// Both actions share records(); an empty q matches every baby, so listBabyRecord gives the
		// unfiltered ranking.
		on("listBabyRecord", p -> o("babies", records(p, "")));
		on("searchBabyRecord", p -> o("babies", records(p, p.optString("q").trim())));
		on("listBabyVideo", p -> {
			JSONObject b = baby(p);
			List<JSONObject> l = new ArrayList<>();
			// Unlike growVideos, state-4 works stay in; only visibility to the viewer filters.
			for (JSONObject v : d.videosOfBaby(b.optInt("id"))) {
				if (d.visible(v, p.optInt("userId"))) {
					l.add(v);
				}
			}
			JSONArray a = new JSONArray();
			for (JSONObject v : Data.after(l, "id", p.optInt("startId"), p.optInt("pageSize"))) {
				a.put(o("videoId", v.optInt("id"), "imageUrl", v.optString("imageUrl"), "videoName", v.optString("name"),
						"praiseNum", d.praiseNum(v), "status", v.optInt("status")));
			}
			return o("videos", a);
		});

		// ---- editors' picks ----
		on("listRecommend", p -> {
			List<JSONObject> l = new ArrayList<>();
			// Picks come newest first, and praiseValue is the number of users in the pick's praise
			// set.
			for (JSONObject r : Data.after(Data.newestFirst(new ArrayList<>(d.recos.values()), "createTime"), "id",
					p.optInt("startId"), p.optInt("pageSize"))) {
				l.add(o("id", r.optInt("id"), "title", r.optString("title"), "frontCover", r.optString("frontCover"),
						"praiseValue", Data.set(d.recoPraise, r.optInt("id")).size()));
			}
			return o("recommends", arr(l));
		});
		on("recommendDetail", p -> {
			JSONObject r = found(d.recos.get(p.optInt("recommendId")), "推荐");
			List<JSONObject> l = Data.newestFirst(new ArrayList<>(d.recos.values()), "createTime");
			// Neighbours come from the same newest-first order. For picks ordered [30, 20, 10],
			// the detail of 20 gives previousId 30 and nextId 10, and the ends give 0.
			int i = l.indexOf(r);
			Set<Integer> praised = Data.set(d.recoPraise, r.optInt("id"));
			JSONObject res = o("type", r.optString("type"), "title", r.optString("title"), "name", r.optString("name"),
					"intro", r.optString("intro"), "description", r.optString("description"),
					"forwardLogo", r.optString("forwardLogo"), "praiseNum", praised.size(),
					"praise", praised.contains(p.optInt("userId")) ? 1 : 0,
					"commentValue", commentsOf(d.recoComments, r.optInt("id")).size(),
					"forwardValue", r.optInt("forwardValue"),
					"previousId", i > 0 ? l.get(i - 1).optInt("id") : 0,
					"nextId", i + 1 < l.size() ? l.get(i + 1).optInt("id") : 0,
					"video", r.optString("video"), "images", r.optJSONArray("images") == null ? new JSONArray() : r.getJSONArray("images"));
			return shares(res, r.optString("title"), keys.optString("shareUrl") + "/pick/" + r.optInt("id"), r.optString("frontCover"));
		});
		on("clickRecommend", p -> {
			JSONObject u = me(p);
			JSONObject r = found(d.recos.get(p.optInt("recommendId")), "推荐");
			// Same rule as the other toggles: method "1" praises the pick and anything else
			// withdraws.
			toggle(Data.set(d.recoPraise, r.optInt("id")), u.optInt("id"), p.optString("method"));
			return new JSONObject();
		});
		on("forwardRecommendXb", p -> {
			JSONObject r = found(d.recos.get(p.optInt("recommendId")), "推荐");
			// Counts a forward without needing a known user.
			r.put("forwardValue", r.optInt("forwardValue") + 1);
			return new JSONObject();
		});
		on("listRecommendComment", p -> {
			JSONObject r = found(d.recos.get(p.optInt("recommendId")), "推荐");
			JSONArray a = new JSONArray();
			for (JSONObject c : Data.after(commentsOf(d.recoComments, r.optInt("id")), "id", p.optInt("startId"), p.optInt("pageSize"))) {
				a.put(commentItem(c, Data.set(d.recoCommentPraise, c.optInt("id")), p.optInt("userId")));
			}
			return o("commentsUserList", a);
		});
		on("addRecommendComment", p -> {
			JSONObject u = me(p);
			JSONObject r = found(d.recos.get(p.optInt("recommendId")), "推荐");
			// Stored in the pick comment table with the pick id under videoId; the reply carries
			// only the new id.
			return o("commentId", newComment(d.recoComments, u, r.optInt("id"), p).optInt("id"));
		});
		on("deleteRecoComment", p -> {
			JSONObject u = me(p);
			JSONObject c = found(d.recoComments.get(p.optInt("commentId")), "评论");
			// Only the comment's author may delete it.
			if (c.optInt("userId") != u.optInt("id")) {
				throw new Refused("1014", "无权删除该评论");
			}
			d.recoComments.remove(c.optInt("id"));
			return new JSONObject();
		});
		on("clickRecoCommentPraise", p -> {
			JSONObject u = me(p);
			// key is a comma list of id-state pairs such as "4-1,9-0", applied in order. A missing
			// id is refused after the earlier pairs have already changed.
			for (String part : need(p, "key").split(",")) {
				String[] kv = part.split("-");
				JSONObject c = found(d.recoComments.get(Integer.parseInt(kv[0])), "评论");
				toggle(Data.set(d.recoCommentPraise, c.optInt("id")), u.optInt("id"), kv.length > 1 ? kv[1] : "1");
			}
			return new JSONObject();
		});

		// ---- activities and tickets ----
		on("listActivity2v0", p -> {
			int viewer = p.optInt("userId");
			JSONArray a = new JSONArray();
			for (JSONObject x : Data.after(Data.newestFirst(new ArrayList<>(d.activities.values()), "beginTime"), "id",
					p.optInt("startId"), p.optInt("pageSize"))) {
				// userStatus "0" means signup is closed, "2" that the viewer has signed up, and
				// "1" open but not yet signed. Activities come latest beginTime first.
				String status = !x.optBoolean("signOpen") ? "0" : Data.set(d.signs, x.optInt("id")).contains(viewer) ? "2" : "1";
				a.put(o("id", x.optInt("id"), "activityName", x.optString("activityName"), "address", x.optString("address"),
						"beginTime", x.optLong("beginTime"), "userStatus", status, "topImage", x.optString("topImage"),
						"useInfo", x.optString("useInfo")));
			}
			return o("activities", a);
		});
		on("signActivity1V2", p -> {
			JSONObject u = me(p);
			JSONObject a = activity(p);
			Set<Integer> signed = Data.set(d.signs, a.optInt("id"));
			// Checks run in this order: signup open, not already signed, at least one bound baby.
			// Only then is the user added and the new count returned.
			if (!a.optBoolean("signOpen")) {
				throw new Refused("1016", "报名未开始");
			}
			if (signed.contains(u.optInt("id"))) {
				throw new Refused("1017", "您已经报过名了");
			}
			if (d.babiesOf(u.optInt("id")).isEmpty()) {
				throw new Refused("1018", "请先绑定宝贝");
			}
			signed.add(u.optInt("id"));
			return o("errorMsg", "报名成功", "activityId", a.optInt("id"), "signNum", signed.size());
		});
		on("detailSignBaby", p -> {
			JSONObject a = activity(p);
			List<JSONObject> l = new ArrayList<>();
			// Every baby of every signed-up user is listed, so one signup can put several babies
			// in the ranking.
			for (int userId : Data.set(d.signs, a.optInt("id"))) {
				for (JSONObject b : d.babiesOf(userId)) {
					l.add(b);
				}
			}
			l.sort(Comparator.comparingInt((JSONObject b) -> -d.babyPraise(b)));
			JSONArray res = new JSONArray();
			for (JSONObject b : Data.page(l, p.optInt("startId"), p.optInt("pageSize"))) {
				res.put(o("id", b.optInt("id"), "name", b.optString("name"), "praiseValue", d.babyPraise(b),
						"headImage", b.optString("headImage"), "ageNum", Data.years(b.optLong("birthday"))));
			}
			return o("babies", res);
		});
		on("detailTicket1v3", p -> {
			JSONObject a = activity(p);
			int viewer = p.optInt("userId");
			String url = keys.optString("shareUrl") + "/activity/" + a.optInt("id");
			// info is filled once beginTime lies before Data.now(). key4 and key5 tell whether the
			// viewer already holds a ticket of that source.
			String info = a.optLong("beginTime") < Data.now() ? "活动已经结束了" : "";
			return o("activity", o("ticketsLeft", a.optInt("ticketsLeft"), "beginTime", a.optLong("beginTime")),
					"key5", hasTicket(viewer, a.optInt("id"), 5) ? "1" : "0",
					"key4", hasTicket(viewer, a.optInt("id"), 4) ? "1" : "0", "desc", a.optString("desc"),
					"info", info, "shareCount", o("activity", shares(new JSONObject(), a.optString("activityName"), url, a.optString("topImage")),
							"kaka", shares(new JSONObject(), a.optString("activityName"), url + "?from=kaka", a.optString("topImage"))));
		});
		on("getTicket1v3", p -> {
			JSONObject u = me(p);
			JSONObject a = activity(p);
			// key must be a number, the ticket's source. The rule is one ticket per user, activity
			// and key, and none once ticketsLeft reaches 0.
			int key = Integer.parseInt(need(p, "key"));
			if (hasTicket(u.optInt("id"), a.optInt("id"), key)) {
				throw new Refused("1019", "您已经领取过这张门票了");
			}
			if (a.optInt("ticketsLeft") <= 0) {
				throw new Refused("1020", "门票已经领完了");
			}
			a.put("ticketsLeft", a.optInt("ticketsLeft") - 1);
			u.put("tickets", u.optInt("tickets") + 1);
			int id = d.newId();
			// seatNo counts tickets of all activities, including this one: the third ticket stored
			// anywhere gets A3.
			d.tickets.put(id, o("id", id, "activityId", a.optInt("id"), "userId", u.optInt("id"), "qrCode", "http://img.example/ticket/" + id + ".png",
					"seatNo", "A" + (d.tickets.size() + 1), "shareId", 0, "source", key, "status", "1",
					"shareUrl", keys.optString("shareUrl") + "/ticket/" + id, "activityName", a.optString("activityName"),
					"address", a.optString("address"), "beginTime", a.optLong("beginTime"),
					"forwardName", u.optString("nickname")));
			return ticketLeft(a, u);
		});
		on("getMyTicket", p -> {
			JSONObject u = me(p);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : d.tickets.values()) {
				if (t.optInt("userId") == u.optInt("id")) {
					// Each of the user's tickets is put at the front, which reverses the map's
					// iteration order before paging.
					l.add(0, t);
				}
			}
			return o("activityTicketList", arr(Data.after(l, "id", p.optInt("startId"), p.optInt("pageSize"))));
		});

		// ---- matches and pay ----
		on("saveIdPhoto", p -> {
			JSONObject u = me(p);
			JSONObject m = match(p.optInt("realId"));
			d.idPhotos.add(o("userId", u.optInt("id"), "realId", m.optInt("id"), "type", p.optInt("type"),
					"imageUrl", p.optString("imageUrl"), "snapshotUrl", p.optString("snapshotUrl"),
					"videoUrl", p.optString("videoUrl")));
			// The photo record is only stored; the reply gives the match's upload window from the
			// seed.
			return o("uploadBeginDate", m.optString("uploadBeginDate"), "uploadEndDate", m.optString("uploadEndDate"));
		});
		on("findExampleVideo", p -> {
			// realId here is a match item id, searched across every match. The first item with
			// that id wins, and none gives 1006.
			int item = p.optInt("realId");
			for (JSONObject m : list(d.seed.optJSONArray("matches"))) {
				for (JSONObject i : list(m.optJSONArray("items"))) {
					if (i.optInt("id") == item) {
						return o("videoUrl", i.optString("exampleVideo"));
					}
				}
			}
			throw new Refused("1006", "比赛项目不存在");
		});
		on("findMatchItemByCondition", p -> {
			JSONObject m = match(p.optInt("realId"));
			// typeId holds "item,group", with 0 meaning any: "3,0" is item 3 in every group. A
			// missing typeId reads as "0,0".
			String[] ids = p.optString("typeId", "0,0").split(",");
			int item = Integer.parseInt(ids[0].trim()), group = ids.length > 1 ? Integer.parseInt(ids[1].trim()) : 0;
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject mv : d.matchVideos.values()) {
				if (mv.optInt("realId") == m.optInt("id") && (item == 0 || mv.optInt("itemId") == item)
						&& (group == 0 || mv.optInt("groupId") == group)) {
					l.add(0, mv);
				}
			}
			// type 1 ranks entries by their video's praise; any other value ranks by finalScore,
			// highest first, with a missing score read as 0.
			if (p.optInt("type") == 1) {
				l.sort(Comparator.comparingInt((JSONObject mv) -> -d.praiseNum(d.videos.getOrDefault(mv.optInt("videoId"), new JSONObject()))));
			} else {
				l.sort(Comparator.comparingDouble((JSONObject mv) -> -mv.optDouble("finalScore", 0)));
			}
			JSONArray items = new JSONArray(), groups = new JSONArray();
			for (JSONObject i : list(m.optJSONArray("items"))) {
				items.put(o("id", i.optInt("id"), "itemName", i.optString("itemName")));
			}
			for (JSONObject g : list(m.optJSONArray("groups"))) {
				groups.put(o("id", g.optInt("id"), "groupName", g.optString("groupName"), "matchId", m.optInt("id")));
			}
			// The client's pageSize acts as a page number counting from 1. It is passed to
			// Data.page minus one, with a fixed size of 10, so pageSize 2 becomes Data.page(l, 1,
			// 10).
			return o("videoList", matchItems(Data.page(l, p.optInt("pageSize", 1) - 1, 10)), "itemList", items, "groupList", groups);
		});
		on("findMatchVideoByCondition", p -> {
			String q = p.optString("textMsg").trim();
			// type "1" keeps only entries with awards. textMsg matches the baby's name as a
			// substring or the sign code ignoring case, and an empty text matches every name.
			// Entries of all matches are searched and paged like findMatchItemByCondition.
			boolean winners = "1".equals(p.optString("type"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject mv : d.matchVideos.values()) {
				JSONObject item = matchItem(mv);
				if ((!winners || !mv.optString("awards").isEmpty())
						&& (item.optString("name").contains(q) || mv.optString("signCode").equalsIgnoreCase(q))) {
					l.add(mv);
				}
			}
			return o("videoList", matchItems(Data.page(l, p.optInt("pageSize", 1) - 1, 10)));
		});
		on("matchVideoDetails", p -> {
			int x = p.optInt("videoId");
			JSONObject mv = null;
			for (JSONObject m : d.matchVideos.values()) {
				// videoId may be the entry's video id or the entry id itself. If several entries
				// match, the last one iterated wins.
				if (m.optInt("videoId") == x || m.optInt("id") == x) {
					mv = m;
				}
			}
			found(mv, "参赛视频");
			JSONObject m = match(mv.optInt("realId"));
			Map<String, JSONObject> judges = StubServer.byKey(list(d.seed.optJSONArray("judges")), "id");
			JSONArray comments = new JSONArray();
			for (JSONObject c : list(mv.optJSONArray("comments"))) {
				JSONObject j = judges.getOrDefault(c.optString("judgesId"), new JSONObject());
				// Each judge comment is copied before the entry id and judge profile are added, so
				// the stored entry is left untouched.
				comments.put(new JSONObject(c.toString()).put("videomatchId", mv.optInt("id")).put("judgesUser",
						o("realname", j.optString("realname"), "headPortrait", j.optString("headPortrait"),
								"updateTime", j.optLong("updateTime"), "introduction", j.optString("introduction"))));
			}
			String group = "", itemName = "";
			for (JSONObject g : list(m.optJSONArray("groups"))) {
				// The group and item names stay "" when the entry's ids are not found in the
				// match.
				group = g.optInt("id") == mv.optInt("groupId") ? g.optString("groupName") : group;
			}
			for (JSONObject i : list(m.optJSONArray("items"))) {
				itemName = i.optInt("id") == mv.optInt("itemId") ? i.optString("itemName") : itemName;
			}
			JSONObject r = o("matchGroup", group, "matchItem", itemName, "awards", mv.optString("awards"),
					"finalScore", mv.optDouble("finalScore", 0), "commentList", comments);
			if (m.has("channel")) {
				r.put("matchChannel", m.getJSONObject("channel"));
			}
			return r;
		});
		on("findCost", p -> {
			JSONObject m = match(p.optInt("matchId"));
			return o("match", o("title", m.optString("title"), "fee", m.optDouble("fee")),
					"alipayurl", keys.optString("shareUrl") + "/alipay/" + m.optInt("id"),
					"paysuccessurl", keys.optString("shareUrl") + "/paid/" + m.optInt("id"));
		});
		on("findYouhuiCode", p -> {
			// A match's coupons object maps each code to its discount amount. An unknown code, or
			// a match without coupons, gives 1026.
			JSONObject coupons = match(p.optInt("matchId")).optJSONObject("coupons");
			String code = need(p, "youhuiCode");
			if (coupons == null || !coupons.has(code)) {
				throw new Refused("1026", "优惠码无效");
			}
			return o("code", o("youhuiAmount", coupons.getDouble(code)));
		});
		on("weixinPay", p -> {
			JSONObject u = me(p);
			String fee = need(p, "fee");
			JSONObject pay = d.seed.getJSONObject("pay");
			// The prepay id is "wx" plus a fresh id. newSign is the upper-case MD5 of appid,
			// prepay id, nonce and timestamp joined in that order.
			String prepay = "wx" + d.newId();
			String nonce = StubServer.newCode(d.random);
			String ts = "" + Data.now();
			// the order is only recorded: this stand-in takes no money, so it stays unpaid
			d.orders.add(o("prepayId", prepay, "userId", u.optInt("id"), "matchId", p.optString("matchId"),
					"fee", fee, "youhuiCode", p.optString("youhuiCode"), "status", "NOTPAY"));
			return o("appid", pay.optString("appid"), "mch_id", pay.optString("mch_id"), "prepay_id", prepay,
					"nonce_str", nonce, "timestamp", ts,
					"newSign", StubServer.md5(pay.optString("appid") + prepay + nonce + ts).toUpperCase());
		});
	}

	private List<JSONObject> growVideos(JSONObject b, int viewer) {
		// Collects the works of one baby that the viewer may see, leaving state 4 out, in
		// d.videosOfBaby's order. babyGrow and listBabyGrowOpus page this same list.
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : d.videosOfBaby(b.optInt("id"))) {
			if (d.visible(v, viewer) && v.optInt("status") != 4) {
				l.add(v);
			}
		}
		return l;
	}

	private JSONArray records(JSONObject p, String q) throws JSONException {
		// Ranks babies whose name contains q (all of them when q is empty) by current praise, then
		// pages with startId and pageSize.
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : d.babies.values()) {
			if (b.optString("name").contains(q)) {
				l.add(b);
			}
		}
		l.sort(Comparator.comparingInt((JSONObject b) -> -d.babyPraise(b)));
		JSONArray a = new JSONArray();
		for (JSONObject b : Data.page(l, p.optInt("startId"), p.optInt("pageSize"))) {
			a.put(babyRecord(b));
		}
		return a;
	}
}
