package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;

/**
 * Uses the owner's existing listView as the content view instead of creating a new list.
 */
public class PullHListInnerListView extends PullToRefreshListView {
	final PullHListView owner;
	public PullHListInnerListView(PullHListView view,Context context) {
		super(context);
		this.owner = view;
	}
	public PullHListInnerListView(PullHListView view,Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = view;
	}
	@Override
	protected ListView init(Context context, AttributeSet attrs) {
		// owner.listView must be non-null here; it is given the android.R.id.list id.
		this.owner.listView.setId(android.R.id.list);
		return this.owner.listView;
	}
	@Override
	protected View createContentView(Context context, AttributeSet attrs) {
		// Both creation paths return the same owner list.
		return init(context, attrs);
	}
}
