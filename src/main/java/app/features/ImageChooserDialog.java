/*
 * Shows a dialog for searching by image: the user can take a photo, pick one from the gallery, or
 * tap a suggested image fetched from the server. The constructor inflates the layout and fills the
 * labels with translated text or resource fallbacks. It then starts the suggested-image request
 * and shows the dialog at once, so suggestions are added to the layout later, when the request
 * succeeds. Camera and gallery results return to the hosting activity through request codes 1324
 * and 1. searchImages and encodeBitmap are static helpers for posting an image search and turning
 * a bitmap into Base64 text.
 */
package app.features;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.AppConfig;
import app.model.DeepLinkMapping;
import app.model.Product;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.kotlin.strings.HomePageStrings;
import com.qualaro.utils.Translation;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.other.FontTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageChooserDialog {
    /**
     * Static, so each new instance replaces the dialog that other code reaches through this field.
     */
    public static Dialog dialog;

    private final Activity activity;
    /**
     * Replaced on each successful fetch; the click listener reads it at click time to find the URL
     * for a position.
     */
    private List<DeepLinkMapping> images;
    private final LinearLayout inspirationLayout;
    /**
     * Used only as the per-item holder inside loadSuggestedImages, so after a fetch it holds the
     * last suggestion.
     */
    private DeepLinkMapping currentImage;

    public ImageChooserDialog(Activity activity, Context context) {
        this.activity = activity;
        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requireNonNull fails at once if the dialog has no window; the transparent background
        // lets the layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.choose_image_dialog);
        FrameLayout take_poto_frame = dialog.findViewById(R.id.take_poto_frame);
        FrameLayout poto_lib_frame = dialog.findViewById(R.id.poto_lib_frame);
        inspirationLayout = dialog.findViewById(R.id.linear_inspiration_images);
        RelativeLayout dialogLayout = dialog.findViewById(R.id.root_dialog);
        FontTextView txtChooseImg = dialog.findViewById(R.id.choose_image_text);
        FontTextView txtTakePoto = dialog.findViewById(R.id.take_poto);
        FontTextView txtLibPoto = dialog.findViewById(R.id.poto_library);
        FontTextView searchByImage = dialog.findViewById(R.id.search_by_suggestion_header_text);
        txtChooseImg.setText(Translation.getTextOrDefault(HomePageStrings.INSTANCE.getSearchByImageText(), context.getString(R.string.is_search_title)));
        txtTakePoto.setText(Translation.getTextOrDefault(HomePageStrings.INSTANCE.getTakePhotoText(), context.getString(R.string.is_search_take_poto)));
        txtLibPoto.setText(Translation.getTextOrDefault(HomePageStrings.INSTANCE.getPhotoLibraryText(), context.getString(R.string.is_search_poto_library)));
        searchByImage.setText(Translation.getTextOrDefault(HomePageStrings.INSTANCE.getSuggestedImageHeader(), context.getString(R.string.is_search_suggested_image_header)));
        // Runs asynchronously, so the dialog is shown before suggestions arrive and stays without
        // them if the request fails.
        loadSuggestedImages(context);
        dialogLayout.setVisibility(View.VISIBLE);

        take_poto_frame.setOnClickListener(this::onTakePhotoClicked);
        poto_lib_frame.setOnClickListener(v -> openGallery(activity, v));

        dialog.show();

    }

    // api call
    public static void searchImages(int page, String content, String url, JsonCallback<List> callback) {
        // A null content or url is sent as an empty string, and the page number goes in the query
        // string. Exceptions while building the request go to callback.onError, and a successful
        // response is parsed into a product list before it reaches the callback.
        try {
            JSONObject json = new JSONObject();
            if (url == null) {
                url = "";
            }

            if (content == null) {
                content = "";
            }


            json.put("content", content);
            json.put("url", url);
            StoreApi.postJson(AppConfig.BASE_API_URL + "/shopix_image_search?appid=" + AppConfig.APP_ID + "&page=" + page, json, new JsonCallback<JSONObject>() {
                @Override
                public void onError(String err) {
                    callback.onError(err);

                }

                @Override
                public void onSuccess(JSONObject result) {

                    List<Product> products = ProductJsonParser.parseProducts(result);
                    callback.onSuccess(products);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onError(ex.getMessage());
        }
    }

    private void onTakePhotoClicked(View view) {
        takePhoto();

    }


    private void openGallery(Activity activity, View v) {


        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);

    }

    private void loadSuggestedImages(Context context) {
        try {
            StoreApi.fetchJson(AppConfig.BASE_API_URL + "/get_suggested_shopix_images?", new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    try {

                        // A fresh list is built per response, so a repeated fetch does not append
                        // to the old list.
                        images = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("images");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentImage = new DeepLinkMapping();
                            currentImage.setImageUrl(String.valueOf(jsonArray.get(i)));
                            images.add(currentImage);

                        }
                        JSONObject addOnConfig = new JSONObject();
                        JSONObject config = new JSONObject();
                        // Layout hints for the horizontal list: items 150 wide, aspect ratio 1.5,
                        // titles hidden.
                        config.put("imageWidth", 150);
                        config.put("aspectRatio", 1.5);
                        config.put("showTitle", false);
                        addOnConfig.put("config", config);
                        WidgetItem widgetItem = new WidgetItem();
                        widgetItem.setAddOnConfig(addOnConfig);
                        HorizontalRecyclerView horizontalRecyclerView = new HorizontalRecyclerView(context);
                        horizontalRecyclerView.bindItems(context, widgetItem, images);
                        horizontalRecyclerView.setHasFixedSize(true);

                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        horizontalRecyclerView.setLayoutParams(ll);

                        horizontalRecyclerView.setOnItemClickedListener(new HorizontalRecyclerView.OnItemClickedListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // Opens the search results screen with the tapped image's URL in
                                // the "image_url" extra.
                                Intent intent = new Intent(context, SearchResultsActivity.class);
                                intent.putExtra("image_url", images.get(position).getImageUrl());
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onItemSecondaryAction(int position) {

                            }

                            @Override
                            public void onProductChecked(Product product, boolean isCheckedFromList) {

                            }

                            @Override
                            public void onProductClicked(Product product) {

                            }
                        });

                        // A new list view is added to the layout on each successful response.
                        inspirationLayout.addView(horizontalRecyclerView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Errors are ignored, leaving the suggestions area empty.
                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with Base64.DEFAULT, which wraps the output
     * with line breaks.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Starts camera capture with request code 1324 only when the CAMERA permission is already
     * granted. Otherwise both branches request the permission with AppConfig.REQUEST_CODE, and no
     * capture starts in this call.
     */
    public void takePhoto() {


        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, AppConfig.REQUEST_CODE);

                } else {
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, AppConfig.REQUEST_CODE);

                }

            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.startActivityForResult(takePictureIntent, 1324);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
