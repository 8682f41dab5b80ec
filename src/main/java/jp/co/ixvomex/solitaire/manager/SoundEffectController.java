/*
 * Loads raw sound resources into one SoundPool and maps each one to a name. Sounds play at the
 * volume read from GameOptions at the moment of each play.
 */
package jp.co.ixvomex.solitaire.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * 効果音を SoundPool で再生する。名前または raw リソースIDで鳴らし、音量は設定の効果音音量（0〜100）。
 */
public class SoundEffectController {
	private final Context context;
	private final SoundPool pool;
	private final HashMap<String, Integer> soundIdsByName = new HashMap<String, Integer>();
	private final HashMap<Integer, Integer> soundIdsByRes = new HashMap<Integer, Integer>();

	public SoundEffectController(Context context) {
		this.context = context.getApplicationContext();
		// At most four sounds play at once; USAGE_GAME with CONTENT_TYPE_SONIFICATION tags them as
		// game effects for the audio system.
		pool = new SoundPool.Builder().setMaxStreams(4)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.build();
	}

	/** 同じ raw リソースは一度だけ読み込む */
	public void loadSound(String name, int rawResId) {
		// Several names may share one loaded sound; loading the same resource again only adds the
		// new name.
		Integer soundId = soundIdsByRes.get(rawResId);
		if (soundId == null) {
			soundId = pool.load(context, rawResId, 1);
			soundIdsByRes.put(rawResId, soundId);
		}
		soundIdsByName.put(name, soundId);
	}

	/** 再生したストリームIDを返す。登録されていない名前や再生できない時は 0 */
	public int play(String name) {
		Integer soundId = soundIdsByName.get(name);
		return soundId == null ? 0 : playSound(soundId);
	}

	public void playById(int rawResId) {
		Integer soundId = soundIdsByRes.get(rawResId);
		if (soundId != null) {
			playSound(soundId);
		}
	}

	private int playSound(int soundId) {
		// A volumeSe of 50 gives 0.5 on both channels; the sound plays at priority 1, with no loop
		// and at normal rate.
		float volume = GameOptions.getInstance().volumeSe / 100f;
		return pool.play(soundId, volume, volume, 1, 0, 1f);
	}

	public void stopAll() {
		// autoPause pauses every active stream of this pool rather than releasing the loaded
		// sounds.
		pool.autoPause();
	}
}
