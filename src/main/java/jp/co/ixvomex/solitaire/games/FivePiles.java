/*
 * Runs a solitaire game in which cards leave the tableau in pairs whose ranks add up to 13, or
 * alone when a single card's rank is 13. Each of the seven column lists keeps a base card at index
 * 0: columns 0–4 form the main row, and columns 5 and 6 are drawn beneath columns 1 and 3. Drops,
 * taps and quick moves all go through moveToAlignment, which moves matched cards into the
 * alignment list and animates them above the top of the board. drawCards deals waste cards onto
 * columns 0–4, or onto columns 5 and 6 when exactly two are left. saveState, restoreState and
 * onRestart rebuild the same lists and the allCards/stockCards split, in which index 0 of each
 * list goes to allCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * ファイブ・ピルズ
 */
class FivePiles extends TableauBase {

    /**
     * Holds every card removed by a match, in removal order; it is saved under "alignment" and
     * reported as pile type 1 by getCardStacks.
     */
    ArrayList<TCard> alignment;         // 完成エリアとは別に、１３枚になったカードも並べる

    /**
     * Creates the column lists empty; onDealt later puts the base card into each of them.
     */
    public FivePiles(final CardGameView view, final String gameId) {
        super(view, gameId);
        alignment = new ArrayList<>();

        // Five main columns plus the two extra columns 5 and 6 that getCardPosition places under
        // the main row.
        columnCount = 7;
        drawCounter = 0;

        //N列を作成
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
    }

    /**
     * The waste is never turned back into a stock in this game.
     */
    protected final boolean tryRecycleStock() {
        return false;
    }

    @Override
    public final synchronized void layoutBoard(final int contentWidth, final int contentHeight) {
        //カードのサイズを確定
        int scaleRatio;
        // In landscape the divisor is columnCount itself, or one less when stockLocate is 1; in
        // portrait it is one more, which gives smaller cards.
        if (contentWidth > contentHeight) {
            scaleRatio = 0;
            if (GameOptions.getInstance().stockLocate == 1) {
                scaleRatio = -1;
            }
        } else {
            scaleRatio = 1;
        }
        // Example: a 1080×1920 portrait view gives 1080 / (1 + 7) = 135 as the suggested card
        // size.
        final int recommendSize = Math.min(view.getWidth(), view.getHeight()) / (scaleRatio + columnCount);
        setCardLimit(scaleForScreen(recommendSize, contentWidth, contentHeight, 1.0f));
        startGame(contentWidth, contentHeight);
    }

    @Override
    protected final void refreshBoard() {
        // refresh all cards
        final Context context = view.getContext();
        for (TCard card : stockCards) {
            card.loadImage(context);
        }
        for (TCard card : allCards) {
            card.loadImage(context);
        }
        // Matched cards are stacked at the alignment position, each 2 px lower than the one
        // before.
        int foundationIndex = -1;
        for (TCard card : alignment) {
            foundationIndex++;
            card.setPosition(getFoundationPosition(foundationIndex));
        }
        int shuffleIndex = -1;
        for (ArrayList<TCard> cardList : columns) {
            shuffleIndex++;
            // Starting at -2 gives the base card and the first real card the value -1 and 0, and
            // both are clamped to row 0, so the first real card covers the base card. Later cards
            // take rows 1, 2 and so on.
            int cardIndex = -2;
            for (TCard card : cardList) {
                cardIndex++;
                card.setPosition(getCardPosition(shuffleIndex, cardIndex < 0 ? 0 : cardIndex));
            }
        }
        for (TCard card : wasteStack) {
            card.setPosition(getOriginPoint());
        }
        // Each column is then laid out again without the negated-position flag; finishColumn
        // passes true instead.
        for (int i = 0; i < columns.size(); i++) {
            animateColumn(i, false);
        }
    }

