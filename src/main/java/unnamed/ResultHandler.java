/*
 * Abstract Handler that reads a HashMap response from msg.obj and wraps it in a LoginResponse. The
 * response then goes either to onSuccess or, as an ErrorResponse, to onResponse. The referred
 * object is held weakly, and messages that arrive after it has been collected are dropped without
 * any callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class ResultHandler extends Handler {
    /**
     * Weak so a pending message does not keep its owner from being collected.
     */
    WeakReference<Object> ref;

    public abstract void onResponse(ErrorResponse errorResponse);

    public abstract void onSuccess(LoginResponse loginResponse);

    public ResultHandler(Object referredObject) {
        this.ref = new WeakReference<>(referredObject);
    }

    public void handleMessage(Message msg) {
        // Once the referent is gone, the message is ignored and neither callback runs.
        if (this.ref.get() != null) {
            ErrorResponse errResponse = new ErrorResponse();
            if (msg == null || msg.obj == null) {
                errResponse.setMessage("无数据返回，请稍后再试！");
                errResponse.setUrl(null);
                onResponse(errResponse);
                return;
            }
            // The payload must be a HashMap; any other type throws ClassCastException here.
            HashMap resultMap = (HashMap) msg.obj;
            LoginResponse logResponse = new LoginResponse(resultMap);
            // The url is copied before branching, so every error response built from a map carries
            // the request url; the no-data case above sets it to null.
            errResponse.setUrl(logResponse.getUrl());
            String isSuccess = logResponse.getSuccess();
            // With no success flag, the raw "data" value becomes the message; a missing value
            // throws on toString and is reported as a format error, while an empty string produces
            // no callback at all.
            if (isSuccess == null) {
                try {
                    String orgData = resultMap.get("data").toString();
                    if (!TextUtils.isEmpty(orgData)) {
                        errResponse.setMessage(orgData);
                        onResponse(errResponse);
                    }
                } catch (Exception e) {
                    errResponse.setMessage("数据格式异常！");
                    onResponse(errResponse);
                }
            } else if (isSuccess.equalsIgnoreCase("true")) {
                onSuccess(logResponse);
            } else {
                errResponse.setMessage(logResponse.getMsg());
                onResponse(errResponse);
            }
        }
    }
}
