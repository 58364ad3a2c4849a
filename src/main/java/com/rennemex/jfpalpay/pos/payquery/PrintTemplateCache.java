/*
 * Keeps at most one print template under a string tag in a process-wide singleton. putTemplate
 * drops any earlier entry, getTemplate looks one up, and removeDelayed removes a tag on a
 * background thread five seconds later.
 */
package com.rennemex.jfpalpay.pos.payquery;

import com.rennemex.jfpalpay.pos.bill.AbstractPrintTemplate;
import com.rennemex.jfpalpay.pos.utils.StringUtils;
import com.rennemex.jfpalpay.pos.utils.ThreadUtils;

import java.util.LinkedHashMap;

/**
 * 打印模板缓存
 *
 */
public final class PrintTemplateCache {
	private LinkedHashMap<String, AbstractPrintTemplate> templates = new LinkedHashMap<>();
	private static PrintTemplateCache instance;

	private PrintTemplateCache() {}

	public static PrintTemplateCache getInstance() {
		if (instance == null) {
			instance = new PrintTemplateCache();
		}
		return instance;
	}

	public synchronized AbstractPrintTemplate getTemplate(String tag) {
		return templates.get(tag);
	}

	public synchronized void putTemplate(String tag, AbstractPrintTemplate template) {
		if (StringUtils.isEmpty(tag) || template == null)
			return;
		// Storing tag B after tag A leaves only B, so getTemplate("A") then returns null.
		if (templates.size() > 0) { // 只保留一个
			templates.clear();
		}
		templates.put(tag, template);
	}

	/**
	 * 5秒后自动移除
	 */
	public void removeDelayed(final String tag) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					synchronized (PrintTemplateCache.this) {
						// Removes whatever is stored under the tag at that moment, including a
						// template put again under the same tag during the wait.
						templates.remove(tag);
					}
				} catch (Throwable e) {
				}
			}
		});
	}
}
