/*
 * Pre-fills the form from the static editingAddress, requests the country list in the background,
 * and on Save builds an Address from the fields. For a signed-in customer on a Shopify store, the
 * address goes through CustomerAddressManager and the screen closes only on success. Otherwise it
 * is written to the local database, with an edited address replaced by deleting the old one first.
 * Each successful save clears editingAddress.
 */
package com.qualaro.robin.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Address;
import app.model.AppConfig;
import app.model.Country;
import app.model.Customer;

import com.jayleighs.R;
import com.qualaro.robin.adapter.StatePickerAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.JsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.checkout.CustomerAddressManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The address form (a new address, or editingAddress): the state is picked from the provinces of the typed country, the address is kept in the address book, a signed-in Shopify customer's on the storefront. */
public class NewAddressActivity extends AppCompatActivity {
    /**
     * Static, so they outlive this instance; each onCreate and each showStates replaces them.
     */
    public static Dialog stateDialog;
    public static TextView stateField;
    /**
     * The address being edited, or null when adding; saveToStore also uses it to find the entry to
     * replace in the customer's address list.
     */
    public static Address editingAddress;
    /**
     * Empty until the countries request succeeds; until then, tapping the state field does
     * nothing, because showStates finds no match.
     */
    private List<Country> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        stateField = findViewById(R.id.state_field);
        if (editingAddress != null) {
            text(R.id.first_name).setText(editingAddress.getFirstName());
            text(R.id.last_name).setText(editingAddress.getLastName());
            text(R.id.address1).setText(editingAddress.getAddress1());
            text(R.id.city).setText(editingAddress.getCity());
            text(R.id.country).setText(editingAddress.getCountry());
            text(R.id.zipcode).setText(editingAddress.getZipcode());
            text(R.id.phone).setText(editingAddress.getPhone());
            stateField.setText(editingAddress.getState());
        }
        // The error callback is empty, so a failed request leaves countries empty without any
        // message.
        StoreApi.fetchJson(AppConfig.BASE_API_URL + "/countries?appid=" + AppConfig.APP_ID, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                countries = JsonParser.parseCountries(data);
            }

            @Override
            public void onError(String error) {
            }
        });
        stateField.setOnClickListener(v -> showStates());
        findViewById(R.id.save_address_button).setOnClickListener(v -> save());
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    /** The provinces of the country typed (by name or code) in a dialog; StatePickerAdapter fills stateField and dismisses it. */
    private void showStates() {
        // The typed text is trimmed and compared ignoring case with each name and code, so "
        // United States " and "us" both match a country named United States with code US. The
        // first match wins, and no dialog opens without a match.
        String typed = text(R.id.country).getText().toString().trim();
        for (Country country : countries) {
            if (country.getName().equalsIgnoreCase(typed) || country.getCode().equalsIgnoreCase(typed)) {
                ListView list = new ListView(this);
                list.setAdapter(new StatePickerAdapter(this, country.getProvincesList()));
                stateDialog = new Dialog(this);
                stateDialog.setContentView(list);
                stateDialog.show();
                return;
            }
        }
    }

    private void save() {
        Address address = new Address();
        address.setFirstName(text(R.id.first_name).getText().toString());
        address.setLastName(text(R.id.last_name).getText().toString());
        address.setAddress1(text(R.id.address1).getText().toString());
        // There is no second address line on this form, so it is always saved empty.
        address.setAddress2("");
        address.setCity(text(R.id.city).getText().toString());
        address.setState(stateField.getText().toString());
        address.setCountry(text(R.id.country).getText().toString());
        address.setZipcode(text(R.id.zipcode).getText().toString());
        address.setPhone(text(R.id.phone).getText().toString());
        // The store path returns before the local database is touched, so a signed-in customer's
        // address is kept only on the store.
        if (AppConfig.STORE_PLATFORM.equalsIgnoreCase("Shopify") && Customer.getCurrentUser() != null) {
            saveToStore(address);
            return;
        }
        DatabaseHelper db = new DatabaseHelper(this);
        // Editing deletes the old row by its id and inserts a new one, rather than updating in
        // place.
        if (editingAddress != null) {
            CartDatabase.deleteUser(editingAddress.getAddressID(), db);
        }
        CartDatabase.addUser(address, db);
        // Cleared so that the next opening starts as a new address.
        editingAddress = null;
        finish();
    }

    /** A Shopify customer's address is created, or updated when editing, through CustomerAddressManager; the customer's address list follows it. */
    private void saveToStore(Address address) {
        JsonCallback<Address> callback = new JsonCallback<Address>() {
            @Override
            public void onSuccess(Address saved) {
                // runOnUiThread moves the list update and finish onto the main thread.
                runOnUiThread(() -> {
                    List<Address> addresses = Customer.getCurrentUser().addressList;
                    // When adding, editingAddress is null, so unless the list holds a null the
                    // index is -1 and the saved address is appended. When editing, the matching
                    // entry is replaced in place.
                    int index = addresses.indexOf(editingAddress);
                    if (index >= 0) {
                        addresses.set(index, saved);
                    } else {
                        addresses.add(saved);
                    }
                    // syncPhone runs after the list has changed, so it sees the saved address.
                    CustomerAddressManager.Companion.syncPhone();
                    editingAddress = null;
                    finish();
                });
            }

            @Override
            public void onError(String error) {
                // An error leaves the form open with editingAddress unchanged, so Save can be
                // tried again.
                runOnUiThread(() -> Toast.makeText(NewAddressActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        };
        if (editingAddress != null) {
            // The update carries the edited address's id, since the Address built from the form
            // has none.
            address.setAddressID(editingAddress.getAddressID());
            CustomerAddressManager.Companion.updateAddress(address, callback);
        } else {
            CustomerAddressManager.Companion.createAddress(address, callback);
        }
    }
}
