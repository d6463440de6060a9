package com.qualaro.robin.adapter;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.model.AppConfig;

import com.qualaro.robin.fragment.ProductVPFragment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductPagerAdapterTest {
    private final MockWebServer server = new MockWebServer();
    private String oldUrl;

    private static final String PRODUCTS = "{\"products\":[{\"id\":7001,\"title\":\"Linen Dress\",\"handle\":\"h\",\"body_html\":\"\",\"published_at\":\"2024-03-01T10:00:00Z\",\"options\":[],"
            + "\"variants\":[{\"id\":1,\"title\":\"Default\",\"price\":\"49.00\",\"compare_at_price\":null,\"inventory_quantity\":4,\"sku\":\"S\",\"image_id\":null}],\"images\":[]}]}";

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

    @Test
    public void pagesShowTheirCollectionsProductsUnderTheirTitles() throws Exception {
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        server.enqueue(new MockResponse().setBody(PRODUCTS));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        ProductPagerAdapter adapter = new ProductPagerAdapter(activity.getSupportFragmentManager());
        ProductVPFragment dresses = ProductVPFragment.newInstance("11");
        adapter.addFragment(dresses, "Dresses");
        adapter.addFragment(ProductVPFragment.newInstance("12"), "Bags");
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, adapter.getCount());
        assertEquals("Bags", adapter.getPageTitle(1));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().contains("collectionid=1"));
        GridView grid = (GridView) dresses.getView();
        for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Linen Dress", ((app.model.Product) grid.getAdapter().getItem(0)).getName());
    }
}
