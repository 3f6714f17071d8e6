package com.wellebex.bondfairy.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list widget rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void editButtonTogglesBondsTabViewEditView() {
        View editView = new View(activity);
        BondsTabView tabs = new BondsTabView(activity, 1, 3, editView);
        tabs.addTab("银行间", "0", 0, new View(activity));
        ImageButton edit = BondsTabView.getEditButton(tabs);
        View pages = BondsTabView.getViewFlipper(tabs);
        View editArea = (View) editView.getParent();

        edit.performClick();
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.VISIBLE, editArea.getVisibility());

        edit.performClick();
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, editArea.getVisibility());
    }
}
