// Hong Kong stock realtime record (written for the quote SDK stand-in): base values, first level, hand.
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *港股即时行情
 *
 */
public class HSHKStockRealTimeData extends AbstractRealTimeData
{
    /**
     * Fixed 44-byte layout from offset: six 4-byte values (open, high, low, latest, volume as int,
     * amount as float), bid price, bid count, ask price, ask count, then hand (int each).
     */
    public HSHKStockRealTimeData(byte[] buffer, int offset) throws Exception
    {
        // The whole record must fit after offset: with offset 100 the buffer needs at least 144
        // bytes, or nothing is read.
        if (buffer.length < (offset + LENGTH))
        {
            throw new Exception("Can't Constructs HSHKStockRealTimeData Object");
        }
        // currentSite moves four bytes per field, and each read comes before its step, so changing
        // the order of any two lines shifts every later field.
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
        // Unlike the forex layout, each first-level price here is followed by its count.
        buyCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        sellPrice1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        sellCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        // hand is the eleventh field, at offset+40, and fills the last four of the 44 bytes.
        hand = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
    }

    public int getLength()
    {
        return LENGTH;
    }

    /**
     * 6 base values + 4 first-level values + hand = 11 fields × 4 bytes = 44.
     */
    public static final int LENGTH = 44;
}
