/*
 * Turns a button's tag into an activity event named by that tag; views without a tag are ignored.
 */
package unnamed;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class TagClickListener implements View.OnClickListener {
	final BondsNaviBar navBar;
	
	TagClickListener(BondsNaviBar navBar) {
		this.navBar=navBar;
	}
	@Override
	public void onClick(View v) {
		Object tag=v.getTag();
		if(tag!=null){
			JSONObject param=null;
			// Only the day-stepping tags send the date currently shown; other events get a null
			// parameter.
			if("nextDay".equals(tag) || "lastDay".equals(tag)){
				param=new JSONObject();
				try {
					param.put("date", navBar.naviDate.getText());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			navBar.activity.fireEvent(tag.toString(), param);
		}
	}

}
