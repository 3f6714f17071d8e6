/*
 * Click listener that hands the guide screen's start action to GuideActivity.enterApp for the
 * activity it was built with.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;

public class GuideStartClickListener implements View.OnClickListener {
    final GuideActivity activity;

    public GuideStartClickListener(GuideActivity guideActivity) {
        this.activity = guideActivity;
    }

    public void onClick(View v) {
        GuideActivity.enterApp(this.activity);
    }
}
