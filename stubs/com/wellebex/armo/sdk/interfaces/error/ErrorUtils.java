// Stand-in for the quote SDK's error texts, looked up by error number.
package com.wellebex.armo.sdk.interfaces.error;

/**
 * Error numbers the stand-in NetworkManager and quote source answer with.
 */
public class ErrorUtils {
	/** No quote server address, or none of them could be reached. */
	public static final int ERR_CONNECT = -10400;
	/** The connection was closed (terminate) before the request was answered. */
	public static final int ERR_CLOSED = -10500;
	/** The request packet could not be read, or asks for an unknown function. */
	public static final int ERR_BAD_REQUEST = -10010;
	/** A requested code is not in the code table. */
	public static final int ERR_UNKNOWN_CODE = -10020;
	/** The code query asks for a security type the code table does not have. */
	public static final int ERR_UNKNOWN_TYPE = -10030;

	public static String getErrorInfoByNo(int errorNo) {
		switch (errorNo) {
			case ERR_CONNECT:
				return "无法连接行情服务器，请检查网络设置";
			case ERR_CLOSED:
				return "行情连接已关闭，请稍后再试";
			case ERR_BAD_REQUEST:
				return "行情请求无法识别";
			case ERR_UNKNOWN_CODE:
				return "证券代码不存在";
			case ERR_UNKNOWN_TYPE:
				return "不支持的证券类别";
			default:
				return "行情服务错误(" + errorNo + ")";
		}
	}
}
