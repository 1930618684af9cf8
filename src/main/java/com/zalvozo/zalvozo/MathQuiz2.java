/*
 * Runs a small addition quiz that awards points, plus a timed link-visit task, keeping all
 * counters in SharedPreferences. Reward sizes and wait lengths come from a Firebase listener on
 * the database root. A right answer opens a dialog, and its collect button shows an ad and starts
 * a countdown. When the countdown finishes, it awards points, increments mathcount2 and persists
 * both. Rewards 0 to 9 use a five-second countdown, the eleventh uses a two-minute bonus countdown
 * that also stamps a break time, and later answers are refused. The visit button is gated by a
 * stored future timestamp, and onResume reloads the counters.
 */
package com.zalvozo.zalvozo;

import android.content.Context;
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

/**
 * Holds the current question, the persisted counters and the values fetched from Firebase; one
 * countDownTimer field is shared by all three countdowns, so starting any of them overwrites the
 * reference to the previous timer.
 */
public class MathQuiz2 extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can detach the same listener instance.
     */
    ValueEventListener valueEventListener;
    ImageView backbtn;

    TextView math1,math2;
    private Button submitid;
    private EditText inputid;
    /**
     * random1 and random2 are the two operands, each 0 to 9, and an answer is right only if it
     * equals their sum.
     */
    int random1;
    int random2;
    int wronganswer = 0;
    /**
     * Measured in hours, since waitformath multiplies it by 60*60*1000.
     */
    long break_time ;
    int rightanswer = 0;
    TextView tv_point;
    float dollarcount;
    int point_for_install;
    /**
     * Points granted by each of the ordinary rewards, added in countdown's onFinish.
     */
    int math_point;
    int point;
    /**
     * Keeps 10 only until the first Firebase snapshot replaces it.
     */
    private int visittaskpoint = 10;
    String visit_link;


    AlertDialog.Builder mBuilder;
    View mView;
    CountdownView mCountdownView;

    CountDownTimer countDownTimer;
    /**
     * Count of completed rewards, persisted under "mathcount2": values 0 to 9 give the normal
     * reward, 10 gives the bonus, and anything higher is refused.
     */
    int mathcount2;
    /**
     * True while any countdown is ticking; it blocks the visit button and tells the back handlers
     * whether there is a timer to cancel.
     */
    boolean isRunning = false;

    TextView btnEarn100;
    /**
     * Measured in minutes, since waitforvisit multiplies it by 60*1000.
     */
    long visit_break_time;

    //==============================OnCreate Method===========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz2);


        //getting Data from Firebase

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Every change anywhere in the database re-reads all config values; until the first
        // callback, the fields keep their defaults (0, null, or 10 for visittaskpoint).
        valueEventListener = database.getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Get Data here

                point_for_install = Integer.parseInt("" + dataSnapshot.child("point_for_install").getValue());

                math_point = Integer.parseInt("" + dataSnapshot.child("math_point").getValue());

                // This cast needs the node to hold a whole number, which Firebase delivers as a
                // Long.
                break_time = (long) dataSnapshot.child("break_time").getValue();

                visit_link = ""+dataSnapshot.child("mathquiz_visit_link").getValue();


                // Parsed through text the same way as the points above, so a numeric or string
                // node both work.
                visittaskpoint = Integer.parseInt(""+ dataSnapshot.child("visittaskpoint").getValue());
                 visit_break_time = (long) dataSnapshot.child("visit_break_time").getValue();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        //=====================Id Set====================
        tv_point = findViewById(R.id.tv_point);
        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        btnEarn100 = findViewById(R.id.btnEarn100);
        // Must run after math1 and math2 are bound, because nextmath writes the operands into
        // them.
        nextmath();


        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 String answer = inputid.getText().toString().trim();

                // An empty answer only shows a field error and changes no state.
                if (answer.isEmpty()) {
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                }

                else if (Integer.parseInt(answer) == random1 + random2) {
                    // The outer range admits the ten ordinary rewards and the bonus; once
                    // mathcount2 exceeds 10 every right answer just gets "No More for Now".
                    if (mathcount2 >= 0 && mathcount2 <= 10){

                        // For the first ten rewards, the dialog announces math_point, and its
                        // collect button leads to showad and the five-second countdown that
                        // actually adds the points.
                        if (mathcount2 >= 0 && mathcount2 <= 9){
                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz2.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View ddailogue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewGroup,false);

                            //wincointext
                            TextView wincointext = ddailogue.findViewById(R.id.wincointext);
                            //collectid
                            Button collectid = ddailogue.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");
                            builder.setView(ddailogue);

                            //1. alertdialog
                            final AlertDialog alertDialog = builder.create();

                            //set background transparrent
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            //show dialogue
                            alertDialog.show();
                            //for cancelable
                            alertDialog.setCancelable(false);



                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    showad();
                                }
                            });
                        }


                        // The eleventh reward (count 10) shows the bonus dialog instead, and
                        // collecting it starts the two-minute countdown.
                        if (mathcount2 == 10){
                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz2.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View ddailogue = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar,viewGroup,false);

                            //wincointext
                            TextView wincointext = ddailogue.findViewById(R.id.wincointext);
                            //collectid
                            Button collectid = ddailogue.findViewById(R.id.collectid);
                            wincointext.setText("Collect your \n "+ String.valueOf(point_for_install) + " Bonus !");
                            collectid.setText("Get Bonus");
                            builder.setView(ddailogue);

                            //1. alertdialog
                            final AlertDialog alertDialog = builder.create();

                            //set background transparrent
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            //show dialogue
                            alertDialog.show();
                            //for cancelable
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
                    else{
                        MDToast.makeText(getApplicationContext(),"No More for Now", MDToast.LENGTH_SHORT).show();
                    }


                } else {
                    // A wrong answer changes nothing, and the same question stays on screen.
                    Toast.makeText(getApplicationContext(),"Sorry ! Try again",Toast.LENGTH_SHORT).show();

                }
            }
        });






        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored value is a string of epoch milliseconds; the default "0" means any
                // current time passes the check below.
                SharedPreferences sp = getSharedPreferences("mathquiz_visittime", Context.MODE_PRIVATE);
                long waitMillis  = Long.parseLong(sp.getString("mathquiz_visittime", "0") );
                long nowMillis = System.currentTimeMillis();

                // The visit is allowed only once the stored wait time is in the past.
                if (nowMillis > waitMillis) {

                    // visit_link is still null before the first Firebase snapshot; isRunning
                    // prevents starting a second countdown over a running one.
                    if (visit_link == null || isRunning) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The link opens in an external viewer while the sixty-second countdown runs
                    // here, and its finish grants visittaskpoint.
                    Uri web = Uri.parse(visit_link);
                    Intent gotolink = new Intent(Intent.ACTION_VIEW,web);
                    startActivity(gotolink);

                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    countdownForvisit();
                }
                else {
                    mBuilder = new AlertDialog.Builder(MathQuiz2.this);
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    // Shows the time still left; a wait stamp 600000 ms ahead of now displays ten
                    // minutes.
                    mCountdownView.start(waitMillis-nowMillis);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }


            }
        });



    }//==============================OnCreate Method===========================


    //======================AD Show ========================
    public void showad() {
        // Shows a StartApp ad, then starts the five-second reward countdown; showads below does
        // the same.
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    public void showads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    //=================for quiz =====================

    public void showadsforclick(){
        // Same ad call, but followed by the two-minute bonus countdown.
        StartAppAd.showAd(getApplicationContext());
        countdownforclick();
    }


    //=================Next Math Method=======================
    protected void nextmath() {
        // nextInt(10) gives 0 to 9 for each operand, so the expected sum ranges from 0 to 18.
        Random rand = new Random();

        random1 = rand.nextInt(10);

        //Display rand int
        math1.setText("" + random1);

        Random rand2 = new Random();
        random2 = rand2.nextInt(10);

        //Display rand int
        math2.setText("" + random2);
    }
    //============================Back Press==========================
    public void onBackPressed() {
        // The timer is cancelled only while isRunning is true, because before any countdown starts
        // the field has no timer; cancelling also stops onFinish, so a pending reward is not
        // granted.
        if (isRunning) {
            Intent intent = new Intent(getApplicationContext(),GamePack_Gold.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();

        }
        else {
            Intent intent = new Intent(getApplicationContext(),GamePack_Gold.class);
            startActivity(intent);
            finish();

        }
    }


    //-----------------Handle Action Bar Item Click---------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button repeats the back logic, then still passes the item to the superclass.
        if (id == android.R.id.home){
            if (isRunning) {
                Intent intent = new Intent(getApplicationContext(),GamePack_Gold.class);
                startActivity(intent);
                finish();
                countDownTimer.cancel();

            }
            else {
                Intent intent = new Intent(getApplicationContext(),GamePack_Gold.class);
                startActivity(intent);
                finish();

            }
        }
        return super.onOptionsItemSelected(item);
    }

    //======================Shared Preference to call value of math and cash=====================

    @Override
    protected void onResume() {

        // Reloads the counters on every resume, so values written by the timers or by other
        // screens are picked up; tv_point is refreshed only here.
        mathcount2 = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt("mathcount2",0);
        //Cash for Point
        point = getSharedPreferences("ZALVOZO",MODE_PRIVATE).getInt("point",0);
        tv_point.setText(String.valueOf(point));
        dollarcount = getSharedPreferences("ZALVOZO",MODE_PRIVATE).getFloat("dollarcount",0);
        super.onResume();

    }


    //=======================Count down for add to math click count========================
    void countdown() {
        // Five seconds with one-second ticks; each tick clears the input, keeps submit disabled,
        // shows the seconds left on it and marks the timer as running.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String result = String.valueOf(millisUntilFinished / 1000);
                submitid.setText(result);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;
            }

            @Override
            public void onFinish() {
                // A new question is drawn only after the wait, so the answered one stays on screen
                // until then.
                nextmath();
                isRunning = false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                // Count and points are updated in memory, then written back; apply saves
                // asynchronously, so onResume reads these values later.
                mathcount2++;
                // For example, 120 points plus a math_point of 5 gives 125.
                point = point+math_point;



                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO",MODE_PRIVATE).edit();
                editor.putInt("mathcount2", mathcount2);
                editor.apply();


                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO",MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();


                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(math_point) + " point", MDToast.LENGTH_LONG).show();


            }
        }.start();

    }
    //=======================Count down for add to math click count========================

    //========================countdown for clck===============================================
    void countdownforclick() {
        // Two minutes with one-second ticks, disabling submit the same way as the short countdown.
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String result = String.valueOf(millisUntilFinished / 1000);
                submitid.setText(result);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning = true;
            }

            @Override
            public void onFinish() {
                // The break stamp is written before the reward, and a second ad is shown on
                // finish.
                waitformath();
                isRunning = false;
                StartAppAd.showAd(getApplicationContext());
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);

                // Moves the count from 10 to 11, after which the submit handler refuses further
                // rewards.
                mathcount2++;

                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO",MODE_PRIVATE).edit();
                editor.putInt("mathcount2", mathcount2);
                editor.apply();
                // Adds point_for_install, which is also the amount the bonus dialog announced.
                point = point+ point_for_install;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO",MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(point_for_install) + " as Bonus", MDToast.LENGTH_LONG).show();


            }
        }.start();

    }
    //========================countdown for clck===============================================

    public void waitformath() {
        // Converts hours to milliseconds; a break_time of 2 gives 7,200,000 ms.
        long break_time_calc = break_time*60*60*1000;
        long millis = System.currentTimeMillis() + break_time_calc;
        SharedPreferences preferences = getSharedPreferences("mathtime2", Context.MODE_PRIVATE);
        // Stored as text, in the same form the visit button reads its own stamp.
        preferences.edit().putString("mathtime2", millis + "").apply();
    }

    //=========================Count down For Visit========================
    void countdownForvisit() {
        // Sixty seconds, showing a toast with the seconds left on every tick.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String result = String.valueOf(millisUntilFinished / 1000);
                MDToast.makeText(getApplicationContext(), "Wait : " + result, MDToast.LENGTH_LONG).show();
                isRunning = true;
            }

            @Override
            public void onFinish() {
                isRunning = false;
                // The visit reward is granted only when the full minute completes.
                point = point+visittaskpoint;
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO",MODE_PRIVATE).edit();
                editor.putInt("point", point);
                editor.apply();
                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                // Stamps the next allowed visit time only after the reward is saved.
                waitforvisit();

            }
        }.start();
    }





    public void waitforvisit() {
        // Converts minutes to milliseconds; a visit_break_time of 30 gives 1,800,000 ms, which is
        // the wait the visit button then enforces.
        long break_time_calc = visit_break_time*60*1000;
        long millis = System.currentTimeMillis() + break_time_calc;
        SharedPreferences preferences = getSharedPreferences("mathquiz_visittime", Context.MODE_PRIVATE);
        preferences.edit().putString("mathquiz_visittime", millis + "").apply();
    }


    @Override
    protected void onDestroy() {
        // Detaches the root listener so snapshot callbacks stop once the activity is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
