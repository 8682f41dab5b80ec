/*
 * Runs a single-deck game on twenty one-card columns arranged in a 5 by 4 grid, with four
 * foundations stacked in one vertical strip in landscape. layoutBoard sizes the cards and calls
 * startGame, setupLayout computes spacing and area origins, and getCardPosition maps each column
 * index into the grid. Cards can be dropped only on empty columns or foundations, because
 * canStackCards refuses every occupied column. getDropTarget searches foundations before columns.
 * For game id "110", the four aces start on the foundations, and markFirstMove reports true for
 * that game only. checkWinCondition accepts a board when the waste holds at most one card,
 * foundationStack is empty, and columns contain only cards allowed to remain.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * カーペット
 */
class Carpet extends KlondikeBase {

	/** Cards may move into an empty space */
	boolean allowEmptyMove;

	/** コンストラクタ */
	public Carpet ( final CardGameView view, final String gameId ) {
		super( view, gameId );
		allowEmptyMove = true;
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		columnCount = 20;
		foundationCount = 4;
		for ( int i = 0; i < columnCount; i++ ) {
			columns.add( new ArrayList<TCard>() );
		}
		for ( int i = 0; i < foundationCount; i++ ) {
			foundations.add( new ArrayList<TCard>() );
		}
	}


	@Override
	public final int getDeckCount () {
		return 1;
	}


	// 状態をリセット
	@Override
	protected final void resetState () {
		super.resetState();
		drawCounter = 0;
	}


	@Override
	public final synchronized void layoutBoard ( final int width, final int height ) {
		useCompactSpacing = width > height;

		// Eight card widths across the view. With cardSize 1 in landscape, the height also caps
		// the size: for a 720 px tall view, 720 / 4.5 / 1.5 = 106 px.
		int cardLimit = view.getWidth() / 8;
		if ( width > height ) {
			if ( 1 == GameOptions.getInstance().cardSize ) {
				final int orgWidth = view.getWidth() / 8;
				final int limitWidth = (int)( view.getHeight() / 4.5f / 1.5f );
				cardLimit = Math.min( orgWidth, limitWidth );
			}
		}
		cardLimit = scaleForScreen( cardLimit, width, height, 1.0f );
		setCardLimit( cardLimit );
		startGame( width, height );
	}


	// レイアウトを決める
	@Override
	protected final void setupLayout ( final int width, final int height ) {
		tableauBottom = calcMargin( width, height );
		extraOffset = width - ( TCard.getCardWidth() + 3 ) * 4 - 10;
		cardHeight = (int)( TCard.getCardHeight() * 0.5 );

		// カード重ねずらしを決める
		cardSpacing = Math.min( (int) ( TCard.getCardWidth() * 0.2f ) ,
								( width - TCard.getCardWidth() * 7 ) / 8 );
		cardSpacing = Math.max( 4, cardSpacing );

		// 盤面のマージン
		final int margin = Math.max( 10, cardSpacing );

		// 盤面の大きさ
		final int areaWidth = ( TCard.getCardWidth() + cardSpacing ) * ( 4 + 1 ) - cardSpacing;
		final int areaHeight = ( TCard.getCardHeight() + cardSpacing ) * ( 3 + 1 ) - cardSpacing;

		// 山札と捨て札の位置
		if ( 1 == optionMode ) {
			extraOffset = 10;
			originX = width - TCard.getCardWidth() - margin;
		} else {
			originX = margin;
		}

		// 場札の位置
		if ( 1 == optionMode ) {
			// Centres the grid in the width left after the stock column and two margins. In mode
			// 0, the grid is shifted right past the stock.
			tableauLeft = ( width - areaWidth - TCard.getCardWidth() - margin * 2 ) / 2;
		} else {
			tableauLeft = originX + TCard.getCardWidth() + ( width - areaWidth - TCard.getCardWidth() - margin * 2 ) / 2;
		}

		// スコアボードの位置
		tableauBottom += scoreBoard.height;
		if ( 1 == optionMode ) {
			scoreBoard.setPosition( 0, 0 );							// 左上
		} else {
			scoreBoard.setPosition( width - scoreBoard.width, 0 );		// 右上
		}

		// 組札の位置とレイアウト方向
		originY = (int)( TCard.getCardHeight() * 0.3f );
		if ( width < height ) {		// 縦
			tableauTop = (int)( tableauBottom + TCard.getCardHeight() * 1.5 + scoreBoard.height );
		} else {					// 横
			// Landscape centres the grid vertically. It then moves the grid half a card toward the
			// side that holds the foundations, and places the stock and foundations midway through
			// the space left on each side.
			tableauTop = ( height - areaHeight ) / 2;
			if ( 0 == optionMode ) {
				tableauLeft -= TCard.getCardWidth() / 2;
				originX = ( tableauLeft - TCard.getCardWidth() ) / 2;
				extraOffset = tableauLeft + areaWidth + ( width - ( areaWidth + tableauLeft + TCard.getCardWidth() ) ) / 2;
			} else {
				tableauLeft += TCard.getCardWidth() / 2;
				originX = tableauLeft + areaWidth + ( width - ( areaWidth + tableauLeft + TCard.getCardWidth() ) ) / 2;
				extraOffset = ( tableauLeft - TCard.getCardWidth() ) / 2;
			}
			originY += TCard.getCardHeight() * 1.4f;
			if ( isWasteStacked ) {
				// A stacked waste pile needs an extra half card height below the stock.
				originY += TCard.getCardHeight() * 0.5f;
			}
		}
	}


