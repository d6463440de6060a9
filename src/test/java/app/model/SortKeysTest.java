package app.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SortKeysTest {
    @Test
    public void categoriesSortByTheirSortOrder() {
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
    }
}
