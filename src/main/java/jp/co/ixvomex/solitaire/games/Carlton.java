/*
 * Sets up a two-deck, eight-column Klondike variant with eight foundations: the constructor
 * creates the empty piles, layoutBoard sizes the cards and then calls startGame, setupLayout
 * places each area, and onDealt fills the board. During play, canStackCards and isRunSequence
 * share one rule: alternating colours, each card one rank below the card it covers.
 * checkWinCondition checks whether every column holds only face-up cards in that order. If so, it
 * starts auto-completion or reports the win. Play state with lastPlayIndex 3 lifts the stacking
 * rules and skips the win check.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * カールトン
 */
class Carlton extends KlondikeBase {

	/** コンストラクタ */
	public Carlton ( final CardGameView view, final String gameId ) {
		super( view, gameId );
		columnCount = 8;
		foundationCount = 8;
		for ( int i = 0; i < columnCount; i++ ) {
			columns.add( new ArrayList<TCard>() );
		}
		for ( int i = 0; i < foundationCount; i++ ) {
			foundations.add( new ArrayList<TCard>() );
		}
	}


	@Override
	public final int getDeckCount () {
		return 2;
	}


	// 状態をリセット
	@Override
	protected final void resetState () {
		super.resetState();
		drawCounter = 0;
	}


	@Override
	public final synchronized void layoutBoard ( final int width, final int height ) {
		useCompactSpacing = ( ! GameOptions.getInstance().landscapeClassicLayout
						 && width > height );

		// Portrait sizes leave room for nine card widths across eight columns, so a 1080 px view
		// gives 120 px; landscape divides by 12 instead.
		int cardLimit = view.getWidth() / ( columnCount + 1 );
		if ( width > height ) {
			cardLimit = view.getWidth() / 12;
		}
		cardLimit = scaleForScreen( cardLimit, width, height, 1.0f );
		setCardLimit( cardLimit );
		startGame( width, height );
	}


	// レイアウトを決める
	@Override
	protected final void setupLayout ( final int width, final int height ) {
		tableauBottom = calcMargin( width, height );
		// Right-aligns a row of four foundations ending 10 px from the edge; mode 1 and landscape
		// mode 0 overwrite this below.
		extraOffset = ( width - ( TCard.getCardWidth() + 3 ) * 4 - 10 );
		cardHeight = (int)( TCard.getCardHeight() * 0.5 );

		// 場札の各行
		layoutColumns( width );
		// This is the landscape tableau top, and it uses tableauBottom before the landscape
		// score-board height is added to it; portrait replaces it below.
		tableauTop = (int) ( tableauBottom + TCard.getCardHeight() * 1.1 + scoreBoard.height );

		if ( 1 == optionMode ) {
			extraOffset = 10;
			originX = width - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int)( calcMargin( width, height ) + scoreBoard.height );

		if ( width < height ) {
			tableauTop = (int) ( TCard.getCardHeight() * 1.25 );
		}

		// カード位置
		if ( width < height ) {		// 縦
			// 場札の位置
			tableauTop += TCard.getCardHeight() + 4;
		} else {					// 横
			// 組札の位置とレイアウト方向
			tableauBottom += scoreBoard.height;
			if ( 0 == optionMode ) {
				// Eight foundations in one row, ending 10 px from the right edge.
				extraOffset = ( width - ( TCard.getCardWidth() + 2 ) * 8 - 10 );
			}
		}

		// スコアボードの位置
		if ( width < height ) {		// 縦
			if ( 1 == optionMode ) {
				scoreBoard.setPosition( width - scoreBoard.width, 0 );		// 右上
			} else {
				scoreBoard.setPosition( 0, 0 );							// 左上
			}
		} else {					// 横
			if ( 1 == optionMode ) {
				scoreBoard.setPosition( 0, 0 );							// 左上
			} else {
				scoreBoard.setPosition( width - scoreBoard.width, 0 );		// 右上
			}
		}

		// カード重ねずらしを決める
		if ( useCompactSpacing ) {
			layoutWithSpacing( width, height );
		}
	}


