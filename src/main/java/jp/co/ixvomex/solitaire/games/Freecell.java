/*
 * Runs a FreeCell-style game on top of FreecellBase: it builds the column, foundation and
 * free-cell piles, deals into them, lays out the board and answers drag, drop and tap events. Each
 * pile is an ArrayList of TCard whose index-0 entry is a placeholder card made in onDealt, so real
 * cards start at index 1 and "size > 1" means the pile holds a card. Pile type codes passed to
 * setLocation and read back by getPileType are 0 for a column, 1 for a foundation and 4 for a free
 * cell. The game id picks the variant: "77" uses ten columns, five dealt rows and two cards placed
 * in free cells, and the id also picks the stacking rule. The dealt layout is copied into
 * spareColumns and reserves so onRestart can deal it again, and saveState and restoreState store
 * the pile lists under fixed bundle keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Concrete game whose pile counts are set in the constructor, so every method below can loop over
 * columnCount, foundationCount and freeCellCount.
 */
class Freecell extends FreecellBase {

    /**
     * Uses 8 columns (10 for game id "77") and 4 foundations, with freeCellCount taken from the
     * base class. It creates one empty list per pile; onDealt later calls columns.get(i) and the
     * others without checks, so these lists must exist first.
     */
    public Freecell(CardGameView p_view, String p_game_id) {
        super(p_view, p_game_id);

        columnCount = 8;
        foundationCount = 4;
        if (gameId.equals("77")) {
            columnCount = 10;
        }
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < freeCellCount; i++) {
            freeCells.add(new ArrayList<TCard>());
        }
    }

    @Override
    public final synchronized void layoutBoard(int p_screen_w, int p_screen_h) {

        int t_scr_w = view.getWidth() - wasteOffsetX - stockOffsetY;
        int t_scr_h = view.getHeight() - stockOffsetX;

        int t_width_normal;

        // Compact spacing is decided only for these four ids; for any other id useCompactSpacing
        // keeps whatever value it already had.
        if (gameId.equals("4")
                || gameId.equals("90")
                || gameId.equals("17")
                || gameId.equals("95"))
        {
            // Compact spacing applies only in landscape and only when the classic landscape layout
            // option is off.
            if (!GameOptions.getInstance().landscapeClassicLayout && p_screen_w > p_screen_h) {
                useCompactSpacing = true;
            } else {
                useCompactSpacing = false;
            }
        }

        if (p_screen_w > p_screen_h) {
            // 横画面
            int t_cd = GameOptions.getInstance().cardSize;
            // In landscape the width is split across the stack count plus 10 slots: 14 slots by
            // default or 13 when cardSize is 1. For example, a usable width of 1400 gives 1400 /
            // 14 = 100 per card.
            int t_stack_count = 4;
            if (t_cd == 1) {
                t_stack_count = 3;
            }
            int t_margin = GameOptions.getInstance().marginMode;

            t_width_normal = t_scr_w / (t_stack_count + 1 + 9);

        } else {
            // 縦画面
            t_width_normal = t_scr_w / (columnCount + 1);
        }

        // These are set before startGame; setupLayout reads columnGap when it works out the width
        // of the foundation row.
        columnGap = 3;
        sideMargin = 7;

        t_width_normal = scaleForScreen(t_width_normal, t_scr_w, t_scr_h, 1.0f);

        setCardLimit(t_width_normal);

        startGame(t_scr_w, t_scr_h);

    }

    /**
     * Reloads the image of every stock card and every other tracked card, then puts each card at
     * the position its pile and row call for, and finally animates the columns.
     */
    @Override
    protected final void refreshBoard() {

        Context t_context = view.getContext();

        // ストックカードを設定
        for (TCard i_card : stockCards) {
            i_card.loadImage(t_context);
        }

        for (TCard i_card : allCards) {
            i_card.loadImage(t_context);
        }

        // タブロー（場札）のカードをまとめて配置
        // ダミーカードと先頭のカードは同じ段に置く
        int t_x = -1;
        // t_y starts at -2, so the placeholder at index 0 (t_y = -1, clamped to 0) and the first
        // real card (t_y = 0) share row 0; the card at index 2 goes to row 1, and so on.
        for (ArrayList<TCard> i_cards : columns) {
            t_x += 1;

            int t_y = -2;
            for (TCard i_card : i_cards) {
                t_y += 1;
                i_card.setPosition(getCardPosition(t_x, t_y < 0 ? 0 : t_y));
            }

        }

        // 組札
        t_x = -1;
        // Every card in a foundation gets the same position, so the pile draws as one stack with
        // its last card on top.
        for (ArrayList<TCard> i_cards : foundations) {
            t_x += 1;

            for (TCard i_card : i_cards) {
                i_card.setPosition(getFoundationPosition(t_x));
            }

        }

        t_x = -1;
        // Free-cell cards, the placeholder included, share their cell's single position in the
        // same way.
        for (ArrayList<TCard> i_cards : freeCells) {
            t_x += 1;

            for (TCard i_card : i_cards) {
                i_card.setPosition(getFreeCellPosition(t_x));
            }

        }

        // カードをアニメーションする
        for (int i = 0; i < columns.size(); i++) {
            animateColumn(i, false);
        }

    }

    /**
     * tableauBottom holds the y of the upper row, and topOffset takes its value. tableauTop is
     * then placed 1.1 card heights below it, and cardHeight is set to half a card height for the
     * layout that follows.
     */
    @Override
    protected final void setupLayout(int p_layoutWidth, int p_layoutHeight) {

        tableauBottom = calcMargin(p_layoutWidth, p_layoutHeight);

        // マージンを設定する
        this.cardHeight = (int) (TCard.getCardHeight() * 0.5);

        layoutColumns(p_layoutWidth);

        this.tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.1);

        // 組札の位置を計算する
        int t_check_tableau_width = (TCard.getCardWidth() + cardSpacing) * columnCount - cardSpacing;
        int t_check_foundation_width = (TCard.getCardWidth() + columnGap) * foundationCount - columnGap;

        extraOffset = tableauLeft + t_check_tableau_width - t_check_foundation_width; // オフセット値を再計算
        leftOffset = tableauLeft;
        topOffset = tableauBottom;

        // When mirrored, the two offsets swap: extraOffset takes the tableau's left edge and
        // leftOffset the right-aligned position.
        if (isMirrored()) {
            extraOffset = tableauLeft;
            leftOffset = tableauLeft + t_check_tableau_width - t_check_foundation_width;
        }

        // For "77", leftOffset centres a row of freeCellCount cards across the whole layout width,
        // and extraOffset falls back to sideMargin.
        if (gameId.equals("77")) {
            leftOffset = (p_layoutWidth - ((TCard.getCardWidth() + columnGap) * freeCellCount - columnGap)) / 2;
            extraOffset = sideMargin;
        }


        if (useCompactSpacing) {
            layoutWithSpacing(p_layoutWidth, p_layoutHeight);
        }

        bottomRowLayout = false;

        // In portrait with optionMode 2 or 3 the upper row moves to the bottom of the screen.
        // tableauTop takes the old upper-row y, and tableauBottom becomes the layout height minus
        // one card height and 18 density-scaled pixels.
        if (p_layoutWidth < p_layoutHeight) {

            if (3 == optionMode
                    || 2 == optionMode)
            {

                bottomRowLayout = true;
                tableauTop = tableauBottom;
                tableauBottom = (int) ( p_layoutHeight - TCard.getCardHeight() - 18.0f * MyHelpers.getDensity() - MyHelpers.getDensity() * (0.0f));

                // A toolbar drawn at the bottom (toolbar shown, not on top) raises the bottom row
                // by another half card height.
                if (!GameOptions.getInstance().noToolbar
                        && false == GameOptions.getInstance().topToolbar)
                {
                    tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.5f
                    );
                }

                // With a banner shown, the row goes up by 0.3 card heights only when there is no
                // toolbar and topToolbar is false; each of the other three toolbar combinations
                // raises it by 0.5.
                if (GameOptions.getInstance().showBanner) {

                    if (true == GameOptions.getInstance().noToolbar
                            && false == GameOptions.getInstance().topToolbar)
                    {
                        tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.3f);
                    } else if (true == GameOptions.getInstance().noToolbar
                            && true == GameOptions.getInstance().topToolbar)
                    {
                        tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.5f);
                    } else if (false == GameOptions.getInstance().noToolbar
                            && false == GameOptions.getInstance().topToolbar)
                    {
                        tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.5f);
                    } else if (false == GameOptions.getInstance().noToolbar
                            && true == GameOptions.getInstance().topToolbar)
                    {
                        tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.5f);
                    }
                }

                // topOffset follows the moved row so the pile offsets line up with the new y.
                topOffset = tableauBottom;

            }
        }
    }

    @Override
    protected final void onDealt() {

        // Cards are dealt from a copy of stockCards, so taking them off t_pile leaves stockCards
        // as it was.
        ArrayList<TCard> t_pile = new ArrayList<>();

        TCard t_dummy;

        // ストックカードをコピーする
        t_pile.addAll(stockCards);

        // Each column gets a placeholder at index 0, so a column list is never empty. Code
        // elsewhere reads get(size() - 1) and get(0) on columns without a size check.
        for (int i = 0; i < columnCount; i++) {
            t_dummy = new TCard(0, -2); // ダミーカード
            allCards.add(t_dummy);
            columns.get(i).add(t_dummy);
            t_dummy.enabled = true;
            t_dummy.setLocation(0, i); // 0は場札
            t_dummy.setPosition(getCardPosition(i, 0));
        }

        // Each foundation starts at number 1.

        for (int i = 0; i < foundationCount; i++) {
            // Foundation placeholders get base rank 1, which matches the note above about each
            // foundation starting at 1.
            t_dummy = new TCard(0, -2); // ダミーカード
            allCards.add(t_dummy);
            foundations.get(i).add(t_dummy);
            t_dummy.setLocation(1, i);
            t_dummy.enabled = true;
            t_dummy.setPosition(getFoundationPosition(i));
            t_dummy.setBaseRank(1);
        }

        for (int i = 0; i < freeCellCount; i++) {
            // Free cells also get a placeholder at index 0, so an empty cell has size 1 and an
            // occupied one has size 2 or more.
            t_dummy = new TCard(0, -3); // ダミーカード
            allCards.add(t_dummy);
            freeCells.get(i).add(t_dummy);
            t_dummy.setLocation(4, i); // 4はフリーセル
            t_dummy.enabled = true;
            t_dummy.setPosition(getFreeCellPosition(i));
        }

        // カードを配る
        int t_row_count = 7;
        if (gameId.equals("77")) {
            t_row_count = 5;
        }

        TCard t_card;

        for (int i_row = 0; i_row < t_row_count; i_row++) {
            for (int i = 0; i < columnCount; i++) {
                if (t_pile.size() > 0) {
                    t_card = t_pile.remove(0);
                    addCardToColumn(t_card, i, i_row);
                    t_card.flip();
                    t_card.enabled = true;
                }
            }
        }

        // For "77", free cells 1 and 2 each get a face-up card taken from what is left. remove(0)
        // is called without a size check, so at least two cards must remain after the deal.
        if (gameId.equals("77")) {
            for (int i = 1; i < 3; i++) {
                t_card = t_pile.remove(0);
                freeCells.get(i).add(t_card);
                t_card.flip();
                t_card.enabled = true;
                t_card.setLocation(4, i); // 4はフリーセル
                t_card.setPosition(getFreeCellPosition(i));
            }
        }

        // カードをアニメーションする
        for (int i = 0; i < columns.size(); i++) {
            animateColumn(i, false);
        }

        // Snapshot of the dealt layout, taken before the collect animation. onRestart restores
        // from it.
        spareColumns = copyCardLists(columns);
        reserves = copyCardLists(freeCells);

        // The collect animation starts only after the snapshot is taken, so the snapshot records
        // the dealt piles.
        animateCollectToStock();

    }

    /**
     * Dragging can start only on a card with a non-negative suit that is face up.
     */
    @Override
    public boolean onDragStart(TCard p_card) {
        return ((p_card.suit >= 0) && p_card.isFaceUp());
    }

    /**
     * Drops are accepted only while the timer runs. On a column target, moveStack is tried first
     * for any number of cards. Otherwise only a single card may go to a foundation (type 1) or a
     * free cell (type 4), and every other case returns false.
     */
    @Override
    public boolean onDrop(ArrayList<TCard> p_cards, TCard p_destination) {

        boolean t_result = true;

        if (isTimerRunning()) {

            // The dragged cards are raised to the top before the move is tried, whether or not the
            // move succeeds.
            moveCardsToTop(p_cards);

            if ((p_destination.getPileType() == 0) && moveStack(p_cards, p_destination)) {
                getSoundId("se_put_s");
            } else if (p_cards.size() == 1) {
                if (p_destination.getPileType() == 1) {
                    if(moveToFoundation(p_cards.get(0), p_destination.getPileIndex(), true)){
                        // do nothing
                    } else {
                        t_result = false;
                    }
                } else if (p_destination.getPileType() == 4) {
                    if (moveToFreeCell(p_cards.get(0), p_destination.getPileIndex())) {
                        getSoundId("se_put_s");
                    } else {
                        t_result = false;
                    }
                } else {
                    t_result = false;
                }
            } else {
                t_result = false;
            }
        } else {
            t_result = false;
        }

        return t_result;
    }

    /**
     * A placed card is disabled; the free-cell lookups in getCardAt, getCardsAt and getDropTarget
     * skip cards that are not enabled.
     */
    @Override
    protected final void onCardPlaced(TCard p_card) {
        p_card.enabled = false;
    }

    /**
     * The first argument is the card being placed and the second the card it goes onto, which must
     * be one rank higher. Ids "4" and "90" also need opposite colours, while "17", "95" and "77"
     * need the same suit; for example, a red 6 may go on a black 7 under "4". Any other id is
     * refused, and lastPlayIndex 3 accepts any pair.
     */
    @Override
    protected final boolean canStackCards(TCard p_lower_card, TCard p_upper_card) {
        boolean t_result = true;

        if (lastPlayIndex == 3) {
            ;
        } else if ((gameId.equals("4") || gameId.equals("90"))
                && (p_lower_card.isRed() != p_upper_card.isRed()) && (p_lower_card.rank + 1 == p_upper_card.rank)) {
            ;
        } else if ((gameId.equals("17") || gameId.equals("95") || gameId.equals("77"))
                && (p_lower_card.suit == p_upper_card.suit) && (p_lower_card.rank + 1 == p_upper_card.rank)) {
            ;
        } else {
            t_result = false;
        }
        return t_result;
    }

    /**
     * Under lastPlayIndex 3 any pair continues a run; otherwise the run rule is the same as the
     * stacking rule.
     */
    @Override
    protected final boolean canContinueRun(TCard p_lower_card, TCard p_upper_card) {
        boolean t_result = false;

        if (lastPlayIndex == 3) {
            t_result = true;
        } else {
            t_result = canStackCards(p_lower_card, p_upper_card);
        }
        return t_result;
    }

    /**
     * When the base lookup finds nothing, the top card of each free cell is checked in cell order.
     * The first card that is idle, enabled, face up, has a non-negative suit and contains the
     * point is returned.
     */
    @Override
    public final synchronized TCard getCardAt(float p_x, float p_y) {

        TCard t_result = super.getCardAt(p_x, p_y);

        if (t_result == null) {
            for (ArrayList<TCard> i_cards : freeCells) {
                TCard t_try_card = i_cards.get(i_cards.size() - 1);
                if ((!t_try_card.animating) && t_try_card.enabled && t_try_card.isFaceUp()) {
                    if (t_try_card.suit >= 0 && t_try_card.contains(p_x, p_y)) {
                        t_result = t_try_card;
                        break;
                    }
                }
            }
        }

        return t_result;
    }

    /**
     * touchHandled stays true while the move runs and is cleared in the finally block, even if a
     * move throws. A column card acts only if it is the column's last card. Both column and
     * free-cell cards try the foundation first and then tryQuickMove, and the method returns false
     * when nothing moved or the timer is stopped.
     */
    @Override
    public synchronized boolean onSingleTapNoWait(TCard p_card) {

        boolean t_result = true;

        if (isTimerRunning()) {

            view.touchHandled = true;

            try {

                if (p_card.getPileType() == 0) {
                    ArrayList<TCard> t_column = columns.get(p_card.getPileIndex());
                    if (p_card == t_column.get(t_column.size() - 1)) {
                        if(moveToFoundation(p_card, -1, true)){
                            // do nothing
                        } else if(tryQuickMove(p_card)){

                        } else {
                            t_result = false;
                        }
                    } else {
                        t_result = false;
                    }
                } else if (p_card.getPileType() == 4) {
                    if(moveToFoundation(p_card, -1, true)){
                        // do nothing
                    } else if(tryQuickMove(p_card)){

                    } else {
                        t_result = false;
                    }
                } else {
                    t_result = false;
                }
            } finally {
                view.touchHandled = false;
            }
        } else {
            t_result = false;
        }
        return t_result;
    }

    /**
     * Acts only when the base handler did not handle the tap; it follows the same
     * foundation-then-quick-move order as onSingleTapNoWait and always returns true.
     */
    @Override
    public synchronized boolean onSingleTap(TCard p_card) {
        if ( ! super.onSingleTap(p_card)) {

            if (isTimerRunning()) {

                if (p_card.getPileType() == 0) {
                    ArrayList<TCard> t_column = columns.get(p_card.getPileIndex());
                    if (p_card == t_column.get(t_column.size() - 1)) {
                        if (moveToFoundation(p_card, -1, true)) {
                            // do nothing
                        } else if (tryQuickMove(p_card)) {

                        } else {
                            // do nothing
                        }
                    }
                } else if (p_card.getPileType() == 4) {
                    if (moveToFoundation(p_card, -1, true)) {
                        // do nothing
                    } else if (tryQuickMove(p_card)) {

                    } else {
                        // do nothing
                    }
                }
            }
        }
        return true;
    }

    /**
     * A column's last card tries the foundation and then any free cell (index -1). A free-cell
     * card tries only the foundation. A failed move plays the cancel sound and cancels the drag.
     */
    @Override
    public synchronized void onDoubleTap(TCard p_card) {
        if (isTimerRunning()) {
            if (p_card.getPileType() == 0) {
                ArrayList<TCard> t_column = columns.get(p_card.getPileIndex());
                if (p_card == t_column.get(t_column.size() - 1)) {
                    if (moveToFoundation(p_card, -1, true)) {
                        // do nothing
                    } else if (moveToFreeCell(p_card, -1)) {
                        getSoundId("se_put_s");
                    } else {
                        getSoundId("se_cancel");
                        view.cancelDrag();
                    }
                }
            } else if (p_card.getPileType() == 4) {
                if (moveToFoundation(p_card, -1, true)) {
                    // do nothing
                } else {
                    getSoundId("se_cancel");
                    view.cancelDrag();
                }
            }
        }
    }

    /**
     * Returns true only when the game is won. Any occupied free cell or any column out of stacking
     * order means the game is not won yet, and checkNoMoves runs. If every column is in order but
     * cards remain, an auto-complete may start instead. lastPlayIndex 3 never wins.
     */
    @Override
    protected final synchronized boolean checkWinCondition() {

        boolean t_result = false;

        if(lastPlayIndex == 3){
            // do nothing
            t_result = false;
        } else {

            // フリーセルのカードチェック
            for (int i = 0; i < freeCellCount; i++) {
                int t_cellSize = freeCells.get(i).size();
                if (t_cellSize > 1) {
                    t_result = false;
                    checkNoMoves();
                    return t_result;
                }
            }

            // cascadeの最下段からカードの並びをチェック
            int t_stack_len;
            // Counts the real cards left in ordered columns. A column of size 2 adds 1 without any
            // order check; a column of size 4 that passes the check adds 3.
            int t_pending_count = 0;
            for (int i_col = 0; i_col < columnCount; i_col++) {
                t_stack_len = columns.get(i_col).size();
                if (t_stack_len > 1) {
                    if(t_stack_len == 2){
                        t_pending_count++;
                    } else {
                        TCard t_hi_card = columns.get(i_col).get(1);
                        // Each card must stack onto the card just above it (index i onto i - 1),
                        // so the whole column has to form one descending run.
                        for (int i = 2; i < t_stack_len; i++) {
                            TCard t_lo_card = columns.get(i_col).get(i);
                            if (!canStackCards(t_lo_card, t_hi_card)) {
                                t_result = false;
                                checkNoMoves();
                                return t_result;
                            }
                            t_hi_card = t_lo_card;
                        }
                        // 並びがOKだったので、その長さを積算
                        t_pending_count += (t_stack_len - 1);
                    }
                }
            }

            // Cards remaining in ordered columns start the auto-complete (when isActive is false)
            // unless confirmRestart returns true. With no real cards left in the columns or free
            // cells, onGameWon fires.
            if(t_pending_count > 0){
                if(confirmRestart()){
                    t_result = false;
                    return t_result;
                } else {
                    if(!isActive){
                        startAutoComplete();
                    }
                    t_result = false;
                }
            } else {
                onGameWon();
                t_result = true;
            }
        }

        return t_result;
    }

    /**
     * Returns true only when no move is found. Outside hint mode, the first playable foundation
     * move is handed to scheduleMoveTask and the method returns false. In hint mode, each move
     * found is passed to recordHintCards and the search goes on.
     */
    @Override
    protected final boolean canMoveAnyCard() {
        boolean t_result = false;
        boolean t_check_others_check = false;

        int t_row_count;

        // フリーセルのカードチェック
        for (int i = 0; i < freeCellCount; i++) {

            int t_cellSize = freeCells.get(i).size();

            if(t_cellSize > 1) {

                TCard t_hi_card = freeCells.get(i).get(1);

                // フリーセルから組札に出せるかチェック
                if(canAutoMove(t_hi_card)){
                    if(!isHintMode){
                        if(scheduleMoveTask(t_hi_card, -1)){
                            return t_result;
                        }
                        // When scheduleMoveTask declines, the move still counts as found and
                        // continue skips this cell's column check.
                        t_check_others_check = true;
                        continue;
                    } else {
                        recordHintCards(t_hi_card, null);
                    }
                }

                for (int i_col = 0; i_col < columnCount; i_col++) {
                    int t_stack_len = columns.get(i_col).size();
                    if (t_stack_len > 1) {

                        TCard t_lo_card = columns.get(i_col).get(t_stack_len - 1);
                        if (canStackCards(t_hi_card, t_lo_card)) {
                            if(!isHintMode){
                                t_check_others_check = true;
                                t_result = false;
                                break;
                            } else {
                                recordHintCards(t_hi_card, null);
                            }
                        }
                    }
                }
            }
        }

        // cascadeの最下段からカードの並びをチェック
        int t_stack_len;
        // Column pass: only each column's last card is checked for a foundation move.
        for (int i_col = 0; i_col < columnCount; i_col++) {
            t_stack_len = columns.get(i_col).size();
            if (t_stack_len > 1) {

                // ホームに出せるかをチェックする
                TCard t_hi_card = columns.get(i_col).get(t_stack_len - 1);
                if (canAutoMove(t_hi_card)) {
                    if(!isHintMode){
                        if(scheduleMoveTask(t_hi_card, -1)){
                            return t_result;
                        }

                        t_check_others_check = true;
                    } else {
                        recordHintCards(t_hi_card, null);
                    }
                }

            }
        }
        // The remaining checks run only if nothing has been found yet. Outside hint mode, any
        // empty free cell (size 1 or less) already counts as a possible move.
        if(!t_check_others_check){
            // 空いているフリーセルがあれば移動できる
            for (int i = 0; i < freeCellCount; i++) {
                if (freeCells.get(i).size() <= 1 && !isHintMode) {
                    return t_result;
                }
            }

            for (int i_col = 0; i_col < columnCount; i_col++) {
                t_stack_len = columns.get(i_col).size();
                if (t_stack_len > 1) {
                    // Walks up from the bottom card while the run stays movable. It stops at a
                    // face-down card, a card numbered 0 or below, a run isInMovableRun rejects,
                    // or a run longer than isColumnRunValid allows.
                    for (int i_row = t_stack_len - 1; i_row >= 0; i_row += -1) {
                        TCard t_hi_card = columns.get(i_col).get(i_row);
                        if(t_hi_card.isFaceDown() == true){
                            break;
                        } else if( t_hi_card.rank <= 0 ){
                            break;
                        } else if(!isInMovableRun(t_hi_card)){
                            break;
                        } else if(!isColumnRunValid(t_stack_len - i_row)){
                            break;
                        } else {
                            for (int t_col = 0; t_col < columnCount; t_col++) {
                                // The target is each other column's last card, which is the
                                // placeholder when that column is empty.
                                TCard t_lo_card = columns.get(t_col).get(columns.get(t_col)
                                        .size() - 1);
                                if (i_col != t_col) {
                                    boolean t_ok = canStackCards(t_hi_card, t_lo_card);
                                    if (t_ok) {
                                        boolean t_skip = false;
                                        // i_row 1 means the run is the whole column; moving it
                                        // into an empty column (size 1) changes nothing, so that
                                        // pair is skipped.
                                        if (i_row == 1) {
                                            int t_targetCount = columns.get(t_col).size();
                                            if (t_targetCount == 1) {
                                                t_skip = true;
                                            }
                                        }
                                        if (t_skip == false) {
                                            if(!isHintMode){
                                                t_result = false;
                                                t_check_others_check = true;
                                                break;
                                            } else {
                                                recordHintCards(t_hi_card, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    t_row_count = columns.get(i_col).size();
                    TCard t_card_hint = columns.get(i_col).get(t_row_count - 1);
                    // Outside hint mode, a positive updateScoreDisplay() result ends the search
                    // with false once a column has been scanned.
                    boolean t_break = updateScoreDisplay() > 0;
                    if(t_break && !isHintMode){
                        return t_result;
                    }
                } else {
                    // A column holding only its placeholder is empty. In hint mode the placeholder
                    // is recorded as a hint; otherwise the method returns false, since an empty
                    // column accepts a card.
                    if (isHintMode) {
                        recordHintCards(columns.get(i_col).get(0), null);
                    } else {
                        return t_result;
                    }
                }
            }
        }

        if(!t_check_others_check){
            t_result = true;

            // In hint mode, if no hint was recorded, the first empty free cell's placeholder is
            // offered as a hint and the result becomes false.
            if (isHintMode) {
                if(hintCards.size() == 0) {
                    for (int i = 0; i < freeCellCount; i++) {

                        int t_cellSize = freeCells.get(i).size();

                        if (t_cellSize == 1) {
                            TCard t_hi_card = freeCells.get(i).get(0);
                            recordHintCards(t_hi_card, null);
                            t_result = false;
                            break;
                        }
                    }
                }
            }

        }

        return t_result;
    }

    /**
     * For ids "4", "87", "17" and "77", a run may be at most updateScoreDisplay() + 1 cards long;
     * single cards are always allowed. For example, a value of 2 allows runs of 3, so a 4-card run
     * is refused. Other ids have no length limit.
     */
    @Override
    protected final boolean isColumnRunValid(int p_count) {
        boolean t_result = true;
        if(     gameId.equals("4")
                || gameId.equals("87")
                || gameId.equals("17")
                || gameId.equals("77") )
        {
            int t_max_move_length = updateScoreDisplay() + 1;

            if (p_count > 1 && (p_count > t_max_move_length)) {
                t_result = false;
            }
        }
        return t_result;
    }

    /**
     * A card can be sent to a foundation when computeColumnPosition with index -1 returns a
     * non-negative position.
     */
    private boolean canAutoMove(TCard p_high_card){
        boolean t_result = false;

        int t_move_pos = computeColumnPosition(p_high_card, -1);
        if(t_move_pos >= 0) {
            t_result = true;
        }
        return t_result;
    }

    /**
     * State is written only while the timer runs. The live piles and the restart snapshots are
     * stored under separate keys, and restoreState reads them back under the same keys.
     */
    @Override
    public final void saveState(Bundle p_out_state) {
        if(isTimerRunning()){
            super.saveState(p_out_state);
            p_out_state.putSerializable("shuffle", columns);
            p_out_state.putSerializable("alignment", foundations);
            p_out_state.putSerializable("freecell", freeCells);
            p_out_state.putSerializable("retryShuffle", spareColumns);
            p_out_state.putSerializable("retryFreecell", reserves);
            if(undoManager != null){
                undoManager.saveState(p_out_state);
            }
        }
    }

    /**
     * Nothing is restored unless the bundle has a "time" value of 0 or more. The pile lists are
     * replaced by the saved ones before allCards and stockCards are rebuilt from them.
     */
    @Override
    public final void restoreState(Bundle p_saved_state) {

        if (p_saved_state == null) {
            // do nothing.
        } else {
            long t_time = p_saved_state.getLong("time", -1);
            if (t_time < 0) {
                // do nothing.
            } else {
                elapsedBaseTime = t_time;
                super.restoreState(p_saved_state);

                columns = (ArrayList<ArrayList<TCard>>) p_saved_state.getSerializable("shuffle");
                foundations = (ArrayList<ArrayList<TCard>>) p_saved_state.getSerializable("alignment");
                freeCells = (ArrayList<ArrayList<TCard>>) p_saved_state.getSerializable("freecell");

                spareColumns = (ArrayList<ArrayList<TCard>>) p_saved_state.getSerializable("retryShuffle");
                reserves = (ArrayList<ArrayList<TCard>>) p_saved_state.getSerializable("retryFreecell");

                if(undoManager != null){
                    undoManager.restoreState(p_saved_state);
                }

                // In every saved pile the entry at index 0 is the placeholder and goes to
                // allCards; each real card after it goes to stockCards. onRestart uses the same
                // split.
                for(ArrayList<TCard> i_cards : columns){
                    TCard t_card = i_cards.get(0);
                    allCards.add(t_card);
                    for(int j = 1; j < i_cards.size(); j++){
                        t_card = i_cards.get(j);
                        stockCards.add(t_card);
                    }
                }
                for(ArrayList<TCard> i_cards : foundations){
                    TCard t_card = i_cards.get(0);
                    allCards.add(t_card);
                    for(int j = 1; j < i_cards.size(); j++){
                        t_card = i_cards.get(j);
                        stockCards.add(t_card);
                    }
                }
                for(ArrayList<TCard> i_cards : freeCells){
                    TCard t_card = i_cards.get(0);
                    allCards.add(t_card);
                    for(int j = 1; j < i_cards.size(); j++){
                        t_card = i_cards.get(j);
                        stockCards.add(t_card);
                    }
                }

                this.onResumeGame();
            }
        }
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float p_x, float p_y) {
        ArrayList<TCard> t_result = super.getCardsAt(p_x, p_y);

        if( t_result == null ){
            // When the base lookup finds nothing, the free cells are searched from the last to the
            // first, and the top card of the first match becomes a one-card result.
            for (int i = freeCells.size() - 1; i >= 0; i += -1) {
                ArrayList<TCard> t_cards = freeCells.get(i);
                TCard t_try_card = t_cards.get(t_cards.size() - 1); // 最後のカード
                if ((!t_try_card.animating) && t_try_card.enabled && t_try_card.contains(p_x, p_y)) {
                    t_result = new ArrayList<TCard>();
                    t_result.add(t_try_card);
                    break;
                }
            }
        }

        if(t_result != null){
            TCard i_card = t_result.get(0);

            boolean t_check_move = false;
            // A column card is accepted at once if it is the last card. Otherwise the stackable
            // run is counted upward from the bottom, and the touched card is accepted only if it
            // lies within that run.
            if (i_card.getPileType() == 0) { // タブロー（場札）カード
                int t_column_size = columns.get(i_card.getPileIndex()).size();
                // 最下段カードをチェック
                TCard t_bottom_card = columns.get(i_card.getPileIndex()).get(t_column_size - 1);
                if (i_card == t_bottom_card) {
                    t_check_move = true;
                } else {
                    // 複数カードが移動可能か

                    int t_max_move_length = updateScoreDisplay();
                    t_max_move_length += 1;
                    boolean t_contain_touch_card = false;
                    boolean t_run_valid = false;
                    int t_stack_count = 0;
                    TCard t_next = null;
                    // The loop stops before index 0, so the placeholder is never counted. For
                    // example, with a maximum of 3 in a size-6 column, a touch at index 4 falls
                    // within the run, but a touch at index 2 does not, because the count reaches 3
                    // at index 3.
                    for (int i = t_column_size - 1; i > 0; i += -1) {

                        TCard t_die = columns.get(i_card.getPileIndex()).get(i);

                        if(t_stack_count == 0){
                            t_stack_count += 1;
                            t_run_valid = true;
                        } else if (!canStackCards(t_next, t_die)) {
                            break;
                        }else{
                            t_stack_count += 1;
                        }
                        t_next = t_die;

                        if(i_card == t_die){
                            t_contain_touch_card = true;
                        }
                        if (t_max_move_length == t_stack_count) {
                            break;
                        }
                    }
                    if(t_contain_touch_card == false){
                        t_run_valid = false;
                    }
                    if(t_run_valid){
                        t_check_move = true;
                    }
                }
            } else if (i_card.getPileType() == 4) { // フリーセル
                t_check_move = true;
            }

            // A rejected pick returns null; the cancel sound and drag cancel happen only when view
            // feedback is enabled.
            if(t_check_move == false){
                if(view.feedbackEnabled) {
                    getSoundId("se_cancel");
                    view.cancelDrag();
                }
                t_result = null;
            }
        }
        return t_result;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard p_card, float p_x, float p_y) {
        TCard t_result = super.getDropTarget(p_card, p_x, p_y);

        // The free-cell fallback skips the dragged card itself, so a card can't be dropped onto
        // its own cell.
        if ( t_result == null ) {
            for (int i = freeCells.size() - 1; i >= 0; i += -1) {
                ArrayList<TCard> t_cards = freeCells.get(i);
                TCard t_try_card = t_cards.get(t_cards.size() - 1); // 最後のカード
                if (t_try_card != p_card && (!t_try_card.animating) && t_try_card.enabled && t_try_card.contains(p_x, p_y)) {
                    t_result = t_try_card;
                    break;
                }
            }
        }

        return t_result;
    }

    /**
     * Every card is reported as selectable.
     */
    @Override
    protected final boolean isSelectable(TCard i_card){
        return true;
    }

    /**
     * Puts the dealt layout back: every column and free-cell card, placeholders included, is
     * dropped from stockCards and allCards. The foundations are trimmed to their placeholder,
     * which stays in allCards. Columns and free cells are then rebuilt from copyCardLists of the
     * onDealt snapshots and re-registered, and the board is redrawn and collected again.
     */
    @Override
    public final void onRestart(){

        this.pauseGame();
        this.resetTimes();

        for(ArrayList<TCard> t_cards : columns){
            for(TCard i_card : t_cards){
                stockCards.remove(i_card);
                allCards.remove(i_card);
            }
        }
        for(ArrayList<TCard> t_cards : foundations){
            int t_card_index = - 1;
            for(TCard i_card : t_cards){
                t_card_index += 1;
                if(t_card_index != 0){
                    stockCards.remove(i_card);
                    allCards.remove(i_card);
                }
            }
            TCard t_base_card = t_cards.get(0);
            t_cards.clear();
            t_cards.add(t_base_card);
        }
        for(ArrayList<TCard> t_cards : freeCells){
            for(TCard i_card : t_cards){
                stockCards.remove(i_card);
                allCards.remove(i_card);
            }
        }

        // The live piles get copies made by copyCardLists, not the snapshot lists themselves.
        columns = copyCardLists(spareColumns);
        freeCells = copyCardLists(reserves);

        for(ArrayList<TCard> t_cards : columns){
            int t_card_index = - 1;
            for(TCard i_card : t_cards){
                t_card_index += 1;
                if(t_card_index == 0){
                    // ダミーカードは allCards に追加する
                    allCards.add(i_card);
                    continue;
                }
                stockCards.add(i_card);
            }
        }

        for(ArrayList<TCard> t_cards : freeCells){
            int t_card_index = - 1;
            for(TCard i_card : t_cards){
                t_card_index += 1;
                if(t_card_index == 0){
                    // ダミーカードは allCards に追加する
                    allCards.add(i_card);
                    continue;
                }
                stockCards.add(i_card);
            }
        }

        // カードを再配置
        this.refreshBoard();

        // resetState runs after refreshBoard has placed the restored cards.
        this.resetState();

        pendingSoundId = getSoundId("se_move");
        animateCollectToStock();

    }

    /**
     * Removes the card from the pile named by its current location, sets its new location, and
     * adds it to the destination pile. A type outside 0 to 4 is neither removed nor added. A
     * column destination also calls markRunHighlight with the source type. The card is enabled
     * only if it is meant to be face up.
     */
    @Override
    protected final void restoreUndoCard(TCard p_card, int p_dest_type, int p_dest_index, boolean p_face_up){

        int t_source_type = p_card.getPileType();

        switch( t_source_type ){
            case 0:
                columns.get(p_card.getPileIndex()).remove(p_card);
                break;
            case 1:
                foundations.get(p_card.getPileIndex()).remove(p_card);
                break;
            case 2:
                wasteStack.remove(p_card);
                break;
            case 3:
                foundationStack.remove(p_card);
                break;
            case 4:
                freeCells.get(p_card.getPileIndex()).remove(p_card);
                break;
        }

        p_card.setLocation(p_dest_type, p_dest_index);

        switch( p_card.getPileType() ) {
            case 0:
                ArrayList<TCard> t_column = columns.get(p_card.getPileIndex());
                t_column.add(p_card);
                markRunHighlight(t_source_type, t_column, p_card);
                break;
            case 1:
                foundations.get(p_card.getPileIndex()).add(p_card);
                break;
            case 2:
                wasteStack.add(p_card);
                break;
            case 3:
                foundationStack.add(p_card);
                break;
            case 4:
                freeCells.get(p_card.getPileIndex()).add(p_card);
                break;
        }

        p_card.enabled = p_face_up;
        this.moveCardToTop(p_card);
    }

    public final boolean usesFreeCells(){
        return true;
    }

    /**
     * Applies the base offsets first, then shifts leftOffset by wasteOffsetX and topOffset by
     * wasteOffsetY.
     */
    @Override
    protected final void addOffsets(){
        super.addOffsets();
        leftOffset += wasteOffsetX;
        topOffset += wasteOffsetY;
    }

    /**
     * Option numbers are returned unchanged.
     */
    @Override
    protected final int mapOptionValue( int p_option_num ){
        return p_option_num;
    }

}
