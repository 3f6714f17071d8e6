// Stand-in for the hybrid framework's tab bar: a RadioGroup whose checked tab shows its fragment in the container, with a page stack per tab.
package com.wellebex.hybrid.widget;

import android.os.Bundle;
import android.util.AttributeSet;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.app.FragmentManager;
import com.wellebex.hybrid.app.HybridStackFragment;

import java.util.ArrayList;

public class TabBarGroup extends RadioGroup {

    private static final class Tab {
        final Class<? extends Fragment> cls;
        final String url;
        final Bundle args;
        final DefaultFragmentListener listener;
        final ArrayList<Fragment> stack = new ArrayList<Fragment>();

        Tab(Class<? extends Fragment> cls, String url, Bundle args, DefaultFragmentListener listener) {
            this.cls = cls;
            this.url = url;
            this.args = args;
            this.listener = listener != null ? listener : new DefaultFragmentListener();
        }

        Fragment top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }
    }

    private final SparseArray<Tab> tabs = new SparseArray<Tab>();
    private FragmentManager fragmentManager;
    private int containerId;
    private Tab current;

    public TabBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(tabs.get(checkedId));
            }
        });
    }

    /**
     * The radio button radioId shows a cls fragment (for HybridStackFragment, the class in args'
     * hl_key_fragment_class) made with args plus hl_key_url=url.
     */
    public void addSpec(int radioId, Class<? extends Fragment> cls, String url, Bundle args, DefaultFragmentListener listener) {
        tabs.put(radioId, new Tab(cls, url, args, listener));
    }

    /** Fragments go into the view containerViewId of the manager's activity. */
    public void setup(FragmentManager fragmentManager, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerViewId;
    }

    /** Checks the index-th radio button (an index, not a view id). */
    public void setChecked(int index) {
        View child = getChildAt(index);
        if (child != null) {
            check(child.getId());
        }
    }

    /** Pages in the current tab's stack. */
    public int getStackSize() {
        return current == null ? 0 : current.stack.size();
    }

    /** Pushes a fragment of class args[hl_key_fragment_class], made with args, onto the current tab. */
    public void onCreateFragment(Bundle args, Object listener) {
        if (current == null) {
            return;
        }
        Fragment f = newFragment(args.getString("hl_key_fragment_class"));
        f.setArguments(args);
        Fragment top = current.top();
        if (top != null) {
            fragmentManager.detach(top, container());
        }
        current.stack.add(f);
        fragmentManager.attach(f, container(),
                listener instanceof DefaultFragmentListener ? (DefaultFragmentListener) listener : current.listener);
    }

    /**
     * Pops the current tab's top page, or with a url (String) every page above the one showing
     * that url. With one page left it finishes the activity.
     */
    public void onBackPressed(Object url) {
        if (current == null || current.stack.size() <= 1) {
            fragmentManager.getActivity().finish();
            return;
        }
        int keep = current.stack.size() - 2;
        if (url instanceof String) {
            for (int i = current.stack.size() - 2; i >= 0; i--) {
                Bundle args = current.stack.get(i).getArguments();
                if (args != null && url.equals(args.getString("hl_key_url"))) {
                    keep = i;
                    break;
                }
            }
        }
        fragmentManager.detach(current.top(), container());
        while (current.stack.size() > keep + 1) {
            current.stack.remove(current.stack.size() - 1);
        }
        fragmentManager.attach(current.top(), container(), current.listener);
    }

    private void showTab(Tab tab) {
        if (tab == null || tab == current || fragmentManager == null) {
            return;
        }
        if (current != null && current.top() != null) {
            fragmentManager.detach(current.top(), container());
        }
        current = tab;
        if (tab.stack.isEmpty()) {
            Bundle args = tab.args != null ? new Bundle(tab.args) : new Bundle();
            // A plain stack tab's root is made, like its pushed pages, from hl_key_fragment_class.
            Fragment root = newFragment(tab.cls == HybridStackFragment.class
                    ? args.getString("hl_key_fragment_class", tab.cls.getName()) : tab.cls.getName());
            args.putString("hl_key_url", tab.url);
            root.setArguments(args);
            tab.stack.add(root);
        }
        fragmentManager.attach(tab.top(), container(), tab.listener);
    }

    private ViewGroup container() {
        return (ViewGroup) fragmentManager.getActivity().findViewById(containerId);
    }

    private Fragment newFragment(String className) {
        try {
            return (Fragment) Class.forName(className, true, getContext().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make fragment " + className, e);
        }
    }
}
