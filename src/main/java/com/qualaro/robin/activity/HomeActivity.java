package com.qualaro.robin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jayleighs.R;
import com.qualaro.widget.header.AddOnHeaderView;

/** The home screen; {@link #instance} is the running one, which other screens close or reach. */
public class HomeActivity extends AppCompatActivity {
    public static HomeActivity instance;
    /** The home page's header widget, which registers itself here. */
    public static AddOnHeaderView headerView;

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
