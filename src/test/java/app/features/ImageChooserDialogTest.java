/*
 * Checks that the image-search chooser fills its suggestion area with images fetched from the mock
 * backend, and that tapping one starts a search for that image's URL. The dialog is reached
 * through the static ImageChooserDialog.dialog, and tearDown clears it so a later test cannot pick
 * up this one.
 */
package app.features;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.TestBackendRule;

import com.jayleighs.R;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search by image: the chooser's suggested images from the backend. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserDialogTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    private final MockWebServer server = backend.server;

    @After
    public void tearDown() throws Exception {
        ImageChooserDialog.dialog = null;
    }

    @Test
    public void suggestedImageTapSearchesThatImage() throws Exception {
        // Two URLs are queued so the test can tap the second and check that its URL, not the
        // first, reaches the search.
        server.enqueue(new MockResponse().setBody("{images:['file:///android_asset/a.png','file:///android_asset/b.png']}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructed object is not kept, because the test reaches the dialog through the
        // static field the constructor sets.
        new ImageChooserDialog(activity, activity);
        LinearLayout suggestions = ImageChooserDialog.dialog.findViewById(R.id.linear_inspiration_images);
        // The suggestions arrive asynchronously and appear as a single row child holding all the
        // images, not as one child per image.
        waitFor(() -> suggestions.getChildCount() == 1);
        HorizontalRecyclerView row = (HorizontalRecyclerView) suggestions.getChildAt(0);
        // Measuring and laying out the row at 1080 pixels wide makes the recycler create its item
        // views, and getChildAt(1) below depends on them.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        // Child 1 is the second image, b.png, which is why the expected extra is that URL.
        row.getChildAt(1).performClick();
        // The shadow records started activities instead of launching them, so the next one must be
        // the search results screen.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("file:///android_asset/b.png", search.getStringExtra("image_url"));
    }
}
