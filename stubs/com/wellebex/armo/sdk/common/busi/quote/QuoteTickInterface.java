// Stand-in for the quote SDK's tick list reader: a cursor over trades, oldest first.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

/**
 * A list of trades read through a cursor that starts before the first one.
 */
public interface QuoteTickInterface {

	void setAnsCodeInfo(CodeInfo info);

	int getDataSize();

	/** Puts the cursor back before the first trade. */
	void setPreviousIndex();

	boolean hasNext();

	void next();

	/** 1-based trading minute of the trade. */
	int getMinutes();

	float getPrice();

	/** Units traded. */
	long getVolume();

	/** Best bid and ask right after the trade. */
	float getBuyPrice();

	float getSellPrice();
}
