/*
 * Gets the clicked price text and the position parsed from its cell's tag.
 */
package unnamed;

public interface PriceClickCallback {
    public void onPriceClick(String price,int position);
}
