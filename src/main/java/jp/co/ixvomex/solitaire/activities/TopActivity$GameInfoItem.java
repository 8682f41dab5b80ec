/*
 * Holds one carousel entry for the top screen: drawable names for the title, icon and card images,
 * a hex colour string, the game ids it can start with matching option label ids, and store links
 * for promotional pages.
 */
package jp.co.ixvomex.solitaire.activities;

/** トップ画面に表示するゲームの情報 */
class TopActivity$GameInfoItem {
	public String gameId;
	public String[] gameIds;
	public String title;
	public String icon;
	public String cards;
	public String backgroundColor;
	public String[] marketLinks;
	public int[] optionTextIds;

	public TopActivity$GameInfoItem(String gameId, String title, String icon,
			String cards, String backgroundColor) {
		// The single id becomes both gameId and a one-element gameIds, so optionIndex 0 always
		// resolves to it. An empty optionTextIds means the entry has no option selector.
		this.gameIds = new String[] { this.gameId = gameId };
		this.title = title;
		this.icon = icon;
		this.cards = cards;
		this.backgroundColor = backgroundColor;
		this.optionTextIds = new int[0];
	}

	public TopActivity$GameInfoItem(String[] gameIds, String title, String icon,
			String cards, String backgroundColor, int[] optionTextIds) {
		// gameIds must be non-empty; its first id becomes gameId, the key used for stored options
		// and for the playable check.
		this(gameIds[0], title, icon, cards, backgroundColor);
		this.gameIds = gameIds;
		this.optionTextIds = optionTextIds;
	}

	public TopActivity$GameInfoItem(String gameId, String backgroundColor,
			String[] marketLinks) {
		// Promotional entries get empty image names and keep only a colour and their store links.
		this(gameId, "", "", "", backgroundColor);
		this.marketLinks = marketLinks;
	}
}
