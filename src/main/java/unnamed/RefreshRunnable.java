/*
 * Lets the adapter's handler run notifyDataSetChanged on that handler's thread.
 */
package unnamed;

class RefreshRunnable implements Runnable {
	final SortedQuoteAdapter owner;

	RefreshRunnable(SortedQuoteAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void run() {
		owner.notifyDataSetChanged();
	}
}
