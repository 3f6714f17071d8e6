/*
 * Handles a click on a row of the price table by reading the text of the row's second cell and
 * passing it, with that cell's tag parsed as an int, to the view's PriceClickCallback.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.bondfairy.views.FivePriceInfoView;

public class FivePriceClickListener implements View.OnClickListener {
    final FivePriceInfoView view;

    public FivePriceClickListener(FivePriceInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        TextView clickedTextView=null;
        // Any view that is not a TableRow with at least three children and a TextView at index 1
        // is ignored.
        if ((v instanceof TableRow) && ((TableRow) v).getChildCount() >= 3 &&
                (((TableRow) v).getChildAt(1) instanceof TextView)) {
            clickedTextView=(TextView)((TableRow)v).getChildAt(1);
            if(FivePriceInfoView.getCallback(this.view)!=null&&!TextUtils.isEmpty(clickedTextView.getText()))  {
                // The cell's tag must be set and hold an integer string; otherwise toString or
                // parseInt throws out of onClick.
                FivePriceInfoView.getCallback(this.view).onPriceClick(clickedTextView.getText().toString(),Integer.parseInt(clickedTextView.getTag().toString()));
            }
        }
    }
}