    @Override
    protected final PointF getFoundationPosition(final int foundationIndex) {
        // Every index shares the x value extraOffset (the board centre), and y starts at
        // tableauBottom, which setupLayout sets to two card heights above the top.
        return new PointF(extraOffset, tableauBottom + foundationIndex * 2);
    }

    @Override
    protected final void layoutColumns(final int contentWidth) {
        // Gaps are 30% of a card width, shrunk when needed so that five cards and six gaps fit.
        // Example: width 1000 and card width 100 give min(30, 83) = 30, a board width of 5·130 −
        // 30 = 620, and tableauLeft = 190.
        cardSpacing = Math.min((int) (TCard.getCardWidth() * 0.3f),
                (contentWidth - TCard.getCardWidth() * 5) / 6);
        final int gameBoardWidth = (TCard.getCardWidth() + cardSpacing) * 5
                - cardSpacing;
        tableauLeft = (contentWidth - gameBoardWidth) / 2;
    }

    @Override
    protected final void setupLayout(final int contentWidth, final int contentHeight) {
        // Cards in a column overlap by half a card height; getCardPosition uses this as its row
        // step.
        this.cardHeight = (int) (TCard.getCardHeight() * 0.5);

        layoutColumns(contentWidth);

        // The centred row is shifted left by half a card. When the stock sits on the left, the
        // else branch then shifts it right by a card width plus originX.
        tableauLeft -= TCard.getCardWidth() * 0.5f;

        scoreBoard.setPosition(0.0f, 0.0f);
        //スコア・ボードとストック／ウェイストを左右どちらに配置するか
        if (1 == optionMode) {
            // 山札を右ペインに表示
            originX = contentWidth - TCard.getCardWidth() - 10;
            // In landscape the stock moves a further 0.3 card width in from the edge it is placed
            // against.
            if (contentWidth > contentHeight) {
                originX -= TCard.getCardWidth() * 0.3f;
            }
        } else {
            originX = 10;
            if (contentWidth > contentHeight) {
                originX += TCard.getCardWidth() * 0.3f;
            }

            //場札をずらす
            tableauLeft += TCard.getCardWidth() + originX;
        }
        // The stock's top edge is 6 px below the score board, and never less than 15 px from the
        // top.
        originY = Math.max(15, (int) (scoreBoard.getY() + scoreBoard.height) + 6);

        tableauTop = originY;

        //エキストラ（完成エリア）は机の中央上部に表示
        extraOffset = contentWidth / 2;
        // Matched cards are parked two card heights above the top edge, out of view.
        tableauBottom = -2 * TCard.getCardHeight();
    }

    @Override
    protected final void onDealt() {
        view.getContext();
        //Stock Cardsをコピーする
        final ArrayList<TCard> cloneCards = new ArrayList<>();
        // dealFromStock reads from this copy rather than from stockCards itself.
        cloneCards.addAll(stockCards);

        //各山の一番上に表になっていることを示すカードを配置
        for (int col = 0; col < columnCount; col++) {
            // The base card for the column; it is enabled and placed at row 0 of column col.
            // onDrop refuses it as a target, and size checks elsewhere count it out.
            final TCard spCard = new TCard(0, -1);
            allCards.add(spCard);
            columns.get(col).add(spCard);
            spCard.enabled = true;
            spCard.setLocation(0, col);
            spCard.setPosition(getCardPosition(col, 0));
        }

        // read from stock, move next
        dealFromStock(cloneCards, false);

        // backup for retry button
        savedCards = copyCards(wasteStack);

        // 切り取って置いたカードを重ねる
        animateCollectToStock();
    }

    // touchof this card is begin
    @Override
    public boolean onDragStart(final TCard card) {
        // Any card may start a drag; getCardsAt decides what is actually lifted.
        return true;
    }

    // 置きに行く
    @Override
    public boolean onDrop(final ArrayList<TCard> cards, final TCard acceptedCard) {
        // ゲームが始まっていなければ動かさない
        if (!isTimerRunning()) {
            return false;
        }

        // accept column cards only, not the placeholder of an empty column
        return acceptedCard.getPileType() == 0 && columns.get(acceptedCard.getPileIndex()).get(0) != acceptedCard
            && moveToAlignment(cards.get(0), acceptedCard);
    }

