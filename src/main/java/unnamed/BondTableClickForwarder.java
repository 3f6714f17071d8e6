/*
 * Forwards each button click to the owner adapter's current clickListener, and does nothing while
 * that is null.
 */
package unnamed;

import android.view.View;

class BondTableClickForwarder implements View.OnClickListener{
	final BondTableAdapter owner;
	BondTableClickForwarder(BondTableAdapter owner){
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if(owner.clickListener != null){
			owner.clickListener.onClick(v);
		}
	}
}
