/*
 * Single-method callback, so an anonymous class can implement it.
 */
package unnamed;

/**
 * Told by an EditTableAdapter row's delete button which row position is to be deleted.
 */
public interface ItemDeleteListener {
    public void onItemDelete(int index);
}
