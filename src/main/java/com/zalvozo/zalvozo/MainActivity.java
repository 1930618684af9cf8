/*
 * Runs the app's home screen: it binds the dashboard views and a navigation drawer, watches the
 * Firebase database root for remote settings, and uses the StartApp interstitial SDK to award
 * points. Points, unlock flags and per-slot claim hours live in the private "ZALVOZO"
 * SharedPreferences file. onResume reloads them into fields, the click handlers change those
 * fields and write them straight back, and onResume shows them again the next time the screen
 * resumes. Most navigation starts another activity and calls finish(), so coming back builds a
 * fresh instance through onCreate. The database listener added in onCreate is removed in
 * onDestroy.
 */
package com.zalvozo.zalvozo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementing the drawer listener lets navigationView pass item taps to onNavigationItemSelected
 * on this instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Holds the exact listener instance so onDestroy can detach the same object from the same root
     * reference.
     */
    ValueEventListener valueEventListener;
    private TextView tv_point, emailtextid, tv_dollar, tv_gmail;
    private StartAppAd startAppAd;
    TextView tv_name, tv_playerid, tv_totalincome, btnCWOne, btnCWTwo, btnCWThree, btnCWFour, btnSilverOpen, btnGoldOpen, btnPlatinumOpen, btnSurvey, btnContest, btnBonus, btnInvite;
    private ImageView menu;
    private TextView nametextid;
    private LinearLayout btnMenuRedeem, btnMenuHistory, btnMenuRefer, btnMenuSupport;
    private DrawerLayout mNavDrawer;
    AlertDialog.Builder mBuilder;
    View mView;
    CountdownView mCountdownView;
    /**
     * point mirrors the "point" preference. hourly_checkin_point stays 0 until the first database
     * snapshot arrives, so a check-in ad shown before then adds nothing.
     */
    int point,watchads_point = 5,daily_checking_point = 10,currentScratch, serial, visittaskcount, watchcount, spincount, quiz_install_complete, hourly_checkin_point;
    float dollarcount;
    boolean gold_open, platinum_open;
    /**
     * current_time and the four server_time_* fields are hour-resolution numbers of the form
     * yyyyMMddHH. Each server_time_* records the hour its check-in slot was last claimed, and 0
     * means never claimed.
     */
    long current_time, server_time_one, server_time_two, server_time_three, server_time_four;
    /**
     * The link fields stay Java null until the first snapshot, which is what the "Please Wait..."
     * null checks detect.
     */
    String name, email, work_video_link, privacy_link, installnow_link, telegram_link;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menu = findViewById(R.id.menu);
        tv_name = findViewById(R.id.tv_name);
        tv_playerid = findViewById(R.id.tv_playerid);
        tv_totalincome = findViewById(R.id.tv_totalincome);
        btnCWOne = findViewById(R.id.btnCWOne);
        btnCWTwo = findViewById(R.id.btnCWTwo);
        btnCWThree = findViewById(R.id.btnCWThree);
        btnCWFour = findViewById(R.id.btnCWFour);
        btnSilverOpen = findViewById(R.id.btnSilverOpen);
        btnGoldOpen = findViewById(R.id.btnGoldOpen);
        btnPlatinumOpen = findViewById(R.id.btnPlatinumOpen);
        btnSurvey = findViewById(R.id.btnSurvey);
        btnContest = findViewById(R.id.btnContest);
        btnBonus = findViewById(R.id.btnBonus);
        btnInvite = findViewById(R.id.btnInvite);
        btnMenuHistory = findViewById(R.id.btnMenuHistory);
        btnMenuRedeem = findViewById(R.id.btnMenuRedeem);
        btnMenuRefer = findViewById(R.id.btnMenuRefer);
        btnMenuSupport = findViewById(R.id.btnMenuSupport);

        ActionBarDrawerToggle actionBarDrawerToggle;
        mNavDrawer = findViewById(R.id.drawer);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle is registered as a drawer listener and synced so its state matches whether
        // the drawer is open.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,mNavDrawer,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        mNavDrawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null removes the default tint, so menu icons keep their own colours.
        navigationView.setItemIconTintList(null);

        // Index 0 is the first header; the name and email views live inside it rather than in the
        // activity layout.
        View headerView = navigationView.getHeaderView(0);
        nametextid = headerView.findViewById(R.id.nametextid);
        emailtextid = headerView.findViewById(R.id.emailtextid);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.LEFT targets the drawer attached to the left edge.
                mNavDrawer.openDrawer(Gravity.LEFT);
            }
        });

        // The listener sits on the database root, so any change anywhere in the database reruns
        // onDataChange with the whole tree. Errors reach the empty onCancelled and leave the
        // fields at their last values.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The child value is turned into a string before parsing. A missing child becomes
                // the text "null", and parseInt then throws NumberFormatException on the main
                // thread.
                hourly_checkin_point = Integer.parseInt(""+dataSnapshot.child("hourly_checkin_point").getValue());
                // String concatenation turns a missing child into the literal text "null", not
                // Java null, so once any snapshot arrives the later null checks on these links no
                // longer trigger.
                work_video_link =  ""+dataSnapshot.child("work_video_link").getValue();
                privacy_link =  ""+dataSnapshot.child("privacy_link").getValue();
                telegram_link =  ""+dataSnapshot.child("telegram_link").getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The ad object is built on the application context, and loadAd starts fetching early so
        // an ad is ready when a check-in button calls showAd.
        startAppAd = new StartAppAd(getApplicationContext());
        startAppAd.loadAd();

        // Hour-resolution timestamp, e.g. 2024010113
        Calendar calendar_one = Calendar.getInstance();
        // The hour is read once here and never refreshed, so it stays fixed for the life of this
        // instance. A new hour is only seen after the activity is recreated.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
        String currentTime = simpleDateFormat.format(calendar_one.getTime());
        current_time =  Long.parseLong(currentTime);

        btnCWOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is strictly greater-than, so a slot claimed at hour H is blocked for
                // the rest of H and opens at H+1. With the default stored value of 0, the first
                // claim is always allowed.
                if(current_time > server_time_one) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            // Points are credited when the ad appears, not when it is closed.
                            // adNotDisplayed is empty, so an ad that fails to show gives nothing
                            // and leaves the slot open.
                            point = point + hourly_checkin_point;
                            SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor.putInt("point", point);
                            editor.apply();

                            // A second editor on the same file stores the claim hour. Both apply()
                            // calls write to disk in the background, and onResume reads both keys
                            // back.
                            SharedPreferences.Editor editor_time = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor_time.putLong("server_time_one", current_time);
                            editor_time.apply();
                            // Updating the field as well as the preference blocks a second claim
                            // in the same hour without waiting for onResume.
                            server_time_one = current_time;
                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    MDToast.makeText(MainActivity.this, "No more for Now...", MDToast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the first slot, but it keys on server_time_two. Each of the four slots
        // keeps its own hour, so up to four check-ins can be claimed in one hour.
        btnCWTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compared against this slot's own stored hour, read back in onResume.
                if(current_time > server_time_two) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            point = point + hourly_checkin_point;
                            SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor.putInt("point", point);
                            editor.apply();

                            SharedPreferences.Editor editor_time = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor_time.putLong("server_time_two", current_time);
                            editor_time.apply();
                            server_time_two = current_time;
                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    MDToast.makeText(MainActivity.this, "No more for Now...", MDToast.LENGTH_SHORT).show();
                }
            }
        });

        // Third slot, tracked under the server_time_three key.
        btnCWThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(current_time > server_time_three) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            point = point + hourly_checkin_point;
                            SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor.putInt("point", point);
                            editor.apply();

                            SharedPreferences.Editor editor_time = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor_time.putLong("server_time_three", current_time);
                            editor_time.apply();
                            server_time_three = current_time;
                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    MDToast.makeText(MainActivity.this, "No more for Now...", MDToast.LENGTH_SHORT).show();
                }
            }
        });

        // Fourth slot, tracked under the server_time_four key.
        btnCWFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(current_time > server_time_four) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            point = point + hourly_checkin_point;
                            SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor.putInt("point", point);
                            editor.apply();

                            SharedPreferences.Editor editor_time = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                            editor_time.putLong("server_time_four", current_time);
                            editor_time.apply();
                            server_time_four = current_time;
                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    MDToast.makeText(MainActivity.this, "No more for Now...", MDToast.LENGTH_SHORT).show();
                }
            }
        });


        btnSilverOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() drops this screen from the back stack. Returning to it starts a new
                // instance, which rereads preferences and recomputes current_time.
                startActivity(new Intent(getApplicationContext(),GamePack_Silver.class));
                finish();
            }
        });

        btnGoldOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gold_open comes from preferences in onResume. Once unlocked, the pack opens with
                // no further cost.
                if(gold_open)
                {
                    startActivity(new Intent(getApplicationContext(),GamePack_Gold.class));
                    finish();
                }
                else
                {
                    // Unlocking costs 1000 points. For example, 1200 points becomes 200 stored,
                    // and the flag is saved before the pack opens. With 999 points only the toast
                    // is shown.
                    if(point >= 1000)
                    {
                        point = point - 1000;
                        SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                        editor.putInt("point", point);
                        editor.apply();

                        // The flag is written only to preferences; the gold_open field is
                        // refreshed by onResume on the next instance.
                        SharedPreferences.Editor editor_gold_open = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                        editor_gold_open.putBoolean("gold_open", true);
                        editor_gold_open.apply();

                        startActivity(new Intent(getApplicationContext(),GamePack_Gold.class));
                        finish();
                    }
                    else
                    {
                        MDToast.makeText(getApplicationContext(), "You don't have sufficient point for Unlock !!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnPlatinumOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(platinum_open)
                {
                    startActivity(new Intent(getApplicationContext(),GamePack_Platinum.class));
                    finish();
                }
                else
                {
                    // The platinum pack follows the same rule at 5000 points; for example, 5300
                    // points becomes 300 when unlocked.
                    if(point >= 5000)
                    {
                        point = point - 5000;
                        SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                        editor.putInt("point", point);
                        editor.apply();

                        SharedPreferences.Editor editor_platinum_open = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                        editor_platinum_open.putBoolean("platinum_open", true);
                        editor_platinum_open.apply();

                        startActivity(new Intent(getApplicationContext(),GamePack_Platinum.class));
                        finish();

                    }
                    else
                    {
                        MDToast.makeText(getApplicationContext(), "You don't have sufficient point for Unlock !!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A separate preferences file, "Visittasktime", stores an epoch-millisecond
                // deadline as a string. The "0" default means the task is available. A stored
                // value that is not numeric makes parseLong throw.
                SharedPreferences sharedPreferences_test = getSharedPreferences("Visittasktime",MODE_PRIVATE);
                long time = Long.parseLong(sharedPreferences_test.getString("Visittasktime","0"));
                long currentTime = System.currentTimeMillis();

                // Milliseconds are compared here, unlike the hour numbers used by the check-in
                // slots.
                if(currentTime > time) {
                    // A count of 5 or more resets "visittaskcount" to 0 in ZALVOZO before ViewBlog
                    // opens. Below 5, ViewBlog opens with the count unchanged.
                    if(visittaskcount == 5 || visittaskcount > 5)
                    {
                        SharedPreferences.Editor editor = (getSharedPreferences("ZALVOZO",MODE_PRIVATE)).edit();
                        editor.putInt("visittaskcount", 0);
                        editor.apply();

                        startActivity(new Intent(getApplicationContext(),ViewBlog.class));
                        finish();
                    }
                    else
                    {
                        startActivity(new Intent(getApplicationContext(), ViewBlog.class));
                        finish();
                    }
                }
                else {
                    mBuilder = new AlertDialog.Builder(MainActivity.this);
                    // The layout is inflated with a null parent because the dialog supplies its
                    // own container once setView is called.
                    mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
                    mCountdownView = mView.findViewById(R.id.ll);
                    // The countdown runs for the remaining time, for example a deadline 90000 ms
                    // away shows one and a half minutes.
                    mCountdownView.start(time-currentTime);
                    mBuilder.setView(mView);

                    AlertDialog dialog = mBuilder.create();
                    // A cancellable dialog can be dismissed with back or an outside tap. It only
                    // displays the wait and changes no stored state.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
        });

        btnContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDToast.makeText(getApplicationContext(), "Comming Soon !!!", MDToast.LENGTH_SHORT).show();
            }
        });

        btnBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDToast.makeText(getApplicationContext(), "There is no bonus currently available !!!", MDToast.LENGTH_SHORT).show();
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Invite.class));
                finish();
            }
        });

        btnMenuRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Redeem.class));
                finish();
            }
        });

        btnMenuRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Invite.class));
                finish();
            }
        });

        btnMenuSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java null here means no snapshot has arrived yet, so the user is told to wait
                // instead of a link being opened.
                if (telegram_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = Uri.parse(telegram_link); // missing 'http://' will cause crashed
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // The toast appears after the view intent is sent, while the external app is
                // opening.
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Every case ends in break, including the null-link paths, so control always reaches the
        // drawer close below.
        switch (item.getItemId())
        {
            case R.id.privacy:
                // Each link case follows the same pattern: wait while the link is unset, otherwise
                // send an ACTION_VIEW intent for it.
                if (privacy_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Uri uri = Uri.parse(privacy_link); // missing 'http://' will cause crashed
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.youtube:
                if (work_video_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Uri uri_one = Uri.parse(work_video_link); // missing 'http://' will cause crashed
                Intent intent_one = new Intent(Intent.ACTION_VIEW, uri_one);
                startActivity(intent_one);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.telegram:
                if (telegram_link == null) {
                    Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    break;
                }
                Uri uri_two = Uri.parse(telegram_link); // missing 'http://' will cause crashed
                Intent intent_two = new Intent(Intent.ACTION_VIEW, uri_two);
                startActivity(intent_two);
                Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                break;
            // This opens the same Invite screen as the refer button and likewise finishes this
            // activity.
            case R.id.refderid:
                startActivity(new Intent(getApplicationContext(),Invite.class));
                finish();
                break;
            case R.id.rating:
                // The store URL is built from this app's own package name, so it needs no remote
                // setting.
                Uri uri_three = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent_three = new Intent(Intent.ACTION_VIEW, uri_three);
                startActivity(intent_three);
                MDToast.makeText(getApplicationContext(), "Please Wait...", MDToast.LENGTH_SHORT).show();
                break;

        }

        // Runs for every item, including ids that match no case, and returning true marks the
        // tapped item as handled.
        mNavDrawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onResume() {
        // Every field is reloaded from ZALVOZO on each resume, so the screen shows whatever was
        // last stored, including points and claim hours written by the handlers above.
        SharedPreferences preferences = getSharedPreferences("ZALVOZO",MODE_PRIVATE);
        // Missing keys fall back to defaults: 0 points, empty name and email, both packs locked
        // and every slot unclaimed.
        point = preferences.getInt("point",0);
        name = preferences.getString("name","");
        email = preferences.getString("email","");
        gold_open = preferences.getBoolean("gold_open",false);
        platinum_open = preferences.getBoolean("platinum_open",false);
        visittaskcount = preferences.getInt("visittaskcount",0);
        watchcount = preferences.getInt("watchcount",0);
        server_time_one = preferences.getLong("server_time_one", 0);
        server_time_two = preferences.getLong("server_time_two", 0);
        server_time_three = preferences.getLong("server_time_three", 0);
        server_time_four = preferences.getLong("server_time_four", 0);

        // The stored "refercode" integer is shown as the player ID, or 0 if none is stored.
        int referCode = preferences.getInt("refercode",0);
        tv_playerid.setText("Player ID: "+referCode);
        emailtextid.setText(email);
        tv_name.setText("Name: "+ name);
        nametextid.setText(name);
        // The earnings text is set only here, so points added by a check-in appear after the next
        // resume.
        tv_totalincome.setText("Total Earning: " + point);

        // The button labels follow the stored unlock flags that the unlock handlers check.
        if(gold_open)
        {
            btnGoldOpen.setText("Open");
        }
        else
        {
            btnGoldOpen.setText("Unlock");
        }

        if(platinum_open)
        {
            btnPlatinumOpen.setText("Open");
        }
        else
        {
            btnPlatinumOpen.setText("Unlock");
        }

        // super.onResume() runs after the fields and views are filled in.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back press goes to the ad SDK first, then the default handling closes the activity.
        StartAppAd.onBackPressed(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener from the same root reference used in onCreate. Without this,
        // snapshots would keep arriving and writing fields of a destroyed instance.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }
}
