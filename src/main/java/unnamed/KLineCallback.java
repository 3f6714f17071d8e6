/*
 * Receives a K-line period code and a new scroll position from the chart views.
 */
package unnamed;

public interface KLineCallback {
    public void onPeriodChanged(short period);

    public void onPositionChanged(int position);
}
