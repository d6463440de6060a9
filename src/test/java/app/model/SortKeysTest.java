package app.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SortKeysTest {
    @Test
    public void sortKeysOrderListsAndQuantitySetsStock() {
        List<Category> cats = new ArrayList<>();
        for (int s : new int[]{3, 1, 2}) {
            Category c = new Category();
            c.setSortOrder(s);
            c.setName("c" + s);
            cats.add(c);
        }
        Collections.sort(cats);
        assertEquals(Arrays.asList("c1", "c2", "c3"),
                Arrays.asList(cats.get(0).getName(), cats.get(1).getName(), cats.get(2).getName()));

        List<WidgetItem> widgets = new ArrayList<>();
        for (int s : new int[]{20, 5, 10}) {
            WidgetItem w = new WidgetItem();
            w.setSort(s);
            widgets.add(w);
        }
        Collections.sort(widgets);
        assertEquals(Arrays.asList(5, 10, 20),
                Arrays.asList(widgets.get(0).getSort(), widgets.get(1).getSort(), widgets.get(2).getSort()));

        List<DeepLinkMapping> links = new ArrayList<>();
        for (int s : new int[]{2, 0, 1}) {
            DeepLinkMapping d = new DeepLinkMapping();
            d.setSort(s);
            links.add(d);
        }
        Collections.sort(links);
        assertEquals(Arrays.asList(0, 1, 2),
                Arrays.asList(links.get(0).getSort(), links.get(1).getSort(), links.get(2).getSort()));

        ProductVariant empty = new ProductVariant();
        empty.setAvailableQuantity(0);
        assertFalse(empty.isStockAvailable());
        ProductVariant stocked = new ProductVariant();
        stocked.setAvailableQuantity(3);
        assertTrue(stocked.isStockAvailable());
        assertEquals(Integer.valueOf(3), stocked.getAvailableQuantity());
    }
}
