/*
 * On click, reads the index stored as an Integer tag on the tab view's edit button and switches
 * the edit button to that index. It then forwards the click to the tab view's listener, if one is
 * set.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.views.BondsTabView;

public class TabClickListener implements View.OnClickListener {
    final BondsTabView tabView;

    public TabClickListener(BondsTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View view) {
        int selectedIndex = (Integer) BondsTabView.getEditButton(tabView).getTag();
        BondsTabView.switchEditButton(tabView, selectedIndex);

        if (BondsTabView.getClickListener(tabView) != null) {
            BondsTabView.getClickListener(tabView).onClick(view);
        }
    }
}
