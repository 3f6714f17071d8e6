/*
 * Runs a SearchGeniusView's lookups through handler messages. Message 1 carries the typed key: an
 * empty key clears the results and hides the clear button, and any other key sends a code query.
 * Message 2 switches the view's adapter, and any other message goes to the base handler. A
 * successful reply with function id 200 is parsed into a MacsCodeQuery and passed to the result
 * adapter, and a view refresh is scheduled. Errors show a short toast.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.macs.MacsCodeQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.bondfairy.views.SearchGeniusView;

public class SearchGeniusHandler extends NetworkErrorHandler {
    final SearchGeniusView searchView;

    public SearchGeniusHandler(SearchGeniusView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onSuccess(INetworkEvent event) {
        // Only replies with function id 200 are handled; other successful replies are ignored.
        if(200 == event.getFunctionId()){
            MacsCodeQuery query = new MacsCodeQuery(event.getMessageBody());
            SearchGeniusView.getResultAdapter(searchView).setStockQuery(query);
            // No rows hides the clear button; any rows show it.
            SearchGeniusView.getClearButton(searchView).setVisibility(query.getRowCount()==0?View.INVISIBLE:View.VISIBLE);//搜索无结果，隐藏清除按钮
            searchView.scheduleRefresh();
        }
    }

    @Override
    public void onError(String message) {
        Context context = searchView.getContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what==1) {
            String key = message.obj.toString();
            // TextUtils.isEmpty counts only null or a zero-length string as empty, so a key of
            // spaces still sends a query.
            if (TextUtils.isEmpty(key)) {
                // A null query makes the result adapter report zero rows.
                SearchGeniusView.getResultAdapter(searchView).setStockQuery((MacsCodeQuery) null);
                SearchGeniusView.getClearButton(searchView).setVisibility(View.INVISIBLE);
                searchView.scheduleRefresh();
            }else {
                QuoteRequests.queryMacsCodes(
                        SearchGeniusView.getHandler(searchView),
                        SearchGeniusView.getSearchType(searchView),
                        key,
                        SearchGeniusView.getHistoryLimit()
                );
            }
        }else if (message.what == 2) {
            searchView.switchAdapter();
        }else {
            super.handleMessage(message);
        }
    }
}
