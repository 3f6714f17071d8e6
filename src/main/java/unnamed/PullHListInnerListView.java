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
	// The superclass constructor asks for the content view before this.owner is set, so the owner
	// is handed to that call through this field.
	private static PullHListView constructing;
	public PullHListInnerListView(PullHListView view,Context context) {
		super(handOver(view, context));
		this.owner = view;
	}
	public PullHListInnerListView(PullHListView view,Context context, AttributeSet attrs) {
		super(handOver(view, context), attrs);
		this.owner = view;
	}
	private static Context handOver(PullHListView view, Context context) {
		constructing = view;
		return context;
	}
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		// owner.listView must be non-null here; it is given the android.R.id.list id.
		ListView list = constructing.listView;
		constructing = null;
		list.setId(android.R.id.list);
		return list;
	}
	@Override
	protected View createContentView(Context context, AttributeSet attrs) {
		// Both creation paths return the same owner list.
		return createListView(context, attrs);
	}
}
