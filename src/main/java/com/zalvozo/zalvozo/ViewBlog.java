/*
 * Runs a sequence of five timed link visits that earn coins. A listener on the database root
 * supplies the links, the coin reward and a break length. Each tap on the visit button opens the
 * link for the current step in another app and starts a one-minute countdown. When the countdown
 * finishes, the coin total and step count are saved in the "ZALVOZO" preferences and a reward
 * dialog is shown. After the fifth visit, a break deadline is also saved. onResume reloads both
 * counters and cancels any countdown still running.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valdesekamdem.library.mdtoast.MDToast;

public class ViewBlog extends AppCompatActivity {

    /**
     * Kept in a field so onDestroy can detach the same listener from the root reference.
     */
    ValueEventListener valueEventListener;
    ImageView backbtn;
    private TextView llvisitnow;
    private TextView notice;
    CountDownTimer countDownTimer;
    TextView tv_dollar;
    private CardView cv_ads;
    /**
     * Index of the next visit, from 0 to 4. onResume loads it from the "visittaskcount"
     * preference, and each finished countdown adds one. Once it reaches 5, the click handler
     * refuses further visits.
     */
    int visittaskcount;
    /**
     * Running coin total, stored under the "point" key in the "ZALVOZO" preferences. The
     * WatchVideo1 screen reads and writes the same key.
     */
    int pointcount;
    private String link1,link2,link3,link4,link5,link6,link7,link8,link9,link10;
    /**
     * Set only from onTick, so it becomes true at the first tick. It is cleared in onFinish but
     * not when a timer is cancelled.
     */
    boolean isrunning;
    private int taskpoint;
    /**
     * Length of every visit countdown in milliseconds: 1 × 60000 = 60000, or one minute.
     */
    private long watchtime=1*60000;
    private long clicktime=2*60000;
    /**
     * Break length in minutes, read from the database. waitingtime turns it into an absolute
     * deadline.
     */
    private long breaktime;
    TextView tv_point, tv_visittaskcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_blog);

        llvisitnow = findViewById(R.id.llvisitnow);


        // Listening on the database root means the whole tree arrives on every change, and the
        // fields below are rewritten each time.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String concatenation turns an absent child value into the text "null", so these
                // fields are never left null by this handler.
                link1 = ""+snapshot.child("link1").getValue();
                link2 = ""+snapshot.child("link2").getValue();
                link3 = ""+snapshot.child("link3").getValue();
                link4 = ""+snapshot.child("link4").getValue();
                link5 = ""+snapshot.child("link5").getValue();


                String task1=""+snapshot.child("visit_blog_point").getValue();
                // parseInt needs the stored value to be plain digits. Any other text throws
                // NumberFormatException.
                taskpoint=Integer.parseInt(task1);
                // Firebase returns whole numbers as Long, so this cast expects the stored break
                // time to be an integer.
                breaktime= (long) snapshot.child("visitblog_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        // The spinner is shown for a fixed 2000 ms whether or not the database data has arrived.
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

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        llvisitnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks visits only until the first snapshot has filled in the link fields.
                if (link1 == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only steps 0 to 4 open a link. Step 0 uses link5, steps 1 to 3 use link1 to
                // link3, and step 4 uses link4.
                if (visittaskcount >= 0 && visittaskcount<= 4){

                    if (visittaskcount == 0){


                        Uri uri = Uri.parse(link5);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittask();



                    }
                    if(visittaskcount==1){
                        Uri uri = Uri.parse(link1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittask();

                    }
                    if(visittaskcount==2){
                        Uri uri = Uri.parse(link2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittask();

                    }
                    if(visittaskcount==3){
                        Uri uri = Uri.parse(link3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForvisittask();
                    }
                    if(visittaskcount==4){
                        Uri uri = Uri.parse(link4);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        // The fifth visit uses the variant that also records a break deadline when
                        // it finishes.
                        countdownForvisittaskclick();
                    }

                }
                else {
                    MDToast.makeText(getApplicationContext(), "No More for Now", MDToast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Restarts the one-minute countdown. Each tick shows the seconds left, and the finish credits
     * the reward and advances the step. If the user comes back before it ends, onResume cancels it
     * and nothing is credited.
     */
    void countdownForvisittask() {

        // Cancels an earlier timer so that two countdowns cannot both credit coins.
        if (isrunning) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(watchtime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Whole seconds left, rounded down. For example, 59400 ms shows "Wait : 59".
                String timer = String.valueOf(millisUntilFinished / 1000);
                MDToast.makeText(getApplicationContext(), "Wait : " + timer, MDToast.LENGTH_LONG).show();
                isrunning = true;
            }

            @Override
            public void onFinish() {
                isrunning = false;
                // Adds taskpoint to the loaded total and moves to the next step. Example: with 40
                // points, step 2 and taskpoint 10, this saves 50 points and step 3.
                pointcount += taskpoint;
                visittaskcount += 1;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", pointcount);
                editor1.apply();


                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("visittaskcount", visittaskcount);
                editor2.apply();


                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                // The dialog opens on this screen once the timer fires, regardless of which app is
                // in front.
                showDialogue();
            }
        }.start();

    }

    /**
     * Works like countdownForvisittask, with the same length because it also uses watchtime, but
     * its finish also writes the break deadline through waitingtime.
     */
    void countdownForvisittaskclick() {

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
                // Saves the deadline before the counters, using "now" at the moment the countdown
                // finishes.
                waitingtime();
                pointcount += taskpoint;
                visittaskcount += 1;
                SharedPreferences.Editor editor1 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor1.putInt("point", pointcount);
                editor1.apply();


                SharedPreferences.Editor editor2 = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                editor2.putInt("visittaskcount", visittaskcount);
                editor2.apply();


                MDToast.makeText(getApplicationContext(), "You Can Back Now", MDToast.LENGTH_LONG).show();

                showDialogue();
            }
        }.start();

    }

    /**
     * Shows a modal reward dialog built from the dialogue_for_point layout, with taskpoint in its
     * message.
     */
    public void showDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewBlog.this);
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogueView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point,viewGroup,false);
        TextView wincointxt=dialogueView.findViewById(R.id.wincointext);
        Button collectbtn=dialogueView.findViewById(R.id.collectid);
        wincointxt.setText("You Win "+String.valueOf(taskpoint)+" coins !");
        collectbtn.setText("Collect");

        builder.setView(dialogueView);

        final AlertDialog alertDialog =builder.create();
        // A transparent window background lets the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Once the dialog is not cancelable, back presses and outside taps do not close it, so
        // only Collect dismisses it.
        alertDialog.setCancelable(false);

        collectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Saves the time when the break ends, as milliseconds since the epoch. Example: a breaktime of
     * 30 gives 30 × 60 × 1000 = 1800000 ms added to the current time.
     */
    public void waitingtime() {
        long now = System.currentTimeMillis();
        long clicktotaltime =   breaktime * 60 * 1000   ;
        long newtoatltime=now+clicktotaltime;

        SharedPreferences.Editor editor= getSharedPreferences("Visittasktime",MODE_PRIVATE).edit();
        // Stored as a string in its own "Visittasktime" preferences file, so readers must parse it
        // back to a number.
        editor.putString("Visittasktime",""+newtoatltime);
        editor.apply();
    }


    @Override
    public void onBackPressed() {
        // Both branches return to MainActivity and close this screen. The running branch first
        // stops the countdown so it cannot credit coins afterwards.
        if (isrunning == true) {
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }

    }

    @Override
    protected void onResume() {
        // Coming back to this screen, for example from the opened link, stops a countdown in
        // progress before it finishes.
        if (isrunning == true) {
            countDownTimer.cancel();
        }
        SharedPreferences shared = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        // Reloads the shared counters, defaulting to 0, so other screens' changes to "point" are
        // included.
        pointcount = (shared.getInt("point", 0));
        visittaskcount = (shared.getInt("visittaskcount", 0));
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        // Detaches the root listener so database updates stop reaching a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
