/*
 * Registry of game ids: createGame builds the game object for a numeric string id, and static id
 * lists with small lookups answer questions about a game by its id. Ids are compared with
 * String.equals, so an id must match a listed literal exactly. Several ids map to one class, which
 * receives the id along with the view. isDemoGame asks DemoPlayData, while winning-deal support is
 * decided by membership in autoPlayIds, with hasWinningDeals also requiring the current game
 * option.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.Arrays;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;

public abstract class Games {

	/**
	 * Free-cell family ids; createGame builds each of them as Freecell, DoubleFreecell or
	 * EightOff.
	 */
	private static final String[] freecellIds = new String[] {
			"4", "17", "87", "90", "91", "95", "59", "83", "77", "78"
	};

	/**
	 * Ids that createGame builds as Pyramid, MonteCarlo, Concentration, Thirteens, FivePiles,
	 * FifteenRush or Exit.
	 */
	private static final String[] pyramidIds = new String[] {
			"5", "6", "7", "8", "116", "10", "11", "9", "89", "16", "97", "109", "114"
	};

	/**
	 * Ids that createGame builds as Canfield, plus 106 built as EagleWing.
	 */
	private static final String[] canfieldIds = new String[] {
			"26", "32", "33", "34", "64", "42", "67", "106"
	};

	/**
	 * Spider family ids, built as Scorpion, Spiderette, SimpleSimon or SpiderWeb.
	 */
	private static final String[] spiderIds = new String[] {
			"37", "38", "43", "44", "41", "56", "57", "40", "48", "123"
	};

	/**
	 * Ids built as Yukon, plus 81 and 124 built as AustralianPatience; those two also appear in
	 * klondikeIds, so the lists overlap.
	 */
	private static final String[] yukonIds = new String[] {
			"21", "22", "28", "29", "58", "62", "81", "124"
	};

	/**
	 * Ids spread over several classes such as Indian, ThievesOfEgypt, FourSeasons, RedAndBlack,
	 * LadyJane and Interchange; 108 also appears in klondikeIds.
	 */
	private static final String[] miscIds = new String[] {
			"66", "52", "54", "68", "69", "35", "36", "51", "63", "86", "73", "79", "80",
			"102", "107", "108"
	};

	/**
	 * Mixed list: besides Klondike ids it holds ids that createGame builds as other classes, e.g.
	 * 81 as AustralianPatience and 53 as Raglan.
	 */
	private static final String[] klondikeIds = new String[] {
			"0", "112", "1", "119", "120", "2", "113", "3", "117", "118", "30", "31", "49",
			"50", "55", "74", "75", "81", "124", "47", "65", "53", "96", "98", "94", "93", "100", "101", "108"
	};

	/**
	 * Returns a new game for id, or null when no branch matches, including a null id, since each
	 * test calls equals on the literal. Callers must handle null.
	 */
	public static CardGame createGame(CardGameView parent, String id) {
		CardGame game = null;
		if ("0".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("112".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("1".equals(id)) {
			game = new Klondike(parent, id);
		}
		// A second chain starts here; ids 0, 112 and 1 from the first chain match none of its
		// branches, so their game is kept.
		if ("119".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("120".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("2".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("113".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("3".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("49".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("50".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("30".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("31".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("4".equals(id)) {
			game = new Freecell(parent, id);
		} else if ("90".equals(id)) {
			game = new Freecell(parent, id);
		} else if ("87".equals(id)) {
			game = new DoubleFreecell(parent, id);
		} else if ("91".equals(id)) {
			game = new DoubleFreecell(parent, id);
		} else if ("17".equals(id)) {
			game = new Freecell(parent, id);
		} else if ("95".equals(id)) {
			game = new Freecell(parent, id);
		} else if ("21".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("28".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("22".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("29".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("18".equals(id)) {
			game = new Golf(parent, id);
		} else if ("27".equals(id)) {
			game = new Golf(parent, id);
		} else if ("61".equals(id)) {
			game = new Golf(parent, id);
		} else if ("10".equals(id)) {
			game = new MonteCarlo(parent, id);
		} else if ("11".equals(id)) {
			game = new MonteCarlo(parent, id);
		} else if ("5".equals(id)) {
			game = new Pyramid(parent, id);
		} else if ("6".equals(id)) {
			game = new Pyramid(parent, id);
		} else if ("7".equals(id)) {
			game = new Pyramid(parent, id);
		} else if ("8".equals(id)) {
			game = new Pyramid(parent, id);
		} else if ("116".equals(id)) {
			game = new Pyramid(parent, id);
		} else if ("26".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("32".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("33".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("34".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("64".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("42".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("67".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("84".equals(id)) {
			game = new Canfield(parent, id);
		} else if ("19".equals(id)) {
			game = new FlowerGarden(parent, id);
		} else if ("20".equals(id)) {
			game = new FlowerGarden(parent, id);
		} else if ("39".equals(id)) {
			game = new Indian(parent, id);
		} else if ("35".equals(id)) {
			game = new Indian(parent, id);
		} else if ("36".equals(id)) {
			game = new Indian(parent, id);
		} else if ("45".equals(id)) {
			game = new Indian(parent, id);
		} else if ("37".equals(id)) {
			game = new Scorpion(parent, id);
		} else if ("56".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("57".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("40".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("41".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("43".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("44".equals(id)) {
			game = new Spiderette(parent, id);
		} else if ("38".equals(id)) {
			game = new Scorpion(parent, id);
		} else if ("12".equals(id)) {
			game = new AcesUp(parent, id);
		} else if ("13".equals(id)) {
			game = new AcesUp(parent, id);
		} else if ("15".equals(id)) {
			game = new RoyalMarriage(parent, id);
		} else if ("25".equals(id)) {
			game = new Accordion(parent, id);
		} else if ("46".equals(id)) {
			game = new BakersDozen(parent, id);
		} else if ("23".equals(id)) {
			game = new Amazon(parent, id);
		} else if ("24".equals(id)) {
			game = new Amazon(parent, id);
		} else if ("47".equals(id)) {
			game = new Carlton(parent, id);
		} else if ("48".equals(id)) {
			game = new SimpleSimon(parent, id);
		} else if ("14".equals(id)) {
			game = new Calculation(parent, id);
		} else if ("51".equals(id)) {
			game = new RedAndBlack(parent, id);
		} else if ("63".equals(id)) {
			game = new RedAndBlack(parent, id);
		} else if ("52".equals(id)) {
			game = new ThievesOfEgypt(parent, id);
		} else if ("54".equals(id)) {
			game = new ThievesOfEgypt(parent, id);
		} else if ("53".equals(id)) {
			game = new Raglan(parent, id);
		} else if ("65".equals(id)) {
			game = new Raglan(parent, id);
		} else if ("55".equals(id)) {
			game = new Batsford(parent, id);
		} else if ("58".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("62".equals(id)) {
			game = new Yukon(parent, id);
		} else if ("59".equals(id)) {
			game = new EightOff(parent, id);
		} else if ("83".equals(id)) {
			game = new EightOff(parent, id);
		} else if ("60".equals(id)) {
			game = new FifteenPuzzle(parent, id);
		} else if ("9".equals(id)) {
			game = new Concentration(parent, id);
		} else if ("89".equals(id)) {
			game = new Concentration(parent, id);
		} else if ("66".equals(id)) {
			game = new Indian(parent, id);
		} else if ("16".equals(id)) {
			game = new Thirteens(parent, id);
		} else if ("68".equals(id)) {
			game = new FourSeasons(parent, id);
		} else if ("69".equals(id)) {
			game = new FourSeasons(parent, id);
		} else if ("70".equals(id)) {
			game = new Gaps(parent, id);
		} else if ("71".equals(id)) {
			game = new Gaps(parent, id);
		} else if ("72".equals(id)) {
			game = new Indian(parent, id);
		} else if ("73".equals(id)) {
			game = new Cruel(parent, id);
		} else if ("74".equals(id)) {
			game = new LadyJane(parent, id);
		} else if ("75".equals(id)) {
			game = new LadyJane(parent, id);
		} else if ("76".equals(id)) {
			game = new Maze(parent, id);
		} else if ("77".equals(id)) {
			game = new Freecell(parent, id);
		} else if ("78".equals(id)) {
			game = new EightOff(parent, id);
		} else if ("79".equals(id)) {
			game = new Interchange(parent, id);
		} else if ("80".equals(id)) {
			game = new Interchange(parent, id);
		} else if ("81".equals(id)) {
			game = new AustralianPatience(parent, id);
		} else if ("82".equals(id)) {
			game = new Gaps(parent, id);
		} else if ("85".equals(id)) {
			game = new BakersDozen(parent, id);
		} else if ("86".equals(id)) {
			game = new LadyJane(parent, id);
		} else if ("92".equals(id)) {
			game = new Clock(parent, id);
		} else if ("93".equals(id)) {
			game = new EashHaven(parent, id);
		} else if ("94".equals(id)) {
			game = new EashHaven(parent, id);
		} else if ("96".equals(id)) {
			game = new Harp(parent, id);
		} else if ("97".equals(id)) {
			game = new FivePiles(parent, id);
		} else if ("98".equals(id)) {
			game = new Steps(parent, id);
		} else if ("99".equals(id)) {
			game = new Indian(parent, id);
		} else if ("100".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("101".equals(id)) {
			game = new EashHaven(parent, id);
		} else if ("102".equals(id)) {
			game = new LadyJane(parent, id);
		} else if ("103".equals(id)) {
			game = new BlackHole(parent, id);
		} else if ("104".equals(id)) {
			game = new TriPeaks(parent, id);
		} else if ("105".equals(id)) {
			game = new Carpet(parent, id);
		} else if ("110".equals(id)) {
			game = new Carpet(parent, id);
		} else if ("106".equals(id)) {
			game = new EagleWing(parent, id);
		} else if ("107".equals(id)) {
			game = new Blockade(parent, id);
		} else if ("108".equals(id)) {
			game = new AustralianPatience(parent, id);
		} else if ("109".equals(id)) {
			game = new FifteenRush(parent, id);
		} else if ("111".equals(id)) {
			game = new Osmosis(parent, id);
		} else if ("114".equals(id)) {
			game = new Exit(parent, id);
		} else if ("115".equals(id)) {
			game = new Canister(parent, id);
		} else if ("117".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("118".equals(id)) {
			game = new Klondike(parent, id);
		} else if ("121".equals(id)) {
			game = new AcesAndKings(parent, id);
		} else if ("122".equals(id)) {
			game = new Twenty(parent, id);
		} else if ("123".equals(id)) {
			game = new SpiderWeb(parent, id);
		} else if ("124".equals(id)) {
			game = new AustralianPatience(parent, id);
		}
		return game;
	}

	/**
	 * Ids isConcentration accepts; createGame builds both as Concentration.
	 */
	private static final String[] concentrationIds = new String[] {
			"9", "89"
	};

	private static final String[] klondikeVariantIds = new String[] {
			"117", "118"
	};

	/**
	 * Ids whose games support winning deals; supportsWinningDeals checks membership here.
	 */
	private static final String[] autoPlayIds = new String[] {
			"2", "113", "3", "87", "91", "28", "29", "33", "34", "64", "31", "38", "50",
			"35", "51", "63", "52", "54", "55", "43", "44", "41", "62", "36", "66", "47", "74", "86", "75", "79", "80",
			"96", "98", "102", "107", "121", "122"
	};

	private static final String[] demoIds = new String[] {
			"5", "6", "7", "8", "116", "10", "11", "12", "13", "18", "27", "61", "63", "9",
			"89", "16", "68", "69", "92", "97", "114", "124"
	};

	public static boolean isConcentration(String id) {
		boolean result = false;
		// Linear scan over two entries; a null id gives false because equals is called on each
		// listed id.
		for (String scanId : concentrationIds) {
			if (scanId.equals(id)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isDemoGame(String id) {
		// The answer comes from DemoPlayData, not from the id lists in this class.
		return DemoPlayData.hasDemo(id);
	}

	/**
	 * True when the game is dealt from recorded winning deals: winning-deal mode is on and the game
	 * has them.
	 */
	public static boolean hasWinningDeals(String id) {
		// The option is checked first, so the id list is scanned only when winning-deal mode is
		// on.
		return GameOptions.getInstance().currentGameWinningDeals && supportsWinningDeals(id);
	}

	/**
	 * Games whose deals are recorded with their plays on the ranking server (autoPlayIds).
	 */
	public static boolean supportsWinningDeals(String id) {
		// Arrays.asList wraps the array as a fixed-size view and contains compares with equals; a
		// null id gives false as no entry is null.
		return Arrays.asList(autoPlayIds).contains(id);
	}
}
