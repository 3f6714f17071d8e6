// Stand-in for the quote SDK's subscription strings: "type:code" items joined by ",".
package com.wellebex.armo.quote.util;

import com.wellebex.armo.quote.CodeInfo;

import java.util.ArrayList;
import java.util.List;

public class MarketCovertUtils {

	public static String codeInfoToStr(CodeInfo info) {
		return info.getCodeType() + ":" + info.getCode();
	}

	public static String codeInfosToStr(ArrayList<CodeInfo> infos) {
		StringBuilder sb = new StringBuilder();
		for (CodeInfo info : infos) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(codeInfoToStr(info));
		}
		return sb.toString();
	}

	/** Reads back what codeInfosToStr wrote; items that are not "type:code" are skipped. */
	public static List<CodeInfo> strToCodeInfos(String s) {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		if (s == null) {
			return list;
		}
		for (String item : s.split(",")) {
			int colon = item.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			try {
				list.add(new CodeInfo(item.substring(colon + 1).trim(), Integer.parseInt(item.substring(0, colon).trim())));
			} catch (NumberFormatException e) {
				// not a "type:code" item
			}
		}
		return list;
	}
}
