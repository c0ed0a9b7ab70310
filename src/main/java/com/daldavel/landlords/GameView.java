/*
 * Runs one three-player card round as a frame-driven state machine on a SurfaceView, and paints
 * it. Each call to gameLogic counts one frame and advances _gameStatus: READY deals through init,
 * FAPAI animates the deal, QDZ runs the bidding, PLAYING runs turns, STOPPING waits, then STOPED.
 * paint draws from _paintStatus, so a pause or a timed wait keeps the last layout on screen. Seat
 * 0 is driven by onTouch, or by auto-play, while seats 1 and 2 act on their own after a frame
 * delay. Round state sits in static fields shared by all methods, and GameActivity is told about
 * score changes and the result through its handler.
 */
package com.daldavel.landlords;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Frames a computer seat waits after its turn begins before acting; also the delay between
     * naming the landlord and starting PLAYING.
     */
    private final int FPS_TIME_OUT = 30;
    /**
     * Seat whose hand emptied first; -1 until a round ends. Being static, it outlives this view
     * instance.
     */
    private static int winId = -1;
    private boolean _enableAuto;
    private Paint _imgPaint = new Paint();
    /**
     * Three hands of 17 card indices each, filled by fenpai from the shuffled deck.
     */
    private int[][] personPokes = new int[3][17];
    private List<Sprite> _sprites;
    /**
     * Per-seat result of the last round, written when a hand empties and handed out by getScores.
     */
    private static int[] _personScore = new int[3];
    /**
     * Frame counter that every timed wait compares against; setGameStatus and nextPerson reset it
     * to 0.
     */
    private int _currentFps = 0;
    /**
     * Frames changeStatusTo must wait before applying _nextStatus.
     */
    private int _nextStatusWait;
    private GameStatus _gameStatus;
    private GameStatus _nextStatus;
    /**
     * Status used for drawing. Unlike _gameStatus it is not changed by pauses or
     * WAIT_CHANGESTATUS, so the screen keeps its layout during them.
     */
    private GameStatus _paintStatus;
    /**
     * Status to return to on resume. When paused during a timed wait, it holds the wait's target
     * instead of WAIT_CHANGESTATUS.
     */
    private GameStatus _gameStatusWhenPause;
    private MediaPlayer music;
    /**
     * Four button rectangles in one row. During bidding the same rectangles carry pass, 1, 2 and 3
     * points (rcBuyao, rcChongxuan, rcTishi, rcChupai); during play they carry pass, reselect,
     * hint and play.
     */
    private Rect rcChupai = new Rect();
    private Rect rcBuyao = new Rect();
    private Rect rcChongxuan = new Rect();
    private Rect rcTishi = new Rect();
    private Rect rcTips = new Rect();
    private Ui ui;
    /**
     * Index of the tip region to draw above the buttons; ERROR_OK (-1) hides the tip.
     */
    private int cardErrorId;
    public int ERROR_OK = -1;
    private static Sounds sounds;
    private boolean bgVolume;
    private CanvasThread _gameThread = null;
    private Context context = null;
    public enum GameStatus {
        READY,            // 初始化
        FAPAI,            // 发牌
        PLAYING,        // 游戏中
        QDZ,            // 抢地主
        STOPPING,        // 结束动画中，等待 n 帧时间 后，转到 STOPED 状态
        STOPED,            // 结束动画结束
        PAUSE_AUTO,        // 被动暂停
        PAUSE_MENUAL,    // 主动暂停
        WAIT_CHANGESTATUS    // 等待 n 帧时间后，跳转到指定状态
    }
    /**
     * Registers this view for surface callbacks and touches, and creates the render thread without
     * starting it. Starting waits for surfaceCreated.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().addCallback(this);
        setOnTouchListener(this);
        setFocusable(true);
        setLongClickable(true);
        requestFocus();
        _gameThread = new CanvasThread(getHolder(), this);
        _sprites = Collections.synchronizedList(new ArrayList<Sprite>());
        _gameStatus = GameStatus.READY;
        _gameStatusWhenPause = GameStatus.READY;
        initResource(context);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Java Thread cannot be started twice, so a terminated thread from an earlier surface is
        // replaced with a new one.
        if( _gameThread.getState() == Thread.State.TERMINATED ){
            _gameThread = new CanvasThread(getHolder(), this);
            _gameThread.setRunning(true);
            _gameThread.start();
        } else {
            _gameThread.setRunning(true);
            _gameThread.start();
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the render thread by clearing its run flag and joining. The loop ends on the first
        // join that returns, since a join of up to one second that times out still returns. Only
        // an InterruptedException leads to another try, up to five.
        boolean retry = true;
        _gameThread.setRunning(false);
        int killTimes = 0;
        while (retry && killTimes < 5) {
            try {
                _gameThread.join(1000);
                retry = false;
            } catch (InterruptedException e) {
                killTimes++;
                if (_gameThread.isAlive()) {
                    _gameThread.interrupt();
                }
            }
        }
        // The music player is stopped and released only when all five join attempts were
        // interrupted.
        if (retry && killTimes >= 5) {
            if (music != null && music.isPlaying()) {
                try {
                    music.stop();
                    music.release();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Loads shared UI, sound and music resources and lays out the buttons. Every rectangle stays
     * empty if the blue button bitmap is missing, and onTouch skips empty rectangles.
     */
    private void initResource(Context context) {
        int h, w, x, y;
        ui = Ui.getInstance(context);
        bgVolume = DDZ.getBgVolume(context);
        music = MediaPlayer.create(context, R.raw.normal);
        if (music != null) {
            music.setLooping(true);
        }
        sounds = Sounds.getInstance(context);
        if( sounds != null) {
            sounds.setVolume(DDZ.getGameVolume(context));
        }
        if (ui != null) {
            Bitmap bmp = ui.getActionButton(Ui.ButtonType.BUTTON_BLUE);
            if (bmp != null) {
                h = bmp.getHeight();
                w = bmp.getWidth();
                // The button row sits above the big-card row. For example, with a screen height of
                // 480, a border of 10, a card height of 100 and a button height of 50: y = 480 -
                // 20 - 100 - 50 = 310.
                y = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER * 2
                        - ui.getPokeHight(Ui.PokeSize.BIG) - h;
                x = ui.getLogoWidth() + DDZ.SCREEN_BORDER * 2;
                rcBuyao.set(x, y, x + w, y + h);
                // Only the first gap is widened, by a tenth of a button. With w = 100 and
                // rcBuyao.left = L, the other three buttons start at L+110, L+210 and L+310.
                x = (int) (rcBuyao.left + w * 1.1);
                rcChongxuan.set(x, y, x + w, y + h);
                x = rcChongxuan.right;
                rcTishi.set(x, y, x + w, y + h);
                x = rcTishi.right;
                rcChupai.set(x, y, x + w, y + h);
                Rect rc = ui.getTipRect(0);
                bmp = ui.getTipImg();
                if (null != rc && null != bmp) {
                    // The tip area is centred using the width of the first tip region and placed
                    // directly above the buttons, but it takes its width from the whole tip
                    // bitmap.
                    x = (DDZ.SCREEN_WIDTH - rc.width()) / 2;
                    y = y - rc.height();
                    rcTips.set(x, y, x + bmp.getWidth(), y + rc.height());
                }
            }
        }
    }
    public GameStatus gameLogic() {
        _currentFps++;
        // Runs the step for the current status; PAUSE_AUTO, PAUSE_MENUAL and STOPED do nothing
        // here.
        switch (_gameStatus) {
            case READY:
                // READY lasts one frame. The status moves to FAPAI and init deals a fresh round.
                this.setGameStatus(GameStatus.FAPAI);
                init();
                break;
            case FAPAI:
                loopFapai();
                break;
            case QDZ:
                qiangdizhu(-1);
                break;
            case PLAYING:
                loopGaming();
                break;
            case STOPPING:
                onGameFinish();
                break;
            case WAIT_CHANGESTATUS:
                // Passing start=false only checks whether enough frames have elapsed since the
                // wait was scheduled.
                changeStatusTo(_nextStatus, 0, false);
                break;
            default:
                break;
        }
        // sprites logic
        if (_sprites.size() > 0) {
            Sprite sp;
            for (int i = 0; i < _sprites.size(); i++) {
                sp = _sprites.get(i);
                if (sp.isFinish()) {
                    _sprites.remove(i);
                } else {
                    sp.logic();
                }
            }
        }
        // Wraps the counter to keep it small. Every wait in this class is far shorter than 1024
        // frames, and status changes reset the counter anyway.
        if( _currentFps > 1024 ) {
            _currentFps = 0;
        }
        return _gameStatus;
    }
    /**
     * Plays sound and visual effects for a combination just played by currentPerson. It runs
     * before the caller stores the new card, so currentCard still holds the combination being
     * beaten. pokeType codes follow the case labels below.
     */
    private void chupaiEffect(Card card) {
        sounds.playGiveCard();
        // 压牌时，除单牌、对牌、炸弹、王炸外只播放“管上”
        if( currentCard != null && card.pokeType != 1
                && card.pokeType != 2
                && card.pokeType != 11
                && card.pokeType != 10) {
            sounds.playGuanshang(persons[currentPerson].isMan());
        } else {
            switch (card.pokeType) {
                case 1: // 单牌
                    sounds.playDanpai(card.value, persons[currentPerson].isMan());
                    break;
                case 2: // 对牌
                    sounds.playDuipai(card.value, persons[currentPerson].isMan());
                    break;
                case 3: // 三张
                    sounds.playSanzhang(persons[currentPerson].isMan());
                    break;
                case 4: // 三带一
                    sounds.playSandaiyi(persons[currentPerson].isMan());
                    break;
                case 5: // 单顺
                    effectShunzi();
                    sounds.playDanshun(persons[currentPerson].isMan());
                    break;
                case 6: // 双顺
                    sounds.playShuangshun(persons[currentPerson].isMan());
                    break;
                case 7: // 三顺
                    sounds.playSanshun(persons[currentPerson].isMan());
                    break;
                case 8: // 飞机
                    effectFeiji();
                    sounds.playFeiji(persons[currentPerson].isMan());
                    break;
                case 9: // 四带二
                    sounds.playSidaier(persons[currentPerson].isMan());
                    break;
                case 10: { // 炸弹
                    effectZhadan();
                    // Every bomb or rocket doubles the stake for the round; RESET_TOOLBAR lets
                    // the activity refresh its display.
                    scoreTimes *= 2;
                    sendMessageToActivity(GameActivity.RESET_TOOLBAR);
                    // A bomb laid over another bomb gets a separate sound, which can be told apart
                    // because currentCard is still the previous combination.
                    if (currentCard != null && currentCard.pokeType == 10) {
                        sounds.playFanzha(persons[currentPerson].isMan());
                    } else {
                        sounds.playZhadan(persons[currentPerson].isMan());
                    }
                    break;
                }
                case 11: // 王炸
                    effectWangzha();
                    // A rocket doubles the stake just like a bomb. For example, a bid of 2 with
                    // one bomb and one rocket ends at a multiplier of 4.
                    scoreTimes *= 2;
                    sendMessageToActivity(GameActivity.RESET_TOOLBAR);
                    sounds.playWangzha(persons[currentPerson].isMan());
                    break;
                case 13: // 三带二
                    sounds.playSandaier(persons[currentPerson].isMan());
                    break;
                case 14: // 四带两对
                    sounds.playSidailiangdui(persons[currentPerson].isMan());
                    break;
                default:
                    break;
            }
        }
        // Warns when one or two cards remain. The hand has already shrunk by the time this runs,
        // because chupai or chupaiAI is called first.
        if( persons[currentPerson].getPokes().length < 3 && persons[currentPerson].getPokes().length > 0 ) {
            postDelayed(new Runnable() {
                // The seat is captured now, because nextPerson changes currentPerson before the
                // 400 ms delay runs out.
                final int pid = currentPerson;
                @Override
                public void run() {
                    sounds.playBaojing(persons[pid].getPokes().length, persons[pid].isMan());
                }
            }, 400);

        }
    }
    public void effectShunzi() {
    }
    /**
     * Adds two sprites: the plane image moves across the middle of the screen from just past the
     * left edge to the right edge, and a second image is placed near the bottom centre.
     */
    public void effectFeiji() {
        Sprite sprite;
        sprite = new Sprite(ui.getFeijiImg(), 0.0f);
        sprite.setMove(0 - ui.getFeijiImg().getWidth(), DDZ.SCREEN_HEIGHT / 2, DDZ.SCREEN_WIDTH,
                DDZ.SCREEN_HEIGHT / 2, 1.0f);
        _sprites.add(sprite);
        sprite = new Sprite(ui.getZouniImg(), 1.0f);
        sprite.setPosition(DDZ.SCREEN_WIDTH / 2, DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER
                - ui.getZouniImg().getHeight() / 2);
        _sprites.add(sprite);
    }
    public void effectWangzha() {
        Bitmap img = ui.getRocket();
        Sprite sp = new Sprite(img, 0.0f);
        // The rocket image starts below the bottom edge at the horizontal centre and moves up to
        // the top.
        sp.setMove(DDZ.SCREEN_WIDTH / 2, DDZ.SCREEN_HEIGHT + img.getHeight(), DDZ.SCREEN_WIDTH / 2, 0, 1.0f);
        _sprites.add(sp);
    }
    public void effectZhadan() {
        Sprite sp = new Sprite(ui.getZhadanImages());
        _sprites.add(sp);
    }
    /**
     * A bid of zero or less is a pass. While no positive bid exists (currentScore <= 0), the jiao
     * sounds are used; after that, the qiang sounds are used.
     */
    private void playSoundEffectQiangdizhu(int iQiangFen) {
        if (iQiangFen <= 0) {
            if (currentScore <= 0) {
                sounds.playBuJiaodizhu(persons[currentPerson].isMan());
            } else {
                sounds.playBuQiangdizhu(persons[currentPerson].isMan());
            }
        } else {
            if (currentScore <= 0) {
                sounds.playJiaodizhu(iQiangFen, persons[currentPerson].isMan());
            } else {
                sounds.playQiangdizhu(iQiangFen, persons[currentPerson].isMan());
            }
        }
    }
    /**
     * Every status change restarts the frame counter. WAIT_CHANGESTATUS changes only _gameStatus,
     * so drawing continues unchanged. A pause while already paused is ignored, which keeps the
     * first saved status. Any other status updates both the logic status and the paint status.
     */
    private void setGameStatus(GameStatus status) {
        _currentFps = 0;
        if (status == GameStatus.WAIT_CHANGESTATUS) {
            _gameStatus = status;
        } else if (status == GameStatus.PAUSE_AUTO
                || status == GameStatus.PAUSE_MENUAL) {
            if (_gameStatus == GameStatus.PAUSE_AUTO
                    || _gameStatus == GameStatus.PAUSE_MENUAL) {
                // do nothing
            } else {
                // Pausing mid-wait saves the wait's target, so resuming skips straight to it and
                // the remaining wait frames are lost.
                if (_gameStatus == GameStatus.WAIT_CHANGESTATUS) {
                    _gameStatusWhenPause = _nextStatus;
                } else {
                    _gameStatusWhenPause = _gameStatus;
                }
                _gameStatus = status;
                _paintStatus = _gameStatusWhenPause;
            }
        } else {
            _gameStatus = status;
            _paintStatus = status;
        }
    }
    /**
     * With start=true, schedules nextStatus after fps frames. gameLogic then calls this with
     * start=false on each frame until the target is applied. For example, changeStatusTo(QDZ, 20,
     * true) switches to QDZ on the 20th frame after scheduling.
     */
    private void changeStatusTo(GameStatus nextStatus, int fps, boolean start) {
        if (start) {
            _currentFps = 0;
            _nextStatus = nextStatus;
            _nextStatusWait = fps;
            setGameStatus(GameStatus.WAIT_CHANGESTATUS);
        } else {
            if (_currentFps >= _nextStatusWait) {
                setGameStatus(_nextStatus);
            }
        }
    }
    /**
     * iQiangFen is -1 when called from gameLogic each frame, or a bid of 0 to 3 from a button
     * press. Only seat 0's turn accepts a button bid.
     */
    private void qiangdizhu(int iQiangFen) {
        if (currentPerson == 0 && iQiangFen >= 0) {
            playSoundEffectQiangdizhu(iQiangFen);
            persons[currentPerson].iQiangFen = iQiangFen;
            // currentScore only rises, so it always holds the highest bid so far.
            currentScore = iQiangFen > currentScore ? iQiangFen : currentScore;
            nextPerson();
        } else if (_currentFps >= FPS_TIME_OUT) {
            for (int i = 0; i < 3; i++) {
                // A bid of 3 ends the bidding at once, whoever has yet to speak.
                if (persons[i].iQiangFen >= 3) { // 抢3分
                    currentScore = 3;
                    setDZ(i);
                    _currentFps = 0;
                    changeStatusTo(GameStatus.PLAYING, FPS_TIME_OUT, true);
                    return;
                }
            }
            // Scans the seats in order for the highest bid, stopping at the first seat with a
            // negative value, which marks a seat that has not bid yet.
            int maxqf = 0;
            int maxqfp = -1;
            int winPerson = -1;
            int i = 0;
            for (; i < 3; i++) {
                if (persons[i].iQiangFen > maxqf) {
                    maxqfp = i;
                    maxqf = persons[i].iQiangFen;
                    if (maxqf == 3) {
                        winPerson = maxqfp;
                        break;
                    }
                } else if (persons[i].iQiangFen < 0) {
                    // 有一家没表态, 需要等待
                    break;
                }
            }
            // i reaches 3 only when every seat has bid 0 to 2. If all three passed, maxqfp stays
            // -1, no landlord is named, and the seat to move bids again.
            if (i >= 3) {
                // 三家都已表态，叫分最高者为地主
                winPerson = maxqfp;
            }
            if (winPerson >= 0) { // 已决定地主
                // Here winPerson equals maxqfp, so the highest bidder becomes landlord with their
                // bid as the base score.
                currentScore = maxqf;
                setDZ(maxqfp);
                _currentFps = 0;
                changeStatusTo(GameStatus.PLAYING, FPS_TIME_OUT, true);
            } else {
                // Seat 0 waits for a touch; seats 1 and 2 bid through their own qiangDiZhu, given
                // the bid to beat.
                switch (currentPerson) {
                    case 0:
                        break;
                    case 1: {
                        int iscore = persons[currentPerson]
                                .qiangDiZhu(currentScore);
                        playSoundEffectQiangdizhu(iscore);
                        currentScore = iscore > currentScore ? iscore
                                : currentScore;
                        nextPerson();
                        break;
                    }
                    case 2: {
                        int iscore = persons[currentPerson]
                                .qiangDiZhu(currentScore);
                        playSoundEffectQiangdizhu(iscore);
                        currentScore = iscore > currentScore ? iscore
                                : currentScore;
                        nextPerson();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
    /**
     * STOPPING plays out for 30 frames, then music stops and SHOW_RESULT tells the activity
     * the round is over.
     */
    private void onGameFinish() {
        if (_currentFps < 30) { // 等待 30 帧
            return;
        }
        this.setGameStatus(GameStatus.STOPED);
        this.stopMusic();
        sendMessageToActivity(GameActivity.SHOW_RESULT);
    }
    public boolean isGameStoped() {
        return _gameStatus == GameStatus.STOPED;
    }
    private void stopMusic() {
        try {
            if (music != null && music.isPlaying()) {
                music.seekTo(0);
                music.pause();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Toggles all audio. If music is playing or effects are on, both are muted. Otherwise effects
     * are turned on, and the music resumes only when the stored background-volume preference
     * allows it. Returns the new on/off state.
     */
    public boolean onButtonMusic() {
        boolean bPlayMusic;
        if ((music != null && music.isPlaying())
                || (sounds != null && sounds.getVolume())) {
            bgVolume = false;
            bPlayMusic = false;
            if (sounds != null) {
                sounds.setVolume(bPlayMusic);
            }
            if (music != null) {
                try {
                    music.pause();
                } catch (Exception e) {
                }
            }
        } else {
            bPlayMusic = true;
            if (sounds != null) {
                sounds.setVolume(bPlayMusic);
            }
            bgVolume = DDZ.getBgVolume(context);
            if (bgVolume && music != null) {
                try {
                    music.start();
                } catch (Exception e) {
                }
            }
        }
        return bPlayMusic;
    }
    /**
     * Runs one frame of play. A round ends as soon as any hand is empty. Otherwise AI players act
     * after FPS_TIME_OUT frames, and auto-play acts for the human.
     */
    private void loopGaming() {
        boolean bNeedPlayCard = true;  // 玩家是否需要出牌
        // 是否有人已经完成了出牌
        for (int i = 0; i < 3; i++) {
            if (persons[i].getPokes().length == 0) {
                bNeedPlayCard = false;
                winId = i;
                break;
            }
        }
        if (!bNeedPlayCard) {
            this._currentFps = 0;
            this.setGameStatus(GameStatus.STOPPING);
            // The landlord wins or loses double the stake, and each other seat the single stake,
            // so the scores sum to zero. For example, a bid of 2 with one bomb (scoreTimes 2):
            // landlord +8 and others -4 each if the landlord wins; landlord -8 and others +4 if
            // not.
            if(boss == winId) {
                for(int i=0; i<3; i++) {
                    if( i == boss) {
                        _personScore[i] = currentScore * scoreTimes * 2;
                    } else {
                        _personScore[i] = -(currentScore * scoreTimes);
                    }
                }
            } else {
                for(int i=0; i<3; i++) {
                    if( i != boss) {
                        _personScore[i] = currentScore * scoreTimes;
                    } else {
                        _personScore[i] = -(currentScore * scoreTimes * 2);
                    }
                }
            }
            return;
        } else if (_currentFps > FPS_TIME_OUT) {
            switch (currentPerson) {
                case 1:
                case 2: {
                    // A null result from chupaiAI means the seat cannot or will not beat
                    // currentCard, so it passes.
                    Card card = persons[currentPerson].chupaiAI(currentCard);
                    if (card != null) {
                        chupaiEffect(card);
                        currentCard = card;
                        // currentCircle counts plays and passes since the last fresh lead. A
                        // non-zero value shows that a card is on the table, which enables the pass
                        // button.
                        currentCircle++;
                        nextPerson();
                    } else {
                        buyao();
                    }
                    return;
                }
                default:
                    break;
            }
        }
        // Reached with _currentFps past the timeout only when seat 0 is to move, because seats 1
        // and 2 return above. tishi either selects a hint or passes, and the selection, if any, is
        // then played.
        if (_enableAuto && _currentFps > FPS_TIME_OUT) {
            tishi();
            if (persons[0].getSelectPokeCount() > 0) {
                Card card = persons[0].chupai(currentCard);
                if (card != null) {
                    chupaiEffect(card);
                    currentCard = card;
                    currentCircle++;
                    nextPerson();
                }
            }
        }
    }
    private void loopFapai() {
        // Seat 0's dealing animation decides when dealing is over; the other seats' results are
        // ignored.
        boolean bNext1 = persons[0].loopFapai();
        persons[1].loopFapai();
        persons[2].loopFapai();
        if (!bNext1) {// 直接显示下一个画面
            sounds.stopDispatch();
            // Leaves a 20-frame pause between the end of the deal and the start of bidding.
            changeStatusTo(GameStatus.QDZ, 20, true);
        }
    }
    /**
     * Resets all round state, deals a new hand, creates the three Person objects with their
     * neighbours, picks who bids first and restarts the music.
     */
    private void init() {
        deskPokes = new int[54];
        personPokes = new int[3][17];
        threePokes = new int[3];
        _enableAuto = false;
        boss = -1;
        winId = -1;
        currentScore = 0;
        currentCard = null;
        scoreTimes = 1;
        currentCircle = 0;
        cardErrorId = ERROR_OK;
        _gameStatusWhenPause = GameStatus.READY;
        // Builds the deck as card indices 0 to 53 before shuffling.
        for (int i = 0; i < deskPokes.length; i++) {
            deskPokes[i] = i;
        }
        Poke.shuffle(deskPokes); // 洗牌
        fenpai(deskPokes); // 发牌
        for (int i = 0; i < 3; i++) {
            Poke.sort(personPokes[i]);
            persons[i] = new Person(personPokes[i], i, this, context);
        }
        persons[0].setPosition(persons[1], persons[2]);
        persons[1].setPosition(persons[2], persons[0]);
        persons[2].setPosition(persons[0], persons[1]);

        AnalyzePoke ap = AnalyzePoke.getInstance();
        boolean bNeedSort;
        int testTimes = 0;
        // Each hand must pass AnalyzePoke.testAnalyze. When one fails, the whole deck is
        // reshuffled and re-dealt, and i = -1 restarts the check from seat 0. This happens at most
        // nine times, after which the last deal is kept.
        for (int i = 0; i < persons.length; i++ ) {
            bNeedSort = !ap.testAnalyze(personPokes[i]);
            if(bNeedSort) {
                testTimes ++;
                if( testTimes < 10) {
                    Poke.shuffle(deskPokes);  // 不合格的牌，从新洗牌
                    fenpai(deskPokes);  // 从新发牌
                    for (int j = 0; j < 3; j++) {
                        Poke.sort(personPokes[j]);
                    }
                    i = -1;     // 从新测试合格
                } else {
                    break;
                }
            }
        }

        // 抽取那一方先抢地主,目前是随机抽取
        currentPerson = new Random().nextInt(3);
        // The seat that bid first last round, stored in shared preferences, may not bid first
        // again; it passes the turn to the next seat instead.
        int fcip = getFirstPlayerInLastCircle();
        if( currentPerson == fcip) {
            nextPerson();
        }
        setFirstPlayer(currentPerson);
        if(bgVolume && music != null) {
            try {
                music.seekTo(0);
                music.start();
            } catch (Exception e) {
            }
        }
        if( _sprites != null && _sprites.size() > 0) {
            _sprites.clear();
        }
        sendMessageToActivity(GameActivity.RESET_TOOLBAR);
        sounds.playDispatch();
    }
    /**
     * Makes the given seat landlord and the first to play. Bids are cleared back to -1, and the
     * three leftover cards join the landlord's hand.
     */
    private void setDZ(int panduan) {
        boss = panduan;
        currentPerson = panduan;
        for (int i = 0; i < 3; i++) {
            persons[i].iQiangFen = -1;
            persons[i].refreshLogo();
        }
        persons[boss].addPokes(threePokes);
        sounds.playStart();
        sendMessageToActivity(GameActivity.RESET_TOOLBAR);

    }
    /**
     * Expects a 54-card array. The first 51 cards go to seat i/17, slot i%17 (index 20 goes to
     * seat 1, slot 3), and the last three are kept for the landlord.
     */
    private void fenpai(int[] poke) {
        for (int i = 0; i < poke.length - 3; i++) {
            personPokes[i / 17][i % 17] = poke[i];
        }
        threePokes[0] = poke[51];
        threePokes[1] = poke[52];
        threePokes[2] = poke[53];
    }
    /**
     * Draws the background, then the layout for _paintStatus, then all sprites on top.
     */
    public void paint(Canvas canvas) {
        if (ui == null) {
            return;
        }

        // 游戏背景
        Bitmap background = ui.getBackgroundImg();
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        // 根据 _paintStatus 状态绘制游戏布局
        switch (_paintStatus) {
            case READY:
                break;
            case FAPAI:
                paintFapai(canvas);
                break;
            case QDZ:
            case PLAYING:
            case STOPPING:
            case WAIT_CHANGESTATUS:
            case PAUSE_AUTO:
            case PAUSE_MENUAL:
                paintGaming(canvas);
                break;
            // After the round, only the hands are drawn, showing every remaining card.
            case STOPED:
                paintHandPokes(canvas);
                break;
            default:
                break;
        }
        if (_sprites != null && _sprites.size() > 0) {
            Sprite sp;
            for (int i = 0; i < _sprites.size(); i++) {
                sp = _sprites.get(i);
                if (sp != null) {
                    sp.paint(canvas);
                }
            }
        }
    }
    /**
     * Draws the button row for seat 0's turn. During bidding, the 1-point and 2-point buttons are
     * dimmed once currentScore reaches their value, and no buttons are drawn once a 3 has been
     * bid. During play, the pass button appears only after a card is on the table.
     */
    private void paintActionButton(Canvas canvas) {
        if (ui == null) {
            return;
        }
        int x, y;
        Bitmap pic, btn_g, btn_b;
        btn_g = ui.getActionButton(Ui.ButtonType.BUTTON_GREEN);
        btn_b = ui.getActionButton(Ui.ButtonType.BUTTON_BLUE);
        if( boss < 0) {
            // 尚未决定地主的情况下，显示 [ 不叫地主 ] [ 1分 ] [ 2分 ] [ 3分 ]
            if( currentScore >= 3 ) {
                return;
            }
            pic = ui.getButtonText(Ui.TextType.TEXT_BUJIAO);
            canvas.drawBitmap(btn_b, rcBuyao.left, rcBuyao.top, null);
            Point pt = ui.getCenterDrawPoint(rcBuyao, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, null);

            pic = ui.getButtonText(Ui.TextType.TEXT_1FEN);
            _imgPaint.setAlpha( currentScore < 1 ? 255 : 120);
            canvas.drawBitmap(btn_b, rcChongxuan.left, rcChongxuan.top, _imgPaint);
            pt = ui.getCenterDrawPoint(rcChongxuan, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, _imgPaint);

            pic = ui.getButtonText(Ui.TextType.TEXT_2FEN);
            _imgPaint.setAlpha( currentScore >= 2 ? 120 : 255);
            canvas.drawBitmap(btn_b, rcTishi.left, rcTishi.top, _imgPaint);
            pt = ui.getCenterDrawPoint(rcTishi, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, _imgPaint);

            pic = ui.getButtonText(Ui.TextType.TEXT_3FEN);
            canvas.drawBitmap(btn_b, rcChupai.left, rcChupai.top, null);
            pt = ui.getCenterDrawPoint(rcChupai, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, null);
        } else {
            if (currentCircle != 0) {
                pic = ui.getButtonText(Ui.TextType.TEXT_BUCHU);
                canvas.drawBitmap(btn_b, rcBuyao.left, rcBuyao.top, null);
                Point pt = ui.getCenterDrawPoint(rcBuyao, pic);
                canvas.drawBitmap(pic, pt.x, pt.y, null);
            }

            x = rcChongxuan.left;
            y = rcChongxuan.top;
            pic = ui.getButtonText(Ui.TextType.TEXT_CHONGXUAN);
            _imgPaint.setAlpha( persons[0].getSelectPokeCount()<=0 ? 120 : 255);
            canvas.drawBitmap(btn_b, x, y, _imgPaint);
            Point pt = ui.getCenterDrawPoint(rcChongxuan, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, _imgPaint);

            x = rcTishi.left;
            y = rcTishi.top;
            pic = ui.getButtonText(Ui.TextType.TEXT_TISHI);
            canvas.drawBitmap(btn_b, x, y, null);
            pt = ui.getCenterDrawPoint(rcTishi, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, null);

            x = rcChupai.left;
            y = rcChupai.top;
            pic = ui.getButtonText(Ui.TextType.TEXT_CHUPAI);
            // The play button reuses _imgPaint with the alpha set for reselect, so both are dimmed
            // together while no card is selected.
            canvas.drawBitmap(btn_g, x, y, _imgPaint);
            pt = ui.getCenterDrawPoint(rcChupai, pic);
            canvas.drawBitmap(pic, pt.x, pt.y, _imgPaint);
        }
        // Any non-negative cardErrorId selects a region of the tip image to stretch into rcTips.
        if (cardErrorId > ERROR_OK) {
            pic = ui.getTipImg();
            Rect src = ui.getTipRect(cardErrorId);
            if (null != pic && null != src) {
                canvas.drawBitmap(pic, src, rcTips, null);
            }
        }
    }
    private void paintGaming(Canvas canvas) {
        if (persons != null) {
            // Seat 2, then seat 1, then seat 0 is drawn, so seat 0's cards end up on top.
            if (persons[2] != null) {
                persons[2].paint(canvas);
            }
            if (persons[1] != null) {
                persons[1].paint(canvas);
            }
            if (persons[0] != null) {
                persons[0].paint(canvas);
            }
        }
        // 绘制不要、重选、提示、出牌
        if(currentPerson == 0) {
            paintActionButton(canvas);
        }
        if (_enableAuto && ui != null) {
            Bitmap bmp = ui.getRobot();
            if (bmp != null) {
                canvas.drawBitmap(bmp,
                        (DDZ.SCREEN_WIDTH - bmp.getWidth()) / 2,
                        (DDZ.SCREEN_HEIGHT - bmp.getHeight() - DDZ.SCREEN_BORDER),
                        null);
            }
        }
    }
    private void paintHandPokes(Canvas canvas) {
        if (persons != null) {
            if (persons[0] != null) {
                persons[0].paintHandPokes(canvas);
            }
            if (persons[1] != null) {
                persons[1].paintHandPokes(canvas);
            }
            if (persons[2] != null) {
                persons[2].paintHandPokes(canvas);
            }
        }
    }
    private void paintFapai(Canvas canvas) {
        if (persons != null) {
            if (persons[0] != null) {
                persons[0].paintFapai(canvas);
            }
            if (persons[1] != null) {
                persons[1].paintFapai(canvas);
            }
            if (persons[2] != null) {
                persons[2].paintFapai(canvas);
            }
        }
    }
    /**
     * The next gameLogic call sees READY and deals a fresh round through init.
     */
    public void restartGame() {
        _gameStatus = GameStatus.READY;
    }
    /**
     * Resumes only when the current status equals the given pause kind, so a resume of one kind
     * does not lift a pause of the other. Music restarts only for dealing, bidding or play.
     */
    public void resumeGame(GameStatus status) {
        if( _gameStatus == status ) {
            setGameStatus(_gameStatusWhenPause);
            if( bgVolume && !music.isPlaying() ) {
                if( _gameStatus == GameStatus.PLAYING
                        ||_gameStatus == GameStatus.QDZ
                        ||_gameStatus == GameStatus.FAPAI
                        ) {
                    music.start();
                }
            }
        }
    }
    public void pauseGame(GameStatus status) {
        // Pausing during a timed wait is ignored, so the wait always completes. A pause also turns
        // auto-play off.
        if( _gameStatus == GameStatus.WAIT_CHANGESTATUS ) {
            return;
        }
        sounds.stopDispatch();
        setGameStatus(status);
        _enableAuto = false;
        if( music.isPlaying()) {
            music.pause();
        }
    }
    /**
     * Clears the render thread's run flag without waiting for it to finish.
     */
    public void stopGame() {
        _gameThread.setRunning(false);
        if( music.isPlaying()) {
            music.stop();
        }
    }
    public void setAutoPlay() {
        _enableAuto = !_enableAuto;
    }
    /**
     * Every touch clears the tip. Hand selection is passed to seat 0 only during PLAYING. Buttons
     * react only on ACTION_UP during seat 0's turn, with raw screen coordinates made relative to
     * this view. Any exception is printed, and the event is always reported as consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            Card card;
            float x1 = 0, y1 = 0;
            showTips(ERROR_OK);
            if (_gameStatus == GameStatus.PLAYING && persons != null && persons[0] != null) {
                // 只有游戏进行时，才处理手牌选中
                persons[0].onTuch(view, event);
            }
            x1 = event.getRawX();
            y1 = event.getRawY();
            int[] location = new int[2];
            this.getLocationInWindow(location);
            x1 -= location[0];
            y1 -= location[1];
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (_gameStatus == GameStatus.STOPPING || _gameStatus == GameStatus.STOPED) {
                    return true;
                }
                if (currentPerson != 0) {
                    return true;
                }
                if (rcChupai != null && !rcChupai.isEmpty() && Poke.inRect((int) x1, (int) y1, rcChupai.left, rcChupai.top,
                        rcChupai.width(), rcChupai.height())) {
                    // During bidding, a button bid is taken only when it exceeds currentScore; a
                    // pass is always taken.
                    if (_gameStatus == GameStatus.QDZ && currentScore < 3) {
                        qiangdizhu(3);
                    } else if (persons != null && persons[0] != null && persons[0].getSelectPokeCount() > 0) {
                        card = persons[0].chupai(currentCard);
                        if (card != null) {
                            chupaiEffect(card);
                            currentCard = card;
                            currentCircle++;
                            nextPerson();
                        }
                    }
                } else if (rcBuyao != null && !rcBuyao.isEmpty() && Poke.inRect((int) x1, (int) y1, rcBuyao.left, rcBuyao.top,
                        rcBuyao.width(), rcBuyao.height())) {
                    if (_gameStatus == GameStatus.QDZ) {
                        qiangdizhu(0);
                    } else if (currentCircle != 0) {
                        buyao();
                    }
                }
                // Hint and reselect are checked separately from play and pass; the rectangles do
                // not overlap, so at most one button acts per tap.
                if (rcTishi != null && !rcTishi.isEmpty() && Poke.inRect((int) x1, (int) y1, rcTishi.left, rcTishi.top,
                        rcTishi.width(), rcTishi.height())) {
                    if (_gameStatus == GameStatus.QDZ && currentScore < 2) {
                        qiangdizhu(2);
                    } else if (_gameStatus != GameStatus.QDZ) {
                        tishi();
                    }
                }
                if (rcChongxuan != null && !rcChongxuan.isEmpty() && Poke.inRect((int) x1, (int) y1, rcChongxuan.left, rcChongxuan.top,
                        rcChongxuan.width(), rcChongxuan.height())) {
                    if (_gameStatus == GameStatus.QDZ && currentScore < 1) {
                        qiangdizhu(1);
                    } else if (persons!=null && persons[0] != null) {
                        persons[0].clearFlag();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Asks the current seat to select a hint that beats currentCard; if it finds none, the seat
     * passes.
     */
    private void tishi() {
        boolean bTished = persons[currentPerson].onTishi(currentCard);
        if (!bTished) {
            buyao();
        }
    }
    /**
     * Passes the turn. If the turn thereby returns to the seat that played currentCard, everyone
     * else has passed, so the table is cleared and that seat leads freely. For example, seat 2
     * plays, then seats 0 and 1 pass, and seat 2 leads.
     */
    private void buyao() {
        sounds.playBuyao(persons[currentPerson].isMan());
        persons[currentPerson].onTouchBuyao();
        currentCircle++;
        nextPerson();
        if (currentCard != null && currentPerson == currentCard.personID) {
            currentCircle = 0;
            currentCard = null;
            persons[currentPerson].setCard(currentCard);
        }
    }
    /**
     * Turn order is 0, 2, 1, 0. Resetting the frame counter restarts the delay before a computer
     * seat acts. The incoming seat's pass flag and shown card are cleared.
     */
    private void nextPerson() {
        switch (currentPerson) {
            case 0:
                currentPerson = 2;
                break;
            case 1:
                currentPerson = 0;
                break;
            case 2:
                currentPerson = 1;
                break;
        }
        _currentFps = 0;
        persons[currentPerson].bBuyao = false;
        persons[currentPerson].setCard(null);

    }
    public void showTips(int resId) {
        cardErrorId = resId;
    }
    /**
     * Round state kept in static fields, so it is shared across GameView instances and reachable
     * from other classes through the public ones.
     */
    public static Person[] persons = new Person[3];
    public static int[] deskPokes = new int[54];
    public static int currentScore = 0;
    public static int scoreTimes = 1;
    public static int boss = -1;
    public static int currentPerson = -1;
    public static int currentCircle = 0;
    public static int[] threePokes = new int[3];
    /**
     * Combination on the table that the next play must beat; null means the seat to move leads.
     */
    private static Card currentCard = null;
    /**
     * Assumes the view's context is a GameActivity; any other context makes the cast throw
     * ClassCastException.
     */
    private void sendMessageToActivity(int what) {
        Message message = new Message();
        message.what = what;
        GameActivity activity = (GameActivity)context;
        activity.activityHandler.sendMessage(message);
    }
    /**
     * Records the seat that bid first in private preferences under "lastDz". commit writes
     * synchronously.
     */
    private void setFirstPlayer(int fp) {
        SharedPreferences share = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);// 私有数据
        SharedPreferences.Editor editor = share.edit();// 编辑文件
        editor.putInt("lastDz", fp);
        editor.commit();
    }
    private int getFirstPlayerInLastCircle() {
        SharedPreferences sp = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);// 获取文件
        // Returns 0 when no round has stored a first seat yet.
        return sp.getInt("lastDz", 0);
    }
    /**
     * Returns the static array itself, so the caller sees the values written at the end of later
     * rounds.
     */
    public int[] getScores() {
        return _personScore;
    }
}
