/*
 * Keeps an ordered record of automatic moves as PlayItem entries, each a source and target
 * CardItem plus either a kind number or a via card. The public recording flag gates the add and
 * removeLast calls, so moves are captured only while it is true; reads and removeIfFirst work
 * regardless. The list can be handed over whole as a Serializable through getItems and setItems,
 * or written as comma-separated text by toString and rebuilt by parseItems, which share the same
 * dash-separated field layouts.
 */
package jp.co.ixvomex.solitaire.cardgame;

import java.io.Serializable;
import java.util.ArrayList;

// 自動プレイのレコードを管理するクラス
public class AutoPlayManager {
	
	/**
	 * One recorded move; a non-null via marks the three-card form, whose constructor fixes kind at
	 * 1.
	 */
	public static class PlayItem implements Serializable {

		public CardItem source;
		public CardItem target;
		public CardItem via;
		public int kind;

		public PlayItem(CardItem pSource, int pKind, CardItem pTarget) {
			
			source = pSource;
			target = pTarget;
			kind = pKind;
		}
		
		public PlayItem(CardItem pSource, CardItem pVia, CardItem pTarget) {
			
			source = pSource;
			via = pVia;
			target = pTarget;
			kind = 1;
		}
	}
	
	private ArrayList<PlayItem> items;
	/**
	 * Must be true before moves are added; while false, addMove, addTripleMove and removeLast do
	 * nothing.
	 */
	public boolean recording;
	
	public AutoPlayManager() {
		
		items = new ArrayList<PlayItem>();
	}
	
	/**
	 * 自動指し手をレコードに記録する
	 */
	public final void addMove(int stsrc, int nsrc, int psrc, int pKind, int sttgt, int ntgt, int ptgt) {
		
		if (recording) {
			
			CardItem source = new CardItem(stsrc, nsrc, psrc);
			CardItem target = new CardItem(sttgt, ntgt, ptgt);
			PlayItem item = new PlayItem(source, pKind, target);
			items.add(item);
		}
	}
	
	/**
	 * 自動指し手をレコードに記録する
	 */
	public final void addTripleMove(int stsrc1, int psrc1, int nsrc2, int psrc2, int ncard) {

		if (recording) {
		
			CardItem source = new CardItem(stsrc1, 0, psrc1);
			CardItem via1 = new CardItem(nsrc2, 0, psrc2);
			// The target's first field is always 1 and its second 0, so only ncard varies; the
			// source and via also get 0 as their second field.
			CardItem target = new CardItem(1, 0, ncard);
			PlayItem item = new PlayItem(source, via1, target);
			items.add(item);
		}
	}
	
	/**
	 * 手を取り消す
	 */
	public final void removeLast() {
		
		if (recording) {
			
			int count = items.size();
			if (count > 0)
				items.remove(count - 1);
		}
	}
	
	/**
	 * 先頭の指し手を取得する
	 */
	public final PlayItem getFirst() {
		
		return items.size() > 0 ? items.get(0) : null;
	}

	/**
	 * 最後の指し手を取得する
	 */
	public final PlayItem getLast() {
		
		int count = items.size();
		return count > 0 ? items.get(count - 1) : null;
	}

	/**
	 * 先頭の指し手が指定値のときは削除する
	 */
	public final void removeIfFirst(PlayItem item) {
		
		// Compares by reference, so only the very same PlayItem instance is removed, not an equal
		// copy.
		if (items.size() > 0 && items.get(0) == item)
			items.remove(0);
	}

	/**
	 * 内部リストを取得する
	 */
	public final Serializable getItems() {
		
		// Returns the live list itself, so changes made through it show up in this record.
		return items;
	}
	
	/**
	 * 内部リストを設定する
	 */
	public final void setItems(Serializable pItems) {
		
		// Anything that is not an ArrayList fails here with ClassCastException; element types are
		// not checked.
		items = (ArrayList<PlayItem>)pItems;
	}
	
	/**
	 * 内部リストをテキストにする
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		for (PlayItem item : items) {
			if (sb.length() > 0) sb.append(",");
			// The via test comes first, so a three-card item always writes nine fields whatever
			// its kind; the target pile index is masked to its low 8 bits in every layout.
			if (item.via != null)
				sb.append(String.format("%d-%d-%d-%d-%d-%d-%d-%d-%d",
						item.source.pileType, item.source.pileIndex, item.source.cardIndex,
						item.via.pileType, item.via.pileIndex, item.via.cardIndex,
						item.target.pileType, item.target.pileIndex & 0xff, item.target.cardIndex));
			else if (item.kind == 1)
				sb.append(String.format("%d-%d-%d-%d-%d-%d",
						item.source.pileType, item.source.pileIndex, item.source.cardIndex,
						item.target.pileType, item.target.pileIndex & 0xff, item.target.cardIndex));
			else
				sb.append(String.format("%d-%d-%d-%d-%d-%d-%d",
						item.source.pileType, item.source.pileIndex, item.source.cardIndex,
						item.target.pileType, item.target.pileIndex & 0xff, item.target.cardIndex, item.kind));
		}

		return sb.toString();
	}
	
	/**
	 * テキストから内部リストに変換
	 */
	public final boolean parseItems(String pText) {
		
		ArrayList<PlayItem> tempItems = new ArrayList<PlayItem>();
	
		try	{
			
			String[] ss1 = pText.split(",");
			for (String s1: ss1) {
				
				String[] ss2 = s1.split("-");

				// Field count picks the layout: 7 reads kind from the last field, 9 builds a via
				// item, and 6, 8 or more than 9 use the first six fields with kind 1, e.g.
				// "2-3-4-1-0-7-5" gives kind 5. Empty text splits into one empty entry and returns
				// false here.
				if (ss2.length < 6)
					return false;

				PlayItem item =
						ss2.length == 7 ?
						new PlayItem(new CardItem(Integer.valueOf(ss2[0]), Integer.valueOf(ss2[1]), Integer.valueOf(ss2[2])), 
							Integer.valueOf(ss2[6]),
							new CardItem(Integer.valueOf(ss2[3]), Integer.valueOf(ss2[4]), Integer.valueOf(ss2[5]))) :
						ss2.length == 9 ?
								new PlayItem(new CardItem(Integer.valueOf(ss2[0]), Integer.valueOf(ss2[1]), Integer.valueOf(ss2[2])),
									new CardItem(Integer.valueOf(ss2[3]), Integer.valueOf(ss2[4]), Integer.valueOf(ss2[5])),
									new CardItem(Integer.valueOf(ss2[6]), Integer.valueOf(ss2[7]), Integer.valueOf(ss2[8]))) :
								new PlayItem(new CardItem(Integer.valueOf(ss2[0]), Integer.valueOf(ss2[1]), Integer.valueOf(ss2[2])),
									1,
									new CardItem(Integer.valueOf(ss2[3]), Integer.valueOf(ss2[4]), Integer.valueOf(ss2[5])));
				
				tempItems.add(item);
			}

		} catch (NumberFormatException e) {
			
			return false;
		}

		// The list is replaced only after every entry parsed, so a false result leaves the
		// previous record intact.
		items = tempItems;
		return true;
	}
	
	public final void clear() {
		
		items.clear();
	}
	
	public final int size() {
		
		return items.size();
	}

}
