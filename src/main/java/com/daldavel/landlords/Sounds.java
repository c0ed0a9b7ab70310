/*
 * Loads every voice and effect clip into one shared SoundPool when the singleton is first built,
 * then offers play methods that pick a clip by game event, card rank or random variant, and by
 * male or female voice. getInstance creates the instance once. Loading runs asynchronously, and a
 * completion listener bumps a static counter that getProgress turns into a percentage. All
 * playback goes through playSound, which stays silent until setVolume(true) is called. The
 * dispatch effect is the only one whose stream ID is kept, so it can be paused before it plays
 * again.
 */
package com.daldavel.landlords;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.util.Random;

public class Sounds {
	/**
	 * Created lazily with double-checked locking on the class, so the Context from the first
	 * getInstance call is the one used to load every clip; later contexts are ignored.
	 */
	private static Sounds instance = null;
	public static Sounds getInstance(Context context) {
		if (instance == null) {
			synchronized (Sounds.class) {
				if (instance == null) {
					// Reset before construction so progress counts only the loads that this
					// instance starts.
					loadedCount = 0;
					instance = new Sounds(context);
				}
			}
		}
		return instance;
	}
	
	private static int loadedCount;
	/**
	 * Integer percentage of 120 expected completions, e.g. 60 completed gives 60*100/120 = 50, and
	 * 59 gives 49 because the division truncates.
	 */
	public static int getProgress(){
		return loadedCount*100/120;
	}
	
	private SoundPool soundPool;
    
    //随机数
    private Random random;
    
    //音效
    private int effect_aircraft;
    private int effect_bomb;
    private int effect_dispatch;
    /**
     * Unlike the other int fields, this is a stream ID returned by play, not a sound ID; it holds
     * 0 when the last dispatch call was muted or failed.
     */
    private int effect_dispatch_playid;
    private int effect_lose;
    private int effect_out_card;
    private int effect_start;
    private int effect_win;
    
    private int effect_level_up;
    private int effect_level_down;
    private int effect_change_logo;
    
    //游戏			男声      	女声
    private int m_qdz;				private int w_qdz;
    private int m_bqdz;				private int w_bqdz;
    private int m_bjdz;				private int w_bjdz;
    private int m_jdz;				private int w_jdz;
    /**
     * Indexed by bid score; loadSound fills only indices 1 to 3.
     */
    private int[] m_score = new int[4];	private int[] w_score = new int[4];
    
    //牌型音效
    private int m_bobm;				private int w_bobm;                          
    private int m_bobm_big;			private int w_bobm_big;                                   
    private int m_four_take2;		private int w_four_take2;                                 
    private int m_four_take_double2;	private int w_four_take_double2;             
    private int m_liandui;			private int w_liandui;                                
    private int m_plane;			private int w_plane;                         
    private int m_rocket;			private int w_rocket;                         
    private int m_straight;			private int w_straight;                           
    private int m_three;			private int w_three;                              
    private int m_three_take1;		private int w_three_take1;                                
    private int m_three_take_double2;	private int w_three_take_double2;  
    
    //实战音效
    //关上
    private int[] m_big = new int[3];			private int[] w_big = new int[3];	
    //不要
    private int[] m_pass = new int[4];			private int[] w_pass = new int[4];	
    
    //牌音效
    private int[] m_danpai = new int[16];		private int[] w_danpai = new int[16];
    /**
     * Card arrays have 16 slots so ranks up to 15 index directly; pair clips fill 3 to 15, and
     * single clips also use 0 and 1 for the jokers.
     */
    private int[] m_duipai = new int[16];		private int[] w_duipai = new int[16];
    
    //提示
    private int[] m_remain = new int[3];		private int[] w_remain = new int[3];
    
    /**
     * False by default, so nothing is heard until setVolume(true) is called.
     */
    private boolean volumeOn;
	
    private Sounds(Context context) {
		loadSound(context);
	}

