/*
 * ResultHandler whose two callbacks do nothing, so any response that reaches them is discarded
 * after the base class has parsed it.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SelfBondactivity;

public class SelfBondNoOpHandler extends ResultHandler {
    final SelfBondactivity activity;

    public SelfBondNoOpHandler(SelfBondactivity selfBondactivity, Object referredObject) {
        super(referredObject);
        this.activity = selfBondactivity;
    }

    @Override
    public void onResponse(ErrorResponse response) {
    }

    @Override
    public void onSuccess(LoginResponse response) {
    }
}
