/*
 * Calls HttpConnect.getSimpleInfo directly, the way the screens do, against the server that
 * AppHost starts. call() turns key/value arguments into a sorted parameter map, adds a timestamp,
 * and waits up to 10 s on a main-looper handler for the reply Bundle. The tests check a parsed
 * reply, a refused login turned into a toast by NormalUtil.getErrorMsg, and the result when
 * nothing listens at the configured address. The last test changes the "eshow.server" system
 * property and restores it in a finally block, so later tests reach the server again.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvorix.eshow.objects.ClasstifyParent;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's link to its backend: util/HttpConnect against the stand-in, and the server rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	@Rule
	public final AppHost host = new AppHost();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends one request as the screens do (HttpConnect, a handler on the main looper) and returns what the handler got. */
	private Bundle call(String action, String... keyValues) throws Exception {
		// Called only so that the server is running before the request goes out.
		AppHost.server();
		TreeMap<String, String> para = new TreeMap<String, String>();
		// Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			para.put(keyValues[i], keyValues[i + 1]);
		}
		para.put("timestamp", NormalUtil.getSystemTime());
		// A one-element array lets the anonymous handler store the reply where the waiting lambda
		// can see it.
		final Bundle[] reply = new Bundle[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.getData();
			}
		};
		HttpConnect.getInstance(app).getSimpleInfo(app, action, para, handler);
		// handleMessage runs on the main looper, so the reply can only arrive while idleUntil runs
		// that looper.
		assertTrue(action + ": no reply", AppHost.idleUntil(() -> reply[0] != null, 10000));
		return reply[0];
	}

	@Test
	public void requestReachesTheServerAndTheParserFillsTheBundle() throws Exception {
		Bundle reply = call("getVideoType", "userId", "0");
		// A reply the server answered carries QUERY_CODE_KEY 1, both here and in the refused
		// login; the outcome is in errorNo instead.
		assertEquals(1, reply.getInt("QUERY_CODE_KEY"));
		assertEquals("1000", reply.getString("errorNo"));
		ArrayList<ClasstifyParent> classes = reply.getParcelableArrayList("classList");
		assertEquals(3, classes.size());
		assertEquals("舞蹈", classes.get(0).getName());
		assertEquals("芭蕾", classes.get(0).getChilds().get(1).getName());
	}

	@Test
	public void refusedRequestGivesTheServersErrorAsToast() throws Exception {
		String phone = "13966600009";
		call("sendSms", "phone", phone);
		// Appending a digit to the code the server sent makes a code that cannot match.
		String wrong = AppHost.server().lastSmsCode(phone) + "9";
		Bundle reply = call("userlogin", "username", phone, "password", wrong, "loginType", "3");
		assertEquals(1, reply.getInt("QUERY_CODE_KEY"));
		assertEquals("1011", reply.getString("errorNo"));
		NormalUtil.getErrorMsg(app, reply);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverNotThereGivesTheNetworkFailureCode() throws Exception {
		String url = AppHost.server().url();
		int closedPort;
		// Opening a socket on port 0 and closing it at once yields a port that was free and now
		// has no listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("eshow.server", "http://127.0.0.1:" + closedPort + "/kakaxiu/2.0");
		try {
			Bundle reply = call("getVideoType", "userId", "0");
			// With no connection the handler still gets a Bundle, with QUERY_CODE_KEY 0 and no
			// errorNo.
			assertEquals(0, reply.getInt("QUERY_CODE_KEY"));
			assertEquals(null, reply.getString("errorNo"));
		} finally {
			System.setProperty("eshow.server", url);
		}
	}
}
