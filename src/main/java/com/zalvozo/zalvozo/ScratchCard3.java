/*
 * Runs one scratch-card screen: each revealed card shows a coin prize, then an ad and a short
 * countdown, after which the card counter and coin balance are saved to the ZALVOZO preferences. A
 * Firebase root listener keeps the bonus size, break times and visit-task settings current. The
 * visit button opens a remote link, pays coins after a one-minute countdown and stores a cooldown
 * end time. The card counter currentScratch3 picks the outcome: values 0 to 9 give a random coin
 * prize, 10 gives the bonus after a two-minute wait, and any other value only shows a toast. The
 * shared fields point, isRunning and countDownTimer tie the countdowns to the back button, and
 * onResume must load point before a countdown adds to it.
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

public class ScratchCard3 extends AppCompatActivity implements ScratchListener {

    ValueEventListener valueEventListener;
    ScratchCardLayout scratchCardLayout;
    /**
     * Four entries, all the same drawable; setcardImage wraps sketch back to 0 when it equals this
     * length.
     */
    private static final Integer[] SKETCH = new Integer[]{
            R.drawable.scratch_card, R.drawable.scratch_card, R.drawable.scratch_card, R.drawable.scratch_card
    };
    int totalCard = 11;
    int sketch = 0;

    TextView tvpoint, timer, tv_dollar;
    CountdownView mCountdownView;
    /**
     * Prize for the current card, from 1 to 20. genarateRandom rolls it each time a card is set
     * up, and the coin countdown adds it to point when it finishes.
     */
    int Scratch_point = 0;
    /**
     * point is the saved coin balance as loaded in onResume. point_for_install starts at 20, is
     * replaced by the Firebase value, and is the bonus paid for card 10.
     */
    int point, point_for_install = 20;
    TextView tv_point, card_left;
    float dollarcount;
    ImageView backbtn;
    /**
     * Given in minutes; waitforscratch converts it to milliseconds. The Firebase break_time value
     * overwrites it.
     */
    long scratch_break_time = 1;
    /**
     * Index of the next card, persisted under currentScratch3 so the sequence survives restarts.
     */
    int currentScratch3;
    /**
     * Set from every countdown's onTick. While it is true the visit button refuses to start, and
     * onBackPressed cancels the timer.
     */
    boolean isRunning = false;
    /**
     * Each countdown method replaces this reference with its new timer; onBackPressed cancels
     * whichever was stored last.
     */
    CountDownTimer countDownTimer;
    Handler handler;

    Timer swipeTimer;
    TimerTask task;
    Runnable Update;
    private int visittaskpoint = 10;
    /**
     * Minutes of cooldown after a visit task, taken from Firebase; waitforvisit turns it into an
     * end time.
     */
    long visit_break_time;
    TextView btnEarn100;

    AlertDialog.Builder mBuilder;
    View mView;
    float dollar_for_install;
    /**
     * Stays null until the first Firebase snapshot arrives, and the visit button checks for that
     * before opening it.
     */
    String visit_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card3);

        final KProgressHUD progressHUD = KProgressHUD.create(ScratchCard3.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHUD.show();

        // The HUD is dismissed by this 2000 ms delayed post, whether or not the Firebase settings
        // have arrived by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
            }
        }, 2000);
        // initViews must run before initSketch, because setcardImage calls genarateRandom, which
        // writes to tvpoint.
        initViews();
        initSketch();
        SharedPreferences currentPref = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        // The counter is loaded here and loaded again in onResume.
        currentScratch3 = currentPref.getInt("currentScratch3", 0);

    }

    private void initViews() {

        tvpoint = findViewById(R.id.tvpoint);
        timer = findViewById(R.id.timer);
        tv_point = findViewById(R.id.tv_point);

        // The listener is on the database root, so any change under it reruns this callback and
        // refreshes all five settings. Each value is turned into text with + "" before parsing, so
        // a number stored as Long parses, while a missing child becomes "null" and parseInt throws
        // NumberFormatException.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                point_for_install = Integer.parseInt(snapshot.child("point_for_install").getValue() + "");
                // The cast works because the Firebase SDK returns whole numbers as Long; a missing
                // child gives null, and unboxing it throws.
                scratch_break_time = (long) snapshot.child("break_time").getValue();
                visit_link = snapshot.child("scratchcard_visit_link").getValue() + "";
                visittaskpoint = Integer.parseInt(snapshot.child("visittaskpoint").getValue() + "");
                visit_break_time = (long) snapshot.child("visit_break_time").getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        backbtn = findViewById(R.id.backbtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnEarn100 = findViewById(R.id.btnEarn100);
        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cooldown end time in epoch milliseconds, stored as a string by waitforvisit. The
                // default "0" means the first press always passes the check below.
                long visittimer = Long.parseLong(getSharedPreferences("scratchcard_visittime", MODE_PRIVATE).getString("scratchcard_visittime", "0"));
                long current = System.currentTimeMillis();

                if (current > visittimer) {
                    // Blocks the visit while the link has not arrived or while any countdown is
                    // running, including a scratch countdown.
                    if (visit_link == null || isRunning) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
                    // Starts the 60 s countdown whose finish pays visittaskpoint and sets the next
                    // cooldown.
                    countdownForvisit();
                } else {

                    mBuilder = new AlertDialog.Builder(ScratchCard3.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    // Shows the remaining cooldown; for example, an end time 90,000 ms ahead of
                    // now counts down from 1 min 30 s.
                    mCountdownView.start(visittimer - current);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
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

    /**
     * Prepares a fresh card: it clears the previous scratching, turns scratching back on and rolls
     * a new prize before choosing the cover drawable. Every case sets the same drawable, so sketch
     * values 0 to 3 look identical.
     */
    private void setcardImage() {
        scratchCardLayout.resetScratch();
        if (sketch == SKETCH.length) {
            sketch = 0;
        }
        scratchCardLayout.setScratchEnabled(true);
        genarateRandom();

        double current = Math.random();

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
        }
        Log.i("123321", "current:" + sketch);
    }

    @Override
    public void onScratchStarted() {

    }

    @Override
    public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {

    }

    @Override
    public void onScratchComplete() {
        scratchCardLayout._$_clearFindViewByIdCache();
        // Scratching stays off until setcardImage turns it back on.
        scratchCardLayout.setScratchEnabled(false);

        // Cards 0..9 give coins, card 10 gives the bonus
        if (currentScratch3 >= 0 && currentScratch3 <= 10) {

            // The dialog cannot be closed with back or an outside touch, so Collect is the only
            // way out. Collect calls showads, whose countdown pays the prize.
            if (currentScratch3 >= 0 && currentScratch3 <= 9) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard3.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                TextView textView = dialogView.findViewById(R.id.wincointext);
                Button collectbtn = dialogView.findViewById(R.id.collectid);
                // Shows the Scratch_point value rolled when this card was set up.
                textView.setText(String.valueOf(Scratch_point) + " " + "Coins !");

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();

                        showads();


                    }
                });
                alertDialog.show();
            }

            // Bonus card: the reward is point_for_install from Firebase, paid only when
            // showadsforclick's two-minute countdown finishes.
            if (currentScratch3 == 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard3.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                TextView textView = dialogView.findViewById(R.id.wincointext);
                Button collectbtn = dialogView.findViewById(R.id.collectid);
                textView.setText("Collect your \n " + " " + String.valueOf(point_for_install) + " " + " Bonus !" + " ");
                collectbtn.setText("Get Bonus");

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                collectbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                        showadsforclick();


                    }
                });
                alertDialog.show();

            }


        } else {
            // Reached for a counter above 10 or below 0. Nothing is paid and the card stays
            // disabled.
            Toast.makeText(ScratchCard3.this, "No More Card Left....", Toast.LENGTH_SHORT).show();

        }

    }


    private void genarateRandom() {
        // Math.random() lies in [0,1), so the result runs from 1 to 20; for example, 0.37 gives
        // 0.37*20+1 = 8.4, truncated to 8.
        Scratch_point = (int) (Math.random() * 20 + 1);
        tvpoint.setText("  " + Scratch_point + "\n" + "Coins!");
    }

    /**
     * Shows the ad first, then starts a 5 s countdown whose finish pays the coins.
     */
    public void showads() {

        StartAppAd.showAd(getApplicationContext());

        countdown();

    }

    /**
     * The order is reversed from showads: the 120 s bonus countdown starts before the ad call.
     */
    public void showadsforclick() {
        countdownforclick();
        StartAppAd.showAd(getApplicationContext());
    }


    void countdown() {
        // Five-second wait. The label shows whole seconds by integer division, so 4,987 ms left
        // shows 4.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished / 1000);

                timer.setVisibility(View.VISIBLE);
                timer.setText(time);

                isRunning = true;

            }

            public void onFinish() {
                timer.setVisibility(View.GONE);
                isRunning = false;
                // The counter and balance are written only when the countdown finishes. Leaving
                // through onBackPressed cancels the timer, so nothing is saved for this card.
                currentScratch3 = currentScratch3 + 1;
                // Adds to the in-memory balance that onResume loaded from preferences; for
                // example, 150 plus a prize of 8 saves 158.
                point = point + Scratch_point;

                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("currentScratch3", currentScratch3);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(Scratch_point) + " Coins", MDToast.LENGTH_LONG).show();
            }
        }.start();
    }


    void countdownforclick() {

        // Two-minute wait for the bonus card; when it finishes it also stores the scratch break
        // end time through waitforscratch.
        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished / 1000);

                timer.setVisibility(View.VISIBLE);
                timer.setText(time);
                isRunning = true;
            }

            public void onFinish() {
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning = false;
                currentScratch3 = currentScratch3 + 1;


                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("currentScratch3", currentScratch3);
                editor.apply();
                // Adds the Firebase bonus; for example, a balance of 150 with point_for_install 20
                // saves 170.
                point = point + point_for_install;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();


                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(point_for_install) + " as Bonus", MDToast.LENGTH_LONG).show();

            }
        }.start();
    }


    @Override
    public void onBackPressed() {
        // isRunning is set only from a timer's onTick, so countDownTimer is non-null here.
        // Cancelling it means onFinish never runs and no reward is saved.
        if (isRunning) {
            startActivity(new Intent(getApplicationContext(), GamePack_Platinum.class));
            finish();
            countDownTimer.cancel();
        } else {
            startActivity(new Intent(getApplicationContext(), GamePack_Platinum.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Reloads the counter and balance each time the screen returns, so the in-memory values
        // match the ZALVOZO preferences before any countdown adds to them.
        SharedPreferences currentPref3 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        currentScratch3 = currentPref3.getInt("currentScratch3", 0);

        SharedPreferences currentPref = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        point = currentPref.getInt("point", 0);
        tv_point.setText(String.valueOf(point));

        SharedPreferences currentPref5 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        dollarcount = currentPref5.getFloat("dollarcount", 0);


        super.onResume();
    }


    public void waitforscratch() {

        // scratch_break_time is in minutes, so 30 gives now + 1,800,000 ms. The end time is stored
        // as a string in its own preferences file.
        long endtime = System.currentTimeMillis() + (scratch_break_time * 60L * 1000L);
        SharedPreferences.Editor editor = getSharedPreferences("scratchtime3", MODE_PRIVATE).edit();
        editor.putString("scratchtime3", endtime + "");
        editor.apply();
    }

    void countdownForvisit() {
        // One-minute visit wait. Each tick posts a long toast with the seconds left instead of
        // using the timer label.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished / 1000);

                MDToast.makeText(getApplicationContext(), "Wait :" + " " + time, MDToast.LENGTH_LONG).show();

                isRunning = true;

            }

            public void onFinish() {
                isRunning = false;
                // Pays visittaskpoint only if the countdown runs to the end, then starts the visit
                // cooldown.
                point = point + visittaskpoint;


                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();
                waitforvisit();
            }
        }.start();
    }

    public void waitforvisit() {

        // A visit_break_time of 15 gives now + 900,000 ms; the visit button compares this stored
        // string against the clock.
        long endtime = System.currentTimeMillis() + (visit_break_time * 60L * 1000L);
        SharedPreferences.Editor editor = getSharedPreferences("scratchcard_visittime", MODE_PRIVATE).edit();
        editor.putString("scratchcard_visittime", endtime + "");
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the same root reference it was added to, so Firebase stops
        // calling into this finished activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
