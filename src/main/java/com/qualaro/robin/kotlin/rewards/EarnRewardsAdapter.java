/*
 * Lists reward rules that earn points and routes a tap on a rule to the matching action. Binding
 * sets the title and a subtitle. A rule without points shows its translated description, and a
 * rule with points shows a translated points label with the points filled in. A tap does one of
 * three things: it hands data to the single seven-argument callback given at construction (which
 * serves both the birthday and the refer-a-friend cases), opens a product screen, or opens a deep
 * link built from the rule's share URL.
 */
package com.qualaro.robin.kotlin.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeepLinkMapping;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.kotlin.model.RewardRule;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.strings.GrowaveRewardsStrings;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EarnRewardsAdapter extends RecyclerView.Adapter<EarnRewardsAdapter.EarnRewardViewHolder> {
    private final Context context;
    private final Activity activity;
    /**
     * Shared by birthday taps and referral taps. The second argument, "birthday" or "refer", tells
     * the receiver which case it is.
     */
    private final Function7<String, String, String, String, String, String, String, Unit> birthdayCallback;
    /**
     * Created empty in the constructor and never reassigned, so getRewards always returns this
     * same list instance.
     */
    private List<RewardRule> rewards;

    public EarnRewardsAdapter(Context mContext, Activity activity,
            Function7<? super String, ? super String, ? super String, ? super String, ? super String, ? super String, ? super String, Unit> showBirthdayUI) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(showBirthdayUI, "showBirthdayUI");
        this.context = mContext;
        this.activity = activity;
        // The cast narrows the wildcard-typed parameter so that invoke can be called with plain
        // Strings.
        this.birthdayCallback = (Function7<String, String, String, String, String, String, String, Unit>) showBirthdayUI;
        this.rewards = new ArrayList<>();
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<RewardRule> getRewards() {
        return this.rewards;
    }

    public final Function7<String, String, String, String, String, String, String, Unit> getBirthdayCallback() {
        return this.birthdayCallback;
    }

    @Override
    public void onBindViewHolder(final EarnRewardViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final RewardRule rule = rewards.get(position);

        // Any exception while filling the row is printed and skipped, and the click listener below
        // is still attached.
        try {
            holder.getTitleView().setText(rule.getTitle());
            String text;
            // A rule with null points shows its translated description. The rule titled exactly
            // "Refer a Friend" also has its title replaced by the earn-points page title
            // translation.
            if (rule.getPoints() == null) {
                if (Intrinsics.areEqual(rule.getTitle(), "Refer a Friend")) {
                    String referTitle = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getEarnpointsPageTitle(), rule.getTitle());
                    holder.getTitleView().setText(referTitle);
                }
                text = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getEarpointsPageDescription(), rule.getDescription());
                Intrinsics.checkNotNullExpressionValue(text, "Translation.fetchTransla… earnrewards.description)");
            } else {
                String pointsText = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getLabelPoints(), this.context.getResources().getString(R.string.points));
                Intrinsics.checkNotNullExpressionValue(pointsText, "Translation.fetchTransla…tString(R.string.points))");
                // Example: a label containing "{{points}}" and points "50" gives the same label
                // with "50" in place of the placeholder. The match is case-sensitive.
                text = StringsKt.replace(pointsText, "{{points}}", rule.getPoints(), false);
            }
            holder.getDiscountCodeView().setText(text);
            String imageUrl = rule.getImageUrl();
            // With a null URL no image is requested, and the image view keeps whatever it showed
            // before.
            if (imageUrl != null) {
                UiHelper.Companion.loadImagePlain(holder.getImageView(), imageUrl, this.context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The rule type is checked before the title. A birthday_gift rule titled "Refer a
                // Friend" therefore takes the birthday path.
                if (Intrinsics.areEqual(rule.getRuleType(), "birthday_gift")) {
                    // For a birthday, the callback gets the points followed by empty strings in
                    // the five referral slots.
                    birthdayCallback.invoke(rule.getPoints(), "birthday", "", "", "", "", "");
                } else if (Intrinsics.areEqual(rule.getTitle(), "Refer a Friend")) {
                    String modelOne = "";
                    // For a referral, the callback gets an empty first argument, then the rule's
                    // title, description, referral link, and sender and receiver values.
                    birthdayCallback.invoke(modelOne, "refer", rule.getTitle(), rule.getDescription(), rule.getReferalLink(), rule.getSenderVal(), rule.getReceiverVal());
                } else {
                    // A rule that matches neither case and has no share URL does nothing on tap.
                    if (rule.getShareUrl() != null) {
                        String type = rule.getShareUrl().getType();
                        // Passes only when the type is non-null, has the expected hash code and
                        // equals "product_handle".
                        if (!(type == null || type.hashCode() != -314571912 || !type.equals("product_handle"))) {
                            // The share value and name go to the product screen as the
                            // "product_handle" and "toolbarTitle" extras.
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("product_handle", rule.getShareUrl().getValue());
                            intent.putExtra("toolbarTitle", rule.getShareUrl().getName());
                            context.startActivity(intent);
                        } else {
                            // Every other share type is copied, together with the rule type, into
                            // a new DeepLinkMapping, which AccountNavigator then opens.
                            DeepLinkMapping shareUrl = new DeepLinkMapping();
                            shareUrl.setName(rule.getShareUrl().getName());
                            shareUrl.setValue(rule.getShareUrl().getValue());
                            shareUrl.setType(rule.getShareUrl().getType());
                            shareUrl.setRule_type(rule.getRuleType());
                            AccountNavigator.openDeepLink(activity, context, shareUrl, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public EarnRewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn_reward, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…rn_reward, parent, false)");
        return new EarnRewardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.rewards.size();
    }

    /**
     * Returns the position as the view type, so every row has its own type and a holder is reused
     * only for the position it was created for. onCreateViewHolder ignores the value.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    public final class EarnRewardViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final FontTextView discountCodeView;
        private final FontTextView titleView;

        /**
         * Looks up the image, title and subtitle views on itemView. A missing id or a wrong view
         * type fails construction.
         */
        public EarnRewardViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            AppCompatImageView appCompatImageView = itemView.findViewById(ViewIds.ivRewardImage);
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, "itemView.ivRewardImage");
            this.imageView = appCompatImageView;
            FontTextView fontTextView = itemView.findViewById(ViewIds.tvRewardTitle);
            Intrinsics.checkNotNullExpressionValue(fontTextView, "itemView.tvRewardTitle");
            this.titleView = fontTextView;
            fontTextView = itemView.findViewById(ViewIds.tvRewardDiscountCode);
            Intrinsics.checkNotNullExpressionValue(fontTextView, "itemView.tvRewardDiscountCode");
            this.discountCodeView = fontTextView;
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public final FontTextView getDiscountCodeView() {
            return this.discountCodeView;
        }

        public final FontTextView getTitleView() {
            return this.titleView;
        }
    }
}
