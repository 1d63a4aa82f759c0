/*
 * Stores the app's login details, upload keys, flags and search histories as key-value pairs in
 * the private SharedPreferences file "kakashow", so they survive restarts. Each setter writes one
 * key and commits at once, and each getter reads it back with its own default when the key is
 * absent. The two search histories are kept as JSON array strings through getList and putList.
 * Callers get the shared object from getInstance.
 */
package com.velvorix.eshow.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings and user data, kept in one SharedPreferences file.
 */
public class KakaShowPreference {
	private static KakaShowPreference instance;
	private SharedPreferences sp;
	/**
	 * The application context, never an activity, so the long-lived singleton keeps no screen
	 * alive; getInstance compares it by reference.
	 */
	private Context app;

	private KakaShowPreference(Context context) {
		app = context.getApplicationContext();
		sp = app.getSharedPreferences("kakashow", Context.MODE_PRIVATE);
	}

	/** One per application: a host that makes a new application in the same process (tests) gets fresh settings. */
	public static synchronized KakaShowPreference getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new KakaShowPreference(context);
		}
		return instance;
	}

	private void put(String key, String value) {
		// commit writes to disk before returning, on the calling thread. A null value removes the
		// key, so the getter then returns its default again; for example, setLoginType(null) makes
		// getLoginType return "0".
		sp.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * Gives null when the key was never saved or was removed; otherwise it gives a new list of the
	 * array's strings, so ["a","b"] gives a list of a and b. If the saved text cannot be parsed,
	 * the error is printed and the list keeps whatever was read before the failure, which may be
	 * empty, instead of null.
	 */
	private List<String> getList(String key) {
		String saved = sp.getString(key, null);
		if (saved == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void putList(String key, List<String> list) {
		// A null list passes null to put, which removes the key, so getList then returns null
		// rather than an empty list.
		put(key, list == null ? null : new JSONArray(list).toString());
	}

	public String getPayOkUrl() {
		return sp.getString("payOkUrl", "");
	}

	public void setPayOkUrl(String payOkUrl) {
		put("payOkUrl", payOkUrl);
	}

	public String getMatch() {
		return sp.getString("match", "");
	}

	public void setMatch(String match) {
		put("match", match);
	}

	public String getisReview() {
		return sp.getString("isReview", "");
	}

	public void setisReview(String isReview) {
		put("isReview", isReview);
	}

	public String getItemId() {
		return sp.getString("itemId", "");
	}

	public void setItemId(String itemId) {
		put("itemId", itemId);
	}

	public String getVideoName() {
		return sp.getString("videoName", "");
	}

	public void setVideoName(String videoName) {
		put("videoName", videoName);
	}

	public String getVideoTitle() {
		return sp.getString("videoTitle", "");
	}

	public void setVideoTitle(String videoTitle) {
		put("videoTitle", videoTitle);
	}

	public String getMiaoshu() {
		return sp.getString("miaoshu", "");
	}

	public void setMiaoshu(String miaoshu) {
		put("miaoshu", miaoshu);
	}

	public String getUrl() {
		return sp.getString("url", "");
	}

	public void setUrl(String url) {
		put("url", url);
	}

	public String getWebUrl() {
		// Unlike most string getters here, this one defaults to null, as do getGrowWeb,
		// getShareData and getFirstMessage, so callers must handle null.
		return sp.getString("webUrl", null);
	}

	public void setWebUrl(String webUrl) {
		put("webUrl", webUrl);
	}

	public String getmatchId() {
		return sp.getString("matchId", "");
	}

	public void setmatchId(String matchId) {
		put("matchId", matchId);
	}

	public String getPhoneNumber() {
		return sp.getString("phoneNumber", "");
	}

	public void setPhoneNumber(String phoneNumber) {
		put("phoneNumber", phoneNumber);
	}

	public String getTickets() {
		return sp.getString("tickets", "");
	}

	public void setTickets(String tickets) {
		put("tickets", tickets);
	}

	public String getLoginType() {
		// Defaults are strings, not numbers: "0" here, "1" for the user type, "0" for the user id
		// and "no" for isSend.
		return sp.getString("loginType", "0");
	}

	public void setLoginType(String loginType) {
		put("loginType", loginType);
	}

	public String getUserType() {
		return sp.getString("userType", "1");
	}

	public void setUserType(String userType) {
		put("userType", userType);
	}

	public String getScore() {
		return sp.getString("score", "");
	}

	public void setScore(String score) {
		put("score", score);
	}

	public String getUserId() {
		return sp.getString("userId", "0");
	}

	public void setUserId(String userId) {
		put("userId", userId);
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setUserName(String userName) {
		put("userName", userName);
	}

	public String getPassWord() {
		return sp.getString("passWord", "");
	}

	public void setPassWord(String passWord) {
		put("passWord", passWord);
	}

	public String getOpenId() {
		return sp.getString("openId", "");
	}

	public void setOpenId(String openId) {
		put("openId", openId);
	}

	public String getUnionId() {
		return sp.getString("unionId", "");
	}

	public void setUnionId(String unionId) {
		put("unionId", unionId);
	}

	public String getUserNickName() {
		return sp.getString("userNickName", "");
	}

	public void setUserNickName(String userNickName) {
		put("userNickName", userNickName);
	}

	public String getUserAvater() {
		return sp.getString("userAvater", "");
	}

	public void setUserAvater(String userAvater) {
		put("userAvater", userAvater);
	}

	public String getTecherUrl() {
		return sp.getString("techerUrl", "");
	}

	public void setTecherUrl(String techerUrl) {
		put("techerUrl", techerUrl);
	}

	public String getGrowWeb() {
		return sp.getString("growWeb", null);
	}

	public void setGrowWeb(String growWeb) {
		put("growWeb", growWeb);
	}

	public String getShareData() {
		return sp.getString("shareData", null);
	}

	public void setShareData(String shareData) {
		put("shareData", shareData);
	}

	public String getFirstMessage() {
		return sp.getString("firstMessage", null);
	}

	public void setFirstMessage(String firstMessage) {
		put("firstMessage", firstMessage);
	}

	public String getIsSend() {
		return sp.getString("isSend", "no");
	}

	public void setIsSend(String isSend) {
		put("isSend", isSend);
	}

	public String getStartPageUpdateTime() {
		return sp.getString("startPageUpdateTime", "0");
	}

	public void setStartPageUpdateTime(String startPageUpdateTime) {
		put("startPageUpdateTime", startPageUpdateTime);
	}

	public String getPhotoBuket() {
		return sp.getString("photoBuket", "");
	}

	public void setPhotoBuket(String photoBuket) {
		put("photoBuket", photoBuket);
	}

	public String getPhotoSign() {
		return sp.getString("photoSign", "");
	}

	public void setPhotoSign(String photoSign) {
		put("photoSign", photoSign);
	}

	public String getVideoBuket() {
		return sp.getString("videoBuket", "");
	}

	public void setVideoBuket(String videoBuket) {
		put("videoBuket", videoBuket);
	}

	public String getVideoSign() {
		return sp.getString("videoSign", "");
	}

	public void setVideoSign(String videoSign) {
		put("videoSign", videoSign);
	}

	public boolean getGave() {
		return sp.getBoolean("gave", false);
	}

	public void setGave(boolean gave) {
		put("gave", gave);
	}

	public boolean getHongbao() {
		return sp.getBoolean("hongbao", false);
	}

	public void setHongbao(boolean hongbao) {
		put("hongbao", hongbao);
	}

	public boolean getMatchUpload() {
		return sp.getBoolean("matchUpload", false);
	}

	public void setMatchUpload(boolean matchUpload) {
		put("matchUpload", matchUpload);
	}

	public boolean getFirstUp() {
		return sp.getBoolean("firstUp", false);
	}

	public void setFirstUp(boolean firstUp) {
		put("firstUp", firstUp);
	}

	public boolean getFirstLaunch() {
		// Defaults to true, so a fresh install reads as the first launch until
		// setFirstLaunch(false) is saved.
		return sp.getBoolean("firstLaunch", true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		put("firstLaunch", firstLaunch);
	}

	/**
	 * Getter and setter share the key "imgurl" although their own names are spelled differently.
	 */
	public String getImagurl() {
		return sp.getString("imgurl", "");
	}

	public void setImgurl(String imgurl) {
		put("imgurl", imgurl);
	}

	public boolean getCheckActive(int activeId) {
		// Each activity has its own key; for example, id 7 uses "checkActive7", and an id never
		// set reads as true.
		return sp.getBoolean("checkActive" + activeId, true);
	}

	public void setCheckActive(int activeId, boolean check) {
		put("checkActive" + activeId, check);
	}

	public List<String> getSearchHistory() {
		return getList("searchHistory");
	}

	public void setSearchHistory(List<String> history) {
		putList("searchHistory", history);
	}

	public List<String> getGrowSearchHistory() {
		return getList("growSearchHistory");
	}

	public void setGrowSearchHistory(List<String> history) {
		putList("growSearchHistory", history);
	}

	public void setGetAouthTime(long time) {
		// Stored as a long, and praiseNum below as an int. Reading either key back needs getLong
		// or getInt, since SharedPreferences throws ClassCastException for a value of another
		// type.
		sp.edit().putLong("getAouthTime", time).commit();
	}

	public void setPraiseNum(int num) {
		sp.edit().putInt("praiseNum", num).commit();
	}

	public void setkIntro(String kIntro) {
		// Goes through put like the other strings, so passing null removes the key.
		put("kIntro", kIntro);
	}
}
