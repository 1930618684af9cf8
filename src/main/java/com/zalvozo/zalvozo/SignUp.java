/*
 * Collects a name and an email, checks that both are present and that the email matches the
 * platform email pattern, then stores the profile and login flags in the ZALVOZO preferences and
 * opens MainActivity. A fresh random number from 0 to 99,999 is saved as the user's own referral
 * code. An entered code equal to 12345 sets the starting balance to 10 points.
 */
package com.zalvozo.zalvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class SignUp extends AppCompatActivity {

    private Button btn_start;
    private EditText et_name, et_email, et_refercode;
    int random1;
    String refercode;
    boolean dublicate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);


        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_refercode = findViewById(R.id.et_refercode);
        btn_start = findViewById(R.id.btn_start);




        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = et_name.getText().toString();
                String email = et_email.getText().toString();
                refercode = et_refercode.getText().toString();

                Random random = new Random();
                // Rolled on every press, even one that fails validation; only the roll from the
                // successful press is saved.
                random1 = random.nextInt(100000);

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
                    Toast.makeText(getApplicationContext(), "Please input Name and Email Address", Toast.LENGTH_SHORT).show();
                } else if (isEmailValid(email)){
                    // Runs before the profile is written; both edits go to the same ZALVOZO file
                    // under different keys.
                    payrefferer(refercode);

                    SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
                    editor.putString("name", name);
                    editor.putString("email", email);
                    editor.putInt("refercode", random1);
                    editor.putBoolean("islogin", true);
                    editor.putBoolean("isregistered", true);
                    // welcomegiftdone set to false marks the welcome gift as not yet given.
                    editor.putBoolean("welcomegiftdone", false);
                    editor.apply();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), "Please Enter A Valid Email", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    public void payrefferer(String refercode) {

        // Writes 10 as the balance instead of adding to it. Any other code, including an empty
        // one, leaves point untouched.
        if (refercode.equals("12345")) {
            SharedPreferences.Editor editor = getSharedPreferences("ZALVOZO", MODE_PRIVATE).edit();
            editor.putInt("point", 10);
            editor.apply();
        }
    }
}
