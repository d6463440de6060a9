package com.qualaro.robin.kotlin.livevideo;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LiveVideoResponseTest {
    @Test
    public void liveVideoParse() {
        String json = "{\"status\":\"success\",\"data\":{\"id\":\"sale1\",\"name\":\"Friday Live\","
                + "\"live_video\":{\"started_at\":1700000000,\"campaign_id\":\"c9\",\"agora_appid\":\"ag\",\"current_index\":2,"
                + "\"fb_page_access_token\":\"tok\"},"
                + "\"products\":[{\"id\":77,\"handle\":\"tee\",\"title\":\"Tee\",\"vendor\":\"V\",\"variant_id\":\"v1\","
                + "\"variant_title\":\"S\",\"price\":\"10.00\",\"compare_at_price\":\"12.00\",\"sku\":\"SKU1\",\"barcode\":\"B\","
                + "\"available_quantity\":4,\"product_start_time\":\"00:05\",\"image\":{\"src\":\"https://x/i.png\"},"
                + "\"images\":[{\"src\":\"https://x/j.png\",\"id\":5}],\"options\":[{\"name\":\"Size\",\"values\":[\"S\",\"M\"]}],"
                + "\"variants\":[{\"id\":\"v1\",\"title\":\"S\",\"price\":\"10.00\",\"compare_at_price\":\"12.00\","
                + "\"inventory_quantity\":4,\"inventory_management\":\"shopify\",\"inventory_policy\":\"deny\","
                + "\"image_id\":\"5\",\"sku\":\"SKU1\",\"barcode\":\"B\"}]}]}}";
        LiveVideoResponse r = new Gson().fromJson(json, LiveVideoResponse.class);
        assertEquals("success", r.getStatus());
        LiveVideoSale sale = r.getData();
        assertEquals("sale1", sale.getId());
        assertEquals("Friday Live", sale.getLiveVideoSaleName());
        assertEquals(Long.valueOf(1700000000L), sale.getLiveVideo().getStartedAt());
        assertEquals("c9", sale.getLiveVideo().getCampaignId());
        assertEquals(Integer.valueOf(2), sale.getLiveVideo().getCurrentIndex());
        assertEquals("tok", sale.getLiveVideo().getFbPageAccessToken());
        ProductsItem p = sale.getProducts().get(0);
        assertEquals(Long.valueOf(77), p.getId());
        assertEquals("v1", p.getOptionString());
        assertEquals("S", p.getOptionTitle());
        assertEquals("10.00", p.getSellingPrice());
        assertEquals("12.00", p.getRetailPrice());
        assertEquals(Integer.valueOf(4), p.getAvailableQuantity());
        assertEquals("https://x/i.png", p.getImage().getSrc());
        assertEquals(Long.valueOf(5), p.getImages().get(0).getId());
        assertEquals("M", p.getOptions().get(0).getValues().get(1));
        VariantsItem v = p.getVariants().get(0);
        assertEquals(Integer.valueOf(4), v.getInventoryQuantity());
        assertEquals("deny", v.getInventoryPolicy());
        assertEquals("5", v.getImageId());
    }
}
