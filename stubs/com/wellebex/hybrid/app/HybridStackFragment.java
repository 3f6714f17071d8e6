// Stand-in for the hybrid framework's web tab fragment: shows the page named by its hl_key_url argument (relative to the asset root) in a HybridView.
package com.wellebex.hybrid.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hybrid.HybridView;

public class HybridStackFragment extends Fragment {

    private HybridView hybridView;

    /** Made and loaded once; later calls give back the same page. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hybridView == null) {
            hybridView = new HybridView(getActivity());
            Bundle args = getArguments();
            String url = args == null ? null : args.getString("hl_key_url");
            boolean cached = args == null || !"false".equals(args.getString("hl_key_fragment_cached"));
            if (url != null && url.length() > 0) {
                hybridView.getWebView().loadPage(url, cached);
            }
        }
        return hybridView;
    }

    @Override
    HybridView getHybridView() {
        return hybridView;
    }
}
