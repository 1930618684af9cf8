/*
 * Runs a five-step visit task in which each tap opens the next database link externally and starts
 * a 60-second countdown; completing it adds the database reward to the saved total and advances
 * the step. The database listener supplies the links, reward and break length. onResume reloads
 * the "point" total, which WatchVideo2 also uses, and this screen's own "watchcount3" counter from
 * the "ZALVOZO" preferences, and it cancels any running countdown. The fifth step also stores when
 * the next round may start, and both back and home lead to GamePack_Platinum.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchVideo3 extends AppCompatActivity {

    /**
     * Held so onDestroy can remove this listener from the database root; it stays active until
     * then.
     */
    ValueEventListener valueEventListener;
    /**
     * Countdown length for each step: 60 * 1000 = 60,000 ms, with one tick per second.
     */
    private long watchtime=60*1000;
    private long clicktime=10*1000;
    /**
     * Only link1 to link5 are filled, by the listener. A null link1 tells the click handler that
     * no data has loaded yet.
     */
    private String link10,link1,link2,link3,link4,link5,link6,link7,link8,link9;
    TextView tv_point,tv_dollar,tv_notice;
    /**
     * Coins per completed step, parsed from "Watch_video_point" and also shown in the reward
     * dialog.
     */
    private int taskpoint;
    /**
     * Coin total kept in the "point" key of "ZALVOZO", the same key WatchVideo2 reads and writes,
     * so both screens add to one balance.
     */
    int point;
    CountDownTimer countDownTimer;
    /**
     * Becomes true on the timer's ticks and false in onFinish; every cancel call checks it first.
     */
    boolean isrunning;
    /**
     * Break length in minutes from the database, turned into a millisecond end time by
     * waitingtime.
     */
    private long break_time;
    TextView llwatchnow,tv_watchcount3;
    /**
     * Next step index, 0 to 4, and 5 after the final step. It is stored under "watchcount3",
     * separate from WatchVideo2's counter.
     */
    int watchcount3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video3);
        tv_point=findViewById(R.id.tv_point);
        llwatchnow=findViewById(R.id.llwatchnow);
        // The listener sits on the database root, so any change in the database triggers
        // onDataChange again and refreshes every value read here.
        FirebaseDatabase rootnode2 = FirebaseDatabase.getInstance();
        DatabaseReference reference2 = rootnode2.getReference();
        valueEventListener = reference2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node becomes the text "null" through the "" concatenation, and
                // parseInt then throws a NumberFormatException.
                String pointvalue=""+snapshot.child("Watch_video_point").getValue();
                taskpoint=Integer.parseInt(pointvalue);
                // After this line link1 is never null, even for an absent node, because the
                // concatenation produces "null".
                link1=""+snapshot.child("watchvisit1").getValue();
                link2=""+snapshot.child("watchvisit2").getValue();
                link3=""+snapshot.child("watchvisit3").getValue();
                link4=""+snapshot.child("watchvisit4").getValue();
                link5=""+snapshot.child("watchvisit5").getValue();
                // The cast matches the Long the Firebase client uses for whole numbers. A missing
                // node yields null, and unboxing it throws.
                break_time=(long) snapshot.child("watchvideo_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // A spinner shown for a fixed two seconds while the listener loads; its dismissal does not
        // wait for data.
        KProgressHUD hud= KProgressHUD.create(WatchVideo3.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        hud.show();
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        },2000);
        llwatchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first onDataChange the links are null, so the tap only shows a hint
                // and opens nothing.
                if (link1 == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Although the ifs below are independent, watchcount3 changes only in a later
                // onFinish, so each tap runs one branch. Example: watchcount3 = 0 opens link5;
                // after its countdown the counter is 1, so the next tap opens link1.
                if(watchcount3>=0&&watchcount3<=4) {
                    // Step 0 opens link5, and steps 1 to 4 open link1 to link4.
                    if (watchcount3 == 0) {
                        Uri webpage = Uri.parse(link5);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        // The countdown runs while the external viewer covers this screen.
                        countdownForvisit();
                    }
                    if (watchcount3 == 1) {
                        Uri webpage = Uri.parse(link1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();
                    }
                    if (watchcount3 == 2) {
                        Uri webpage = Uri.parse(link2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();
                    }
                    if (watchcount3 == 3) {
                        Uri webpage = Uri.parse(link3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisit();
                    }
                    // The final step uses countdownForvisitclick so that the break end time is
                    // also saved.
                    if (watchcount3 == 4) {
                        Uri webpage = Uri.parse(link4);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisitclick();
                    }
                }else{
                    // Shown once the counter has passed 4, for example at 5 after the last step
                    // completes.
                    MDToast mdToast = MDToast.makeText(getApplicationContext(), "No More for Now", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });



    }
    /**
     * Countdown for steps 0 to 3. A timer that is already ticking is cancelled first, so an
     * earlier timer does not also award.
     */
    void countdownForvisit(){
        if (isrunning) {
            countDownTimer.cancel();
        }
        countDownTimer=new CountDownTimer(watchtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timewatch= String.valueOf(millisUntilFinished/1000);
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Wait : "+timewatch, MDToast.LENGTH_LONG);
                mdToast.show();
                isrunning = true;
            }

            @Override
            public void onFinish() {
                // A completed step adds taskpoint to the shared total, increments watchcount3 and
                // saves both. For example, point 100 with taskpoint 5 saves 105, and the counter
                // goes from 3 to 4.
                isrunning = false;
                point = point + taskpoint;
                watchcount3++;
                SharedPreferences preferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putInt("point", point);
                // apply updates the in-memory preferences immediately and writes to disk later, so
                // onResume reads the new numbers.
                editor1.apply();
                SharedPreferences sharedPreferences_distask = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences_distask.edit();
                editor2.putInt("watchcount3", watchcount3);
                editor2.apply();
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG);
                mdToast.show();
                // Purely informational; the reward was already saved before the dialog appears.
                showDialogue();
            }
        }.start();
    }
    /**
     * Identical to countdownForvisit except that onFinish first calls waitingtime; it is used only
     * for step 4.
     */
    void countdownForvisitclick(){
        if (isrunning) {
            countDownTimer.cancel();
        }
        countDownTimer=new CountDownTimer(watchtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timewatch= String.valueOf(millisUntilFinished/1000);
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Wait : "+timewatch, MDToast.LENGTH_LONG);
                mdToast.show();
                isrunning = true;
            }

            @Override
            public void onFinish() {
                isrunning = false;
                // The break end is computed from when this last countdown finishes.
                waitingtime();
                point = point + taskpoint;
                watchcount3++;
                SharedPreferences preferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putInt("point", point);
                editor1.apply();
                SharedPreferences sharedPreferences_distask = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences_distask.edit();
                editor2.putInt("watchcount3", watchcount3);
                editor2.apply();
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG);
                mdToast.show();
                showDialogue();
            }
        }.start();
    }
    /**
     * Shows the reward dialog built from dialogue_for_point, with text naming taskpoint coins.
     */
    public void showDialogue(){
        AlertDialog.Builder builder=new AlertDialog.Builder(WatchVideo3.this);
        ViewGroup viewGroup=findViewById(android.R.id.content);
        View dialogueview= LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewGroup,false);
        TextView wincointtext=dialogueview.findViewById(R.id.wincointext);
        Button collectbtn=dialogueview.findViewById(R.id.collectid);
        wincointtext.setText("You Win "+String.valueOf(taskpoint)+" coins !");
        collectbtn.setText("Collect");
        builder.setView(dialogueview);
        final AlertDialog alertDialog=builder.create();
        // A transparent window background means only the inflated layout is drawn, without the
        // standard dialog background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The dialog is not cancelable, so it closes only through Collect, whose click just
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
        // Returning before the countdown ends cancels it. The step gives no coins, the counter is
        // unchanged, and the same link is offered again.
        if (isrunning) {
            countDownTimer.cancel();
        }

        // Reloads the saved total and step so the display reflects anything onFinish stored while
        // the screen was paused.
        SharedPreferences preferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        point = preferences.getInt("point", 0);
        watchcount3=preferences.getInt("watchcount3",0);

        tv_point.setText(String.valueOf(point));
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar home button goes to GamePack_Platinum and finishes this screen, stopping
        // a live countdown so it cannot award afterward.
        if (item.getItemId() == android.R.id.home) {
            if (isrunning) {
                startActivity(new Intent(getApplicationContext(), GamePack_Platinum.class));
                finish();
                countDownTimer.cancel();
            } else {
                // NOT RUNNING
                startActivity(new Intent(getApplicationContext(), GamePack_Platinum.class));
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Leaves the same way as the home button and stops a running countdown.
        if (isrunning) {
            countDownTimer.cancel();
        }
        startActivity(new Intent(getApplicationContext(), GamePack_Platinum.class));
        finish();

    }
    // Saves the time at which the next round becomes available
    public void waitingtime(){
        // Minutes become milliseconds and are added to now; for example, 15 gives 15 * 60 * 1000 =
        // 900,000 ms. The result is saved as text under "WatchVisittime3", which this class only
        // writes.
        Long timestamp = System.currentTimeMillis() + (break_time * 60 * 1000);
        SharedPreferences sharedPreferences=getSharedPreferences("WatchVisittime3",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("WatchVisittime3",timestamp+"");
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate from the same root location.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
