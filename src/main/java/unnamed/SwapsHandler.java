/*
 * Result handler for the swaps screen that routes a response by the category named in its url. The
 * four categories are checked in a fixed order and the first match wins; a url matching none is
 * ignored. On error the matching list is rendered with null data. On success it is rendered with a
 * table built from the response.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SwapsActivity;

public class SwapsHandler extends ResultHandler {
    final SwapsActivity activity;

    public SwapsHandler(SwapsActivity swapsActivity, Object referredObject) {
        super(referredObject);
        this.activity = swapsActivity;
    }

    @Override
    public void onResponse(ErrorResponse response) {
        // Every error hides the progress dialog, whatever the category.
        this.activity.hideProgressDialog();
        String url = response.getUrl();
        if (url.contains("category=FR007")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getFr007List(this.activity), SwapsActivity.getHostActivity(this.activity), null);
        } else if (url.contains("category=SHIBOR-1D")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getShibor1List(this.activity), SwapsActivity.getHostActivity(this.activity), null);
        } else if (url.contains("category=DEPO_F01Y")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getDepoList(this.activity), SwapsActivity.getHostActivity(this.activity), null);
        } else if (url.contains("category=SHIBOR-3M")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getShibor3List(this.activity), SwapsActivity.getHostActivity(this.activity), null);
        }
    }

    @Override
    public void onSuccess(LoginResponse response) {
        String url = response.getUrl();
        if (url.contains("category=FR007")) {
            // On success only the FR007 response hides the dialog; the other categories leave it
            // as it is.
            this.activity.hideProgressDialog();
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getFr007List(this.activity), SwapsActivity.getHostActivity(this.activity), SwapsActivity.buildSwapsTableFor(this.activity, response.getData()));
        } else if (url.contains("category=SHIBOR-1D")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getShibor1List(this.activity), SwapsActivity.getHostActivity(this.activity), SwapsActivity.buildSwapsTableFor(this.activity, response.getData()));
        } else if (url.contains("category=DEPO_F01Y")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getDepoList(this.activity), SwapsActivity.getHostActivity(this.activity), SwapsActivity.buildSwapsTableFor(this.activity, response.getData()));
        } else if (url.contains("category=SHIBOR-3M")) {
            SwapsActivity.renderSwapsListFor(this.activity, SwapsActivity.getShibor3List(this.activity), SwapsActivity.getHostActivity(this.activity), SwapsActivity.buildSwapsTableFor(this.activity, response.getData()));
        }
    }
}
