package unnamed;

import android.content.Context;

/**
 * An EmptyView whose row can be tapped, for a hint such as "tap to add".
 */
public class EmptyHintAdapter extends EmptyView {

    public EmptyHintAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
