/*
 * Date-picker callback that formats the chosen day as a year-month-day string and fires it to the
 * hybrid page as a "selectDay" event through the Local plugin's activity.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.wellebex.bondfairy.plugin.Local;
import com.wellebex.hybrid.app.HybridActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickedListener implements DatePickerDialog.OnDateSetListener
{
	final Local local;
	
	public DatePickedListener(Local local)
	{
		this.local = local;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		JSONObject result = new JSONObject();
		
		try
		{
			DecimalFormat mformat=new DecimalFormat("00");
			// DatePicker months are zero-based, so one is added, and the "00" pattern pads to two
			// digits: monthOfYear 0 and dayOfMonth 5 become "01" and "05".
			result.put("date", year+"-"+mformat.format(monthOfYear+1)+"-"+mformat.format(dayOfMonth));
		} catch (JSONException e) {

			result = null;
		}
		// A JSON failure leaves result null, and then no event is fired.
		if(result!=null)
			((HybridActivity)local.hybrid.getActivity()).fireEvent("selectDay", result);

	}

}
