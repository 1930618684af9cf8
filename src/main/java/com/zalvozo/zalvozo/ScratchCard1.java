/*
 * Runs a scratch-card game. Each card shows a random coin value, and a running point total and
 * card counter are saved in the "ZALVOZO" shared preferences. A realtime-database listener on the
 * root reference supplies the bonus amount, the visit link, the visit points and two break
 * durations in minutes. After the user taps a reward dialog's button, a CountDownTimer runs
 * alongside an ad, and only the timer's finish stores the reward. The flag isRunning is true while
 * any countdown ticks, and the visit button checks it. A separate visit task opens a link, waits
 * one minute, adds visit points and saves the time before the next visit is allowed.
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
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import org.jetbrains.annotations.NotNull;

import java.util.Timer;
import java.util.TimerTask;

public class ScratchCard1 extends AppCompatActivity  implements ScratchListener {
    ValueEventListener valueEventListener;
    ImageView backbtn;
    /**
     * All four entries point to the same drawable; the array's length bounds the sketch index in
     * setcardImage.
     */
    private static final Integer[] SKETCH = {
            R.drawable.scratch_card,
            R.drawable.scratch_card,
            R.drawable.scratch_card,
            R.drawable.scratch_card
    };

    int totalCard = 11;
    /**
     * Counts cards already rewarded and is saved under "currentScratch1": values 0–9 give coins,
     * 10 gives the bonus, and anything higher shows the no-card toast.
     */
    int currentScratch1;
    /**
     * Scratch_point holds the coin value of the card now showing, which genarateRandom sets; point
     * is the running total, mirrored to the "point" preference.
     */
    int sketch = 0, Scratch_point=0,point;

    ScratchCardLayout scratchCardLayout;
    TextView btnEarn100;
    TextView  card_left;
    TextView tvpoint,timer;

    TextView tv_point,tv_dollar;
    CountDownTimer countDownTimer;
    /**
     * The value 20 applies only until the first database snapshot replaces it.
     */
    int point_for_install=20;
    String visit_link;
    AlertDialog.Builder mBuilder;
    View mView;
    float dollarcount,dollar_for_install;
    /**
     * Both break times are minutes; waitforscratch and waitforvisit multiply them by 60*1000 to
     * get milliseconds.
     */
    long scratch_break_time =1,visit_break_time;

    Handler handler;
    Runnable Update;
    Timer swipeTimer;
    TimerTask task;
    CountdownView mCountdownView;
    /**
     * Set by every tick of each countdown and cleared on finish; the visit button and
     * onBackPressed both branch on it.
     */
    boolean isRunning =false;

    private int visittaskpoint=10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card1);

        final KProgressHUD progressHUD = KProgressHUD.create(ScratchCard1.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The HUD closes after a fixed two seconds, whether or not the database has answered, and
        // the user can also cancel it.
        progressHUD.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Do something after 2s = 2000ms
                progressHUD.dismiss();
            }
        }, 2000);

        initViews();
        initSketch();

        // onResume reads this value again, so the counter also stays current after returning from
        // the browser or an ad.
        currentScratch1 = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt("currentScratch1", 0);

    }



    private void initViews() {
        tvpoint = findViewById(R.id.tvpoint);
        timer=findViewById(R.id.timer);
        tv_point = findViewById(R.id.tv_point);
        // Each change anywhere under the root reference overwrites all five config fields; the
        // listener is kept in a field so onDestroy can detach it.
        valueEventListener = FirebaseDatabase.getInstance().getReference()
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Values are joined to an empty string and parsed, so the stored value
                        // must be integer text.
                        point_for_install = Integer.parseInt(""+dataSnapshot.child("point_for_install").getValue());
                        // The cast to long needs the stored value to be a whole number, which the
                        // database client returns as a Long.
                        scratch_break_time =(long)dataSnapshot.child("break_time").getValue();
                        visit_link = ""+dataSnapshot.child("scratchcard_visit_link").getValue();
                        visittaskpoint=Integer.parseInt(""+dataSnapshot.child("visittaskpoint").getValue());
                        visit_break_time=(long)dataSnapshot.child("visit_break_time").getValue();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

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
                // The time before the next visit is allowed is stored as a string in its own
                // preferences file; the default "0" lets the first click pass the check below.
                long date_time=Long.parseLong(getSharedPreferences("scratchcard_visittime",MODE_PRIVATE).getString("scratchcard_visittime","0"));

                long now=System.currentTimeMillis();
                if(now>date_time)
                {
                    // visit_link stays null until the first snapshot arrives, and isRunning stops
                    // a second countdown from starting while any timer ticks.
                    if (visit_link == null || isRunning) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse(visit_link); // missing 'http://' will cause crashed
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_SHORT).show();
                    countdownForvisit();
                }

                else
                {
                    mBuilder = new AlertDialog.Builder(ScratchCard1.this);
                    mView= getLayoutInflater().inflate(R.layout.dialog_timer,null);
                    mCountdownView=mView.findViewById(R.id.ll);
                    // The remaining milliseconds feed the dialog's countdown; for example, a saved
                    // time 90,000 ms ahead shows 1:30.
                    long diff=date_time-now;
                    mCountdownView.start(diff);
                    mBuilder.setView(mView);

                    final AlertDialog d = mBuilder.create();
                    d.setCancelable(true);
                    d.show();

                }

            }
        });
    }





    private void initSketch() {
        scratchCardLayout = findViewById(R.id.scratchCard);
        // The listener is attached before the first card is prepared, so onScratchComplete gets
        // that card's completion.
        scratchCardLayout.setScratchListener(this);
        setcardImage();
    }



    @Override
    public void onScratchProgress(@NotNull ScratchCardLayout scratchCardLayout, int i) {

    }

    @Override
    public void onScratchComplete() {
        scratchCardLayout._$_clearFindViewByIdCache();
        // Input is turned off so the card just completed takes no more scratching.
        scratchCardLayout.setScratchEnabled(false);

        // Only counter values 0 through 10 show a dialog; the inner checks split them into a coin
        // reward (0–9) and the bonus (10).
        if (currentScratch1 >= 0 && currentScratch1 <= 10) {
            if (currentScratch1 >= 0 && currentScratch1 <= 9) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard1.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                TextView tv = dialogView.findViewById(R.id.wincointext);
                Button button = dialogView.findViewById(R.id.collectid);
                // Shows the value genarateRandom picked when the card was set, the same one
                // countdown later adds to point.
                tv.setText(String.valueOf(Scratch_point)+" Coins !");

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // Making the dialog non-cancellable forces the user to press the collect button,
                // which starts the ad and the countdown.
                alertDialog.setCancelable(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // showads starts the 5-second countdown, and only its finish saves the
                        // coins.
                        showads();
                    }
                });
                alertDialog.show();
            }

            if (currentScratch1 == 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScratchCard1.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                TextView tv = dialogView.findViewById(R.id.wincointext);
                Button button = dialogView.findViewById(R.id.collectid);
                // The bonus amount comes from the database's point_for_install, or 20 if no
                // snapshot has arrived yet.
                tv.setText("Collect your \n  " + String.valueOf(point_for_install) + "  Bonus ! ");
                button.setText("Get Bonus");
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // showadsforclick starts a 120-second countdown before the ad is shown.
                        showadsforclick();
                    }
                });
                alertDialog.show();
            }
        } else {
            Toast.makeText(ScratchCard1.this, "No More Card Left....", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScratchStarted() {

    }

    /**
     * Resets the scratch surface, wraps the sketch index, turns scratching back on and rolls a new
     * coin value before setting the cover drawable.
     */
    private void setcardImage() {
        scratchCardLayout.resetScratch();
        // Wraps the index to 0 when it reaches SKETCH.length (4), so the switch sees only 0–3.
        if (sketch == SKETCH.length) {
            sketch = 0;
        }
        scratchCardLayout.setScratchEnabled(true);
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

        }

        Log.i("123321", "current:" + sketch);

    }

    private void genarateRandom() {
        // Math.random() is in [0,1), so times 20 plus 1 gives [1,21), and truncation yields 1–20;
        // for example, 0.97 gives 19.4+1=20.4, which becomes 20.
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

    void countdown() {

        // Five seconds with one-second ticks; each tick shows whole seconds left, so 3,200 ms
        // shows "3".
        countDownTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

                String hms =String.valueOf( millisUntilFinished/1000);
                timer.setVisibility(View.VISIBLE);

                timer.setText(hms);
                isRunning = true;
            }

            public void onFinish() {
                timer.setVisibility(View.GONE);
                isRunning = false;
                // The counter and points move forward only here, so leaving early through
                // onBackPressed, which cancels the timer, gives no reward.
                currentScratch1++;


                point += Scratch_point;

                // Both editors write to the same "ZALVOZO" file; apply writes in the background.
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).edit();
                editor.putInt("currentScratch1", currentScratch1);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(),
                        "Congratulation \n You Win " + String.valueOf(Scratch_point) + " Coins", MDToast.LENGTH_LONG).show();

            }

        }.start();
    }

    void countdownforclick() {

        // Two minutes with one-second ticks, the same on-screen timer that countdown uses.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {

                String hms =String.valueOf( millisUntilFinished/1000);
                timer.setVisibility(View.VISIBLE);
                timer.setText(hms);
                isRunning = true;
            }

            public void onFinish() {

                // Saves the scratch break time in "scratchtime1" before the counter rises past 10.
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning = false;
                currentScratch1++;

                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).edit();
                editor.putInt("currentScratch1", currentScratch1);
                editor.apply();


                // Adds the database bonus rather than the card's random value.
                point +=  point_for_install;

                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(),
                        "Congratulation \n You Win " + String.valueOf(point_for_install) + " as Bonus", MDToast.LENGTH_LONG).show();


            }

        }.start();
    }

    @Override
    public void onBackPressed() {


        // The timer is cancelled only while running, because countDownTimer is still null if no
        // countdown has started.
        if (isRunning){
            Intent intent = new Intent(getApplicationContext(), GamePack_Silver.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();

        }else {
            Intent intent = new Intent(getApplicationContext(), GamePack_Silver.class);
            startActivity(intent);
            finish();

        }

    }

    @Override
    protected void onResume() {
        // The counter and points are reloaded on each resume, so values written by the timers
        // appear when the activity comes back.
        currentScratch1 = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt("currentScratch1", 0);
        point = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt("point", 0);

        tv_point.setText(String.valueOf(point));

        dollarcount = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getFloat("dollarcount", 0);


        super.onResume();
    }
    public void waitforscratch()
    {
        // Converts minutes to milliseconds; for example, a break_time of 30 gives 1,800,000 ms
        // added to now.
        long break_millis = scratch_break_time*60*1000;

        long now=System.currentTimeMillis();

        long end_time = now+break_millis; // End time setting by adding to total time
        SharedPreferences.Editor editor =getSharedPreferences("scratchtime1",MODE_PRIVATE).edit();
        editor.putString("scratchtime1",end_time+"");
        editor.apply();
    }


    void countdownForvisit() {

        // Sixty seconds; each tick posts a toast with the seconds left, since the user is expected
        // to be in the browser.
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {

                String hms =String.valueOf( millisUntilFinished/1000);
                MDToast.makeText(getApplicationContext(), "Wait : "+hms ,
                        MDToast.LENGTH_LONG).show();
                isRunning = true;
            }

            public void onFinish() {

                isRunning = false;
                // Visit points go into the same total as scratch coins, but the card counter stays
                // the same.
                point +=  visittaskpoint;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(), "You Can Back Now" ,
                        MDToast.LENGTH_LONG).show();
                // Saves the time before the next visit is allowed, which the button's check
                // compares with the current time.
                waitforvisit();

            }

        }.start();
    }

    public void waitforvisit()
    {
        long break_millis = visit_break_time*60*1000;

        long now=System.currentTimeMillis();

        long end_time = now+break_millis; // End time setting by adding to total time
        SharedPreferences.Editor editor =getSharedPreferences("scratchcard_visittime",MODE_PRIVATE).edit();
        editor.putString("scratchcard_visittime",end_time+"");
        editor.apply();
    }


    @Override
    protected void onDestroy() {
        // Detaches the root listener so snapshots stop updating this activity's fields after it is
        // destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
