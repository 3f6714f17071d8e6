/*
 * Single callback that receives the index of the tab now current.
 */
package unnamed;

/**
 * Told by BondsTabView which tab became current, after a tab click or a page swipe.
 */
public interface TabChangeListener {
    public void onTabSelected(int index);
}
