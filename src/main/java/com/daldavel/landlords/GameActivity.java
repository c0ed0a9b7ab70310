/*
 * Runs a card game screen: a loading screen animates while sounds and images load on background
 * threads, and then the game layout replaces it and the toolbar buttons are wired up.
 * activityHandler runs on the main thread and receives loading progress, the end of loading, and
 * the public SHOW_RESULT and RESET_TOOLBAR codes that other classes can post. It drops every
 * message once the activity is finishing or destroyed. After a round, showActivityResult adds the
 * round scores to the stored totals and plays a timed reveal through _resultHandler. At the end of
 * that reveal, onShowResultDone may show a rate dialog or an interstitial ad.
 */
package com.daldavel.landlords;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GameActivity extends Activity {

	/**
	 * LOAD_GAMEVIEW and ONLOADING are private because only the loading thread in onCreate posts
	 * them.
	 */
	private static final int LOAD_GAMEVIEW = 0x01;
	
	public final static int SHOW_RESULT = 0x02;

	public final static int RESET_TOOLBAR = 0x03;

	private final static int ONLOADING = 0x04;
	
	private ImageView _ivLogo;
	
	private TextView _tvText;
	
	private GameView _gameview = null;
	
	private View _resultView;

	private RelativeLayout _resultViewContainer;

	private Handler _resultHandler;
	
	/**
	 * _times counts finished result reveals and drives the interstitial ad cadence. _showRateTimes
	 * limits the rate prompt to one per activity instance.
	 */
	private int _times = 0;
	private int _showRateTimes = 0;
	
	private Sounds _sounds;
	private Ui _ui;
	private AdView _bannerAd;
	private InterstitialAd _interstitialAd;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Background threads can therefore send messages here that touch views.
	 */
	public Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages can still be queued after finish(), and views must not be touched then.
			if (!isFinishing() && !isDestroyed()) {
				switch (msg.what) {
				case LOAD_GAMEVIEW:
					startGameview();
					break;
				case SHOW_RESULT:
					showActivityResult();
					break;
				case RESET_TOOLBAR:
					resetToolbar();
					break;
				case ONLOADING:
					onLoading(msg.arg1, msg.arg2);
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status and navigation bars; onResume sets the same flags again because the
		// system can clear them while the activity is in the background.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(0
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
		);
		// The loading layout must be set before the logo and text views are looked up below.
		setContentView(R.layout.loading);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// initialization the Mobile Ads.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		_ivLogo = findViewById(R.id.level_logos);
		_tvText = findViewById(R.id.loading_text);
		/*
		 * 开启线程，模拟加载
		 */
		new Thread(){
			@Override
			public void run() {
				// The logo's image level cycles from 1 to 20, one step every 160 ms, to animate
				// the loading logo.
				final int Anim_Level_Max = 20;
				int level = 1;
				while(true) {
					try {
						Thread.sleep(160);
					} catch (Exception e) {
					}
					Message msg = new Message();
					int value = Sounds.getProgress();
					// Loading ends only when Sounds.getProgress() exceeds 32. Otherwise the shown
					// percentage is 3*value+3, so value 10 shows 33% and value 32 shows 99%.
					if (value > 32) {
						msg.what = LOAD_GAMEVIEW;
						activityHandler.sendMessage(msg);
						break;
					}
					if (level > Anim_Level_Max)
						level = 1;
					msg.what = ONLOADING;
					msg.arg1 = level++;
					msg.arg2 = 3 * value + 3;
					activityHandler.sendMessage(msg);
				}
			}
		}.start();

		// This thread fills _sounds and _ui, which resetToolbar and showActivityResult read later.
		new Thread(){
			@Override
			public void run() {
				/*
				 * 异步加载声音
				 */
				GameActivity.this._sounds = Sounds.getInstance(getApplicationContext());
				/*
				 * 异步加载画面资源
				 */
				GameActivity.this._ui = Ui.getInstance(getApplicationContext());
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Clearing queued messages keeps pending loads or result steps from running against views
		// that are being torn down.
		activityHandler.removeCallbacksAndMessages(null);
		cancelResultCallbacks();

		if (_bannerAd != null) {
			moveFocusBeforeHiding(_bannerAd);

			if (_bannerAd.getParent() instanceof ViewGroup) {
				((ViewGroup)_bannerAd.getParent()).removeView(_bannerAd);
			}
			_bannerAd.destroy();
			_bannerAd = null;
		}
		_interstitialAd = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (_gameview != null) {
			// PAUSE_AUTO marks a lifecycle pause, kept apart from the PAUSE_MENUAL pause of the
			// exit dialog. onResume undoes it with the same status.
			_gameview.pauseGame(GameView.GameStatus.PAUSE_AUTO);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().setSystemUiVisibility(0
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
		);
		if (_gameview != null) {
			_gameview.resumeGame(GameView.GameStatus.PAUSE_AUTO);
		}
	}
		
	/**
	 * Once value reaches 100 or more, the text is pinned at 100% and the logo level stops
	 * changing.
	 */
	private void onLoading(int level, int value) {
		if (value < 100) {
			_ivLogo.setImageLevel(level);
			_tvText.setText(getString(R.string.loading_progress, value));
		}
		else {
			_tvText.setText(getString(R.string.loading_progress, 100));
		}
	}
	
	@SuppressLint("NewApi")
	private void startGameview() {
		// Guards against building the game layout twice or after the activity has closed.
		if (_gameview != null || isFinishing() || isDestroyed())
			return;

		// Replaces the loading layout, so _ivLogo and _tvText are no longer on screen after this.
		setContentView(R.layout.gaming);
		_gameview = findViewById(R.id.gameview);
		(findViewById(R.id.toolbar_btn_auto)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				_gameview.setAutoPlay();
			}
		});
		(findViewById(R.id.toolbar_btn_setting)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				boolean isMusicOn = _gameview.onButtonMusic();
				findViewById(R.id.toolbar_btn_setting).setBackgroundResource(
						isMusicOn ? R.mipmap.tbbtn_soundon : R.mipmap.tbbtn_soundoff);
			}
		});
		(findViewById(R.id.toolbar_btn_exit)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pauseGame();
			}
		});
		
		_resultViewContainer = findViewById(R.id.resultview);
		// The result view is inflated once with no parent and reused every round.
		// showActivityResult adds it to the container on first use.
		_resultView = LayoutInflater.from(this).inflate(R.layout.result, null);
		// Setting a listener, even null, makes the view clickable. Taps on the result overlay are
		// then consumed instead of reaching the views underneath.
		_resultView.setOnClickListener(null);

		addAdView();
		
		Button btnContinue = _resultView.findViewById(R.id.restart_game);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending reveal steps are cancelled first, so none of them fires on the hidden
				// view after the restart.
				cancelResultCallbacks();
				moveFocusBeforeHiding(_resultView);
				_gameview.restartGame();
				_resultView.setVisibility(View.GONE);
				showBannerAd(false);
			}
		});
	}
	
	/**
	 * The exit dialog appears only while the game is not stopped. It is not cancelable, so one of
	 * its three buttons must close it: Yes stops the game and finishes, No resumes the manual
	 * pause, and Restart restarts the game.
	 */
	public void pauseGame() {
		if (_gameview != null) {
			_gameview.pauseGame(GameView.GameStatus.PAUSE_MENUAL);
			if (!_gameview.isGameStoped()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_on_exit))
						.setCancelable(false)
						.setTitle(R.string.exit)
						.setPositiveButton((getString(R.string.yes)),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										_gameview.stopGame();
										finish();
									}
								})
						.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										_gameview.resumeGame(GameView.GameStatus.PAUSE_MENUAL);
									}
								})
						.setNeutralButton(getString(R.string.restart),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										_gameview.restartGame();
									}
								});
				AlertDialog exitDialog = builder.create();
				exitDialog.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the game view exists, these keys open the exit dialog instead of leaving. During
		// loading they keep their default behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && _gameview != null) {
			pauseGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 重置工具栏中信息
	 */
	private void resetToolbar() {
		ImageView ivPoke1 = findViewById(R.id.dipai1);
		ImageView ivPoke2 = findViewById(R.id.dipai2);
		ImageView ivPoke3 = findViewById(R.id.dipai3);
		TextView tvScore = findViewById(R.id.difen);
		TextView tvMultiplier = findViewById(R.id.beishu);
		// While GameView.boss is negative, the three bottom cards are drawn with index -1 and the
		// score and multiplier show 0. Otherwise the stored three cards and the current score
		// values are shown.
		if (GameView.boss < 0) {
			ivPoke1.setImageBitmap(_ui.getPokeImage(-1, Ui.PokeSize.SMALL));
			ivPoke2.setImageBitmap(_ui.getPokeImage(-1, Ui.PokeSize.SMALL));
			ivPoke3.setImageBitmap(_ui.getPokeImage(-1, Ui.PokeSize.SMALL));
			tvScore.setText(getString(R.string.score_value, 0));
			tvMultiplier.setText(getString(R.string.multiplier_value, 0));
		}
		else {
			ivPoke1.setImageBitmap(_ui.getPokeImage(GameView.threePokes[0], Ui.PokeSize.SMALL));
			ivPoke2.setImageBitmap(_ui.getPokeImage(GameView.threePokes[1], Ui.PokeSize.SMALL));
			ivPoke3.setImageBitmap(_ui.getPokeImage(GameView.threePokes[2], Ui.PokeSize.SMALL));
			tvScore.setText(getString(R.string.score_value, GameView.currentScore));
			tvMultiplier.setText(getString(R.string.multiplier_value, GameView.scoreTimes));
		}
	}
	
	/*
	 * 显示游戏结果
	 */
	private void showActivityResult() {
		boolean levelChanged = false;

		// Stops any reveal still running from an earlier round before this one starts.
		cancelResultCallbacks();

		moveFocusBeforeHiding(_resultView);

		showBannerAd(true);

		int[] results = _gameview.getScores();
		// All three stored totals grow by this round's results, but only player 0's total decides
		// the level shown. For example, a stored 90 plus a round result of +20 gives 110, and if
		// DDZ.getLevel(110) is above DDZ.getLevel(90), the level-up branch runs.
		int[] preScores = {DDZ.getScore(getApplicationContext(), 0), DDZ.getScore(getApplicationContext(), 1),
				DDZ.getScore(getApplicationContext(), 2)};
		for (int i = 0; i < 3; ++i) {
			DDZ.setScore(getApplicationContext(), i, preScores[i] + results[i]);
		}
		int score = preScores[0] + results[0];
		int curLevel = DDZ.getLevel(score);
		int preLevel = DDZ.getLevel(preScores[0]);
		
		LinearLayout scoreLayout = _resultView.findViewById(R.id.score_layout);
		Button btnContinue = _resultView.findViewById(R.id.restart_game);
		ImageView imgLevel = _resultView.findViewById(R.id.img_level);
		ImageView imgWin = _resultView.findViewById(R.id.img_win);
		ImageView playerHeadLogo = _resultView.findViewById(R.id.player_head_logo);
		ImageView playerHeadFrame = _resultView.findViewById(R.id.player_head_frame);
		TextView playerRoleTextView = _resultView.findViewById(R.id.player_level_name);
		
		// Everything except the win or loss image starts hidden and is revealed by the timed steps
		// below.
		scoreLayout.setVisibility(View.INVISIBLE);
		btnContinue.setVisibility(View.INVISIBLE);
		imgLevel.setVisibility(View.GONE);
		imgWin.setVisibility(View.GONE);
		((TextView)_resultView.findViewById(R.id.player_score)).setText(
				(0 < results[0] ? "+" : "") + results[0]);
		((TextView)_resultView.findViewById(R.id.player1_score)).setText(
				(0 < results[1] ? "+" : "") + results[1]);
		((TextView)_resultView.findViewById(R.id.player2_score)).setText(
				(0 < results[2] ? "+" : "") + results[2]);	
		((TextView)_resultView.findViewById(R.id.player_total_score)).setText(score + "");
		// The head starts at the old level so that step 4 can switch it to the new one.
		playerHeadLogo.setImageLevel(preLevel);
		playerHeadFrame.setBackgroundDrawable(null);
		playerHeadFrame.setBackground(null);
		// A fresh animation resource is set as the background so that the cast at the
		// getBackground() call below gets an AnimationDrawable in its first frame.
		playerHeadFrame.setBackgroundResource(R.anim.result_changelogo);
		playerRoleTextView.setText(DDZ.getLevelText(this, preLevel));
		// Below the top level, the points still needed equal the next level's threshold minus the
		// new total. At the top level, those texts are cleared.
		if (curLevel < DDZ.LEVEL_MAX) {
			((TextView)_resultView.findViewById(R.id.player_text1)).setText(R.string.you_need);
			((TextView)_resultView.findViewById(R.id.player_text2)).setText(R.string.upgrade_to);
			((TextView)_resultView.findViewById(R.id.player_lack_score)).setText(
					(DDZ.getLevelScore(curLevel + 1) - score) + "");
			((TextView)_resultView.findViewById(R.id.player_role_name)).setText(DDZ.getLevelText(this, curLevel + 1));
		} else {
			((TextView)_resultView.findViewById(R.id.player_text1)).setText(R.string.max_level_reached);
			((TextView)_resultView.findViewById(R.id.player_text2)).setText("");
			((TextView)_resultView.findViewById(R.id.player_lack_score)).setText("");
			((TextView)_resultView.findViewById(R.id.player_role_name)).setText(DDZ.getLevelText(this, DDZ.LEVEL_MAX));
		}
		if (curLevel > preLevel) {
			levelChanged = true;
			imgLevel.setImageResource(R.mipmap.level_up);
		}
		else if (curLevel < preLevel) {
			levelChanged = true;
			imgLevel.setImageResource(R.mipmap.level_down);
		}
		if (0 < results[0]) {
			if (0 == GameView.boss)
				imgWin.setImageResource(R.mipmap.win_dizhu);
			else
				imgWin.setImageResource(R.mipmap.win_nongmin);
		}
		else {
			if (0 == GameView.boss) 
				imgWin.setImageResource(R.mipmap.loss_dizhu);
			else
				imgWin.setImageResource(R.mipmap.loss_nongmin);
		}
		if (results[0] < 0)
			_sounds.playLose();
		else
			_sounds.playWin();
		
		// The reused view is added only once; adding a view that already has a parent would throw.
		if (_resultView.getParent() == null) {
			_resultViewContainer.addView(_resultView);
		}
		_resultView.setVisibility(View.VISIBLE);
		_resultView.requestLayout();
		
		//显示胜利失败图片
		imgWin.setVisibility(View.VISIBLE);

		final Animation levelupAnim = AnimationUtils.loadAnimation(this, R.anim.result_upgrade);
		final AnimationDrawable logoAnim = (AnimationDrawable)playerHeadFrame.getBackground();

		// The timeline runs as follows. At 3 s the win image hides and the scores show. If the
		// level changed, the level badge animates with a sound at 5 s, and at 7 s the head frame
		// animates and the new level appears. The continue button appears at 3.7 s, or 7.7 s when
		// the level changed, and then onShowResultDone runs.
		_resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Steps are dropped once the result view is hidden or detached, for example after
				// the player pressed continue early.
				if (isFinishing() || isDestroyed()
						|| !_resultView.isAttachedToWindow()
						|| _resultView.getVisibility() != View.VISIBLE) {
					return;
				}
				switch (msg.what) {
				case 1:
					imgWin.setVisibility(View.INVISIBLE);
					scoreLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					btnContinue.setVisibility(View.VISIBLE);
					if (results[0] < 0) {
						onShowResultDone(false);
					}
					else {
						onShowResultDone(true);
					}
					break;
				case 3:
					if (results[0] < 0)
						_sounds.playLevelDown();
					else
						_sounds.playLevelUp();
					imgLevel.startAnimation(levelupAnim);
					imgLevel.setVisibility(View.VISIBLE);
					break;
				case 4:
					_sounds.playChangeLogo();
					logoAnim.start();
					playerHeadLogo.setImageLevel(curLevel);
					playerRoleTextView.setText(DDZ.getLevelText(GameActivity.this, curLevel));
					break;
				}
			}
		};
		_resultHandler.sendEmptyMessageDelayed(1, 3000);
		if (levelChanged) {
			_resultHandler.sendEmptyMessageDelayed(3, 5000);
			_resultHandler.sendEmptyMessageDelayed(4, 7000);
		}
		_resultHandler.sendEmptyMessageDelayed(2, levelChanged ? 7700 : 3700);	
	}

	/**
	 * Called before a new result, on restart and in onDestroy. It removes every pending reveal
	 * step and stops the badge and head-frame animations.
	 */
	private void cancelResultCallbacks() {
		if (_resultHandler != null) {
			_resultHandler.removeCallbacksAndMessages(null);
			_resultHandler = null;
		}

		if (_resultView != null) {
			_resultView.findViewById(R.id.img_level).clearAnimation();

			ImageView playerHeadFrame = _resultView.findViewById(R.id.player_head_frame);
			if (playerHeadFrame.getBackground() instanceof AnimationDrawable) {
				((AnimationDrawable)playerHeadFrame.getBackground()).stop();
			}
		}
	}

	/**
	 * Before a view is hidden, focus moves to the game root view. If the root cannot take focus,
	 * the view simply clears its focus so that it does not stay focused while invisible.
	 */
	private void moveFocusBeforeHiding(View v) {
		if (v == null || !v.hasFocus()) {
			return;
		}

		View root = findViewById(R.id.game_root);
		if (root == null || !root.isAttachedToWindow() || !root.requestFocus()) {
			v.clearFocus();
		}
	}

	/**
	 * Examples: the first reveal has _times 1, and since 1 % 4 == 1 an interstitial is tried. On a
	 * later win the rate dialog is offered once and the method returns without trying an ad.
	 * Losses at _times 2, 3 and 4 show nothing, and _times 5 tries an ad again.
	 */
	private void onShowResultDone(boolean isWinGame) {
		++_times;
		if (_showRateTimes < 1 && isWinGame && _times > 1) {
			// Posting runs the dialog on a later pass of the main loop rather than inside the
			// current message.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (!isFinishing() && !isDestroyed()) {
							APORate rate = new APORate(GameActivity.this);
							// Counted even when the user has already rated, so the check runs at
							// most once per activity instance.
							++_showRateTimes;
							if (!rate.isRated()) {
								rate.showRateDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return;
		}
		if (_times % 4 == 1) {
			showInterstitialAd();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	       if (this.getResources().getConfiguration().orientation
	                       == Configuration.ORIENTATION_LANDSCAPE) {  
	       } else if (this.getResources().getConfiguration().orientation
	                       == Configuration.ORIENTATION_PORTRAIT) {
	       }
	}

	/**
	 * The banner is created hidden inside ad_layout, and showBannerAd reveals it only while a
	 * result is on screen. This method also starts the first interstitial load.
	 */
	private void addAdView() {
		LinearLayout adLayout = findViewById(R.id.ad_layout);
		adLayout.setVisibility(View.INVISIBLE);
		AdView adView = new AdView(this);
		_bannerAd = adView;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adView.setBackgroundColor(Color.BLACK);
		adLayout.addView(adView, params);

		adView.setBackgroundColor(Color.TRANSPARENT);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.banner_id));
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		loadInterstitialAd();
	}

	private void loadInterstitialAd() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		AdRequest request = new AdRequest.Builder().build();
		// A loaded ad is kept until it is shown. onAdShowedFullScreenContent then clears it and
		// starts the next load. After a failed load, nothing is retried until showInterstitialAd
		// asks again.
		InterstitialAd.load(this, getString(R.string.interstitial_id), request, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				if (isFinishing() || isDestroyed()) {
					return;
				}
				_interstitialAd = interstitialAd;
				_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError){
					}

					@Override
					public void onAdShowedFullScreenContent() {
						_interstitialAd = null;
						loadInterstitialAd();
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				_interstitialAd = null;
			}
		});
	}

	/**
	 * Focus is moved only when hiding, so that focus does not stay on an invisible ad.
	 */
	private void showBannerAd(boolean show) {
		LinearLayout adLayout = findViewById(R.id.ad_layout);
		if (!show) {
			moveFocusBeforeHiding(adLayout);
		}
		adLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns true only when an ad was actually shown. Without a loaded ad, it starts a load for
	 * the next attempt and returns false. It also returns false without the window focus, so no ad
	 * shows over a dialog.
	 */
	private boolean showInterstitialAd() {
		if (isFinishing() || isDestroyed() || !hasWindowFocus()) {
			return false;
		}
		if (_interstitialAd == null) {
			loadInterstitialAd();
			return false;
		}
		_interstitialAd.show(this);
		return true;
	}
}
