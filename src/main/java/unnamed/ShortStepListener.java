/*
 * Callback pair receiving a short step value on increase or decrease.
 */
package unnamed;

public interface ShortStepListener {
	void onIncrease(short stepValue);
	
	void onDecrease(short stepValue);
}
