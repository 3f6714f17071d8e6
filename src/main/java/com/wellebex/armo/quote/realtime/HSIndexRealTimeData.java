/*
 * Decodes and re-encodes an 80-byte index quote record. The constructor checks that 80 bytes fit
 * after the offset, then reads the fields in a fixed order, advancing a running offset by 4 for
 * each int or float and by 2 for each short. toByteArray writes the same fields in the same order
 * into a new 80-byte array, so a decoded record can be rebuilt byte for byte. Common price and
 * volume values go into the inherited fields, while the breadth counters and the grouped no2 and
 * no3 values stay private to this class.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *指数即时行情
 *
 */
public class HSIndexRealTimeData extends AbstractRealTimeData
{

    //上证领先指标==field1
    private short lead;

    private short riseCount;

    private short fallCount;

    private int totalStock;

    private short type;

    //组构指标
    private short[] no2 = new short[5];

    //涨跌数平均 总股票数平均==field2
    private short totalStock2;

    private short riseTrend;

    private short fallTrend;

    //未成熟3项
    private int[] no3 = new int[3];

    private int adl;

    public short getRiseCount()
    {
        return riseCount;
    }

    public short getFallCount()
    {
        return fallCount;
    }

    public int getTotalStock()
    {
        return totalStock;
    }

    public short getType()
    {
        return type;
    }

    public short getLead()
    {
        return lead;
    }

    public short getRiseTrend()
    {
        return riseTrend;
    }

    public short getFallTrend()
    {
        return fallTrend;
    }

    public short getTotalStock2()
    {
    	return totalStock2;
    }
    
    public int getAdl()
    {
        return adl;
    }

    /**
     * 用一字节流构造指数即时行情对象
     * 
     * @param buffer  数据来源字节流
     * @throws Exception
     */
    public HSIndexRealTimeData(byte[] buffer) throws Exception
    {
        this(buffer, 0);
    }
    public HSIndexRealTimeData(byte[] buffer, int offset) throws Exception
    {
        // For example, with a 100-byte buffer, offset 20 passes because 20 + 80 = 100, while
        // offset 21 throws before any field is read.
        if (buffer.length < (offset+LENGTH))
        {
            throw new Exception("Can't Constructs HSIndexRealTimeData Object");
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

        // Read as a 4-byte int and widened into the inherited long total; toByteArray casts it
        // back to int, so only values in the int range survive the round trip.
        total = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;

        totalAmount = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);
        currentSite = currentSite + 4;
        
        riseCount = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        fallCount = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        totalStock = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;

        // buyPrice1 and sellPrice1 have no slot in this layout and stay 0.
        buyCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);// 重设为多方总量
        currentSite = currentSite + 4;

        sellCount1 = ByteArrayUtil.byteArrayToInt(buffer, currentSite);// 重设为空方总量
        currentSite = currentSite + 4;

        type = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        lead = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        riseTrend = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        fallTrend = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        // The five shorts fill bytes 48 to 57 counted from the record start, which is why
        // totalStock2 follows at 58.
        for (int i = 0; i < 5; i++)
        {
            no2[i] = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
            currentSite = currentSite + 2;
        }

        totalStock2 = ByteArrayUtil.byteArrayToShort(buffer, currentSite);
        currentSite = currentSite + 2;

        adl = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;

        // The three ints fill bytes 64 to 75, leaving hand in the last four bytes, 76 to 79; no
        // further bounds check is needed because the opening length test covered all 80.
        for (int i = 0; i < 3; i++)
        {
            no3[i] = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
            currentSite = currentSite + 4;
        }

        hand = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite = currentSite + 4;

    }

    /**
     * @return 返回数据长度
     */
    public int getLength()
    {
        // Returns this class's LENGTH, so index records report 80.
        return LENGTH;
    }

    /**
     * Writes the fields in exactly the constructor's order. A field added to one method must be
     * added to the other at the same position, with LENGTH raised to match; otherwise decoding the
     * rebuilt bytes shifts every later field.
     */
    public byte[] toByteArray()
    {
        byte[] buf = new byte[LENGTH];
        int offset = 0;
        System.arraycopy(ByteArrayUtil.intToByteArray(open), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray(maxPrice), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray(minPrice), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray(newPrice), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray((int) total), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.floatToByteArray(totalAmount), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.shortToByteArray(riseCount), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.shortToByteArray(fallCount), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.intToByteArray(totalStock), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray(buyCount1), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.intToByteArray(sellCount1), 0, buf, offset, 4);
        offset += 4;
        System.arraycopy(ByteArrayUtil.shortToByteArray(type), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.shortToByteArray(lead), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.shortToByteArray(riseTrend), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.shortToByteArray(fallTrend), 0, buf, offset, 2);
        offset += 2;
        for (int i = 0; i < 5; i++)
        {
            System.arraycopy(ByteArrayUtil.shortToByteArray(no2[i]), 0, buf, offset, 2);
            offset += 2;
        }

        System.arraycopy(ByteArrayUtil.shortToByteArray(totalStock2), 0, buf, offset, 2);
        offset += 2;
        System.arraycopy(ByteArrayUtil.intToByteArray(adl), 0, buf, offset, 4);
        offset += 4;
        for (int i = 0; i < 3; i++)
        {
            System.arraycopy(ByteArrayUtil.intToByteArray(no3[i]), 0, buf, offset, 4);
            offset += 4;
        }
        // This last write fills bytes 76 to 79, so the offset needs no further advance.
        System.arraycopy(ByteArrayUtil.intToByteArray(hand), 0, buf, offset, 4);

        return buf;
    }

    /**
     * Equals the sum of the field widths: 14 four-byte values (56 bytes) plus 12 two-byte values
     * (24 bytes) make 80.
     */
    public static final int LENGTH = 80;

}
