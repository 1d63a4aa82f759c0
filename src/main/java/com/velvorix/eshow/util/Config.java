/*
 * Keeps process-wide values in static fields: a few mutable flags and a token that screens read
 * and change directly, constants in HttpCom, and a lazily built map from action names to parser
 * case numbers. Nothing here is saved, so every field returns to its initial value when the
 * process starts again.
 */
package com.velvorix.eshow.util;

import java.util.HashMap;
import java.util.Map;

public class Config {

	/**
	 * Empty until assigned; like the flags below, it is a plain static field, so every reader sees
	 * the last value written by any screen.
	 */
	public static String device_token = "";
	public static boolean isTrans = false;
	public static boolean changeCollect = false;
	public static boolean cancleCollect = false;
	public static int isShare = 0;
	public static int transTiket = 0;

	public static class HttpCom {
		public static boolean isTest = false;
		public static final byte[] des_iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
		/**
		 * Index 0 to 15 gives the lowercase hexadecimal digit for that value.
		 */
		public static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		/** The system property eshow.server, if set, replaces the fixed address. */
		public static String server(String def) {
			return System.getProperty("eshow.server", def);
		}
	}

	/** Maps each action to the case of the parser in HttpConnect that reads its reply. */
	public static class GetPortNumber {
		private static GetPortNumber instance;
		private Map<String, Integer> portMap = new HashMap<String, Integer>();

		public static GetPortNumber getInstance() {
			if (instance == null) {
				instance = new GetPortNumber();
			}
			return instance;
		}

		private GetPortNumber() {
			String[] names = { "start", "sendSms", "submitError", "login",
					"getUserByPraise", "showNewPage", "getVideoType",
					"listVideo", "detailVideo", "praiseVideo", "favoriteVideo",
					"forwardVideo", "commentVideo", "listComment1v3",
					"listBaby", "getTicket1v3", "getMyTicket", "searchVideo",
					"praiseComment", "applyTeacher", "userlogin",
					"detailTicket1v3", "modifyUser", "detailSignBaby",
					"listBabyVideo", "signActivity1V2", "commonKey",
					"deleteVideo", "replyComent", "deleteComment",
					"addRecoFrom", "userInfo", "homeRecommend", "homeMessage",
					"recommendDetail", "listRecommendComment", "listRecommend",
					"clickRecommend", "addRecommendComment",
					"deleteRecoComment", "clickRecoCommentPraise",
					"forwardRecommendXb", "babyGrow", "listBabyGrowOpus",
					"modifyVideo", "modifyBaby2v0NoVerify", "createOpus2v1",
					"bindBaby2v0", "modifyBaby2v0", "listBabyRecord",
					"searchBabyRecord", "searchVideo2v0", "showAgeWord",
					"commonKey2v0", "listActivity2v0", "getArtType2v1",
					"getInviteCode2v1", "findCost", "findYouhuiCode",
					"saveIdPhoto", "getAdvertising",
					"findExampleVideo", "saveMatchVideo",
					"findMatchItemByCondition", "findMatchVideoByCondition",
					"matchVideoDetails", "weixinPay" };
			int[] cases = { 1, 2, 3, 4, 6, 8, 10, 13, 14, 15, 16, 17, 18, 19,
					20, 22, 23, 24, 26, 27, 30, 32, 33, 34, 35, 36, 37, 39,
					40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
					54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67,
					68, 69, 70, 71, 73, 74, 75, 76, 77, 78, 79 };
			// Pairs names[i] with cases[i], so both arrays must keep 67 entries in the same order;
			// for example, index 4 maps getUserByPraise to 6. A shorter cases array would throw
			// ArrayIndexOutOfBoundsException, a repeated name would keep only its last number, and
			// a name not listed gives null from the map.
			for (int i = 0; i < names.length; i++) {
				portMap.put(names[i], cases[i]);
			}
		}

		/**
		 * Returns the map itself, not a copy, so a change made by one caller is seen by every
		 * later caller.
		 */
		public Map<String, Integer> getPortMap() {
			return portMap;
		}
	}
}
