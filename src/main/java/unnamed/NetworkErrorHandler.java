/*
 * Handler that turns each Message into exactly one callback. If the message carries an
 * INetworkEvent with return code 0, onSuccess is called. Every other case calls onError, with a
 * message chosen by the event's error number. Subclasses supply both callbacks, which run on the
 * handler's looper thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.error.ErrorUtils;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public abstract class NetworkErrorHandler extends Handler {
    public abstract void onError(String message);

    public abstract void onSuccess(INetworkEvent iNetworkEvent);

    public void handleMessage(Message msg) {
        // A missing message or empty payload is reported with a fixed no-data message.
        if (msg == null || msg.obj == null) {
            onError("无数据返回，请稍后再试！");
        } else if (msg.obj instanceof INetworkEvent) {
            INetworkEvent event = INetworkEvent.class.cast(msg.obj);
            if (event.getReturnCode() == 0) {
                onSuccess(event);
            } else {
                String errorNo = event.getErrorNo();
                // A null or non-numeric error number gets a fixed generic message; it is checked
                // first so parseInt only sees strings QuoteUtils.isNumeric accepts.
                if (errorNo == null || !QuoteUtils.isNumeric(errorNo)) {
                    onError("数据返回错误，请稍后再试！");
                    return;
                }
                int errorCode = Integer.parseInt(errorNo);
                // Example: "-10400" gives ErrorUtils' text for that number, "-10200" gives
                // onError(null), so onError must accept null, and "-1" falls to the event's own
                // error info.
                switch (errorCode) {
                    case -10500:
                    case -10400:
                        onError(ErrorUtils.getErrorInfoByNo(errorCode));
                        return;
                    case -10300:
                    case -10200:
                        onError(null);
                        return;
                    default:
                        onError(event.getErrorInfo());
                        return;
                }
            }
        } else {
            // Any payload that is not an INetworkEvent is treated the same as no data.
            onError("无数据返回，请稍后再试！");
        }
    }
}
