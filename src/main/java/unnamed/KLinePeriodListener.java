/*
 * Maps the checked K-line period radio button to a short period code and reports it through the
 * view's listener; with no listener set, the change is ignored.
 */
package unnamed;

import android.widget.RadioGroup;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.KLineMainView;

public class KLinePeriodListener implements RadioGroup.OnCheckedChangeListener {
    final KLineMainView view;

    public KLinePeriodListener(KLineMainView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (KLineMainView.getListener(this.view) != null) {

            // K线周期代码
            short period = 16;
            switch (checkedId) {
                case R.id.kline_period_minute_1:
                    period = 192;
                    break;
                case R.id.kline_period_minute_5:
                    period = 48;
                    break;
                case R.id.kline_period_minute_15:
                    period = 64;
                    break;
                case R.id.kline_period_minute_30:
                    period = 80;
                    break;
                case R.id.kline_period_minute_60:
                    period = 96;
                    break;
                case R.id.kline_period_week:
                    period = 128;
                    break;
                default:
                    break;
            }
            KLineMainView.getListener(this.view).onPeriodChanged(period);
        }
    }
}
