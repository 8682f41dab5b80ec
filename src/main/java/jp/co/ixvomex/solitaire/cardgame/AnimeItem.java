/*
 * Holds one entry of a view's panel animation queue: the owning view, a kind code and a list of
 * saved objects.
 */
package jp.co.ixvomex.solitaire.cardgame;

import java.util.ArrayList;

// ビューのアニメーション待ち行列の1件
public class AnimeItem {

	public final UIBaseView view;
	// 7: スコアボードの表示
	public int kind;
	public ArrayList<UIObject> savedObjects;

	public AnimeItem(UIBaseView view) {
		this.view = view;
	}
}
