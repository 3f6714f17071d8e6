/*
 * Background loop that takes request maps from RequestDispatcher.requestQueue and runs them
 * through the dispatcher. Each reply is posted to the request's ResultHandler as a Message with
 * what 1 and a map of "data" and "url". A reply asking for login triggers SessionManager.login,
 * and the request is requeued only if that login succeeds.
 */
package unnamed;

import android.os.Message;

import java.util.HashMap;

class RequestWorker implements Runnable {
	final RequestDispatcher dispatcher;

	RequestWorker(RequestDispatcher dispatcher) {
		super();
		this.dispatcher = dispatcher;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// When the queue is empty, the thread checks it again once per second rather than
				// blocking.
				if (RequestDispatcher.requestQueue.size() == 0) {
					Thread.sleep(1000);
					continue;
				} else {
					HashMap<String, Object> request = RequestDispatcher.requestQueue.poll();

					String responseText = "";
					String strURL = request.get("reqURL").toString();
					if (request.get("type").toString().equals("post")) {
						responseText = dispatcher.postData(strURL, request.get("params")
								.toString());
					} else if (request.get("type").toString().equals("get")) {
						responseText = dispatcher.getData(strURL);
					}

					// 服务器返回内容为空
					responseText = responseText == null ? "返回为空！" : responseText;

					// 判断是否需要重新登录.
					if (responseText.trim().equalsIgnoreCase("need_login") || responseText.contains("needLogin")) {
						// Login runs here on the worker thread. If it fails or returns null, the
						// request is dropped and its handler never receives a message.
						HashMap<String, String> result = SessionManager.getInstance().login();
						if (null != result && result.get("isSuccess").equalsIgnoreCase("true")) {
							/** 重新加入执行队列 */
							RequestDispatcher.requestQueue.add(request);
						}
						continue;
					}

					// Handlers get the raw text, or the placeholder if the reply was null.
					// LoginResponse's map constructor reads exactly these two keys.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("data", responseText);
					params.put("url", strURL);

					ResultHandler handler = (ResultHandler) request.get("mhandler");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = params;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A failing request is dropped; the worker goes on with the next one.
				e.printStackTrace();
			}
		}
	}
}
