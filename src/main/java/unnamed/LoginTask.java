/*
 * Wraps SessionManager.login in a Runnable so it can be handed to a thread or executor; the login
 * blocks that thread.
 */
package unnamed;

import android.util.Log;

import com.wellebex.bondfairy.hsactivity.BaseActivity;

import java.util.HashMap;

/**
 * Logs in with the session manager's current username, password and type on the thread it runs
 * on. A successful login stores the session id and its JSESSIONID cookie (SessionManager.login).
 */
public class LoginTask implements Runnable {
	final BaseActivity activity;
	final SessionManager sessionManager;
	final Object owner;

	public LoginTask(BaseActivity activity, SessionManager sessionManager, Object owner) {
		this.activity = activity;
		this.sessionManager = sessionManager;
		this.owner = owner;
	}

	@Override
	public void run() {
		HashMap<String, String> result = sessionManager.login();
		// A null result logs "no response". Otherwise the isSuccess value is logged as it is, and
		// the result is not used further.
		Log.d("FetchDataTask", "login " + (result == null ? "no response" : result.get("isSuccess")));
	}
}
