/*
 * HTTP client for the app's web server. The singleton reads the server address from the "web_addr"
 * setting, and its constructor starts a RequestWorker thread that drains the static requestQueue.
 * The worker runs requests queued with enqueueRequest through getData, while postViaInstance runs
 * postData directly on the caller's thread. Both methods append the device type and the
 * "c_update_ver" setting as parameters and send SessionManager's session id as a JSESSIONID
 * cookie. They return the body on status 200, fixed error text on other statuses or timeouts, and
 * null on other failures.
 */
package unnamed;

import android.text.TextUtils;

import com.wellebex.bondfairy.BondsApplication;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * http通信工具类
 */
public class RequestDispatcher {
	private static RequestDispatcher instance = null;
	private String addressPart;
	private String host;
	private String port;
	private String contextPath;

	static Queue<HashMap<String, Object>> requestQueue = new ConcurrentLinkedQueue<HashMap<String, Object>>();
	private String baseUrl;

	/**
	 * instance is assigned before the worker starts. Every construction, including a direct new,
	 * starts one more worker thread on the same shared queue.
	 */
	public RequestDispatcher() {
		instance = this;
		loadServerAddress();

		Thread requestWorkerThread = new Thread(new RequestWorker(this));
		requestWorkerThread.start();
	}

	/**
	 * The dispatcher is created on the first call, and creating it also starts its worker thread.
	 */
	public static RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	/**
	 * 从服务端获取数据
	 * 
	 * @param strURL
	 */
	final String getData(String strURL) {
		BondsApplication app = BondsApplication.getInstance();
		String version = app.getMainController().getConfigValue("c_update_ver");
		// Parameters are joined with & when the URL already has a query: "a.action?x=1" becomes
		// "a.action?x=1&deviceType=android&hsVersion=" plus the version.
		if (strURL.contains("?"))
			strURL = strURL + "&deviceType=android&hsVersion="+version;
		else
			strURL = strURL + "?deviceType=android&hsVersion="+version;
		// strURL is a path relative to baseUrl, which already ends with a slash, so a leading
		// slash in strURL would double it.
		strURL = baseUrl + strURL;
		HttpGet get = new HttpGet(strURL);
		// Connecting may take up to 30 s, while each socket read waits at most 10 s.
		HttpConnectionParams.setConnectionTimeout(get.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(get.getParams(), 10000);
		get.setHeader("Cookie", "JSESSIONID="+ SessionManager.getInstance().getSessionId());
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();
			String responseText = "请求错误!";
			if (statusCode == 200) {
				responseText = EntityUtils.toString(response.getEntity());
			}
			return responseText;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException cte) {
			// Aborting releases the request before the finally block shuts the connection manager
			// down.
			get.abort();
			return "请求超时!";
		} catch (SocketTimeoutException ste) {
			get.abort();
			return "获取数据超时!";
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new DefaultHttpClient is built for every call, and its connection manager is shut
			// down whichever branch returns.
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param strURL请求url
	 * @param params请求字符串参数
	 *            形式为name1=value1&name2=value2
	 */
	final String postData(String strURL, String params) {
		BondsApplication app = BondsApplication.getInstance();
		String version = app.getMainController().getConfigValue("c_update_ver");
		if (TextUtils.isEmpty(params))
			params = "deviceType=android&hsVersion="+version;
		else
			params = params+"&deviceType=android&hsVersion="+version;
		// Even for POST, the parameters travel in the URL query string and no entity is set. For
		// example, params "username=u" yields
		// baseUrl+strURL+"?username=u&deviceType=android&hsVersion=" plus the version.
		strURL = baseUrl + strURL+"?"+params;
		HttpPost post = new HttpPost(strURL);
		HttpConnectionParams.setConnectionTimeout(post.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(post.getParams(), 10000);

		post.setHeader("Cookie", "JSESSIONID="+ SessionManager.getInstance().getSessionId());
		post.setHeader("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);

			int statusCode = response.getStatusLine().getStatusCode();
			String responseText = "请求错误!";
			if (statusCode == 200) {
				responseText = EntityUtils.toString(response.getEntity());
			}
			return responseText;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException cte) {
			post.abort();
			return "请求超时!";
		} catch (SocketTimeoutException ste) {
			post.abort();
			return "获取数据超时!";
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	private void loadServerAddress() {
		BondsApplication app = BondsApplication.getInstance();
		String address = app.getMainController().getConfigValue("web_addr");
		String[] strings = address.split(":");
		try {
			host = strings[0];
			addressPart = strings[1];
			port = strings[2];
			contextPath = strings[3];
			baseUrl = "http://" +strings[0]+":"+strings[2]+"/"+strings[3]+ "/";
		} catch (Exception e) {

		}
	}

	/**
	 * Sends synchronously through the static instance and bypasses the queue. SessionManager.login
	 * calls this, so when a reply asks for login, the login POST runs on the worker thread itself.
	 */
	public String postViaInstance(String strURL, String params) {
		return instance.postData(strURL, params);
	}

	/**
	 * Queues a GET request. The keys reqURL, mhandler and type are what RequestWorker reads, and
	 * the reply reaches handler as a Message.
	 */
	public void enqueueRequest(String url, ResultHandler handler) {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("reqURL", url);
		request.put("mhandler", handler);

		request.put("type", "get");
		requestQueue.add(request);
	}
	public String getBaseUrl()
	{
		return baseUrl;
	}
}
