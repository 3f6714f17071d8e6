/*
 * Reaches the keyboard through the touch listener that posted it and calls dismissPreview when the
 * handler runs it.
 */
package unnamed;

/**
 * Posted by KeyPreviewTouchListener after ACTION_UP to close the key preview.
 */
class PreviewDismissRunnable  implements Runnable{
	
	final KeyPreviewTouchListener touchListener;
	
	PreviewDismissRunnable(KeyPreviewTouchListener touchListener){
		this.touchListener = touchListener;
	}
	
	@Override
	public void run() {
		this.touchListener.keyboard.dismissPreview();
	}

}
