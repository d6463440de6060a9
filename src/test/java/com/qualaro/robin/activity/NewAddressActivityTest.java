/*
 * Drives the new-address form against a MockWebServer that serves a country list, and against the
 * app's own database. The test picks a state from the typed country's provinces and saves the
 * form. It then edits the saved address through the static editingAddress field, so the next save
 * replaces it, and checks that the address book lists it. setUp points the API at the server;
 * tearDown restores the URL and clears the editing address, the database tables and the signed-in
 * customer.
 */
package com.qualaro.robin.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Address;
import app.model.AppConfig;
import app.model.Customer;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.ui.account.activity.AddressListActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAddressActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The application's database helper, the same one the activity writes to, so saved rows can be
     * read back here.
     */
    private final DatabaseHelper db = MyApplicationKt.app.getDatabaseHelper();
    private String oldUrl;

    /**
     * Two countries; the state picker lists the provinces of the typed country code, which gives
     * two entries for US.
     */
    private static final String COUNTRIES = "{\"countries\":[{\"name\":\"Canada\",\"code\":\"CA\",\"provinces\":[{\"name\":\"Ontario\",\"code\":\"ON\"}]},"
            + "{\"name\":\"United States\",\"code\":\"US\",\"provinces\":[{\"name\":\"California\",\"code\":\"CA\"},{\"name\":\"Texas\",\"code\":\"TX\"}]}]}";

    @Before
    public void setUp() throws Exception {
        server.start();
        oldUrl = AppConfig.BASE_API_URL;
        AppConfig.BASE_API_URL = server.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        AppConfig.BASE_API_URL = oldUrl;
        NewAddressActivity.editingAddress = null;
        CartDatabase.clearAllTables(db);
        Customer.logoutUser();
    }

    /**
     * Queues one countries response per call, because each new form requests the list when it is
     * created.
     */
    private NewAddressActivity open() throws Exception {
        server.enqueue(new MockResponse().setBody(COUNTRIES));
        NewAddressActivity activity = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        // The countries request must carry the appid query.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/countries?appid="));
        // Idles the main looper for 100 rounds of 10 ms, about one second, so the countries
        // response handled off the test thread reaches the form.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void type(NewAddressActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void stateIsPickedFromTheCountrysProvincesAndTheAddressSaved() throws Exception {
        NewAddressActivity activity = open();
        type(activity, R.id.first_name, "Ann");
        // The country field takes the code, and "US" selects the two US provinces.
        type(activity, R.id.country, "US");
        activity.findViewById(R.id.state_field).performClick();
        // The state picker is a dialog whose content is a ListView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = findList(dialog);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 among the US provinces is Texas; tapping its name row picks it and closes the
        // dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textView_countryName).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Texas", ((TextView) activity.findViewById(R.id.state_field)).getText().toString());

        activity.findViewById(R.id.save_address_button).performClick();
        // After the first save, exactly one address is stored, with the typed first name and the
        // picked state.
        List<Address> saved = CartDatabase.getUsers("", db);
        assertEquals(1, saved.size());
        assertEquals("Ann", saved.get(0).getFirstName());
        assertEquals("Texas", saved.get(0).getState());
        // Saving finishes the form.
        assertTrue(activity.isFinishing());

        // editing: the form starts from the address and the saved one replaces it
        NewAddressActivity.editingAddress = saved.get(0);
        // A new form for the edit; open queues another countries response for it.
        NewAddressActivity edit = open();
        assertEquals("Ann", ((TextView) edit.findViewById(R.id.first_name)).getText().toString());
        type(edit, R.id.first_name, "Bea");
        edit.findViewById(R.id.save_address_button).performClick();
        saved = CartDatabase.getUsers("", db);
        // Still one row, because the edit replaced the address: the name changed and the state was
        // kept.
        assertEquals(1, saved.size());
        assertEquals("Bea", saved.get(0).getFirstName());
        assertEquals("Texas", saved.get(0).getState());

        // the address book lists it on later visits (the form has no second address line)
        Customer.initCurrentUser();
        RecyclerView book = Robolectric.buildActivity(AddressListActivity.class).setup().get().findViewById(R.id.account_list);
        // Measured and laid out at 480 by 1600 so the RecyclerView creates its rows; one child
        // means one listed address.
        book.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 480, 1600);
        assertEquals(1, book.getChildCount());
    }

    /**
     * The dialog's content root holds the ListView as its first child.
     */
    private static ListView findList(Dialog dialog) {
        return (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
