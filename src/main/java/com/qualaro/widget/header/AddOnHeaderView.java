/*
 * Builds a header view from a widget's add-on configuration in one of two modes. When native
 * checkout is enabled and the caller allows it, an account header shows the signed-in customer's
 * name and picture or a login prompt, in one of two alternative layouts. Otherwise a plain app
 * header shows a configured title, image and background. The constructor inflates and styles the
 * template and attaches it only if every step succeeds, and refresh later rewrites the account
 * views from the current customer.
 */
package com.qualaro.widget.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.model.AppConfig;
import app.model.Customer;
import app.model.WidgetItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.strings.LabelStrings;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.ResizableImageView;

public class AddOnHeaderView extends FrameLayout {
    public Context context;
    /**
     * These views are filled from the template only in account mode and are read again by refresh;
     * in the other mode they stay null.
     */
    public FontTextView alternateAccountTitle;
    public FontTextView accountTitle;
    public FontTextView accountSubtitle;
    public FontTextView welcomeText;
    public ImageView profileImage;

    public AddOnHeaderView(Activity act, Context context, WidgetItem widgetItem, boolean accountEnabled) {
        super(context);
        // The header spans the parent's width and takes the template's height.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(frameLayoutParams);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        try {
            // The template is inflated without a parent, so the layout attributes on its root are
            // dropped and it gets default frame parameters when added below.
            View view = mInflater.inflate(R.layout.template_addon_header, null);
            RelativeLayout appHeaderLayout = (RelativeLayout) view.findViewById(R.id.app_header_layout);
            RelativeLayout myAccountLayout = (RelativeLayout) view.findViewById(R.id.my_account_layout);
            RelativeLayout myHeaderLayout = (RelativeLayout) view.findViewById(R.id.my_header_layout);
            ImageView drawerBgImage = (ImageView) view.findViewById(R.id.drawer_bg_image);

            // Account mode needs both the global native-checkout flag and the caller's
            // accountEnabled; any other combination falls to the app-header branch.
            if (AppConfig.nativeCheckoutEnabled && accountEnabled) {
                appHeaderLayout.setVisibility(View.GONE);
                myAccountLayout.setVisibility(View.VISIBLE);

                // An explicit loginBgColor wins; otherwise the toolbar or system bar color is
                // used, depending on AppUtils.useToolbarColor(). Both account layouts get the same
                // color because the design key below picks which one is shown.
                if (widgetItem.getAddOnConfig().has("loginBgColor")) {
                    myAccountLayout.setBackgroundColor(Color.parseColor(widgetItem.getAddOnConfig().getString("loginBgColor")));
                    myHeaderLayout.setBackgroundColor(Color.parseColor(widgetItem.getAddOnConfig().getString("loginBgColor")));
                } else {
                    if (AppUtils.useToolbarColor()) {
                        myAccountLayout.setBackgroundColor(Color.parseColor(AppConfig.TOOLBAR_COLOR));
                        myHeaderLayout.setBackgroundColor(Color.parseColor(AppConfig.TOOLBAR_COLOR));
                    } else {
                        myAccountLayout.setBackgroundColor(Color.parseColor(AppConfig.SYSTEM_BAR_COLOR));
                        myHeaderLayout.setBackgroundColor(Color.parseColor(AppConfig.SYSTEM_BAR_COLOR));
                    }
                }

                this.accountTitle = (FontTextView) view.findViewById(R.id.acc_title_textview);
                this.alternateAccountTitle = (FontTextView) view.findViewById(R.id.alternate_acc_title_textview);
                this.accountSubtitle = (FontTextView) view.findViewById(R.id.acc_subtitle_textview);
                this.profileImage = (ImageView) view.findViewById(R.id.acc_profile_img);
                this.welcomeText = (FontTextView) view.findViewById(R.id.welcome_textview);

                // Title, alternate title and subtitle take the toolbar content color, while the
                // welcome text keeps the template's color unless titleColor is set.
                accountTitle.setTextColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR));
                alternateAccountTitle.setTextColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR));
                accountSubtitle.setTextColor(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR));

                // Each label goes through Translation.getText with the bundled string resource as
                // its second argument; a failure here skips only the remaining labels and is
                // printed, not reported.
                try {
                    alternateAccountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                    accountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                    welcomeText.setText(Translation.getText(LabelStrings.INSTANCE.getWelcomeText(), getResources().getString(R.string.header_welcome_text)));

                    if (widgetItem.getAddOnConfig().has("titleColor")) {
                        welcomeText.setTextColor(Color.parseColor(widgetItem.getAddOnConfig().getString("titleColor")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The URL starts empty, so a missing profile_pic_url falls back to the bundled
                    // my_account image. A configured URL also reveals the background image view,
                    // and Glide circle-crops either image.
                    String profilePicUrl = "";
                    if (widgetItem.getAddOnConfig().has("profile_pic_url")) {
                        profilePicUrl = widgetItem.getAddOnConfig().getString("profile_pic_url");
                    }

                    if (profilePicUrl.length() > 0) {
                        drawerBgImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(profilePicUrl).apply(RequestOptions.circleCropTransform()).into(profileImage);
                    } else {
                        Glide.with(context).load(getResources().getDrawable(R.mipmap.my_account)).apply(RequestOptions.circleCropTransform()).into(profileImage);
                    }
                } catch (Exception ex) {
                    // Caught here so a bad profile image stops neither the rest of the setup nor
                    // the addView below.
                    MyApplicationKt.reportException(ex, false);
                    ex.printStackTrace();
                }

                // When signed out, the login labels are set again and the subtitle is hidden. A
                // signed-in customer instead gets their name in both title views, the default
                // typeface and a subtitle joining the translated account and orders titles with "
                // | ".
                if (Customer.getCurrentUser() == null) {
                    try {
                        alternateAccountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                        accountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    accountSubtitle.setVisibility(View.GONE);
                } else {
                    accountTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    accountTitle.setText(Customer.getCurrentUser().name);
                    accountSubtitle.setVisibility(View.VISIBLE);
                    accountSubtitle.setText(Translation.getText(LabelStrings.INSTANCE.getMyAccountTitle(), getResources().getString(R.string.title_activity_my_account)) + " | " + Translation.getText(LabelStrings.INSTANCE.getMyOrdersTitle(), getResources().getString(R.string.my_orders_title_text)));

                    alternateAccountTitle.setText(Customer.getCurrentUser().name);
                    // A non-empty customer imageUrl starts a second load into profileImage after
                    // the Glide request above, with the my_account image as placeholder and error
                    // image.
                    if (Customer.getCurrentUser().imageUrl.length() > 0) {
                        ImageLoader.with(context).load(Customer.getCurrentUser().imageUrl).placeholder(R.mipmap.my_account).error(R.mipmap.my_account).fit().centerCrop().into(profileImage);
                    }
                }

                // Values of one character or less count as no background image. With
                // bgScaleTypeFit true the image is loaded with fit(); false or absent loads it
                // without fit().
                if (widgetItem.getAddOnConfig().getString("bgImageUrl").length() > 1) {
                    if (widgetItem.getAddOnConfig().has("bgScaleTypeFit")) {
                        if (widgetItem.getAddOnConfig().getBoolean("bgScaleTypeFit")) {
                            ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).fit().into(drawerBgImage);
                        } else {
                            ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).into(drawerBgImage);
                        }
                    } else {
                        ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).into(drawerBgImage);
                    }
                }

                // A design value longer than one character switches to the alternate header
                // layout, where only the alternate title takes fontSize. Otherwise, including when
                // design is absent, the standard account layout is shown and fontSize applies to
                // both title and subtitle.
                if (widgetItem.getAddOnConfig().has("design")) {
                    if (widgetItem.getAddOnConfig().getString("design").length() > 1) {
                        myHeaderLayout.setVisibility(View.VISIBLE);
                        myAccountLayout.setVisibility(View.GONE);

                        if (widgetItem.getAddOnConfig().has("fontSize")) {
                            int fontSize = widgetItem.getAddOnConfig().getInt("fontSize");
                            alternateAccountTitle.setTextSize((float) fontSize);
                        }

                    } else {
                        myHeaderLayout.setVisibility(View.GONE);
                        myAccountLayout.setVisibility(View.VISIBLE);

                        if (widgetItem.getAddOnConfig().has("fontSize")) {
                            int fontSize = widgetItem.getAddOnConfig().getInt("fontSize");
                            accountTitle.setTextSize((float) fontSize);
                            accountSubtitle.setTextSize((float) fontSize);
                        }
                    }
                } else {
                    myHeaderLayout.setVisibility(View.GONE);
                    myAccountLayout.setVisibility(View.VISIBLE);
                    if (widgetItem.getAddOnConfig().has("fontSize")) {
                        int fontSize = widgetItem.getAddOnConfig().getInt("fontSize");
                        accountTitle.setTextSize((float) fontSize);
                        accountSubtitle.setTextSize((float) fontSize);
                    }
                }


                // Whichever layout is visible, a tap calls AccountNavigator.openAccount with the
                // activity and context given to the constructor.
                myAccountLayout.setOnClickListener(v -> AccountNavigator.openAccount(act, context));
                myHeaderLayout.setOnClickListener(v -> AccountNavigator.openAccount(act, context));

            } else {
                // App-header mode hides both account layouts and reads title, image and background
                // settings directly from the add-on config.
                appHeaderLayout.setVisibility(View.VISIBLE);
                myAccountLayout.setVisibility(View.GONE);
                myHeaderLayout.setVisibility(View.GONE);

                ResizableImageView headerImage = (ResizableImageView) view.findViewById(R.id.header_img);
                FontTextView headerTitle = (FontTextView) view.findViewById(R.id.header_title);
                LinearLayout imgContainer = (LinearLayout) view.findViewById(R.id.img_container);

                // A background image takes precedence over bgColor, which is applied only when
                // bgImageUrl has at most one character and bgColor has more than one.
                if (widgetItem.getAddOnConfig().getString("bgImageUrl").length() > 1) {
                    drawerBgImage.setVisibility(View.VISIBLE);
                    if (widgetItem.getAddOnConfig().has("bgScaleTypeFit")) {
                        if (widgetItem.getAddOnConfig().getBoolean("bgScaleTypeFit")) {
                            ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).fit().into(drawerBgImage);
                        } else {
                            ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).into(drawerBgImage);
                        }
                    } else {
                        ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("bgImageUrl")).into(drawerBgImage);
                    }
                } else {
                    if (widgetItem.getAddOnConfig().getString("bgColor").length() > 1) {
                        appHeaderLayout.setBackgroundColor(Color.parseColor(widgetItem.getAddOnConfig().getString("bgColor")));
                    }
                }

                // An empty title hides the text view entirely, so it takes no space.
                if (widgetItem.getAddOnConfig().getString("title").length() > 0) {
                    headerTitle.setText(widgetItem.getAddOnConfig().getString("title"));
                    headerTitle.setVisibility(View.VISIBLE);
                } else {
                    headerTitle.setVisibility(View.GONE);
                }

                if (widgetItem.getAddOnConfig().has("titleColor")) {
                    int color = Color.parseColor(widgetItem.getAddOnConfig().getString("titleColor"));
                    headerTitle.setTextColor(color);
                }

                // fontType is consulted only together with fontSize: "bold" selects the bold
                // typeface and any other value the default one.
                if (widgetItem.getAddOnConfig().has("fontSize")) {
                    headerTitle.setTextSize((float) widgetItem.getAddOnConfig().getInt("fontSize"));
                    if (widgetItem.getAddOnConfig().getString("fontType").equals("bold")) {
                        headerTitle.setTypeface(AppConfig.TYPEFACE_BOLD);
                    } else {
                        headerTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                    }

                }

                // imageWidth is in dp, so 120 becomes 330 px at density 2.75; requestLayout makes
                // the new width take effect.
                if (widgetItem.getAddOnConfig().has("imageWidth")) {
                    int width = widgetItem.getAddOnConfig().getInt("imageWidth");
                    headerImage.getLayoutParams().width = dpToPx(width);
                    headerImage.requestLayout();
                }

                // The header image is loaded only for URLs longer than one character.
                if (widgetItem.getAddOnConfig().getString("imageUrl").length() > 1) {
                    ImageLoader.with(context).load(widgetItem.getAddOnConfig().getString("imageUrl")).into(headerImage);
                }
            }

            // Reached only if nothing above threw, so any error in the block leaves this header
            // empty; that error is reported and printed.
            addView(view);
        } catch (Exception e) {
            MyApplicationKt.reportException(e, false);
            e.printStackTrace();
        }

    }

    /**
     * Converts dp to pixels with the system display density, rounding to nearest: 48 dp at density
     * 2.75 gives 132.0 + 0.5, cast down to 132.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Rewrites the account labels and picture for whoever is signed in now and registers this view
     * as HomeActivity.headerView. Unlike the constructor, it translates the whole account/orders
     * subtitle as one string via getAccountSubtitle.
     */
    public void refresh() {
        try {
            HomeActivity.headerView = this;
            if (Customer.getCurrentUser() == null) {
                try {
                    alternateAccountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                    accountTitle.setText(Translation.getText(LabelStrings.INSTANCE.getLoginText(), getResources().getString(R.string.header_login_text)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                accountSubtitle.setVisibility(View.GONE);
            } else {
                accountTitle.setTypeface(AppConfig.TYPEFACE_DEFAULT);
                accountTitle.setText(Customer.getCurrentUser().name);
                accountSubtitle.setVisibility(View.VISIBLE);
                String subtitle = getResources().getString(R.string.title_activity_my_account) + " | " + getResources().getString(R.string.my_orders_title_text);
                accountSubtitle.setText(Translation.getText(LabelStrings.INSTANCE.getAccountSubtitle(), subtitle));

                alternateAccountTitle.setText(Customer.getCurrentUser().name);
                // As in the constructor, an empty picture URL leaves whatever image profileImage
                // already shows.
                if (Customer.getCurrentUser().imageUrl.length() > 0) {
                    ImageLoader.with(context).load(Customer.getCurrentUser().imageUrl).placeholder(R.mipmap.my_account).error(R.mipmap.my_account).fit().centerCrop().into(profileImage);
                }
            }
        } catch (Exception ex) {
            // Any failure, including a null account view when the header was built in app-header
            // mode, is reported and printed.
            MyApplicationKt.reportException(ex, false);
            ex.printStackTrace();
        }
    }
}
