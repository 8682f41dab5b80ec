package jp.co.ixvomex.solitaire.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class G10SnapTmp {
	@Test
	public void snaps() throws Exception {
		for (String id : new String[] { "5", "116", "10", "16", "104", "25", "9", "89", "15" }) {
			GameOptions.getInstance().currentGameId = id;
			ActivityController<PlaySolitaireActivity> c = Robolectric.buildActivity(PlaySolitaireActivity.class, new Intent().putExtra("gameId", id));
			c.create().start().postCreate(null).resume().visible();
			for (int t = 0; t < 6000; t += 50)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			CardGameView v = (CardGameView) c.get().findViewById(R.id.pokerView);
			if (id.equals("25")) { CardGame g = v.cardGame; for (int i = 0; i < 20; i++) { ((Accordion) g).drawCards(); for (int t = 0; t < 500; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); } }
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			try (FileOutputStream o = new FileOutputStream("/tmp/g10/snaps/g" + id + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
			System.out.println("SNAP " + id + " " + v.getWidth() + "x" + v.getHeight());
		}
	}
}
