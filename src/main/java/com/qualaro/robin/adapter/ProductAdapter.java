/*
 * Shows products with an image, name, selling price, crossed-out retail price, discount percent
 * and an animated wish button. setProducts has to be called before the adapter is used, since the
 * constructor does not set the list and getCount reads it. getView caches a row's views in a
 * ProductViewHolder and starts the wish animation one second after a new row is inflated, then
 * fills the row on every call. The price and discount views depend on comparing retail and selling
 * prices, and the discount's visibility also depends on the product-page flags in
 * AppConfig.DEFAULT_PAGES_JSON. Wish taps are passed to the OnItemActionListener with the product
 * and its position.
 */
package com.qualaro.robin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.model.AppConfig;
import app.model.Product;

import com.airbnb.lottie.LottieAnimationView;
import com.jayleighs.R;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductAdapter extends BaseAdapter {
	/**
	 * Static, so each adapter that applies discount visibility overwrites the same object, which
	 * all instances share.
	 */
	public static JSONObject flagsJson;
	OnItemActionListener itemListener;
	JSONObject productPageJson;
	private List<Product> products;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Once hide_discount_option has been read as true, it stays true for this adapter, even if a
	 * later read finds no such key.
	 */
	private Boolean hideDiscount = false;

	static class ProductViewHolder {
		ImageView productImage;
		FontTextView productName;
		FontTextView retailPrice;
		FontTextView sellingPrice;
		FontTextView discountText;
		LottieAnimationView wishButton;

		ProductViewHolder() {
		}
	}

	public interface OnItemActionListener {
		public void onItemAction(Product product, int i);
	}

	public void setItemListener(OnItemActionListener onItemActionListener) {
		this.itemListener = onItemActionListener;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public ProductAdapter(Context context, Activity activity) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		new HashMap<>();
	}

	/**
	 * Reads product-page and then flags from DEFAULT_PAGES_JSON. A missing object throws and is
	 * printed, which leaves the discount view as it was.
	 */
	private void applyDiscountVisibility(ProductViewHolder holder) {
		try {
			this.productPageJson = AppConfig.DEFAULT_PAGES_JSON.getJSONObject("product-page");
			flagsJson = this.productPageJson.getJSONObject("flags");
			if (flagsJson.has("hide_discount_option")) {
				this.hideDiscount = Boolean.valueOf(flagsJson.getBoolean("hide_discount_option"));
			}
			if (this.hideDiscount == null || !this.hideDiscount.booleanValue()) {
				holder.discountText.setVisibility(View.VISIBLE);
			} else {
				holder.discountText.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * itemListener must be set through setItemListener before a wish tap, since it is called
	 * without a check.
	 */
	private void notifyWishClick(Product product, int position, View v) {

		itemListener.onItemAction(product , position);
	}

	public int getCount() {
		return this.products.size();
	}

	public Object getItem(int i) {
		return this.products.get(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.template_favorite1, null);
			holder = new ProductViewHolder();
			holder.productName = (FontTextView) convertView.findViewById(R.id.product_text);
			holder.sellingPrice = (FontTextView) convertView.findViewById(R.id.selling_price);
			holder.retailPrice = (FontTextView) convertView.findViewById(R.id.retail_price);
			holder.discountText = (FontTextView) convertView.findViewById(R.id.discount_textview);
			holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.parent);
			holder.wishButton = (LottieAnimationView) convertView.findViewById(R.id.wish_button);

			final DatabaseHelper databaseHelper = new DatabaseHelper(context);
			try {
				final ProductViewHolder animatedHolder = holder;
				// The animation starts once, one second after the row is created, and not on each
				// rebind.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						animatedHolder.wishButton.playAnimation();
					}
				}, 1000);
			} catch (Exception e) {
				MyApplicationKt.logException(e, false);
				e.printStackTrace();
			}
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		if (AppConfig.PRODUCT_IMG_ASPECT_FILL) {
			holder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			holder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Product product = this.products.get(position);
		holder.productName.setText(product.getName());
		if (product.getSellingPrice() != null) {
			holder.sellingPrice.setText(PriceFormatter.formatPrice(product.getSellingPrice()));
		}
		if (product.getRetailPrice() != null) {
			// Hides the retail price and the discount when there is no selling price, when the two
			// prices are equal, or when retail is below selling. Only a real markdown shows both.
			if (product.getSellingPrice() == null || product.getRetailPrice().equals(product.getSellingPrice()) || product.getRetailPrice().floatValue() < product.getSellingPrice().floatValue()) {
				holder.retailPrice.setVisibility(View.GONE);
				holder.discountText.setVisibility(View.INVISIBLE);
			} else {
				holder.retailPrice.setVisibility(View.VISIBLE);
				holder.retailPrice.setText(PriceFormatter.formatPrice(product.getRetailPrice()));
				// ORs bit 16 into the existing paint flags, so the other flags are kept.
				holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags() | 16);
				// The discount percent is (retail - selling) / retail × 100, so retail 200 and
				// selling 150 give 25.
				holder.discountText.setText(PriceFormatter.formatPercent(Float.valueOf(((product.getRetailPrice().floatValue() - product.getSellingPrice().floatValue()) / product.getRetailPrice().floatValue()) * 100.0f)));
				applyDiscountVisibility(holder);
			}
		}
		// w is dpToPx(230) times PRODUCT_IMG_ASPECT_RATIO, truncated to an int, so 460 × 0.75
		// gives 345. The resize below passes both w and 230 through dpToPx again.
		int w = (int) (AppUtils.dpToPx(230.0d) * AppConfig.PRODUCT_IMG_ASPECT_RATIO);
		if (!product.getImageUrl().isEmpty()) {
			ImageLoader.with(this.context).load(product.getImageUrl()).resize(AppUtils.dpToPx(w), AppUtils.dpToPx(230.0d)).centerInside().onlyScaleDown().placeholder(AppUtils.getPlaceholder()).error(AppUtils.getPlaceholder()).into(holder.productImage);
		} else {
			// Cancelling stops a pending load for the recycled row's previous product from filling
			// the view, and the image is then cleared. getImageUrl must not be null, since isEmpty
			// is called on it.
			ImageLoader.with(this.context).cancelRequest(holder.productImage);
			holder.productImage.setImageDrawable(null);
		}
		holder.wishButton.setOnClickListener(v -> notifyWishClick(product, position, v));
		return convertView;
	}
}