	/**
	 * Passes priority 1 to SoundPool.load and returns the sound ID that play later takes; the clip
	 * may finish loading after this returns.
	 */
	private int load(Context context, int rawId) {
		return soundPool.load(context, rawId, 1);
	}
	
	private void loadSound(Context context) { 
		// Allows up to 10 streams at once on the music stream. The listener is registered before
		// any load so every completion callback is counted.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Counts each completion whatever its status, so a failed load still advances
				// progress.
				loadedCount++;
			}
		});
		random = new Random();
		
		effect_dispatch = load(context, R.raw.effect_dispatch);
		effect_start = load(context, R.raw.effect_start);
		
		w_qdz = load(context, R.raw.w_qdz);
		m_qdz = load(context, R.raw.m_qdz);
        
        w_bqdz = load(context, R.raw.w_bqdz);
        m_bqdz = load(context, R.raw.m_bqdz);
        
        w_bjdz = load(context, R.raw.w_bjdz);
        m_bjdz = load(context, R.raw.m_bjdz);
        
        m_jdz = load(context, R.raw.m_jdz);
        w_jdz = load(context, R.raw.w_jdz);
        
        m_score[1] = load(context, R.raw.m_score_01);
        m_score[2] = load(context, R.raw.m_score_02);
        m_score[3] = load(context, R.raw.m_score_03);
        
        w_score[1] = load(context, R.raw.w_score_01);
        w_score[2] = load(context, R.raw.w_score_02);
        w_score[3] = load(context, R.raw.w_score_03);
        
        effect_aircraft = load(context, R.raw.effect_aircraft);
        effect_bomb = load(context, R.raw.effect_bomb);
        effect_lose = load(context, R.raw.effect_lose);
        effect_out_card = load(context, R.raw.effect_out_card);
        effect_win = load(context, R.raw.effect_win);
        
        m_bobm = load(context, R.raw.m_bobm);
        m_bobm_big = load(context, R.raw.m_bobm_big);
        m_four_take2 = load(context, R.raw.m_four_take2);
        m_four_take_double2 = load(context, R.raw.m_four_take_double2);
        m_liandui = load(context, R.raw.m_liandui);
        m_plane = load(context, R.raw.m_plane);
        m_rocket = load(context, R.raw.m_rocket);
        m_straight = load(context, R.raw.m_straight);
        m_three = load(context, R.raw.m_three);
        m_three_take1 = load(context, R.raw.m_three_take1);
        m_three_take_double2 = load(context, R.raw.m_three_take_double2);
        
        w_bobm = load(context, R.raw.w_bobm);
        w_bobm_big = load(context, R.raw.w_bobm_big);
        w_four_take2 = load(context, R.raw.w_four_take2);
        w_four_take_double2 = load(context, R.raw.w_four_take_double2);
        w_liandui = load(context, R.raw.w_liandui);
        w_plane = load(context, R.raw.w_plane);
        w_rocket = load(context, R.raw.w_rocket);
        w_straight = load(context, R.raw.w_straight);
        w_three = load(context, R.raw.w_three);
        w_three_take1 = load(context, R.raw.w_three_take1);
        w_three_take_double2 = load(context, R.raw.w_three_take_double2);
        
    	m_big[0] = load(context, R.raw.m_big_00);
    	m_big[1] = load(context, R.raw.m_big_01);
    	m_big[2] = load(context, R.raw.m_big_02);
    	
    	m_danpai[0] = load(context, R.raw.m_danpai_00);
    	m_danpai[1] = load(context, R.raw.m_danpai_01);
    	
    	m_danpai[3]= load(context, R.raw.m_danpai_03);
    	m_danpai[4]= load(context, R.raw.m_danpai_04);
    	m_danpai[5]= load(context, R.raw.m_danpai_05);
    	m_danpai[6]= load(context, R.raw.m_danpai_06);
    	m_danpai[7]= load(context, R.raw.m_danpai_07);
    	m_danpai[8]= load(context, R.raw.m_danpai_08);
    	m_danpai[9]= load(context, R.raw.m_danpai_09);
    	m_danpai[10]= load(context, R.raw.m_danpai_10);
    	m_danpai[11]= load(context, R.raw.m_danpai_11);
    	m_danpai[12]= load(context, R.raw.m_danpai_12);
    	m_danpai[13]= load(context, R.raw.m_danpai_13);
    	m_danpai[14]= load(context, R.raw.m_danpai_14);
    	m_danpai[15]= load(context, R.raw.m_danpai_15);
    	
    	m_duipai[3]= load(context, R.raw.m_duipai_03);
    	m_duipai[4]= load(context, R.raw.m_duipai_04);
    	m_duipai[5]= load(context, R.raw.m_duipai_05);
    	m_duipai[6]= load(context, R.raw.m_duipai_06);
    	m_duipai[7]= load(context, R.raw.m_duipai_07);
    	m_duipai[8]= load(context, R.raw.m_duipai_08);
    	m_duipai[9]= load(context, R.raw.m_duipai_09);
    	m_duipai[10]= load(context, R.raw.m_duipai_10);
    	m_duipai[11]= load(context, R.raw.m_duipai_11);
    	m_duipai[12]= load(context, R.raw.m_duipai_12);
    	m_duipai[13]= load(context, R.raw.m_duipai_13);
    	m_duipai[14]= load(context, R.raw.m_duipai_14);
    	m_duipai[15]= load(context, R.raw.m_duipai_15);
    	
        m_pass[0] = load(context, R.raw.m_pass_00);	
        m_pass[1] = load(context, R.raw.m_pass_01);	
        m_pass[2] = load(context, R.raw.m_pass_02);	
        m_pass[3] = load(context, R.raw.m_pass_03);	
        
        m_remain[1] = load(context, R.raw.m_remain_01);	
        m_remain[2] = load(context, R.raw.m_remain_02);	
        
    	w_big[0] = load(context, R.raw.w_big_00);
    	w_big[1] = load(context, R.raw.w_big_01);
    	w_big[2] = load(context, R.raw.w_big_02);
    	
    	w_danpai[0] = load(context, R.raw.w_danpai_00);
    	w_danpai[1] = load(context, R.raw.w_danpai_01);
    	
    	w_danpai[3]= load(context, R.raw.w_danpai_03);
    	w_danpai[4]= load(context, R.raw.w_danpai_04);
    	w_danpai[5]= load(context, R.raw.w_danpai_05);
    	w_danpai[6]= load(context, R.raw.w_danpai_06);
    	w_danpai[7]= load(context, R.raw.w_danpai_07);
    	w_danpai[8]= load(context, R.raw.w_danpai_08);
    	w_danpai[9]= load(context, R.raw.w_danpai_09);
    	w_danpai[10]= load(context, R.raw.w_danpai_10);
    	w_danpai[11]= load(context, R.raw.w_danpai_11);
    	w_danpai[12]= load(context, R.raw.w_danpai_12);
    	w_danpai[13]= load(context, R.raw.w_danpai_13);
    	w_danpai[14]= load(context, R.raw.w_danpai_14);
    	w_danpai[15]= load(context, R.raw.w_danpai_15);
    	
    	w_duipai[3]= load(context, R.raw.w_duipai_03);
    	w_duipai[4]= load(context, R.raw.w_duipai_04);
    	w_duipai[5]= load(context, R.raw.w_duipai_05);
    	w_duipai[6]= load(context, R.raw.w_duipai_06);
    	w_duipai[7]= load(context, R.raw.w_duipai_07);
    	w_duipai[8]= load(context, R.raw.w_duipai_08);
    	w_duipai[9]= load(context, R.raw.w_duipai_09);
    	w_duipai[10]= load(context, R.raw.w_duipai_10);
    	w_duipai[11]= load(context, R.raw.w_duipai_11);
    	w_duipai[12]= load(context, R.raw.w_duipai_12);
    	w_duipai[13]= load(context, R.raw.w_duipai_13);
    	w_duipai[14]= load(context, R.raw.w_duipai_14);
    	w_duipai[15]= load(context, R.raw.w_duipai_15);
    	
        w_pass[0] = load(context, R.raw.w_pass_00);	
        w_pass[1] = load(context, R.raw.w_pass_01);	
        w_pass[2] = load(context, R.raw.w_pass_02);	
        w_pass[3] = load(context, R.raw.w_pass_03);	
        
        w_remain[1] = load(context, R.raw.w_remain_01);	
        w_remain[2] = load(context, R.raw.w_remain_02);	
        
        effect_level_up = load(context, R.raw.effect_level_up);	
        effect_level_down = load(context, R.raw.effect_level_down);	
        effect_change_logo = load(context, R.raw.effect_change_logo);
	} 
	
	
	/**
	 * Plays once at full left and right volume, priority 1, no loop, normal rate. Returns the
	 * stream ID, or 0 when muted or when play throws, so callers can treat 0 as nothing playing.
	 */
	private int playSound(int sound){
		if(volumeOn){
			try {
				return soundPool.play(sound, 1, 1, 1, 0, 1);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	private void stopSound(int streamID){
		soundPool.pause(streamID);
	}
	
	public void setVolume(boolean value) {
		// Affects only later play calls; streams already playing keep going.
		volumeOn = value;
	}

	public boolean getVolume() {
		return volumeOn;
	}
	
	public void playChangeLogo(){
		playSound(effect_change_logo);
	}
	public void playLevelUp(){
		playSound(effect_level_up);
	}
	public void playLevelDown(){
		playSound(effect_level_down);
	}
	/**
	 * Pauses the previous dispatch stream before starting a new one so dispatch sounds don't
	 * stack. When muted, the stored ID becomes 0 and the next call skips the pause.
	 */
	public void playDispatch(){
		if(effect_dispatch_playid > 0) {
			stopDispatch();
		}
		effect_dispatch_playid = playSound(effect_dispatch);
	}
	public void stopDispatch(){
		stopSound(effect_dispatch_playid);
	}
	public void playGiveCard(){
		playSound(effect_out_card);
	}
	public void playStart(){
		playSound(effect_start);
	}
	public void playWin(){
		playSound(effect_win);
	}
	public void playLose(){
		playSound(effect_lose);
	}

	/**
	 * nextInt(3) > 0 holds for 1 or 2, so two calls in three play the spoken score and one in
	 * three plays the jdz clip. score is used as an index only on the score branch: 1 to 3 are the
	 * loaded entries, and a value outside 0 to 3 throws ArrayIndexOutOfBoundsException there.
	 */
	public void playJiaodizhu(int score, boolean males) {
		boolean v = (random.nextInt(3) > 0);
		if(males){
			playSound(v ? m_score[score] : m_jdz);
		} else {
			playSound(v ? w_score[score] : w_jdz);
		}
	}
	/**
	 * Same two-in-three choice as playJiaodizhu, with the qdz clip as the fallback.
	 */
	public void playQiangdizhu(int score, boolean males) {
		boolean v = (random.nextInt(3) > 0);
		if(males){
			playSound(v ? m_score[score] : m_qdz);
		} else {
			playSound(v ? w_score[score] : w_qdz);
		}
	}
	public void playBuJiaodizhu(boolean males) {
		if(males){
			playSound(m_bjdz);
		} else {
			playSound(w_bjdz);
		}
	}
	public void playBuQiangdizhu(boolean males) {
		if(males){
			playSound(m_bqdz);
		} else {
			playSound(w_bqdz);
		}
	}
	
	//16:小王，17:大王,其他为牌数字
	public void playDanpai(int cardRank, boolean males) {
		// Ranks 16 and 17 are remapped to slots 0 and 1, so 17 plays m_danpai[1]. Ranks 3 to 15
		// index directly, and anything still outside 0 to 15 is ignored. Raw 0 and 1 also pass the
		// check and reach the joker slots.
		if(cardRank == 16) {
			cardRank = 0;//小王
		} else if(cardRank == 17) {
			cardRank = 1;//大王
		}
		if(cardRank >= 0 && cardRank <= 15){
			if(males){
				playSound(m_danpai[cardRank]);
			} else {
				playSound(w_danpai[cardRank]);
			}
		}
	}
	
	public void playDuipai(int cardRank, boolean males) {
		// Only ranks 3 to 15 have pair clips; other values, including 16 and 17, return silently.
		if(cardRank < 3 || cardRank > 15){
			return;
		}
		if(males){
			playSound(m_duipai[cardRank]);
		} else {
			playSound(w_duipai[cardRank]);
		}
	}
	
	public void playGuanshang(boolean males){
		// A new variant is drawn on each call, so repeated calls can play the same clip twice in a
		// row.
		int i = random.nextInt(3);//0,1,2三个中随机一个
		if(males){
			playSound(m_big[i]);
		} else {
			playSound(w_big[i]);
		}
	}
	public void playBuyao(boolean males){
		int i = random.nextInt(4);//0,1,2,3四个中随机一个
		if(males){
			playSound(m_pass[i]);
		} else {
			playSound(w_pass[i]);
		}
	}
	
	/**
	 * The voice and the bomb effect start back to back on separate streams, so they overlap.
	 */
	public void playWangzha(boolean males){
		if(males){
			playSound(m_rocket);
		} else {
			playSound(w_rocket);
		}
		playSound(effect_bomb);
	}
	/**
	 * Same voice-plus-bomb-effect pairing as playWangzha, using the bobm clip.
	 */
	public void playZhadan(boolean males){
		if(males){
			playSound(m_bobm);
		} else {
			playSound(w_bobm);
		}
		playSound(effect_bomb);
	}
	/**
	 * Same pairing again, using the bobm_big clip.
	 */
	public void playFanzha(boolean males){
		if(males){
			playSound(m_bobm_big);
		} else {
			playSound(w_bobm_big);
		}
		playSound(effect_bomb);
	}
	/**
	 * Only 1 and 2 are accepted, matching the two remain clips loaded for each voice; 0, negatives
	 * and 3 or more return silently.
	 */
	public void playBaojing(int i, boolean males){
		if(i <= 0 || i >= 3){
			return;
		}
		if(males){
			playSound(m_remain[i]);
		} else {
			playSound(w_remain[i]);
		}
	}

	public void playSanzhang(boolean males){
		if(males){
			playSound(m_three);
		} else {
			playSound(w_three);
		}
	}

	public void playSandaiyi(boolean males){
		if(males){
			playSound(m_three_take1);
		} else {
			playSound(w_three_take1);
		}
	}

	public void playSandaier(boolean males){
		if(males){
			playSound(m_three_take_double2);
		} else {
			playSound(w_three_take_double2);
		}
	}

	public void playSidaier(boolean males){
		if(males){
			playSound(m_four_take2);
		} else {
			playSound(w_four_take2);
		}
	}

	public void playSidailiangdui(boolean males){
		if(males){
			playSound(m_four_take_double2);
		} else {
			playSound(w_four_take_double2);
		}
	}

	public void playDanshun(boolean males){
		if(males){
			playSound(m_straight);
		} else {
			playSound(w_straight);
		}
	}

	public void playShuangshun(boolean males){
		if(males){
			playSound(m_liandui);
		} else {
			playSound(w_liandui);
		}
	}

	/**
	 * Reuses the straight clip, since loadSound loads no separate clip for this pattern.
	 */
	public void playSanshun(boolean males){
		playDanshun(males);
	}

	/**
	 * The voice and the aircraft effect overlap, as in the bomb methods.
	 */
	public void playFeiji(boolean males){
		if(males){
			playSound(m_plane);
		} else {
			playSound(w_plane);
		}
		playSound(effect_aircraft);
	}
}
