// Futures realtime record (written for the quote SDK stand-in): base values, first level, settlement and position.
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *期货即时行情
 *
 */
public class HSQHRealTimeData extends AbstractRealTimeData
{
    /**
     * Read from offset+40, after the four first-level values; only getSettlementPrice exposes it.
     */
    private int settlementPrice;

    /**
     * Read from offset+44.
     */
    private int position;

    /**
     * Read from offset+48, the last field before hand.
     */
    private int preSettlementPrice;

    /**
     * Fixed 56-byte layout from offset: six 4-byte values (open, high, low, latest, volume as int,
     * amount as float), bid price, bid count, ask price, ask count, settlement price, position,
     * previous settlement price, then hand (int each). In bytes: 24+28+4 = 56.
     */
    public HSQHRealTimeData(byte[] buffer, int offset) throws Exception
    {
        // The whole 56-byte record must fit after offset, or nothing is read; with offset 0 a
        // 55-byte buffer throws.
        if (buffer.length < (offset + LENGTH))
        {
            throw new Exception("Can't Constructs HSQHRealTimeData Object");
        }
        int currentSite = offset;
        open = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        maxPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        minPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        newPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        total = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        totalAmount = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);
        currentSite = currentSite + 4;
        buyPrice1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        buyCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        sellPrice1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        sellCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        // These three futures fields come between the first level and hand, so hand moves to
        // offset+52 instead of offset+40 as in the Hong Kong layout.
        settlementPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        position = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        preSettlementPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        // This read does not advance currentSite; it is the final field and ends the record at
        // offset+56.
        hand = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
    }

    public int getSettlementPrice()
    {
        return settlementPrice;
    }

    public int getPosition()
    {
        return position;
    }

    public int getPreSettlementPrice()
    {
        return preSettlementPrice;
    }

    public int getLength()
    {
        return LENGTH;
    }

    /**
     * 6 base values + 4 first-level values + 3 futures values + hand = 14 fields × 4 bytes = 56.
     */
    public static final int LENGTH = 56;
}
