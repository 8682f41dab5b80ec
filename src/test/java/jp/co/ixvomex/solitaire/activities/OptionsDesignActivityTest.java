/*
 * Covers the design screen and its static helpers. The position of a choice in its row is the
 * value stored, which a dealt Klondike game draws: the card back on face-down cards and the face
 * design on face-up ones. The static helpers sort background indexes into drawable presets, file
 * presets and the photo. resetRestoredDesign replaces a restored photo choice that has no image.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.GameScreen;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsDesignActivityTest {
	/** GameOptions is one object for the whole run: put back the values these tests change. */
	@After
	public void restoreOptions() {
		GameOptions.getInstance().cardBack = 0;
		GameOptions.getInstance().card = 1;
		GameOptions.getInstance().presetBackImageL = 0;
		TabbarBaseActivity.settingsChanged = false;
	}


	@Test
	public void choicesAreSavedForTheNextDeal() {
		OptionsDesignActivity a = Robolectric.buildActivity(OptionsDesignActivity.class).setup().get();
		// Cleared after setup, so the later assertion shows that a click set the flag.
		TabbarBaseActivity.settingsChanged = false;

		ViewGroup backs = a.findViewById(R.id.design_card_backs);
		// The third child stores card back 2, both in GameOptions and as an int preference. The
		// check mark moves from the first child to the third.
		backs.getChildAt(2).performClick();
		assertEquals(2, GameOptions.getInstance().cardBack);
		assertEquals(2, MyHelpers.getPreferences().getInt("options_card_back", 0));
		assertTrue(((CheckBox) backs.getChildAt(2)).isChecked());
		assertFalse(((CheckBox) backs.getChildAt(0)).isChecked());

		((ViewGroup) a.findViewById(R.id.design_backgrounds_l)).getChildAt(3).performClick();
		assertEquals(3, MyHelpers.getPreferences().getInt("options_preset_backimage_l", 0));
		assertTrue(TabbarBaseActivity.settingsChanged);
	}

	/** The colour the card is drawn in at (x, y), given as fractions of its width and height. */
	private static int pixel(TCard c, float x, float y) {
		// The bitmap has the size of one card. Shifting the canvas by the card's negative position
		// makes a card drawn at its board coordinates land at the bitmap's origin.
		Bitmap b = Bitmap.createBitmap(TCard.cardWidth(), TCard.cardHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.translate(-c.getX(), -c.getY());
		c.draw(canvas, new Paint());
		// For example, x = 0.5 on a card 100 pixels wide reads column 50.
		return b.getPixel((int) (x * b.getWidth()), (int) (y * b.getHeight()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenBackAndFaceReachTheCardsOfAKlondikeDeal() {
		GameScreen screen = new GameScreen();
		screen.open("0", GameScreen.deck(1));
		TCard down = null, up = null;
		// Keeps the last face-up and the last face-down card in pile type 0, the tableau.
		for (TCard c : screen.game.stockCards)
			if (c.getPileType() == 0 && c.isFaceUp())
				up = c;
			else if (c.getPileType() == 0)
				down = c;
		OptionsDesignActivity a = Robolectric.buildActivity(OptionsDesignActivity.class).setup().get();
		ViewGroup backs = a.findViewById(R.id.design_card_backs), faces = a.findViewById(R.id.design_cards);
		HashSet<Integer> colours = new HashSet<Integer>();
		// Each of the first four backs is chosen after the deal, and the centre of the same
		// face-down card is sampled. Four different colours show that every choice reaches the
		// cards already on the board.
		for (int i = 0; i < 4; i++) {
			backs.getChildAt(i).performClick();
			colours.add(pixel(down, 0.5f, 0.5f));
		}
		assertEquals(4, colours.size());
		// below the corner label, left of the centre suit
		faces.getChildAt(0).performClick();
		// The colour is read at the same point under face designs 0 and 1; the two must differ.
		int face0 = pixel(up, 0.2f, 0.85f);
		faces.getChildAt(1).performClick();
		assertNotEquals(face0, pixel(up, 0.2f, 0.85f));
	}

	/** Indexes 0..3 are drawable presets, 4..11 file presets (drawn only when the file exists), 12 the photo. */
	@Test
	public void presetIndexesMapToDrawablesOrFiles() throws Exception {
		// A drawable preset keeps its index, while the photo (12) maps to 0. Only indexes 4 to 11
		// count as file presets, so 3 and 12 are false.
		assertEquals(2, OptionsDesignActivity.toPresetIndex(2));
		assertEquals(0, OptionsDesignActivity.toPresetIndex(12));
		assertFalse(OptionsDesignActivity.isPresetBack(3));
		assertTrue(OptionsDesignActivity.isPresetBack(5));
		assertFalse(OptionsDesignActivity.isPresetBack(12));

		assertFalse(OptionsDesignActivity.hasPresetImage(5));
		// An empty file is enough. Preset index 5 looks for pre_bg_6.jpg, its index plus one. Once
		// the file exists, 5 is the only custom background listed.
		MyHelpers.getContext().openFileOutput("pre_bg_6.jpg", 0).close();
		assertTrue(OptionsDesignActivity.hasPresetImage(5));
		assertEquals(Arrays.asList(5), OptionsDesignActivity.getCustomBackgrounds());
	}

	@Test
	public void restoredLandscapeBackgroundWithoutImageFallsBackToPresetZero() {
		SharedPreferences pref = MyHelpers.getPreferences();
		// A restored photo choice with no image is reset to 0 and the call returns true. A second
		// call finds nothing to change and returns false.
		pref.edit().putInt("options_preset_backimage_l", 12).commit();
		assertTrue(OptionsDesignActivity.resetRestoredDesign(pref));
		assertEquals(0, pref.getInt("options_preset_backimage_l", -1));
		assertFalse(OptionsDesignActivity.resetRestoredDesign(pref));
	}
}
