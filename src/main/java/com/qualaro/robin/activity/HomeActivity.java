package com.qualaro.robin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jayleighs.R;

/** The home screen; {@link #instance} is the running one, which other screens close or reach. */
public class HomeActivity extends AppCompatActivity {
    public static HomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
