/*
 * Share screen: onCreate puts the text from the extra named by textExtra into an editable box.
 * Post sends the edited text as plain text through the system chooser and then closes this screen.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.co.ixvomex.solitaire.R;

/**
 * シェア画面（Twitter）。呼び出し元が渡した文を編集して、投稿するアプリに渡す。
 */
public class TwitterActivity extends Activity {

	/** 投稿する文が入っている extra の名前 */
	protected String textExtra = "tweetText";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_post);
		((EditText) findViewById(R.id.sharePostText)).setText(getIntent().getStringExtra(textExtra));
	}

	public void onClickPost(View view) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.sharePostText)).getText().toString());
		// The chooser is started before finish, so it still opens even though this screen closes.
		startActivity(Intent.createChooser(send, null));
		finish();
	}

	public void onClickBack(View view) {
		finish();
	}
}
