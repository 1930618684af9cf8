/*
 * Shows the user's stored name and coin balance and lets them request a payout through one of nine
 * options. onResume loads the name and balance from the "ZALVOZO" preferences into fields. Each
 * option's click handler checks the cached balance against a minimum (10000, or 25000 for the two
 * gift-card rows), records a method label and opens a dialog that asks for an account. A non-empty
 * account leads to changeData or changeData1, which re-read the stored balance, deduct a fixed
 * amount and call addData. addData writes account, amount, method and a pending status under
 * withdraw/<name> in Firebase Realtime Database, then returns to MainActivity.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valdesekamdem.library.mdtoast.MDToast;

/**
 * The fields carry state from step to step: the click handlers set paymentmethod, the dialog
 * callbacks set mnumber, and changeData or changeData1 set mamount. addData then reads all three,
 * so it must run only after those three steps in that order.
 */
public class Redeem extends AppCompatActivity {

    /**
     * Back arrow in the header; its listener routes through onBackPressed.
     */
    ImageView backbtn;

    /**
     * One clickable row per payout option. Each row gets its own listener in onCreate, and the
     * rows differ only in the label, the minimum and which deduction method they call.
     */
    private LinearLayout llpaypal,llbkash,llpaytm,llgcash,lljazzcash,llgooglegiftcard ,llamazongiftcard,llpubg,llfreefire ;
    TextView tv_tapforbalance,tv_point,tv_name;
    /**
     * name is both shown on screen and used as the database key in addData. mnumber holds the
     * typed account and mamount holds the deducted amount as a string.
     */
    String name, paymentmethod, mnumber,mamount,email;
    /**
     * Cached copy of the stored balance, refreshed in onResume. The row handlers test this copy,
     * but the deduction methods read storage again through their own local variable.
     */
    int point ;
    int minimum_withdraw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.activity_redeem);
        tv_tapforbalance=findViewById(R.id.tv_tapforbalance);
        tv_point=findViewById(R.id.tv_point);
        tv_name=findViewById(R.id.tv_name);
        llpaypal =findViewById(R.id.llpaypal);
        llbkash =findViewById(R.id.llbkash);
        llpaytm =findViewById(R.id.llpaytm);
        llgcash =findViewById(R.id.llgcash);
        lljazzcash =findViewById(R.id.lljazzcash);
        llgooglegiftcard =findViewById(R.id.llgooglegiftcard);
        llamazongiftcard =findViewById(R.id.llamazongiftcard);
        llpubg =findViewById(R.id.llpubg);
        llfreefire =findViewById(R.id.llfreefire);
        backbtn = findViewById(R.id.backbtn);

        //Redeem withdraw start here ==================

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Redeem.this.onBackPressed();
            }
        });


        // The balance is hidden behind a label. A tap swaps in the number for 4000 ms, then swaps
        // back. The label is GONE during that time, so it can't be tapped again and only one
        // delayed swap is pending at a time.
        tv_tapforbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_point.setVisibility(View.VISIBLE);
                tv_tapforbalance.setVisibility(View.GONE);

                // The no-argument Handler binds to the looper of the calling thread, which is the
                // main thread in a click callback, so the delayed view changes run on the UI
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_point.setVisibility(View.GONE);
                        tv_tapforbalance.setVisibility(View.VISIBLE);

                    }
                }, 4000L);


            }
        });

        llpaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The test uses the cached field from onResume. For example, 9999 shows the
                // minimum toast and 10000 opens the dialog.
                if (point >= 10000) {

                    // The label must be stored before the dialog opens because addData reads it
                    // later. Tapping another row before submitting replaces it.
                    paymentmethod = "Paypal";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    // Passing the content view as the parent with attachToRoot false lets the
                    // layout's root parameters resolve against a real parent. The view still
                    // belongs only to the dialog.
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    // A transparent window background leaves only the inflated layout's own
                    // drawing visible around the form.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    // With cancel turned off, the back key and taps outside do not close the
                    // dialog. The submit button is the only way out.
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The dialog closes before the input is checked. After an empty submit
                            // the user gets a toast and must tap the row again to reopen the form.
                            alertDialog.dismiss();

                            // Stored in the field, not passed as an argument, because addData
                            // reads it from there.
                            mnumber=enteraccount.getText().toString();

                            // TextUtils.isEmpty is true only for null or a zero-length string.
                            // Input made only of spaces passes and is sent as the account.
                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    // changeData checks the stored balance again and deducts 10000
                                    // before anything is written to the database.
                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Same flow as the first row, with its own method label, a 10000 minimum and a 10000
        // deduction through changeData.
        llbkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "Bkash";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Same flow as the first row: its own label, a 10000 minimum, then changeData.
        llpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "Paytm";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Same flow as the first row: its own label, a 10000 minimum, then changeData.
        llgcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "Gcash";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Same flow as the first row: its own label, a 10000 minimum, then changeData.
        lljazzcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "JazzCash";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // The gift-card rows need 25000 and submit through changeData1, which deducts 25000. The
        // minimum here and the deduction there use the same number, so a change to one needs a
        // matching change to the other.
        llgooglegiftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 25000) {

                    paymentmethod = "Google Gift Card";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    // Routed to changeData1 rather than changeData, so the
                                    // deduction and the recorded amount are 25000.
                                    changeData1();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 25000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Same 25000 flow as the row above, with its own method label.
        llamazongiftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 25000) {

                    paymentmethod = "Amazon Gift Card";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData1();


                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 25000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Back to the 10000 flow: its own label, a 10000 minimum, then changeData.
        llpubg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "PUBG";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });
        // Last row; same 10000 flow through changeData with its own label.
        llfreefire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (point >= 10000) {

                    paymentmethod = "Freefire";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Redeem.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_withdraw, viewGroup, false);

                    EditText enteraccount=dialogView.findViewById(R.id.enteraccount);

                    Button submitid = dialogView.findViewById(R.id.submitid);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    submitid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            alertDialog.dismiss();

                            mnumber=enteraccount.getText().toString();

                            if (TextUtils.isEmpty(mnumber)) {
                                MDToast mdToast = MDToast.makeText(getApplicationContext(), "Please Enter your account  Where you want to receive money..", Toast.LENGTH_SHORT);
                                mdToast.show();
                                return;
                            }else {


                                    changeData();



                            }


                        }
                    });


                }  else {
                    MDToast.makeText(getApplicationContext(), "Minimum Coin for withdraw is 10000 ", Toast.LENGTH_SHORT).show();

                }


            }
        });




        //Redeem withdraw end ===========================


    }



    /**
     * Reads the balance from preferences instead of the cached field, so the stored value decides.
     * For example, a stored 12500 becomes 2500 and mamount becomes "10000".
     */
    public void changeData (){

        SharedPreferences prefs = getSharedPreferences("ZALVOZO",MODE_PRIVATE);
        // This local variable hides the field of the same name, so the cached field keeps its old
        // value after the deduction.
        int point = prefs.getInt("point", 0);
        if (point>=10000) {

            mamount = "10000";
            Log.i("123321", point + "selected amount   10000");
            SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
            editor.putInt("point", point - 10000);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getInt in this process already sees the reduced balance.
            editor.apply();


            // Called only after the deduction has been stored. The balance is therefore reduced
            // whether or not the database writes that follow succeed.
            addData();

        }else {


            // Reached when storage holds less than 10000 even though the cached check passed, such
            // as when the stored balance changed after onResume ran.
            MDToast mdToast = MDToast.makeText(getApplicationContext(), "  Not enough Coins found", Toast.LENGTH_SHORT);
            mdToast.show();
            return;
        }



    }

    /**
     * Works like changeData with 25000. For example, a stored 30000 becomes 5000 and mamount
     * becomes "25000"; a stored 24000 shows the toast and writes nothing.
     */
    public void changeData1 (){

        SharedPreferences prefs = getSharedPreferences("ZALVOZO",MODE_PRIVATE);
        int point = prefs.getInt("point", 0);
        if (point>=25000) {

            mamount = "25000";
            Log.i("123321", point + "selected amount   25000");
            SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
            editor.putInt("point", point - 25000);
            editor.apply();

            addData();




        }else {


            MDToast mdToast = MDToast.makeText(getApplicationContext(), "  Not enough Coins found", Toast.LENGTH_SHORT);
            mdToast.show();
            return;
        }



    }




    /**
     * Each setValue is a separate write with no completion listener. The toast and the move to
     * MainActivity happen without waiting for the server to confirm. The entry is keyed by name,
     * so a later request under the same name writes the same four children again.
     */
    public void addData(){

        // The path is withdraw/<name>, so the name loaded in onResume must be set before this
        // runs.
        DatabaseReference myReference = FirebaseDatabase.getInstance().getReference("withdraw").child(name);
        myReference.child("account").setValue(mnumber);
        myReference.child("amount").setValue(mamount);

        myReference.child("method").setValue(paymentmethod);
        // Each new request is marked "pending". Nothing in this activity reads or changes the
        // status afterwards.
        myReference.child("status").setValue("pending");

        MDToast mdToast = MDToast.makeText(getApplicationContext(),"Success! Please Wait some moment",Toast.LENGTH_SHORT);
        mdToast.show();
        // Opening MainActivity and finishing here keeps this screen out of the back stack after a
        // request.
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);

        startActivity(intent);
        finish();




    }

    /**
     * Back navigation does not call super. It always opens MainActivity and finishes, so leaving
     * this screen never falls back to whatever activity launched it.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * onResume runs on every return to the foreground, so the name and balance reflect changes
     * made by other screens. When the keys are missing the defaults apply: an empty name and 0
     * points, and with 0 points every row shows its minimum toast.
     */
    @Override
    protected void onResume() {





        SharedPreferences prefs = getSharedPreferences("ZALVOZO",MODE_PRIVATE);

        this.name = prefs.getString("name","");
        this.point = prefs.getInt("point",0);


        // String.valueOf is needed because setText with an int would be treated as a string
        // resource id, not as text.
        tv_point.setText(String.valueOf(point));
        tv_name.setText("Name : "+name);

        super.onResume();
    }


}
