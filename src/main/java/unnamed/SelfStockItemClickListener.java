/*
 * Reports a tap on a self-stock row as an onItemClick event with the bond's code, type and name,
 * only when the host is a HybridActivity. It reads these from the adapter's sort packet after
 * calling setIndex with the tapped position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.bondfairy.plugin.QuoteSelfStock;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfStockItemClickListener implements AdapterView.OnItemClickListener
{
	final QuoteSelfStock selfStock;
	
	public SelfStockItemClickListener(final QuoteSelfStock stock)
	{
		selfStock = stock;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		if (selfStock.hybrid.getActivity() instanceof HybridActivity) {
			QuoteMacsSortPacket packet = QuoteSelfStock.getAdapter(selfStock).getSortPacket();
			// With no packet, no event is fired.
			if (packet != null) {
				// The packet comes from the adapter, so this call must come before the reads
				// below.
				packet.setIndex(position);
				
				JSONObject bond = new JSONObject();
				try {
					bond.put("code", packet.getCodeInfo().getCode());
					bond.put("type", packet.getCodeInfo().getCodeType());
					bond.put("name", packet.getSortFieldData((byte) 1));
				} catch (JSONException e) {
					bond = null;
				}
				
				((HybridActivity) selfStock.hybrid.getActivity()).fireEvent("onItemClick", bond);
			}
		}
	}
	
}
