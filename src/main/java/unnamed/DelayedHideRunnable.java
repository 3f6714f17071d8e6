/*
 * Carries the click listener only to reach its keyboard when the delayed hide fires.
 */
package unnamed;

/**
 * Runs on the keyboard's handler and calls hide().
 */
class DelayedHideRunnable  implements Runnable{
	
	final DelayedHideClickListener hideListener;
	
	DelayedHideRunnable(DelayedHideClickListener hideListener){
		this.hideListener = hideListener;
	}

	@Override
	public void run() {
		this.hideListener.keyboard.hide();
	}

}
