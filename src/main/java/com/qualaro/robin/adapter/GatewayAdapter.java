/*
 * Lists payment gateways with their logo and name, and starts BrowserActivity on the gateway's
 * checkout page when a row is tapped. getView inflates a row and caches its views in a
 * GatewayViewHolder only when no recycled view is given. On every call it loads the logo through
 * ImageLoader, sets the name and attaches a new click listener for that position. The page URL is
 * built at tap time from the API base URL, the gateway path and the order id.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.model.AppConfig;
import app.model.PaymentGateway;

import com.jayleighs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends BaseAdapter {
    private Context context;
    private List<PaymentGateway> gateways = new ArrayList<>();
    /**
     * Copied from AppConfig.BASE_API_URL when the adapter is created, so a later change to that
     * setting does not reach existing adapters.
     */
    String baseUrl = AppConfig.BASE_API_URL;

    public GatewayAdapter(Context context, List<PaymentGateway> gateways) {
        this.context = context;
        this.gateways = gateways;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Object getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GatewayViewHolder {
        ImageView logoImage;
        RelativeLayout rootLayout;
        FontTextView nameText;

        GatewayViewHolder() {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GatewayViewHolder holder;
        Log.d("Inside", "GetView");
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        PaymentGateway entry = this.gateways.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gateway_repeatlist, null);
            holder = new GatewayViewHolder();
            holder.logoImage = (ImageView) convertView.findViewById(R.id.gateway_logo);
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio_bttn);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.nameText = (FontTextView) convertView.findViewById(R.id.gateway_name);
            convertView.setTag(holder);
        } else {
            holder = (GatewayViewHolder) convertView.getTag();
        }
        ImageLoader.with(this.context).load(this.gateways.get(position).getGatewaylogo()).into(holder.logoImage);
        holder.nameText.setText(this.gateways.get(position).getGatewayname());
        // The listener is replaced on every call, so a recycled row opens the gateway now at its
        // position rather than the one it showed before.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With path pay/start and order id 42, the URL is the base URL followed by
                // pay/start?orderid=42.
                String url = baseUrl + gateways.get(position).getGatewaypath() + "?orderid=" + gateways.get(position).getOrder_id();
                Intent nextPage = new Intent(v.getContext(), BrowserActivity.class);
                // BrowserActivity receives the page in the url extra and the label Checkout in
                // screenName.
                nextPage.putExtra("url", url);
                nextPage.putExtra("screenName", "Checkout");
                context.startActivity(nextPage);
            }
        });
        return convertView;
    }
}
