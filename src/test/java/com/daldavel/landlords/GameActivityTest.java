/*
 * Drives the real activities under Robolectric, from the menu's Start click through loading,
 * dealing, bidding, play, the round result and the toolbar. The test stands in for the surface
 * thread and the device: it reports sounds as loaded, runs gameLogic one frame at a time, paints
 * into a bitmap and sends touches. The helpers share the fields controller, game and view, so
 * openTable or openFixedDealTable must run before framesUntil, paint, tap or tapCard. Timed UI
 * steps are run with idleFor. Private state is read and set by reflection, and tearDown puts back
 * Poke's saved random source.
 */
package com.daldavel.landlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The table as the app runs it: DDZ's Start button opens GameActivity; the test plays the host's
 * part (sound loading, frames that CanvasThread would run once a surface exists, touches).
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Leaves Poke.shuffle's deck in order, so every deal is the same. */
    static final Random UNSHUFFLED = new Random() {
        // Poke.shuffle swaps index i with nextInt(i + 1). Returning bound - 1 makes that index i
        // itself, so every swap is a no-op: with 54 cards, i = 53 asks nextInt(54), gets 53 and
        // nothing moves.
        @Override
        public int nextInt(int bound) {
            return bound - 1;
        }
    };

    /**
     * Poke's own static random source, kept so tearDown can restore it. Without that, a test that
     * set UNSHUFFLED would leave every later test in the JVM dealing the fixed deck.
     */
    private Random shuffleRandom;
    ActivityController<GameActivity> controller;
    GameActivity game;
    GameView view;

    @Before
    public void setUp() {
        // The shadow media player needs info for each data source before it can prepare one. Here
        // every source reports a 1000 ms length and no preparation delay, so the game's music can
        // be set up and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clearing the Sounds singleton makes each test load the sounds anew, and it lets
        // loadingSounds notice the new instance when the field becomes non-null again.
        ReflectionHelpers.setStaticField(Sounds.class, "instance", null);
        shuffleRandom = ReflectionHelpers.getStaticField(Poke.class, "_rand");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Poke.class, "_rand", shuffleRandom);
    }

    static void idle() {
        // Runs the main looper's tasks that are due now; UI changes posted by the game show up
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) {
        // Polls the condition every 20 ms for up to 10 seconds and fails the test on timeout. It
        // idles the main looper on each pass so work that background threads post to the UI thread
        // actually runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    GameActivity startFromMenu() {
        // Starts the game the way a user does: it clicks Start, checks that the started intent
        // names GameActivity, then builds GameActivity from that same intent, so its extras reach
        // the game unchanged.
        DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
        menu.findViewById(R.id.menu_btn_start).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // the window manager's part: a shown activity has window focus
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup().windowFocusChanged(true);
        return controller.get();
    }

    static Sounds loadingSounds() {
        // setUp cleared the singleton, so a non-null value means the game has created its Sounds
        // and begun loading.
        waitUntil(() -> ReflectionHelpers.getStaticField(Sounds.class, "instance") != null);
        return ReflectionHelpers.getStaticField(Sounds.class, "instance");
    }

    /** The host reports the raw sounds from..to-1 (in R.raw's order, without the music) as loaded. */
    static void soundsLoaded(Sounds sounds, int from, int to) throws IllegalAccessException {
        // Notifying a resource id as loaded fires the pool's load listener, as the device would
        // when a sound finishes decoding.
        SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
        int i = 0;
        // i counts only the fields that are kept, so the music never takes an index. Passing 0 to
        // 36 then reports exactly the first 36 sound resources.
        for (Field f : R.raw.class.getDeclaredFields()) {
            if (f.getName().equals("normal")) continue;
            if (i >= from && i < to) shadowOf(pool).notifyResourceLoaded(f.getInt(null), true);
            i++;
        }
    }

    void openTable() throws Exception {
        game = startFromMenu();
        // The range 0 to 120 reports every sound index below 120, so loading completes. The table
        // counts as ready once the game view exists and the activity's _ui field is set.
        soundsLoaded(loadingSounds(), 0, 120);
        waitUntil(() -> game.findViewById(R.id.gameview) != null
                && ReflectionHelpers.getField(game, "_ui") != null);
        view = game.findViewById(R.id.gameview);
    }

    GameView.GameStatus status() {
        return ReflectionHelpers.getField(view, "_gameStatus");
    }

    void framesUntil(BooleanSupplier condition) {
        // Stands in for the render thread: each pass runs one gameLogic step and then drains the
        // main looper. The loop fails after 20000 passes, so a game stuck in one state ends the
        // test instead of hanging.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 20000) fail("game did not get there");
            view.gameLogic();
            idle();
        }
    }

    Bitmap paint() {
        // Draws one frame into a screen-sized bitmap. Besides exercising the drawing code, this
        // sets the hand layout fields (pokeLeft, pokeSpace, pokeTop) that tapCard reads.
        Bitmap bmp = Bitmap.createBitmap(DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
        view.paint(new Canvas(bmp));
        return bmp;
    }

    void touch(int action, int x, int y) {
        int[] loc = new int[2];
        // x and y are given relative to the view; they are offset by the view's position in the
        // window before the event is dispatched.
        view.getLocationInWindow(loc);
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x + loc[0], y + loc[1], 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    void tap(String rectName) {
        // rectName names a private Rect field of GameView, such as rcChupai; both the press and
        // the release land at its centre.
        Rect rc = ReflectionHelpers.getField(view, rectName);
        touch(MotionEvent.ACTION_DOWN, rc.centerX(), rc.centerY());
        touch(MotionEvent.ACTION_UP, rc.centerX(), rc.centerY());
    }

    /** Touches the card at index i of the player's hand, as drawn by the last paint. */
    void tapCard(int i) {
        Person me = GameView.persons[0];
        int left = ReflectionHelpers.getField(me, "pokeLeft");
        int space = ReflectionHelpers.getField(me, "pokeSpace");
        int top = ReflectionHelpers.getField(me, "pokeTop");
        // The touch lands 1 px right of card i's left edge and 5 px below the top of the hand.
        // That stays inside the visible strip of an overlapped card: for i = 3 it is at pokeLeft +
        // 3 × pokeSpace + 1.
        touch(MotionEvent.ACTION_DOWN, left + space * i + 1, top + 5);
        touch(MotionEvent.ACTION_UP, left + space * i + 1, top + 5);
    }

    /**
     * Deals rounds until an AI player bids first and then it is the player's turn to bid with 3
     * still free.
     */
    void untilPlayersBid() {
        for (int round = 0; round < 50; round++) {
            // Each pass deals anew and runs frames up to QDZ, the bidding state. The loop gives up
            // after 50 deals.
            view.restartGame();
            framesUntil(() -> status() == GameView.GameStatus.QDZ);
            // A deal where the player would bid first is dealt again, so that an AI bid comes
            // before the player's.
            if (GameView.currentPerson == 0) continue;
            // Runs AI bids until someone becomes landlord or the turn reaches the player while a
            // bid of 3 is still open. A landlord chosen before that point also leads to another
            // deal.
            framesUntil(() -> GameView.boss >= 0 || (GameView.currentPerson == 0 && GameView.currentScore < 3));
            if (GameView.boss < 0) return;
        }
        fail("the player never got to bid");
    }

    void openFixedDealTable() throws Exception {
        // Set before openTable so that even the first deal uses the deck in order.
        ReflectionHelpers.setStaticField(Poke.class, "_rand", UNSHUFFLED);
        openTable();
    }

    /** The player bids 3 and becomes landlord. */
    void playerIsLandlord() {
        untilPlayersBid();
        // The fourth action button bids 3, the highest bid; frames then run until play begins.
        tap("rcChupai");
        framesUntil(() -> status() == GameView.GameStatus.PLAYING);
    }

    @Test
    public void loadingStepsLogoAndProgressThenShowsTheTableOnce() throws Exception {
        game = startFromMenu();
        ImageView logo = game.findViewById(R.id.level_logos);
        TextView text = game.findViewById(R.id.loading_text);
        Sounds sounds = loadingSounds();
        // Before any sound has loaded, the logo steps to level 2 and the text reads 3 percent.
        waitUntil(() -> logo.getDrawable().getLevel() >= 2);
        assertEquals(game.getString(R.string.loading_progress, 3), text.getText().toString());

        // With 36 sounds loaded, the text reaches 93 percent and the table is still absent.
        soundsLoaded(sounds, 0, 36);
        waitUntil(() -> text.getText().toString().equals(game.getString(R.string.loading_progress, 93)));
        assertNull(game.findViewById(R.id.gameview));

        // Reporting the last four sounds completes loading, and the table appears.
        soundsLoaded(sounds, 36, 40);
        waitUntil(() -> game.findViewById(R.id.gameview) != null);
        View table = game.findViewById(R.id.gameview);
        // After a further wait the view is the same object, which shows the table was not built a
        // second time.
        Thread.sleep(400);
        idle();
        assertTrue(table == game.findViewById(R.id.gameview));
    }

    @Test
    public void dealThenBidsByTouchAndAiGiveTheLandlordTheBottomCards() throws Exception {
        openTable();
        // Frames run up to FAPAI so that paint draws the deal while it is in progress.
        framesUntil(() -> status() == GameView.GameStatus.FAPAI);
        paint();
        untilPlayersBid();
        paint();
        assertTrue(GameView.persons[1].iQiangFen >= 0); // the AI before the player has bid
        // No bottom cards have been given out before a landlord is chosen, so each hand still
        // holds 17.
        for (int i = 0; i < 3; i++) assertEquals(17, GameView.persons[i].getPokes().length);
        // Copied so that the later check compares against the bottom cards as they were during
        // bidding.
        int[] bottom = GameView.threePokes.clone();

        tap("rcChupai"); // the fourth action button bids 3
        assertEquals(3, GameView.currentScore);
        framesUntil(() -> GameView.boss >= 0);
        assertEquals(0, GameView.boss);
        int[] hand = GameView.persons[0].getPokes();
        assertEquals(20, hand.length);
        // The landlord's 20 cards are the 17 dealt to the player plus these 3.
        for (int b : bottom) assertTrue(java.util.Arrays.stream(hand).anyMatch(p -> p == b));

        // Idled first so that the posted updates to the score and multiplier texts have run.
        idle();
        assertEquals(game.getString(R.string.score_value, 3), ((TextView) game.findViewById(R.id.difen)).getText().toString());
        assertEquals(game.getString(R.string.multiplier_value, 1), ((TextView) game.findViewById(R.id.beishu)).getText().toString());
        Ui ui = Ui.getInstance(game);
        // The bitmap is compared by identity, which shows the first bottom card is drawn from Ui's
        // small card image.
        assertTrue(((android.graphics.drawable.BitmapDrawable) ((ImageView) game.findViewById(R.id.dipai1)).getDrawable())
                .getBitmap() == ui.getPokeImage(bottom[0], Ui.PokeSize.SMALL));
    }

    @Test
    public void playerSelectsHintsReselectsPlaysAndPassesAgainstTheAi() throws Exception {
        // fixed deal: the player holds 3333 4444 5555 6666 7 and takes 2, little and big joker
        openFixedDealTable();
        playerIsLandlord();
        Person me = GameView.persons[0];
        // The hand is held high to low: 0 big joker, 1 little joker, 2 the 2, 3 the 7, 4–7 sixes,
        // 8–11 fives, 12–15 fours, 16–19 threes. The card indices below follow this order.
        paint();

        tapCard(2); // the 2
        tapCard(3); // the 7
        assertEquals(2, me.getSelectPokeCount());
        tap("rcChupai");
        assertEquals(0, (int) ReflectionHelpers.getField(view, "cardErrorId")); // tip 0: no such play
        // The rejected play leaves all 20 cards in the hand.
        assertEquals(20, me.getPokes().length);
        paint();

        // Reselect clears the selection.
        tap("rcChongxuan");
        assertEquals(0, me.getSelectPokeCount());

        for (int i = 16; i < 20; i++) tapCard(i); // the four 3s
        tap("rcChupai");
        assertEquals(16, me.getPokes().length);
        assertEquals(2, GameView.scoreTimes); // the bomb doubles

        // the right-hand farmer answers with his smallest bomb, the other farmer lets it stand
        framesUntil(() -> GameView.currentPerson == 0);
        paint();
        // Two bombs have been played: 2 × 2 gives 4.
        assertEquals(4, GameView.scoreTimes);
        assertTrue(GameView.persons[1].bBuyao);
        // Idled so that the posted multiplier text is updated.
        idle();
        assertEquals(game.getString(R.string.multiplier_value, 4), ((TextView) game.findViewById(R.id.beishu)).getText().toString());

        for (int i = 12; i < 16; i++) tapCard(i); // the four 4s: too small for QQQQ
        tap("rcChupai");
        // Error 1 marks a play of a valid type that does not beat the cards on the table; the hand
        // keeps its 16 cards.
        assertEquals(1, (int) ReflectionHelpers.getField(view, "cardErrorId"));
        assertEquals(16, me.getPokes().length);
        paint();

        tap("rcChongxuan");
        tap("rcTishi"); // the hint: only the rocket beats the bomb
        // The rocket is two cards, so two are selected.
        assertEquals(2, me.getSelectPokeCount());
        tap("rcChongxuan");

        // Passing hands the turn on, and frames run until it comes back to the player.
        tap("rcBuyao");
        assertTrue(me.bBuyao);
        framesUntil(() -> GameView.currentPerson == 0);
        paint();
        Card led = ReflectionHelpers.getStaticField(GameView.class, "currentCard");
        assertEquals(2, led.personID); // the farmer leads his weakest group, a pair
        assertEquals(2, led.pokeType);
    }

    /** Plays a round with auto play, as landlord, to its end. */
    void playRound() {
        playerIsLandlord();
        // The toolbar's auto button lets the AI play the player's hand as well, so the round runs
        // to STOPED without any touches.
        game.findViewById(R.id.toolbar_btn_auto).performClick();
        framesUntil(() -> status() == GameView.GameStatus.STOPED);
    }

    /** Plays a round and lets the result run to its last step. */
    void playRoundToResult() {
        playRound();
        // 8000 ms covers the result's timed steps, which the result test waits out as 3000 + 4000
        // + 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
    }

    static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void roundResultIsStoredAndShownWithTheLevelChangeThenContinueRestarts() throws Exception {
        openFixedDealTable();
        playRound();
        paint();
        // the landlord wins 3 points x 4 (two bombs) twice over; 12 coins become 36: level 2 to 3
        int[] results = view.getScores();
        assertEquals(24, results[0]);
        assertEquals(-12, results[1]);
        assertEquals(-12, results[2]);
        // Stored coins: the 12 a new store starts with plus 24 gives 36; the farmers' stored
        // scores read 0.
        assertEquals(36, DDZ.getScore(game, 0));
        assertEquals(0, DDZ.getScore(game, 1));
        assertEquals(0, DDZ.getScore(game, 2));

        ImageView win = game.findViewById(R.id.img_win);
        ImageView head = game.findViewById(R.id.player_head_logo);
        // Right after the round, the win image shows, still with the old level: 2, Peasant.
        assertEquals(View.VISIBLE, win.getVisibility());
        assertEquals(R.mipmap.win_dizhu, resId(win));
        assertEquals("Peasant", text(R.id.player_level_name));
        assertEquals(2, head.getDrawable().getLevel());

        // After 3 s the score panel shows this round and the total. The 4 is what is lacking to
        // reach 40 coins: 40 − 36.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, game.findViewById(R.id.score_layout).getVisibility());
        assertEquals("+24", text(R.id.player_score));
        assertEquals("-12", text(R.id.player1_score));
        assertEquals("36", text(R.id.player_total_score));
        assertEquals("4", text(R.id.player_lack_score)); // 40 coins for level 4
        assertEquals("Smallholder", text(R.id.player_role_name));

        // After 4 s more, the level-up badge shows and the head and name move to level 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        ImageView badge = game.findViewById(R.id.img_level);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.mipmap.level_up, resId(badge));
        assertEquals(3, head.getDrawable().getLevel());
        assertEquals("Tenant", text(R.id.player_level_name));

        // After 700 ms more, the continue button shows. Clicking it hides its panel two parents up
        // and sets READY, and frames then deal again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View restart = game.findViewById(R.id.restart_game);
        assertEquals(View.VISIBLE, restart.getVisibility());
        restart.performClick();
        assertEquals(View.GONE, ((View) restart.getParent().getParent()).getVisibility());
        assertEquals(GameView.GameStatus.READY, status());
        framesUntil(() -> status() == GameView.GameStatus.FAPAI);
    }

    @Test
    public void toolbarAutoSoundExitAndBackDialogAndPauseResume() throws Exception {
        openFixedDealTable();
        playerIsLandlord();
        game.findViewById(R.id.toolbar_btn_auto).performClick();
        // Auto play takes the player's turn, so by the time the turn moves on, the hand holds
        // fewer than 20 cards.
        framesUntil(() -> GameView.currentPerson != 0);
        assertTrue(GameView.persons[0].getPokes().length < 20);

        Sounds sounds = Sounds.getInstance(game);
        android.media.MediaPlayer music = ReflectionHelpers.getField(view, "music");
        View sound = game.findViewById(R.id.toolbar_btn_setting);
        assertTrue(sounds.getVolume());
        assertTrue(music.isPlaying());
        // The sound button toggles both the effect volume and the music, and it swaps its own
        // background between the sound-off and sound-on images.
        sound.performClick();
        assertFalse(sounds.getVolume());
        assertFalse(music.isPlaying());
        assertEquals(R.mipmap.tbbtn_soundoff, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertTrue(sounds.getVolume());
        assertTrue(music.isPlaying());
        assertEquals(R.mipmap.tbbtn_soundon, shadowOf(sound.getBackground()).getCreatedFromResId());

        framesUntil(() -> status() == GameView.GameStatus.PLAYING);
        // Pausing the activity mid-game gives PAUSE_AUTO; resuming returns the game to PLAYING.
        controller.pause();
        assertEquals(GameView.GameStatus.PAUSE_AUTO, status());
        controller.resume();
        assertEquals(GameView.GameStatus.PLAYING, status());

        // The exit button pauses the game with PAUSE_MENUAL and shows a dialog; its negative
        // button resumes play.
        game.findViewById(R.id.toolbar_btn_exit).performClick();
        assertEquals(GameView.GameStatus.PAUSE_MENUAL, status());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(GameView.GameStatus.PLAYING, status());

        // The back key shows the same kind of dialog. Its neutral button returns the game to
        // READY, and its positive button finishes the activity.
        game.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(GameView.GameStatus.READY, status());

        game.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void bannerShowsWithResultAndInterstitialOnRoundsOneAndFive() throws Exception {
        openFixedDealTable();
        View banner = game.findViewById(R.id.ad_layout);
        // The banner stays hidden until a result is shown.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        for (int round = 1; round <= 5; round++) {
            // The ad object is captured before the round. A shown interstitial gets replaced by a
            // new one, so a changed reference means it was shown, which is expected on rounds 1
            // and 5 only.
            Object ad = ReflectionHelpers.getField(game, "_interstitialAd");
            assertNotNull(ad);
            playRoundToResult();
            assertEquals(View.VISIBLE, banner.getVisibility());
            android.app.AlertDialog rate = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // From the second won round on, a rate dialog may be open; declining it keeps it from
            // lingering over later rounds.
            if (rate != null && rate.isShowing()) rate.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
            boolean shown = ad != ReflectionHelpers.getField(game, "_interstitialAd");
            assertEquals("round " + round, round == 1 || round == 5, shown);
            game.findViewById(R.id.restart_game).performClick();
            // Continuing hides the banner again.
            assertEquals(View.INVISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void rateDialogOnceAfterASecondWonRoundUnlessRatedWithin30Days() throws Exception {
        openFixedDealTable();
        playRoundToResult();
        // A single won round asks nothing.
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        game.findViewById(R.id.restart_game).performClick();
        playRoundToResult();
        android.app.AlertDialog rate = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(game.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
        rate.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        game.findViewById(R.id.restart_game).performClick();
        playRoundToResult();
        // After the third round the latest dialog is still the declined one, so no new dialog was
        // shown.
        assertTrue(rate == org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(rate.isShowing());

        // rated a day ago: a new table asks nothing
        APOUtil.setValue(game, "RateTime", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // The old table is torn down and the dialog record cleared, so the later check sees only
        // dialogs from the new table.
        controller.pause().stop().destroy();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        openTable();
        for (int round = 0; round < 2; round++) {
            playRoundToResult();
            game.findViewById(R.id.restart_game).performClick();
        }
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }
}
