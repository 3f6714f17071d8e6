/*
 * Decodes one 12-byte order entry from a byte buffer: a 4-byte int price followed by an 8-byte
 * long quantity, read at a caller-given offset. The option quote builds its bid and offer this
 * way, then advances its own running offset by LENGTH.
 */
package com.wellebex.armo.quote.option;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayTool;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 *委托明细
 *
 */

public class OrderUnit
{
    /** 
     * 正常报价，委托价
     */
    private int price;

    /** 
     * 正常报价，委托量
     */
    private long qty;

    /**
     * 数据长度
     */
    public final static int LENGTH = 12;

    /**
     * 用一字节流构造OrderUnit对象
     * 
     * @param buffer  数据来源字节流
     * @throws Exception
     */
    public OrderUnit(byte[] buffer) throws Exception
    {
    	this(buffer, 0);
    }
    
    public OrderUnit(byte[] buffer, int offset) throws Exception
    {
    	int currentSite = offset;
        // The whole 12-byte span must fit after the offset; for example, a 20-byte buffer accepts
        // offsets 0 through 8 and rejects 9.
        if (buffer.length < currentSite+LENGTH)
        {
            throw new Exception("Can't Constructs OrderUnit Object");
        }

        price = ByteArrayUtil.byteArrayToInt(buffer, currentSite);
        currentSite += 4;

        qty = ByteArrayTool.byteArrayToLong(buffer, currentSite);

    }

    /**
	 * 正常报价，委托价
	 * @return
	 */
	public int getPrice() {
		return price;
	}

	/**
	 *正常报价，委托量
	 * @return
	 */
	public long getQty() {
		return qty;
	}

	/**
	 * The no-argument form leaves price and quantity at zero.
	 */
	public OrderUnit()
    {
    }
}
