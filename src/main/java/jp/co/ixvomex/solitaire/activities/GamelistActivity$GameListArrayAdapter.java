/*
 * Builds the game list rows from MyListItem entries: position 0 is a header, position 1 the daily
 * challenge row, the last position a footer, and everything between an ordinary game row. getView
 * picks a layout for each position and reuses convertView only when its root id matches that
 * layout, so one kind of row is never recycled as another kind. Game rows get their title, their
 * position as the menu button's tag, and a divider that is hidden on the last game row. isEnabled
 * stops the header and footer from being clicked.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * Array Adapter<br />
 * ユーザ定義のレイアウトを適用する場合に使用する
 */
class GamelistActivity$GameListArrayAdapter extends ArrayAdapter<MyListItem> {

	private LayoutInflater inflater;
	private int itemLayout = R.layout.gamelist_item;
	private int headerLayout = R.layout.gamelist_item_header;
	private int footerLayout = R.layout.gamelist_item_footer;
	private int dailyLayout = R.layout.gamelist_item_daily;

	public GamelistActivity$GameListArrayAdapter(Context context, List<MyListItem> objects) {
		super(context, R.layout.gamelist_item, objects);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * View を返す
	 * @param position ポジション
	 * @param convertView コンバーションビュー
	 * @param parent ペアレント・ビュー
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;

		final int count = getCount();
		if (position == 0) {
    		// The recycled view is checked by its root id, so a game or footer row passed back at
    		// position 0 is never shown as the header.
    		if (convertView == null || convertView.getId() != R.id.gamelistHeader) {
	    		view = inflater.inflate(headerLayout, null);
    		} else {
    			view = convertView;
    		}
    		return view;

		} else {
			View workView = null;

    		if (position == 1) {
    			if (convertView != null && convertView.getId() == R.id.gamelistDaily) {
		    		workView = convertView;
    			} else {
    	    		workView = inflater.inflate(dailyLayout, null);
    			}
    		} else if (position == getCount() - 1) {
    			if (convertView != null && convertView.getId() == R.id.gamelistFooter) {
		    		return convertView;
    			} else {
    	    		view = inflater.inflate(footerLayout, null);
    	    		return view;
    			}
    		}

    		// Ordinary game rows arrive here with workView still null; position 1 already holds
    		// the daily view and skips this block.
    		if (workView == null) {
	    		if (convertView == null || convertView.getId() != R.id.gamelistItem) {
	    			workView = inflater.inflate(itemLayout, null);
	    		} else {
		    		workView = convertView;
	    		}
    		}
    		view = workView;

            MyListItem item = getItem(position);

            // コントロールの初期化（タイトル）
            TextView textView = (TextView) view.findViewById(R.id.txtGame);
            if (textView != null) {
                String gameName = item.getValue("game_name");
                if (gameName != null) {
                    textView.setText(gameName);
                }
            }

            // コントロールの初期化（メニューボタンに位置を設定）
            View itemMenu = view.findViewById(R.id.itemMenu);
            // The menu button's tag holds the row position as text; row 3 gets "3".
            itemMenu.setTag(String.valueOf(position));

            View menuLine = view.findViewById(R.id.menuLine);
            // With count = 10 the footer sits at 9, so the divider is hidden on row 8, the last
            // game row just above the footer.
            menuLine.setVisibility(position == count - 2 ? View.INVISIBLE : View.VISIBLE);

            // 日替わりゲームのタイトルを変更
            if (position == 1 && WinningDealsManager.cache != null) {
            	String gameName = GameOptions.getGameName(WinningDealsManager.cache.get("gameId"));
            	if (gameName != null) {
		            textView = (TextView)view.findViewById(R.id.txtGameDaily);
		            if (textView != null) {
	                    textView.setText(gameName);
		            }
            	}
            }
		}

		return view;
	}

	/**
     * Enabled 判定
     */
    @Override
    public boolean isEnabled(int position)
    {
    	// アイテム0(ヘッダ)、最終位置(フッタ)は選択できない
		return position > 0 && position < getCount() - 1;
    }
}
