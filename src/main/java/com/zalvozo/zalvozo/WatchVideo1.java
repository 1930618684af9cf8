/*
 * Runs a sequence of five timed video-link visits that earn coins. A listener on the database root
 * provides the links, the reward and a break length. Each tap on the watch button opens the link
 * for the current step and starts a one-minute countdown. When it finishes, the coin total and the
 * "watchcount1" step are saved in the "ZALVOZO" preferences and a reward dialog is shown. The
 * fifth visit also saves a break deadline. onResume reloads the counters, shows the total and
 * cancels any unfinished countdown.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchVideo1 extends AppCompatActivity {

    /**
     * Held so onDestroy can remove this exact listener from the root reference.
     */
    ValueEventListener valueEventListener;
    TextView tv_point,tv_dollar,tv_watchcount1,tv_notice;
    TextView llwatchnow;
    /**
     * Next step, from 0 to 4, persisted under "watchcount1". After five finished countdowns it is
     * 5, and taps only show "No More for Now".
     */
    int watchcount1;
    /**
     * Coin total under the "point" key, which is shared with ViewBlog through the same preferences
     * file.
     */
    int point;
    /**
     * Becomes true at the first tick and false in onFinish. Cancelling a timer leaves it
     * unchanged.
     */
    boolean isrunning;
    CountDownTimer countDownTimer;
    private int taskpoint;
    private String link1,link2,link3,link4,link5,link6,link7,link8,link9,link10;
    /**
     * Countdown length used by both visit methods: 60000 ms, or 60 seconds.
     */
    private long watchtime=1*60000;
    private long clicktime=10*1000;
    /**
     * Break length in minutes from the database. waitingtime converts it to a deadline.
     */
    private long break_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video1);


        tv_point = findViewById(R.id.tv_point);
        llwatchnow = findViewById(R.id.llwatchnow);
        // A root-level listener receives the full tree on every change and overwrites all of these
        // fields.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String task = ""+snapshot.child("Watch_video_point").getValue();
                // Expects the stored reward to be digits. An absent key becomes the text "null",
                // and parsing it throws.
                taskpoint=Integer.parseInt(task);

                // Concatenation with "" means these fields hold text, or "null", after the first
                // snapshot.
                link1 = ""+snapshot.child("watchvisit1").getValue();
                link2 = ""+snapshot.child("watchvisit2").getValue();
                link3 = ""+snapshot.child("watchvisit3").getValue();
                link4 = ""+snapshot.child("watchvisit4").getValue();
                link5 = ""+snapshot.child("watchvisit5").getValue();

                // The cast relies on Firebase giving integer values as Long.
                break_time = (long) snapshot.child("watchvideo_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                
            }
        });

        // Shows a cancelable spinner that closes itself after 2000 ms, independent of data
        // loading.
        KProgressHUD kProgressHUD=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        kProgressHUD.show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                kProgressHUD.dismiss();

            }
        },2000);

        llwatchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops taps that arrive before any snapshot has set the links.
                if (link1 == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Step 0 opens link5, steps 1 to 3 open link1 to link3, and step 4 opens link4
                // with the break-recording countdown.
                if (watchcount1 >=0 && watchcount1 <=4){
                    if (watchcount1 == 0){
                        Uri uri = Uri.parse(link5);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                      countdownForvisit();


                    }
                    if(watchcount1 == 1){
                        Uri uri = Uri.parse(link1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();

                    }
                    if(watchcount1 == 2){
                        Uri uri = Uri.parse(link2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();

                    }
                    if(watchcount1 == 3){
                        Uri uri = Uri.parse(link3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();

                    }
                    if(watchcount1 == 4){
                        Uri uri = Uri.parse(link4);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        // Only this last step starts the break deadline when it completes.
                        countdownForvisitclick();

                    }

                }else {
                    MDToast.makeText(getApplicationContext(), "No More for Now", MDToast.LENGTH_SHORT).show();
                }
                
            }
        });

    }

    /**
     * Starts a one-minute countdown that toasts the remaining seconds each tick. When it finishes,
     * it adds taskpoint, advances the step, saves both and shows the dialog. Returning to this
     * screen early lets onResume cancel it with no reward.
     */
    void countdownForvisit(){


        // Stops any earlier timer first so only one countdown can finish and credit coins.
        if (isrunning) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(watchtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 30999 ms left displays "Wait : 30".
                String timer = String.valueOf(millisUntilFinished / 1000);
                MDToast.makeText(getApplicationContext(), "Wait : " + timer, MDToast.LENGTH_LONG).show();
                isrunning = true;
            }

            @Override
            public void onFinish() {
                isrunning = false;
                // Example: 120 points, step 3 and taskpoint 5 become 125 points and step 4, each
                // written with its own apply.
                point += taskpoint;
                watchcount1 += 1;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();


                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("watchcount1", watchcount1);
                editor2.apply();


                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                showDialogue();
            }
        }.start();
    }
    /**
     * Identical countdown to countdownForvisit, but its finish first stores the break deadline.
     */
    void countdownForvisitclick(){


        if (isrunning) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(watchtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timer = String.valueOf(millisUntilFinished / 1000);
                MDToast.makeText(getApplicationContext(), "Wait : " + timer, MDToast.LENGTH_LONG).show();
                isrunning = true;
            }

            @Override
            public void onFinish() {
                isrunning = false;
                // The deadline is computed from the moment this countdown completes.
                waitingtime();
                point += taskpoint;
                watchcount1 += 1;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();


                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("watchcount1", watchcount1);
                editor2.apply();


                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                showDialogue();
            }
        }.start();
    }

    /**
     * Builds a modal dialog from dialogue_for_point that states the taskpoint reward, with Collect
     * as the only way to close it.
     */
    public void showDialogue(){

        AlertDialog.Builder builder = new AlertDialog.Builder(WatchVideo1.this);
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogueView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewGroup,false);
        TextView wincointxt=dialogueView.findViewById(R.id.wincointext);
        Button collectbtn=dialogueView.findViewById(R.id.collectid);
        wincointxt.setText("You Win "+String.valueOf(taskpoint)+ " coins !");
        collectbtn.setText("Collect");
        builder.setView(dialogueView);
        final AlertDialog alertDialog =builder.create();
        // A transparent window lets the layout's own background and shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Not cancelable, so back presses and outside touches are ignored and only Collect
        // dismisses it.
        alertDialog.setCancelable(false);

        collectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResume() {
        // Returning here, for instance from the opened video link, cancels an unfinished
        // countdown.
        if (isrunning == true) {
            countDownTimer.cancel();
        }
        SharedPreferences shared = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        // Reloads the shared counters, defaulting to 0, and then shows the coin total.
        point = (shared.getInt("point", 0));
        watchcount1 = (shared.getInt("watchcount1", 0));
        tv_point.setText(String.valueOf(point));
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar home button leaves for GamePack_Silver, stopping the countdown if one is
        // running.
        if (item.getItemId() == android.R.id.home) {
            if (isrunning == true) {
                startActivity(new Intent(getApplicationContext(), GamePack_Silver.class));
                finish();
                countDownTimer.cancel();

            } else {
                startActivity(new Intent(getApplicationContext(), GamePack_Silver.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Stops a running countdown before leaving, so it cannot credit coins after this screen
        // closes.
        if (isrunning == true) {
            countDownTimer.cancel();

        }
        startActivity(new Intent(getApplicationContext(), GamePack_Silver.class));
        finish();
    }

    /**
     * Stores the break end as epoch milliseconds. For example, a break_time of 15 adds 15 × 60 ×
     * 1000 = 900000 ms to the current time.
     */
    public void waitingtime() {
        long now = System.currentTimeMillis();
        long clicktotaltime =   break_time *60*1000   ;
        long newtoatltime=now+clicktotaltime;

        // Kept as a string in a separate "WatchVisittime1" preferences file under the key of the
        // same name.
        SharedPreferences.Editor editor= getSharedPreferences("WatchVisittime1",MODE_PRIVATE).edit();
        editor.putString("WatchVisittime1",""+newtoatltime);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Removes the root listener so snapshots stop arriving after the activity is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
