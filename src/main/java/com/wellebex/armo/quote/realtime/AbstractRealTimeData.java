/*
 * Holds the quote fields that every real-time quote type shares and picks the concrete decoder for
 * a record. createEntity reads the market, and the kind or code type, from CodeInfo and constructs
 * the matching subclass over the buffer at the given offset. Each subclass constructor fills these
 * protected fields from its own byte layout, and getLength then reports how many bytes that layout
 * uses.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.quote.CodeInfo;

/**
 *即时行情基类
 *
 */

public abstract class AbstractRealTimeData
{
    /**
     * 最大长度
     */
    public final static int MAXLENGTH = 112;

    /**
     * 申买价格一
     */
    protected int buyPrice1;

    /**
     * 申卖价格一
     */
    protected int sellPrice1;

    /**
     * 申买数量一
     */
    protected int buyCount1;

    /**
     * 申卖数量一
     */
    protected int sellCount1;

    /**
     * 每手股数 
     */
    protected int hand;

    /**
     * 开盘价
     */
    protected int open;

    /**同DwNationDebtratio 上日沪深301国债利率
     */
    protected int nationDebtratio = 0;

    /**
     * 最大价
     */
    protected int maxPrice;

    /**
     * 最小价
     */
    protected int minPrice;

    /**
     * 最新价
     */
    protected int newPrice;

    /**
     * 成交总量
     */
    protected long total;

    /** 成交总金额
     */
    protected float totalAmount;

    public int getBuyPrice1()
    {
        return buyPrice1;
    }

    public int getSellPrice1()
    {
        return sellPrice1;
    }

    public int getBuyCount1()
    {
        return buyCount1;
    }

    public int getSellCount1()
    {
        return sellCount1;
    }

    /**
     * @return 返回 hand。
     */
    public int getHand()
    {
        return hand;
    }

    /**
     * @param hand 要设置的 hand。
     */
    public void setHand(int hand)
    {
        this.hand = hand;
    }

    public int getOpen()
    {
        return open;
    }

    public int getMaxPrice()
    {
        return maxPrice;
    }

    public int getMinPrice()
    {
        return minPrice;
    }

    public int getNewPrice()
    {
        return newPrice;
    }

    public long getTotal()
    {
        return total;
    }

    /**
     * nationDebtratio starts at 0 and keeps that value unless a subclass assigns it.
     */
    public int getNationDebtratio()
    {
    	return nationDebtratio;
    }
    
    /**
     * 创建具体的即时行情对象
     * 
     * @param codeInfo  代码的信息
     * @param buffer 数据来源字节流
     * @return 行情对象
     * @throws Exception
     */

    public static AbstractRealTimeData createEntity(CodeInfo codeInfo, byte[] buffer, int offset)
            throws Exception

    {
        // entity stays null when no branch matches, so the caller gets null for any market outside
        // the six handled here, and for market 20480 with an unlisted code type.
        AbstractRealTimeData entity = null;
        // 按市场类别及代码类型选择具体的行情类
		if (codeInfo.getMarket() == 4096) {
			// Within market 4096, kinds 0 and 14 share the index layout, and every other kind is
			// read with the stock layout.
			switch (codeInfo.getKind()) {
			case 0:
			case 14:
				entity = new HSIndexRealTimeData(buffer, offset);
				break;
			default:
				entity = new HSStockRealTimeData(buffer, offset);
			}
		} else {
			if (codeInfo.getMarket() == 16384) {
				entity = new HSQHRealTimeData(buffer, offset);
			} else if (codeInfo.getMarket() == 8192) {
				entity = new HSHKStockRealTimeData(buffer, offset);
			} else if (codeInfo.getMarket() == 20480) {
				// Masking with 0xff00 keeps only the high byte of the code type; for example, code
				// type 0x5123 gives 0x5100, which is 20736, and selects the index layout.
				if ((codeInfo.getCodeType() & 0xff00) == 20736) {
					entity = new HSIndexRealTimeData(buffer, offset);
				} else if ((codeInfo.getCodeType() & 0xff00) == 21248
						|| (codeInfo.getCodeType() & 0xff00) == 21504) {
					entity = new HSQHRealTimeData(buffer, offset);
				}
			} else if (codeInfo.getMarket() == 32768) {
				entity = new HSForexRealTimeData(buffer, offset);
			} else if (codeInfo.getMarket() == 28672) {
				entity = new HSOPTRealTimeData(buffer, offset);
			}
		}
        // Any exception from a subclass constructor, such as a buffer too short for its record,
        // reaches the caller unchanged.
        return entity;
    }

    /**
     * 得到最长的数据长度
     * 
     * @return 得到最长的数据长度
     */

    public static int getMaxLength()
    {
        return MAXLENGTH;
    }

    /**
     * 得到数据长度
     * 
     * @return 数据长度
     */

    public abstract int getLength();

    /**
     * 得到成交总金额
     * @return 成交总金额
     */
    public float getTotalAmount() {
        return totalAmount;
    }


    public void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    /**
     * 设置成交总量
     * @param total 成交总量
     */
    public void setTotal(int total) {
        // Takes an int, so values outside the int range cannot be set through this method even
        // though the field is a long.
        this.total = total;
    }



}
