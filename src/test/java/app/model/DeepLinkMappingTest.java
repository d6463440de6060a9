/*
 * Each case builds a fresh copy of the base object through its string form, so keys added for one
 * case do not leak into the next.
 */
package app.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkMappingTest {

    @Test
    public void deepLinkParseRules() throws Exception {
        // Holds the name, an empty type and a value; copying it through toString leaves this
        // object unchanged for later cases.
        JSONObject base = new JSONObject().put("name", "n").put("type", "").put("value", "v");
        // empty type becomes "none"
        assertEquals("none", new DeepLinkMapping(base).getType());
        // image key alternatives, in order imageUrl > imageurl > image
        assertEquals("b", new DeepLinkMapping(new JSONObject(base.toString()).put("imageurl", "b").put("image", "c")).getImageUrl());
        // With only image present, the last fallback is used.
        assertEquals("c", new DeepLinkMapping(new JSONObject(base.toString()).put("image", "c")).getImageUrl());
        assertEquals("a", new DeepLinkMapping(new JSONObject(base.toString()).put("imageUrl", "a").put("image", "c")).getImageUrl());
        // With no image key at all, the result is an empty string, not null.
        assertEquals("", new DeepLinkMapping(base).getImageUrl());
        // missing required "value": parsing stops, no crash, later fields are not read
        DeepLinkMapping noValue = new DeepLinkMapping(new JSONObject().put("name", "n").put("type", "t").put("imageUrl", "a"));
        assertEquals("", noValue.getValue());
        // imageUrl is set to "a" in this object but still reads back empty.
        assertEquals("", noValue.getImageUrl());
    }
}
