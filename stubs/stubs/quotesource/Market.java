// Stand-in quote server's market table: price unit, decimals, price step and sessions per market.
package stubs.quotesource;

final class Market {
	/** Market code (code type & 0xF000). */
	final int market;
	/** Prices travel as real price times this. */
	final int priceUnit;
	final int decimals;
	/** Smallest price step, scaled. */
	final int tick;
	/** Trading sessions as {open, close}, minutes after midnight. */
	final short[][] sessions;

	Market(int market, int priceUnit, int decimals, int tick, short[][] sessions) {
		this.market = market;
		this.priceUnit = priceUnit;
		this.decimals = decimals;
		this.tick = tick;
		this.sessions = sessions;
	}

	int dayMinutes() {
		int m = 0;
		for (short[] s : sessions) {
			m += s[1] - s[0];
		}
		return m;
	}

	/** Clock time (minutes after midnight) at the end of the given 1-based trading minute. */
	int clockAt(int tradingMinute) {
		int rest = tradingMinute;
		for (short[] s : sessions) {
			int len = s[1] - s[0];
			if (rest <= len) {
				return s[0] + rest;
			}
			rest -= len;
		}
		return sessions[sessions.length - 1][1];
	}
}
