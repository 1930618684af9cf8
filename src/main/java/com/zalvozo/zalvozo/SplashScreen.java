/*
 * Decides where the app starts. With no connection it shows an alert that cannot be cancelled and
 * goes no further; otherwise it asks a web service for a country code through Retrofit. Only US,
 * GB and CA continue, and after a 4 s delay the user goes to MainActivity if the saved islogin
 * flag is true, or to SignUp if not. Other country codes get a dialog asking for a VPN to those
 * regions. Separately, the first time the window gains focus, the logo and the container's
 * children are animated in a staggered sequence.
 */
package com.zalvozo.zalvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.startapp.sdk.adsbase.StartAppAd;
import com.zalvozo.zalvozo.ApiClient.MyWebService;
import com.zalvozo.zalvozo.Models.Vpn;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    private boolean animationStarted = false;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    public static final int STARTUP_DELAY = 300;

    boolean islogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Turns off the ad SDK's own splash so it does not appear over this screen.
        StartAppAd.disableSplash();

        SharedPreferences signInPref = getSharedPreferences("ZALVOZO", MODE_PRIVATE);
        // Read once here and used later inside the asynchronous callback.
        islogin = signInPref.getBoolean("islogin", false);

        boolean connected = new InternetCheck().isInternetOn(this);

        if (!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
            builder.setTitle("Network Alert");
            builder.setMessage("Make sure you connected to Internet .");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {

            // enqueue runs the request off the main thread and delivers onResponse or onFailure
            // back on it, so the UI calls inside those callbacks are allowed.
            Call<Vpn> call = MyWebService.retrofit.create(MyWebService.class).getVpn();


            call.enqueue(new Callback<Vpn>() {
                @Override
                public void onResponse(Call<Vpn> call, Response<Vpn> response) {
                    if (response.isSuccessful()) {

                        Vpn vpn = response.body();

                        // The comparison is exact and case-sensitive, so lower-case codes take the
                        // warning branch.
                        if (vpn.getCountryCode().equals("US") || vpn.getCountryCode().equals("GB") || vpn.getCountryCode().equals("CA")) {

                            if (islogin) {

                                // 4000 ms is longer than the logo animation (a 300 ms delay plus
                                // 1000 ms), so that animation finishes before the screen changes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finish();
                                    }
                                }, 4000);

                            } else {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(getApplicationContext(), SignUp.class));
                                        finish();
                                    }
                                }, 4000);

                            }

                        } else {


                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                            builder.setTitle("Warning...");
                            builder.setMessage("If you want to use this app,you have to use VPN service.Connect with US,UK or Canada as a VPN server");
                            // The dialog can be cancelled, and OK opens the linked store listing.
                            // Nothing here retries the country check afterwards.
                            builder.setCancelable(true);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.togo.vpnandroid");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    } else {
                        // A reply outside the 2xx range shows its HTTP status code and leaves the
                        // user on the splash.
                        Toast.makeText(getApplicationContext(),"Failed "+ response.code(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Vpn> call, Throwable t) {
                    Toast.makeText(getApplicationContext(),"Failed "+ t,Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can change many times, for example when dialogs open or the user returns from
        // another app, so the flag limits the animation to one run.
        if (hasFocus && !animationStarted) {
            animationStarted = true;
            animate();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void animate() {
        ImageView logoImageView = findViewById(R.id.img_logo);
        ViewGroup container = findViewById(R.id.container);

        // The logo moves up 250 px after a 300 ms delay and takes 1000 ms, decelerating.
        ViewCompat.animate(logoImageView)
                .translationY(-250)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                new DecelerateInterpolator(1.2f)).start();

        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            ViewPropertyAnimatorCompat viewAnimator;

            // Non-button children slide to 50 px and fade to full opacity; buttons scale to full
            // size in 500 ms. Delays are staggered by index, so child 2 starts at 300*2+500 = 1100
            // ms.
            if (!(v instanceof Button)) {
                viewAnimator = ViewCompat.animate(v)
                        .translationY(50)
                        .alpha(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(ANIM_ITEM_DURATION);
            } else {
                viewAnimator = ViewCompat.animate(v)
                        .scaleY(1)
                        .scaleX(1)
                        .setStartDelay((ITEM_DELAY * i) + 500)
                        .setDuration(500);
            }

            viewAnimator.setInterpolator(new DecelerateInterpolator()).start();
        }
    }
    /**
     * Collects the names of network interfaces that are up and reports a VPN when one is named
     * tun0. Any exception is swallowed, so a failure before tun0 has been seen returns false.
     */
    public boolean checkvpn() {
        List<String> networkList = new ArrayList<String>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }

        } catch (Exception ex) {
        }
        return networkList.contains("tun0");
    }
}
