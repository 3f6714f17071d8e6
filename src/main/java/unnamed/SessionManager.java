/*
 * Singleton that holds the web session id and login credentials and performs login against the web
 * server. RequestDispatcher sends the stored id as a JSESSIONID cookie on every request, and
 * RequestWorker calls login when a reply asks for it. A successful login stores the returned
 * session id and writes it into the WebView cookie store for the dispatcher's base URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.wellebex.bondfairy.BondsApplication;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 会话管理.
 */
public class SessionManager {
	private static SessionManager instance = null;
	private String sessionId = "";
	private String username = "tdx";
	private String password = "PASSWORD_PLACEHOLDER";
	private String loginType = "1";

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}
	@SuppressWarnings("deprecation")
	private void syncCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();

		Log.d("debug", "synCookies::" + url);

		String value = "JSESSIONID=" + this.getSessionId();

		cookieManager.setCookie(url, value);

		CookieSyncManager.getInstance().sync();

	}
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	public String getSessionId()
	{
		return this.sessionId;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	public HashMap<String,String> login()
	{
		HashMap<String, String> resultMap = null;
		try{
			String password = getPassword();
			String reqURL = "user/login.action";
			// loginType picks both the URL and the password form. "0" uses the staff login URL
			// with DesCipher's encrypt, "2" uses the normal URL with encrypt, and any other value,
			// including the default "1", uses the normal URL with md5.
			if (loginType.equalsIgnoreCase("0"))
			{
				reqURL = "user/staffLogin.action";
				password = DesCipher.getInstance().encrypt(password);
			}
			else if (loginType.equalsIgnoreCase("2")) {
				password = DesCipher.getInstance().encrypt(password);
			} else {
				password = DesCipher.getInstance().md5(password);
			}
			// Both username and password are URL-encoded as ISO-8859-1 before being joined into
			// the form-style parameter string.
			password = URLEncoder.encode(password, "iso-8859-1");
			String postParams = "username=" + URLEncoder.encode(getUsername(), "iso-8859-1") + "&password="
					+ password;
			String resultStr = RequestDispatcher.getInstance().postViaInstance(reqURL,
					postParams);

			// An empty or null reply makes the method return null, which RequestWorker treats as a
			// failed login.
			if (!TextUtils.isEmpty(resultStr))
			{
				resultMap = new HashMap<String, String>();
				resultMap.put("data", resultStr);

				try {
					LoginResponse loginResponse = new LoginResponse(resultStr);
					String flag = loginResponse.getSuccess();
					// Only a success value of "true", in any letter case, counts as a login. The
					// new session id is stored before syncCookies runs, so the cookie carries the
					// new value.
					if (flag != null && flag.equalsIgnoreCase("true")) {
						resultMap.put("isSuccess", "true");
						this.setSessionId(loginResponse.getSessionId());
						BondsApplication app = BondsApplication.getInstance();
						this.syncCookies(app, RequestDispatcher.getInstance().getBaseUrl());
					} else {
						resultMap.put("isSuccess", "false");
					}
				} catch (Exception e) {
					resultMap.put("isSuccess", "false");
				}
			}
		}catch(Exception e)
		{
			// Encoding or request failures are printed and also lead to a null return.
			e.printStackTrace();
		}
		return resultMap;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getUsername()
	{
		return this.username;
	}
	
	public void setLoginType(String loginType)
	{
		this.loginType = loginType;
	}
	
	public String getPassword()
	{
		return this.password;
	}
}
