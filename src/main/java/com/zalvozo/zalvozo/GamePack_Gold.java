/*
 * Presents a menu of reward games and keeps their cooldowns and counters in shared preferences.
 * Each game button compares the current time with a stored next-allowed timestamp. If the time has
 * passed, it launches the game activity and finishes this one; otherwise it shows a dialog
 * counting down to that timestamp. onResume reloads the point balance and the per-game counters
 * from the "ZALVOZO" preferences, so the click handlers check values read on the latest resume.
 * The visit task opens a link taken from the realtime database, runs a one-minute timer, then
 * credits points and writes a new cooldown; coming back early cancels that timer.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

public class GamePack_Gold extends AppCompatActivity {

    /**
     * Kept so onDestroy can detach this same listener from the database root.
     */
    ValueEventListener valueEventListener;
    ImageView backbtn;
    TextView tv_point;
    TextView btnStartSpin,btnStartScratch,btnStartQuiz,btnStartDailyTask,btnEarnNow,btnEarn100;


    AlertDialog.Builder mBuilder;
    View mView;

    CountdownView mCountdownView;
    /**
     * Loaded in onResume from "ZALVOZO"; point is also the base to which the visit timer's
     * onFinish adds the reward, so it must be current before the timer finishes.
     */
    int point,spincount2,mathcount2,currentScratch2,watchcount2;
    int current_date,installnow_server_date,server_date,visit_server_date;


    CountDownTimer countDownTimer;
    /**
     * Set true from the timer's onTick and false in onFinish; onResume and countdownForvisit both
     * check it before cancelling countDownTimer.
     */
    boolean isRunning = false;

    /**
     * Stays null until the first database snapshot arrives; the visit button checks for that case
     * before using it.
     */
    String visit_link;

    /**
     * Used as the reward until a snapshot replaces it with the database value.
     */
    private int visittaskpoint = 10;
    /**
     * Zero until the first snapshot; with zero, waitforvisit writes the current time as the
     * cooldown, so the visit button is usable again on the next click.
     */
    long visit_break_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pack__gold);

        backbtn = findViewById(R.id.backbtn);
        tv_point = findViewById(R.id.tv_point);
        btnStartSpin = findViewById(R.id.btnStartSpin);
        btnStartScratch = findViewById(R.id.btnStartScratch);
        btnStartQuiz = findViewById(R.id.btnStartQuiz);
        btnStartDailyTask = findViewById(R.id.btnStartDailyTask);
        btnEarnNow = findViewById(R.id.btnEarnNow);
        btnEarn100 = findViewById(R.id.btnEarn100);

        DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference();
        // Listens on the whole database root, so onDataChange runs on every change anywhere under
        // it and refreshes the visit link, reward and break time each time.
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                visit_link = ""+snapshot.child("gamepacksilver_visit_link").getValue();

                String task = ""+snapshot.child("visittaskpoint").getValue();
                // The stored value must be an integer in text form, since Integer.parseInt throws
                // on anything else.
                visittaskpoint = Integer.parseInt(task);

                // The cast expects an integral number, which the Firebase client returns as a
                // Long.
                visit_break_time = (Long) snapshot.child("visit_break_time").getValue();

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through the overridden onBackPressed, so the back arrow and the system
                // back key both go to MainActivity.
                onBackPressed();
            }
        });

        btnEarnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Invite.class));
                finish();
            }
        });

        btnStartSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The cooldown is kept as a string of epoch milliseconds; the default "0" puts the
                // very first click past the cooldown.
                SharedPreferences pref_spintime = getSharedPreferences("spintime2", MODE_PRIVATE);
                String spin_time = pref_spintime.getString("spintime2", "0");

                long next_time = Long.parseLong(spin_time);

                long date = System.currentTimeMillis();

                // The check is strictly later than the stored time, so a click at exactly
                // next_time still shows the timer dialog.
                if(date > next_time){

                    // A counter of 11 or more is reset to 0 before the game starts. For example,
                    // spincount2 = 11 is stored as 0 and Spinner2 begins a fresh round; below 11
                    // the count is left unchanged.
                    if(spincount2==11||spincount2>11){
                        SharedPreferences take_spincount2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor_spincount2 = take_spincount2.edit();
                        editor_spincount2.putInt("spincount2", 0);
                        editor_spincount2.apply();
                        startActivity(new Intent(getApplicationContext(), Spinner2.class));
                        finish();

                    }else {

                        startActivity(new Intent(getApplicationContext(), Spinner2.class));
                        finish();
                    }

                }else{

                    mBuilder = new AlertDialog.Builder(GamePack_Gold.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);

                    mCountdownView =  mView.findViewById(R.id.ll);
                    // Counts down the remaining gap. If next_time is 90,000 ms past now, the
                    // dialog starts at 1 min 30 s.
                    mCountdownView.start(next_time - date);

                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    dialog.setCancelable(true);

                    dialog.show();
                }

            }
        });

        btnStartScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same cooldown pattern as the spin button, with its own preference file and key.
                SharedPreferences pref_scratchtime2 = getSharedPreferences("scratchtime2", MODE_PRIVATE);
                String scratch_time2 = pref_scratchtime2.getString("scratchtime2", "0");

                long next_time = Long.parseLong(scratch_time2);

                long date = System.currentTimeMillis();

                if(date > next_time){

                    // Resets currentScratch2 at the same threshold of 11 as the spin counter.
                    if(currentScratch2==11||currentScratch2>11){
                        SharedPreferences takecardnumber2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = takecardnumber2.edit();
                        editor2.putInt("currentScratch2", 0);
                        editor2.apply();

                        startActivity(new Intent(getApplicationContext(), ScratchCard2.class));
                        finish();

                    }else{
                        startActivity(new Intent(getApplicationContext(), ScratchCard2.class));
                        finish();
                    }

                }else{

                    mBuilder = new AlertDialog.Builder(GamePack_Gold.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);

                    mCountdownView =  mView.findViewById(R.id.ll);
                    mCountdownView.start(next_time - date);

                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    dialog.setCancelable(true);

                    dialog.show();

                }

            }
        });

        btnStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pref_quiz_time2 = getSharedPreferences("mathtime2", MODE_PRIVATE);
                String quiz_time2 = pref_quiz_time2.getString("mathtime2", "0");

                long next_time = Long.parseLong(quiz_time2);

                long date = System.currentTimeMillis();


                if(date > next_time){

                    // The quiz counter uses the same threshold of 11.
                    if(mathcount2==11||mathcount2>11){

                        SharedPreferences take_mathcount2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor_mathcount2 = take_mathcount2.edit();
                        editor_mathcount2.putInt("mathcount2", 0);
                        editor_mathcount2.apply();
                        startActivity(new Intent(getApplicationContext(), MathQuiz2.class));
                        finish();

                    }else {

                        startActivity(new Intent(getApplicationContext(), MathQuiz2.class));
                        finish();
                    }

                }else{

                    mBuilder = new AlertDialog.Builder(GamePack_Gold.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);

                    mCountdownView =  mView.findViewById(R.id.ll);
                    mCountdownView.start(next_time - date);

                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    dialog.setCancelable(true);

                    dialog.show();
                }

            }
        });

        btnStartDailyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences pref_watch_time = getSharedPreferences("WatchVisittime2", MODE_PRIVATE);
                String watch_time = pref_watch_time.getString("WatchVisittime2", "0");

                long next_time = Long.parseLong(watch_time);

                long date = System.currentTimeMillis();

                if(date > next_time){

                    // The video counter uses a lower threshold: 5 or more resets it to 0 before
                    // WatchVideo2 starts.
                    if(watchcount2==5||watchcount2>5){

                        SharedPreferences take_watchcount2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor_watchcount2 = take_watchcount2.edit();
                        editor_watchcount2.putInt("watchcount2", 0);
                        editor_watchcount2.apply();

                        startActivity(new Intent(getApplicationContext(), WatchVideo2.class));
                        finish();
                    }else {

                        startActivity(new Intent(getApplicationContext(), WatchVideo2.class));
                        finish();
                    }

                }else{

                    mBuilder = new AlertDialog.Builder(GamePack_Gold.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);

                    mCountdownView =  mView.findViewById(R.id.ll);
                    mCountdownView.start(next_time - date);

                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();

                    dialog.setCancelable(true);

                    dialog.show();

                }

            }
        });

        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The visit cooldown has its own file and key; in this class only waitforvisit
                // writes it, after the full minute has run.
                SharedPreferences pref_visit_time = getSharedPreferences("gamepacksilver_visittime", MODE_PRIVATE);
                String visit_time = pref_visit_time.getString("gamepacksilver_visittime", "0");

                long next_time = Long.parseLong(visit_time);

                long date = System.currentTimeMillis();

                if(date > next_time){

                    // A null link means no snapshot has arrived yet, so the click only shows a
                    // wait message and starts nothing.
                    if (visit_link == null) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri =  Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);

                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();

                    // The timer starts after the browser intent, so it runs while the user is on
                    // the link; onResume cancels it if they return before it ends.
                    countdownForvisit();

                }else{

                    mBuilder = new AlertDialog.Builder(GamePack_Gold.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);

                    mCountdownView =  mView.findViewById(R.id.ll);
                    mCountdownView.start(next_time - date);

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
        // Always starts MainActivity and finishes this activity instead of popping the back stack.
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        // Returning before the visit countdown ends forfeits the reward
        if (isRunning){
            countDownTimer.cancel();
        }

        // Reading here rather than in onCreate picks up counters and points changed by the game
        // activities or by the visit reward.
        SharedPreferences sp = getSharedPreferences("ZALVOZO", MODE_PRIVATE);

        point = sp.getInt("point", 0);
        spincount2 = sp.getInt("spincount2", 0);
        mathcount2 = sp.getInt("mathcount2", 0);
        currentScratch2 = sp.getInt("currentScratch2", 0);
        watchcount2 = sp.getInt("watchcount2", 0);




        tv_point.setText(String.valueOf(point));

        super.onResume();
    }

    void countdownForvisit() {
        // Cancels a visit timer that is already ticking before a new one replaces the reference.
        if (isRunning) {
            countDownTimer.cancel();
        }
        // Runs for 60 s in 1 s steps, and each tick shows a toast with the seconds left.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 59,400 ms left shows as 59.
                long seconds = millisUntilFinished / 1000;
                String remaning_time = String.valueOf(seconds);
                MDToast.makeText(getApplicationContext(),"Wait : "+remaning_time,MDToast.LENGTH_LONG).show();

                isRunning = true;

            }
            public void onFinish() {

                isRunning = false;

                // Adds to the balance last loaded in onResume; for example 250 + 10 is stored as
                // 260.
                point = point + visittaskpoint;

                SharedPreferences sp = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("point", point);
                editor.apply();

                MDToast.makeText(getApplicationContext(),"You Can Back Now",MDToast.LENGTH_LONG).show();
                // The cooldown is written only after the reward is credited, so a cancelled visit
                // writes no cooldown and the button stays available.
                waitforvisit();

            }

        }.start();

    }

    public void waitforvisit() {

        // visit_break_time is given in minutes
        long next = System.currentTimeMillis() + visit_break_time * 60 * 1000L;

        // With visit_break_time = 30, next is now + 1,800,000 ms; it is stored as a string to
        // match how the click handler reads it back with Long.parseLong.
        SharedPreferences preferences = getSharedPreferences("gamepacksilver_visittime", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gamepacksilver_visittime", "" + next);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener from the root reference so it stops firing once the activity is
        // destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
