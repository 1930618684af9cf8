/*
 * Runs a hub screen that sends the user to a spin, scratch, quiz or video activity, each gated by
 * a cooldown time kept in its own preferences file, and offers a timed link visit that adds
 * points. The point total and per-game counters are reloaded from the shared preferences file in
 * onResume, and the click handlers read those fields to decide whether to reset a counter to 0
 * before launching a game. A Firebase listener on the database root fills the visit link, the
 * reward and the break length. Tapping the visit button opens the link and starts a 60 second
 * timer; when it finishes, the timer adds the reward and writes the next allowed visit time.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

/**
 * Activity whose fields hold the counters loaded in onResume and the remote visit settings filled
 * by the database listener; the click handlers read both sets.
 */
public class GamePack_Silver extends AppCompatActivity {
    ValueEventListener valueEventListener;
    TextView tv_point,btnStartSpin,btnStartScratch,btnStartQuiz,btnStartDailyTask,btnEarnNow,btnEarn100;
    ImageView backbtn;
    /**
     * point mirrors the stored total; the four counters are per-game counts read from preferences
     * and compared against limits of 11 or 5 in the click handlers.
     */
    int point,spincount1,currentScratch1,mathcount1,watchcount1;
    /**
     * Reward per completed visit; it stays 10 until the listener delivers visittaskpoint.
     */
    private int visittaskpoint=10;

