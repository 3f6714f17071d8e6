/*
 * Decodes and re-encodes an 80-byte option quote record. The constructor checks that 80 bytes fit
 * after the offset and reads prices, volumes and positions as 4-byte ints or floats. It then
 * builds the bid and offer entries by handing the same buffer and running offset to OrderUnit, and
 * finally reads four single-byte phase characters and the hand count. toByteArray writes the same
 * fields in the same order, splitting bid and offer back into their price and quantity parts.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.quote.option.OrderUnit;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *期权即时行情
 *
 */

public class HSOPTRealTimeData extends AbstractRealTimeData
{

    private float position;

    private int preJieSuanPrice;

    private float autionQty;

    private float prePosition;

    //第一档委托
    private OrderUnit bid;

    private OrderUnit offer;

    private char[] tradingPhase = new char[4];

    /** 开盘集合竞价
     * 期权集合参考价
     */
    private int autionPrice;

    /** 
     * 当前结算价
     */
    private int closePrice;

    /**
     * 每手股数，与基类的同名字段分开保存
     */
    private int hand;

    /**
     *用一字节流构造期权即时行情对象
     *
     *@param buffer 数据来源字节流
     *@throws Exception
     */
    public HSOPTRealTimeData(byte[] buffer) throws Exception
    {
    	this(buffer, 0);
    }
    public HSOPTRealTimeData(byte[] buffer, int offset) throws Exception
    {
		// The inherited first-level bid and ask fields have no slot in this layout and stay 0.
		int currentSite = offset;
		// This check covers the whole record, so the bounds checks inside the two OrderUnit
		// constructors cannot fail once it passes: the offer entry ends at offset + 72, within
		// offset + 80.
		if (buffer.length < (currentSite + LENGTH)) {
			throw new Exception("Can't Constructs HSOPTRealTimeData Object");
		}

		// 今开盘 4bytes
		open = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 最高价 4bytes
		 */
		maxPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 最低价 4bytes
		 */
		minPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 最新价 4bytes
		 */
		newPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 期权即时行情 4bytes
		 */
		closePrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 期权即时行情 4bytes
		 */
		autionPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 成交总量 4bytes
		 */
		total = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 成交总金额 4bytes
		 */
		totalAmount = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 当前总持仓 4bytes
		 */
		position = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 前结算价 4bytes
		 */
		preJieSuanPrice = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;

		/**
		 * 4bytes
		 */
		autionQty = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);

		currentSite = currentSite + 4;

		/**
		 * 4bytes
		 */
		prePosition = ByteArrayUtil.byteArrayToFloat(buffer, currentSite);

		currentSite = currentSite + 4;

		/**
		 * 买卖委托各 12bytes
		 */
		bid = new OrderUnit(buffer, currentSite);
		// Advancing by OrderUnit.LENGTH keeps this offset in step with the 12 bytes the entry just
		// read; bid covers bytes 48 to 59 of the record and offer covers 60 to 71.
		currentSite = currentSite + OrderUnit.LENGTH;

		offer = new OrderUnit(buffer, currentSite);
		currentSite = currentSite + OrderUnit.LENGTH;
		
		for (int j = 0; j < 4; j++) {
			// Each byte is cast to char with sign extension, so a byte such as 0x80 becomes char
			// 0xFF80; the cast back to byte in toByteArray keeps only the low 8 bits and restores
			// 0x80.
			tradingPhase[j] = (char) buffer[currentSite];
			currentSite = currentSite + 1;
		}

		// Stored in this class's own hand field, not the inherited one; getHand and setHand here
		// read and write it.
		hand = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
		currentSite = currentSite + 4;
	}


    public int getClosePrice()
    {
        return closePrice;
    }

    public int getAutionPrice()
    {
        return autionPrice;
    }

    public float getPosition()
    {
        return position;
    }

    public int getPreJieSuanPrice()
    {
        return preJieSuanPrice;
    }

    public float getAutionQty()
    {
        return autionQty;
    }

    public float getPrePosition()
    {
        return prePosition;
    }

    public OrderUnit getBid()
    {
        return bid;
    }

    public OrderUnit getOffer()
    {
        return offer;
    }

    /**
     * Returns the internal array itself, so changes the caller makes alter this object and what
     * toByteArray later writes.
     */
    public char[] getTradingPhase()
    {
        return tradingPhase;
    }

    /**
     * Because this overrides the base getter, code holding an AbstractRealTimeData reference also
     * gets the option record's hand; the inherited field is left untouched by this class.
     */
    @Override
    public int getHand()
    {
        return hand;
    }

    @Override
    public void setHand(int hand)
    {
        this.hand = hand;
    }

	/**
	 * Mirrors the constructor field for field. Bid and offer are each written as a 4-byte price
	 * and an 8-byte quantity, matching OrderUnit.LENGTH of 12.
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

		System.arraycopy(ByteArrayUtil.intToByteArray(closePrice), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(autionPrice), 0, buf, offset, 4);
		offset += 4;

		System.arraycopy(ByteArrayUtil.intToByteArray((int) total), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(totalAmount), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(position), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.intToByteArray(preJieSuanPrice), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(autionQty), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.floatToByteArray(prePosition), 0, buf, offset, 4);
		offset += 4;
		
		System.arraycopy(ByteArrayUtil.intToByteArray(bid.getPrice()), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.longToByteArray(bid.getQty()), 0, buf, offset, 8);
        offset += 8;
		System.arraycopy(ByteArrayUtil.intToByteArray(offer.getPrice()), 0, buf, offset, 4);
		offset += 4;
		System.arraycopy(ByteArrayUtil.longToByteArray(offer.getQty()), 0, buf, offset, 8);
        offset += 8;

		for (int j = 0 ; j < 4; j++)
		{
			// A one-byte array is copied in for each phase character; the cast to byte drops the
			// high bits that sign extension added on decoding.
			byte[] tempTradingPhase = new byte[1];
			tempTradingPhase[0] = (byte)(tradingPhase[j]);
			System.arraycopy(tempTradingPhase, 0, buf, offset, 1);
			offset += 1;
		}
		// The last four bytes, 76 to 79, hold hand, which brings the record exactly to LENGTH.
		System.arraycopy(ByteArrayUtil.intToByteArray(hand), 0, buf, offset, 4);
		return buf;
	}

	public int getLength()
	{
		return LENGTH;
	}

	/**
	 * Equals the sum of the field widths: 12 four-byte values (48 bytes), two 12-byte order
	 * entries (24), four phase bytes and a 4-byte hand make 80.
	 */
	public static final int LENGTH = 80;

}
