/*
 * Receives the horizontal flicks detected by MyHelpers$OnFlickListener.
 */
package jp.co.ixvomex.solitaire.util;

/** フリックの通知先。direction: 1=左へフリック（次へ）、2=右へフリック（前へ） */
public interface MyHelpers$OnFlickListener$OnCallback {
	void onFlick(int direction);
}
