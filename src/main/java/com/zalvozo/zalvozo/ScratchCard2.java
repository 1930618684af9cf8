/*
 * Runs a scratch-card reward screen: each card hides a random 1–20 coin value, and once scratched
 * a dialog leads to an ad and a countdown, after which the coins and the card counter are saved in
 * the "ZALVOZO" preferences. The card whose counter is 10 instead grants a bonus amount read from
 * Firebase after a 120-second countdown and stores a next-allowed time. A root-level Firebase
 * listener fills in the bonus, the break times and a visit link. A separate button opens that
 * link, waits 60 seconds, adds visit points and stores a cooldown. The countdowns share isRunning
 * and countDownTimer, and onResume reloads the counter and points, so every reward is written to
 * preferences as well as to the fields.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ScratchListener so the scratch layout reports completion back to onScratchComplete on
 * this activity.
 */
public class ScratchCard2 extends AppCompatActivity implements ScratchListener {
    ValueEventListener valueEventListener;
    /**
     * Its length, 4, bounds the sketch index, which setcardImage wraps back to 0.
     */
    private static final Integer[] SKETCH;
    ImageView backbtn;
    ScratchCardLayout scratchCardLayout;
    int totalCard = 11;
    int sketch = 0;
    TextView tvpoint;
    /**
     * Number of cards already collected, persisted under "currentScratch2": values 0–9 give a coin
     * dialog, 10 gives the bonus dialog, and anything else only shows a toast.
     */
    int currentScratch2;
    /**
     * Value drawn by genarateRandom; it is shown on the card and added to point only when the
     * 5-second countdown finishes.
     */
    int Scratch_point = 0;
    TextView timer;
    /**
     * Bonus amount; 20 applies only until Firebase delivers "point_for_install".
     */
    int point_for_install = 20;
    /**
     * Break length in minutes, overwritten from "break_time"; waitforscratch converts it to
     * milliseconds.
     */
    long scratch_break_time = 1;
    AlertDialog.Builder mBuilder;
    View mView;
    CountDownTimer countDownTimer;
    Timer swipeTimer;
    TimerTask task;
    /**
     * In-memory copy of the "point" preference; onResume reloads it, and each reward path saves it
     * back.
     */
    int point;
    TextView tv_point;
    /**
     * Set true on every countdown tick and false on finish; the visit button and onBackPressed
     * both check it.
     */
    boolean isRunning = false;
    CountdownView mCountdownView;
    TextView btnEarn100, tv_dollar, card_left;
    float dollarcount, dollar_for_install;
    Handler handler;
    Runnable Update;
    String visit_link;
    private int visittaskpoint = 10;
    /**
     * Minutes added by waitforvisit to compute the next allowed visit time.
     */
    long visit_break_time;

