package com.qualaro.robin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Product;

import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetAdapterTest {
    private final MockWebServer server = new MockWebServer();
    private String oldUrl;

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
    }

    private static Product product(String id, String name, float price) {
        Product product = new Product();
        product.setProductID(id);
        product.setName(name);
        product.setSellingPrice(price);
        product.setImageUrl("");
        product.setEvent_tag(true);
        return product;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void widgetRowsShowTheirProductsAndATapPostsTheClickAndOpensTheProduct() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Product.ProductWidget widget = new Product.ProductWidget();
        widget.setWidget_title("You may also like");
        widget.setWidgetProductList(new ArrayList<>(List.of(product("7001", "Linen Dress", 49f), product("7002", "Straw Bag", 20f))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WidgetAdapter(activity, new ArrayList<>(List.of(widget)), "product"));
        activity.setContentView(list);
        layout(list);

        View row = list.getChildAt(0);
        assertEquals("You may also like", ((TextView) row.findViewById(R.id.widgetTitle)).getText().toString());
        RecyclerView cards = row.findViewById(R.id.rvWidgetList);
        layout(cards);
        assertEquals(2, cards.getChildCount());
        assertEquals("Straw Bag", ((TextView) cards.getChildAt(1).findViewById(R.id.productTitle)).getText().toString());
        assertTrue(((TextView) cards.getChildAt(1).findViewById(R.id.productSellingPrice)).getText().toString().contains("20"));

        server.enqueue(new MockResponse().setBody("{\"message\":\"ok\"}"));
        cards.getChildAt(1).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().startsWith("/v4/cross-sell/eventapi?appid="));
        assertTrue(request.getHeader("Authorization") != null);
        JSONObject event = new JSONObject(request.getBody().readUtf8());
        assertEquals("clicked", event.getString("eventtype"));
        assertEquals("7002", event.getString("productid"));
        assertEquals("product", event.getString("pagetype"));
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7002", details.getStringExtra("productID"));
        assertEquals("Recently Viewed", details.getStringExtra("source"));
    }
}
