/*
 * Adapts a list of pickup locations for a ListView; StoreListActivity sets the selected index from
 * its static selectedPosition before attaching it. Each row is refilled from its location on every
 * getView call, and only the row whose position equals selectedIndex has its radio checked.
 */
package app.storepickup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jayleighs.R;

import java.util.List;

/** The store's pickup locations as list rows (company, address), the selected one marked. */
public class StoreListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PickupApi.StoreLocation> locations;
    /**
     * -1 matches no position, so no radio is checked until an index is set.
     */
    private int selectedIndex = -1;

    public StoreListAdapter(Context context, List<PickupApi.StoreLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() { return locations.size(); }

    @Override
    public PickupApi.StoreLocation getItem(int position) { return locations.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; since every field, including the radio's checked
        // state, is set on each call, no old values carry over.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_store_location, parent, false);
        PickupApi.StoreLocation location = locations.get(position);
        ((TextView) row.findViewById(R.id.store_name)).setText(location.getCompanyName());
        String address = location.getAddressLine1();
        if (!location.getAddressLine2().isEmpty()) address += ", " + location.getAddressLine2();
        address += ", " + location.getCity() + " " + location.getPostalCode();
        ((TextView) row.findViewById(R.id.store_address)).setText(address);
        ((RadioButton) row.findViewById(R.id.store_radio)).setChecked(position == selectedIndex);
        return row;
    }
}
