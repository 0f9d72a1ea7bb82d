/*
 * Keeps one app-wide background music player and one sound-effect pool in static fields, which
 * every caller shares through static methods. init stores the context and builds the objects,
 * releasing any earlier ones first. The music player must exist before startMusic, pauseMusic,
 * stopMusic or setMusicSt have any effect, and the pool must exist before playSound is called.
 * musicSt gates startMusic, while isPlaying records the last start, pause or stop made through
 * this class.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class SoundPlayer {
	// 音乐或音效
	private static MediaPlayer music;
	private static SoundPool soundPool;
	// 音乐和音效的开关状态
	private static boolean musicSt = true;
	private static boolean soundSt = true;

	private static Context context;

	// 音乐的播放状态
	private static boolean isPlaying = false;

	public static MediaPlayer getMusic() {
		return music;
	}

	public static SoundPool getSoundPool() {
		return soundPool;
	}

	/**
	 * 
	 * @Title: init
	 * @Description: 初始化音乐或音效
	 * @param context
	 * @param music_res 音乐资源id，-1 表示不初始化音乐
	 * @return void
	 */
	public static void init(Context context, int music_res) {
		SoundPlayer.context = context;
		// 判断是否初始化音乐
		if (music_res != -1) {
			initMusic(music_res);
		}
		initSound();
	}
	
	/**
	 * Unlike the two-argument init, this variant only rebuilds the music player, using the given
	 * looping flag, and leaves the sound pool as it is.
	 */
	public static void init(Context context, int music_res, boolean isLoop) {
		SoundPlayer.context = context;
		// 判断是否初始化音乐
		if (music_res != -1) {
			initMusic(music_res, isLoop);
		}
	}

	/**
	 * 
	 * @Title: initMusic
	 * @Description: 初始化音乐播放器
	 * @param music_res
	 * @return void
	 */
	private static void initMusic(int music_res) {
		// Releases the previous player before replacing it so its native resources are freed;
		// MediaPlayer.create returns a prepared player, so start can follow directly.
		if (music != null)
			music.release();
		music = MediaPlayer.create(context, music_res);
		music.setLooping(true);// 设置为循环播放
	}
	
	/**
	 * 
	 * @param music_res
	 * @param isLoop
	 */
	private static void initMusic(int music_res, boolean isLoop) {
		if (music != null)
			music.release();
		music = MediaPlayer.create(context, music_res);
		music.setLooping(isLoop);// 设置循环状态
	}
	
	/**
	 * 
	 * @Title: initSound
	 * @Description: 初始化音效
	 * @return void
	 */
	private static void initSound(){
		// 参数1: 同时允许播放流的最大值  参数2: 流的类型 参数3: 流的音频质量
		if (soundPool != null)
			soundPool.release();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
	}

	public static boolean isMusicSt() {
		return musicSt;
	}

	public static boolean isPlaying() {
		return isPlaying;
	}

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void pauseMusic() {
		if (music != null && music.isPlaying()) {
			isPlaying = false;
			music.pause();
		}
	}

	/**
	 * Loads the resource into the pool on every call and plays it only when loading completes. The
	 * callback is asynchronous, so the sound starts after this method returns. The play arguments
	 * give full volume on both channels, priority 1, no repeat and normal rate.
	 */
	public static void playSound(int sound_res) {
		
		soundPool.load(context, sound_res, 1);
		
		// 加载完成后播放该音效
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(sampleId, 1, 1, 1, 0, 1);
			}
		});
		
	}

	public static void setMusic(MediaPlayer music) {
		SoundPlayer.music = music;
	}

	/**
	 * Besides storing the switch, this starts or pauses the current player at once to match it;
	 * isPlaying is left unchanged.
	 */
	public static void setMusicSt(boolean musicSt) {
		SoundPlayer.musicSt = musicSt;
		// if the music is existing, if the music is set to play
		if (music != null) {
			if (musicSt) {
				music.start();
			} else {
				music.pause();
			}
		}
	}

	public static void setPlaying(boolean isPlaying) {
		SoundPlayer.isPlaying = isPlaying;
	}

	public static void setSoundPool(SoundPool sound) {
		SoundPlayer.soundPool = sound;
	}

	public static void setSoundSt(boolean soundSt) {
		SoundPlayer.soundSt = soundSt;
	}

	/**
	 * 
	 * Function Description：开始播放音乐
	 */
	public static void startMusic() {
		if (music != null && musicSt) {
			isPlaying = true;
			music.start();
		}
	}

	/**
	 * 
	 * Function Description：停止播放
	 */
	public static void stopMusic() {
		if (music != null) {
			isPlaying = false;
			// stop is issued only while the player is actually playing, so a paused player stays
			// paused. prepare follows because a stopped MediaPlayer must be prepared again before
			// start can be called.
			if (music.isPlaying()) {
				music.stop();
				try {
					music.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 
	 * Sound播放音效的简单样例
	 * @param context
	 */
	public static void test(Context context){
		
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        soundPool.load(context, 0, 1);//加载音频文件  
        // Blocks the calling thread for one second so the asynchronous load can finish before play
        // is called.
        try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        soundPool.play(1, 1, 1, 1, 0, 1);
	
	}
}
