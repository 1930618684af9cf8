/*
 * Shows the user's point total and referral code, lets them share a promotional text that carries
 * the code, and offers the same timed link visit as the game pack screen. A Firebase listener on
 * the database root fills the visit link, the reward and the break length. The visit button opens
 * the link and runs a 60 second timer; on finish, the timer adds the reward to the stored total
 * and writes the next allowed visit time to this screen's own preferences file. onResume reloads
 * the total and the code and cancels a running timer.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valdesekamdem.library.mdtoast.MDToast;

public class Invite extends AppCompatActivity {
    ValueEventListener valueEventListener;
    TextView tv_point,tv_refercode,btnEarn100;
    Button btn_refernow;
    ImageView backbtn;
    int point ;
    String email,refercode;
    AlertDialog.Builder mBuilder;
    View mView;
    CountdownView mCountdownView;
    String visit_link;
    long visit_break_time;
    CountDownTimer countDownTimer;

    /**
     * Reward per visit; it stays 10 until the listener supplies visittaskpoint.
     */
    private int visittaskpoint=10;

    boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        // Root listener kept for removal in onDestroy; it refills the three visit settings on each
        // change.
        valueEventListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Reads this screen's own link key, while the reward and break length use the same
                // keys as the game pack screen.
                visit_link=""+dataSnapshot.child("invitepage_visit_link").getValue();
                String taskpoint=""+dataSnapshot.child("visittaskpoint").getValue();
                visittaskpoint =Integer.parseInt(taskpoint);
                visit_break_time=(long)dataSnapshot.child("visit_break_time").getValue();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




        tv_point = findViewById(R.id.tv_point);

        tv_refercode = findViewById(R.id.tv_refercode);
        btn_refernow = findViewById(R.id.btn_refernow);
        btnEarn100 = findViewById(R.id.btnEarn100);



        // The spinner is dismissed by the delayed runnable after 2000 ms, not when data arrives;
        // the user may also cancel it sooner.
        final KProgressHUD progressHUD=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        progressHUD.show();


        Handler handler =new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();

            }
        },2000);


        backbtn=findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_refernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the code as displayed, which onResume set from the stored integer.
                refercode = tv_refercode.getText().toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The share text is built on each tap, with the package name inserted and the
                // referral code appended at the end.
                intent.putExtra(Intent.EXTRA_TEXT,"\uD83D\uDD25\uD83D\uDD25The best mobile app for online income. \n" +
                        "\uD83D\uDD25\uD83D\uDD25Earn $100-$200 per month by play spin.\n" +
                        "\n" +
                        "\uD83D\uDC49Every day payment every day.\n" +
                        "\uD83D\uDC49Earn money by play spin.\n" +
                        "\uD83D\uDC49Earn money by watching video\n" +
                        "\uD83D\uDC49Refer and earn daily 10$\n" +
                        "\uD83D\uDC49Daily payment \n" +
                        "\uD83D\uDC49Payment Method Paypal,Paytm,BKash,Coinbase\n" +
                        "\n" +
                        "\uD83C\uDFAFDownload Now: https://play.google.com/store/apps/details?id=" + getPackageName() +
                        "\n" +
                        "\n" +
                        "\uD83D\uDEA8Important Notice: Don\u2019t Break any rules. Give 5 star rating otherwise you will not get payment\n" +
                        "\n" +
                        "\n" +
                        "Used My Refer Code:" + refercode);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
        btnEarn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Epoch millisecond deadline stored as a string; the default "0" allows the first
                // visit.
                long nextTime = Long.parseLong(getSharedPreferences("invitepage_visittime", MODE_PRIVATE).getString("invitepage_visittime", "0"));
                long currentDate = System.currentTimeMillis();
                if (currentDate>nextTime){

                    if (visit_link == null) {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri uri = Uri.parse(visit_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();

                    countdownForvisit();

                }

                else{
                    // Within the cooldown: a dialog counts down the remaining milliseconds.
                    mBuilder= new AlertDialog.Builder(Invite.this);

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
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Returning before the 60 seconds end cancels the timer, so that visit earns nothing and
        // sets no cooldown.
        if(isRunning){
            countDownTimer.cancel();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        point = sharedPreferences.getInt("point",0);
        email=sharedPreferences.getString("email","");
        // Stored as an int, 0 when none has been saved, and shown as text.
        int code = sharedPreferences.getInt("refercode",0);
        tv_refercode.setText(String.valueOf(code));

        tv_point.setText(String.valueOf(point));
        super.onResume();
    }

    /**
     * Keeps one visit timer at a time: any running one is cancelled before a new 60 second timer
     * with 1 second ticks starts.
     */
    void countdownForvisit() {

        if (isRunning) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Wait : "+String.valueOf(l / 1000), Toast.LENGTH_LONG);
                mdToast.show();

                isRunning=true;

            }

            @Override
            public void onFinish() {
                isRunning=false;

                // Adds the reward to the total read in onResume, then saves it.
                point=point+visittaskpoint;
                SharedPreferences sharedPreferences = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putInt("point",point);
                editor.apply();

                MDToast mdToast = MDToast.makeText(getApplicationContext(), "You Can Back Now", Toast.LENGTH_LONG);
                mdToast.show();
                waitforvisit();

            }
        }.start();

    }

    public void waitforvisit(){


        // Break minutes times 60000; e.g. 15 gives 900000 ms after now.
        long visittime = System.currentTimeMillis()+visit_break_time*60*1000;
        SharedPreferences sharedPreferences = getSharedPreferences("invitepage_visittime",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("invitepage_visittime",""+visittime);
        editor.apply();



    }

    @Override
    protected void onDestroy() {
        // Detaches the root listener so it stops updating this activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
