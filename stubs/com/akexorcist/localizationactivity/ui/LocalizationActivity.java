package com.akexorcist.localizationactivity.ui;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the localization-activity library's LocalizationActivity (com.akexorcist:localization is not served
 *  from Maven here): an AppCompatActivity; the app uses none of its language members. */
public class LocalizationActivity extends AppCompatActivity {
}
