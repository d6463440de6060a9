package com.qualaro.robin.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig2;
import app.model.Order;

import com.jayleighs.R;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.kotlin.ui.reorderproduct.activity.ReOrderActivityKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusAdapterTest {
    @After
    public void tearDown() {
        AppConfig2.reorderEnabled = false;
    }

    @Test
    public void orderHistoryRowShowsTheOrderTracksItAndReorders() throws Exception {
        AppConfig2.reorderEnabled = true;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Order> orders = ProductJsonParser.parseOrders(new JSONObject("{\"orders\":[{\"order_id\":\"1001\",\"order_name\":\"#1001\","
                + "\"total_price\":\"42.0\",\"created_at\":\"2026-12-01T10:00:00Z\",\"financial_status\":\"delivered\","
                + "\"order_status_url\":\"https://shop.example/orders/1001\"}]}"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new OrderStatusAdapter(activity, orders));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);

        TextView status = row.findViewById(R.id.tv_orderstatus);
        assertEquals("Delivered", status.getText().toString());
        assertEquals(Color.parseColor("#008000"), status.getCurrentTextColor());
        assertEquals("#1001", ((TextView) row.findViewById(R.id.tv_orderid)).getText().toString());

        row.findViewById(R.id.orderstatus_layout).performClick();
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("https://shop.example/orders/1001", track.getStringExtra("url"));
        assertEquals("Order Status", track.getStringExtra("screenName"));

        row.findViewById(R.id.reorder_text).performClick();
        Intent reorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReOrderActivityKt.class.getName(), reorder.getComponent().getClassName());
        assertEquals("1001", reorder.getStringExtra("orderId"));
    }
}
