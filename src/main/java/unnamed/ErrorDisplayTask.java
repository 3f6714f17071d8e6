/*
 * Runnable that does nothing when showError is false; when it is set, it hides the web view and
 * asks the activity's hybrid view to show a fixed error title, message and OK button.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;

public class ErrorDisplayTask implements Runnable{

	final BondsApplication application;
	final boolean showError;
	final HybridWebView webView;
	final HybridActivity activity;
	
	public ErrorDisplayTask(BondsApplication application,boolean showError,HybridWebView webView,HybridActivity activity)
	{
		this.application = application;
		this.showError = showError;
		this.webView = webView;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.showError) {
			this.webView.setVisibility(View.GONE);
			// When there is no hybrid view, only the web view is hidden.
			if (this.activity.getHybridView() != null) {
				this.activity.getHybridView().displayError("错误提示", "页面加载失败.", "OK", showError);
			}

		}

	}
}