    /**
     * Returns false and changes nothing when the ranks do not add up to 13. On success both cards
     * leave their columns, and the result can be one card (a lone 13) or two.
     */
    private boolean moveToAlignment(final TCard card, final TCard acceptedCard) {
        // check number to acceptedcard
        if (!sumsToThirteen(card, acceptedCard)) {
            return false;
        }

        //完成エリアに移動
        columns.get(card.getColumn())
                .remove(card);
        // Pile type 1 is the alignment list, as the switches in restoreUndoCard show.
        card.setPile(1, 0);           // 完成エリアに
        alignment.add(card);
        // A null acceptedCard is the single-card case, and only the tapped card moves.
        if (acceptedCard != null) {
            columns.get(acceptedCard.getColumn()).remove(acceptedCard);
            acceptedCard.setPile(1, 0);                // 完成エリアに
            alignment.add(acceptedCard);
        }
        // Called after the lists change, so it sees the columns without the matched cards.
        showTopWaste();

        // カードがあるところを再チェック
        view.runAfterAnimation(new Runnable() {
            @Override
            public void run() {
                // Highlights are worked out again only after the cards have finished moving.
                refreshLayoutHighlights();
            }
        });

        // animate to alignment
        final ArrayList<TCard> targets = new ArrayList<>();
        targets.add(card);
        // Both cards fly to the same spot, alignment index 0; refreshBoard later spreads them by
        // index.
        final PointF point = getFoundationPosition(0);
        final ArrayList<PointF> targets2 = new ArrayList<>();
        targets2.add(point);
        if (acceptedCard != null) {
            targets.add(acceptedCard);
            targets2.add(point);
        }
        AppBean.playSoundEffect(
                "se_put_l");
        // The sound plays before the animation is started, so it is heard as the cards begin to
        // move.
        view.animateCards(targets, targets2, 0.25f, 0f, true);

        return true;
    }

    /*
     *  card 2枚で合計１３点になればtrue
     *  card1がnullでもOKとする
     */
    private static boolean sumsToThirteen(final TCard card, final TCard card1) {
        // Example: ranks 6 and 7 give 13 and match; a 13 with null gives 13 + 0 and matches on its
        // own.
        return (card.rank + (card1 == null ? 0 : card1.rank)) == 13;
    }

    @Override
    public synchronized boolean onSingleTap(final TCard card) {
        // The base class handles the tap first; this game's own actions run only when it declines
        // and the timer is running.
        if (super.onSingleTap(card)) {
            return true;
        } else if (isTimerRunning()) {
            switch (card.getPileType()) {
                case 0: // move cards in a column
                    // A lone 13 is tried first; otherwise a partner is looked for elsewhere on the
                    // board.
                    if (!moveToAlignment(card, null)) {
                        tryQuickMove(card);
                    }
                    break;
                case 2: // draw next cards
                    // Pile type 2 is the waste, so tapping it deals the next round.
                    drawCards();
                    break;
            }
        }
        return true;
    }

