/*
 * Main menu screen of a card game: it reads the display size into static screen constants, shows
 * the player's money, level title and avatar, and offers start, settings and rate buttons. Money
 * and the two sound switches live in a private preferences file named "landlords", reached through
 * static helpers that any screen can call with a Context. getLevel maps money to a 1-based level
 * through the levelScore thresholds, and getLevelText and getLevelScore read that level back.
 * LEVEL_MAX and the screen sizes are only filled in by onCreate, so static callers depend on this
 * activity having been created first.
 */
package com.daldavel.landlords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DDZ extends Activity {
    /**
     * Reference to this activity, set in onCreate and used by the back-key handler to finish it.
     */
    private DDZ instance;
    /**
     * Screen sizes are stored landscape-style: the longer side is the width and the shorter the
     * height, whatever the current orientation.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_BORDER;
    /**
     * Number of levels, copied from the length of levelScore in onCreate; it stays 0 until then.
     */
    public static int LEVEL_MAX;

    private LinearLayout setView;
    private RelativeLayout setLayout;

    /**
     * Minimum money for each level: entry i is the threshold for level i+1, so level 1 starts at 0
     * and level 20 at 70000. getLevel relies on the values rising strictly.
     */
    public static final int[] levelScore = {
            0, 10, 25, 40, 80, 140, 230, 365, 500, 700, 1000, 1500, 2200,
            3000, 4000, 7700, 10000, 20000, 36000, 70000
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);


        instance = this;

        setContentView(R.layout.menu);

        new APOUpdate(this).runUpdate();

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Example: a portrait display reporting 1080x1920 gives SCREEN_WIDTH 1920 and
        // SCREEN_HEIGHT 1080.
        if (height > width){
            SCREEN_HEIGHT = width;
            SCREEN_WIDTH = height;
        }else{
            SCREEN_HEIGHT = height;
            SCREEN_WIDTH = width;
        }
        SCREEN_BORDER = 5;
        LEVEL_MAX = levelScore.length;

        setView = findViewById(R.id.menu_set_view);
        // Setting a null listener still makes the panel clickable, so taps on it are consumed
        // instead of reaching the views beneath it.
        setView.setOnClickListener(null);
        setLayout = this.findViewById(R.id.menu_set_layout);
        // A tap on the settings layout hides it again.
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayout.setVisibility(View.GONE);
            }
        });

        showPlayInfo();

        Button moneyButton = findViewById(R.id.menu_btn_money);
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button startButton = findViewById(R.id.menu_btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DDZ.this, GameActivity.class);
                startActivity(intent);
            }
        });
        Button setButton = findViewById(R.id.menu_btn_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetLayout();
            }
        });
        Button rateButton = findViewById(R.id.menu_btn_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new APORate(DDZ.this).openRateView();
            }
        });

        CheckBox soundsCheckBox = this.findViewById(R.id.menu_sounds_set);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        soundsCheckBox.setChecked(getGameVolume(getApplicationContext()));
        soundsCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setGameVolume(getApplicationContext(), isChecked);
            }
        });
        CheckBox musicCheckBox = this.findViewById(R.id.menu_music_set);
        musicCheckBox.setChecked(getBgVolume(getApplicationContext()));
        musicCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBgVolume(getApplicationContext(), isChecked);
            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes money and level when the menu comes back into view, and reapplies the
        // immersive flags, which the system can clear while another window is in front.
        showPlayInfo();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showPlayInfo() {
        // Slot 0 holds the player's money; on a first run with nothing saved it reads 12, which is
        // level 2.
        int money = DDZ.getScore(getApplicationContext(), 0);
        int level = getLevel(money);
        String role = getLevelText(this, level);
        ImageView ivImageHead = this.findViewById(R.id.menu_img_head);
        // The avatar picks its drawable by the level number.
        ivImageHead.setImageLevel(level);
        TextView tvRole = this.findViewById(R.id.menu_role);
        tvRole.setText(role);
        TextView tvMoney = findViewById(R.id.menu_money);
        tvMoney.setText("" + money);
    }

    private void showSetLayout() {
        if (setLayout.getVisibility() != View.VISIBLE)
            setLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With the settings panel open, Back only hides it; returning false skips the default
            // handling, so the activity stays open.
            if (setLayout.getVisibility() == View.VISIBLE) {
                setLayout.setVisibility(View.INVISIBLE);
                return false;
            }
            else
                instance.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        System.exit(0);
        super.onDestroy();
    }

    public static String getLevelText(Context context, int level) {
        // Titles are indexed from 0 while levels start at 1; any level outside 1 to roles.length
        // yields an empty string.
        String roles[] = context.getResources().getStringArray(R.array.level_names);
        if (level-1 >= 0 && level-1 < roles.length)
            return roles[level-1];
        return "";
    }

    public static int getLevelScore(int level) {
        // Returns the money needed to reach the given level, e.g. level 3 gives 25; out-of-range
        // levels give 0.
        if (level-1 >= 0 && level-1 < levelScore.length)
            return levelScore[level-1];
        return 0;
    }

    // Levels are 1-based; reaching the last threshold yields LEVEL_MAX
    public static int getLevel(int money) {
        // Trace for money 30: it is not below 10 or 25 but is below 40, so the loop returns 3.
        // Money of 70000 or more passes every check and gets LEVEL_MAX, and negative money returns
        // 1.
        int i;
        for (i = 0; i < levelScore.length-1; i++) {
            if (money < levelScore[i+1])
                return i + 1;
        }
        return LEVEL_MAX;
    }

    public static void setBgVolume(final Context context, final boolean volume)
    {
        // commit writes the change to storage before returning, so a read right after sees the new
        // value.
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharePrefs.edit();
        mEditor.putBoolean("bgVolume", volume);
        mEditor.commit();
    }

    public static boolean getBgVolume(final Context context)
    {
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        // Music counts as on when the key was never saved.
        return mSharePrefs.getBoolean("bgVolume", true);
    }

    public static void setGameVolume(final Context context, final boolean volume)
    {
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharePrefs.edit();
        mEditor.putBoolean("gameVolume", volume);
        mEditor.commit();
    }

    public static boolean getGameVolume(final Context context)
    {
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        // Sound effects count as on when the key was never saved.
        return mSharePrefs.getBoolean("gameVolume", true);
    }

    public static void setScore(final Context context, int index, int score)
    {
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharePrefs.edit();
        // Each index gets its own key, "score" followed by the index, so slot 0 is stored as
        // "score0".
        mEditor.putInt("score" + index, score);
        mEditor.commit();
    }

    public static int getScore(final Context context, int index)
    {
        SharedPreferences mSharePrefs = context.getSharedPreferences("landlords", Context.MODE_PRIVATE);
        // A slot that was never saved reads as 12.
        return mSharePrefs.getInt("score" + index, 12);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {


        }
    }
}
