package com.solravel.promossmartband.LOGIN;

import android.support.v7.app.AppCompatActivity;

public class SignupActivity extends AppCompatActivity {
}
