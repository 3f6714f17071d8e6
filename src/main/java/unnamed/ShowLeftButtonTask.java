/*
 * A Runnable that makes the activity's navigation-bar left button visible, so the change can be
 * queued and run later.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.NaviBarTabActivity;

/**
 * 显示返回按钮
 */
public class ShowLeftButtonTask implements Runnable {
	final NaviBarTabActivity activity;
	
	public ShowLeftButtonTask(NaviBarTabActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		NaviBarTabActivity.getNaviBarOf(activity).getLeftNaviButton().setVisibility(View.VISIBLE);
	}

}
