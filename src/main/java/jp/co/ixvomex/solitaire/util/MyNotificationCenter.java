/*
 * Keeps one shared list of observer, method and name entries. postNotification calls each matching
 * method reflectively, with the posted object as its single argument.
 */
package jp.co.ixvomex.solitaire.util;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 名前付きの通知を登録済みのオブザーバーに配る。
 * オブザーバーのメソッドは通知と一緒に渡されたオブジェクトを引数に呼ばれる。
 */
public class MyNotificationCenter {
	private static final MyNotificationCenter instance = new MyNotificationCenter();

	private static class Entry {
		final Object observer;
		final Method method;
		final String name;

		Entry(Object observer, Method method, String name) {
			this.observer = observer;
			this.method = method;
			this.name = name;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public static MyNotificationCenter getInstance() {
		return instance;
	}

	public synchronized void addObserver(Object observer, Method method, String name) {
		// Duplicates are not checked, so registering the same observer and name twice delivers
		// twice.
		entries.add(new Entry(observer, method, name));
	}

	public synchronized void removeObserver(Object observer) {
		// Walking backward lets entries be removed without skipping any; observers are matched by
		// identity, and every entry of that observer is removed.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).observer == observer) {
				entries.remove(i);
			}
		}
	}

	public void postNotification(String name, Object obj) {
		ArrayList<Entry> targets = new ArrayList<Entry>();
		// Matches are copied under the lock and invoked outside it, so an observer may add or
		// remove observers during delivery.
		synchronized (this) {
			for (Entry e : entries) {
				if (e.name.equals(name)) {
					targets.add(e);
				}
			}
		}
		for (Entry e : targets) {
			try {
				e.method.invoke(e.observer, obj);
			} catch (Exception ex) {
				// The first failing observer stops delivery to the rest of the copied list.
				throw new RuntimeException(ex);
			}
		}
	}
}