	// 配る
	@Override
	protected final void onDealt () {

		ArrayList<TCard> deck = createDeckCards();

		// 4つのエースをもっていく
		if ( gameId.equals( "110" ) ) {
			// Suits 0 to 3 go to foundations 0 to 3 in order, each card being the rank-1 card
			// taken out of the deck and locked in place.
			final int[] aceFirst = { 0, 1, 2, 3 };
			int position = -1;
			for ( final int suit : aceFirst ) {
				position++;
				final TCard ace = removeMatchingCard( deck, 1, suit );
				foundations.get( position ).add( ace );
				ace.setPile( 1, position );
				ace.setPosition( getFoundationPosition( position ) );
				ace.locked = true;
				ace.flip();
			}
		}

		// 場札の各列に1枚ずつ配る
		for ( int i = 0; deck.size() > 0 && i < columnCount; i++ ) {
			final TCard card = deck.remove( 0 );
			addCardToColumn( card , i , 0 );
			card.flip();
			card.locked = true;
		}

		// 山札にのこりを配る
		dealFromStock( deck, false );

		// カード配置を整える
		for ( int i = 0; i < columns.size(); i++ ) {
			animateColumn( i, false );
		}

		// 状態を記録
		savedCards = copyCards( wasteStack );
		spareColumns = copyCardLists( columns );
		animateCollectToStock();
	}


	// 組札に重ね可能なカードか
	@Override
	protected final boolean canAcceptStack ( final ArrayList<TCard> cards, final TCard card ) {
		// No stack is accepted onto a foundation through this check.
		return false;
	}


	// 重ね可能なカードか
	@Override
	protected final boolean canStackCards ( final TCard top, final TCard bottom ) {

		// Only an empty column, marked by a negative suit, accepts a card; every occupied column
		// refuses one.
		if ( bottom.suit < 0 ) {				// 空き列
			return true;
		}

		return false;
	}


	// 場札の列数
	@Override
	protected final int getColumnCount () {
		// This override returns 1 while columnCount is 20.
		return 1;
	}


	// いずれのカードも移動可能か
	@Override
	protected final boolean canMoveAnyCard () {
		boolean result = false;
		// When collection succeeds but hasMultipleCards reports true, the result stays false. The
		// top waste card is recorded as a hint if there are no hints yet.
		if ( tryAutoCollect() ) {
			if ( hasMultipleCards() ) {
				if ( 0 == hintCards.size() ) {
					recordHintCards( wasteStack.get( wasteStack.size() - 1 ) , null );
				}
			} else {
				result = true;
			}
		}
		return result;
	}


	// 勝利条件を満たしたか（自動取り込み）
	@Override
	protected final synchronized boolean checkWinCondition () {

		if ( 3 == lastPlayIndex ) {
			return false;
		}

		if ( wasteStack.size() > 1 ) {
			checkNoMoves();
			return false;
		}

		// Cards still in foundationStack also block the win check.
		if ( foundationStack.size() != 0 ) {
			checkNoMoves();
			return false;
		}

		int nss = 0;
		int sms = 0;
		for ( int i = 0; i < columnCount; i++ ) {
			final int size = columns.get( i ).size();
			if ( size > 1 ) {
				for ( int j = 1; j < size; j++ ) {
					TCard top = columns.get( i ).get( j );
					if ( ! top.isFaceUp() ) {
						checkNoMoves();
						return false;
					}
					// A suit-4 card may stay only at index 1, or at index 2 directly after another
					// suit-4 card; nss counts them. A column [x, suit 4] therefore adds 1 to both
					// sms and nss.
					if ( 4 == top.suit ) {		// 1枚目、または1枚目に続く2枚目ならよい
						if ( j > 1 ) {
							if ( 2 != j || 4 != columns.get( i ).get( 1 ).suit ) {
								checkNoMoves();
								return false;
							}
						}
						nss++;
					}
				}
				sms += ( size - 1 );
			}
		}

		if ( sms > 0 ) {
			// If every remaining card is a permitted suit-4 card, sms equals nss and the game
			// counts as won without auto-completion.
			if ( sms != nss ) {
				if ( confirmRestart() ) {
					return false;
				} else if ( ! isActive ) {
					startAutoComplete();
				}
				return true;	// 自動取り込み
			}
		}

		onGameWon();

		return true;	// クリア
	}


