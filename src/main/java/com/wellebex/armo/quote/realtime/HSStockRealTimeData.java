// Stock realtime record (written for the quote SDK stand-in): base values plus five bid and ask levels.
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *股票即时行情
 *
 */
public class HSStockRealTimeData extends AbstractRealTimeData
{
    /**
     * Level n (1 to 5) is held at index n-1. The four arrays are filled only by the constructor.
     */
    private int[] buyPrices = new int[5];

    private int[] buyCounts = new int[5];

    private int[] sellPrices = new int[5];

    private int[] sellCounts = new int[5];

    /**
     * Fixed 108-byte layout from offset: six 4-byte values (open, high, low, latest, volume as
     * int, amount as float), five bid prices, five bid counts, five ask prices, five ask counts
     * (int each), then hand. In bytes: 24+20+20+20+20+4 = 108.
     */
    public HSStockRealTimeData(byte[] buffer, int offset) throws Exception
    {
        // All 108 bytes after offset must fit, or nothing is read; with offset 8 the buffer needs
        // at least 116 bytes.
        if (buffer.length < (offset + LENGTH))
        {
            throw new Exception("Can't Constructs HSStockRealTimeData Object");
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
        // Each side is stored as a block of five values, not as price/count pairs: bid prices
        // start at offset+24, bid counts at offset+44, ask prices at offset+64 and ask counts at
        // offset+84.
        for (int i = 0; i < 5; i++)
        {
            buyPrices[i] = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
            currentSite = currentSite + 4;
        }
        for (int i = 0; i < 5; i++)
        {
            buyCounts[i] = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
            currentSite = currentSite + 4;
        }
        for (int i = 0; i < 5; i++)
        {
            sellPrices[i] = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
            currentSite = currentSite + 4;
        }
        for (int i = 0; i < 5; i++)
        {
            sellCounts[i] = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
            currentSite = currentSite + 4;
        }
        // hand comes last, at offset+104.
        hand = ByteArrayUtil.byteArrayToInt(buffer, currentSite);

        // The first level is copied into the inherited first-level fields, so buyPrice1 and
        // getBuyPrice(1) give the same value.
        buyPrice1 = buyPrices[0];
        buyCount1 = buyCounts[0];
        sellPrice1 = sellPrices[0];
        sellCount1 = sellCounts[0];
    }

    /**
     * @param level 1 to 5
     */
    public int getBuyPrice(int level)
    {
        // There is no range check: level 1 reads index 0, and level 0 or 6 throws
        // ArrayIndexOutOfBoundsException. The other level getters follow the same rule.
        return buyPrices[level - 1];
    }

    public int getBuyCount(int level)
    {
        return buyCounts[level - 1];
    }

    public int getSellPrice(int level)
    {
        return sellPrices[level - 1];
    }

    public int getSellCount(int level)
    {
        return sellCounts[level - 1];
    }

    public int getLength()
    {
        return LENGTH;
    }

    /**
     * 24 base bytes + 4 blocks × 20 bytes + 4 bytes of hand = 108.
     */
    public static final int LENGTH = 108;
}