	// 配る
	@Override
	protected final void onDealt () {

		ArrayList<TCard> deck = createDeckCards();

		// 場札の各列に1枚ずつ増やして配る
		for ( int i = 1 , j = 0; j < columnCount; i++ , j++ ) {
			for ( int k = 0; k < i; k++ ) {
				final TCard c = deck.remove( 0 );
				addCardToColumn( c , j , k );
				c.flip();
				c.locked = true;
			}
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


	// 組札の位置を算出して返す
	@Override
	protected final PointF getFoundationPosition ( final int index ) {
		final PointF res = new PointF();

		// Portrait uses two rows of four, so index 5 sits at column 1 of row 1; compact landscape
		// uses four rows of two; otherwise all eight share one row.
		if ( view.getWidth() < view.getHeight() ) {
			// 縦
			res.x = extraOffset + ( TCard.getCardWidth() + 3 ) * ( index % 4 );
			res.y = tableauBottom + ( index / 4 ) * ( TCard.getCardHeight() + 1 );
		} else {
			// 横
			if ( useCompactSpacing ) {
				res.x = extraOffset + ( TCard.getCardWidth() + 2 ) * ( index % 2 );
				res.y = tableauBottom + ( TCard.getCardHeight() + 2 ) * ( index / 2 );
			} else {
				res.x = extraOffset + ( TCard.getCardWidth() + 2 ) * index;
				res.y = tableauBottom;
			}
		}

		return res;
	}


	// 重ね可能なカードか
	@Override
	protected final boolean canStackCards ( final TCard top, final TCard bottom ) {

		if ( 3 == lastPlayIndex ) {
			return true;
		}

		// A negative suit marks an empty column, which accepts any card.
		if ( bottom.suit < 0 ) {				// 空き列
			return true;
		}

		// For example, a black 8 may go on a red 9, but not on a black 9 or on a red 10.
		return ( top.isFaceUp() && bottom.isFaceUp()
				 && top.isRed() != bottom.isRed()	// 異色の
				 && top.rank + 1 == bottom.rank );	// 逆順
	}


	// 勝利条件を満たしたか（自動取り込み）
	@Override
	protected final synchronized boolean checkWinCondition () {

		if ( 3 == lastPlayIndex ) {
			return false;
		}

		// More than one waste card means the stock is not exhausted, so auto-completion is not
		// offered.
		if ( wasteStack.size() > 1 ) {
			checkNoMoves();
			return false;
		}

		int sms = 0;
		for ( int i = 0; i < columnCount; i++ ) {
			final int size = columns.get( i ).size();
			if ( size > 1 ) {
				// Index 0 of each column is not checked; from index 1, every card must be face up
				// and must rank one below, in the other colour, the card before it.
				TCard top = columns.get( i ).get( 1 );
				if ( ! top.isFaceUp() ) {		// 表向きでなければ手動
					checkNoMoves();
					return false;
				}
				for ( int j = 2; j < size; j++ ) {
					TCard bottom = columns.get( i ).get( j );
					if ( ! canStackCards( bottom, top ) ) {	// 順番が違ったら手動
						checkNoMoves();
						return false;
					}
					top = bottom;
				}
				// sms counts the cards after index 0 in every column. A column [x, red 9, black 8,
				// red 7] passes and adds 3.
				sms += ( size - 1 );
			}
		}

		// Any remaining column cards mean the board can be finished automatically, unless
		// confirmRestart returns true.
		if ( sms > 0 ) {
			if ( confirmRestart() ) {
				return false;
			} else if ( ! isActive ) {
				startAutoComplete();
			}
			return true;	// 自動取り込み
		}

		onGameWon();

		return true;	// クリア
	}


	// いずれのカードも移動可能か
	@Override
	protected final boolean canMoveAnyCard () {
		return tryAutoCollect();
	}


	// 移動可能なカードか
	@Override
	protected final boolean canBeMoved ( final TCard card ) {
		if ( super.canBeMoved( card ) ) {
			// A card that passes the base check must also be part of a run that can be moved.
			return isInMovableRun( card );
		}
		return false;
	}


	// タイマー開始か
	protected final boolean startTimer () {
		return false;
	}


	// 空き列補充
	protected final void onCardRemoved ( final TCard card ) {

		// 処理なし
	}


	// 山札から先頭カードをめくる
	@Override
	protected final void drawCards () {
		// Drawing deals from the stock onto the columns instead of turning cards to the waste.
		dealStockToColumns();
	}


	// 山札の枚数
	@Override
	protected final int getWasteCount () {
		return getStockRows();
	}


	// 順次に連続可能なカードか
	@Override
	protected final boolean isRunSequence ( final TCard upper, final TCard below ) {

		if ( 3 == lastPlayIndex ) {
			return true;
		}

		if ( upper.isFaceUp() && below.isFaceUp() ) {
			if ( upper.isRed() != below.isRed() ) {		// 色が違う
				if ( upper.rank + 1 == below.rank ) {	// 逆順
					return true;
				}
			}
		}
		return false;
	}


	// カードを選ぶ（選択したカードより上のカードもすべて選択される）
	@Override
	public final synchronized ArrayList<TCard> getCardsAt ( final float x, final float y ) {
		return findCardsAt( x, y );
	}


	@Override
	public final boolean canAutoComplete () {
		return true;
	}

}
