package jp.co.ixvomex.solitaire.games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;

@RunWith(RobolectricTestRunner.class)
public class Games7SmokeTmpTest extends KlondikeFamily2Test {
	@Test
	public void smoke() {
		String[] ids = System.getProperty("g7ids", "96,48,79,80,98,52,54,37,38,51,63,53,65,39,35,36,45,66,72,99").split(",");
		for (String id : ids) {
			try {
				open(id, null);
				StringBuilder sb = new StringBuilder(id + " " + game.getClass().getSimpleName() + ": ");
				for (int p = 0; p < 9; p++) {
					int up = count(p, true), down = count(p, false);
					if (up + down > 0) sb.append(" p" + p + "=" + up + "u/" + down + "d");
				}
				TableauBase g = (TableauBase) game;
				sb.append(" cols=");
				for (java.util.ArrayList<TCard> c : g.columns) sb.append(c.size() - 1).append(',');
				sb.append(" fnd=");
				for (java.util.ArrayList<TCard> c : g.foundations) sb.append(c.size() - 1).append(',');
				sb.append(" hint=" + hint());
				System.out.println("SMOKE " + sb);
			} catch (Throwable t) {
				System.out.println("SMOKE " + id + " FAILED " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
