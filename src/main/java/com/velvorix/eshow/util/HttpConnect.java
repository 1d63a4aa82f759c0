/*
 * Sends signed, DES-encrypted JSON requests over HTTP POST on a shared worker pool, and turns each
 * decrypted JSON reply into a Bundle that is delivered to the caller's Handler. getSimpleInfo
 * checks connectivity, picks the test or production base URL and queues getData. getData builds
 * the payload from the action and its parameters, adds an MD5 token, encrypts it, posts it, and
 * reads and decrypts the reply. It then uses the action's number in the port map to choose one of
 * the private parsers. One instance is shared, and getSimpleInfo refreshes the context and port
 * map that getData and several parsers read, so it has to run before getData.
 */
package com.velvorix.eshow.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvorix.eshow.KakaShowApplication;
import com.velvorix.eshow.objects.ActiveItem;
import com.velvorix.eshow.objects.AgeItem;
import com.velvorix.eshow.objects.BabyGrowItem;
import com.velvorix.eshow.objects.BabyItem;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.objects.ClassVideo;
import com.velvorix.eshow.objects.ClasstifyChild;
import com.velvorix.eshow.objects.ClasstifyParent;
import com.velvorix.eshow.objects.EditorDetail;
import com.velvorix.eshow.objects.EditorListItem;
import com.velvorix.eshow.objects.EditorPicture;
import com.velvorix.eshow.objects.GroupList;
import com.velvorix.eshow.objects.ItemList;
import com.velvorix.eshow.objects.ListCommentItem;
import com.velvorix.eshow.objects.RankBaby;
import com.velvorix.eshow.objects.ShowBanner;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.objects.ShowVideo;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.objects.TicketItem;
import com.velvorix.eshow.objects.UserItem;
import com.velvorix.eshow.objects.VideoDetail;
import com.velvorix.eshow.objects.XbReco;
import com.velvorix.eshow.objects.matchComment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnect {
	/**
	 * The single instance created lazily by getInstance. Every caller gets this same object, so
	 * the context and portMap fields below are shared by all requests that go through it.
	 */
	private static HttpConnect connect;
	/**
	 * The context stored by the most recent getSimpleInfo call. The login and bind-baby parsers
	 * read this field on the worker thread, not getData's context parameter, to reach the
	 * preferences and the application object.
	 */
	private Context context;
	/**
	 * Maps each action name to the case number that getData's switch uses to pick a parser.
	 * getSimpleInfo reloads it from Config on each call, and getData never sets it itself.
	 */
	private Map<String, Integer> portMap;

	/**
	 * These are the values stored under QUERY_CODE_KEY. QUERY_FAIL_CODE covers no network, an I/O
	 * or decryption error, and an unparsable reply. QUERY_OK_CODE only means the reply parsed as
	 * JSON, so handlers still have to check errorNo to learn whether the server accepted the
	 * request.
	 */
	protected static final int QUERY_FAIL_CODE = 0;
	protected static final int QUERY_OK_CODE = 1;
	/**
	 * The Bundle key that handlers read to tell a transport or parse failure from a parsed reply.
	 * The no-network path writes it straight into the message's own data Bundle instead of going
	 * through a parser.
	 */
	protected static final String QUERY_CODE_KEY = "QUERY_CODE_KEY";

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards. The
	 * context argument is not kept here, so getSimpleInfo still has to supply one before any
	 * parser that needs it runs.
	 */
	public static HttpConnect getInstance(Context context) {
		if (connect == null) {
			connect = new HttpConnect();
		}
		return connect;
	}

	/**
	 * The entry point for one request. It records the context and port map, then queues the work
	 * on the shared thread pool so the network call leaves the calling thread. The handler gets
	 * one message: either the no-network failure from here, or whatever getData sends. A null
	 * handler means the reply is still fetched and parsed, but nobody is told.
	 */
	public void getSimpleInfo(final Context context, final String action,
			final TreeMap<String, String> para, final Handler handler) {
		// Assigned before the task is queued, so the parsers see this call's context when they
		// run. A later call made before this task runs replaces it for every queued task.
		this.context = context;
		// Loaded here and not in getData. If getData runs on its own, portMap is null, the switch
		// throws a NullPointerException, and the generic catch reports QUERY_FAIL_CODE.
		portMap = Config.GetPortNumber.getInstance().getPortMap();
		ThreadPoolUtil threadUtil = ThreadPoolUtil.shareUtil();
		threadUtil.addTask(new Runnable() {
			public void run() {
				// A return value of -1 from isNetWork is treated as no connection. No request is
				// built, and the failure code is written directly into the message's data Bundle.
				if (NormalUtil.isNetWork(context) == -1) {
					if (handler != null) {
						Message msg = new Message();
						msg.getData().putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
						handler.sendMessage(msg);
					}
				} else {
					String url = "";
					// Config.HttpCom.isTest decides which base address goes through
					// Config.HttpCom.server. The resulting string is the complete POST target,
					// because getData adds no path or query to it.
					if (Config.HttpCom.isTest) {
						url = Config.HttpCom.server("http://203.0.113.10:8080/kakaxiu/2.0");
					} else {
						url = Config.HttpCom.server("http://app.example:9090/kakaxiu/2.0");
					}
					getData(context, action, para, handler, url);
				}
			}
		});

	}

	/**
	 * Runs on a pool thread and performs the whole round trip synchronously: build and sign the
	 * payload, encrypt it, POST it, read and decrypt the reply, parse it into the bundle, then
	 * deliver the bundle. para must hold at least one entry, and one of them must be timestamp,
	 * otherwise the request fails before any connection opens. An action missing from portMap
	 * fails only after the reply has been read.
	 */
	public void getData(Context context, String action,
			TreeMap<String, String> para, Handler handler, final String baseUrl) {
		String data = "";
		InputStream inputStream = null;
		OutputStream out = null;
		// Holds the parameter values joined with '-'. It is declared outside the try so the
		// IOException branch can include it in the error report.
		String paramkey = "";
		// Holds the MD5 token. Like paramkey, it is declared up front so the error report can send
		// it even when the failure comes late.
		String token = "";
		// One Message and one Bundle per request. The parsers fill the bundle, and it is attached
		// to the message only when the message is delivered.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		HttpURLConnection conn = null;
		try {
			JSONObject object = new JSONObject();
			object.put("action", action);
			// para is a TreeMap, so its keys come back in ascending natural order, not insertion
			// order, and that order fixes the token. For example, {userId=7, timestamp=100} is
			// iterated as timestamp then userId, which builds '100-7-'. Capital letters sort
			// before lower-case ones.
			Set<String> keys = para.keySet();
			for (String key : keys) {
				object.put(key, para.get(key));
				paramkey = paramkey + para.get(key) + "-";
			}
			// Drops the trailing '-', so '100-7-' becomes '100-7'. With an empty para the string
			// is empty, substring(0, -1) throws StringIndexOutOfBoundsException, and the generic
			// catch reports failure before any connection opens.
			paramkey = paramkey.substring(0, paramkey.length() - 1);
			// The hash input is the action, a '-', then the joined values. For an action named
			// login and the example above, the MD5 is taken over 'login-100-7'. Keys are not
			// hashed, only their sorted order matters, so two different parameter sets with the
			// same values in the same order give the same token.
			token = md5Encode((action + "-" + paramkey).getBytes());
			System.out.println("=======>md5 " + token);
			object.put("token", token);
			// The token is added before encryption. The whole JSON, with action, every parameter
			// and the token, travels as one encrypted, Base64-encoded string.
			String param = desEncode(object.toString());
			System.out.println("=======>param "
					+ param);
			// getString throws JSONException when para had no timestamp. That lands in the generic
			// catch, so the request fails before the connection is opened.
			System.out.println("====>time " + object.getString("timestamp"));
			URL usr_url = new URL(baseUrl);
			conn = (HttpURLConnection) usr_url.openConnection();
			// The timestamp is sent a second time, in clear, as the sign header, next to the
			// encrypted body that also contains it.
			conn.setRequestProperty("sign", object.getString("timestamp"));
			conn.setRequestProperty("Content-Length", "" + (param.length()));
			conn.setRequestProperty("Connection", "keep-alive");
			// Only the connect step is limited, to 30000 ms. Reading the reply uses the
			// connection's default read timeout, because none is set here.
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("POST");
			// Has to be set before getOutputStream, which opens the connection for the request
			// body. The body written next is what the server sees as the POST payload.
			conn.setDoOutput(true);
			out = conn.getOutputStream();
			out.write(param.getBytes());
			// getResponseCode finishes sending the body and waits for the status line. The body is
			// read only for status 200, and no error stream is read for other codes.
			if (conn.getResponseCode() == 200) {
				// 获取响应的输入流对象  
				inputStream = conn.getInputStream();
				// 创建字节输出流对象  
				ByteArrayOutputStream en = new ByteArrayOutputStream();
				// 定义读取的长度  
				int len = 0;
				// 定义缓冲区  
				byte buffer[] = new byte[1024];
				// 按照缓冲区的大小，循环读取  
				while ((len = inputStream.read(buffer)) != -1) {
					// 根据读取的长度写入到en对象中  
					en.write(buffer, 0, len);
				}
				// The body is turned into text with the platform default charset and has to be
				// Base64 DES ciphertext. Any decoding or padding error goes to the generic catch,
				// which clears the bundle and reports failure.
				data = decryptDES(en.toString());
				// When the server sends Connection: close, the connection is dropped right away.
				// Otherwise it stays open until the disconnect after the try block.
				String header = conn.getHeaderField("Connection");
				if ("close".equalsIgnoreCase(header)) {
					conn.disconnect();
				}
			}
			// 响应码非200时 data 为空，解析方法会写入失败码
			switch (portMap.get(action)) {
			case 1:
				StartRequest(data, bundle);
				break;
			case 2:
				SendSmsRequest(data, bundle);
				break;
			case 3:
				SubmitErrorRequest(data, bundle);
				break;
			case 4:
				LoginRequest(data, bundle);
				break;
			case 5:
				BindBabyRequest(data, bundle);
				break;
			case 6:
				GetUserByPraiseRequest(data, bundle);
				break;
			case 7:
				GetUserByFavoriteRequest(data, bundle);
				break;
			case 8:
				GetShowPageRequest(data, bundle);
				break;
			case 9:
				CheckUploadRequest(data, bundle);
				break;
			case 10:
				GetVideoTypeRequest(data, bundle);
				break;
			case 11:
				CreatVideoRequest(data, bundle);
				break;
			case 12:
				UpdateVideoRequest(data);
				break;
			case 13:
				ListVideoRequest(data, bundle);
				break;
			case 14:
				DetailVideoRequest(data, bundle);
				break;
			case 15:
				PraiseVideoRequest(data, bundle);
				break;
			case 16:
				FavoriteVideoRequest(data, bundle);
				break;
			case 17:
				ForwardVideoRequest(data, bundle);
				break;
			case 18:
				CommentVideoRequest(data, bundle);
				break;
			case 19:
				listComment1v3Request(data, bundle);
				break;
			case 20:
				ListBabyRequest(data, bundle);
				break;
			case 21:
				ListRecentActivity(data, bundle);
				break;
			case 22:
				GetTicket(data, bundle);
				break;
			case 23:
				GetMyTicket(data, bundle);
				break;
			case 24:
				SearchVideo(data, bundle);
				break;
			case 25:
				GetetTicketInfoBeforeUse(data, bundle);
				break;
			case 26:
				PraiseComment(data, bundle);
				break;
			case 27:
				ApplyTeacher(data, bundle);
				break;
			case 28:
				ModifyBaby(data, bundle);
				break;
			case 29:
				GetRegisterPassword(data, bundle);
				break;
			case 30:
				Userlogin(data, bundle);
				break;
			case 31:
				CreatVideoRequest(data, bundle);
				break;
			case 32:
				DetailRecentActivity(data, bundle);
				break;
			case 33:
				ModifyUser(data, bundle);
				break;
			case 34:
				DetailSignBaby(data, bundle);
				break;
			case 35:
				ListBabyVideo(data, bundle);
				break;
			case 36:
				SignActivity1V2(data, bundle);
				break;
			case 37:
				commonKey(data, bundle);
				break;
			case 38:
				ShareData(data, bundle);
				break;
			case 39:
				deleteVideo(data, bundle);
				break;
			case 40:
				replyComent(data, bundle);
				break;
			case 41:
				deleteComment(data, bundle);
				break;
			case 42:
				addRecoFrom(data, bundle);
				break;
			case 43:
				userInfo(data, bundle);
				break;
			case 44:
				homeRecommend(data, bundle);
				break;
			case 45:
				homeMessage(data, bundle);
				break;
			case 46:
				recommendDetail(data, bundle);
				break;
			case 47:
				listRecommendComment(data, bundle);
				break;
			case 48:
				listRecommend(data, bundle);
				break;
			case 49:
				clickRecommend(data, bundle);
				break;
			case 50:
				addRecommendComment(data, bundle);
				break;
			case 51:
				deleteRecoComment(data, bundle);
				break;
			case 52:
				clickRecoCommentPraise(data, bundle);
				break;
			case 53:
				forwardRecommendXb(data, bundle);
				break;
			case 54:
				babyGrow(data, bundle);
				break;
			case 55:
				listBabyGrowOpus(data, bundle);
				break;
			case 56:
				modifyVideo(data, bundle);
				break;
			case 57:
				modifyBaby2v0NoVerify(data, bundle);
				break;
			case 58:
				createOpus2v0(data, bundle);
				break;
			case 59:
				bindBaby2v0(data, bundle);
				break;
			case 60:
				modifyBaby2v0(data, bundle);
				break;
			case 61:
				listBabyRecord(data, bundle);
				break;
			case 62:
				searchBabyRecord(data, bundle);
				break;
			case 63:
				searchVideo2v0(data, bundle);
				break;
			case 64:
				showAgeWord(data, bundle);
				break;
			case 65:
				commonKey2v0(data, bundle);
				break;
			case 66:
				listActivity2v0(data, bundle);
				break;
			case 67:
				getArtType(data, bundle);
				break;
			case 68:
				getInviteCode2v1(data, bundle);
				break;
			case 69:
				findCost(data, bundle);
				break;
			case 70:
				findYouhuiCode(data, bundle);
				break;
			case 71:
				saveIdPhoto(data, bundle);
				break;
			case 72:
				sendRedEnvelopes(data, bundle);
				break;
			case 73:
				getAdvertising(data, bundle);
				break;
			case 74:
				findExampleVideo(data, bundle);
				break;
			case 75:
				saveMatchVideo(data, bundle);
				break;
			case 76:
				findMatchItemByCondition(data, bundle);
				break;
			case 77:
				findMatchVideoByCondition(data, bundle);
				break;
			case 78:
				matchVideoDetails(data, bundle);
				break;
			case 79:
				getWeiXinSign(data, bundle);
				break;
			}
			// Streams are closed only on this normal path. out is non-null here because
			// getOutputStream already succeeded earlier in the same try.
			if (inputStream != null) {
				inputStream.close();
			}
			out.close();
			// The bundle is attached only now, so the handler sees the parser's complete output in
			// a single message. A null handler means the result is parsed and thrown away.
			if (handler != null) {
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			if (handler != null) {
				bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
				msg.setData(bundle);
				handler.sendMessage(msg);
				NormalUtil.sendErroMesage(context, action, paramkey, msg.toString(), token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				bundle.clear();
				bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
		// Runs on every path after the message has been sent, to release the connection.
		// Exceptions thrown by disconnect are ignored.
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * On success, renames the server fields to the names callers read: appid becomes appId, mch_id
	 * becomes partnerId, prepay_id becomes prepayId, nonce_str becomes nonceStr and newSign
	 * becomes sign. timestamp and errorNo keep their names. Every field is read with optString, so
	 * an absent one arrives as an empty string rather than failing the reply.
	 */
	private void getWeiXinSign(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			// As in the other parsers, QUERY_OK_CODE is written before errorNo is checked, so it
			// only means the text parsed. getString on errorNo throws when the field is absent,
			// and the catch then replaces everything with QUERY_FAIL_CODE.
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			// errorNo is compared as text. A numeric 1000 in the JSON also matches, because
			// getString turns numbers into their string form. Any other value takes the error
			// branch, which returns errorNo and errorMsg.
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("appId", object.optString("appid"));
				bundle.putString("partnerId", object.optString("mch_id"));
				bundle.putString("prepayId", object.optString("prepay_id"));
				bundle.putString("nonceStr", object.optString("nonce_str"));
				bundle.putString("sign", object.optString("newSign"));
				bundle.putString("timestamp", object.optString("timestamp"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Reads one match entry's group, awards, item and score, an optional channel, and the judges'
	 * comments. finalScore is read with optDouble, so an absent score arrives as NaN, not 0.
	 * commentList and each entry's judgesUser are required, and a missing one throws
	 * JSONException, which leaves only QUERY_FAIL_CODE.
	 */
	private void matchVideoDetails(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("matchGroup", object.optString("matchGroup"));
				bundle.putString("awards", object.optString("awards"));
				bundle.putString("matchItem", object.optString("matchItem"));
				bundle.putDouble("finalScore", object.optDouble("finalScore"));
				// optString gives an empty string when matchChannel is absent, so the channel
				// block runs only when the field is present. If it is present, it has to be an
				// object with name and url, otherwise the whole reply fails.
				String Cheenl = object.optString("matchChannel");
				if (!Cheenl.equals("")&&Cheenl!=null) {
					JSONObject xuexiao = object.getJSONObject("matchChannel");
					bundle.putString("name", xuexiao.getString("name"));
					bundle.putString("url", xuexiao.getString("url"));
				}
				ArrayList<matchComment> comments = new ArrayList<matchComment>();
				JSONArray detailList = object.getJSONArray("commentList");
				for (int i = 0; i < detailList.length(); i++) {
					JSONObject video_obj = detailList.getJSONObject(i);
					matchComment comment = new matchComment();
					// getJsonValueInt and getJsonValueString return 0 or null for missing keys
					// instead of throwing, so a comment with gaps still loads with default values.
					comment.setId(getJsonValueInt(video_obj, "id"));
					comment.setJudgesId(getJsonValueInt(video_obj, "judgesId"));
					comment.setUpdateTime(getJsonValueInt(video_obj,
							"updateTime"));
					comment.setJudgesComment(getJsonValueString(video_obj,
							"judgesComment"));
					comment.setJudgesScore(getJsonValueString(video_obj,
							"judgesScore"));
					comment.setVideomatchId(getJsonValueInt(video_obj,
							"videomatchId"));
					@SuppressWarnings("unused")
					ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
					// judgesUser is read with getJSONObject and is required for each comment. The
					// judge's updateTime is stored separately from the comment's own updateTime,
					// through setJudesTime.
					JSONObject judgesUser1 = video_obj
							.getJSONObject("judgesUser");
					comment.setRealname(getJsonValueString(judgesUser1,
							"realname"));
					comment.setHeadPortrait(getJsonValueString(judgesUser1,
							"headPortrait"));
					comment.setJudesTime(getJsonValueInt(judgesUser1,
							"updateTime"));
					comment.setIntroduction(getJsonValueString(judgesUser1,
							"introduction"));
					comments.add(comment);
				}
				// The list is empty, not absent, when commentList is an empty array. matchComment
				// has to be Parcelable to be stored this way.
				bundle.putParcelableArrayList("commentList", comments);

			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Converts videoList into ShowMatchNum items stored under listVideo. The plain video-list
	 * parsers use that same key with ShowVideoNum items, so a reader has to know which action
	 * produced the bundle. Only videoList itself is required, and each field falls back to 0 or
	 * null.
	 */
	private void findMatchVideoByCondition(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<ShowMatchNum> videos = new ArrayList<ShowMatchNum>();
				JSONArray videoList = object.getJSONArray("videoList");
				for (int i = 0; i < videoList.length(); i++) {
					ShowMatchNum ShowMatchNum1 = new ShowMatchNum();
					JSONObject video_obj = videoList.getJSONObject(i);
					ShowMatchNum1.setId(getJsonValueInt(video_obj, "id"));
					ShowMatchNum1
							.setUserId(getJsonValueInt(video_obj, "userId"));
					ShowMatchNum1
							.setBabyId(getJsonValueInt(video_obj, "babyId"));
					// The server's name goes into babyName, type into typeId and uri into url.
					// findMatchItemByCondition repeats the same mapping field by field.
					ShowMatchNum1.setBabyName(getJsonValueString(video_obj,
							"name"));
					ShowMatchNum1
							.setTypeId(getJsonValueInt(video_obj, "type"));
					ShowMatchNum1.setUrl(getJsonValueString(video_obj, "uri"));
					ShowMatchNum1.setImageUrl(getJsonValueString(video_obj,
							"imageUrl"));
					ShowMatchNum1.setcommentsNum(getJsonValueInt(video_obj,
							"commentsNum"));
					ShowMatchNum1.setPraiseNum(getJsonValueInt(video_obj,
							"praiseNum"));
					ShowMatchNum1.setforwardNum(getJsonValueInt(video_obj,
							"forwardNum"));
					ShowMatchNum1.setfavoriteNum(getJsonValueInt(video_obj,
							"favoriteNum"));
					ShowMatchNum1
							.setclickNum(getJsonValueInt(video_obj, "clickNum"));
					ShowMatchNum1
							.setplayNum(getJsonValueInt(video_obj, "playNum"));
					ShowMatchNum1.setrecommendNum(getJsonValueInt(video_obj,
							"recommendNum"));
					ShowMatchNum1
							.setstatus(getJsonValueInt(video_obj, "status"));
					ShowMatchNum1.setcreateTime(getJsonValueInt(video_obj,
							"createTime"));
					ShowMatchNum1
							.setprivacy(getJsonValueInt(video_obj, "privacy"));
					ShowMatchNum1.setcategory(getJsonValueInt(video_obj,
							"category"));
					ShowMatchNum1.setperformer(getJsonValueString(video_obj,
							"performer"));
					ShowMatchNum1.setawards(getJsonValueString(video_obj,
							"awards"));
					// finalScore is read as text here, while matchVideoDetails reads it as a
					// double.
					ShowMatchNum1.setfinalScore(getJsonValueString(video_obj,
							"finalScore"));
					ShowMatchNum1.setsignCode(getJsonValueString(video_obj,
							"signCode"));
					videos.add(ShowMatchNum1);
				}
				bundle.putParcelableArrayList("listVideo", videos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Uses the same video mapping as findMatchVideoByCondition plus videoId, and adds two lookup
	 * lists: items with id and itemName, and groups with id, groupName and matchId. All three
	 * arrays are required, so if any is missing the handler gets only QUERY_FAIL_CODE.
	 */
	private void findMatchItemByCondition(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<ShowMatchNum> videos = new ArrayList<ShowMatchNum>();
				ArrayList<ItemList> itemList = new ArrayList<ItemList>();
				ArrayList<GroupList> groupLists = new ArrayList<GroupList>();
				JSONArray videoList = object.getJSONArray("videoList");
				// All three arrays are fetched before any loop runs, so a missing list fails the
				// reply before any items are built.
				JSONArray itemlist = object.getJSONArray("itemList");
				JSONArray grouplist = object.getJSONArray("groupList");
				for (int i = 0; i < videoList.length(); i++) {
					ShowMatchNum ShowMatchNum1 = new ShowMatchNum();
					JSONObject video_obj = videoList.getJSONObject(i);
					ShowMatchNum1.setId(getJsonValueInt(video_obj, "id"));
					ShowMatchNum1
							.setUserId(getJsonValueInt(video_obj, "userId"));
					ShowMatchNum1
							.setBabyId(getJsonValueInt(video_obj, "babyId"));
					ShowMatchNum1.setBabyName(getJsonValueString(video_obj,
							"name"));
					ShowMatchNum1
							.setTypeId(getJsonValueInt(video_obj, "type"));
					ShowMatchNum1.setUrl(getJsonValueString(video_obj, "uri"));
					ShowMatchNum1.setImageUrl(getJsonValueString(video_obj,
							"imageUrl"));
					ShowMatchNum1.setcommentsNum(getJsonValueInt(video_obj,
							"commentsNum"));
					ShowMatchNum1.setPraiseNum(getJsonValueInt(video_obj,
							"praiseNum"));
					ShowMatchNum1.setforwardNum(getJsonValueInt(video_obj,
							"forwardNum"));
					ShowMatchNum1.setfavoriteNum(getJsonValueInt(video_obj,
							"favoriteNum"));
					ShowMatchNum1
							.setclickNum(getJsonValueInt(video_obj, "clickNum"));
					ShowMatchNum1
							.setplayNum(getJsonValueInt(video_obj, "playNum"));
					ShowMatchNum1.setrecommendNum(getJsonValueInt(video_obj,
							"recommendNum"));
					ShowMatchNum1
							.setstatus(getJsonValueInt(video_obj, "status"));
					ShowMatchNum1.setcreateTime(getJsonValueInt(video_obj,
							"createTime"));
					ShowMatchNum1
							.setprivacy(getJsonValueInt(video_obj, "privacy"));
					ShowMatchNum1.setcategory(getJsonValueInt(video_obj,
							"category"));
					ShowMatchNum1.setperformer(getJsonValueString(video_obj,
							"performer"));
					ShowMatchNum1.setawards(getJsonValueString(video_obj,
							"awards"));
					ShowMatchNum1.setfinalScore(getJsonValueString(video_obj,
							"finalScore"));
					ShowMatchNum1.setsignCode(getJsonValueString(video_obj,
							"signCode"));
					// videoId is the one field this copy adds compared with
					// findMatchVideoByCondition.
					ShowMatchNum1.setVideoId(getJsonValueInt(video_obj,
							"videoId"));
					videos.add(ShowMatchNum1);
				}
				for (int i = 0; i < itemlist.length(); i++) {
					ItemList ItemList1 = new ItemList();
					JSONObject ItemList_obj = itemlist.getJSONObject(i);
					ItemList1.setId(getJsonValueInt(ItemList_obj, "id"));
					ItemList1.setItemName(getJsonValueString(ItemList_obj,
							"itemName"));
					itemList.add(ItemList1);
				}
				for (int i = 0; i < grouplist.length(); i++) {
					GroupList GroupList = new GroupList();
					JSONObject GroupList_obj = grouplist.getJSONObject(i);
					GroupList.setId(getJsonValueInt(GroupList_obj, "id"));
					GroupList.setGroupName(getJsonValueString(GroupList_obj,
							"groupName"));
					GroupList.setMatchId(getJsonValueInt(GroupList_obj,
							"matchId"));
					groupLists.add(GroupList);
				}
				// The three lists go under listVideo, itemList and groupList. Each is empty when
				// its server array is empty.
				bundle.putParcelableArrayList("listVideo", videos);
				bundle.putParcelableArrayList("itemList", itemList);
				bundle.putParcelableArrayList("groupList", groupLists);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, passes imgurl, miaoshu and url through as strings. An absent field becomes an
	 * empty string rather than a failure.
	 */
	private void saveMatchVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("imgurl", object.optString("imgurl"));
				bundle.putString("miaoshu", object.optString("miaoshu"));
				bundle.putString("url", object.optString("url"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success returns only videoUrl, and it is an empty string when the server left it out.
	 */
	private void findExampleVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("videoUrl", object.optString("videoUrl"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * height and isEffective are passed on as strings without being parsed, so callers have to
	 * convert them. url is copied as it is.
	 */
	private void getAdvertising(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("height", object.optString("height"));
				bundle.putString("url", object.optString("url"));
				bundle.putString("isEffective", object.optString("isEffective"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 发送红包
	private void sendRedEnvelopes(String data, Bundle bundle) {
		// Returns only the status: errorNo on success, or errorNo and errorMsg otherwise.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 保存证件照
	private void saveIdPhoto(String data, Bundle bundle) {
		// On success returns the upload window bounds, uploadBeginDate and uploadEndDate, exactly
		// as the server formats them, with no date parsing.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("uploadBeginDate",
						object.optString("uploadBeginDate"));
				bundle.putString("uploadEndDate",
						object.optString("uploadEndDate"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 优惠券查询
	private void findYouhuiCode(String data, Bundle bundle) {
		// code is optional, and youhuiAmount is 0 when it is absent. When code is present, its
		// youhuiAmount has to convert to a double, otherwise the whole reply fails. For example,
		// code {youhuiAmount: 5.5} gives 5.5, and the string "5.5" also works because getDouble
		// converts it.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject jsonObject = object.optJSONObject("code");
				if (jsonObject != null) {
					bundle.putDouble("youhuiAmount",
							jsonObject.getDouble("youhuiAmount"));
				} else {
					bundle.putDouble("youhuiAmount", 0);
				}
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 查询金额
	private void findCost(String data, Bundle bundle) {
		// Copies the two URL fields, then reads the required match object. Its title is stored as
		// name and its fee as fee. An absent fee becomes NaN through optDouble, while a missing
		// match object fails the whole reply.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("alipayurl", object.optString("alipayurl"));
				bundle.putString("paysuccessurl",
						object.optString("paysuccessurl"));
				JSONObject jsonObject = object.getJSONObject("match");
				bundle.putString("name", jsonObject.optString("title"));
				bundle.putDouble("fee", jsonObject.optDouble("fee"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 获取邀请码2v1
	private void getInviteCode2v1(String data, Bundle bundle) {
		// Renames wx_fr to wx and wx_net to wxpy, and passes qq and inviteCode through. recoFrom
		// defaults to null rather than an empty string, so callers can tell an absent value from
		// an empty one.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("qq", object.optString("qq"));
				bundle.putString("wx", object.optString("wx_fr"));
				bundle.putString("wxpy", object.optString("wx_net"));
				bundle.putString("inviteCode",object.optString("inviteCode"));
				bundle.putString("recoFrom", object.optString("recoFrom", null));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	// 获取艺术类型
	private void getArtType(String data, Bundle bundle) {
		// Builds a two-level tree. Each structList entry needs a videoType object, which becomes
		// the parent, and a videoTypeList array, which becomes its children. GetVideoTypeRequest
		// parses the same shape into the same classList key.
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray map = object.getJSONArray("structList");
				ArrayList<ClasstifyParent> list = new ArrayList<ClasstifyParent>();
				for (int j = 0; j < map.length(); j++) {
					JSONObject number = map.getJSONObject(j);
					ClasstifyParent parent = new ClasstifyParent();
					JSONObject type = number.getJSONObject("videoType");
					parent.setId(type.optInt("id"));
					parent.setName(type.optString("name"));
					parent.setParent(type.optInt("parentId"));
					// Each child keeps the parentId sent by the server, and nothing compares it
					// with the enclosing parent's id.
					JSONArray typeList = number.getJSONArray("videoTypeList");
					ArrayList<ClasstifyChild> childs = new ArrayList<ClasstifyChild>();
					for (int i = 0; i < typeList.length(); i++) {
						JSONObject child = typeList.getJSONObject(i);
						ClasstifyChild classtifyChild = new ClasstifyChild();
						classtifyChild.setId(child.optInt("id"));
						classtifyChild.setName(child.optString("name"));
						classtifyChild.setParentId(child.optInt("parentId"));
						childs.add(classtifyChild);
					}
					parent.setChilds(childs);
					list.add(parent);
				}
				bundle.putParcelableArrayList("classList", list);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Passes the whole reply back as JSON text under data and leaves all field extraction to the
	 * caller. errorNo is also stored on its own for the usual check.
	 */
	private void commonKey2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("data", object.toString());
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * activities is read with optJSONArray, so an absent list is null and length() throws
	 * NullPointerException. That is not a JSONException, so it reaches getData's generic catch,
	 * which also reports QUERY_FAIL_CODE.
	 */
	private void listActivity2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray activeList = object.optJSONArray("activities");
				ArrayList<ActiveItem> activeItems = new ArrayList<ActiveItem>();
				for (int i = 0; i < activeList.length(); i++) {
					ActiveItem item = new ActiveItem();
					JSONObject active = activeList.getJSONObject(i);
					item.setId(active.optInt("id"));
					item.setActivityName(active.optString("activityName"));
					item.setAddress(active.optString("address"));
					// optLong gives 0 for a missing beginTime, so a missing time cannot be told
					// apart from a zero time.
					item.setBeginTime(active.optLong("beginTime"));
					// opt returns the raw value, so a numeric userStatus of 2 becomes "2". A
					// missing one is null, and toString() then throws, which fails the reply
					// through getData's generic catch.
					item.setUserStatus(active.opt("userStatus").toString());
					item.setTopImage(active.optString("topImage"));
					item.setUseInfo(active.optString("useInfo"));
					activeItems.add(item);
				}
				bundle.putParcelableArrayList("activeList", activeItems);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * The age bounds are returned as strings through opt(...).toString(), so beginAge 3 and endAge
	 * 6 become "3" and "6". A missing bound or a missing ages array throws NullPointerException
	 * and fails the reply through getData's generic catch.
	 */
	private void showAgeWord(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.getString("errorNo"));
				ArrayList<AgeItem> ageItems = new ArrayList<AgeItem>();
				JSONArray ageArr = object.optJSONArray("ages");
				for (int i = 0; i < ageArr.length(); i++) {
					AgeItem item = new AgeItem();
					JSONObject age = ageArr.getJSONObject(i);
					item.setWord(age.optString("word"));
					item.setBeginAge(age.opt("beginAge").toString());
					item.setEndAge(age.opt("endAge").toString());
					ageItems.add(item);
				}
				bundle.putParcelableArrayList("ageList", ageItems);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Reads the videos array, while SearchVideo and ListVideoRequest read videoList. All three
	 * store ShowVideoNum items under listVideo. name goes into the video name, babyImg into the
	 * baby image URL, and praiseNum into setPram.
	 */
	private void searchVideo2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.getString("errorNo"));
				ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
				JSONArray videoList = object.getJSONArray("videos");
				for (int i = 0; i < videoList.length(); i++) {
					ShowVideoNum video = new ShowVideoNum();
					JSONObject video_obj = videoList.getJSONObject(i);
					video.setId(getJsonValueInt(video_obj, "id"));
					video.setBabyName(getJsonValueString(video_obj, "babyName"));
					video.setVideoName(getJsonValueString(video_obj, "name"));
					video.setImageUrl(getJsonValueString(video_obj, "imageUrl"));
					video.setPram(getJsonValueInt(video_obj, "praiseNum"));
					video.setVideoId(getJsonValueInt(video_obj, "videoId"));
					video.setBabyImageUrl(getJsonValueString(video_obj,
							"babyImg"));
					video.setAgeNum(getJsonValueInt(video_obj, "ageNum"));
					video.setUserId(getJsonValueInt(video_obj, "userId"));
					video.setBabyId(getJsonValueInt(video_obj, "babyId"));
					videos.add(video);
				}
				bundle.putParcelableArrayList("listVideo", videos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same mapping as listBabyRecord: ageNum becomes the age, headImage the avatar, artNum the
	 * study time, beforeImage the background and praiseValue the thumb count. optJSONObject
	 * returns null for an entry that is not an object, and the next call on it throws
	 * NullPointerException.
	 */
	private void searchBabyRecord(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray babyGrow = object.optJSONArray("babies");
				ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();
				for (int i = 0; i < babyGrow.length(); i++) {
					ChoseGreat choseGreat = new ChoseGreat();
					JSONObject chose = babyGrow.optJSONObject(i);
					choseGreat.setAge(chose.optInt("ageNum"));
					choseGreat.setBabyavater(chose.optString("headImage"));
					choseGreat.setBabyname(chose.optString("name"));
					choseGreat.setStudytime(chose.optInt("artNum"));
					choseGreat.setBackground(chose.optString("beforeImage"));
					choseGreat.setThumb(chose.optInt("praiseValue"));
					choseGreat.setId(chose.optInt("id"));
					choseGreat.setUserId(chose.optInt("userId"));
					choseGreats.add(choseGreat);
				}
				bundle.putParcelableArrayList("babyGrowReco", choseGreats);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Produces the babyGrowReco list in the same form as searchBabyRecord. An absent babies array
	 * fails through getData's generic catch.
	 */
	private void listBabyRecord(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray babyGrow = object.optJSONArray("babies");
				ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();
				for (int i = 0; i < babyGrow.length(); i++) {
					ChoseGreat choseGreat = new ChoseGreat();
					JSONObject chose = babyGrow.optJSONObject(i);
					choseGreat.setAge(chose.optInt("ageNum"));
					choseGreat.setBabyavater(chose.optString("headImage"));
					choseGreat.setBabyname(chose.optString("name"));
					choseGreat.setStudytime(chose.optInt("artNum"));
					choseGreat.setBackground(chose.optString("beforeImage"));
					choseGreat.setThumb(chose.optInt("praiseValue"));
					choseGreat.setId(chose.optInt("id"));
					choseGreat.setUserId(chose.optInt("userId"));
					choseGreats.add(choseGreat);
				}
				bundle.putParcelableArrayList("babyGrowReco", choseGreats);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields, errorNo and, on error, errorMsg.
	 */
	private void modifyBaby2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, also stores the new baby id in the application object as a string, and an absent
	 * babyId becomes "-1". It uses the context field set by getSimpleInfo, so that call has to
	 * have run first.
	 */
	private void bindBaby2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				((KakaShowApplication) context.getApplicationContext())
						.setBabyId("" + object.optInt("babyId", -1));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));

			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns the created video's id as a string. The video object is required, but a missing id
	 * inside it becomes "0" through optInt.
	 */
	private void createOpus2v0(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject video = object.getJSONObject("video");
				bundle.putString("id", "" + video.optInt("id"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void modifyBaby2v0NoVerify(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void modifyVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Unlike listBabyGrowOpus, both baby and videos are optional here. Without baby, no babyDetail
	 * key is written. Without videos, growList is an empty list rather than a failure.
	 */
	private void babyGrow(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject baby = object.optJSONObject("baby");
				if (baby != null) {
					BabyGrowItem detailItem = new BabyGrowItem();
					detailItem.setBabyId(baby.optInt("id"));
					detailItem.setUserId(baby.optInt("userId"));
					detailItem.setHeadImage(baby.optString("headImage"));
					detailItem.setBackImge(baby.optString("beforeImage"));
					detailItem.setName(baby.optString("name"));
					detailItem.setAgeNum(baby.optInt("ageNum"));
					detailItem.setArtNum(baby.optInt("artNum"));
					detailItem.setPraiseValue(baby.optInt("praiseValue"));
					// The profile is stored as a single BabyGrowItem under babyDetail, reusing the
					// item class that the list entries below use.
					bundle.putParcelable("babyDetail", detailItem);
				}
				JSONArray videos = object.optJSONArray("videos");
				ArrayList<BabyGrowItem> items = new ArrayList<BabyGrowItem>();
				if (videos != null) {
					for (int i = 0; i < videos.length(); i++) {
						BabyGrowItem item = new BabyGrowItem();
						JSONObject video = videos.getJSONObject(i);
						item.setBabyId(video.optInt("babyId"));
						item.setUserId(video.optInt("userId"));
						item.setVideoName(video.optString("videoName"));
						item.setVideoIntro(video.optString("videoIntro"));
						item.setImageUrl(video.optString("imageUrl"));
						item.setVideoId(video.optInt("videoId"));
						item.setPraiseValue(video.optInt("praiseNum"));
						item.setIsProperty(video.optInt("privacy"));
						// opusTime becomes the creation time. optLong returns 0 when it is absent.
						item.setCreatTime(video.optLong("opusTime"));
						item.setCategory(video.optInt("category"));
						items.add(item);
					}
				}
				bundle.putParcelableArrayList("growList", items);
				// The share and display strings are renamed: wx_fr becomes wx_fx and image1
				// becomes imageBack, while qq, wx_net and emptyDesc keep their names. Absent
				// values become empty strings.
				bundle.putString("qq", object.optString("qq"));
				bundle.putString("wx_fx", object.optString("wx_fr"));
				bundle.putString("wx_net", object.optString("wx_net"));
				bundle.putString("emptyDesc", object.optString("emptyDesc"));
				bundle.putString("imageBack", object.optString("image1"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Uses the same item mapping as babyGrow, but videos is not checked for null, so a reply
	 * without it fails through getData's generic catch.
	 */
	private void listBabyGrowOpus(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray videos = object.optJSONArray("videos");
				ArrayList<BabyGrowItem> items = new ArrayList<BabyGrowItem>();
				for (int i = 0; i < videos.length(); i++) {
					BabyGrowItem item = new BabyGrowItem();
					JSONObject video = videos.getJSONObject(i);
					item.setBabyId(video.optInt("babyId"));
					item.setUserId(video.optInt("userId"));
					item.setVideoName(video.optString("videoName"));
					item.setVideoIntro(video.optString("videoIntro"));
					item.setImageUrl(video.optString("imageUrl"));
					item.setVideoId(video.optInt("videoId"));
					item.setPraiseValue(video.optInt("praiseNum"));
					item.setIsProperty(video.optInt("privacy"));
					item.setCreatTime(video.optLong("opusTime"));
					item.setCategory(video.optInt("category"));
					items.add(item);
				}
				bundle.putParcelableArrayList("growList", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Returns only the status fields.
	 */
	private void forwardRecommendXb(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void clickRecoCommentPraise(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Returns only the status fields.
	 */
	private void deleteRecoComment(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, commentId is returned as an int, and it is 0 when the server left it out.
	 */
	private void addRecommendComment(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putInt("commentId", object.optInt("commentId"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void clickRecommend(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Turns recommends into EditorListItem entries (id, title, frontCover, praiseValue) stored
	 * under listItem. An absent array fails through getData's generic catch.
	 */
	private void listRecommend(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<EditorListItem> listItems = new ArrayList<EditorListItem>();
				JSONArray items = object.optJSONArray("recommends");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					EditorListItem listItem = new EditorListItem();
					listItem.setId(item.optInt("id"));
					listItem.setTitle(item.optString("title"));
					listItem.setFrontCover(item.optString("frontCover"));
					listItem.setPraiseValue(item.optInt("praiseValue"));
					listItems.add(listItem);
				}
				bundle.putParcelableArrayList("listItem", listItems);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Uses the same mapping as listComment1v3Request, under listComments. replyName defaults to
	 * null so a plain comment can be told apart from a reply, and isPraise and userType are kept
	 * as strings.
	 */
	private void listRecommendComment(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray list_obj = object.optJSONArray("commentsUserList");
				ArrayList<ListCommentItem> items = new ArrayList<ListCommentItem>();
				for (int i = 0; i < list_obj.length(); i++) {
					ListCommentItem item = new ListCommentItem();
					JSONObject jsonObject = list_obj.getJSONObject(i);
					item.setReplayName(jsonObject.optString("replyName", null));
					item.setCommemts(jsonObject.optString("comments"));
					item.setCreateTime(jsonObject.optLong("createTime"));
					item.setId(jsonObject.optInt("id"));
					item.setType(jsonObject.optInt("type"));
					item.setUserId(jsonObject.optInt("userId"));
					item.setUserPhoto(jsonObject.optString("userPhoto"));
					item.setVideoId(jsonObject.optInt("videoId"));
					item.setUserName(jsonObject.optString("userName"));
					item.setIsPraise(jsonObject.optString("isPraise"));
					item.setUserType(jsonObject.optString("userType"));
					item.setPraiseNum(jsonObject.optInt("praiseNum"));
					items.add(item);
				}
				bundle.putParcelableArrayList("listComments", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Builds one EditorDetail. When type is "video", only the video URL is filled. Any other type,
	 * including the empty string from a missing field, reads the images array, and an absent
	 * images array then fails through getData's generic catch.
	 */
	private void recommendDetail(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				EditorDetail detail = new EditorDetail();
				detail.setType(object.optString("type"));
				detail.setTitle(object.optString("title"));
				detail.setName(object.optString("name"));
				detail.setPraiseNum(object.optInt("praiseNum"));
				detail.setForwardLogo(object.optString("forwardLogo"));
				detail.setPreviousId(object.optInt("previousId"));
				detail.setNextId(object.optInt("nextId"));
				detail.setIntro(object.optString("intro"));
				detail.setPraise(object.optInt("praise"));
				detail.setDescription(object.optString("description"));
				detail.setCommentValue(object.optInt("commentValue"));
				detail.setForwardValue(object.optInt("forwardValue"));
				if (detail.getType().equals("video")) {
					detail.setVideoUrl(object.optString("video"));
				} else {
					JSONArray images = object.optJSONArray("images");
					ArrayList<EditorPicture> editorPictures = new ArrayList<EditorPicture>();
					for (int i = 0; i < images.length(); i++) {
						EditorPicture picture = new EditorPicture();
						JSONObject imge = images.getJSONObject(i);
						picture.setImageUrl(imge.optString("imageUrl"));
						// size has to look like width*height. For "640*480", indexOf gives 3, the
						// width is "640", and the height starts at index 4, giving "480". A size
						// without '*' or with non-digit parts throws a runtime exception rather
						// than a JSONException, so getData's generic catch reports failure.
						String size = imge.optString("size");
						picture.setWith(Integer.valueOf(size.substring(0,
								size.indexOf("*"))));
						picture.setHeight(Integer.valueOf(size.substring(size
								.indexOf("*") + 1)));
						editorPictures.add(picture);
					}
					detail.setEditorPictures(editorPictures);
				}
				// The share strings follow the same renaming as in babyGrow: wx_fr is stored as
				// wx_fx.
				bundle.putString("qq", object.optString("qq"));
				bundle.putString("wx_net", object.optString("wx_net"));
				bundle.putString("wx_fx", object.optString("wx_fr"));
				bundle.putParcelable("detail", detail);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * message and sign are returned as ints, and each is 0 when absent.
	 */
	private void homeMessage(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putInt("message", object.optInt("message"));
				bundle.putInt("sign", object.optInt("sign"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Collects the home screen sections. showPage, musicale, babyGrow, xbReco, banners and
	 * babyGrowReco, with its babies array, all have to be present. optJSONObject and optJSONArray
	 * return null for a missing one, and the next call on it throws NullPointerException, which
	 * getData turns into QUERY_FAIL_CODE.
	 */
	private void homeRecommend(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				// These three sections are passed on as JSON text for the caller to parse, instead
				// of being turned into objects here.
				bundle.putString("showPage", object.optJSONObject("showPage")
						.toString());
				bundle.putString("musicale", object.optJSONObject("musicale")
						.toString());
				bundle.putString("babyGrow", object.optJSONObject("babyGrow")
						.toString());
				// xbImage becomes the background, titlePrefix the name title, and xbId and title
				// keep their meaning. The result is stored as one parcel under xb.
				JSONObject Xb = object.optJSONObject("xbReco");
				XbReco xbReco = new XbReco();
				xbReco.setBackground(Xb.optString("xbImage"));
				xbReco.setTitle(Xb.optString("title"));
				xbReco.setXbId(Xb.optInt("xbId"));
				xbReco.setNameTitle(Xb.optString("titlePrefix"));
				bundle.putParcelable("xb", xbReco);
				JSONArray banner = object.optJSONArray("banners");
				ArrayList<ShowBanner> showBanners = new ArrayList<ShowBanner>();
				for (int i = 0; i < banner.length(); i++) {
					ShowBanner showBanner = new ShowBanner();
					JSONObject show = banner.optJSONObject(i);
					showBanner.setGotoUrl(show.optString("gotoUrl"));
					showBanner.setImageUrl(show.optString("imageUrl"));
					showBanner.setId(show.optInt("id"));
					showBanner.setOperation(show.optInt("operation"));
					showBanner.setStatus(show.optInt("status"));
					showBanners.add(showBanner);
				}
				bundle.putParcelableArrayList("banner", showBanners);
				JSONObject grow = object.optJSONObject("babyGrowReco");
				// The group-level beforeImage is used below for any baby whose own beforeImage is
				// empty.
				String beforebackground = grow.optString("beforeImage");
				JSONArray babyGrow = grow.optJSONArray("babies");
				ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();
				for (int i = 0; i < babyGrow.length(); i++) {
					ChoseGreat choseGreat = new ChoseGreat();
					JSONObject chose = babyGrow.optJSONObject(i);
					choseGreat.setAge(chose.optInt("ageNum"));
					choseGreat.setBabyavater(chose.optString("headImage"));
					choseGreat.setBabyname(chose.optString("name"));
					// A baby's own image takes priority. optString returns an empty string for a
					// missing key, so the group fallback covers both an absent value and an empty
					// one.
					if (chose.optString("beforeImage") != null
							&& !chose.optString("beforeImage").equals("")) {
						choseGreat.setBackground(chose.optString("beforeImage"));
					} else {
						choseGreat.setBackground(beforebackground);
					}
					choseGreat.setStudytime(chose.optInt("artNum"));
					choseGreat.setThumb(chose.optInt("praiseValue"));
					choseGreat.setId(chose.optInt("id"));
					choseGreat.setUserId(chose.optInt("userId"));
					choseGreats.add(choseGreat);
				}
				bundle.putParcelableArrayList("babyGrowReco", choseGreats);
				bundle.putString("growtitle", grow.optString("title"));
				// When huodong is a JSON object, its text is stored. Otherwise the literal word
				// huodong is stored, so on success the key is always present and callers compare
				// against that word.
				JSONObject huodong = object.optJSONObject("huodong");
				if (huodong != null && !huodong.equals("")) {
					bundle.putString("huodong",
							object.optJSONObject("huodong").toString());
				} else {
					bundle.putString("huodong", "huodong");
				}
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * The user object is required. Only praiseVal is returned, and it is 0 when absent.
	 */
	private void userInfo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject userinfo = object.getJSONObject("user");
				bundle.putInt("praiseVal", userinfo.optInt("praiseVal"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Returns only the status fields.
	 */
	private void addRecoFrom(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * On error, also returns the whole reply as JSON text under object, so callers can read fields
	 * beyond errorNo and errorMsg.
	 */
	private void deleteComment(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, returns the new comment's id, type and status from the required comments object.
	 * Error replies include the raw reply under object, as in deleteComment.
	 */
	private void replyComent(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject comment = object.getJSONObject("comments");
				bundle.putInt("id", comment.optInt("id"));
				bundle.putInt("type", comment.optInt("type"));
				bundle.putInt("status", comment.optInt("status"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status on success. Error replies also carry the raw reply under object.
	 */
	private void deleteVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, returns the raw decrypted text under json, as the server sent it rather than
	 * re-serialized.
	 */
	private void ShareData(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("json", data);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * All four success fields are read with getString, so any one missing fails the whole reply.
	 * teacher_info_android is stored under teacher_url.
	 */
	private void commonKey(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("grow_android",
						object.getString("grow_android"));
				bundle.putString("andr_at_url", object.getString("andr_at_url"));
				bundle.putString("share_data", object.getString("share_data"));
				bundle.putString("teacher_url",
						object.getString("teacher_info_android"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns errorNo, errorMsg and the full reply under object whether or not errorNo is 1000, so
	 * callers decide from errorNo alone.
	 */
	private void SignActivity1V2(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
				bundle.putString("object", object.toString());
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * imageUrl is stored through setUri and videoName through setName. The items go under
	 * listVideo as ClassVideo objects, not ShowVideoNum.
	 */
	private void ListBabyVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray videos = object.getJSONArray("videos");
				ArrayList<ClassVideo> classvideos = new ArrayList<ClassVideo>();
				for (int i = 0; i < videos.length(); i++) {
					ClassVideo video = new ClassVideo();
					JSONObject item = videos.getJSONObject(i);
					video.setVideoId(item.optInt("videoId"));
					video.setUri(item.optString("imageUrl"));
					video.setName(item.optString("videoName"));
					video.setPraiseNum(item.optInt("praiseNum"));
					video.setStatus(item.optInt("status"));
					classvideos.add(video);
				}
				bundle.putParcelableArrayList("listVideo", classvideos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}

		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Every baby field is read with a getter that throws, so one incomplete entry fails the whole
	 * list instead of being filled with defaults.
	 */
	private void DetailSignBaby(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray babies = object.getJSONArray("babies");
				ArrayList<RankBaby> items = new ArrayList<RankBaby>();
				for (int i = 0; i < babies.length(); i++) {
					RankBaby item = new RankBaby();
					JSONObject baby = babies.getJSONObject(i);
					item.setId(baby.getInt("id"));
					item.setName(baby.getString("name"));
					item.setPraiseValue(baby.getInt("praiseValue"));
					item.setHeadImage(baby.getString("headImage"));
					item.setAgeNum(baby.getInt("ageNum"));
					items.add(item);
				}
				bundle.putParcelableArrayList("babies", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void ModifyUser(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * The activity object is required, and ticketsLeft and beginTime come from it. The other
	 * values come from the top level: key5 is stored as isActive, key4 as isKaKa and shareCount as
	 * data.
	 */
	private void DetailRecentActivity(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject jsonObject = object.getJSONObject("activity");
				bundle.putInt("ticketsLeft", jsonObject.optInt("ticketsLeft"));
				bundle.putLong("beginTime", jsonObject.optLong("beginTime"));
				bundle.putString("isActive", object.optString("key5"));
				bundle.putString("isKaKa", object.optString("key4"));
				bundle.putString("desc", object.optString("desc"));
				bundle.putString("data", object.optString("shareCount"));
				bundle.putString("info", object.optString("info"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Fills the login bundle with numeric user fields turned into strings, so id 42 becomes "42".
	 * It also saves the photo and video bucket and sign values in preferences. Those writes happen
	 * before the required data object is read, so if data or its android field is missing, they
	 * stay saved even though the handler gets QUERY_FAIL_CODE.
	 */
	private void Userlogin(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject jsonObject = object.getJSONObject("user");
				bundle.putString("id", "" + jsonObject.optInt("id"));
				bundle.putString("username", jsonObject.optString("username"));
				bundle.putString("password", jsonObject.optString("password"));
				bundle.putString("nickname", jsonObject.optString("nickname"));
				bundle.putString("photo", jsonObject.optString("photo"));
				bundle.putString("loginType", ""
						+ jsonObject.optInt("loginType"));
				bundle.putString("userType", "" + jsonObject.optInt("userType"));
				bundle.putString("score", "" + jsonObject.optInt("score"));
				bundle.putString("tickets", "" + jsonObject.optInt("tickets"));
				bundle.putString("phone", jsonObject.optString("phone"));
				bundle.putString("welcomeMsg", ""
						+ object.optString("welcomeMsg"));
				bundle.putString("kIntro", object.optString("kIntro"));
				// reco defaults to "no" instead of an empty string when recoFrom is absent.
				bundle.putString("reco",
						jsonObject.optString("recoFrom", "no"));
				bundle.putInt("praiseVal", jsonObject.optInt("praiseVal"));
				KakaShowPreference.getInstance(context).setPhotoBuket(
						object.optString("bucket"));
				KakaShowPreference.getInstance(context).setPhotoSign(
						object.optString("sign"));
				KakaShowPreference.getInstance(context).setVideoBuket(
						object.optString("video_bucket"));
				KakaShowPreference.getInstance(context).setVideoSign(
						object.optString("video_sign"));
				// data and its android field are required. art defaults to -1, giving "-1", and
				// babyId also defaults to -1 before it is stored in the application object through
				// the context field.
				JSONObject dataAn = object.getJSONObject("data");
				bundle.putString("data", dataAn.getString("android"));
				bundle.putString("art", "" + dataAn.optInt("art", -1));
				((KakaShowApplication) context.getApplicationContext())
						.setBabyId("" + dataAn.optInt("babyId", -1));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void GetRegisterPassword(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void ModifyBaby(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void ApplyTeacher(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void PraiseComment(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * score is returned as a string, while ticketScore and ticketLeft are ints. All three are
	 * zero-valued when absent.
	 */
	private void GetetTicketInfoBeforeUse(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("score", "" + object.optInt("score"));
				bundle.putInt("ticketScore", object.optInt("ticketScore"));
				bundle.putInt("ticketLeft", object.optInt("ticketLeft"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same ShowVideoNum mapping as ListVideoRequest, read from videoList and stored under
	 * listVideo. Missing fields become 0 or null.
	 */
	private void SearchVideo(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.getString("errorNo"));
				ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
				JSONArray videoList = object.getJSONArray("videoList");
				for (int i = 0; i < videoList.length(); i++) {
					ShowVideoNum video = new ShowVideoNum();
					JSONObject video_obj = videoList.getJSONObject(i);
					video.setId(getJsonValueInt(video_obj, "id"));
					video.setBabyName(getJsonValueString(video_obj, "babyName"));
					video.setVideoName(getJsonValueString(video_obj, "name"));
					video.setImageUrl(getJsonValueString(video_obj, "imageUrl"));
					video.setPram(getJsonValueInt(video_obj, "praiseNum"));
					video.setVideoId(getJsonValueInt(video_obj, "videoId"));
					video.setBabyId(getJsonValueInt(video_obj, "babyId"));
					video.setUserId(getJsonValueInt(video_obj, "userId"));
					video.setBabyImageUrl(getJsonValueString(video_obj,
							"babyImg"));
					video.setAgeNum(getJsonValueInt(video_obj, "ageNum"));
					videos.add(video);
				}
				bundle.putParcelableArrayList("listVideo", videos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * activityTicketList becomes TicketItem entries under ticketList. status and seatNo stay
	 * strings, beginTime is a long, and an absent list fails through getData's generic catch.
	 */
	private void GetMyTicket(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray tick_json = object.optJSONArray("activityTicketList");
				ArrayList<TicketItem> ticketItems = new ArrayList<TicketItem>();
				for (int i = 0; i < tick_json.length(); i++) {
					TicketItem item = new TicketItem();
					JSONObject item_json = tick_json.getJSONObject(i);
					item.setActivityId(item_json.optInt("activityId"));
					item.setId(item_json.optInt("id"));
					item.setQrCode(item_json.optString("qrCode"));
					item.setSeatNo(item_json.optString("seatNo"));
					item.setShareId(item_json.optInt("shareId"));
					item.setShareUrl(item_json.optString("shareUrl"));
					item.setSource(item_json.optInt("source"));
					item.setStatus(item_json.optString("status"));
					item.setUserId(item_json.optInt("userId"));
					item.setActivityName(item_json.optString("activityName"));
					item.setAddress(item_json.optString("address"));
					item.setBeginTime(item_json.optLong("beginTime"));
					item.setForwardName(item_json.optString("forwardName"));
					ticketItems.add(item);
				}
				bundle.putParcelableArrayList("ticketList", ticketItems);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * score, ticketLeft and signNum are written after the errorNo check, so they are present, as 0
	 * when absent, on both success and error replies.
	 */
	private void GetTicket(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
			bundle.putInt("score", object.optInt("score"));
			bundle.putInt("ticketLeft", object.optInt("ticketLeft"));
			bundle.putInt("signNum", object.optInt("signNum"));
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Returns the status fields: errorNo on success, or errorNo and errorMsg otherwise.
	 */
	private void ListRecentActivity(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				object.optJSONArray("activities");
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * babyList is required. birthday, createTime and artBeginTime, which is stored as the start
	 * time, are longs, each 0 when absent.
	 */
	private void ListBabyRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray list_obj = object.getJSONArray("babyList");
				ArrayList<BabyItem> items = new ArrayList<BabyItem>();
				for (int i = 0; i < list_obj.length(); i++) {
					JSONObject jsonObject = list_obj.getJSONObject(i);
					BabyItem item = new BabyItem();
					item.setBirthday(jsonObject.optLong("birthday"));
					item.setCreateTime(jsonObject.optLong("createTime"));
					item.setHeadImage(jsonObject.optString("headImage"));
					item.setId(jsonObject.optInt("id"));
					item.setName(jsonObject.optString("name"));
					item.setSex(jsonObject.optInt("sex"));
					item.setUserId(jsonObject.optInt("userId"));
					item.setStartTime(jsonObject.optLong("artBeginTime"));
					items.add(item);
				}
				bundle.putParcelableArrayList("babyList", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}

	}

	/**
	 * Turns commentsUserList into ListCommentItem entries under listComments. replyName defaults
	 * to null, and an absent list fails through getData's generic catch.
	 */
	private void listComment1v3Request(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray list_obj = object.optJSONArray("commentsUserList");
				ArrayList<ListCommentItem> items = new ArrayList<ListCommentItem>();
				for (int i = 0; i < list_obj.length(); i++) {
					ListCommentItem item = new ListCommentItem();
					JSONObject jsonObject = list_obj.getJSONObject(i);
					item.setReplayName(jsonObject.optString("replyName", null));
					item.setCommemts(jsonObject.optString("comments"));
					item.setCreateTime(jsonObject.optLong("createTime"));
					item.setId(jsonObject.optInt("id"));
					item.setType(jsonObject.optInt("type"));
					item.setUserId(jsonObject.optInt("userId"));
					item.setUserPhoto(jsonObject.optString("userPhoto"));
					item.setVideoId(jsonObject.optInt("videoId"));
					item.setUserName(jsonObject.optString("userName"));
					item.setIsPraise(jsonObject.optString("isPraise"));
					item.setUserType(jsonObject.optString("userType"));
					item.setPraiseNum(jsonObject.optInt("praiseNum"));
					items.add(item);
				}
				bundle.putParcelableArrayList("listComments", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * On success, returns id, type and status from the required comments object as ints.
	 */
	private void CommentVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject comment = object.getJSONObject("comments");
				bundle.putInt("id", comment.optInt("id"));
				bundle.putInt("type", comment.optInt("type"));
				bundle.putInt("status", comment.optInt("status"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * The forward, favorite and praise replies share this mapping. The counts and the praised flag
	 * are turned into strings, so praiseNum 12 becomes "12" and an absent value becomes "0".
	 * favoriteColor is copied as text.
	 */
	private void ForwardVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("praiseNum", "" + object.optInt("praiseNum"));
				bundle.putString("commentNum", "" + object.optInt("commentNum"));
				bundle.putString("favoriteNum",
						"" + object.optInt("favoriteNum"));
				bundle.putString("forwardNum", "" + object.optInt("forwardNum"));
				bundle.putString("praised", "" + object.optInt("praised"));
				bundle.putString("favoriteColor",
						object.optString("favoriteColor"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same mapping as ForwardVideoRequest: counts and praised as strings, favoriteColor as text.
	 */
	private void FavoriteVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("praiseNum", "" + object.optInt("praiseNum"));
				bundle.putString("commentNum", "" + object.optInt("commentNum"));
				bundle.putString("favoriteNum",
						"" + object.optInt("favoriteNum"));
				bundle.putString("forwardNum", "" + object.optInt("forwardNum"));
				bundle.putString("praised", "" + object.optInt("praised"));
				bundle.putString("favoriteColor",
						object.optString("favoriteColor"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same mapping as ForwardVideoRequest: counts and praised as strings, favoriteColor as text.
	 */
	private void PraiseVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("praiseNum", "" + object.optInt("praiseNum"));
				bundle.putString("commentNum", "" + object.optInt("commentNum"));
				bundle.putString("favoriteNum",
						"" + object.optInt("favoriteNum"));
				bundle.putString("forwardNum", "" + object.optInt("forwardNum"));
				bundle.putString("praised", "" + object.optInt("praised"));
				bundle.putString("favoriteColor",
						object.optString("favoriteColor"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * videoDetail is required, and its fields are optional. praised and favoriteColor are ints
	 * here, unlike the string forms from the praise, favorite and forward parsers. The parcel key
	 * is spelled videoDtail, and readers have to use that exact spelling.
	 */
	private void DetailVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject detail_obj = object.getJSONObject("videoDetail");
				VideoDetail detail = new VideoDetail();
				detail.setBabyHeadImage(detail_obj.optString("babyHeadImage"));
				detail.setBabyName(detail_obj.optString("babyName"));
				detail.setClickNum(detail_obj.optInt("clickNum"));
				detail.setCommentsNum(detail_obj.optInt("commentsNum"));
				detail.setFavoriteNum(detail_obj.optInt("favoriteNum"));
				detail.setForwardNum(detail_obj.optInt("forwardNum"));
				detail.setImageUrl(detail_obj.optString("imageUrl"));
				detail.setPlayNum(detail_obj.optInt("playNum"));
				detail.setPraiseNum(detail_obj.optInt("praiseNum"));
				detail.setRecommendNum(detail_obj.optInt("recommendNum"));
				detail.setStatus(detail_obj.optInt("status"));
				detail.setUserId(detail_obj.optInt("userId"));
				detail.setUserName(detail_obj.optString("userName"));
				detail.setVideoId(detail_obj.optInt("videoId"));
				detail.setVideoIntro(detail_obj.optString("videoIntro"));
				detail.setVideoName(detail_obj.optString("videoName"));
				detail.setVideoUrl(detail_obj.optString("videoUrl"));
				detail.setYunVideoId(detail_obj.optString("yunVideoId"));
				detail.setCreateTime(detail_obj.optLong("createTime"));
				detail.setShareUrl(detail_obj.optString("shareUrl"));
				detail.setQqShareUrl(detail_obj.optString("qqShareUrl"));
				detail.setAgeNum(detail_obj.optInt("ageNum"));
				detail.setBabyId(detail_obj.optInt("babyId"));
				detail.setBabySex(detail_obj.optInt("babySex"));
				detail.setCategory(detail_obj.optInt("category"));
				bundle.putParcelable("videoDtail", detail);
				bundle.putInt("praised", object.optInt("praised"));
				bundle.putInt("favoriteColor", object.optInt("favoriteColor"));
				bundle.putString("qq", object.optString("qq"));
				bundle.putString("wx_fx", object.optString("wx_fr"));
				bundle.putString("wx_net", object.optString("wx_net"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * videoList is required, and each entry's fields fall back to 0 or null through the helper
	 * getters. The result goes under listVideo.
	 */
	private void ListVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.getString("errorNo"));
				ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
				JSONArray videoList = object.getJSONArray("videoList");
				for (int i = 0; i < videoList.length(); i++) {
					ShowVideoNum video = new ShowVideoNum();
					JSONObject video_obj = videoList.getJSONObject(i);
					video.setId(getJsonValueInt(video_obj, "id"));
					video.setBabyName(getJsonValueString(video_obj, "babyName"));
					video.setVideoName(getJsonValueString(video_obj, "name"));
					video.setImageUrl(getJsonValueString(video_obj, "imageUrl"));
					video.setPram(getJsonValueInt(video_obj, "praiseNum"));
					video.setVideoId(getJsonValueInt(video_obj, "videoId"));
					video.setBabyImageUrl(getJsonValueString(video_obj,
							"babyImg"));
					video.setAgeNum(getJsonValueInt(video_obj, "ageNum"));
					video.setUserId(getJsonValueInt(video_obj, "userId"));
					video.setBabyId(getJsonValueInt(video_obj, "babyId"));
					videos.add(video);
				}
				bundle.putParcelableArrayList("listVideo", videos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	private void UpdateVideoRequest(String data) {

	}

	/**
	 * Serves both action numbers 11 and 31. It returns the created video's id as a string, "0"
	 * when the id is absent, and the video object is required.
	 */
	private void CreatVideoRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject video = object.getJSONObject("video");
				bundle.putString("id", "" + video.optInt("id"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Parses the same two-level type tree as getArtType into classList, and structList, videoType
	 * and videoTypeList are required.
	 */
	private void GetVideoTypeRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONArray map = object.getJSONArray("structList");
				ArrayList<ClasstifyParent> list = new ArrayList<ClasstifyParent>();
				for (int j = 0; j < map.length(); j++) {
					JSONObject number = map.getJSONObject(j);
					ClasstifyParent parent = new ClasstifyParent();
					JSONObject type = number.getJSONObject("videoType");
					parent.setId(type.optInt("id"));
					parent.setName(type.optString("name"));
					parent.setParent(type.optInt("parentId"));
					JSONArray typeList = number.getJSONArray("videoTypeList");
					ArrayList<ClasstifyChild> childs = new ArrayList<ClasstifyChild>();
					for (int i = 0; i < typeList.length(); i++) {
						JSONObject child = typeList.getJSONObject(i);
						ClasstifyChild classtifyChild = new ClasstifyChild();
						classtifyChild.setId(child.optInt("id"));
						classtifyChild.setName(child.optString("name"));
						classtifyChild.setParentId(child.optInt("parentId"));
						childs.add(classtifyChild);
					}
					parent.setChilds(childs);
					list.add(parent);
				}
				bundle.putParcelableArrayList("classList", list);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * uploaded is turned from an int into a string, so an absent value arrives as "0".
	 */
	private void CheckUploadRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("uploaded", "" + object.optInt("uploaded"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * banner is read with optJSONArray, so its absence fails through getData's generic catch, and
	 * videos is read with getJSONArray, so its absence throws JSONException. Each video group
	 * needs a vt object and a vd array. Inside vd, ageNum, userId and babyId are required
	 * integers, while the other fields may be missing.
	 */
	private void GetShowPageRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<ShowBanner> showBanners = new ArrayList<ShowBanner>();
				JSONArray banner_arr = object.optJSONArray("banner");
				for (int i = 0; i < banner_arr.length(); i++) {
					ShowBanner banner = new ShowBanner();
					JSONObject banner_obj = banner_arr.getJSONObject(i);
					banner.setId(banner_obj.optInt("id"));
					// gotoUrl is set only when the key is present. An absent one leaves whatever
					// value ShowBanner starts with, instead of an empty string.
					if (banner_obj.has("gotoUrl")) {
						banner.setGotoUrl(banner_obj.optString("gotoUrl"));
					}
					banner.setImageUrl(banner_obj.optString("imageUrl"));
					banner.setOperation(banner_obj.optInt("operation"));
					banner.setStatus(banner_obj.optInt("status"));
					showBanners.add(banner);
				}
				bundle.putParcelableArrayList("banner", showBanners);
				ArrayList<ShowVideo> showVideos = new ArrayList<ShowVideo>();
				JSONArray videos_arr = object.getJSONArray("videos");
				for (int i = 0; i < videos_arr.length(); i++) {
					ShowVideo video = new ShowVideo();
					JSONObject vt_arr = videos_arr.getJSONObject(i);
					JSONObject vt = vt_arr.getJSONObject("vt");
					video.setId(vt.optInt("id"));
					video.setName(vt.optString("name"));
					video.setParentId(vt.optInt("parentId"));
					// address1v3 is stored as the group's picture address.
					video.setPicAddress(vt.optString("address1v3"));
					ArrayList<ShowVideoNum> showVideoNums = new ArrayList<ShowVideoNum>();
					JSONArray vb_arr = vt_arr.optJSONArray("vd");
					for (int j = 0; j < vb_arr.length(); j++) {
						JSONObject vb = vb_arr.optJSONObject(j);
						ShowVideoNum videoNum = new ShowVideoNum();
						videoNum.setVideoId(vb.optInt("videoId"));
						videoNum.setPram(vb.optInt("praiseNum"));
						videoNum.setImageUrl(vb.optString("imageUrl"));
						videoNum.setBabyName(vb.optString("babyName"));
						videoNum.setVideoName(vb.optString("videoName"));
						videoNum.setBabyImageUrl(vb.optString("babyHeadImage"));
						videoNum.setAgeNum(vb.getInt("ageNum"));
						videoNum.setUserId(vb.getInt("userId"));
						videoNum.setBabyId(vb.getInt("babyId"));
						showVideoNums.add(videoNum);
					}
					video.setVideoNums(showVideoNums);
					showVideos.add(video);
				}
				bundle.putParcelableArrayList("video", showVideos);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same mapping as GetUserByPraiseRequest, but users is read with optJSONArray. A missing list
	 * throws NullPointerException instead of JSONException, and both routes end with only
	 * QUERY_FAIL_CODE for the handler.
	 */
	private void GetUserByFavoriteRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<UserItem> items = new ArrayList<UserItem>();
				JSONArray array = object.optJSONArray("users");
				for (int i = 0; i < array.length(); i++) {
					UserItem item = new UserItem();
					JSONObject jsonObject = array.getJSONObject(i);
					item.setCreateTime(jsonObject.optLong("createTime"));
					item.setId(jsonObject.optInt("id"));
					item.setLoginType(jsonObject.optInt("loginType"));
					item.setNickname(jsonObject.optString("nickname"));
					item.setOpenid(jsonObject.optString("openid"));
					item.setPhoto(jsonObject.optString("photo"));
					item.setScore(jsonObject.optInt("score"));
					item.setUnionId(jsonObject.optString("unionId"));
					item.setUsername(jsonObject.optString("username"));
					item.setUserType(jsonObject.optInt("userType"));
					items.add(item);
				}
				bundle.putParcelableArrayList("users", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * users is required, and each entry's id, loginType, nickname, openid, photo, score, unionId,
	 * username and userType become one UserItem under users.
	 */
	private void GetUserByPraiseRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				ArrayList<UserItem> items = new ArrayList<UserItem>();
				JSONArray array = object.getJSONArray("users");
				for (int i = 0; i < array.length(); i++) {
					UserItem item = new UserItem();
					JSONObject jsonObject = array.getJSONObject(i);
					item.setCreateTime(jsonObject.optLong("createTime"));
					item.setId(jsonObject.optInt("id"));
					item.setLoginType(jsonObject.optInt("loginType"));
					item.setNickname(jsonObject.optString("nickname"));
					item.setOpenid(jsonObject.optString("openid"));
					item.setPhoto(jsonObject.optString("photo"));
					item.setScore(jsonObject.optInt("score"));
					item.setUnionId(jsonObject.optString("unionId"));
					item.setUsername(jsonObject.optString("username"));
					item.setUserType(jsonObject.optInt("userType"));
					items.add(item);
				}
				bundle.putParcelableArrayList("users", items);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void BindBabyRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Same flow as Userlogin, but returns openid, read from openId, and unionId instead of
	 * username and password. The same preference writes and application babyId update happen, in
	 * the same order before the required data object is read.
	 */
	private void LoginRequest(String data, Bundle bundle) {

		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				JSONObject jsonObject = object.getJSONObject("user");
				bundle.putString("id", "" + jsonObject.optInt("id"));
				bundle.putString("openid", jsonObject.optString("openId"));
				bundle.putString("unionId", jsonObject.optString("unionId"));
				bundle.putString("loginType", ""
						+ jsonObject.optInt("loginType"));
				bundle.putString("userType", "" + jsonObject.optInt("userType"));
				bundle.putString("score", "" + jsonObject.optInt("score"));
				bundle.putString("tickets", "" + jsonObject.optInt("tickets"));
				bundle.putString("welcomeMsg", ""
						+ object.optString("welcomeMsg"));
				bundle.putString("kIntro", object.optString("kIntro"));
				bundle.putString("phone", jsonObject.optString("phone"));
				bundle.putString("reco", jsonObject.optString("recoFrom", "no"));
				bundle.putInt("praiseVal", jsonObject.optInt("praiseVal"));
				bundle.putString("nickname", jsonObject.optString("nickname"));
				bundle.putString("photo", jsonObject.optString("photo"));
				KakaShowPreference.getInstance(context).setPhotoBuket(
						object.optString("bucket"));
				KakaShowPreference.getInstance(context).setPhotoSign(
						object.optString("sign"));
				KakaShowPreference.getInstance(context).setVideoBuket(
						object.optString("video_bucket"));
				KakaShowPreference.getInstance(context).setVideoSign(
						object.optString("video_sign"));
				JSONObject dataAn = object.getJSONObject("data");
				bundle.putString("data", dataAn.getString("android"));
				bundle.putString("art", "" + dataAn.optInt("art", -1));
				((KakaShowApplication) context.getApplicationContext())
						.setBabyId("" + dataAn.optInt("babyId", -1));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void SubmitErrorRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {

				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns only the status fields.
	 */
	private void SendSmsRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * ct and pic are added only when the server sent them, so callers have to check containsKey,
	 * and ct is a long turned into a string. androidVersion is always added on success, as an
	 * empty string when absent.
	 */
	private void StartRequest(String data, Bundle bundle) {
		try {
			JSONObject object = new JSONObject(data);
			bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
			if (object.getString("errorNo").equals("1000")) {
				bundle.putString("errorNo", object.optString("errorNo"));
				if (object.has("ct")) {
					bundle.putString("ct", "" + object.optLong("ct"));
				}
				if (object.has("pic")) {
					bundle.putString("pic", object.optString("pic"));
				}
				String verSion = object.optString("androidVersion");
				bundle.putString("androidVersion", verSion);
			} else {
				bundle.putString("errorNo", object.optString("errorNo"));
				bundle.putString("errorMsg", object.optString("errorMsg"));
			}
		} catch (JSONException e) {
			bundle.clear();
			bundle.putInt(QUERY_CODE_KEY, QUERY_FAIL_CODE);
		}
	}

	/**
	 * Returns null for a missing key instead of throwing, which lets list parsers keep items that
	 * have gaps. A getString failure is printed and also gives null.
	 */
	private String getJsonValueString(JSONObject object, String key) {
		if (object.has(key)) {
			try {
				return object.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns 0 for a missing key or a value getInt cannot convert. Numeric strings such as "15"
	 * are accepted, because getInt converts them.
	 */
	private int getJsonValueInt(JSONObject object, String key) {
		if (object.has(key)) {
			try {
				return object.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** * 单向加密 * @param data * @return */
	public String md5Encode(byte[] data) {
		// Hashes the raw bytes into a 16-byte MD5 digest and renders it as 32 hex characters
		// through toHexString. If MD5 is unavailable, the error is printed and an empty token is
		// returned, and getData still sends the request with it.
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] tmp = md.digest();
			result = toHexString(tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes two characters per byte, high nibble first, from the Config hex table, so 16 digest
	 * bytes give 32 characters.
	 */
	private String toHexString(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		int index = 0;

		for (int i = 0; i < bytes.length; i++) {
			byte value = bytes[i];
			// >>> first promotes the byte to an int with sign extension, so the & 0xF mask is what
			// keeps the index within 0..15. The byte 0xA7, which is -89, gives index 10 and then
			// index 7.
			hexChars[index++] = Config.HttpCom.hexDigits[(value >>> 4) & 0xF];
			hexChars[index++] = Config.HttpCom.hexDigits[value & 0xF];
		}
		return new String(hexChars);
	}

	/** * DES加密 * @param encryptString 明文字符串 * @return 密文字符串 * @throws Exception */
	public String desEncode(String encryptString) throws Exception {
		// Uses DES in CBC mode with PKCS5 padding, the IV from Config, and the key from the bytes
		// of a fixed string. decryptDES uses the same parameters, so replies have to be encrypted
		// the same way. Padding rounds up to whole 8-byte blocks: 20 bytes of JSON become 24 bytes
		// of ciphertext, and exactly 16 bytes also become 24, because a full extra block is added.
		IvParameterSpec zeroIv = new IvParameterSpec(Config.HttpCom.des_iv);
		SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(),"DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
		// getBytes uses the platform default charset. The ciphertext is Base64-encoded so that
		// getData can write it as text.
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
		return Base64.encode(encryptedData).toString();
	}

	/** * DES解密 * @param decryptString 密文字符串 * @return 明文字符串 * @throws Exception */
	public String decryptDES(String decryptString) throws Exception {
		// Reverses desEncode: decode the Base64, decrypt with the same DES/CBC key and IV, strip
		// the PKCS5 padding, and build a string with the default charset. Ciphertext whose decoded
		// length is not a multiple of 8, or whose padding is wrong, makes doFinal throw, and
		// getData's generic catch turns that into QUERY_FAIL_CODE.
		byte[] byteMi = Base64.decode(decryptString);
		IvParameterSpec zeroIv = new IvParameterSpec(Config.HttpCom.des_iv);
		SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(),"DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
		byte decryptedData[] = cipher.doFinal(byteMi);
		return new String(decryptedData);
	}
}
