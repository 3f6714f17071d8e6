// Stand-in for the quote SDK's lot sizes: units per hand by market and kind.
package com.wellebex.armo.sdk.common.busi.tool;

import com.wellebex.armo.quote.CodeInfo;

public class QuoteTool {

	/**
	 * Units in one hand: an index counts in hands already (1), a bond hand is 10 bonds, an
	 * option trades in contracts (1), anything else in hands of 100 shares.
	 */
	public static int getDefaultHand(CodeInfo info) {
		if (info == null) {
			return 100;
		}
		if (info.getMarket() == 28672) {
			return 1;
		}
		if (info.getMarket() == 4096) {
			switch (info.getKind()) {
				case 0:
				case 14:
					return 1;
				case 3:
					return 10;
			}
		}
		return 100;
	}
}
