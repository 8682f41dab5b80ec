/*
 * Registers itself and its resources in static fields of MyHelpers at application start, and
 * offers static calls to play and stop sound effects. The sound controller is built once, on the
 * first call that needs it, with double-checked locking on a volatile field. playSoundEffect reads
 * GameOptions first and returns 0 without creating the controller when sound is disabled or effect
 * volume is 0.
 */
package jp.co.ixvomex.solitaire.common;

import android.support.multidex.MultiDexApplication;

import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class AppBean extends MultiDexApplication {
	
	/**
	 * Assigned only inside the lock after every sound is loaded, so a thread that reads a non-null
	 * value gets a fully loaded controller.
	 */
	private static volatile SoundEffectController sound;


	@Override
    public void onCreate() {
        super.onCreate();
        MyHelpers.appContext = this;
        MyHelpers.resources = getResources();
    }

	// Lazily creates the shared controller and registers every sound effect by name.
	private static SoundEffectController getSoundController(){
		// Reading the volatile once into a local keeps the common path to one volatile read, and
		// the second check under the lock stops two threads from both building a controller.
		SoundEffectController s= sound ;
		if( s == null){
			synchronized(SoundEffectController.class){
				s = sound;
				if( s== null ){
					s = new SoundEffectController(MyHelpers.getContext());
					s.loadSound("se_ok_l", 2131034117);
					s.loadSound("se_ok_s", 2131034118);
					
					s.loadSound("se_move", 2131034116); 

					s.loadSound("se_put_s", 2131034118);
					s.loadSound("se_put_l", 2131034120);
					s.loadSound("se_clear", 2131034114);
					s.loadSound("se_over",  2131034119);
					s.loadSound("se_undo",  2131034122);
					s.loadSound("se_cancel",2131034113);
					s.loadSound("se_stockopen", 2131034121);
					s.loadSound("se_back",2131034112);
					s.loadSound("se_hint",2131034115);
					sound = s;
				}
			}
		}
		return s;
	}
	
	//
	// 効果音を再生する。サウンドが無効か音量が0の時は0を返す。
	//
	public  static int playSoundEffect(String name) {
		GameOptions opt= GameOptions.getInstance();
		if( !opt.soundEnabled || opt.volumeSe == 0){
			return 0;
		}
		return getSoundController().play(name);
	}
	
	public static int playSound(String name) {
		return playSoundEffect(name);
	}

	public  static void stopSoundEffects() {
		getSoundController().stopAll();
	}

	public static void playSoundEffectById( int id ){
		getSoundController().playById(id);
	}

}
