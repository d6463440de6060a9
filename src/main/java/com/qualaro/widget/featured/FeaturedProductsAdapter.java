/*
 * Renders a list of product sections, one row per section, each as a titled block of products.
 * bindData must be called before any row is drawn, because getView reads the config, the add-on
 * type and the list it supplies. Each row shows either a product grid (add-on type 2) or a
 * horizontal product list (add-on type 11), with a header and an optional view-all button styled
 * from the widget's title and add-on JSON. Taps on products, variants, cart buttons and HTML cells
 * go to a FeaturedProductListener together with the row's position. The view-all button starts
 * SearchResultsActivity for the configured collection.
 */
package com.qualaro.widget.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductSection;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Translation;
import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class FeaturedProductsAdapter extends BaseAdapter {
    private Context context;
    private FeaturedProductListener listener;
    private WidgetItem config;
    private List<ProductSection> items;
    private int sectionIndex;
    private Integer viewType;
    private LayoutInflater inflater;
    /**
     * Holds the sections that have already had their configured HTML cells inserted, so a row that
     * is drawn again (for example after scrolling) does not get the cells a second time.
     * Membership is by object identity, not equals, so a fresh section object passed in a later
     * bindData gets its own cells. The set is never cleared.
     */
    private final Set<ProductSection> sectionsWithHtmlCells = Collections.newSetFromMap(new IdentityHashMap<ProductSection, Boolean>());

    /**
     * Starts with an empty list, so getCount returns 0 until bindData is called.
     */
    FeaturedProductsAdapter(Context context) {
        List<ProductSection> productSections = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setListener(FeaturedProductListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself and the add-on type read from the config. It does not notify
     * observers, so the caller must call notifyDataSetChanged for the change to show on screen.
     */
    public void bindData(List<ProductSection> items, WidgetItem config, int sectionIndex) {
        this.items = items;
        this.viewType = config.getAddOnType();
        this.config = config;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across changes to the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // With no view to recycle, the row layout is inflated and its child views are looked up
        // once and cached in a ViewHolder kept as the view's tag. Recycled rows reuse that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.template_featured_products, null);

            holder = new ViewHolder();
            holder.grid = (ProductGridView) view.findViewById(R.id.featured_gridview);
            holder.centerTitle = (FontTextView) view.findViewById(R.id.center_textview);
            holder.rowContainer = (LinearLayout) view.findViewById(R.id.container_layout);
            holder.titleContainer = (FrameLayout) view.findViewById(R.id.text_container_layout);
            holder.leftTitle = (FontTextView) view.findViewById(R.id.left_textview);
            holder.horizontalList = (HorizontalRecyclerView) view.findViewById(R.id.featured_twowayview);
            holder.bgLine = (View) view.findViewById(R.id.bg_line);
            holder.viewAllButton = (FontTextView) view.findViewById(R.id.view_all_textview);

            // The default typeface is set only at inflation. The title branch below sets it again
            // on every bind.
            holder.centerTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            holder.viewAllButton.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            holder.leftTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ProductSection section = this.items.get(position);
        try {
            // A section with an empty title or with no products hides the left title, the centre
            // title and the background line.
            if (section.getTitle().length() == 0 || section.getProducts().size() == 0) {
                holder.leftTitle.setVisibility(View.GONE);
                holder.centerTitle.setVisibility(View.GONE);
                holder.bgLine.setVisibility(View.GONE);
            } else {
                // When the config turns titles off, none of the title views is touched, so a
                // recycled row keeps their earlier state.
                if (config.isShowTitle()) {
                    // headerType chooses the layout. "left" shows the section's own title.
                    // "centre" and "center" show only the centre title. "default" shows the centre
                    // title over the background line. Any other value leaves visibility as it was.
                    boolean isLeft = this.config.getTitle().getString("headerType").equals("left");
                    if (isLeft) {
                        holder.leftTitle.setVisibility(View.VISIBLE);
                        holder.leftTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                        holder.centerTitle.setVisibility(View.GONE);
                        holder.bgLine.setVisibility(View.GONE);
                        holder.leftTitle.setText(section.getTitle());
                        // fontSize is stored as a string and parsed. A non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        holder.leftTitle.setTextSize(Integer.parseInt(this.config.getTitle().getString("fontSize")));
                        if (this.config.getTitle().getString("fontType").equals("bold")) {
                            holder.leftTitle.setTypeface(AppConfig.TYPEFACE_BOLD);
                        }
                        holder.leftTitle.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    } else if (this.config.getTitle().getString("headerType").equals("centre") || this.config.getTitle().getString("headerType").equals("center")) {
                        holder.leftTitle.setVisibility(View.GONE);
                        holder.bgLine.setVisibility(View.GONE);
                        holder.centerTitle.setVisibility(View.VISIBLE);
                    } else if (this.config.getTitle().getString("headerType").equals("default")) {
                        holder.leftTitle.setVisibility(View.GONE);
                        holder.bgLine.setVisibility(View.VISIBLE);
                        holder.centerTitle.setVisibility(View.VISIBLE);
                        // In the "default" header, the centre title's background takes the
                        // add-on's bgColor so that it covers the line drawn behind it.
                        holder.centerTitle.setBackgroundColor(Color.parseColor(this.config.getAddOnConfig().getString("bgColor")));
                    }

                    if (this.config.getTitle().has("headerBottomPadding")) {
                        // headerBottomPadding is given in dp and converted to pixels before it is
                        // applied to the title container.
                        int headerBottomPadding = AppUtils.dpToPx(this.config.getTitle().getInt("headerBottomPadding"));
                        holder.titleContainer.setPadding(0, 0, 0, headerBottomPadding);
                    }

                    // The centre title text comes from the widget's title config through
                    // Translation, not from the section. Only the left title shows
                    // section.getTitle().
                    holder.centerTitle.setText(Translation.getTitleText(this.config.getTitle()));
                    holder.centerTitle.setTextSize(Integer.parseInt(this.config.getTitle().getString("fontSize")));
                    // Both titles are reset to the default typeface first, so a bold face left on
                    // a recycled view from an earlier bind does not stick.
                    holder.leftTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    holder.centerTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);

                    if (this.config.getTitle().getString("fontType").equals("bold")) {
                        holder.leftTitle.setTypeface(AppConfig.TYPEFACE_BOLD);
                        holder.centerTitle.setTypeface(AppConfig.TYPEFACE_BOLD);
                    }

                    // A non-empty textColor colours both titles. An empty or missing value resets
                    // only the centre title to the primary text colour, and the left title keeps
                    // the colour set in the "left" branch.
                    if (this.config.getTitle().has("textColor")) {
                        if (this.config.getTitle().getString("textColor").length() > 0) {
                            holder.centerTitle.setTextColor(Color.parseColor(this.config.getTitle().getString("textColor")));
                            holder.leftTitle.setTextColor(Color.parseColor(this.config.getTitle().getString("textColor")));
                        } else {
                            holder.centerTitle.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                        }
                    } else {
                        holder.centerTitle.setTextColor(context.getResources().getColor(R.color.primary_text_color));
                    }

                    applyViewAllButton(holder);
                }
            }
        } catch (JSONException e) {
            // A JSON error skips the rest of the header styling, but the body below is still
            // configured.
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }

        // Add-on type 2 is the grid layout, so the horizontal list is hidden.
        if (viewType == 2) {
            holder.horizontalList.setVisibility(View.GONE);

            try {
                // text_bg_color is optional, while bgColor is read without a check. The broad
                // catch also covers IllegalArgumentException from Color.parseColor on a badly
                // formed colour.
                if (this.config.getTitle().has("text_bg_color")) {
                    holder.titleContainer.setBackgroundColor(Color.parseColor(this.config.getTitle().getString("text_bg_color")));
                }
                holder.rowContainer.setBackgroundColor(Color.parseColor(this.config.getAddOnConfig().getString("bgColor")));
            } catch (Exception hiding_slash_colorException) {
                MyApplicationKt.logException(hiding_slash_colorException,false);
                hiding_slash_colorException.printStackTrace();
            }

            // Tablets get 4 grid columns and phones 2.
            if (AppUtils.isTablet(context)) {
                holder.grid.columnCount = 4;
            } else {
                holder.grid.columnCount = 2;
            }

            holder.grid.setConfig(this.config);

            if(config != null) {
                // Set.add returns false when the section is already present, so the HTML cells are
                // inserted at most once per section object. Because the section is added before
                // the try, a failure partway through insertion is not retried on a later bind.
                if (this.config.getAddOnConfig().has("html_cell") && sectionsWithHtmlCells.add(section)) {
                    try {
                        if (this.config.getAddOnConfig().getJSONObject("html_cell").getJSONObject("first_cell").getBoolean("first_enabled")) {
                            // An HTML cell is a Product carrying only a description holding the
                            // HTML. The first cell goes in at index 0 and the last is appended, so
                            // 4 products with both cells enabled become 6 entries.
                            Product product = new Product();
                            product.setDescription(this.config.getAddOnConfig().getJSONObject("html_cell").getJSONObject("first_cell").getString("html"));

                            List<Product> productList = section.getProducts();
                            productList.add(0, product);
                        }

                        if (this.config.getAddOnConfig().getJSONObject("html_cell").getJSONObject("last_cell").getBoolean("last_enabled")) {
                            Product product = new Product();
                            product.setDescription(this.config.getAddOnConfig().getJSONObject("html_cell").getJSONObject("last_cell").getString("html"));

                            List<Product> productList = section.getProducts();
                            productList.add(product);
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e,false);
                        e.printStackTrace();
                    }
                }
            }

            try {
                // A border adds 1dp of padding around the grid. When titles are shown, the grid's
                // top padding is 0 and the title container gets a #DDDDDD border drawable, so the
                // two join. The title fill defaults to white when text_bg_color is absent.
                if (this.config.getAddOnConfig().has("border_enabled") && this.config.getAddOnConfig().getBoolean("border_enabled")) {
                    int padding = AppUtils.dpToPx(1);

                    if (this.config.isShowTitle()) {
                        holder.grid.setPadding(padding, 0, padding, padding);
                        String titleBackgroundColor = (this.config.getTitle().has("text_bg_color")
                                ? this.config.getTitle().getString("text_bg_color")
                                : "#FFFFFF");

                        holder.titleContainer.setBackground(AppUtils.getBorderDrawable("#DDDDDD", titleBackgroundColor));
                    } else {
                        holder.grid.setPadding(padding, padding, padding, padding);
                    }

                    // The add-on's padding value (in dp) is required here. If it is missing, a
                    // JSONException is thrown after the grid padding has already been set, and it
                    // is logged.
                    int innerPadding = AppUtils.dpToPx(this.config.getAddOnConfig().getInt("padding"));

                    holder.rowContainer.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(padding, 0, padding, 0);
                }
            } catch(Exception e) {
                MyApplicationKt.logException(e,false);
                e.printStackTrace();
            }
            // Products are handed to the grid after any HTML cells are inserted, so the grid's
            // count includes them.
            holder.grid.setProducts(section.getProducts(), "Grid");
            try {
                // Only an even item count, HTML cells included, gets the gridline background. For
                // example, 3 products plus a first cell gives 4, which qualifies. border_enabled
                // defaults to false and show_gridlines to true when absent. The padding here is in
                // raw pixels and replaces the padding set by the border branch above.
                if (section.getProducts().size() % 2 == 0) {
                    boolean border_enabled = false;
                    boolean show_gridlines = true;

                    if(this.config.getAddOnConfig().has("border_enabled"))
                        border_enabled = this.config.getAddOnConfig().getBoolean("border_enabled");

                    if(this.config.getAddOnConfig().has("show_gridlines"))
                        show_gridlines = this.config.getAddOnConfig().getBoolean("show_gridlines");

                    if(!border_enabled) {
                        if (show_gridlines) {
                            holder.grid.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                            holder.grid.setPadding(1, 2, 1, 2);
                        }
                    } else {
                        if (show_gridlines) {
                            holder.grid.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                            holder.grid.setPadding(1, 0, 1, 2);
                        }
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }

            if (AppConfig.variantsAsPopupEnabled) {
                holder.grid.setVariantsAsPopup(true);
            }

            // The grid from this holder is passed to the listener when an HTML cell is tapped.
            final FeaturedProductsAdapter.ViewHolder finalHolder = holder;
            holder.grid.setOnItemClickedListener(new ProductGridView.OnItemClickedListener() {
                @Override
                public void onItemClicked(int index) {
                    // position is the row's position in this adapter. setListener must have been
                    // called before any tap arrives.
                    listener.onProductSelected(position, index);
                }

                @Override
                public void onVariantClicked(int index) {
                    listener.onVariantSelected(position, index);
                }

                @Override
                public void onItemChecked(Product product, boolean isAdded) {
                    listener.onProductCheckChanged(position, product, isAdded);
                }

                @Override
                public void onHtmlCellClicked(Product cell) {
                    listener.onHtmlCellTapped(cell, finalHolder.grid, null);
                }

                @Override
                public void onCartClicked(int index) {
                    listener.onCartAction(position, index);
                }

                // Item actions from the grid are ignored.
                @Override
                public void onItemAction(int index) {
                    // do nothing
                }

                // Tapping options is reported to the listener the same way as tapping a variant.
                @Override
                public void onOptionsClicked(int index) {
                    listener.onVariantSelected(position, index);
                }
            });
        } else if (viewType == 11) {
            holder.grid.setVisibility(View.GONE);
            holder.horizontalList.setVisibility(View.VISIBLE);

            // The horizontal list receives the sectionIndex given to bindData, while its click
            // callbacks below report the row position.
            holder.horizontalList.setProducts(section.getProducts(), this.sectionIndex, this.config.getAddOnConfig(), null);
            holder.horizontalList.setHasFixedSize(true);

            if (AppConfig.variantsAsPopupEnabled) {
                holder.horizontalList.setVariantsAsPopup(true);
            }

            final FeaturedProductsAdapter.ViewHolder finalHolder1 = holder;
            holder.horizontalList.setOnItemClickedListener(new HorizontalRecyclerView.OnItemClickedListener() {
                @Override
                public void onItemClicked(int index) {
                    listener.onProductSelected(position, index);
                }

                @Override
                public void onVariantClicked(int index) {
                    listener.onVariantSelected(position, index);
                }

                @Override
                public void onItemChecked(Product product, boolean isAdded) {
                    listener.onProductCheckChanged(position, product, isAdded);
                }

                @Override
                public void onHtmlCellClicked(Product cell) {
                    // For the horizontal list, the grid argument is null and the list is passed
                    // instead, so the listener can tell which view holds the tapped cell.
                    listener.onHtmlCellTapped(cell, null, finalHolder1.horizontalList);
                }
            });
        }

        return view;
    }

    /**
     * Hides the button first, so a recycled row shows it only when view_all.show is true. The
     * label is the view_all title (or "" when absent), replaced by the translation of
     * translate_key when that key is non-empty. An empty colour falls back to the accent colour.
     * With fill set, the colour tints the button's existing GradientDrawable background; otherwise
     * it colours the text over a transparent background. A failure after the button is made
     * visible leaves it shown with only part of its styling, and the error is logged.
     */
    private void applyViewAllButton(FeaturedProductsAdapter.ViewHolder holder) {
        try {
            holder.viewAllButton.setVisibility(View.GONE);
            if (this.config.getAddOnConfig().has("view_all") && this.config.getAddOnConfig().getJSONObject("view_all").getBoolean("show")) {
                holder.viewAllButton.setVisibility(View.VISIBLE);
                holder.viewAllButton.setTypeface(AppConfig.TYPEFACE_DEFAULT);

                String defaultText;
                String color = this.config.getAddOnConfig().getJSONObject("view_all").getString("color");
                defaultText = (this.config.getAddOnConfig().getJSONObject("view_all").has("title")
                        ? this.config.getAddOnConfig().getJSONObject("view_all").getString("title")
                        : "");

                if (this.config.getAddOnConfig().getJSONObject("view_all").has("translate_key")
                        && this.config.getAddOnConfig().getJSONObject("view_all").getString("translate_key").length() > 0) {
                    defaultText = (Translation.getTranslation(this.config.getAddOnConfig().getJSONObject("view_all").getString("translate_key")));
                }

                holder.viewAllButton.setText(defaultText);

                if (color.length() == 0) {
                    color = AppConfig.ACCENT_COLOR;
                }

                if (this.config.getAddOnConfig().getJSONObject("view_all").getBoolean("fill")) {
                    ((GradientDrawable) holder.viewAllButton.getBackground()).setColor(Color.parseColor(color));
                } else {
                    holder.viewAllButton.setTextColor(Color.parseColor(color));
                    holder.viewAllButton.setBackgroundColor(Color.TRANSPARENT);
                }

                holder.viewAllButton.setOnClickListener(this::openCollection);

                if (this.config.getAddOnConfig().getJSONObject("view_all").getString("font_style").equals("bold")) {
                    holder.viewAllButton.setTypeface(AppConfig.TYPEFACE_BOLD);
                } else {
                    holder.viewAllButton.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                }

                int buttonFontSize = Integer.parseInt(this.config.getAddOnConfig().getJSONObject("view_all").getString("font_size"));
                holder.viewAllButton.setTextSize(buttonFontSize);
            }
        } catch (JSONException e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent for SearchResultsActivity from the add-on config and starts it. With
     * homeIconInSearchResultsPagesEnabled set, the calling activity's simple class name is added;
     * a context that is not an Activity fails the cast, and that failure is logged.
     */
    private void openCollection(final View v) {
        Intent intent = new Intent(this.context, SearchResultsActivity.class);

        if (AppConfig.homeIconInSearchResultsPagesEnabled) {
            try {
                intent.putExtra("sourceClassName", ((Activity) this.context).getClass().getSimpleName());
            } catch (final Exception e) {
                MyApplicationKt.logException(e,true);
            }
        }

        try {
            // collection_name is read first, so if it is missing, none of the category extras
            // below are added, though the activity is still started.
            String categoryString = this.config.getAddOnConfig().getString("collection_name");

            // With use_widget_title set, the translated widget title replaces the collection name,
            // both in categoryString and in the toolbar title.
            if (this.config.getAddOnConfig().getJSONObject("view_all").has("use_widget_title") &&
                    this.config.getAddOnConfig().getJSONObject("view_all").getBoolean("use_widget_title")) {

                categoryString = Translation.getTitleText(this.config.getTitle());
            }

            // A collection_handle takes precedence. Without it, collection_id and the category
            // string are sent instead. toolbarTitle is added in both cases.
            if (this.config.getAddOnConfig().has("collection_handle")) {
                intent.putExtra("handle", this.config.getAddOnConfig().getString("collection_handle"));
            } else {
                intent.putExtra("categoryId", this.config.getAddOnConfig().getString("collection_id"));
                intent.putExtra("categoryString", categoryString);
            }

            intent.putExtra("toolbarTitle", categoryString);
        } catch (Exception e) {
            MyApplicationKt.logException(e,false);
            e.printStackTrace();
        }
        context.startActivity(intent);
    }



    /**
     * Callbacks for taps inside rows. Despite the parameter name, sectionIndex receives the
     * adapter row position.
     */
    public interface FeaturedProductListener {
        void onProductCheckChanged(int position, Product product, boolean isAdded);
        void onVariantSelected(int sectionIndex, int productIndex);
        void onProductSelected(int sectionIndex, int productIndex);
        void onCartAction(int sectionIndex, int productIndex);
        void onHtmlCellTapped(Product cell, ProductGridView grid, HorizontalRecyclerView horizontalList);
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ProductGridView grid;
        HorizontalRecyclerView horizontalList;
        FontTextView centerTitle;
        FontTextView leftTitle;
        FontTextView viewAllButton;
        View bgLine;
        FrameLayout titleContainer;
        LinearLayout rowContainer;
    }
}
