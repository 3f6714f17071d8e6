package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;

/**
 * Inner list owned by a PullToRefreshListView.
 */
public class PullListView extends ListView {
    final PullToRefreshListView owner;

    public PullListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // This supplies the menu Info itself, which is the
        // AdapterContextMenuInfo (this is what normally should be
        // returned. ).
        return super.getContextMenuInfo();
    }

    /**
     * The super method is never called. The empty view goes to the owner for measuring and is not
     * attached by ListView.
     */
    @Override
    public void setEmptyView(View emptyView) {
        this.owner.measureView(emptyView);
    }
}
