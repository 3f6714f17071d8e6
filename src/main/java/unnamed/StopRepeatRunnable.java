package unnamed;

/**
 * Posted by RepeatTouchListener after ACTION_UP to close the key preview.
 */
class StopRepeatRunnable  implements Runnable{
	
	final RepeatTouchListener repeater;
	
	StopRepeatRunnable(RepeatTouchListener repeater){
		this.repeater = repeater;
	}
	
	@Override
	public void run() {
		this.repeater.keyboard.dismissPreview();
	}

}