    AlertDialog.Builder mBuilder;
    View mView;
    CountdownView mCountdownView;
    String visit_link;
    /**
     * Cooldown after a visit, in minutes, since waitforvisit multiplies it by 60*1000.
     */
    long visit_break_time;
    CountDownTimer countDownTimer;
    /**
     * Set on each timer tick and cleared in onFinish; onResume and countdownForvisit check it
     * before cancelling the timer.
     */
    boolean isRunning = false;
    int server_date,installnow_server_date,current_date,visit_server_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_pack_silver);
        backbtn = findViewById(R.id.backbtn);
        tv_point = findViewById(R.id.tv_point);
        btnStartSpin = findViewById(R.id.btnStartSpin);
        btnStartScratch = findViewById(R.id.btnStartScratch);
        btnStartQuiz = findViewById(R.id.btnStartQuiz);
        btnStartDailyTask = findViewById(R.id.btnStartDailyTask);
        btnEarnNow = findViewById(R.id.btnEarnNow);
        btnEarn100 = findViewById(R.id.btnEarn100);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        // Listens on the database root, so onDataChange runs on first load and again on each
        // change under it; the registration is kept so onDestroy can remove it.
        valueEventListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                visit_link=""+dataSnapshot.child("gamepacksilver_visit_link").getValue();
                String taskpoint=""+dataSnapshot.child("visittaskpoint").getValue();
                // Concatenating with an empty string turns whatever type the node holds into text
                // before parsing; e.g. a stored 25 becomes "25" and then the int 25.
                visittaskpoint =Integer.parseInt(taskpoint);
                // Cast to long because the database client returns whole numbers as Long.
                visit_break_time=(long)dataSnapshot.child("visit_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed(); }
        });

        // Opens the invite screen and closes this one.
        btnEarnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Invite.class);
                startActivity(intent);
                finish();

            }
        });
        btnStartSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next allowed time in epoch milliseconds, stored as a string; the default "0"
                // lets the first tap through because any current time is greater.
                long nextTime = Long.parseLong(getSharedPreferences("spintime1",MODE_PRIVATE).getString("spintime1","0"));
                long currentDate = System.currentTimeMillis();

                if (currentDate>nextTime) {

                    // Below 11 the game opens directly; at 11 or more the counter is first reset
                    // to 0, e.g. a spincount1 of 11 is written back as 0 before the same activity
                    // starts.
                    if (spincount1 != 11 && spincount1 < 11) {

                        startActivity(new Intent(getApplicationContext(), Spinner1.class));
                        finish();

                    } else {

                        // The reset goes to the shared preferences file that onResume reads, not
                        // to the per-game cooldown file.
                        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("spincount1", 0);
                        editor.apply();


                        startActivity(new Intent(getApplicationContext(), Spinner1.class));
                        finish();

                    }
                }
                else {
                    // Still cooling down: a dialog shows a countdown over the remaining time, e.g.
                    // a nextTime 90000 ms after now gives a 90 second countdown.
                    mBuilder= new AlertDialog.Builder(GamePack_Silver.this);

                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView=mView.findViewById(R.id.ll);
                    mCountdownView.start(nextTime-currentDate);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }
            }
        });
        btnStartScratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long nextTime = Long.parseLong(getSharedPreferences("scratchtime1",MODE_PRIVATE).getString("scratchtime1","0"));
                long currentDate = System.currentTimeMillis();
                if (currentDate>nextTime){


                    // Same rule as the spin button, using currentScratch1 and the scratchtime1
                    // cooldown.
                    if (currentScratch1 != 11 && currentScratch1 < 11) {

                        startActivity(new Intent(getApplicationContext(), ScratchCard1.class));
                        finish();

                    } else {

                        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("currentScratch1", 0);
                        editor.apply();


                        startActivity(new Intent(getApplicationContext(), ScratchCard1.class));
                        finish();

                    }
                }
                else {
                    mBuilder= new AlertDialog.Builder(GamePack_Silver.this);

                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView=mView.findViewById(R.id.ll);
                    mCountdownView.start(nextTime-currentDate);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }

            }
        });
        btnStartQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long nextTime = Long.parseLong(getSharedPreferences("mathtime1",MODE_PRIVATE).getString("mathtime1","0"));
                long currentDate = System.currentTimeMillis();
                if (currentDate>nextTime){

                    // Same rule again, using mathcount1 and the mathtime1 cooldown.
                    if (mathcount1 != 11 && mathcount1 < 11) {

                        startActivity(new Intent(getApplicationContext(), MathQuiz1.class));
                        finish();

                    } else {

                        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("mathcount1", 0);
                        editor.apply();


                        startActivity(new Intent(getApplicationContext(), MathQuiz1.class));
                        finish();

                    }
                }
                else {
                    mBuilder= new AlertDialog.Builder(GamePack_Silver.this);

                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView=mView.findViewById(R.id.ll);
                    mCountdownView.start(nextTime-currentDate);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }
            }

        });
        btnStartDailyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nextTime = Long.parseLong(getSharedPreferences("WatchVisittime1",MODE_PRIVATE).getString("WatchVisittime1","0"));
                long currentDate = System.currentTimeMillis();
                if (currentDate>nextTime){
                    // This game uses a limit of 5: counts 0 to 4 open directly, and 5 or more are
                    // reset to 0 first.
                    if (watchcount1 != 5 && watchcount1 < 5) {

                        startActivity(new Intent(getApplicationContext(), WatchVideo1.class));
                        finish();

                    } else {

                        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("watchcount1", 0);
                        editor.apply();


                        startActivity(new Intent(getApplicationContext(), WatchVideo1.class));
                        finish();

                    }


                }
                else {
                    mBuilder= new AlertDialog.Builder(GamePack_Silver.this);

                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView=mView.findViewById(R.id.ll);
                    mCountdownView.start(nextTime-currentDate);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }
            }
        });
        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visit cooldown, written by waitforvisit into a preferences file with the same
                // name as its key.
                long nextTime = Long.parseLong(getSharedPreferences("gamepacksilver_visittime", MODE_PRIVATE).getString("gamepacksilver_visittime", "0"));
                long currentDate = System.currentTimeMillis();
                if (currentDate>nextTime){

                    if (visit_link == null) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Opens the link in whatever app handles the view intent, then starts the 60
                    // second countdown that pays out.
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();

                    countdownForvisit();

                }

                else{
                    mBuilder= new AlertDialog.Builder(GamePack_Silver.this);

                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView=mView.findViewById(R.id.ll);
                    mCountdownView.start(nextTime-currentDate);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }
            }
        });
    }
    /**
     * Back, from the on-screen button or the system, opens the main screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Coming back to this screen while the visit timer runs cancels it, so onFinish never
        // runs: that visit adds no points and writes no cooldown.
        if(isRunning){
            countDownTimer.cancel();
        }

        // Reloads the total and counters each time the screen shows, so changes made by the game
        // activities appear here.
        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        point = sharedPreferences.getInt("point",0);
        spincount1=sharedPreferences.getInt("spincount1",0);
        mathcount1=sharedPreferences.getInt("mathcount1",0);
        currentScratch1=sharedPreferences.getInt("currentScratch1",0);
        watchcount1=sharedPreferences.getInt("watchcount1",0);


        tv_point.setText(String.valueOf(point));
        super.onResume();
    }

    /**
     * Replaces any running timer with a new 60 second one that ticks each second, so only one
     * visit countdown is live at a time.
     */
    void countdownForvisit() {

        if (isRunning) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows the whole seconds left, e.g. 42000 ms remaining shows 42.
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Wait : "+String.valueOf(l / 1000), Toast.LENGTH_LONG);
                mdToast.show();

                isRunning=true;

            }

            @Override
            public void onFinish() {
                isRunning=false;

                // Adds the reward to the in-memory total loaded in onResume and writes the sum
                // back; e.g. 150 points and a reward of 10 store 160.
                point=point+visittaskpoint;
                SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putInt("point",point);
                editor.apply();

                MDToast mdToast = MDToast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_LONG);
                mdToast.show();
                // The cooldown starts only after a full, uncancelled countdown.
                waitforvisit();

            }
        }.start();

    }

    public void waitforvisit(){


        // Converts minutes to milliseconds: a break of 30 gives 30*60*1000 = 1800000 ms after now.
        long visittime = System.currentTimeMillis()+visit_break_time*60*1000;
        SharedPreferences sharedPreferences = getSharedPreferences("gamepacksilver_visittime",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("gamepacksilver_visittime",""+visittime);
        editor.apply();



    }

    @Override
    protected void onDestroy() {
        // Removes the root listener so it no longer updates this finished activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
