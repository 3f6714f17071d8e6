/*
 * Routes replies for a RepurchaseActivity by testing the request URL against its action names in
 * the order 2, 3, 0, and treats everything else as action 1. Action 2 fills the deposit rate list
 * through showBondsListFor. Actions 3, 0 and 1 fill the LPR, repo and Shibor tables through
 * showPullListFor, each with its footer and action name. A failure passes null data, and a success
 * passes the table JSON that buildTableJsonFor makes from the reply for that action.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.RepurchaseActivity;

public class RepurchaseCallback extends ResultHandler {
	final RepurchaseActivity activity;
	
	public RepurchaseCallback(RepurchaseActivity activity, Object owner) {
		super(owner);
		this.activity = activity;
	}
	
	@Override
	public void onResponse(ErrorResponse response) {
		
		// Every failure hides the progress dialog, whatever action it was for.
		activity.hideProgressDialog();
		
		String url = response.getUrl();
		
		if(url.contains(RepurchaseActivity.getActionNames(activity)[2])) {
			RepurchaseActivity.showBondsListFor(activity, RepurchaseActivity.getDepositRateList(activity), RepurchaseActivity.getDepositRateFooter(activity),
					RepurchaseActivity.getActivity(activity), null, RepurchaseActivity.getActionNames(activity)[2]);
			
		} else if(url.contains(RepurchaseActivity.getActionNames(activity)[3])) {
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getLprTable(activity), RepurchaseActivity.getLprFooter(activity),
					RepurchaseActivity.getActivity(activity), null, RepurchaseActivity.getActionNames(activity)[3]);
			
		} else if(url.contains(RepurchaseActivity.getActionNames(activity)[0])) {
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getRepoTable(activity), RepurchaseActivity.getRepoFooter(activity),
					RepurchaseActivity.getActivity(activity), null, RepurchaseActivity.getActionNames(activity)[0]);
			
		} else {
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getShiborTable(activity), RepurchaseActivity.getShiborFooter(activity),
					RepurchaseActivity.getActivity(activity), null, RepurchaseActivity.getActionNames(activity)[1]);
		}
	}
	
	@Override
	public void onSuccess(LoginResponse response) {
		
		// action starts as name 1, so the final branch, which sets no action, builds and shows its
		// table under that name.
		String action = RepurchaseActivity.getActionNames(activity)[1];
		String url = response.getUrl();
		
		if(url.contains(RepurchaseActivity.getActionNames(activity)[2])) {
			action = RepurchaseActivity.getActionNames(activity)[2];
			RepurchaseActivity.showBondsListFor(activity, RepurchaseActivity.getDepositRateList(activity), RepurchaseActivity.getDepositRateFooter(activity),
					RepurchaseActivity.getActivity(activity), 
					RepurchaseActivity.buildTableJsonFor(activity, response.getData(), action), action);
			
		} else if(url.contains(RepurchaseActivity.getActionNames(activity)[3])) {
			action = RepurchaseActivity.getActionNames(activity)[3];
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getLprTable(activity), RepurchaseActivity.getLprFooter(activity),
					RepurchaseActivity.getActivity(activity),
					RepurchaseActivity.buildTableJsonFor(activity, response.getData(), action), action);
			
		} else if(url.contains(RepurchaseActivity.getActionNames(activity)[0])) {
			// On success only the action 0 reply hides the progress dialog; replies for the other
			// actions leave it as it is.
			activity.hideProgressDialog();
			
			action = RepurchaseActivity.getActionNames(activity)[0];
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getRepoTable(activity), RepurchaseActivity.getRepoFooter(activity),
					RepurchaseActivity.getActivity(activity),
					RepurchaseActivity.buildTableJsonFor(activity, response.getData(), action), action);
			
		} else {
			// Any URL that contains none of names 2, 3 and 0 lands here, even one that does not
			// contain name 1.
			RepurchaseActivity.showPullListFor(activity, RepurchaseActivity.getShiborTable(activity), RepurchaseActivity.getShiborFooter(activity),
					RepurchaseActivity.getActivity(activity),
					RepurchaseActivity.buildTableJsonFor(activity, response.getData(), action), action);
		}
	}
}
