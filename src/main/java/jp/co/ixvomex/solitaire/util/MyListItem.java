/*
 * Holds one list row as a map of string keys to string values; getValue and getString both return
 * get, so a missing key gives null.
 */
package jp.co.ixvomex.solitaire.util;

import java.util.HashMap;

/** リストの一行分の情報（キーと文字列の値） */
public class MyListItem extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public String getValue(String key) {
		return get(key);
	}

	public String getString(String key) {
		return get(key);
	}
}
