/*
 * Takes all of its input from intent extras: title, key_values, path, productID, uri and source.
 * onCreate applies the optional AppConfig colors and wires the button; unlock checks the entry
 * against key_values, appends an entry to PasswordLockManager's saved keys, then rebuilds a
 * DeepLinkMapping and hands it to AccountNavigator.openDeepLink before closing.
 */
package com.qualaro.robin.kotlin.ui.passwordlock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.PasswordLockManager;
import app.model.AppConfig;
import app.model.DeepLinkMapping;

import com.jayleighs.R;
import com.qualaro.utils.AccountNavigator;

import java.util.ArrayList;

/** The lock screen of a password-locked route (started by PasswordLockManager.openPasswordLock): shows the rule's text
 *  and opens the route only when one of the route's key values is entered, saving the key so the route stays open. */
public class PasswordLockActivityKt extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_lock);
        TextView title = findViewById(R.id.password_lock_title);
        title.setText(getIntent().getStringExtra("title"));
        Button unlock = findViewById(R.id.password_lock_button);
        // Each color is applied only when set, and parsed by Color.parseColor in a form such as
        // "#RRGGBB".
        if (!TextUtils.isEmpty(AppConfig.lockedRouteBgColor))
            findViewById(R.id.password_lock_root).setBackgroundColor(Color.parseColor(AppConfig.lockedRouteBgColor));
        if (!TextUtils.isEmpty(AppConfig.lockedRouteButtonColor))
            unlock.setBackgroundColor(Color.parseColor(AppConfig.lockedRouteButtonColor));
        unlock.setOnClickListener(v -> unlock());
    }

    private void unlock() {
        String keyValues = getIntent().getStringExtra("key_values");
        String path = getIntent().getStringExtra("path");
        String entered = ((EditText) findViewById(R.id.password_lock_input)).getText().toString().trim();
        TextView error = findViewById(R.id.password_lock_error);
        // A missing key list, an empty entry or a wrong key only reveals the error text, and the
        // screen stays open.
        if (keyValues == null || entered.isEmpty() || !isKeyValue(keyValues, entered)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<String> keys = PasswordLockManager.loadLockKeys(this);
        // A null result means no keys are saved yet, so a new list is started.
        if (keys == null) keys = new ArrayList<>();
        // The whole key_values string is stored with the path: with separator "|", "red,blue" and
        // "product" give "red,blue|product".
        keys.add(keyValues + AppConfig.lockedRouteSeparator + path);
        PasswordLockManager.saveLockKeys(this, keys);

        DeepLinkMapping route = new DeepLinkMapping();
        route.setType(path);
        String productID = getIntent().getStringExtra("productID");
        // The product id is preferred as the route's value, and the uri extra is used when it is
        // empty.
        route.setValue(TextUtils.isEmpty(productID) ? getIntent().getStringExtra("uri") : productID);
        AccountNavigator.openDeepLink(this, this, route, getIntent().getStringExtra("source"));
        finish();
    }

    private static boolean isKeyValue(String keyValues, String entered) {
        // Each comma-separated key is trimmed and compared exactly, so "red, blue" accepts "blue"
        // but not "Blue".
        for (String key : keyValues.split(",")) {
            if (key.trim().equals(entered)) return true;
        }
        return false;
    }
}
