package unnamed;

import android.view.View;

import com.wellebex.bondfairy.views.BondsTabView;

/**
 * Tab点击事件监听器
 * 
 */
public class BondsTabClickListener implements View.OnClickListener {
	/**
	 * The tab position this listener selects.
	 */
	private final int index;

	final BondsTabView tabView;

	private final View childView;

	public BondsTabClickListener(BondsTabView view, int index) {
		this.tabView = view;
		this.index = index;
		this.childView = BondsTabView.getViewFlipper(view).getChildAt(index);
	}

	@Override
	public void onClick(View v) {
		// A nonzero Integer tag on the edit button means edit mode is on; clicking any tab resets
		// it through switchEditButton(..., 1).
		if (BondsTabView.getEditButton(this.tabView) != null) {
			if ((Integer) BondsTabView.getEditButton(this.tabView).getTag() != 0) {
				BondsTabView.switchEditButton(this.tabView, 1);
			}
		}
		// Clicking the tab that is already selected does nothing more, so onTabSelected fires only
		// on a real change.
		if (index != BondsTabView.getCurrentIndex(this.tabView)) {
			this.tabView.setCurrentTab(index);

			if (BondsTabView.getTabListener(this.tabView) != null)
				BondsTabView.getTabListener(this.tabView).onTabSelected(index);
		}
	}

}
