// Stand-in for the quote SDK's security code: code text plus code type (market in the high nibble).
package com.wellebex.armo.quote;

/**
 * A security as the quote protocol names it. The code type carries the market in its top four
 * bits (4096 SH/SZ, 8192 HK, 16384 futures, 20480, 28672 options, 32768 forex) and the kind in
 * its low byte (0 index, 1 stock, 3 bond, ...). Two CodeInfos are equal when code and type are.
 */
public class CodeInfo {
	private final String code;
	private final int codeType;

	public CodeInfo(String code, int codeType) {
		this.code = code;
		this.codeType = codeType;
	}

	public String getCode() {
		return code;
	}

	public int getCodeType() {
		return codeType;
	}

	public int getMarket() {
		return codeType & 0xF000;
	}

	public int getKind() {
		return codeType & 0xFF;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CodeInfo)) {
			return false;
		}
		CodeInfo other = (CodeInfo) o;
		return codeType == other.codeType && (code == null ? other.code == null : code.equals(other.code));
	}

	@Override
	public int hashCode() {
		return 31 * codeType + (code == null ? 0 : code.hashCode());
	}

	@Override
	public String toString() {
		return codeType + ":" + code;
	}
}
