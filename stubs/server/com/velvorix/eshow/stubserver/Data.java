// Stand-in backend's in-memory data: tables filled from /seed.json, then changed by the actions.
package com.velvorix.eshow.stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Data {
	final JSONObject seed;
	final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	final Map<Integer, JSONObject> babies = new LinkedHashMap<>();
	final Map<Integer, JSONObject> videos = new LinkedHashMap<>();
	final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
	final Map<Integer, JSONObject> recos = new LinkedHashMap<>();
	final Map<Integer, JSONObject> recoComments = new LinkedHashMap<>();
	final Map<Integer, JSONObject> activities = new LinkedHashMap<>();
	final Map<Integer, JSONObject> tickets = new LinkedHashMap<>();
	final Map<Integer, JSONObject> matchVideos = new LinkedHashMap<>();
	/** who praised what: object id -> user ids */
	final Map<Integer, Set<Integer>> videoPraise = new HashMap<>();
	final Map<Integer, Set<Integer>> commentPraise = new HashMap<>();
	final Map<Integer, Set<Integer>> recoPraise = new HashMap<>();
	final Map<Integer, Set<Integer>> recoCommentPraise = new HashMap<>();
	final Map<Integer, Set<Integer>> signs = new HashMap<>();
	/** favourites: video id -> (user id -> colour 1..7) */
	final Map<Integer, Map<Integer, Integer>> favorites = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final List<JSONObject> errorReports = new ArrayList<>();
	final List<JSONObject> orders = new ArrayList<>();
	final List<JSONObject> idPhotos = new ArrayList<>();
	final Random random = new Random();
	int nextId = 10000;

	Data(JSONObject seed) throws JSONException {
		this.seed = seed;
		load("users", users);
		load("babies", babies);
		load("videos", videos);
		load("recommends", recos);
		load("activities", activities);
		load("matchVideos", matchVideos);
		for (JSONObject v : videos.values()) {
			JSONArray by = v.optJSONArray("praisedBy");
			for (int i = 0; by != null && i < by.length(); i++) {
				set(videoPraise, v.optInt("id")).add(by.optInt(i));
			}
			v.remove("praisedBy");
		}
	}

	static JSONObject loadSeed() throws Exception {
		try (InputStream in = Data.class.getResourceAsStream("/seed.json")) {
			if (in != null) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return new JSONObject(Files.readString(Paths.get("stubs/server-data/seed.json")));
	}

	private void load(String name, Map<Integer, JSONObject> table) throws JSONException {
		for (JSONObject j : StubServer.list(seed.optJSONArray(name))) {
			table.put(j.getInt("id"), j);
		}
	}

	static <K> Set<Integer> set(Map<K, Set<Integer>> m, K key) {
		return m.computeIfAbsent(key, k -> new HashSet<>());
	}

	int newId() {
		return nextId++;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	JSONObject user(int id) {
		return users.get(id);
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (phone.equals(u.optString("phone"))) {
				return u;
			}
		}
		return null;
	}

	List<JSONObject> babiesOf(int userId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : babies.values()) {
			if (b.optInt("userId") == userId) {
				l.add(b);
			}
		}
		return l;
	}

	static int years(long from) {
		return from <= 0 ? 0 : (int) ((now() - from) / (365L * 86400));
	}

	static int days(long from) {
		return from <= 0 ? 0 : (int) Math.max(0, (now() - from) / 86400);
	}

	int praiseNum(JSONObject v) {
		return set(videoPraise, v.optInt("id")).size();
	}

	int favoriteNum(JSONObject v) {
		return favorites.getOrDefault(v.optInt("id"), new HashMap<>()).size();
	}

	int commentNum(JSONObject v) {
		int n = 0;
		for (JSONObject c : comments.values()) {
			if (c.optInt("videoId") == v.optInt("id")) {
				n++;
			}
		}
		return n;
	}

	List<JSONObject> videosOfBaby(int babyId) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : videos.values()) {
			if (v.optInt("babyId") == babyId) {
				l.add(v);
			}
		}
		return newestFirst(l, "createTime");
	}

	int babyPraise(JSONObject b) {
		int n = 0;
		for (JSONObject v : videosOfBaby(b.optInt("id"))) {
			n += praiseNum(v);
		}
		return n;
	}

	int userPraise(int userId) {
		int n = 0;
		for (JSONObject v : videos.values()) {
			if (v.optInt("userId") == userId) {
				n += praiseNum(v);
			}
		}
		return n;
	}

	/** a video visible to this viewer: public (privacy 1), or the viewer's own */
	boolean visible(JSONObject v, int viewer) {
		return v.optInt("privacy", 1) == 1 || v.optInt("userId") == viewer;
	}

	static List<JSONObject> newestFirst(List<JSONObject> l, String key) {
		l.sort(Comparator.comparingLong((JSONObject j) -> j.optLong(key)).thenComparingInt(j -> j.optInt("id")).reversed());
		return l;
	}

	/** the page after the item whose idKey is startId (0 = first page) */
	static List<JSONObject> after(List<JSONObject> l, String idKey, int startId, int size) {
		int from = startId <= 0 ? 0 : l.size();
		for (int i = 0; startId > 0 && i < l.size(); i++) {
			if (l.get(i).optInt(idKey) == startId) {
				from = i + 1;
				break;
			}
		}
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(size, 0))));
	}

	/** page number (0 = first) of pages of this size */
	static List<JSONObject> page(List<JSONObject> l, int page, int size) {
		int from = Math.min(l.size(), Math.max(page, 0) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}
}