    @Override
    protected final void drawCards() {
        // Deals from the end of wasteStack, one card per column, until only the waste's bottom
        // card (index 0) is left.
        int j;
        final ArrayList<TCard> cards = new ArrayList<>();
        final ArrayList<PointF> targets = new ArrayList<>();
        // A size of 3 means exactly two real cards remain, and they go to columns 5 and 6 rather
        // than to the main row.
        if (wasteStack.size() == 3) {
            j = columnCount;
            for (int i = 5; i < j; i++) {
                // The check is repeated for each column, so a short waste deals to the first
                // columns only and leaves the rest unchanged.
                if (wasteStack.size() > 1) {
                    final TCard card = wasteStack.get(wasteStack.size() - 1);
                    wasteStack.remove(card);
                    card.setPile(0, i);
                    columns.get(i).add(card);
                    card.flip();
                    moveCardToTop(card);
                    card.enabled = true;
                    cards.add(card);
                    // size − 2 counts the base card out. Example: a column that now holds the base
                    // card and three cards targets row 2.
                    targets.add(getCardPosition(i, columns.get(i).size() - 2));
                }
            }
        } else {
            // ７列のうち５列までにしか配れない
            for (int i = 0; i < 5; i++) {
                if (wasteStack.size() > 1) {
                    final TCard card = wasteStack.get(wasteStack.size() - 1);
                    wasteStack.remove(card);
                    card.setPile(0, i);
                    columns.get(i).add(card);
                    card.flip();
                    moveCardToTop(card);
                    card.enabled = true;
                    cards.add(card);
                    targets.add(getCardPosition(i, columns.get(i).size() - 2));
                }
            }
        }
        // Nothing is animated, and no counter refresh is scheduled, when the waste had no card to
        // give.
        if (cards.size() > 0) {
            view.runAfterAnimation(new Runnable() {
                @Override
                public void run() {
                    setupCounter();
                }
            });
            AppBean.playSoundEffect(
                    "se_stockopen");
            view.animateCards(cards, targets, 0.25f, 0f, true);
        }
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // Returns false at once when lastPlayIndex is 3, and runs no stuck-game check.
        if (lastPlayIndex == 3) {
            return false;
        }

        // check stock/waste has no card
        if (wasteStack.size() > 1) {
            // Any card still waiting in the waste (index 0 not counted) means the game is not won.
            checkNoMoves();
            return false;
        }

        // 場にカードが残っていない
        int totalCount = 0;
        // Subtracts each column's base card. A win needs all seven columns to hold only their base
        // card.
        for (int i = 0; i < columnCount; i++) {
            totalCount += columns.get(i)
                    .size() - 1;
        }
        if (totalCount != 0) {
            checkNoMoves();
            return false;
        }

        onGameWon();
        return true;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        // Outside hint mode, returns false as soon as a playable lone 13 or pair is found. Returns
        // true only when none is found and the waste is empty.
        for (int i = 0; i < columnCount; i++) {
            final int cardCount = columns.get(i).size();
            // Only the top card of each column can be matched.
            final TCard sourceCard = columns.get(i).get(cardCount - 1);

            // 単独カードが13の場合は移動可
            if (sumsToThirteen(sourceCard, null)) {
                // In hint mode the lone 13 is recorded, and the search goes on to collect more
                // hints.
                if (!isHintMode) {
                    return false;
                }
                // record for hint
                recordHintCards(sourceCard, null);
            }

            // 他のカードと組み合わせる
            for (int j = 0; j < columnCount; j++) {
                final int targetCount = columns.get(j).size();
                final TCard targetCard = columns.get(j)
                        .get(targetCount - 1);
                // Skips the column itself and any column holding only its base card. In hint mode
                // each pair is met twice, once from each column.
                if (j == i || cardCount <= 1 || targetCount <= 1 || !sumsToThirteen(sourceCard, targetCard)) {
                    continue;
                }
                // Hint mode records every matching pair instead of stopping at the first one.
                if (isHintMode) {
                    // record for hint
                    recordHintCards(sourceCard, targetCard);
                    continue;
                }
                return false;
            }
        }

        // 山札に出せるカードがある
        if (wasteStack.size() > 1) {
            // record for hint（場札のヒントカードが取れなければ山札を使う）
            if (hintCards.size() == 0) {
                // The waste's top card is offered as a hint only when no card on the board gave
                // one.
                recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
            }
        } else {
            // Returns true only when the board has no match and nothing is left to deal.
            return true;
        }
        return false;
    }

