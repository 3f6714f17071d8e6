/*
 * Handles the result of a detail request by writing text into the view's content TextView: the
 * error's message on failure, or the content string of the first data element on success.
 */
package unnamed;

import com.wellebex.bondfairy.views.InfoDetailView;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailHandler extends ResultHandler {

    final InfoDetailView view;

    public InfoDetailHandler(InfoDetailView view,Object callbackObject) {
        super(callbackObject);
        this.view=view;
    }

    @Override
    public void onResponse(ErrorResponse response) {
        InfoDetailView.getContentView(view).setText(response.getMessage());
    }

    @Override
    public void onSuccess(LoginResponse response) {
        try {
            // The first data element is cast to JSONObject; if it has no content key, the
            // JSONException is printed and the text is left as it was.
            JSONObject jo = (JSONObject) response.getData().get(0);
            InfoDetailView.getContentView(view).setText(jo.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
