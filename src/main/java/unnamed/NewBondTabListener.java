/*
 * On a tab change only the navigation title is updated; loadData has already loaded all four lists
 * together.
 */
package unnamed;

class NewBondTabListener implements TabChangeListener {
    final NewBondFragment fragment;

    NewBondTabListener(NewBondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int newTab) {
        fragment.updateTabTitle(newTab);
    }
}
