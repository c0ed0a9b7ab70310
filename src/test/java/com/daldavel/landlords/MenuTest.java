/*
 * Checks the launcher DDZ under Robolectric: its score display refreshing on resume, the settings
 * overlay and the back key, the stored sound and music boxes as the game reads them, and the
 * rating helpers with their 30-day window and ask-after-times count. setUp builds a fresh DDZ for
 * each test. The game-start test borrows GameActivityTest's static helpers for sound loading and
 * waiting.
 */
package com.daldavel.landlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menu's jobs from DDZ, the launcher. No test here destroys DDZ: its onDestroy ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private ActivityController<DDZ> controller;
    private DDZ menu;

    @Before
    public void setUp() {
        // setup takes the menu through create, start, resume and visible, so its views are filled
        // in before each test runs.
        controller = Robolectric.buildActivity(DDZ.class).setup();
        menu = controller.get();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private void back() {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private String nextStartedUri() {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void menuShowsTheStoredScoreAgainOnResume() {
        // A fresh store starts at 12 coins, which shows as Peasant with head level 2.
        assertEquals("Peasant", text(R.id.menu_role));
        assertEquals("12", text(R.id.menu_money));
        assertEquals(2, ((ImageView) menu.findViewById(R.id.menu_img_head)).getDrawable().getLevel());

        DDZ.setScore(menu, 0, 40); // as a round stores it
        // A pause and resume is enough to reread the stored score: 40 coins give Smallholder and
        // head level 4.
        controller.pause().resume();
        assertEquals("Smallholder", text(R.id.menu_role));
        assertEquals("40", text(R.id.menu_money));
        assertEquals(4, ((ImageView) menu.findViewById(R.id.menu_img_head)).getDrawable().getLevel());
    }

    @Test
    public void settingsOverlayOpensClosesOnOutsideTapAndBack() {
        View overlay = menu.findViewById(R.id.menu_set_layout);
        assertEquals(View.GONE, overlay.getVisibility());
        menu.findViewById(R.id.menu_btn_set).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A tap inside the settings panel keeps it open, while a tap on the overlay around it
        // closes it.
        menu.findViewById(R.id.menu_set_view).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        menu.findViewById(R.id.menu_btn_set).performClick();
        // With the overlay open, the first back closes it without finishing the menu; the second
        // back finishes it.
        back();
        assertFalse(overlay.getVisibility() == View.VISIBLE);
        assertFalse(menu.isFinishing());
        back();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void soundAndMusicBoxesAreStoredAndTheGameReadsThem() throws Exception {
        CheckBox sounds = menu.findViewById(R.id.menu_sounds_set);
        CheckBox music = menu.findViewById(R.id.menu_music_set);
        assertTrue(sounds.isChecked());
        assertTrue(music.isChecked());
        // Clicking each box unchecks it and stores false for the effects and for the music.
        sounds.performClick();
        music.performClick();
        assertFalse(DDZ.getGameVolume(menu));
        assertFalse(DDZ.getBgVolume(menu));

        // Same preparation as GameActivityTest.setUp, which this class does not run: media info
        // for the music and a fresh Sounds instance.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ReflectionHelpers.setStaticField(Sounds.class, "instance", null);
        menu.findViewById(R.id.menu_btn_start).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        GameActivityTest.soundsLoaded(GameActivityTest.loadingSounds(), 0, 120);
        GameActivityTest.waitUntil(() -> game.findViewById(R.id.gameview) != null);
        GameView view = game.findViewById(R.id.gameview);
        view.gameLogic(); // the first frame deals and would start the music
        // The game picks up both stored settings: the effects are off and the music is not
        // playing.
        assertFalse(Sounds.getInstance(game).getVolume());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(view, "music")).isPlaying());
    }

    @Test
    public void rateButtonOpensTheStorePageAndCountsAsRatedFor30Days() {
        APORate rate = new APORate(menu);
        // With no rate time stored, the app counts as not rated. The button's click opens the
        // store page and stores the time.
        assertFalse(rate.isRated());
        menu.findViewById(R.id.menu_btn_rate).performClick();
        assertEquals("market://details?id=com.daldavel.landlords", nextStartedUri());
        assertTrue(rate.isRated());

        // A rate time 31 days old lies outside the 30-day window, so the app counts as not rated
        // again.
        APOUtil.setValue(menu, "RateTime", System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        assertFalse(rate.isRated());
    }

    @Test
    public void rateHelpersAskAfterTimesOpenTheListAndTheDialogButtonsWork() {
        APORate rate = new APORate(menu);
        // Two calls with 2 show nothing; the third call shows the dialog.
        rate.askForRateAfterTimes(2);
        rate.askForRateAfterTimes(2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rate.askForRateAfterTimes(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining closes the dialog without opening any page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameActivityTest.idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStartedUri());
        rate.askForRateAfterTimes(2); // counting starts again from 0
        assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());

        // Accepting in the dialog opens the app's store page, and openAppListView opens the
        // publisher search.
        rate.showRateDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameActivityTest.idle();
        assertEquals("market://details?id=com.daldavel.landlords", nextStartedUri());

        rate.openAppListView();
        assertEquals("market://search?q=pub:Sample+Studio", nextStartedUri());
    }
}
