/*
 * Checks, under Robolectric, that SendGame.encodeCards turns an ordered card list into one text
 * string.
 */
package jp.co.ixvomex.solitaire.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;

@RunWith(RobolectricTestRunner.class)
public class SendGameTest {

	@Test
	public void cardsAreWrittenInTheDeckFormatTheGamesRead() {
		ArrayList<TCard> cards = new ArrayList<TCard>(Arrays.asList(
				new TCard(1, 0), new TCard(9, 1), new TCard(10, 2), new TCard(13, 3)));
		// After the leading N, each card takes two characters in list order: its second
		// constructor argument, then its first in hexadecimal. So TCard(10, 2) gives 2A and
		// TCard(13, 3) gives 3D.
		assertEquals("N01192A3D", SendGame.encodeCards(cards));
	}
}
