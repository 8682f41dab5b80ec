package jp.co.ixvomex.solitaire.activities;

/**
 * シェア画面（Facebook）。Twitter と同じ画面で、文は "facebookPostText" で受け取る。
 */
public class FacebookActivity extends TwitterActivity {
	{
		textExtra = "facebookPostText";
	}
}
