/*
 * Spin-wheel game. A tap spins the wheel by a random prize of 1 to 20, then a dialog leads through
 * an ad to a countdown whose end pays the prize and raises the per-pack spin counter. Spinner2 and
 * Spinner3 reuse all of this and change only the layout, preference keys and return screen in
 * instance initializers. Those run after this class's field initializers and before onCreate, so
 * they override the values set here. The counter and points are loaded from the ZALVOZO
 * preferences in onResume, and the bonus size and break length come from Firebase.
 */
package com.zalvozo.zalvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

// The spin game of the Silver pack; Spinner2 and Spinner3 are the same game for Gold and Platinum
public class Spinner1 extends AppCompatActivity {
    ValueEventListener valueEventListener;
    ImageView backbtn, wheel;
    TextView tv_point, timer, btnSpin;

    /**
     * Layout, counter key, break key and return screen are the per-pack values that subclasses
     * override.
     */
    int layout = R.layout.activity_spinner1;
    String spincount = "spincount1", spintime = "spintime1";
    Class<?> gamePack = GamePack_Silver.class;

    int currentSpin;
    int Spin_point = 0, point;
    /**
     * Defaults used until the first Firebase snapshot arrives.
     */
    int point_for_install = 20;
    /**
     * Treated as minutes: waitforspin multiplies it by 60,000.
     */
    long spin_break_time = 1;
    CountDownTimer countDownTimer;
    boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        tv_point = findViewById(R.id.tv_point);
        timer = findViewById(R.id.timer);
        wheel = findViewById(R.id.wheel);
        btnSpin = findViewById(R.id.btnSpin);
        backbtn = findViewById(R.id.backbtn);

        valueEventListener = FirebaseDatabase.getInstance().getReference()
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // String concatenation lets a Long or String child parse; the break_time
                        // cast expects a Long.
                        point_for_install = Integer.parseInt("" + dataSnapshot.child("point_for_install").getValue());
                        spin_break_time = (long) dataSnapshot.child("break_time").getValue();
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

        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so no second spin starts during the animation. It is enabled again when
                // the countdown finishes or in the no-prize branch.
                btnSpin.setEnabled(false);
                // Math.random() * 20 lies in [0, 20), so after adding 1 and truncating, the prize
                // is 1 to 20.
                Spin_point = (int) ((Math.random() * 20) + 1);
                // Five full turns plus 18 degrees per prize point, for 20 steps of 18 degrees
                // around the wheel. For example, prize 7 turns 1926 degrees over 3 seconds.
                // rotationBy adds to the previous angle, so where the wheel stops depends on
                // earlier spins.
                wheel.animate().rotationBy(5 * 360 + Spin_point * 18).setDuration(3000).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onSpinComplete();
                    }
                }).start();
            }
        });
    }

    void onSpinComplete() {
        // Spins 0 to 9 pay the wheel prize, spin 10 pays the bonus, and any other count pays
        // nothing and just re-enables the button.
        if (currentSpin >= 0 && currentSpin <= 9) {
            showDialogue(R.layout.dialogue_for_point, String.valueOf(Spin_point) + " Coins !", "Collect", false);
        } else if (currentSpin == 10) {
            showDialogue(R.layout.dialogue_for_dollar, "Collect your \n  " + String.valueOf(point_for_install) + "  Bonus ! ", "Get Bonus", true);
        } else {
            btnSpin.setEnabled(true);
            Toast.makeText(this, "No More Spin Left....", Toast.LENGTH_SHORT).show();
        }
    }

    void showDialogue(int dialogue, String text, String buttonText, final boolean bonus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // attachToRoot is false so the dialog owns the inflated view, and the transparent window
        // shows only its background.
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(dialogue, viewGroup, false);
        TextView tv = dialogView.findViewById(R.id.wincointext);
        Button button = dialogView.findViewById(R.id.collectid);
        tv.setText(text);
        button.setText(buttonText);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                StartAppAd.showAd(getApplicationContext());
                // A bonus waits 120 s and pays point_for_install; otherwise the wait is 5 s and
                // the wheel prize is paid. The prize is fixed at tap time as a final parameter.
                countdown(bonus ? 120000 : 5000, bonus ? point_for_install : Spin_point, bonus);
            }
        });
    }

    void countdown(long millis, final int prize, final boolean bonus) {
        // The first tick fires right after start, which sets isRunning before the user can press
        // back.
        countDownTimer = new CountDownTimer(millis, 1000) {

            public void onTick(long millisUntilFinished) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(String.valueOf(millisUntilFinished / 1000));
                isRunning = true;
            }

            public void onFinish() {
                if (bonus) {
                    // Only the bonus starts a spin break.
                    waitforspin();
                }
                timer.setVisibility(View.GONE);
                isRunning = false;
                currentSpin++;
                point += prize;

                // The counter and points are written in one editor, so they are applied together.
                SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).edit();
                editor.putInt(spincount, currentSpin);
                editor.putInt("point", point);
                editor.apply();
                tv_point.setText(String.valueOf(point));
                btnSpin.setEnabled(true);

                MDToast.makeText(getApplicationContext(),
                        "Congratulation \n You Win " + String.valueOf(prize) + (bonus ? " as Bonus" : " Coins"), MDToast.LENGTH_LONG).show();
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        // Cancelling drops the pending prize and leaves the counter unchanged.
        if (isRunning) {
            countDownTimer.cancel();
        }
        startActivity(new Intent(getApplicationContext(), gamePack));
        finish();
    }

    @Override
    protected void onResume() {
        // The counter key differs per pack, but the point total is shared across all screens.
        currentSpin = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt(spincount, 0);
        point = getSharedPreferences("ZALVOZO", Context.MODE_PRIVATE).getInt("point", 0);
        tv_point.setText(String.valueOf(point));
        super.onResume();
    }

    public void waitforspin() {
        // For example, a spin_break_time of 1 gives an end 60,000 ms after the current time,
        // stored as a string under the pack's break key.
        long s = System.currentTimeMillis() + spin_break_time * 60 * 1000;
        SharedPreferences.Editor editor = getSharedPreferences(spintime, MODE_PRIVATE).edit();
        editor.putString(spintime, s + "");
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Detaches the root listener so a destroyed screen stops receiving snapshots.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
