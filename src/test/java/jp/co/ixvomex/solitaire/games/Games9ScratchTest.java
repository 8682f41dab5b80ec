package jp.co.ixvomex.solitaire.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class Games9ScratchTest {
	String desc(ArrayList<TCard> l) {
		StringBuilder sb = new StringBuilder();
		for (TCard c : l) sb.append(c.isFaceUp() ? "" : "_").append(c.rank).append("/").append(c.suit).append(c.enabled ? "" : "!").append(" ");
		return sb.toString();
	}
	@Test
	public void dump() {
		for (String id : System.getProperty("ids", "21").split(",")) {
			GameOptions.getInstance().currentGameId = id;
			ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class, new Intent().putExtra("gameId", id));
			controller.create();
			PlaySolitaireActivity activity = controller.get();
			CardGameView view = (CardGameView) activity.findViewById(R.id.pokerView);
			CardGame game = view.cardGame;
			controller.start().postCreate(null).resume().visible();
			for (int t = 0; t < 6000; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			System.out.println("=== " + id + " " + game.getClass().getSimpleName() + " view " + view.getWidth() + "x" + view.getHeight() + " stock=" + game.stockCards.size() + " all=" + game.allCards.size());
			if (game instanceof TableauBase) {
				TableauBase g = (TableauBase) game;
				for (int i = 0; i < g.columns.size(); i++) System.out.println(" col" + i + ": " + desc(g.columns.get(i)) + " @" + (g.columns.get(i).size() > 0 ? g.columns.get(i).get(g.columns.get(i).size()-1).getX() + "," + g.columns.get(i).get(g.columns.get(i).size()-1).getY() : ""));
				for (int i = 0; i < g.foundations.size(); i++) System.out.println(" fnd" + i + ": " + desc(g.foundations.get(i)));
			}
			System.out.println(" waste(stock): " + game.wasteStack.size() + " open: " + game.foundationStack.size());
			if (game instanceof FreecellBase) for (ArrayList<TCard> fc : ((FreecellBase) game).freeCells) System.out.println(" cell: " + desc(fc));
			if (game instanceof FlowerGarden) System.out.println(" hand: " + desc(((FlowerGarden) game).hand));
			controller.pause().stop().destroy();
		}
	}
}
