package com.obdero.platform.api;

import java.util.HashMap;
import java.util.Map;

public class Util {

	/**
	 * Parses "k=v|k=v" into a mutable map; a value may itself hold '=', and null or "" gives an
	 * empty map.
	 */
	public static Map<String, String> getInfoMap(String info) {
		Map<String, String> map = new HashMap<String, String>();
		if (info == null || info.length() == 0) {
			return map;
		}
		// Example: "a=1|b=x=y|c" gives {a="1", b="x=y", c=""}. Empty pieces from "||" are skipped,
		// and a piece starting with "=" becomes a key with value "".
		for (String pair : info.split("\\|")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (pair.length() > 0) {
				map.put(pair, "");
			}
		}
		return map;
	}
}
