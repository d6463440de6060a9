/*
 * Builds the home screen from the parsed "home" page. The title, an optional search entry and the
 * background come from the page config. Each widget item then becomes a view through widgetView
 * and is appended to home_container in page order, with the category tree added last when
 * categories exist. Widgets with a start or end time are also kept in timedViews and written as
 * rows to a WidgetTimer view model, whose observer shows or hides them. Product widgets fill in
 * later from a background thread, and taps go to product, category, deep-link, html or replay
 * screens.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.features.AgeVerificationPopup;
import app.features.ChatLauncher;
import app.features.Wishlist;
import app.model.AppConfig;
import app.model.Category;
import app.model.DeepLinkMapping;
import app.model.PageConfig;
import app.model.Product;
import app.model.ProductSection;
import app.model.WidgetItem;

import com.jayleighs.R;
import com.qualaro.robin.api.JsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.api.StorePlatformHelper;
import com.qualaro.robin.fragment.SuperFragment;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.countdown.CountdownTimerView;
import com.qualaro.robin.kotlin.customWidget.countdown.LiveTimerHelper;
import com.qualaro.robin.kotlin.customWidget.videolist.VideoListWidget;
import com.qualaro.robin.kotlin.dialogs.RatingPrompt;
import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys;
import com.qualaro.robin.kotlin.ui.client.activity.ClientActivity;
import com.qualaro.robin.kotlin.viewmodel.PreviewViewModelFactory;
import com.qualaro.robin.kotlin.viewmodel2.ClientViewModel;
import com.qualaro.robin.kotlin.viewmodel2.WidgetTimerViewModel;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.widget.banner.BannerRecyclerView;
import com.qualaro.widget.featured.ProductContainerView;
import com.qualaro.widget.gridview.ProductGridView;
import com.qualaro.widget.header.AddOnHeaderView;
import com.qualaro.widget.horizontalview.HorizontalRecyclerView;
import com.qualaro.widget.simplelist.SimpleListView;
import com.qualaro.widget.templategrid.TemplateGridView;
import com.qualaro.widget.treeview.TreeChildViewBinder;
import com.qualaro.widget.treeview.TreeParentViewBinder;
import com.qualaro.widget.video.VideoItem;
import com.qualaro.widget.video.VideoRecyclerView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** The home screen: the applied store's "home" page, one widget per addon; {@link #instance} is the running one, which other screens close or reach. */
public class HomeActivity extends AppCompatActivity {
    /**
     * Replaced by each new home screen; onDestroy clears it only while it still points to that
     * screen.
     */
    public static HomeActivity instance;
    /** The home page's header widget, which registers itself here. */
    public static AddOnHeaderView headerView;
    /** The widgets shown only between their start and end time, by their position on the page. */
    private final Map<Integer, View> timedViews = new HashMap<>();
    /** Counts the title's taps toward developer mode. */
    private ClientViewModel clients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        // Widgets are added before the category tree, so the tree always sits below them.
        showPage(JsonParser.parsePage("home"));
        if (!AppConfig.getCategories().isEmpty()) ((LinearLayout) findViewById(R.id.home_container)).addView(categoryTree());
        // Shows the cart icon on this screen through CartActivity's helper.
        CartActivity.showCartIcon(this);
        if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackPageView(this, AnalyticsKeys.getPageBrowsedEvent(), AppConfig.BOTTOM_BAR_HOME);
        // The rating prompt is checked only when the rate-us feature is on.
        if (AppConfig.rateUsEnabled) new RatingPrompt().checkAndShowRating(true, this);
        developerMode();
        // The popup is shown only when age verification is needed; a decline closes home, and
        // verifying changes nothing.
        if (AgeVerificationPopup.needsAgeVerification()) {
            AgeVerificationPopup.create(this, this).setListener(new AgeVerificationPopup.AgeVerificationListener() {
                @Override
                public void onVerified() {
                }

                @Override
                public void onDeclined() {
                    finish();
                }
            }).checkAndShow();
        }
    }

    /** Five taps on the title turn developer mode on and show its entry, the client list; five more turn it off. */
    private void developerMode() {
        View entry = findViewById(R.id.home_developer);
        // The entry's starting visibility follows the saved flag, before any taps.
        entry.setVisibility(AppConfig.developerModeEnabled ? View.VISIBLE : View.GONE);
        entry.setOnClickListener(v -> startActivity(new Intent(this, ClientActivity.class)));
        findViewById(R.id.home_title).setOnClickListener(v -> {
            // The view model is created on the first tap, and its tap count starts at 5 when
            // developer mode is already on and 0 when it is off, so the next five taps move it to
            // the other state.
            if (clients == null) {
                clients = new ViewModelProvider(this, new PreviewViewModelFactory(this)).get(ClientViewModel.class);
                clients.setDeveloperMode(AppConfig.developerModeEnabled);
                clients.setTapCount(AppConfig.developerModeEnabled ? 5 : 0);
            }
            // The first callback shows the entry and the second hides it; handleDeveloperTap
            // decides which one runs.
            clients.handleDeveloperTap(() -> {
                entry.setVisibility(View.VISIBLE);
                return Unit.INSTANCE;
            }, () -> {
                entry.setVisibility(View.GONE);
                return Unit.INSTANCE;
            });
        });
    }

    private void showPage(PageConfig page) {
        LinearLayout container = findViewById(R.id.home_container);
        if (page.getPageTitle() != null) {
            ((TextView) findViewById(R.id.home_title)).setText(page.getPageTitle());
        }
        // Search appears only when the toolbar properties set show_search to true; otherwise it
        // keeps its layout visibility.
        if (page.getToolbarProperties() != null && page.getToolbarProperties().optBoolean("show_search")) {
            findViewById(R.id.home_search).setVisibility(View.VISIBLE);
            findViewById(R.id.home_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        }
        // A missing or unparsable colour is logged and the page is still built.
        try {
            container.setBackgroundColor(Color.parseColor(page.getBgColor()));
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
        }
        // A page with no widget list keeps only its title, search and background.
        if (page.getWidgetList() == null) return;
        List<WidgetTimer> timers = new ArrayList<>();
        LiveTimerHelper timerHelper = new LiveTimerHelper();
        for (int i = 0; i < page.getWidgetList().size(); i++) {
            // Each widget has its own try, so one bad widget is logged and the rest still load.
            try {
                WidgetItem widget = page.getWidgetList().get(i);
                View view = widgetView(widget, i);
                // Null views, from types without a widget, are neither added nor timed.
                if (view != null) container.addView(view);
                // A widget counts as timed when either its start time or its end time is set.
                if (view != null && (widget.getWidgetStarttime() != null || widget.getWidgetEndtime() != null)) {
                    timedViews.put(i, view);
                    // The row's position is the widget's index i, the same key used in timedViews,
                    // so the observer can find the view again; its initial visibility comes from
                    // isLive.
                    timers.add(new WidgetTimer(0, i, widget.getAddonName(), String.valueOf(widget.getAddOnType()),
                            widget.getWidgetStarttime(), widget.getWidgetEndtime(), timerHelper.isLive(widget.getWidgetStarttime(), widget.getWidgetEndtime())));
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
            }
        }
        // The timer machinery is started only when at least one widget is timed.
        if (!timers.isEmpty()) showTimedWidgets(timers, timerHelper);
    }

    /** Timed widgets are rows of the widget_timer table; LiveTimerHelper re-checks them each second and each row shows or hides its widget. */
    private void showTimedWidgets(List<WidgetTimer> timers, LiveTimerHelper timerHelper) {
        WidgetTimerViewModel timerViewModel = new ViewModelProvider(this).get(WidgetTimerViewModel.class);
        // The rows are inserted before observing, so the first emission already holds them.
        timerViewModel.insertAll(timers);
        timerViewModel.getWidgetTimers().observe(this, rows -> {
            for (WidgetTimer row : rows) {
                View view = timedViews.get(row.getPosition());
                // A null visibility counts as hidden, because only Boolean.TRUE shows the view;
                // rows without a matching view are skipped.
                if (view != null) view.setVisibility(Boolean.TRUE.equals(row.isWidgetVisible()) ? View.VISIBLE : View.GONE);
            }
        });
        // Runs after the observer is registered, so every change it writes reaches the widgets.
        timerHelper.observeTimer(this, timerViewModel, true);
    }

    /** The widget of one addon, by its addOnType; types without a widget here give null. */
    private View widgetView(WidgetItem widget, int index) throws Exception {
        // Parsed once here and shared by every widget type that uses plain mappings.
        List<DeepLinkMapping> items = mappings(widget.getDataJSONArray());
        switch (widget.getAddOnType()) {
            case AppConfig.HEADER_ADDON:
                AddOnHeaderView header = new AddOnHeaderView(this, this, widget, true);
                // The static headerView is overwritten by each header widget built, so after
                // several it refers to the last one.
                headerView = header;
                return header;
            case AppConfig.SLIDER_ADDON:
            case AppConfig.BANNER_ADDON:
                BannerRecyclerView banners = new BannerRecyclerView(this);
                banners.setData(items, widget.getAddOnConfig(), 1);
                return banners;
            case AppConfig.SIMPLELIST_ADDON:
                SimpleListView list = new SimpleListView(this);
                // Full width and wrapped height, so the list fills the container's width.
                list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                list.setData(items, widget);
                return list;
            case AppConfig.IMAGE_GRID:
                TemplateGridView grid = new TemplateGridView(this);
                grid.applyConfig(items, widget.getAddOnConfig(), index);
                // The clicked position indexes the same items list that the grid was built from.
                grid.setOnItemClickedListener(position -> AccountNavigator.openDeepLink(this, this, items.get(position), widget.getAddonName()));
                return grid;
            case AppConfig.PRODUCT_GRID_ADDON:
            case AppConfig.HORIZONTAL_PRODUCTS_LIST:
                ProductContainerView products = new ProductContainerView(this);
                // The listener gets the same section list that loadProducts fills later, so taps
                // read the sections once they are loaded.
                products.setOnItemClickedListener(productListener(loadProducts(products, widget, items, index), widget.getAddonName()));
                return products;
            case AppConfig.COUNTDOWN_TIMER:
                // Each item is given its widget before the countdown view is built from them.
                for (DeepLinkMapping item : items) item.setWidget(widget);
                CountdownTimerView countdown = new CountdownTimerView(this, items);
                countdown.setOnItemClickedListener(item -> AccountNavigator.openDeepLink(this, this, item, widget.getAddonName()));
                return countdown;
            case AppConfig.VIDEO_LIST:
                JSONObject videoConfig = widget.getAddOnConfig();
                // view_all defaults to false and show_view_count to true.
                VideoListWidget videoList = new VideoListWidget(this, widget.getTitle(), videoConfig.optBoolean("view_all"), videoConfig.optBoolean("show_view_count", true));
                // Replays are parsed separately from items because they need the extra fields and
                // config values.
                List<DeepLinkMapping> replays = replays(widget.getDataJSONArray(), videoConfig);
                videoList.updateVideoList(replays, videoConfig, index);
                // The click position indexes the replays list passed to updateVideoList.
                videoList.setOnVideoClickListener(position -> openReplay(replays.get(position)));
                return videoList;
            case AppConfig.VIDEO_BANNER:
                List<VideoItem> videos = new ArrayList<>();
                for (DeepLinkMapping item : items) videos.add(new VideoItem(item.getVideoUrl(), this));
                SuperFragment fragment = new SuperFragment();
                // commitNow attaches the fragment synchronously, so it is added before bindData
                // receives it; the tag is unique for each widget index.
                getSupportFragmentManager().beginTransaction().add(fragment, "video" + index).commitNow();
                VideoRecyclerView videoBanner = new VideoRecyclerView(this);
                videoBanner.bindData(items, widget.getAddOnConfig(), index, fragment, videos, videos);
                return videoBanner;
            default:
                // Returning null makes showPage skip the widget.
                return null;
        }
    }

    /** Each data item of a product widget is a collection: its products are fetched off the main thread, then shown as the sections returned. */
    private List<ProductSection> loadProducts(ProductContainerView view, WidgetItem widget, List<DeepLinkMapping> collections, int index) {
        List<ProductSection> sections = new ArrayList<>();
        // Fetching runs on a plain thread, so the network calls stay off the main thread; the view
        // receives the sections only after every collection is done.
        new Thread(() -> {
            for (DeepLinkMapping collection : collections) {
                // Stays empty when the fetch or parse fails, so the collection still gets a
                // section and section indexes keep collection order.
                List<Product> products = Collections.emptyList();
                try {
                    products = StorePlatformHelper.parseProductList(StoreApi.fetchCollectionProducts(collection.getValue(), 1, "", "", ""), MyApplicationKt.app.getDatabaseHelper(), false);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, false);
                }
                // The third argument is the section's index before the add, for example 0 for the
                // first collection and 1 for the second.
                sections.add(new ProductSection(collection.getName(), new ArrayList<>(products), sections.size()));
            }
            // Back on the main thread, the view is given the whole section list in one call.
            runOnUiThread(() -> view.setData(sections, widget, index));
        }).start();
        // Returned at once, still empty, and filled in by the thread above.
        return sections;
    }

    /** Taps on a product widget, as FeaturedProductsAdapter reports them: a product, its variant or its cart button opens the
     *  product page, a check keeps it in the wishlist or takes it out, an html cell shows its html. */
    private ProductContainerView.ItemClickListener productListener(List<ProductSection> sections, String source) {
        return new ProductContainerView.ItemClickListener() {
            @Override
            public void onItemClick(int selected, Product p, boolean isChecked) {
                // isChecked says whether the product should now be in the wishlist.
                Wishlist.setWished(HomeActivity.this, p, isChecked);
            }

            @Override
            public void onQuantityChange(int selected, int productIndex) {
                // A quantity change opens the same product page as a selection.
                onSelectionChange(selected, productIndex);
            }

            @Override
            public void onSelectionChange(int selected, int position) {
                // selected picks the section and position picks the product inside it; source is
                // the widget's addon name.
                startActivity(new Intent(HomeActivity.this, ProductDetailsActivity.class)
                        .putExtra("productID", sections.get(selected).getProducts().get(position).getProductID()).putExtra("source", source));
            }

            @Override
            public void onScrollChange(int position, int productIndex) {
                // A scroll change opens the same product page as a selection.
                onSelectionChange(position, productIndex);
            }

            @Override
            public void onSectionBind(Product p, ProductGridView gv, HorizontalRecyclerView lv) {
                // The product's description is passed on as the html to show.
                startActivity(new Intent(HomeActivity.this, HTMLActivity.class).putExtra("html", p.getDescription()));
            }
        };
    }

    /** The store's categories (JsonParser.parseCategories) as a tree: a category with sub-categories opens them, one without opens its link. */
    private View categoryTree() {
        TreeNode root = TreeNode.root();
        for (Category category : AppConfig.getCategories()) {
            // Top-level categories use the parent view binder; every deeper level uses the child
            // binder in categoryNode.
            root.addChild(categoryNode(category, new TreeNode(new TreeParentViewBinder.ParentNode(category.getName(), category.getImageUrl())).setViewHolder(new TreeParentViewBinder(this))));
        }
        return new AndroidTreeView(this, root).getView();
    }

    private TreeNode categoryNode(Category category, TreeNode node) {
        for (Category child : category.getChildArray()) {
            // Recursion builds the whole subtree depth-first, with each child node created before
            // it is attached.
            node.addChild(categoryNode(child, new TreeNode(new TreeChildViewBinder.ChildNode(child.getName(), child.getImageUrl())).setViewHolder(new TreeChildViewBinder(this))));
        }
        return node.setClickListener((tapped, value) -> {
            // Taps on nodes with children do nothing here, so only a leaf category opens.
            if (!tapped.isLeaf()) return;
            AccountNavigator.openCategory(this, category, "Categories");
        });
    }

    /** The replays of a video list: each data item in the replay collection's fields; the widget's category and how many it shows before "view all". */
    private static List<DeepLinkMapping> replays(JSONArray data, JSONObject config) {
        List<DeepLinkMapping> videos = new ArrayList<>();
        // Null data gives an empty list, and items that are not objects are skipped.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            DeepLinkMapping video = new DeepLinkMapping(item);
            // live_video_name falls back to the item's name, and the other fields default to empty
            // strings.
            video.setLiveVideoName(item.optString("live_video_name", video.getName()));
            video.setEndTime(item.optString("end_time"));
            video.setTranslateKey(item.optString("translate_key"));
            video.setReplayWidgetType(config.optString("category"));
            // Without video_count in the config, the count is the number of data items; 4 items
            // give 4.
            video.setVideoCount(config.optInt("video_count", data.length()));
            videos.add(video);
        }
        return videos;
    }

    /** Plays a replay: the player reads its video id and viewer count from ReplayLiveVideoFragment, as ReplayCollectionAdapter sets them. */
    private void openReplay(DeepLinkMapping video) {
        // Set before the activity starts, because the player reads these static fields.
        ReplayLiveVideoFragment.replayVideoId = video.getValue();
        ReplayLiveVideoFragment.viewerCount = video.getViewerCount();
        startActivity(new Intent(this, ReplayLiveVideoActivity.class));
    }

    private static List<DeepLinkMapping> mappings(JSONArray data) {
        List<DeepLinkMapping> items = new ArrayList<>();
        // Null data gives an empty list, and items that are not objects are skipped; missing
        // string keys become empty strings.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            DeepLinkMapping mapping = new DeepLinkMapping();
            mapping.setName(item.optString("name"));
            mapping.setType(item.optString("type"));
            mapping.setValue(item.optString("value"));
            mapping.setImageUrl(item.optString("imageUrl"));
            mapping.setVideoUrl(item.optString("videoUrl"));
            // The aspect ratio is set only when the key is present, so items without it keep the
            // mapping's own default.
            if (item.has("aspectRatio")) mapping.setAspectRatio(item.optDouble("aspectRatio"));
            items.add(mapping);
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        // A newer home screen may already have replaced instance, so it is cleared only when it
        // still points to this one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** A chat window opened over home (the "contact" link, LiveChat) closes before home does. */
    @Override
    public void onBackPressed() {
        if (!ChatLauncher.closeChatWindow()) {
            super.onBackPressed();
        }
    }
}