	// タイマー開始か
	protected final boolean startTimer () {
		return true;
	}


	// 空き列補充
	protected final void onCardRemoved ( final TCard card ) {

		// 処理なし
	}


	// 自動完成機能があるか
	@Override
	public final boolean canAutoComplete () {
		return true;
	}


	// 廃棄山札を使い回し可能か
	protected final boolean tryRecycleStock () {
		return true;	// 制限なし
	}


	// 指定の列のスタックが移動可能か
	@Override
	protected final boolean allowsRunDragInColumn ( final int column ) {
		return true;	// 制限なし
	}


	// 移動可能なカードか
	@Override
	protected final boolean canBeMoved ( final TCard card ) {
		// Face-down cards and cards with rank 0 or less cannot be picked up.
		return ( ! card.isFaceDown() && card.rank > 0 );
	}


	// カードの上に載せられるか
	@Override
	protected final boolean canStackAbove ( final TCard card ) {
		return true;
	}


	// 組札の位置を算出して返す
	@Override
	protected final PointF getFoundationPosition ( final int index ) {
		final PointF res = new PointF();

		if ( view.getWidth() < view.getHeight() ) {
			// 縦
			res.x = extraOffset + ( TCard.getCardWidth() + 2 ) * index;
			res.y = tableauBottom;
		} else {
			// 横
			res.x = extraOffset + ( TCard.getCardWidth() + 2 ) * ( index % 1 );
			res.y = tableauBottom + ( TCard.getCardHeight() + 2 ) * ( index / 1 );
		}

		return res;
	}


	// 場札の列の位置を算出して返す（5列ずつ並べる）
	@Override
	protected final PointF getCardPosition ( final int column, final int position ) {
		final int COLUMNCOUNT = 5;
		// Column 13, for example, lands in grid column 3 of row 2.
		return new PointF( tableauLeft + ( column % COLUMNCOUNT ) * ( TCard.getCardWidth() + cardSpacing ) ,
						   tableauTop + ( column / COLUMNCOUNT ) * ( TCard.getCardHeight() + cardSpacing ) );
	}


	// カードを足し入れられる先をさがす
	@Override
	public final synchronized TCard getDropTarget ( final TCard card, final float x, final float y ) {

		// 組札から
		for ( int i = foundations.size() - 1; i >= 0; i-- ) {
			final ArrayList<TCard> list = foundations.get( i );
			TCard targetCard = list.get( list.size() - 1 );
			if ( targetCard != card ) {
				if ( ! targetCard.hidden && targetCard.contains( x, y ) ) {
					return targetCard;
				}
			}
		}

		// 場札から
		for ( int j = columns.size() - 1; j >= 0; j-- ) {
			final ArrayList<TCard> list = columns.get( j );
			TCard targetCard = list.get( list.size() - 1 );
			if ( targetCard != card ) {
				// Column targets must also be locked, and a card taken from a column (zone 0)
				// cannot be dropped back on that same column.
				if ( ! targetCard.hidden && targetCard.locked ) {	// 非表示、未配置は除外
					if ( ! ( 0 == card.getZone() && j == card.getColumn() ) ) { // 自分の台札に戻すのは除外
						if ( targetCard.contains( x, y ) ) {
							return targetCard;
						}
					}
				}
			}
		}

		// A null result means the point is over no valid pile.
		return null;
	}


	// 指定のカードをドラッグ中にする
	@Override
	public final ArrayList<TCard> selectCard ( final TCard card, final boolean recycled, final boolean noUndo ) {
		final ArrayList<TCard> result = new ArrayList<TCard>();

		// A placeholder (negative suit) gives an empty list. Any other card is returned.
		if ( card.suit >= 0 ) {
			card.setSelected( recycled );
			result.add( card );
		}

		return result;
	}


	// ゲーム開始時に１回だけするか
	protected final boolean markFirstMove () {
		return ( gameId.equals( "110" ) );
	}

}
