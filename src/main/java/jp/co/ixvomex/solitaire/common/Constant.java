/*
 * Holds shared static settings: mutable pile and count values, the market link, drawable ID tables
 * for card backs and highlights, gradient colour tables, a dim alpha, and achievement thresholds.
 */
package jp.co.ixvomex.solitaire.common;

import android.graphics.Color;

public abstract class Constant {
	/**
	 * Not final, so any class can change it at run time.
	 */
	public static int pileLimit=40;
	/**
	 * Not final and starts at 0, so it is shared mutable state rather than a constant.
	 */
	public static int currentCount=0;
	/** Ranking, deals and game upload server; a run points it elsewhere with -Dranking.server=URL. */
	public static String rankingServer = System.getProperty("ranking.server", "http://ranking.example");
	public static String getMarketUrl(){
		return "market://details?id=com.example.cardgames";
	}

	/**
	 * Holds a single entry, 1.
	 */
	public static final int defaultLevels[] = {
		1,
	};

	public static final int [] cardBackIcons ={
		 2130837550,
		 2130837981,  2130837983,
		 2130837985,
	};

	/**
	 * Has the same length as cardBackIcons (four entries), so one index is in range for both
	 * tables.
	 */
	public static final int [] cardBackIconsAlt ={
		 2130837551,
		 2130837982,  2130837984,
		 2130837986,
	};
	


	/**
	 * Its first ID is also in cardBackIcons and its second is also in cardBackIconsAlt.
	 */
	public static final int[] highlightIcons = {
		2130837983,  2130837984
	};


	/**
	 * Color.rgb sets alpha to 255, so both colours are fully opaque.
	 */
	public static final int colorBlack = Color.rgb(  0,   0,   0);
	public static final int colorWhite = Color.rgb(255, 255, 255);

	/**
	 * Entries are packed ARGB ints whose top byte is alpha, so 0x4D is 77 of 255 (about 30 %
	 * opacity), 0x7F is 127 (about 50 %), and the last entry is fully transparent.
	 */
	public static final int gradientColors[] = {
		0x4D000000,0x7FFF96B0,0x4D33CC00,0x4D66CCCC,
		0x4DFF6600,0x7FFFC105,0x7F336699,0x00000000,
	};

	/**
	 * Holds the same eight values, in the same order, as gradientColors.
	 */
	public static final int gradientColorsAlt[] = {
		0x4D000000,0x7FFF96B0,0x4D33CC00,0x4D66CCCC,
		0x4DFF6600,0x7FFFC105,0x7F336699,0x00000000,
	};

	public static float dimAlpha = 0.8f;

	/**
	 * Pairs an achievement ID with the count that unlocks it, and both fields stay public and
	 * writable after construction.
	 */
	public static class AchievementItem{
		public String achievementId;
		public int    threshold;
		public AchievementItem( String id, int t){
			achievementId = id;
			threshold     = t;
		}
	}

	/**
	 * In all three tables the thresholds rise strictly from first entry to last.
	 */
	public static abstract class Achievements{

		//
		// Play Games achievement IDs paired with the count needed to unlock them
		//	
		public static final AchievementItem[]  scoreAchievements={
			new AchievementItem( "CgkI5bGAnfgIEAIQHQ",    1),
			new AchievementItem( "CgkI5bGAnfgIEAIQHg",    10),
			new AchievementItem( "CgkI5bGAnfgIEAIQGA",    50),
			new AchievementItem( "CgkI5bGAnfgIEAIQHw",   100),
			new AchievementItem( "CgkI5bGAnfgIEAIQGQ",   200),
			new AchievementItem( "CgkI5bGAnfgIEAIQIA",   500),
			new AchievementItem( "CgkI5bGAnfgIEAIQGg",   750),
			new AchievementItem( "CgkI5bGAnfgIEAIQIQ",  1000),
			new AchievementItem( "CgkI5bGAnfgIEAIQGw",  1500),
			new AchievementItem( "CgkI5bGAnfgIEAIQIg",  2000),
			new AchievementItem( "CgkI5bGAnfgIEAIQHA",  3000),
			new AchievementItem( "CgkI5bGAnfgIEAIQIw",  4000),
			new AchievementItem( "CgkI5bGAnfgIEAIQJA",  5000),
		};

		public static final AchievementItem[] winAchievements={
			new AchievementItem( "CgkI5bGAnfgIEAIQJQ",  100),
			new AchievementItem( "CgkI5bGAnfgIEAIQJg",  500),
			new AchievementItem( "CgkI5bGAnfgIEAIQJw", 1000),

			new AchievementItem( "CgkI5bGAnfgIEAIQKA", 2000),
		};

		public static final AchievementItem[] gameAchievements={
			new AchievementItem( "CgkI5bGAnfgIEAIQKQ",  5),
			new AchievementItem( "CgkI5bGAnfgIEAIQKg",  10),
			new AchievementItem( "CgkI5bGAnfgIEAIQKw",  18),
		};


	}
}
