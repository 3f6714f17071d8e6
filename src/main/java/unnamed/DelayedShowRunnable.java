package unnamed;

/**
 * Runs on the keyboard's handler and calls hide().
 */
class DelayedShowRunnable  implements Runnable{
	
	final DelayedShowClickListener showListener;
	
	DelayedShowRunnable(DelayedShowClickListener showListener){
		this.showListener = showListener;
	}

	@Override
	public void run() {
		this.showListener.keyboard.hide();
	}

}
