/*
 * Requests a redraw of a ColligateFenshiView by calling invalidate when the task runs.
 */
package unnamed;

import com.wellebex.bondfairy.views.ColligateFenshiView;

/**
 * 刷新“综合”界面的“分时走势”图
 * 
 */
public class ViewInvalidateTask implements Runnable {
	final ColligateFenshiView view;
	
	public ViewInvalidateTask(ColligateFenshiView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();	
	}

}
