/*
 * Shows the saved point balance and opens four timed games plus a timed link visit. Each game
 * button reads a next-allowed time, in epoch milliseconds, from its own SharedPreferences file.
 * Once that time has passed, the button opens the game activity, first zeroing the game's round
 * counter in "ZALVOZO" if it reached its limit. Otherwise it shows a dialog counting down the
 * wait. onResume loads the point total and counters that the handlers and the visit timer read. A
 * Firebase realtime listener supplies the visit link, its reward and its break length. The visit
 * button opens that link in a browser, then runs a one-minute timer that adds the reward to the
 * saved points and stores the next allowed visit time.
 */
package com.zalvozo.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

public class GamePack_Platinum extends AppCompatActivity {
    /**
     * Kept in a field so onDestroy can detach the same listener that onCreate attached to the
     * database root.
     */
    ValueEventListener valueEventListener;
    ImageView backbtn;
    TextView btnStartDailyTask, btnStartSpin, btnStartScratch, btnStartQuiz, btnEarnNow, btnEarn100;
    TextView tv_point;
    /**
     * The four game counters are read from the "ZALVOZO" preferences in onResume. The click
     * handlers compare them against each game's round limit.
     */
    int point, spincount3, installnow_server_date, visit_server_date, server_date, current_date, mathcount3, currentScratch3, watchcount3;
    /**
     * Set during the visit timer's ticks and cleared in onFinish. It decides whether an existing
     * countDownTimer must be cancelled before a new one is used.
     */
    boolean isRunning = false;
    CountDownTimer countDownTimer;
    /**
     * Reward for one link visit. It stays 10 until the database snapshot supplies
     * "visittaskpoint".
     */
    private int visittaskpoint = 10;
    /**
     * Break between visits in minutes; waitforvisit turns it into milliseconds.
     */
    long visit_break_time;
    String visit_link;
    AlertDialog.Builder mBuilder;
    View mView;
    CountdownView mCountdownView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pack__platinum);
        backbtn = findViewById(R.id.backbtn);
        tv_point = findViewById(R.id.tv_point);
        btnStartSpin = findViewById(R.id.btnStartSpin);
        btnStartScratch = findViewById(R.id.btnStartScratch);
        btnStartQuiz = findViewById(R.id.btnStartQuiz);
        btnStartDailyTask = findViewById(R.id.btnStartDailyTask);
        btnEarnNow = findViewById(R.id.btnEarnNow);
        btnEarn100 = findViewById(R.id.btnEarn100);

        // Listens on the root reference, so it receives the whole database snapshot once on attach
        // and again after every change anywhere in the tree.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Concatenating with "" turns a missing child into the text "null" rather than a
                // null reference.
                visit_link = "" + dataSnapshot.child("gamepacksilver_visit_link").getValue();
                String visittaskpoint2 = "" + dataSnapshot.child("visittaskpoint").getValue();
                // Integer.parseInt throws NumberFormatException if the stored value is not a plain
                // integer, e.g. when the child is absent and the text is "null".
                visittaskpoint = Integer.parseInt(visittaskpoint2);
                // Firebase returns whole numbers as Long, so this cast works for integer values. A
                // missing child or a non-integer value makes it throw.
                visit_break_time = (long) dataSnapshot.child("visit_break_time").getValue();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnEarnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Invite.class));
                finish();
            }
        });

        btnStartSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("spintime3", Context.MODE_PRIVATE);
                // The next allowed time is kept as a String of epoch milliseconds. A missing key
                // gives "0", so the first press ever always passes the time check.
                long nextTime = Long.parseLong(pref.getString("spintime3", "0"));
                long time = System.currentTimeMillis();
                // Strictly later than the stored time, so a press at exactly nextTime still shows
                // the wait dialog.
                if (time > nextTime) {
                    // A counter at 11 or more is written back as 0 before the game opens, so the
                    // spinner starts a new round. For example, spincount3 = 11 is saved as 0,
                    // while 7 is left untouched.
                    if (spincount3 == 11 || spincount3 >= 11) {
                        SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("spincount3", 0);
                        editor.apply();
                        // Both branches open the spinner and finish this screen; only the counter
                        // reset differs.
                        startActivity(new Intent(getApplicationContext(), Spinner3.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), Spinner3.class));
                        finish();
                    }
                } else {
                    mBuilder = new AlertDialog.Builder(GamePack_Platinum.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);

                    // Counts down the remaining wait. For example, nextTime 10:05:00 and time
                    // 10:00:00 give 300000 ms, shown as five minutes.
                    mCountdownView.start(nextTime - time);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    // The dialog only displays the wait; dismissing it changes no stored state.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

        btnStartScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("scratchtime3", Context.MODE_PRIVATE);
                long nextTime = Long.parseLong(pref.getString("scratchtime3", "0"));
                long time = System.currentTimeMillis();

                if (time > nextTime) {
                    // Same round reset as the spinner, using currentScratch3 and the scratch
                    // card's own time file.
                    if (currentScratch3 == 11 || currentScratch3 >= 11) {
                        SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("currentScratch3", 0);
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(), ScratchCard3.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), ScratchCard3.class));
                        finish();
                    }
                } else {
                    mBuilder = new AlertDialog.Builder(GamePack_Platinum.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);

                    mCountdownView.start(nextTime - time);

                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }

            }
        });

        btnStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("mathtime3", Context.MODE_PRIVATE);
                long nextTime = Long.parseLong(pref.getString("mathtime3", "0"));
                long time = System.currentTimeMillis();
                if (time > nextTime) {
                    // Same round reset for the math quiz, keyed on mathcount3 and "mathtime3".
                    if (mathcount3 == 11 || mathcount3 >= 11) {
                        SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("mathcount3", 0);
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(), MathQuiz3.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MathQuiz3.class));
                        finish();
                    }
                } else {
                    mBuilder = new AlertDialog.Builder(GamePack_Platinum.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);

                    mCountdownView.start(nextTime - time);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

        btnStartDailyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("WatchVisittime3", Context.MODE_PRIVATE);
                long nextTime = Long.parseLong(pref.getString("WatchVisittime3", "0"));
                long time = System.currentTimeMillis();
                if (time > nextTime) {
                    // The video task resets after 5 rounds rather than 11.
                    if (watchcount3 == 5 || watchcount3 >= 5) {
                        SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("watchcount3", 0);
                        editor.apply();
                        startActivity(new Intent(getApplicationContext(), WatchVideo3.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), WatchVideo3.class));
                        finish();
                    }
                } else {
                    mBuilder = new AlertDialog.Builder(GamePack_Platinum.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);

                    mCountdownView.start(nextTime - time);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });




        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visit time is stored under the "gamepacksilver_visittime" file and key,
                // which waitforvisit writes after each rewarded visit.
                SharedPreferences pref = getSharedPreferences("gamepacksilver_visittime", Context.MODE_PRIVATE);
                long nextTime = Long.parseLong(pref.getString("gamepacksilver_visittime", "0"));
                long time = System.currentTimeMillis();
                if (time > nextTime) {

                    if (visit_link == null) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the link in whatever app handles ACTION_VIEW for it. startActivity
                    // throws if no app can handle the URI.
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    // The timer starts while the browser is in front, so the minute counts time
                    // spent away from this screen.
                    countdownForvisit();
                } else {
                    mBuilder = new AlertDialog.Builder(GamePack_Platinum.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);

                    mCountdownView.start(nextTime - time);
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and closes this screen, instead of popping the task
        // stack.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        // Coming back to this screen while the visit timer runs cancels it, so onFinish never
        // runs, no points are added and no break time is stored; the user must stay away the full
        // minute.
        if (isRunning) {
            countDownTimer.cancel();
        }
        SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
        // The point total is reloaded here because the game activities write to "ZALVOZO" while
        // this screen is closed. onFinish adds the visit reward to this loaded value.
        point = preferences.getInt("point", 0);
        spincount3 = preferences.getInt("spincount3", 0);
        mathcount3 = preferences.getInt("mathcount3", 0);
        currentScratch3 = preferences.getInt("currentScratch3", 0);
        watchcount3 = preferences.getInt("watchcount3", 0);
        tv_point.setText(String.valueOf(point));
        super.onResume();
    }



    void countdownForvisit() {
        if (isRunning) {
            countDownTimer.cancel();
        }
        // One-minute countdown ticking each second. Each tick shows the seconds left, e.g. 45000
        // ms left shows "Wait : 45".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String sCounter = String.valueOf(millisUntilFinished / 1000);
                MDToast.makeText(getApplicationContext(), "Wait : " + sCounter, Toast.LENGTH_LONG).show();
                // Set on each tick rather than before start(), so isRunning becomes true only once
                // the first tick has run.
                isRunning = true;
            }

            @Override
            public void onFinish() {
                isRunning = false;
                // Adds the configured reward to the value loaded in onResume. For example, 250
                // points with a reward of 10 saves 260.
                point = point + visittaskpoint;
                SharedPreferences preferences = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("point", point);
                editor.apply();
                MDToast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_LONG).show();
                // Storing the next allowed time happens only after a completed minute. A cancelled
                // visit therefore leaves the button usable straight away.
                waitforvisit();
            }
        }.start();
    }

    public void waitforvisit()
    {
        // Converts minutes to milliseconds from now. For example, visit_break_time 30 gives 30 ×
        // 60 × 1000 = 1800000 ms, so the next visit is allowed 30 minutes later.
        long visittime = System.currentTimeMillis() + ((60L * visit_break_time) * 1000);
        SharedPreferences preferences = getSharedPreferences("gamepacksilver_visittime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Saved as a String because the visit button reads it back with getString and
        // Long.parseLong.
        editor.putString("gamepacksilver_visittime", "" + visittime);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the same root reference used in onCreate, so snapshots stop arriving after
        // this activity is gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
