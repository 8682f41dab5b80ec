/*
 * Draws a card-game board over UIBaseView: a scaled background bitmap, then the game's cards and
 * overlay objects, then an end-of-game score panel. loadBackground picks and scales the background
 * from the portrait or landscape option, a stored file or a bundled resource, and drawBackground
 * and drawCards honour the dirtyRect shared with the base class, so partial redraws repaint only
 * the changed area. showScoreBoard builds the panel and its overlays and queues an animation of
 * kind 7, which runAnimation plays by dropping the overlays in with a damped bounce, one rendered
 * frame at a time. The cardGame object is the lock shared by panel drawing, animation frames and
 * the release methods.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// ソリティア用のボードクラス
public class CardGameView extends UIBaseView {

    // 背景画像
    Bitmap background;
    // 画像の下端に合わせて描く背景かどうか
    boolean isPresetImage;

    // アニメ用画像
    public ImageObject backImage;
    public ImageObject highlightImage;
    public ImageObject frameImage;

    // 結果表示用パネル
    UIObject panel;

    // 結果表示用
    ArrayList<UIObject> overlays;
    /**
     * Width at the last score-panel layout; drawPanel lays out again when the view width differs.
     */
    int lastWidth;
    /**
     * When true the heading is the ribbon image and the panel is drawn opaque; otherwise drawPanel
     * dims it.
     */
    protected boolean compactLayout;

    public CardGameView(Context context, AttributeSet attrs) {
        // After the base setup, copies the flagB option into TCard's static cardFlag, which is
        // shared by every card; the option is read only here, at construction.
        super(context, attrs);

        // 拡張設定を反映
        TCard.cardFlag = GameOptions.getInstance().flagB;
    }

    // 背景画像等をロード
    @Override
    public final void loadBackground() {

        // The previous images are recycled and a collection is requested before decoding, so their
        // memory can be reclaimed first.
        releaseImages();

        System.gc();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888 for an
        // opaque background.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        // 背景画像
        int[] images = Constant.cardBackIcons;
        int presetNdx = GameOptions.getInstance().presetBackImage;
        // The alternate image set is used only when it matches the main set in length, and then
        // only in landscape; presetNdx comes from the portrait option when height exceeds width
        // and from the landscape option otherwise, including a square view.
        if (Constant.cardBackIconsAlt.length == Constant.cardBackIcons.length) {
            images = getWidth() > getHeight() ? Constant.cardBackIconsAlt : images;
            presetNdx = getWidth() < getHeight() ? GameOptions.getInstance().presetBackImage : GameOptions.getInstance().presetBackImageL;
        } else
            presetNdx = getWidth() < getHeight() ? GameOptions.getInstance().presetBackImage : GameOptions.getInstance().presetBackImageL;

        // カスタム画像を使う場合
        String customImageName = null;
        if (presetNdx == OptionsDesignActivity.CUSTOM_IMAGE)
            customImageName = getWidth() < getHeight() ? "my_back_p" : "my_back_l";

        // プリセット画像がある場合はそのファイルを使い、無い場合は0番の画像を使う
        if (OptionsDesignActivity.isPresetBack(presetNdx)) {
            // A stored preset file is named from presetNdx plus one, e.g. presetNdx 2 in portrait
            // reads "pre_bg_3.jpg"; a preset with no file drops to index 0 and the bundled
            // resources.
            if (OptionsDesignActivity.hasPresetImage(presetNdx))
                customImageName = 
                        String.format(getWidth() < getHeight() ? "pre_bg_%d.jpg" : "pre_bg_%d_l.jpg", presetNdx + 1);
            else
                presetNdx = 0;
        }

        if (customImageName != null) {

            FileInputStream fis = null;

            try {

                // A missing file is only logged; background then stays null and the check below
                // switches to preset 0.
                fis = MyHelpers.getAppContext().openFileInput(customImageName);
                background = BitmapFactory.decodeStream(fis, null, options);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } finally {

                if (fis != null)
                {
                    try {
                        
                        fis.close();
                    } catch (IOException e) {
                        ;
                    }
                }
            }

            // A failed or zero-sized decode is discarded so the resource path below runs instead.
            if (background == null || background.getWidth() <= 0 || background.getHeight() <= 0) {

                if (background != null && !background.isRecycled())
                    background.recycle();

                background = null;
                presetNdx = 0;
            }
            else {
                // 画面サイズに合わせて引き伸ばす
                float xScale = viewWidth / background.getWidth();
                // Stored images are scaled on each axis independently to the view size, so their
                // aspect ratio is not kept.
                float yScale = viewHeight / background.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(xScale, yScale);
                Bitmap scaled = Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, true);
                // createBitmap can return the same bitmap when nothing changes, so the source is
                // recycled only when a new one was made.
                if (scaled != background) {
                    background.recycle();
                    background = scaled;
                }
            }
        }

        if (background == null) {

            // toPresetIndex turns the option into a slot of the image array; isPresetImage becomes
            // true only when that resource also appears in highlightIcons.
            int resourceId = images[OptionsDesignActivity.toPresetIndex(presetNdx)];

            isPresetImage = false;
            for (int i = 0; i < Constant.highlightIcons.length; i++)
                if (Constant.highlightIcons[i] == resourceId) {

                    isPresetImage = true;
                    break;
                }

            background = BitmapFactory.decodeResource(getResources(), resourceId, options);

            if (background == null || background.getWidth() <= 0 || background.getHeight() <= 0) {

                if (background != null && !background.isRecycled())
                    background.recycle();

                background = null;
            } else  {

                // 画面全体を覆うように縦横同じ倍率で拡大縮小する
                float xScale = viewWidth / background.getWidth();
                float yScale = viewHeight / background.getHeight();

                Matrix matrix = new Matrix();
                // The larger factor scales both axes alike until the image covers the view, and
                // drawing from the origin cuts off any overflow at the right or bottom.
                float scale = Math.max(xScale, yScale);
                matrix.postScale(scale, scale);

                Bitmap bitmap = Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, true);
                if (bitmap != background) {

                    background.recycle();
                    background = bitmap;
                }
            }
        }

        // 画像もロード
        if (backImage == null) {
            
            // Animation images are loaded only when the bigShowAnime option is on; otherwise they
            // stay null after releaseImages.
            if (GameOptions.getInstance().bigShowAnime) {

                // 画像もロード
                backImage = new ImageObject(R.drawable.back_img);
                highlightImage = new ImageObject(R.drawable.back_img_h);
                frameImage = new ImageObject(R.drawable.frame);
            }
        }

        super.loadBackground();
    }

    // 背景を描く
    @Override
    protected final void drawBackground(Canvas canvas, Paint paint) {

        if (background != null && !background.isRecycled()) {

            // 更新範囲があればその部分だけ描く
            if (!isPresetImage) {

                // Source and destination are the same rectangle because the bitmap is drawn
                // unshifted from the origin.
                if (dirtyRect != null)
                    canvas.drawBitmap(background, dirtyRect, dirtyRect, paint);
                else
                    canvas.drawBitmap(background, 0, 0, paint);
            }
            else {
                // 画像の下端に合わせて切り出す
                int y = background.getHeight() - canvas.getHeight();
                // The source is the bottom canvas-sized strip: its right edge reduces to the
                // canvas width and its top to the height overflow, e.g. a 1080x2400 image on a
                // 1080x1920 canvas draws rows 480 to 2400; this path always repaints the whole
                // canvas.
                Rect src = new Rect(0, y, background.getWidth() - (background.getWidth() - canvas.getWidth()), background.getHeight());
                RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

                canvas.drawBitmap(background, src, dst, paint);
            }

        } else
            canvas.drawColor(Color.BLACK);
    }

    // カード類を描く
    @Override
    protected final void drawCards(Canvas canvas, Paint paint) {

        // パラメータエラー時は中断
        if (cardGame == null || canvas == null || paint == null)
            return;

        // 更新範囲を取得
        Rect rect = dirtyRect;
        // Clearing the shared field means the next frame repaints everything unless a new area is
        // set before it.
        dirtyRect = null;

        try {

            // ゲームの状態を列挙
            ArrayList<TCard> objs = cardGame.allCards;

            // カードをすべて描画
            if (objs != null) {
                // Cards, then stock cards, then overlay objects are drawn in list order, so later
                // entries land on top; with an update area only objects intersecting it are
                // redrawn.
                int count = objs.size();

                for (int ndx = 0; ndx < count; ndx++) {

                    TCard obj = objs.get(ndx);
                    if (rect == null || obj.intersects(rect))
                        obj.draw(canvas, paint);
                }
            }

            // ゲームの状態を列挙
            objs = cardGame.stockCards;

            // カードをすべて描画
            if (objs != null) {

                int count = objs.size();

                for (int ndx = 0; ndx < count; ndx++) {

                    TCard obj = objs.get(ndx);
                    if (rect == null || obj.intersects(rect))
                        obj.draw(canvas, paint);
                }
            }

            // ゲームの状態を列挙
            ArrayList<UIObject> exObjs = cardGame.overlayObjects;

            // その他のオブジェクトをすべて描画
            if (exObjs != null) {

                int count = exObjs.size();

                for (int ndx = 0; ndx < count; ndx++) {

                    UIObject obj = exObjs.get(ndx);
                    if (rect == null || obj.intersects(rect))
                        obj.draw(canvas, paint);
                }
            }
        } catch (IndexOutOfBoundsException e) {

            // An index error ends drawing midway, skipping the remaining objects for this frame
            // only.
            e.printStackTrace();
        }
    }

    // 追加ボードを描く
    @Override
    protected final void drawPanel(Canvas canvas, Paint paint) {

        // 追加パネル
        if (panel != null && cardGame != null) {

            // Holding the game's lock keeps releaseObjects from clearing panel or overlays
            // mid-draw; a width change triggers a fresh layout before drawing.
            synchronized (cardGame) {

                if (getWidth() != lastWidth)
                    layoutObjects();

                int alpha = paint.getAlpha();
                // Alpha 102 of 255 draws the panel at about 40 percent opacity in the non-compact
                // layout; the saved alpha is restored so overlays and later draws are not dimmed.
                if (!compactLayout) paint.setAlpha(102);
                panel.draw(canvas, paint);
                paint.setAlpha(alpha);

                // 追加オーバレイ
                if (overlays != null) {
                    for (UIObject obj : overlays)
                        obj.draw(canvas, paint);
                }
            }
        }
    }

    // ボードの上端余白を取得
    protected float getTopMargin() {

        // Integer half-height times a factor, giving 25 percent of the height in landscape and 10
        // percent in portrait, e.g. 192 for a 1920-pixel-high portrait view.
        return
                (getWidth() > getHeight() ?
                        getHeight() / 2 * 0.5f : getHeight() / 2 * 0.2f);
    }

    // 結果表示
    public final void showScoreBoard(boolean pCompactLayout, HashMap<String, String> pProps) {

        // 既に表示中の場合は抜ける
        if (panel != null)
            return;

        // Reaching here means no panel is showing; only releaseObjects clears it for a later call.
        compactLayout = pCompactLayout;
        panel = new ImageObject(R.drawable.white_board);
        panel.width = getWidth();
        // The panel starts at 1.2 times the view height; layoutObjects resets it to the view
        // height, which happens only when a time or score is given or the width later changes.
        panel.height = getHeight() * 1.2f;

        overlays = new ArrayList<UIObject>();
        lastWidth = getWidth();

        // After the overlays are built and laid out, each is lifted one view height above its
        // place so runAnimation can bring it down into position.
        populateScoreViews(pProps);

        // アニメーションの準備
        for (UIObject obj : overlays)
            obj.setPosition(obj.getX(), obj.getY() - getHeight());

        // 画面全体の再描画の予約
        AnimeItem anime = new AnimeItem(this);
        // The pending buffer moves into the item and a fresh buffer replaces it, so later
        // additions go to a new list; kind 7 matches the animation started next.
        anime.savedObjects = animeBuffer;
        animeBuffer = new ArrayList<UIObject>();
        anime.kind = 7;
        animeList.add(anime);
        startAnimation(7);
    }

    // スコアViewを作成
    protected void populateScoreViews(HashMap<String, String> pProps) {

        String timeText = pProps.get("scoreTime");
        String scoreText = pProps.get("hiscore");

        // Overlay order is fixed because layoutObjects reads it by index: 0 is the heading, then
        // an icon and text pair per value present, score first.
        UIObject newView;
        if (compactLayout)
            newView = new ImageObject(R.drawable.ribborn_j);

        else
            newView = new ImageObject(0);

        newView.setPosition((getWidth() - newView.width) / 2,
                getTopMargin());
        overlays.add(newView);

        if (timeText != null || scoreText != null) {

            // Font size is 35 percent of the heading height, e.g. 57 for a heading 164 high; the
            // text boxes are then padded, score by 2.5 in height and 1.1 in width.
            int fontSize = (int)(newView.height * 0.35f);

            if (scoreText != null) {

                newView = new ImageObject(0);
                overlays.add(newView);

                newView = new TextObject(scoreText, fontSize, getResources().getColor(R.color.scoretext_yellow));
                newView.height *= 2.5f;
                newView.width *= 1.1f;

                overlays.add(newView);
            }

            // With no score, the clock and time take slots 1 and 2 and so land in the first row.
            if (timeText != null) {

                newView = new ImageObject(R.drawable.clock);
                overlays.add(newView);

                newView = new TextObject(timeText, fontSize, getResources().getColor(R.color.scoretext_green));
                newView.height *= 2f;
                newView.width *= 1.05f;

                overlays.add(newView);
            }

            // Layout runs only when there is at least one value; a heading-only board keeps the
            // position set above.
            layoutObjects();
        }
    }

    // スコアViewを配置
    protected void layoutObjects() {

        // Records the width so drawPanel knows this layout is current; panel and overlays must
        // both be set.
        lastWidth = getWidth();
        int paneHeight = getHeight();

        // スコアパネル
        panel.width = lastWidth;
        panel.height = paneHeight;

        // スコア
        if (overlays.size() > 0) {

            float iconSize = getTopMargin();

            // 見出し
            UIObject item = overlays.get(0);
            float y = iconSize;
            item.setPosition((getWidth() - item.width) / 2, y);

            // 見出しの下に並べる
            y += item.height * 1.5f;
            // Rows start half a heading height below it; icons align with the heading's left edge
            // and texts with its right edge, e.g. a 600-wide heading on a 1080-wide view gives a
            // 240 margin, so a 200-wide text starts at 640.
            float leftMargin = (getWidth() - item.width) / 2;

            if (overlays.size() > 2) {
                
                // アイコン
                item = overlays.get(1);
                item.setPosition(leftMargin, y);

                // 文字部分
                item = overlays.get(2);
                item.setPosition(getWidth() - leftMargin - item.width, y);
                // The second row starts below the first row's text, whose padded height sets the
                // spacing.
                y += item.height;
            }
            
            // A second pair exists only when both score and time were given.
            if (overlays.size() > 4) {
                
                // アイコン
                item = overlays.get(3);
                item.setPosition(leftMargin, y);

                // 文字部分
                item = overlays.get(4);
                item.setPosition(getWidth() - leftMargin - item.width, y);
            }
        }
    }

    // 結果パネルを振動させながら表示する
    @Override
    protected final void runAnimation(AnimeItem anime) {

        // Runs only while animating; returning early from inside still resets running and
        // frameCount in finally but skips onAnimationEnd.
        if (animating) {

            running = true;

            try {

                // locked is set here and never cleared by this method.
                locked = true;

                // 小刻みに振動させたい
                int stage = 11;
                // 振幅(前回の振動で動いた距離が次の振幅になる)
                float y = getHeight();

                // 5回振動する
                dirtyRect = MyHelpers.mergeRect(dirtyRect, boundsOf(overlays));
                for (int cycle = 0; cycle < 5; cycle++) {

                    // アニメーション停止中なら抜ける
                    if (!animating)
                        return;

                    // Even cycles move down y/stage per frame over stage frames, covering exactly
                    // the distance y summed in the previous cycle; odd cycles move up from y/6,
                    // halving each frame, and a divisor of 0 keeps the step. With height 1200 and
                    // every frame run: cycle 0 drops 1200 into place, cycle 1 rises about 400,
                    // cycle 2 drops 400, cycle 3 rises about 133, cycle 4 drops 133, ending where
                    // layout put them.
                    float yChange = y / stage;
                    float divisor;
                    if ((cycle % 2) == 1) {
                        // 戻りの振動は毎フレーム減衰させる
                        yChange = -(y / 6);
                        divisor = 2;
                    } else
                        divisor = 0;

                    long tick = System.currentTimeMillis();

                    // 1フレームあたりの秒数
                    float seconds = 0.2f / stage;
                    // y is reset to sum this cycle's distance, which becomes the next cycle's
                    // amplitude.
                    y = 0;
                    int frame = 0;

                    while (frame < stage) {

                        // アニメーション停止中なら抜ける
                        if (!animating)
                            return;

                        // タイミングを合わせる
                        if (frame > 0) {

                            // Each frame is due frame times 0.2/stage seconds after the cycle
                            // start, so a full cycle aims at 200 ms; waits of 20 ms or less are
                            // skipped and the frame runs at once.
                            long todo = (long) (frame * seconds * 1000 - (System.currentTimeMillis() - tick));
                            if (todo > 20) {

                                try {
                                    Thread.sleep(todo);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // 作成中に削除されることがあるので確認
                        Object lock = cardGame;
                        // A missing game, overlay list or renderer ends this cycle's frames; each
                        // later cycle checks again.
                        if (lock == null || overlays == null || renderer == null)
                            break;

                        Rect rect;
                        // Translating under the game's lock keeps releaseObjects and drawPanel
                        // from seeing a half-moved list.
                        synchronized (lock) {

                            ArrayList<UIObject> list = overlays;
                            if (list == null)
                                break;

                            // アニメーション停止中なら抜ける
                            for (UIObject obj : list) {

                                if (!animating)
                                    return;
                                obj.translate(0, yChange);
                            }

                            // 移動後の更新範囲を計算
                            rect = boundsOf(list);
                        }

                        y += Math.abs(yChange);
                        // The merged area covers both old and new positions so the render erases
                        // the vacated strip; afterwards only the new bounds are kept as the next
                        // frame's old area.
                        dirtyRect = MyHelpers.mergeRect(dirtyRect, rect);

                        renderer.render();

                        dirtyRect = rect;

                        frame++;

                        yChange = divisor > 0 ? yChange / divisor : yChange;
                    }

                    // 時間がかかりすぎた場合はフレーム数を減らす
                    long elapsed = System.currentTimeMillis() - tick;
                    // A cycle over 300 ms drops four frames from the following cycles, down to a
                    // floor of 4 (11, 7, 4).
                    if (elapsed > 300)
                        stage = Math.max(4, stage - 4);
                }

                // Clearing the area makes the next draw repaint the whole view.
                dirtyRect = null;

                // A renderer released during the run skips the end handling.
                if (renderer == null)
                    return;

                // アニメーション完了時の処理
                onAnimationEnd(anime);

            } finally {

                running = false;
                frameCount = 0;
            }
        }
    }

    // 画像を開放
    public final void releaseObjects() {

        // Does nothing once cardGame is null, leaving panel and overlays as they are.
        if (cardGame != null) {

            synchronized (cardGame) {

                // 追加パネルを削除
                if (panel != null) {

                    // Fields are nulled before release under the game's lock, so drawPanel and the
                    // animation see either the whole objects or none; clearing panel also lets
                    // showScoreBoard run again.
                    UIObject temp = panel;
                    panel = null;
                    temp.release();
                }

                // 追加オーバレイを削除
                if (overlays != null) {

                    ArrayList<UIObject> temps = overlays;
                    overlays = null;
                    for (UIObject anime : temps) {
                        anime.release();
                    }
                }
            }
        }
    }

    // 画像を開放
    @Override
    protected final void releaseImages() {

        // Each image is released and nulled, so drawBackground falls back to black and
        // loadBackground loads them anew.
        if (background != null) {

            background.recycle();
            background = null;
        }

        if (backImage != null) {

            backImage.release();
            backImage = null;
        }

        if (highlightImage != null) {

            highlightImage.release();
            highlightImage = null;
        }

        if (frameImage != null) {

            frameImage.release();
            frameImage = null;
        }

        super.releaseImages();
    }

    // ファイナライザ
    @Override
    public void finalize() throws Throwable
    {
        // Adds nothing beyond the inherited finalizer.
        super.finalize();
    }

    // 開放
    @Override
    public final void release() {

        // cardGame is cleared under its own lock, so a draw holding that lock finishes before the
        // release.
        released = true;
        // Marks the view released and drops any drag target before the game is torn down.
        dragTarget = null;

        // ゲーム自身を解放(スレッド終了を待つ)
        if (cardGame == null)
            super.release();
        else
            synchronized(cardGame) {

                // super.release also runs inside the lock, so a panel draw or animation frame
                // synchronized on the same game cannot interleave with it.
                cardGame = null;
                super.release();
            }
    }

}
