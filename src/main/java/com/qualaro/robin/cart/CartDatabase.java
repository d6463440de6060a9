/*
 * Keeps a shopping app's local SQLite data: cart rows, favorites, recently viewed products, recent
 * search keywords and saved user addresses. All methods are static. Each one that touches SQLite
 * first gets a database from the DatabaseHelper it is given, or from the app-wide one, and writes
 * it into the shared static field. A cart row is found by three values together: product_id,
 * option_value and custom_attributes, where custom_attributes is the Base64 text that
 * encodeCustomAttributes makes from the product's JSON attributes. Errors are caught inside each
 * method and become false, zero, an empty or partial list, or no action. Prices and quantities are
 * stored as text and parsed back when rows are read.
 */
package com.qualaro.robin.cart;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import app.model.Address;
import app.model.AppConfig;
import app.data.model.FeatureConfig;
import app.model.Product;

import com.facebook.FacebookSdk;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.AlertDialogHelper;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CartDatabase {
	/**
	 * Every method reassigns this before use. Nested calls also reassign it, such as
	 * isCartLimitReached reaching getCartQuantity from inside addToCart, so afterwards it holds
	 * whatever database the nested call opened.
	 */
	private static SQLiteDatabase database;

	/**
	 * Inserts the product as a new cart row and returns true. Returns false when the restricted
	 * cart limit is reached or any step throws. The campaign id and attribute work before the
	 * insert decides the encoded custom_attributes text, and that text becomes part of the row's
	 * identity for later lookups.
	 */
	public static boolean addToCart(Product product, DatabaseHelper myDbHelper, Context context) {
		try {
			database = myDbHelper.getWritableDatabase();
			try {
				// Any exception from the limit check is printed and ignored, so a failing check
				// lets the insert go ahead rather than blocking it.
				if (FeatureConfig.restrictCartLimitEnabled && isCartLimitReached(product)) {
					showToast(context, Translation.translate(AlertStrings.Companion.getCartLimitRestrictedKey(), context.getResources().getString(R.string.toast_cart_quantity_limit_restricted)));
					return false;
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}

			// Null option strings, option titles and extra values are replaced with empty text
			// because SQLiteStatement.bindString throws on null. It also matches how hasCartItem
			// and getCartQuantity treat a missing option title as "".
			String optionString = product.getOptionString();
			if (optionString == null) {
				product.setOptionString("");
			}

			// A non-blank campaign id is copied into customAttributes, creating the JSON object if
			// needed. The id then becomes part of the encoded attribute text stored with the row.
			if (product.getCampaignId() != null) {
				if (!product.getCampaignId().trim().isEmpty()) {
					if (product.customAttributes == null) {
						product.customAttributes = new JSONObject();
					}

					product.customAttributes.put("campaign_id", product.getCampaignId());
				}
			}

			// With no campaign id, the stored notification campaign id is attached while its
			// stored time is nonzero and the current time is not past it. For example, stored time
			// 1000500 and now 1000000 attaches it; now 1001000 does not. The Timestamp and Date
			// steps give the same millisecond value as currentTimeMillis.
			if (!product.getCustomAttributes().has("campaign_id")) {
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				Date date = new Date(timestamp.getTime());
				long dateString = date.getTime();
				long campaignLastUpdate = AppConfig.getNotificationCampaignIdTime(FacebookSdk.getApplicationContext());
				if (campaignLastUpdate != 0L && dateString <= campaignLastUpdate) {
					product.customAttributes.put("campaign_id", AppConfig.getNotificationCampaignId(FacebookSdk.getApplicationContext()));
				}
			}

			// Encoded after the campaign id is added, so the stored text includes it. hasCartItem,
			// getCartQuantity, updateCartItem and removeFromCart must encode identical attributes
			// to find this row again.
			String customAttribute = encodeCustomAttributes(product.customAttributes);

			String productOption = product.getOptionTitle();
			if (productOption == null) {
				product.setOptionTitle("");
			}
			String optionExtraValue = product.getExtra_values();
			if (optionExtraValue == null) {
				product.extra_values = "";
			}

			// Thirteen placeholders match the thirteen binds below, in order. Every value goes in
			// as text, including prices and quantities.
			String sql = "INSERT INTO cart " + "(\"product_id\",\"name\",\"sku\",\"image_url\",\"selling_price\",\"retail_price\",\"quantity\",\"brand_name\",\"option_id\",\"option_value\",\"available_quantity\",\"extra_value\",\"custom_attributes\") VALUES" + "(?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			SQLiteStatement insertStmt = database.compileStatement(sql);
			// String.valueOf turns a null id, sku, image url or number into the text "null"
			// instead of failing. Name and vendor are bound directly, so a null in either makes
			// bindString throw and the method returns false.
			insertStmt.bindString(1, String.valueOf(product.getProductID()));
			insertStmt.bindString(2, product.getName());
			insertStmt.bindString(3, String.valueOf(product.getSku()));
			insertStmt.bindString(4, String.valueOf(product.getImageUrl()));
			insertStmt.bindString(5, String.valueOf(product.getSellingPrice()));
			insertStmt.bindString(6, String.valueOf(product.getRetailPrice()));
			insertStmt.bindString(7, String.valueOf(product.getQuantity()));
			insertStmt.bindString(8, product.getVendor());
			insertStmt.bindString(9, product.getOptionString());
			insertStmt.bindString(10, product.getOptionTitle());
			insertStmt.bindString(11, String.valueOf(product.getAvailableQuantity()));
			insertStmt.bindString(12, product.getExtra_values());
			insertStmt.bindString(13, customAttribute);
			// The new row id is the key under which campaign ids are stored below. hasCartItem
			// later reads these back using the row's id column.
			String insertId = String.valueOf(insertStmt.executeInsert());
			Log.d("Print cartId---> ", insertId);
			// With min/max rules on, the product's handle is saved keyed by product id, and
			// removeFromCart drops it again.
			if (FeatureConfig.minMaxifyEnabled) {
				updateCartHandle(product);
			}
			if (product.getCampaignId() != null) {
				if (!product.getCampaignId().trim().isEmpty()) {
					AppConfig.storeCampaignIds(FacebookSdk.getApplicationContext(), insertId, product.getCampaignId());
				}
			}
			// While the notification campaign time has not passed, that campaign id is also stored
			// for this row. This store runs after the one above, so when both apply it is the
			// later write.
			if (product.getCustomAttributes().has("campaign_id")) {
				Timestamp timestamp2 = new Timestamp(System.currentTimeMillis());
				Date campaignUpdate = new Date(timestamp2.getTime());
				long campaignUpdatedDate = campaignUpdate.getTime();
				long campaignLastUpdate = AppConfig.getNotificationCampaignIdTime(FacebookSdk.getApplicationContext());
				if (campaignLastUpdate != 0L && campaignUpdatedDate <= campaignLastUpdate) {

					AppConfig.storeCampaignIds(FacebookSdk.getApplicationContext(), insertId, AppConfig.getNotificationCampaignId(FacebookSdk.getApplicationContext()));

				}
			}
			// Reached only after the insert and the campaign bookkeeping succeed.
			AnalyticsHelper.trackAddToCart(product, "", context);
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
			return false;
		}
		// Adds the configured box product once when both box flags are on. In the inner call the
		// same check runs again after the box row is inserted, so no second box is added when
		// hasCartItem finds that row. The inner call's result is ignored and the outer call still
		// returns true.
		if (FeatureConfig.boxLogicEnabled && FeatureConfig.boxLogicAndroidEnabled && !isInCart(FeatureConfig.boxProduct)) {
			addToCart(FeatureConfig.boxProduct, MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper(), context);
		}
		return true;
	}

	/**
	 * Inserts a favorites row. Failures are only logged, and nothing is returned, so callers
	 * cannot tell whether the insert worked. Null rating count, average rating and sku are
	 * defaulted first so their text is "0", "0.0" and "" rather than "null".
	 */
	public static void addToFavorites(Product product, DatabaseHelper myDbHelper) {
		try {

			if (product.getRatingCount() == null) {
				product.setRatingCount(0);
			}

			if (product.getAverageRating() == null) {
				product.setAverageRating(0.0f);
			}

			database = myDbHelper.getWritableDatabase();

			if (product.getSku() == null) {
				product.setSku("");
			}

			String sql = "INSERT INTO favorites " + "(\"product_id\",\"name\",\"sku\",\"image_url\",\"selling_price\",\"retail_price\",\"brand_name\",\"rating_total\",\"rating_count\") VALUES" + "(?,?,?,?,?,?,?,?,?) ";

			SQLiteStatement insertStmt = database.compileStatement(sql);
			insertStmt.bindString(1, String.valueOf(product.getProductID()));
			insertStmt.bindString(2, product.getName());
			insertStmt.bindString(3, String.valueOf(product.getSku()));
			insertStmt.bindString(4, product.getImageUrl());
			insertStmt.bindString(5, String.valueOf(product.getSellingPrice()));
			insertStmt.bindString(6, String.valueOf(product.getRetailPrice()));
			insertStmt.bindString(7, product.getVendor());
			// The average rating goes into rating_total. getRecentlyViewed reads that column back
			// as the average rating, while getFavorites reads no rating columns.
			insertStmt.bindString(8, String.valueOf(product.getAverageRating()));
			insertStmt.bindString(9, String.valueOf(product.getRatingCount()));
			insertStmt.execute();
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
	}

	/**
	 * Inserts the keyword with the given count. If the insert throws for any reason, it falls back
	 * to an update on the same keyword.
	 */
	public static void saveRecentSearch(String value, Integer count, DatabaseHelper dbHelper) {
		String sql;
		try {

			database = dbHelper.getWritableDatabase();
			sql = "INSERT INTO recently_searched " + " (\"keyword\",\"count\") " + " VALUES" + "(?,?)";

			database.execSQL(sql, new Object[]{value, count});

		} catch (Exception sqle) {
			// The keyword is already stored, so bump its count instead
			try {
				database = dbHelper.getWritableDatabase();
				// SQLite converts the text '1' to a number for addition, so each repeat search
				// raises count by one. If no row has the keyword, the update changes nothing.
				sql = "UPDATE recently_searched SET count = count + '1' " + "WHERE keyword = ?";

				database.execSQL(sql, new Object[]{value});
			} catch (Exception sqle2) {
				// When the update also fails, the first insert exception is the one logged, while
				// the update's exception is printed.
				MyApplicationKt.logException(sqle, false);
				sqle2.printStackTrace();
			}

		}
	}

	/**
	 * Double quotes are stripped from the name before storing. A null name makes replaceAll throw,
	 * and the insert is skipped after logging. Every other value passes through String.valueOf, so
	 * nulls are stored as the text "null".
	 */
	public static void addRecentlyViewed(Product product, DatabaseHelper myDbHelper) {
		try {
			database = myDbHelper.getWritableDatabase();
			String sql = "INSERT INTO recently_viewed " + "(\"product_id\",\"name\",\"sku\",\"image_url\",\"selling_price\",\"retail_price\",\"brand_name\",\"rating_total\",\"rating_count\") VALUES" + "(?,?,?,?,?,?,?,?,?) ";

			database.execSQL(sql, new Object[]{String.valueOf(product.getProductID()), product.getName().replaceAll("\"", ""), String.valueOf(product.getSku()), String.valueOf(product.getImageUrl()), String.valueOf(product.getSellingPrice()), String.valueOf(product.getRetailPrice()), String.valueOf(product.getVendor()), String.valueOf(product.getAverageRating()), String.valueOf(product.getRatingCount())});

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
	}

	/**
	 * Returns true only if the insert ran without throwing. The zipcode goes into the pincode
	 * column, which getUsers maps back to the zipcode.
	 */
	public static boolean addUser(Address address, DatabaseHelper myDbHelper) {
		boolean ret_val = false;

		try {
			database = myDbHelper.getWritableDatabase();

			String sql = "INSERT INTO user " + "(\"firstname\",\"lastname\",\"address1\",\"address2\",\"city\",\"state\",\"pincode\",\"country\",\"email\",\"phonenumber\") VALUES" + "(?,?,?,?,?,?,?,?,?,?) ";

			database.execSQL(sql, new Object[]{address.getFirstName(), address.getLastName(), address.getAddress1(), address.getAddress2(), address.getCity(), address.getState(), address.getZipcode(), address.getCountry(), address.getEmail(), address.getPhone()});

			ret_val = true;

			Log.d("Insertion:", "Completed Successfully");
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

		return ret_val;
	}

	/**
	 * Same as hasCartItem, using the app-wide database helper.
	 */
	public static boolean isInCart(Product product) {
		return hasCartItem(product, MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper());
	}

	/**
	 * Works in two passes. The first pass looks at rows with the same product id and option title.
	 * When a row's id has a stored campaign id, that id is written into the caller's product
	 * attributes and the encoded text is rebuilt. The second query then requires all three values
	 * to match, so rows inserted with a campaign id can be found even when the caller's product
	 * lacked it.
	 */
	public static boolean hasCartItem(Product product, DatabaseHelper myDbHelper) {
		boolean ret_val = false;
		String id = product.getProductID();
		// A null option title counts as "", which is how addToCart stores it.
		String optionTitle = product.getOptionTitle() != null ? product.getOptionTitle() : "";
		String customAttribute = encodeCustomAttributes(product.customAttributes);
		Cursor cursor;

		String optionQuery = "SELECT * FROM cart WHERE " + "product_id = ? " + "AND option_value = ?";
		try {
			database = myDbHelper.getReadableDatabase();
			cursor = database.rawQuery(optionQuery, new String[]{String.valueOf(id), optionTitle});
			while (cursor.moveToNext()) {
				// Restore the campaign id stored for this cart row before matching the attributes
				String cartId = cursor.getString(cursor
						.getColumnIndex("id"));
				if(!AppConfig.getStoredCampaignId(FacebookSdk.getApplicationContext(), cartId).isEmpty()) {
					product.customAttributes.put("campaign_id", AppConfig.getStoredCampaignId(FacebookSdk.getApplicationContext(), cartId));
					customAttribute = encodeCustomAttributes(product.customAttributes);
					cursor.close();
				}
			}
			// The database is closed here, so the second pass asks the helper for a database
			// again.
			database.close();
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

		try {
			database = myDbHelper.getReadableDatabase();
			cursor = database.rawQuery("SELECT * FROM cart WHERE "
					+ "product_id = ? "
					+ "AND option_value = ? AND custom_attributes = ?", new String[]{String.valueOf(id), optionTitle, customAttribute});

			// Any matching row makes the result true. How many rows match does not matter.
			while (cursor.moveToNext()) {
				ret_val = true;
			}
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}

		return ret_val;
	}

	/**
	 * True when at least one favorites row has this product id.
	 */
	public static boolean isFavorite(String id, DatabaseHelper myDbHelper) {
		boolean ret_val = false;

		try {
			Cursor cursor = null;
			database = myDbHelper.getReadableDatabase();
			cursor = database.rawQuery("SELECT * FROM favorites WHERE " + "product_id = ?", new String[]{String.valueOf(id)});

			while (cursor.moveToNext()) {
				ret_val = true;

			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

		return ret_val;
	}

	/**
	 * Matches on name alone, so any option or attribute variant of the product counts.
	 */
	public static boolean isInCartByName(DatabaseHelper myDbHelper, String name) {
		boolean ret_val = false;

		try {
			Cursor cursor = null;
			database = myDbHelper.getReadableDatabase();
			cursor = database.rawQuery("SELECT * FROM cart WHERE " + "name = ?", new String[]{String.valueOf(name)});

			while (cursor.moveToNext()) {

				ret_val = true;

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret_val;
	}

	/**
	 * Exceptions from the toast helper are printed and dropped so the calling cart operation
	 * continues.
	 */
	public static void showToast(Context context, String message) {
		try {
			AppUtils.showToast(context, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites quantity, selling price, option value and option id on the matching row. The row
	 * is found by its previous option title and the current encoded attributes. Returns true once
	 * the update runs, even if no row matched.
	 */
	public static Boolean updateCartItem(Product product) {
		try {
			SQLiteOpenHelper openHelper = MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper();
			String optionTitle = product.getOptionTitle() != null ? product.getOptionTitle() : "";
			try {
				// When no previous title is set, the raw optionTitle field is used. If that is
				// null too, the bind at position 6 gets null and the method returns false.
				if (product.prevOptionTitle == null || product.prevOptionTitle.length() == 0) {
					product.prevOptionTitle = product.optionTitle;
				}
			} catch (Exception e) {
				MyApplicationKt.logException(e, false);
				e.printStackTrace();
				product.prevOptionTitle = optionTitle;
			}

			try {
				// Unlike addToCart, a reached limit returns false here without this method showing
				// its own toast. isCartLimitReached still shows one when the stored quantity is
				// above the limit.
				if (FeatureConfig.restrictCartLimitEnabled && isCartLimitReached(product)) {
					return false;
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}

			String customAttribute = encodeCustomAttributes(product.customAttributes);

			database = openHelper.getWritableDatabase();
			// Quantity is set to the product's value, not added to it. For example,
			// prevOptionTitle "Red", optionTitle "Blue" and quantity 3 turn the Red row into a
			// Blue row with quantity 3.
			String sql = "UPDATE cart SET " + "quantity = ? " + ", selling_price = ? " + ", option_value = ? " + ", option_id = ? " + " WHERE product_id = ?" + " AND option_value = ? AND custom_attributes = ?";

			SQLiteStatement updateStmt = database.compileStatement(sql);
			updateStmt.bindString(1, product.getQuantity().toString());
			updateStmt.bindString(2, product.getSellingPrice().toString());
			updateStmt.bindString(3, optionTitle);
			updateStmt.bindString(4, product.getOptionString() != null ? product.getOptionString() : "");
			updateStmt.bindString(5, String.valueOf(product.getProductID()));
			updateStmt.bindString(6, product.prevOptionTitle);
			updateStmt.bindString(7, customAttribute);
			updateStmt.execute();


			return true;


		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return false;
	}

	/**
	 * Adds the product's quantity to the stored one and writes the sum. Unlike updateCartItem, it
	 * leaves option_id alone and does no cart limit check.
	 */
	public static Boolean increaseCartQuantity(Product product) {
		try {
			DatabaseHelper openHelper = MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper();

			String optionTitle = product.getOptionTitle() != null ? product.getOptionTitle() : "";
			try {
				if (product.prevOptionTitle == null || product.prevOptionTitle.length() == 0) {
					product.prevOptionTitle = product.optionTitle;
				}
			} catch (Exception e) {
				MyApplicationKt.logException(e, false);
				e.printStackTrace();
				product.prevOptionTitle = optionTitle;
			}

			// The stored quantity is looked up with the current option title. For example, stored
			// 2 plus product quantity 3 writes 5. With no matching row, getCartQuantity gives 0,
			// so 3 is written, but the update also matches nothing.
			Integer previousQuantity = CartDatabase.getCartQuantity(product, openHelper);
			Integer newQuantity = product.getQuantity() + previousQuantity;
			String customAttribute = encodeCustomAttributes(product.customAttributes);

			database = openHelper.getWritableDatabase();
			String sql = "UPDATE cart SET " + "quantity = ? " + ", selling_price = ? " + ", option_value = ? " + " WHERE product_id = ?" + " AND option_value = ? AND custom_attributes = ?";

			SQLiteStatement updateStmt = database.compileStatement(sql);
			updateStmt.bindString(1, newQuantity.toString());
			updateStmt.bindString(2, product.getSellingPrice().toString());
			updateStmt.bindString(3, optionTitle);
			updateStmt.bindString(4, String.valueOf(product.getProductID()));
			updateStmt.bindString(5, product.prevOptionTitle);
			updateStmt.bindString(6, customAttribute);
			updateStmt.execute();


			return true;


		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false and shows the alert once quantity has reached the maximum, since the test is
	 * >=. For example, max 5 and quantity 5 fail. It also sets the shared valid flag that other
	 * code reads.
	 */
	public static boolean checkMaxQuantity(Product product, Activity activity) {

		if (product.quantity >= product.getMax_inventory_quantity()) {
			FeatureConfig.minMaxifyCombineProductValid = false;

			// The alert text comes from a template. {{ProductMaxQuantity}} and {{ProductName}} are
			// replaced with the maximum and the product name.
			String alertMsg = FeatureConfig.minMaxifyCombineProductMaximumAlertMsg.replace("{{ProductMaxQuantity}}", product.getMax_inventory_quantity().toString());
			alertMsg = alertMsg.replace("{{ProductName}}", product.getName());
			new AlertDialogHelper().showAlert(activity, FeatureConfig.minMaxifyAlertTitleMsg, alertMsg);

			return false;
		} else {
			FeatureConfig.minMaxifyCombineProductValid = true;
			return true;
		}
	}

	/**
	 * Fails when quantity is at or below the minimum; for example, min 2 and quantity 2 fail. A
	 * true buttonValue suppresses the alert but still returns false and clears the shared valid
	 * flag.
	 */
	public static boolean checkMinQuantity(Product productMin, Boolean buttonValue, Activity activity) {
		if (productMin.quantity <= productMin.getMin_inventory_quantity()) {
			FeatureConfig.minMaxifyCombineProductValid = false;

			if (!buttonValue) {
				String alertMsg = FeatureConfig.minMaxifyCombineProductMinimumAlertMsg.replace("{{ProductMinQuantity}}", productMin.getMin_inventory_quantity().toString());
				alertMsg = alertMsg.replace("{{ProductName}}", productMin.getName());
				new AlertDialogHelper().showAlert(activity, FeatureConfig.minMaxifyAlertTitleMsg, alertMsg);
			}

			return false;
		} else {
			FeatureConfig.minMaxifyCombineProductValid = true;
			return true;
		}
	}

	/**
	 * Reads the stored cart quantity only when the requested quantity is at least the limit. It
	 * then compares the stored quantity, not a sum. With limit 5: a request of 3 gives false
	 * without a query. A request of 5 gives true when 5 is stored, true with a toast when 6 is
	 * stored, and false when 4 is stored.
	 */
	public static boolean isCartLimitReached(Product product) {
		boolean restrictedCartLimitReached = false;
		DatabaseHelper openHelper = MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper();
		if (FeatureConfig.restricted_cart_limit <= product.quantity) {
			int cartQuantity = CartDatabase.getCartQuantity(product, openHelper);
			if (FeatureConfig.restricted_cart_limit < cartQuantity) {
				showToast(FacebookSdk.getApplicationContext(), Translation.translate(AlertStrings.Companion.getCartLimitRestrictedKey(), FacebookSdk.getApplicationContext().getResources().getString(R.string.toast_cart_quantity_limit_restricted)));
			}
			if (FeatureConfig.restricted_cart_limit <= cartQuantity) {
				restrictedCartLimitReached = true;
			}
		}
		return restrictedCartLimitReached;
	}

	/**
	 * Handles are keyed by product id alone, so cart rows of the same product with different
	 * options share one entry. The map is saved right after each change.
	 */
	public static void updateCartHandle(Product product) {
		if (product.getHandle() != null) {
			AppConfig.cartProductsHandle.put(product.getProductID(), product.getHandle());
		} else {
			AppConfig.cartProductsHandle.put(product.getProductID(), "");
		}
		AppUtils.saveCartProductsHandle(FacebookSdk.getApplicationContext());
	}

	/**
	 * A LIMIT 0 query returns no rows, but its cursor still lists the table's columns. This checks
	 * whether the cart schema has custom_attributes. Errors give false, and the cursor is closed
	 * in every case.
	 */
	public static boolean cartColumnExists(DatabaseHelper myDbHelper) {
		Cursor cursor = null;
		try {
			database = myDbHelper.getWritableDatabase();
			String sql = "SELECT * FROM cart LIMIT 0";
			cursor = database.rawQuery(sql, null);
			return cursor != null && cursor.getColumnIndex("custom_attributes") != -1;
		} catch (Exception e) {
            MyApplicationKt.logException(e, false);
            Log.d(" existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
		} finally {
			if(cursor != null) cursor.close();
		}
		return false;
	}

	/**
	 * Deletes the rows of every table but keeps the tables. Names are collected before any delete
	 * runs. Names starting with sqlite_ are SQLite's internal tables and are skipped. Unlike
	 * clearCart, the saved product handles are left alone.
	 */
	public static void clearAllTables(DatabaseHelper openHelper) {
		try {
			database = openHelper.getWritableDatabase();
			String sql = "SELECT name FROM sqlite_master WHERE type='table'";
			Cursor cursor = database.rawQuery(sql, null);
			try {
				final List<String> tableNames = new ArrayList<>(cursor.getCount());
				while (cursor.moveToNext()) {
					tableNames.add(cursor.getString(0));
				}
				for (String table : tableNames) {
					if (table.startsWith("sqlite_")) {
						continue;
					}
					database.execSQL("delete from " + table);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
	}

	public static void clearFavorites(DatabaseHelper openHelper) {
		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM favorites";
			database.execSQL(sql);

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

	}

	public static void clearRecentSearches(DatabaseHelper openHelper) {
		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM recently_searched";
			database.execSQL(sql);

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
	}

	public static void clearRecentlyViewed(DatabaseHelper openHelper) {
		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM recently_viewed";
			database.execSQL(sql);

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

	}

	/**
	 * Deletes the cart row matching product id, option title and encoded attributes, then drops
	 * the product's handle when min/max rules are on.
	 */
	public static void removeFromCart(Product product) {

		try {
			DatabaseHelper openHelper = MyApplicationKt.appInstance.getAppComponent().getDatabaseHelper();
			String optionTitle = product.optionTitle != null ? product.optionTitle : "";
			String customAttribute = encodeCustomAttributes(product.customAttributes);
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM cart " + "WHERE product_id = ?" + " AND option_value = ? AND custom_attributes = ?";

			SQLiteStatement deleteStmt = database.compileStatement(sql);
			deleteStmt.bindString(1, String.valueOf(product.productID));
			deleteStmt.bindString(2, optionTitle);
			deleteStmt.bindString(3, customAttribute);
			deleteStmt.execute();

			if (FeatureConfig.minMaxifyEnabled) {
				removeCartHandle(product);
			}

			// Clear the cart when only the box product is left
			if (FeatureConfig.boxLogicAndroidEnabled) {
				// Both checks depend on getCartCount. That count skips hidden products and may sum
				// quantities, so the value 1 means one counted item, not necessarily one row. The
				// cart is then emptied only if the first attribute key of the first remaining row
				// is isBoxProduct.
				if (CartDatabase.getCartCount(openHelper) == 1) {
					List<Product> cartProducts = CartDatabase.getCartProducts(openHelper, "");
					if (cartProducts.get(0).customAttributes.names().get(0).toString().equalsIgnoreCase("isBoxProduct")) {
						clearCart(openHelper);
					}
				}
			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

	}

	/**
	 * Deletes every favorites row with this product id.
	 */
	public static void removeFavorite(String id, DatabaseHelper openHelper) {

		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM favorites " + "WHERE product_id = ?";

			database.execSQL(sql, new Object[]{String.valueOf(id)});

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

	}

	/**
	 * Deletes every recently viewed row with this product id.
	 */
	public static void removeRecentlyViewed(String id, DatabaseHelper openHelper) {
		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM recently_viewed " + "WHERE product_id = ?";

			database.execSQL(sql, new Object[]{String.valueOf(id)});
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
	}

	/**
	 * True means the delete ran without throwing, not that an address with this id existed.
	 */
	public static boolean deleteUser(String id, DatabaseHelper openHelper) {

		boolean ret_val = false;

		try {
			database = openHelper.getWritableDatabase();
			String sql = "DELETE FROM user " + "WHERE id = ?";

			database.execSQL(sql, new Object[]{String.valueOf(id)});
			ret_val = true;
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return ret_val;
	}

	/**
	 * Drops the handle for every cart row of this product id, since handles are keyed by product
	 * id only.
	 */
	public static void removeCartHandle(Product product) {
		AppConfig.cartProductsHandle.remove(product.getProductID());
		AppUtils.saveCartProductsHandle(FacebookSdk.getApplicationContext());
	}

	/**
	 * Removes every cart row with this name regardless of option or attributes. The product handle
	 * map is not touched.
	 */
	public static void removeCartItemByName(DatabaseHelper myDbHelper, String name) {
		try {

			database = myDbHelper.getWritableDatabase();
			String sql = "DELETE FROM cart " + "WHERE name = ?";

			database.execSQL(sql, new Object[]{String.valueOf(name)});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With min/max rules on, the saved product handles are cleared along with the rows.
	 */
	public static void clearCart(DatabaseHelper myDbHelper) {
		try {
			database = myDbHelper.getWritableDatabase();
			String sql = "DELETE FROM cart";
			database.execSQL(sql);

			if (FeatureConfig.minMaxifyEnabled) {
				AppUtils.clearCartProductsHandle(FacebookSdk.getApplicationContext());
			}

		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}

	}

	/**
	 * Each id is prefixed with a comma, so the result starts with one. For example, rows 12 and 34
	 * give ",12,34", and an empty cart gives "".
	 */
	public static String getCartProductIds(DatabaseHelper openHelper) {
		String productIds = "";
		try {
			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT product_id FROM cart", null);
			while (cursor.moveToNext()) {
				productIds += "," + cursor.getString(cursor
						.getColumnIndex("product_id"));
			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return productIds;
	}

	/**
	 * Rows whose attributes set vjr_hidden_product to true are skipped. An empty custom_attributes
	 * text means the row has no attributes.
	 */
	public static Integer getCartCount(DatabaseHelper dbHelper) {
		Integer count = 0;
		try {
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM cart", null);
			JSONObject customAttributes = null;
			while (cursor.moveToNext()) {

				try {
					String customAttribute = cursor.getString(cursor
							.getColumnIndex("custom_attributes"));

					if (customAttribute.length() == 0) {
						customAttributes = null;
					} else {
						byte[] data = Base64.decode(customAttribute, Base64.DEFAULT);
						String decodedAttributes = new String(data, StandardCharsets.UTF_8);
						customAttributes = new JSONObject(decodedAttributes);
					}
				} catch (Exception e) {
					MyApplicationKt.logException(e, false);
					e.printStackTrace();
				}

				if (customAttributes != null) {
					if (customAttributes.has("vjr_hidden_product")) {
						if (customAttributes.getBoolean("vjr_hidden_product")) {
							continue;
						}
					}
				}
				// When line item count is on, quantities are summed; otherwise rows are counted.
				// For example, visible rows with quantities 2 and 3 give 5 or 2.
				if (FeatureConfig.showLineItemCount) {
					count += Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
				} else {
					count += 1;
				}
			}
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * A null object gives "". An empty object is encoded from empty text, which also gives "".
	 * Otherwise the JSON text is Base64 encoded, so {"a":1} becomes "eyJhIjoxfQ==".
	 */
	public static String encodeCustomAttributes(JSONObject customAttributes) {
		if (customAttributes == null) return "";
		String customAttribute = "";
		try {
			customAttribute = customAttributes.length() > 0 ? customAttributes.toString() : "";
			byte[] data = customAttribute.getBytes(StandardCharsets.UTF_8);
			customAttribute = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
		// Base64.DEFAULT inserts line breaks, including one at the end. Removing them keeps the
		// stored value and the query parameters identical, because matching compares exact text.
		return customAttribute.replaceAll( "\n", "" );
	}

	/**
	 * The query text is appended directly after the table name, so it must be empty or start with
	 * a space. For example, " WHERE quantity > 1". A parse error on any row ends the loop, and the
	 * rows read so far are returned.
	 */
	public static List<Product> getCartProducts(DatabaseHelper openHelper,
												String query) {

		List<Product> cartProducts = new ArrayList<>();
		try {
			database = openHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery("SELECT * FROM cart" + query,
					null);

			while (cursor.moveToNext()) {
				Product cartProduct = new Product();
				cartProduct.hiddenProduct = false;
				cartProduct.setProductID(cursor.getString(cursor
						.getColumnIndex("product_id")));
				cartProduct.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				cartProduct.setSku(cursor.getString(cursor
						.getColumnIndex("sku")));
				cartProduct.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				// The stored selling price also becomes the original selling price, so later price
				// changes on the product can still be compared with the stored value.
				cartProduct.setSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				cartProduct.setOriginalSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				cartProduct.setRetailPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("retail_price"))));
				cartProduct.setQuantity(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("quantity"))));
				cartProduct.setVendor(cursor.getString(cursor
						.getColumnIndex("brand_name")));
				cartProduct.setOptionString(cursor.getString(cursor
						.getColumnIndex("option_id")));

				// Set option title, instead of option string
				cartProduct.setOptionTitle(cursor.getString(cursor
						.getColumnIndex("option_value")));

				cartProduct.setOptionName(cursor.getString(cursor
						.getColumnIndex("option_value")));

				String extra_values = cursor.getString(cursor
						.getColumnIndex("extra_value"));

				cartProduct.setExtra_values(extra_values);

				try {
					String customAttribute = cursor.getString(cursor
							.getColumnIndex("custom_attributes"));

					if (customAttribute.length() == 0) {
						cartProduct.customAttributes = null;
					} else {
						byte[] data = Base64.decode(customAttribute, Base64.DEFAULT);
						String decodedAttributes = new String(data, StandardCharsets.UTF_8);
						cartProduct.customAttributes = new JSONObject(decodedAttributes);
					}
				} catch (Exception e) {
					MyApplicationKt.logException(e, false);
					e.printStackTrace();
				}
				// Restores the hidden flag and the campaign id from the decoded attributes.
				// Products without attributes keep hiddenProduct false and their campaign id
				// unset.
				JSONObject customAttributes = cartProduct.customAttributes;
				if (customAttributes != null) {
					if (customAttributes.has("vjr_hidden_product")) {
						cartProduct.hiddenProduct = cartProduct.customAttributes.getBoolean("vjr_hidden_product");
					}
					if (cartProduct.customAttributes.has("campaign_id")) {
						cartProduct.campaignId = cartProduct.customAttributes.getString("campaign_id");
					}
				}

				// Converting locally stored string to integer
				cartProduct.setAvailableQuantity(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("available_quantity"))));

				// A retail price below the selling price is raised to it. For example, retail 8.0
				// and selling 10.0 become 10.0 and 10.0.
				if (cartProduct.getRetailPrice() < cartProduct.getSellingPrice()) {
					cartProduct.setRetailPrice(cartProduct.getSellingPrice());
				}
				// Rows with a null name are left out of the list.
				if (cartProduct.getName() != null) {
					cartProducts.add(cartProduct);
				}

			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return cartProducts;
	}

	/**
	 * Only identity, price and vendor columns are read; the rating columns stored by
	 * addToFavorites are ignored.
	 */
	public static List<Product> getFavorites(DatabaseHelper openHelper) {
		List<Product> favorites = new ArrayList<>();
		try {
			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM favorites", null);

			while (cursor.moveToNext()) {
				Product favorite = new Product();

				favorite.setProductID(cursor.getString(cursor
						.getColumnIndex("product_id")));
				favorite.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				favorite.setSku(cursor.getString(cursor
						.getColumnIndex("sku")));
				favorite.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				favorite.setSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				favorite.setRetailPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("retail_price"))));
				favorite.setVendor(cursor.getString(cursor
						.getColumnIndex("brand_name")));

				favorites.add(favorite);

			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return favorites;
	}

	/**
	 * The given text is appended after the table name and a space, so it can be a WHERE or ORDER
	 * BY clause, or empty. Each row contributes its second column.
	 */
	public static List<String> getRecentSearches(String search_query,
												 DatabaseHelper openHelper) {
		List<String> recent_searches = new ArrayList<String>();
		try {

			String selectQuery = "SELECT * FROM recently_searched "
					+ search_query;
			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {

					recent_searches.add(cursor.getString(1));
				} while (cursor.moveToNext());
			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return recent_searches;
	}

	/**
	 * The query is appended directly after the table name, and " LIMIT 10" follows it, so at most
	 * ten products come back. A query with its own LIMIT makes the statement invalid, and an empty
	 * list is returned.
	 */
	public static List<Product> getRecentlyViewed(String query,
												  DatabaseHelper openHelper) {

		List<Product> search_results = new ArrayList<Product>();
		try {

			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM recently_viewed"
					+ query + " LIMIT 10 ", null);

			while (cursor.moveToNext()) {
				Product rs_product = new Product();

				rs_product.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				rs_product.setProductID(cursor.getString(cursor
						.getColumnIndex("product_id")));
				rs_product.setSku(cursor.getString(cursor
						.getColumnIndex("sku")));
				rs_product.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				rs_product.setSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				rs_product.setRetailPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("retail_price"))));
				rs_product.setVendor(cursor.getString(cursor
						.getColumnIndex("brand_name")));
				// rating_count and rating_total are parsed back into the rating count and average
				// rating written by addRecentlyViewed.
				rs_product.setRatingCount(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("rating_count"))));
				rs_product.setAverageRating(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("rating_total"))));
				search_results.add(rs_product);

			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return search_results;
	}

	/**
	 * The query is appended directly after the table name, so it must be empty or start with a
	 * space. The row id becomes the address id that deleteUser expects.
	 */
	public static List<Address> getUsers(String query,
										 DatabaseHelper openHelper) {

		List<Address> addresses = new ArrayList<>();
		try {

			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM user"
					+ query, null);

			while (cursor.moveToNext()) {
				Address address = new Address();

				address.setAddressID(cursor.getString(cursor
						.getColumnIndex("id")));
				address.setFirstName(cursor.getString(cursor
						.getColumnIndex("firstname")));
				address.setLastName(cursor.getString(cursor
						.getColumnIndex("lastname")));
				address.setAddress1(cursor.getString(cursor
						.getColumnIndex("address1")));
				address.setAddress2(cursor.getString(cursor
						.getColumnIndex("address2")));
				address.setCity(cursor.getString(cursor
						.getColumnIndex("city")));
				address.setState(cursor.getString(cursor
						.getColumnIndex("state")));
				address.setZipcode(cursor.getString(cursor
						.getColumnIndex("pincode")));
				address.setCountry(cursor.getString(cursor
						.getColumnIndex("country")));
				address.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				address.setPhone(cursor.getString(cursor
						.getColumnIndex("phonenumber")));

				addresses.add(address);
			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return addresses;
	}

	/**
	 * The argument must already be in encodeCustomAttributes form, since rows are matched by exact
	 * text. Passing "" selects rows without attributes. Row mapping is the same as
	 * getCartProducts, but failures here are only printed, not logged.
	 */
	public static List<Product> getCartProductsByAttributes(DatabaseHelper openHelper, String customAttributes) {
		List<Product> cartProducts = new ArrayList<>();
		try {
			String sql = "SELECT * FROM cart WHERE custom_attributes = ?";
			database = openHelper.getReadableDatabase();

			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(customAttributes)});

			while (cursor.moveToNext()) {
				Product cartProduct = new Product();
				cartProduct.hiddenProduct = false;
				cartProduct.setProductID(cursor.getString(cursor
						.getColumnIndex("product_id")));
				cartProduct.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				cartProduct.setSku(cursor.getString(cursor
						.getColumnIndex("sku")));
				cartProduct.setImageUrl(cursor.getString(cursor
						.getColumnIndex("image_url")));
				cartProduct.setSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				cartProduct.setOriginalSellingPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("selling_price"))));
				cartProduct.setRetailPrice(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex("retail_price"))));
				cartProduct.setQuantity(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("quantity"))));
				cartProduct.setVendor(cursor.getString(cursor
						.getColumnIndex("brand_name")));
				cartProduct.setOptionString(cursor.getString(cursor
						.getColumnIndex("option_id")));

				//Set option title, instead of option string
				cartProduct.setOptionTitle(cursor.getString(cursor
						.getColumnIndex("option_value")));

				cartProduct.setOptionName(cursor.getString(cursor
						.getColumnIndex("option_value")));

				String extra_values = cursor.getString(cursor
						.getColumnIndex("extra_value"));

				cartProduct.setExtra_values(extra_values);

				try {
					String customAttribute = cursor.getString(cursor
							.getColumnIndex("custom_attributes"));

					if (customAttribute.length() == 0) {
						cartProduct.customAttributes = null;
					} else {
						byte[] data = Base64.decode(customAttribute, Base64.DEFAULT);
						String decodedAttributes = new String(data, StandardCharsets.UTF_8);
						cartProduct.customAttributes = new JSONObject(decodedAttributes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cartProduct.customAttributes != null) {
					if (cartProduct.customAttributes.has("vjr_hidden_product")) {
						cartProduct.hiddenProduct = cartProduct.customAttributes.getBoolean("vjr_hidden_product");
					} if (cartProduct.customAttributes.has("campaign_id")) {
						cartProduct.campaignId = cartProduct.customAttributes.getString("campaign_id");
					}
				}
				cartProduct.setAvailableQuantity(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("available_quantity"))));

				if (cartProduct.getRetailPrice() < cartProduct.getSellingPrice()) {
					cartProduct.setRetailPrice(cartProduct.getSellingPrice());
				}
				if (cartProduct.getName()!= null) {
					cartProducts.add(cartProduct);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cartProducts;
	}

	/**
	 * Counts rows with exactly this encoded attribute text, skipping hidden ones. Unlike
	 * getCartCount, it never sums quantities.
	 */
	public static Integer getCartCountByAttributes(DatabaseHelper dbHelper, String customAttributes) {
		Integer count = 0;
		try {
			String sql = "SELECT * FROM cart WHERE custom_attributes = ?";
			database = dbHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(customAttributes)});

			JSONObject customAttributes1 = null;
			while (cursor.moveToNext()) {

				try {
					String customAttribute = cursor.getString(cursor
							.getColumnIndex("custom_attributes"));

					if (customAttribute.length() == 0) {
						customAttributes1 = null;
					} else {
						byte[] data = Base64.decode(customAttribute, Base64.DEFAULT);
						String decodedAttributes = new String(data, StandardCharsets.UTF_8);
						customAttributes1 = new JSONObject(decodedAttributes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (customAttributes1 != null) {
					if (customAttributes1.has("vjr_hidden_product")) {
						if (customAttributes1.getBoolean("vjr_hidden_product")) {
							continue;
						}
					}
				}
				count += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the quantity of the last row that matches product id, option title and encoded
	 * attributes. It returns 0 for a null product, no match, or an error. The cursor is closed in
	 * the finally block even though the result is returned inside the try.
	 */
	public static Integer getCartQuantity(Product product, DatabaseHelper openHelper) {

		Integer count = 0;
		if (product != null) {
			String productId = product.getProductID();
			String productOption = product.getOptionTitle() != null ? product.getOptionTitle() : "";

			Cursor cursor = null;

			try {
				String customAttribute = encodeCustomAttributes(product.customAttributes);
				database = openHelper.getReadableDatabase();
				String selectQuery = "SELECT * FROM cart WHERE " + "product_id = ? "
						+ "AND option_value = ? AND custom_attributes = ?";
				cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(productId), productOption, customAttribute});

				Integer quantity = count;
				while (cursor.moveToNext()) {
					quantity = Integer.parseInt(cursor.getString(cursor.getColumnIndex("quantity")));
				}
				return quantity;
			} catch (Exception e) {
				MyApplicationKt.logException(e, false);
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return count;
	}

	/**
	 * Returns the option value of the last row with this product id in cursor order, or "" when
	 * there is none. The database is opened outside the try, so a failure to open reaches the
	 * caller.
	 */
	public static String getCartOptionTitle(String id, DatabaseHelper openHelper) {
		String optionTitle = "";
		database = openHelper.getReadableDatabase();
		String sql = "select option_value from cart where product_id=?";
		try {
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
			while (cursor.moveToNext()) {
				optionTitle = cursor.getString(0);
			}
		} catch (Exception e) {
			MyApplicationKt.logException(e, false);
			e.printStackTrace();
		}
		return optionTitle;
	}

	/**
	 * True when at least one recently viewed row has this product id.
	 */
	public static boolean isRecentlyViewed(String id, DatabaseHelper openHelper) {
		boolean ret_val = false;
		try {
			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM recently_viewed WHERE "
					+ "product_id = ?", new String[]{String.valueOf(id)});
			while (cursor.moveToNext()) {
				ret_val = true;
			}
		} catch (Exception sqle) {
			MyApplicationKt.logException(sqle, false);
			sqle.printStackTrace();
		}
		return ret_val;
	}
}
