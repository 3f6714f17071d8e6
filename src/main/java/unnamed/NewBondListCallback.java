/*
 * Receives the four new-bond list responses for NewBondFragment and routes each to its tab's list
 * by matching the URL against the selected date and a category code. Responses for any date other
 * than the one now selected leave the lists unchanged.
 */
package unnamed;

class NewBondListCallback extends ResultHandler {
    final NewBondFragment fragment;

    NewBondListCallback(NewBondFragment fragment, Object owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ErrorResponse errResponse) {
        // Dismissed on any error, even one for a stale date; the URL check below decides only
        // whether a list is shown as empty.
        fragment.progressDialog.dismiss();

        String url = errResponse.getUrl();
        // Example: after pressing next day twice, responses for the skipped day no longer contain
        // the current date and are ignored.
        if (url.contains(fragment.dateFormat.format(fragment.calendar.getTime()))) {
            // Any URL that matches none of the first three categories falls through to the
            // announcement list.
            if (url.contains("category=" + fragment.tabCodes[0]))
                fragment.showList(fragment.issueList, fragment.context, null);
            else if (url.contains("category=" + fragment.tabCodes[1]))
                fragment.showList(fragment.paymentList, fragment.context, null);
            else if (url.contains("category=" + fragment.tabCodes[2]))
                fragment.showList(fragment.listedList, fragment.context, null);
            else
                fragment.showList(fragment.annoList, fragment.context, null);
        }
    }

    @Override
    public void onSuccess(LoginResponse response) {
        // Set even when the response belongs to an older date.
        fragment.loaded = true;
        String url = response.getUrl();
        // tabCode carries the matched category into parseNewBondList, so only the listing tab gets
        // its rate appended.
        String tabCode = fragment.tabCodes[0];

        // 只处理当前所选日期的响应
        if (url.contains(fragment.dateFormat.format(fragment.calendar.getTime())))
            if (url.contains("category=" + fragment.tabCodes[0])) {
                fragment.showList(fragment.issueList, fragment.context,
                        fragment.parseNewBondList(response.getData(), tabCode));
                // Only the issue response dismisses the progress dialog on success; the other
                // three leave it showing.
                fragment.progressDialog.dismiss();
            } else if (url.contains("category=" + fragment.tabCodes[1])) {
                tabCode = fragment.tabCodes[1];
                fragment.showList(fragment.paymentList, fragment.context,
                        fragment.parseNewBondList(response.getData(), tabCode));
            } else if (url.contains("category=" + fragment.tabCodes[2])) {
                tabCode = fragment.tabCodes[2];
                fragment.showList(fragment.listedList, fragment.context,
                        fragment.parseNewBondList(response.getData(), tabCode));
            } else {
                tabCode = fragment.tabCodes[3];
                fragment.showList(fragment.annoList, fragment.context,
                        fragment.parseNewBondList(response.getData(), tabCode));
            }
    }
}
