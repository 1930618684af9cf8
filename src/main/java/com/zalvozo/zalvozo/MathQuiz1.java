/*
 * Runs a single-digit addition quiz that pays points into local preferences, with reward amounts
 * and wait times pulled from the Firebase database root. A correct answer opens a reward dialog.
 * Collecting it shows a StartApp ad and starts a CountDownTimer, and only that timer's onFinish
 * credits the points, bumps the answered count and re-enables Submit. The shared isRunning flag
 * and the countDownTimer field tie the timers to the back navigation, which cancels a running
 * timer. A separate visit button opens a server-supplied link and pays after a one-minute wait,
 * then blocks repeats until a stored timestamp passes.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

public class MathQuiz1 extends AppCompatActivity {

    /**
     * Kept so onDestroy can detach the same listener instance from the database root.
     */
    ValueEventListener valueEventListener;
    TextView tv_point, math1, math2, btnEarn100;
    private EditText inputid;
    private Button submitid;
    ImageView backbtn;
    /**
     * Operands of the current question plus server-fed rewards and the stored point balance. The
     * reward fields stay 0 until the first snapshot arrives.
     */
    int random1,random2, point_for_install, point;
    int rightanswer = 0;
    int wronganswer = 0;
    int math_point;
    /**
     * Count of questions already paid, loaded in onResume and saved by the timers. The submit
     * handler uses it to pick the normal reward (0–9), the bonus (10) or the refusal (above 10).
     */
    int mathcount1;
    float dollarcount;
    /**
     * True while any of the three timers is ticking, because each onTick sets it. Back handling
     * reads it to decide whether countDownTimer needs cancelling.
     */
    boolean isRunning = false;
    CountDownTimer countDownTimer ;

    /**
     * Server values read as longs: break_time in hours (used by waitformath) and visit_break_time
     * in minutes (used by waitforvisit).
     */
    long break_time;
    long visit_break_time;
    String visit_link;
    /**
     * Default paid for a link visit until the server snapshot replaces it.
     */
    private int visittaskpoint = 10;

    View mView;
    CountdownView mCountdownView;
    AlertDialog.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz1);

        // Listens on the whole database root, so it fires once with current data and again on
        // every later change, refreshing rewards, wait times and the visit link while the activity
        // lives. Numeric values are turned into strings and parsed back to int.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                String point_for_install_server = ""+ snapshot.child("point_for_install").getValue();
                point_for_install = Integer.parseInt(point_for_install_server);

                String math_points = ""+ snapshot.child("math_point").getValue();
                math_point = Integer.parseInt(math_points);

                break_time = (long) snapshot.child("break_time").getValue();

                visit_link = ""+ snapshot.child("mathquiz_visit_link").getValue();

                String visittaskpoint_server = ""+ snapshot.child("visittaskpoint").getValue();
                visittaskpoint = Integer.parseInt(visittaskpoint_server);

                visit_break_time = (long) snapshot.child("visit_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        tv_point = findViewById(R.id.tv_point);
        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        btnEarn100 = findViewById(R.id.btnEarn100);

        // The first question is drawn before any answer can be submitted, so random1 and random2
        // are set when Submit is first pressed.
        nextmath();

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String math_ans = inputid.getText().toString().trim();

                // An empty answer only flags the field, and no dialog or timer starts.
                if (math_ans.isEmpty()) {
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                } else if (Integer.parseInt(math_ans) == random1 + random2){

                    //****************** mathquiz *************************
                    if (mathcount1 >= 0 && mathcount1 <= 10) {

                        // Counts 0 through 9 earn math_point. The dialog only announces it, and
                        // the points are added when the 5-second timer from showad finishes.
                        if (mathcount1 >= 0 && mathcount1 <=9) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz1.this);

                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);

                            TextView wintext = dialogView.findViewById(R.id.wincointext);
                            Button collectid = dialogView.findViewById(R.id.collectid);

                            wintext.setText("Congratulation \n You Win "+ String.valueOf(math_point) + " point");

                            builder.setView(dialogView);
                            final AlertDialog alertDialog = builder.create();

                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            // Not cancelable, so the ad-and-timer path can only start through the
                            // collect button.
                            alertDialog.setCancelable(false);

                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    showad();
                                }
                            });
                        }

                        // The eleventh question (count 10) pays the point_for_install bonus
                        // instead, through the 120-second timer.
                        if (mathcount1 == 10) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz1.this);

                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);

                            TextView wintext = dialogView.findViewById(R.id.wincointext);
                            Button collectid = dialogView.findViewById(R.id.collectid);

                            wintext.setText("Collect your \n " + String.valueOf(point_for_install) + " Bonus !");
                            collectid.setText("Get Bonus");

                            builder.setView(dialogView);
                            final AlertDialog alertDialog = builder.create();

                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            alertDialog.setCancelable(false);

                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    showadsforclick();
                                }
                            });

                        }

                    }
                    else {
                        MDToast mdToast = MDToast.makeText(getApplicationContext(), "No More for Now", MDToast.LENGTH_SHORT);
                        mdToast.show();
                    }



                }
                else {
                    Toast.makeText(getApplicationContext(),"Sorry ! Try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored value is an epoch-millisecond string, defaulting to "0", so a first
                // visit is always allowed because the current time exceeds 0.
                long mathquiz_visittime_time = Long.parseLong(getSharedPreferences("mathquiz_visittime", MODE_PRIVATE).getString("mathquiz_visittime","0"));
                long mathquiz_visittime_time_new = System.currentTimeMillis();

                if (mathquiz_visittime_time_new > mathquiz_visittime_time){

                    // Refuses while any timer runs, since countdownForvisit would otherwise
                    // replace countDownTimer and the credit could be paid twice.
                    if (visit_link == null || isRunning) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),"Please Wait...", Toast.LENGTH_SHORT).show();
                    countdownForvisit();

                }
                else {

                    mBuilder = new AlertDialog.Builder(MathQuiz1.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer,null);

                    mCountdownView = mView.findViewById(R.id.ll);
                    // Starts the dialog's countdown at the remaining wait. For example, a stored
                    // time 90,000 ms ahead of now shows one and a half minutes.
                    mCountdownView.start(mathquiz_visittime_time - mathquiz_visittime_time_new);

                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();

                }

            }
        });

    }

    /**
     * Shows an ad and starts the 5-second timer that pays the normal reward.
     */
    public void showad() {

        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    public void showads() {

        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    /**
     * Shows an ad and starts the 120-second timer that pays the bonus.
     */
    public void showadsforclick() {

        StartAppAd.showAd(getApplicationContext());
        countdownforclick();
    }


    /**
     * Each operand is 0–9, so answers range from 0 to 18. Calling this also replaces the question
     * shown on screen.
     */
    protected void nextmath() {
        random1 = new Random().nextInt(10);
        math1.setText(""+random1);

        random2 = new Random().nextInt(10);
        math2.setText(""+random2);

    }

    /**
     * Both branches return to GamePack_Silver and finish. A running timer is cancelled so its
     * onFinish cannot fire after the activity is gone. countDownTimer is set whenever isRunning is
     * true, because only timer ticks set the flag.
     */
    @Override
    public void onBackPressed() {

        if (isRunning) {
            Intent intentadd = new Intent(this, GamePack_Silver.class);
            startActivity(intentadd);
            finish();
            countDownTimer.cancel();
        }
        else {
            Intent intentadd = new Intent(this, GamePack_Silver.class);
            startActivity(intentadd);
            finish();
        }
    }

    /**
     * Mirrors the back-press logic for the toolbar home button before passing the item to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isRunning) {
                    Intent intentadd = new Intent(this, GamePack_Silver.class);
                    startActivity(intentadd);
                    finish();
                    countDownTimer.cancel();
                }
                else {
                    Intent intentadd = new Intent(this, GamePack_Silver.class);
                    startActivity(intentadd);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Reloads the paid count, point balance and dollarcount from the "ZALVOZO" preferences each
     * time the activity returns. The balance shown then includes rewards credited while away.
     */
    @Override
    protected void onResume() {
        SharedPreferences getPrefs = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        mathcount1 = getPrefs.getInt("mathcount1",0);

        SharedPreferences getPrefs2 =  getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        point = getPrefs2.getInt("point",0);
        tv_point.setText(String.valueOf(point));

        SharedPreferences getPrefs3 = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        dollarcount = getPrefs3.getFloat("dollarcount",0);

        super.onResume();
    }

    /**
     * Five seconds with one-second ticks. Integer division turns 4,999 ms left into "4" on the
     * Submit button.
     */
    void countdown(){

        countDownTimer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long l) {
                String sec = String.valueOf(l/1000);
                submitid.setText(sec);
                inputid.setText("");
                // Disabling Submit on every tick blocks another answer until the reward is
                // credited. Clearing the input removes the old answer.
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            @Override
            public void onFinish() {
                // A new question is drawn only after the reward lands, so the same sum cannot be
                // paid twice.
                nextmath();
                isRunning = false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                // The count is saved before the points, and both use apply, which writes
                // asynchronously.
                mathcount1++;
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("mathcount1",mathcount1);
                editor.apply();

                //************** making point **************
                point = point + math_point;

                SharedPreferences.Editor editors = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editors.putInt("point",point);
                editors.apply();

                MDToast mdToast = MDToast.makeText(getApplicationContext(),"Congratulation \n You Win "+ String.valueOf(math_point) + " point", MDToast.LENGTH_LONG);
                mdToast.show();

            }
        }.start();

    }

    /**
     * Same pattern as countdown but over 120,000 ms, so the button shows 119 down to 0 seconds.
     */
    void countdownforclick(){

        countDownTimer = new CountDownTimer(120000,1000) {
            @Override
            public void onTick(long l) {
                String sec = String.valueOf(l/1000);
                submitid.setText(sec);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;

            }

            @Override
            public void onFinish() {
                // Stores the break end time in "mathtime1" when the bonus is paid. This timer
                // draws no new question, so the old operands stay on screen.
                waitformath();
                isRunning = false;
                StartAppAd.showAd(getApplicationContext());
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                // Raises the count from 10 to 11, which makes later correct answers hit the "No
                // More for Now" branch.
                mathcount1++;
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor.putInt("mathcount1",mathcount1);
                editor.apply();

                //************** making point for update point **************
                point = point + point_for_install;

                SharedPreferences.Editor editors = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editors.putInt("point",point);
                editors.apply();

                MDToast mdToast = MDToast.makeText(getApplicationContext(),"Congratulation \n You Win "+ String.valueOf(point_for_install) + " as Bonus", MDToast.LENGTH_LONG);
                mdToast.show();

            }
        }.start();

    }

    /**
     * break_time is hours converted to milliseconds. For example, 2 hours gives now + 7,200,000,
     * stored as a string.
     */
    public void waitformath() {
        long date = System.currentTimeMillis() + (break_time * (60 * 60 * 1000));
        SharedPreferences.Editor editors = getSharedPreferences("mathtime1", MODE_PRIVATE).edit();
        editors.putString("mathtime1", ""+date);
        editors.apply();
    }


    /**
     * Waits one minute after the link opens, toasting the remaining seconds each tick, before
     * paying visittaskpoint.
     */
    void countdownForvisit(){

        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                String sec = String.valueOf(l/1000);
                MDToast mdToast = MDToast.makeText(getApplicationContext(),"Wait : "+ sec, MDToast.LENGTH_LONG);
                mdToast.show();
                isRunning = true;

            }

            @Override
            public void onFinish() {
                isRunning = false;

                //************** making point for update point **************
                point = point + visittaskpoint;

                SharedPreferences.Editor editors = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editors.putInt("point",point);
                editors.apply();

                MDToast mdToastback = MDToast.makeText(getApplicationContext(),"You Can Back Now", MDToast.LENGTH_LONG);
                mdToastback.show();

                // The wait starts only after the credit, so the next visit unlocks
                // visit_break_time minutes after payment and not after the click.
                waitforvisit();
            }
        }.start();

    }

    /**
     * visit_break_time is minutes converted to milliseconds. For example, 30 gives now +
     * 1,800,000, which the visit button compares against the current time.
     */
    public void waitforvisit() {
        long date = System.currentTimeMillis() + (visit_break_time * (60 * 1000 ));
        SharedPreferences.Editor editors = getSharedPreferences("mathquiz_visittime", MODE_PRIVATE).edit();
        editors.putString("mathquiz_visittime", ""+date);
        editors.apply();
    }

    @Override
    protected void onDestroy() {
        // Detaches the root listener so snapshots stop writing into this destroyed activity's
        // fields.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
