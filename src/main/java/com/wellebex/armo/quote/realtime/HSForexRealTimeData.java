// Forex realtime record (written for the quote SDK stand-in): base values plus bid and ask price.
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *外汇即时行情
 *
 */
public class HSForexRealTimeData extends AbstractRealTimeData
{
    /**
     * Fixed 32-byte layout from offset: six 4-byte values (open, high, low, latest, volume as int,
     * amount as float), then bid price and ask price (int each).
     */
    public HSForexRealTimeData(byte[] buffer, int offset) throws Exception
    {
        // The check needs all LENGTH bytes after offset, so a buffer that ends inside the record
        // throws before any field is set; with offset 10 the buffer must hold at least 42 bytes.
        if (buffer.length < (offset + LENGTH))
        {
            throw new Exception("Can't Constructs HSForexRealTimeData Object");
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
        // The sixth value is read as a float, unlike the five ints before it, but it still takes
        // four bytes.
        totalAmount = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);
        currentSite = currentSite + 4;
        buyPrice1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;
        // The ask price is the last field, at offset+28; this layout has no bid or ask counts, so
        // buyCount1 and sellCount1 are not set here.
        sellPrice1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
    }

    public int getLength()
    {
        return LENGTH;
    }

    /**
     * Six base values plus two prices: 8 × 4 = 32 bytes. Both the bounds check and getLength use
     * it.
     */
    public static final int LENGTH = 32;
}
