/*
 * Supplies the rows of a plain link list to a ListView. Each row shows an item's name, an optional
 * icon, an optional arrow and an optional divider, all sized and toggled from the add-on config of
 * a WidgetItem. setData swaps in the list and config, and callers must notify the adapter
 * themselves. getView reuses rows through a tagged ViewHolder and logs, rather than throws, any
 * config error.
 */
package com.qualaro.widget.simplelist;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.DeepLinkMapping;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SimpleListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        FontTextView nameView;
        ImageView imageView,arrowView;
        LinearLayout contentLayout;
        LinearLayout dividerLayout;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<DeepLinkMapping> items;
    private WidgetItem widgetConfig;

    public SimpleListAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        context = c;
        items = new ArrayList<DeepLinkMapping>();
    }

    private int dpToPx(int dp) {
        int dpAsPixels = (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return dpAsPixels;
    }

    /**
     * Replaces the list reference without notifying. The config must be set before any row is
     * drawn, since getView reads it on every call.
     */
    public void setData(List<DeepLinkMapping> l, WidgetItem conf) {
        items = l;
        widgetConfig = conf;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID stays tied to an item only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.template_simple_list, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.quickLink_imageview);
            holder.nameView = (FontTextView) convertView.findViewById(R.id.tv_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow_img);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.simple_list_layout);
            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.divider_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeepLinkMapping model = items.get(position);

        try{
            holder.nameView.setText(model.getName());
            // fontSize is a required key, read in sp. If it is missing, the JSONException skips
            // every later step and leaves the row showing only its name.
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, widgetConfig.getAddOnConfig().getInt("fontSize"));

            // The icon is a square slightly larger than the text: fontSize 14 gives 19 dp, which
            // at density 2 is 38.5 truncated to 38 px. The same size is the loader's resize
            // target.
            int imagesize = dpToPx(widgetConfig.getAddOnConfig().getInt("fontSize") + 5);
            holder.imageView.getLayoutParams().height = imagesize;
            holder.imageView.getLayoutParams().width = imagesize;

            // Only a non-null, non-empty URL shows the icon; both other cases hide it, so a
            // recycled row does not keep an old image visible.
            if (model.getImageUrl() != null) {
                if (model.getImageUrl().length() > 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(model.getImageUrl()).resize(imagesize, imagesize).into(holder.imageView);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }else{
                holder.imageView.setVisibility(View.GONE);
            }

            //show Arrow image or not
            if(!widgetConfig.getAddOnConfig().getBoolean("showArrow")){
                holder.arrowView.setVisibility(View.GONE);
            }else{
                holder.arrowView.setVisibility(View.VISIBLE);
            }

            //show divider layout or not
            if(widgetConfig.getAddOnConfig().has("showDivider")){
                // Skipping position 0 puts dividers only between rows, never above the first. When
                // showDivider is absent, the divider keeps whatever visibility the layout or a
                // recycled row already had.
                if(widgetConfig.getAddOnConfig().getBoolean("showDivider") && position != 0){
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.dividerLayout.setVisibility(View.GONE);
                }
            }

            //set item padding
            if (widgetConfig.getAddOnConfig().has("textPadding")) {
                // textPadding, in dp, is applied equally to all four sides of the row content.
                int pixels= dpToPx(widgetConfig.getAddOnConfig().getInt("textPadding"));
                holder.contentLayout.setPadding(pixels, pixels, pixels, pixels);
            }
        }catch (JSONException je){
            MyApplicationKt.logException(je, false);
            je.printStackTrace();
        }catch (Exception e){
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }


        return convertView;
    }
}
