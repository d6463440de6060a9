package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.features.SubscriptionWidget;
import app.model.AppConfig2;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductVariant;

import com.jayleighs.R;
import com.qualaro.robin.adapter.LiveOptionsAdapter;
import com.qualaro.robin.adapter.ProductImagesAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;

import org.json.JSONObject;

import java.util.Iterator;

/** The product page: loads the product the intent names (productID, or product_handle), shows its images, name, price and options, and adds it to the cart. */
public class ProductDetailsActivity extends AppCompatActivity {
    public static float productImageHeight;
    private Product product;
    private SubscriptionWidget subscriptionWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        CartActivity.showCartIcon(this);
        productImageHeight = getResources().getDisplayMetrics().widthPixels;
        String handle = getIntent().getStringExtra("product_handle");
        StoreApi.fetchProduct(handle != null ? handle : getIntent().getStringExtra("productID"), handle != null ? "product_handle" : "productid", new JsonCallback<Product>() {
            @Override
            public void onSuccess(Product data) {
                showProduct(data);
            }

            @Override
            public void onError(String error) {
                MyApplicationKt.logException(new Exception(error), false);
            }
        });
        findViewById(R.id.add_to_cart_button).setOnClickListener(v -> addToCart());
    }

    private void showProduct(Product data) {
        product = data;
        ((TextView) findViewById(R.id.product_name)).setText(product.getName());
        ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.formatPrice(product.getSellingPrice()));
        ((ViewPager) findViewById(R.id.product_images_pager)).setAdapter(new ProductImagesAdapter(this, product, product.getExtraImages(), null));
        LiveOptionsAdapter optionsAdapter = new LiveOptionsAdapter(this, product, false, null, "ProductDetails");
        optionsAdapter.setOnOptionSelectedListener((option, value, position, checkString) -> selectOption(position, value));
        RecyclerView options = findViewById(R.id.product_options);
        options.setLayoutManager(new LinearLayoutManager(this));
        options.setAdapter(optionsAdapter);
        if (AppConfig2.boldSubscriptionEnabled) {
            subscriptionWidget = new SubscriptionWidget(this, this, product);
            subscriptionWidget.listener = () -> ((Button) findViewById(R.id.add_to_cart_button)).setText(subscriptionWidget.isSubscriptionActive() ? R.string.str_live_video_checkout : R.string.add_cart_button_title);
        }
    }

    /** Keeps the chosen value; once every option has one, the variant of that title gives the cart line and the price. */
    private void selectOption(int position, app.model.ProductOption2 value) {
        product.getOptions().get(position).setSelectedOptionValue(value);
        if (!product.isAllOptionsSelected()) {
            return;
        }
        StringBuilder title = new StringBuilder();
        for (ProductOption option : product.getOptions()) {
            if (!option.isCustomOption() && option.getSelectedOptionValue() != null) {
                title.append(title.length() > 0 ? " / " : "").append(option.getSelectedOptionValue().getName());
            }
        }
        for (ProductVariant variant : product.getVariants()) {
            if (variant.getVariantTitle().equalsIgnoreCase(title.toString())) {
                product.setOptionString(variant.getVariantId());
                product.setOptionTitle(variant.getVariantTitle());
                product.setSellingPrice(variant.getSellingPrice());
                ((TextView) findViewById(R.id.product_price)).setText(PriceFormatter.formatPrice(product.getSellingPrice()));
            }
        }
    }

    private void addToCart() {
        if (product == null) {
            return;
        }
        if (subscriptionWidget != null && subscriptionWidget.isSubscriptionActive()) {
            subscriptionWidget.openCheckout(product);
            return;
        }
        if (subscriptionWidget != null) {
            subscriptionWidget.storeRecurringAttributes(product);
        }
        DatabaseHelper db = new DatabaseHelper(this);
        if (CartDatabase.hasCartItem(product, db)) {
            product.setQuantity(CartDatabase.getCartQuantity(product, db) + 1);
            CartDatabase.updateCartItem(product);
        } else {
            product.setQuantity(1);
            if (CartDatabase.addToCart(product, db, this)) {
                AppUtils.showToast(this, getString(R.string.toast_cart_product_added));
            }
        }
    }

    /** The subscription widget's chosen plan: its fields go with the product into the cart line. */
    public void updateRecurringAttributes(JSONObject params) {
        try {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                product.customAttributes.put(key, params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
