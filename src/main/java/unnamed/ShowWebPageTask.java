/*
 * Holds a HybridWebView and a URL and, when run, asks the view to show that page with the fixed
 * arguments false, true and null.
 */
package unnamed;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.hybrid.HybridWebView;

public class ShowWebPageTask implements Runnable {

	final BondsApplication application;
	final HybridWebView webView;
	final String url;
	
	public ShowWebPageTask(BondsApplication application, HybridWebView webView, String url) {
		this.application = application;
		this.webView = webView;
		this.url = url;
	}
	
	@Override
	public void run() {
		webView.showWebPage(url,false,true,null);
	}
}
