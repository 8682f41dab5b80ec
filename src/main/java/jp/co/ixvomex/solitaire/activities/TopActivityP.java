package jp.co.ixvomex.solitaire.activities;

/**
 * 縦固定のトップ画面（API 11 未満のスマートフォン用）。TopActivity が縦固定で動く。
 */
public class TopActivityP extends TopActivity {
}
