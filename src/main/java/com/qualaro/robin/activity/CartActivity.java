package com.qualaro.robin.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Product;
import app.storepickup.ZapietDeliveryOptions;

import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

/** The cart: lists the cart database's products as "name x quantity" and keeps their total in {@link #cartTotal}. */
public class CartActivity extends AppCompatActivity {
    /** Country of the delivery areas asked for (StoreApi). */
    public static String countryCode = "";
    /** Checkout attribute key the delivery areas name (StoreApi). */
    public static String checkoutAttributeKey;
    /** Sum of selling price x quantity of the cart's products. */
    public static float cartTotal;
    /** Zapiet delivery/pickup choice of this cart (hidden when the store has no Zapiet). */
    public ZapietDeliveryOptions deliveryOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        List<Product> products = CartDatabase.getCartProducts(MyApplicationKt.app.getDatabaseHelper(), "");
        List<String> rows = new ArrayList<>();
        float total = 0;
        for (Product product : products) {
            rows.add(product.getName() + " x " + product.getQuantity());
            total += product.getSellingPrice() * product.getQuantity();
        }
        cartTotal = total;
        ListView cartList = findViewById(R.id.cart_list);
        cartList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        deliveryOptions = new ZapietDeliveryOptions(this, this);
    }
}