    static {
        SKETCH = (new Integer[]{R.drawable.scratch_card, R.drawable.scratch_card, R.drawable.scratch_card, R.drawable.scratch_card});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card2);
        // The spinner is dismissed by the delayed runnable after 2000 ms, whether or not Firebase
        // has answered.
        final KProgressHUD progressHUD = KProgressHUD.create(ScratchCard2.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
            }
        }, 2000);


        // initViews must run first because genarateRandom, reached from initSketch, writes into
        // tvpoint, which initViews looks up.
        initViews();
        initSketch();
        SharedPreferences preferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        currentScratch2 = preferences.getInt("currentScratch2", 0);
    }

    private void initViews() {
        tvpoint = findViewById(R.id.tvpoint);
        timer = findViewById(R.id.timer);
        tv_point = findViewById(R.id.tv_point);
        // Listens on the database root, so any change there overwrites every config field below;
        // the returned listener is kept so onDestroy can remove it.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Concatenating with "" then parsing accepts the value whether it is stored as a
                // number or as numeric text, e.g. 20 or "20" both give 20.
                String point_for_install_text = snapshot.child("point_for_install").getValue() + "";
                point_for_install = Integer.parseInt(point_for_install_text);
                // Firebase returns whole numbers as Long, which is why the raw value is cast
                // directly.
                scratch_break_time = (long) snapshot.child("break_time").getValue();
                visit_link = snapshot.child("scratchcard_visit_link").getValue() + "";
                String visittaskpoint_text = snapshot.child("visittaskpoint").getValue() + "";
                visittaskpoint = Integer.parseInt(visittaskpoint_text);
                visit_break_time = (long) snapshot.child("visit_break_time").getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnEarn100 = findViewById(R.id.btnEarn100);
        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("scratchcard_visittime", MODE_PRIVATE);
                // Holds the epoch millisecond time when the next visit is allowed; the default "0"
                // makes the first press always pass the check below.
                String time = preferences.getString("scratchcard_visittime", "0");
                long timenow = System.currentTimeMillis();
                long timesaved = Long.parseLong(time);
                if (timenow > timesaved) {
                    // visit_link stays null until the first Firebase snapshot arrives, and
                    // isRunning blocks a visit while any countdown is active.
                    if (visit_link == null || isRunning) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    // The reward is not given here; countdownForvisit adds it only after its full
                    // 60 seconds.
                    countdownForvisit();
                } else {
                    mBuilder = new AlertDialog.Builder(ScratchCard2.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    // Remaining cooldown: if waitforvisit saved now+5 minutes and the button is
                    // pressed 2 minutes later, the dialog counts down 180000 ms.
                    long totaltime = timesaved - timenow;
                    mCountdownView.start(totaltime);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });
    }

    private void initSketch() {
        scratchCardLayout = findViewById(R.id.scratchCard);
        scratchCardLayout.setScratchListener(this);
        setcardImage();
    }

    public void onScratchComplete() {
        scratchCardLayout._$_clearFindViewByIdCache();
        // Scratching stays off after one completion; setcardImage is the only place that
        // re-enables it, and it is called from initSketch.
        scratchCardLayout.setScratchEnabled(false);
        // The outer range 0–10 covers eleven cards, matching totalCard; the two inner checks split
        // it into coin cards 0–9 and the bonus card 10.
        if (currentScratch2 >= 0 && (currentScratch2 <= 10)) {
            if (currentScratch2 >= 0 && (currentScratch2 <= 9)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard2.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View myview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                TextView wincointext = myview.findViewById(R.id.wincointext);
                Button collectid = myview.findViewById(R.id.collectid);


                // Shows the same Scratch_point that genarateRandom printed on the card, so the
                // dialog matches what was revealed.
                wincointext.setText(String.valueOf(Scratch_point) + " Coins !");

                builder.setView(myview);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // Not cancelable, so the only way out is the collect button, which leads into the
                // reward path.
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // showads starts the 5-second countdown whose onFinish adds the coins and
                        // advances the counter.
                        showads();
                    }
                });

                alertDialog.show();
            }
            if (currentScratch2 == 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard2.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View myview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                TextView wincointext = myview.findViewById(R.id.wincointext);
                Button collectid = myview.findViewById(R.id.collectid);


                // Uses the Firebase-provided point_for_install, or 20 if no snapshot has arrived
                // yet.
                wincointext.setText("Collect your \n  " + String.valueOf(point_for_install) + "  Bonus ! ");
                collectid.setText("Get Bonus");

                builder.setView(myview);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The 120-second countdown starts before the ad is shown; the bonus is
                        // added in its onFinish.
                        showadsforclick();
                    }
                });

                alertDialog.show();
            }
        } else {
            Toast.makeText(this, "No More Card Left....", Toast.LENGTH_SHORT).show();
        }
    }

    private void setcardImage() {
        scratchCardLayout.resetScratch();

        // Wraps the index once it reaches SKETCH.length (4) back to 0.
        if (sketch == SKETCH.length) {
            sketch = 0;
        }

        scratchCardLayout.setScratchEnabled(true);
        // Draws a new hidden value each time a card is prepared, before the cover drawable is set.
        genarateRandom();
        Math.random();
        switch (sketch) {
            case 0:

                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_card));
                break;
            case 1:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_card));
                break;
            case 2:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_card));
                break;
            case 3:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_card));
                break;
            default:
                break;
        }

        Log.i("123321", "current:" + sketch);
    }

    private void genarateRandom() {
        // Math.random() is in [0,1), so times 20 plus 1 gives [1,21), truncated to 1–20; for
        // example 0.5 gives 11.
        Scratch_point = (int) ((Math.random() * 20) + 1);
        tvpoint.setText("  " + Scratch_point + "\nCoins!");
    }

    public void showads() {
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    public void showadsforclick() {
        countdownforclick();
        StartAppAd.showAd(getApplicationContext());
    }

    @Override
    public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {

    }

    @Override
    public void onScratchStarted() {

    }

    void countdown() {
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, e.g. 4200
                // ms shows 4.
                String v = String.valueOf(millisUntilFinished / 1000);
                timer.setVisibility(View.VISIBLE);
                timer.setText(v);
                isRunning = true;

            }

            @Override
            public void onFinish() {
                timer.setVisibility(View.GONE);
                isRunning = false;
                // The counter and points are saved right away because onResume overwrites both
                // fields from preferences.
                currentScratch2++;
                point = point + Scratch_point;

                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("currentScratch2", currentScratch2);
                editor.apply();

                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();

                // Reports the same Scratch_point that was just added to point.
                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(Scratch_point) + " Coins", MDToast.LENGTH_LONG).show();
            }
        }.start();

    }

    void countdownforclick() {

        // Two-minute countdown for the bonus card, ticking once a second into the same timer view.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                String v = String.valueOf(millisUntilFinished / 1000);
                timer.setVisibility(View.VISIBLE);
                timer.setText(v);
                isRunning = true;

            }

            public void onFinish() {
                // Records when scratching is next allowed, computed from scratch_break_time, under
                // the "scratchtime2" key.
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning = false;

                currentScratch2++;
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("currentScratch2", currentScratch2);
                editor.apply();
                // The bonus adds point_for_install rather than Scratch_point, so the value shown
                // on the card is not credited for this card.
                point = point + point_for_install;

                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();

                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(point_for_install) + " as Bonus", MDToast.LENGTH_LONG).show();

            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // A timer is cancelled only when isRunning is true, which happens only after some
        // countdown has ticked and so assigned countDownTimer.
        if (isRunning) {

            startActivity(new Intent(getApplicationContext(), GamePack_Gold.class));
            finish();
            countDownTimer.cancel();
        } else {
            startActivity(new Intent(getApplicationContext(), GamePack_Gold.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Reloads the counter and points whenever the screen returns, for example after the
        // browser opened by the visit button.
        SharedPreferences mpref = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        this.currentScratch2 = mpref.getInt("currentScratch2", 0);
        point = mpref.getInt("point", 0);
        tv_point.setText(String.valueOf(point));
        dollarcount = mpref.getFloat("dollarcount", 0);
        super.onResume();
    }

    public void waitforscratch() {
        long cur = System.currentTimeMillis();
        // Minutes to milliseconds: a break_time of 1 adds 60000 ms to the current time.
        cur += scratch_break_time * 60 * 1000;
        SharedPreferences.Editor editor = getSharedPreferences("scratchtime2", MODE_PRIVATE).edit();
        editor.putString("scratchtime2", cur + "");
        editor.apply();
    }

    void countdownForvisit() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String v = String.valueOf(millisUntilFinished / 1000);
                // Shows a toast on every one-second tick, because the timer view is not used for
                // the visit countdown.
                MDToast.makeText(getApplicationContext(), "Wait : " + v, MDToast.LENGTH_LONG).show();
                isRunning = true;

            }

            @Override
            public void onFinish() {
                isRunning = false;
                // A visit only adds points; it does not change currentScratch2.
                point += visittaskpoint;
                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();
                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                // Starts the visit cooldown only after the reward, so the button stays open during
                // the 60 seconds, but isRunning blocks repeat presses.
                waitforvisit();
            }
        }.start();
    }

    public void waitforvisit() {
        long cur = System.currentTimeMillis();
        // For example, a visit_break_time of 5 stores now plus 300000 ms, which the visit button
        // compares against System.currentTimeMillis().
        cur += visit_break_time * 60 * 1000;
        SharedPreferences.Editor editor = getSharedPreferences("scratchcard_visittime", MODE_PRIVATE).edit();
        editor.putString("scratchcard_visittime", cur + "");
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Detaching the root listener stops Firebase updates from reaching this destroyed
        // activity's fields.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
