/*
 * Extends the default fragment callbacks: each time a fragment resumes, after the default
 * handling, a HybridActivity host re-checks its back button.
 */
package unnamed;

import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.HybridActivity;

class TabFragmentListener extends DefaultFragmentListener{
	final BottomTabBar tabBar;
	
	TabFragmentListener(BottomTabBar tabBar) {
		super();
		this.tabBar=tabBar;
	}

	@Override
	public void onResume(Fragment f) {
		super.onResume(f);
		if(f.getActivity() instanceof HybridActivity){
			f.getActivity().checkBackButton();
		}
	}
}
