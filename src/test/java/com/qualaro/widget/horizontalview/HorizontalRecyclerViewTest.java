package com.qualaro.widget.horizontalview;

import android.app.Activity;
import android.view.View;

import app.model.DeepLinkMapping;
import app.model.Product;
import app.model.WidgetItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** ImageChooserDialog's use: image cells from bindItems, listener with the onItemSecondaryAction/onProductChecked/onProductClicked spelling. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalRecyclerViewTest {
    @Test
    public void imageChooserRowShowsImagesAndReportsTaps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DeepLinkMapping> images = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png"}) {
            DeepLinkMapping image = new DeepLinkMapping();
            image.setImageUrl(url);
            images.add(image);
        }
        WidgetItem widget = new WidgetItem();
        widget.setAddOnConfig(new JSONObject("{\"config\":{\"imageWidth\":150,\"aspectRatio\":1.5,\"showTitle\":false}}"));
        List<String> calls = new ArrayList<>();
        HorizontalRecyclerView list = new HorizontalRecyclerView(activity);
        list.bindItems(activity, widget, images);
        list.setOnItemClickedListener(new HorizontalRecyclerView.OnItemClickedListener() {
            @Override public void onItemClicked(int position) { calls.add("item " + position); }
            @Override public void onItemSecondaryAction(int position) { calls.add("secondary " + position); }
            @Override public void onProductChecked(Product product, boolean checked) { calls.add("checked " + checked); }
            @Override public void onProductClicked(Product product) { calls.add("cell " + product.getDescription()); }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(2, list.getChildCount());
        assertEquals((int) (150 * density), list.getChildAt(0).getWidth());
        assertEquals((int) ((int) (150 * density) * 1.5), list.getChildAt(0).getHeight());
        list.getChildAt(1).performClick();

        // the featured-products spelling reaches this listener's names
        Product cell = new Product();
        cell.setDescription("html");
        list.setProducts(new ArrayList<>(List.of(cell)), 0, new JSONObject(), null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).performClick();
        assertEquals(List.of("item 1", "cell html"), calls);
    }
}