    @Override
    public final void saveState(final Bundle outState) {
        // check end
        if (isTimerRunning()) {
            // State is written only while the timer runs, so a game that is not running leaves the
            // bundle without these keys.
            super.saveState(outState);
            outState.putLong("score", score);

            // Column lists are stored whole, base cards included, and restoreState depends on
            // index 0 being the base card.
            outState.putSerializable("shuffle", columns);
            outState.putSerializable("alignment", alignment);
            outState.putSerializable("leftover", wasteStack);
            outState.putSerializable("retryLeftover", savedCards);

            if (undoManager != null) {
                // undoManagerをシリアライズ
                undoManager.saveState(outState);
            }
        }
    }

    @Override
    public final void restoreState(final Bundle inState) {
        // No "time" entry means nothing was saved, so no state is restored.
        if (inState == null) {
            return;
        }
        // check time
        final long time = inState.getLong("time", -1);
        if (time < 0) {
            return;
        }
        // Set before super.restoreState, which therefore sees the restored base time.
        elapsedBaseTime = time;

        super.restoreState(inState);
        score = (int) inState.getLong("score", 0);

        columns = (ArrayList<ArrayList<TCard>>) inState.getSerializable("shuffle");
        alignment = (ArrayList<TCard>) inState.getSerializable("alignment");
        wasteStack = (ArrayList<TCard>) inState.getSerializable("leftover");
        savedCards = (ArrayList<TCard>) inState.getSerializable("retryLeftover");

        // リストア後のundoManagerを、シリアライズされたデータからアサイン
        if (undoManager != null) {
            // undoManagerをデシリアライズ
            undoManager.restoreState(inState);
        }

        // Index 0 of each restored list goes to allCards and the remaining cards go to stockCards,
        // the same split that onRestart applies to the waste.
        for (ArrayList<TCard> cards : columns) {
            final TCard spCard = cards.get(0);
            allCards.add(spCard);
            for (int i = 1; i < cards.size(); i++) {
                final TCard card = cards.get(i);
                stockCards.add(card);
            }
        }
        // The same split is applied to the alignment and the waste lists, but only when they are
        // non-empty, because each reads index 0.
        if (alignment.size() > 0) {
            allCards.add(alignment.get(0));
            for (int i = 1; i < alignment.size(); i++) {
                final TCard card = alignment.get(i);
                stockCards.add(card);
            }
        }
        if (wasteStack.size() > 0) {
            allCards.add(wasteStack.get(0));
            for (int i = 1; i < wasteStack.size(); i++) {
                final TCard card = wasteStack.get(i);
                stockCards.add(card);
            }
        }

        // Called only after the lists and card sets are rebuilt.
        onResumeGame();
    }

