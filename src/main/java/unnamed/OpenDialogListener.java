/*
 * Opens a single-choice dialog over the spinner's items with the current index pre-checked;
 * items[0] doubles as the title, so at least one item must be set.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

class OpenDialogListener implements View.OnClickListener {
	final SpinnerView spinner;

	OpenDialogListener(SpinnerView spinner) {
		this.spinner =spinner;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(spinner.context).setTitle(spinner.items[0])
				.setSingleChoiceItems(spinner.items, spinner.selectedIndex, new ChoiceClickListener(this));
		builder.show();
	}
}
