/*
 * Remembers a few recently seen strings in a singleton. containsRecent returns true for a value
 * already held; otherwise it records the value and returns false.
 */
package com.rennemex.jfpalpay.pos.payquery;

import java.util.ArrayList;

/**
 * 保存最近出现过的字符串, 用于判断是否重复
 *
 */
public class RecentStringCache {
	private ArrayList<String> recentValues = null;	
	private int maxSize = 5;
	private static RecentStringCache instance;
	private RecentStringCache() {}

	public static RecentStringCache getInstance() {
		if (instance == null) {
			instance = new RecentStringCache();
		}
		return instance;
	}

	/**
	 * 添加新的记录. 最多保存三条, 超出时保留第一条并移除第二条
	 */
	private void addRecent(String value) {
		// With maxSize 5, the list holds at most 3 values. Adding a, b, c gives [a,b,c]; then d
		// removes b to give [a,c,d], so the first value is never evicted.
		if (recentValues.size() >= maxSize - 2)
			recentValues.remove(1);
		recentValues.add(value);
	}

	/**
	 * 检查是否存在, 不存在时添加此信息到最近, 以便下次检查
	 */
	public boolean containsRecent(String value) {
		if (recentValues == null) {
			recentValues = new ArrayList<>(maxSize + 1);
		}
		int n;
		// Searches from newest to oldest; n ends at -1 when no value matches.
		for (n = recentValues.size() - 1; n >= 0; n--) {
			if (recentValues.get(n).equals(value)) {
				break;
			}
		}
		if (n < 0) {
			addRecent(value);
			return false;
		}
		return true;
	}
}