    /*
     * for Retry button
     */
    @Override
    public final void onRestart() {
        // Restarts the same deal: all cards dealt from the waste are dropped, and the waste is
        // rebuilt from savedCards, the copy taken in onDealt.
        pauseGame();
        //restore initial time and score
        resetTimes();

        int cardIndex;

        // 山札を回収
        for (TCard card : wasteStack) {
            // Waste cards are removed from both card sets, because fresh copies are added back
            // below.
            stockCards.remove(card);
            allCards.remove(card);
        }
        // 場札を山札に戻す
        for (ArrayList<TCard> cards : columns) {
            // Index 0 is skipped, so the base card stays in allCards while every dealt card is
            // taken out of stockCards.
            cardIndex = -1;
            for (TCard card : cards) {
                cardIndex++;
                if (cardIndex <= 0) {
                    continue;
                }
                stockCards.remove(card);
            }
            // １番上の札は残す
            final TCard topCard = cards.get(0);
            // Each column is cut back to only its base card.
            cards.clear();
            cards.add(topCard);
        }
        // 完成エリアを回収
        for (TCard card : alignment) {
            stockCards.remove(card);
        }

        // 初期状態に戻す
        wasteStack = copyCards(savedCards);
        // The fresh waste copy is split like a restored list: index 0 goes to allCards and the
        // rest go to stockCards.
        alignment.clear();
        cardIndex = -1;
        for (TCard card : wasteStack) {
            cardIndex++;
            if (cardIndex == 0) {
                allCards.add(card);
            } else {
                stockCards.add(card);
            }
        }

        // immediately　apply candidate cards
        refreshBoard();

        // restart timing
        resetState();

        // サウンドと再シャッフルアニメーションを発生
        pendingSoundId = AppBean.playSoundEffect(
                "se_move");
        // Shown after resetState, so the waste-collecting animation plays on the reset board.
        animateCollectToStock();
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(final float fixX, final float fixY) {
        final ArrayList<TCard> cards = super.getCardsAt(fixX, fixY);
        // Only column cards (pile type 0) can be picked up. A touch on any other pile, or on
        // nothing, returns null.
        return cards != null && cards.get(0).getPileType() == 0 ? cards : null;
    }

    // return topcard of each shuffle if card source is alied with that
    @Override
    public final synchronized TCard getDropTarget(final TCard sourceCard, final float fixX, final float fixY) {
        // check shuffle column
        for (int col = 0; col < 5; col++) {
            final ArrayList<TCard> cards = columns.get(col);
            // return topcard
            final TCard card = cards.get(cards.size() - 1);
            // Main columns match the top card by x only, anywhere above the column bottom. A card
            // is never dropped onto its own column.
            if (card != sourceCard &&
                    !card.animating &&
                    card.enabled && (sourceCard.getPileType() != 0 || col != sourceCard.getColumn()) &&
                    fixY < getColumnBottom(col) &&
                    card.containsX(fixX)) {
                return card;
            }
        }
        // 完成エリアに出すことはできない

        // check shuffle top card
        for (int col = 5; col < columnCount; col++) {
            final ArrayList<TCard> cards = columns.get(col);
            // return topcard
            final TCard card = cards.get(cards.size() - 1);
            // The extra columns are not tall piles, so the touch point must fall inside the card
            // itself.
            if (card != sourceCard &&
                    !card.animating &&
                    card.enabled &&
                    (sourceCard.getPileType() != 0 || col != sourceCard.getColumn()) && card.contains(fixX, fixY)) {
                return card;
            }
        }
        return null;
    }

    @Override
    protected final int[] findStackSource(final TCard card) {
        // No multi-card stack is ever reported as a drag source, so cards move one at a time.
        return null;
    }

    @Override
    protected final synchronized void finishColumn(final int columnIndex, final boolean negatePositions) {
        // The negatePositions argument is ignored; the column is always laid out again with the
        // flag set to true.
        animateColumn(columnIndex, true);
    }

    @Override
    protected final void setupCounter() {
        // Runs after each deal animation: columns are laid out again before highlights are
        // checked.
        relayoutColumns();
        refreshLayoutHighlights();
    }

    @Override
    protected final void restoreUndoCard(final TCard card, final int vx, final int vy, final boolean active) {
        // リストから移動する
        switch (card.getPileType()) {
            // The first switch uses the card's old pile; setLocation then gives it the new pile,
            // which the second switch reads.
            case 0:
                columns.get(card.getColumn()).remove(card);
                break;
            case 1:
                alignment.remove(card);
                break;
            case 2:
                wasteStack.remove(card);
                break;
            case 3:
                foundationStack.remove(card);
                break;
        }
        // 新しい位置にセットする
        card.setLocation(vx, vy);

        // リストに追加する
        switch (card.getPileType()) {
            // This switch reads the pile type again, so it now adds the card to the pile it is
            // being moved back to.
            case 0:
                columns.get(card.getColumn()).add(card);
                break;
            case 1:
                alignment.add(card);
                break;
            case 2:
                wasteStack.add(card);
                break;
            case 3:
                // 挿入位置以降に空があるよう合わせる
                while (vy > foundationStack.size()) {
                    // Pads the foundation with blank cards so that index vy exists. Example: vy =
                    // 3 with one card gives two blanks, and the card is then inserted at index 3.
                    foundationStack.add(new TCard(0, -1));
                }
                // The card is inserted at vy, and anything already at that index moves up one
                // place.
                foundationStack.add(vy, card);
                break;
        }
        // The card is moved to the top of the drawing order whether or not it is active.
        card.enabled = active;
        moveCardToTop(card);
    }

    @Override
    public final boolean canAutoComplete() {
        // Auto-complete is allowed at every point in the game.
        return true;
    }

    @Override
    protected final void onResumeActivity() {
        // Resuming deals the next round of cards at once.
        super.onResumeActivity();
        // flip cards
        drawCards();

        // The undo history is emptied after that deal, so a move from before the resume cannot be
        // undone.
        if (undoManager != null) {
            undoManager.clear();
        }
    }

    @Override
    protected final boolean tryQuickMove(final TCard card) {
        // Quick moves work only when touchMode is 2; in every other mode the cancel sound plays
        // and the drag is left as it is.
        if (GameOptions.getInstance().touchMode != 2) {
            // quick-move not supported
            AppBean.playSoundEffect(
                    "se_cancel");
            return false;
        }
        switch (card.getPileType()) {
            case 0: // 指定のカードで組めるカードを検索
                // ack correspond card in another columns
                for (ArrayList<TCard> cardList : columns) {
                    // Columns holding only their base card are skipped. The first top card found,
                    // in column order, that makes 13 is paired at once.
                    final int size = cardList.size();
                    if (size <= 1) {
                        continue;
                    }
                    final TCard src = cardList.get(size - 1);
                    // src != card stops the card from pairing with itself when it is on top of its
                    // own column.
                    if (src != card && sumsToThirteen(card, src)) {
                        return moveToAlignment(card, src);
                    }
                }
                break;
        }
        AppBean.playSoundEffect(
                "se_cancel");
        // When no partner is found, the cancel sound plays and any drag in progress is cancelled.
        view.cancelDrag();
        return false;
    }

    @Override
    protected final int getColumnBottom(final int j) {
        // Keeps 1.5 card heights free below each main column; columns 5 and 6 are placed in that
        // space.
        return (int) (super.getColumnBottom(j) - 1.5f * TCard.getCardHeight());
    }

    @Override
    protected final PointF getCardPosition(final int j, final int k) {
        // 0-4 列の位置
        if (j < 5) {
            // Main columns form a grid: x moves one card plus one gap per column, and y moves half
            // a card height per row.
            final float x = this.tableauLeft + j * (TCard.getCardWidth() + cardSpacing);
            final float y = this.tableauTop + k * this.cardHeight;
            return new PointF(x, y);
        }
        // Column 5 sits under main column 1 and column 6 under main column 3. The row index k is
        // ignored, so their cards all share one spot.
        final int column = j == 5 ? 1 : 3;
        // The y value is 0.2 card height below the main column's bottom, inside the space that
        // getColumnBottom keeps free.
        final int row = (int) (this.getColumnBottom(column) + 0.2f * TCard.getCardHeight());
        final float x =
                this.tableauLeft + column * (TCard.getCardWidth() + cardSpacing);
        return new PointF(x, row);
    }

    @Override
    protected final int getWasteCount() {
        // Counts the waste minus its bottom card (index 0), which is never dealt.
        final int cnt = wasteStack.size() - 1;
        // Number of deals left: the final deal of two, plus one deal for each five before it.
        // Example: 12 cards give (12 − 2) / 5 + 1 = 3, and 2 cards give 1.
        return cnt <= 0 ? 0 : (cnt - (columnCount - 5)) / 5 + 1;
    }

    @Override
    protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        // A replayed pair or thirteen goes to the alignment list, as a played one does.
        final SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
        // Matched cards are reported as a single list under pile type 1, replacing whatever the
        // base class put there.
        final ArrayList<ArrayList<TCard>> removed = new ArrayList<>();
        removed.add(alignment);
        stacks.put(1, removed);
        return stacks;
    }

}
