/*
 * Handles a pick in the spinner's choice dialog. It closes the dialog, stores the chosen index and
 * shows that item's label. It then notifies the spinner's listener, passing the spinner itself as
 * the clicked view.
 */
package unnamed;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final OpenDialogListener dialogListener;

    ChoiceClickListener(OpenDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialogListener.spinner.selectedIndex = which;
        dialogListener.spinner.textView.setText(dialogListener.spinner.items[dialogListener.spinner.selectedIndex]);

        if (dialogListener.spinner.itemSelectedListener != null) {
            dialogListener.spinner.itemSelectedListener.onClick(dialogListener.spinner.self);
        }
    }
}
