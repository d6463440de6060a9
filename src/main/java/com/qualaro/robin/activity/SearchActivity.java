package com.qualaro.robin.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.features.ImageChooserDialog;
import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.fragment.SearchFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;

/** The search screen: hosts SearchFragment and runs the keyword actions of the lists that call it directly; when the store
 *  has image search, it opens ImageChooserDialog and hands it the photo and camera permission it asks for. */
public class SearchActivity extends AppCompatActivity {
    private SearchFragment searchFragment;
    private ImageChooserDialog imageChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchFragment = new SearchFragment();
        // commitNow attaches the fragment before onCreate returns, so searchKeyword and
        // subscribeKeyword can reach it as soon as the activity exists.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchFragment).commitNow();
        if (AppConfig.imageSearchEnabled) {
            findViewById(R.id.image_search_button).setVisibility(View.VISIBLE);
            // imageChooser is assigned only on this tap. Each tap builds a new dialog and replaces
            // the previous one.
            findViewById(R.id.image_search_button).setOnClickListener(v -> imageChooser = new ImageChooserDialog(this, this));
        }
    }

    public void searchKeyword(String keyword) {
        searchFragment.searchKeyword(keyword);
    }

    public void subscribeKeyword(String keyword) {
        searchFragment.subscribeKeyword(keyword);
    }

    /** The picked (request 1) or taken (1324) photo is searched for, at most 800 px a side (the Intent stays under the binder limit). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored, as is any other request code.
        if (resultCode != RESULT_OK || data == null || (requestCode != 1 && requestCode != 1324)) return;
        try {
            // Request 1 reads the picked image through its content Uri. The camera result carries
            // only the small bitmap in the "data" extra.
            Bitmap photo = requestCode == 1 ? MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()) : (Bitmap) data.getExtras().get("data");
            // The dialog is dismissed only after the bitmap is read, so a failed read leaves it
            // open.
            ImageChooserDialog.dialog.dismiss();
            // A 1600×1200 photo gives scale 0.5 and becomes 800×600. Smaller photos keep scale 1
            // and are never enlarged.
            float scale = Math.min(1f, 800f / Math.max(photo.getWidth(), photo.getHeight()));
            photo = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
            startActivity(new Intent(this, SearchResultsActivity.class).putExtra("image_content", ImageChooserDialog.encodeBitmap(photo)));
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
    }

    /** Once the camera is allowed (request AppConfig.REQUEST_CODE), the photo is taken. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. imageChooser is set by the button tap that led
        // to this permission request.
        if (requestCode == AppConfig.REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) imageChooser.takePhoto();
    }
}
