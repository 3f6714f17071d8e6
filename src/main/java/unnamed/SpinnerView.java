/*
 * A tappable field that shows one label from a list and opens a choice dialog when clicked. items
 * holds the labels and values holds the value at the same index. selectedIndex is written by
 * ChoiceClickListener and indexes both arrays.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

public class SpinnerView extends LinearLayout {
	Context context;
	TextView textView;
	String items[] = new String[0];
	int selectedIndex;
	private String[] values = new String[0];
	View.OnClickListener itemSelectedListener;
	/**
	 * Lets ChoiceClickListener pass the spinner as the clicked View.
	 */
	SpinnerView self;

	View.OnClickListener openDialogListener = new OpenDialogListener(this);

	public SpinnerView(Context context) {
		super(context);
		this.context = context;
		self = this;
		View view = inflate(context, R.layout.bonds_spinner, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// The view is added before findViewById, so the lookup finds spinnerText inside it.
		addView(view);
		textView = (TextView) findViewById(R.id.spinnerText);
		selectedIndex = 0;
		setOnClickListener(openDialogListener);
	}

	/**
	 * values must be at least as long as items, or this throws for higher selections.
	 */
	public String getSelectedValue() {
		return values[selectedIndex];
	}

	public void setOnItemSelectedListener(View.OnClickListener onItemSelectedListener) {
		this.itemSelectedListener = onItemSelectedListener;
	}

	/**
	 * items must be non-empty. The label resets to items[0], while selectedIndex keeps its
	 * previous value.
	 */
	public void setData(String[] items, String[] values) {
		this.items = items;
		this.values = values;
		textView.setText(items[0]);
	}

}
