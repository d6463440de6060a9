/*
 * Lists rewards that can be bought with points and drives a per-row redeem flow. Binding sets the
 * action button label from the reward's state: Copy if the reward has a discount code, Redeem if
 * its points cost is within userPoints, and Earn otherwise. The click handler branches on the
 * button's current text. Copy puts the code on the clipboard, Redeem opens the inline confirmation
 * or an info dialog, and Earn moves the ViewPager2 to page 1. Approving shows a loader and hands
 * the rule id, position and reward to the constructor callback.
 */
package com.qualaro.robin.kotlin.rewards;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.model.RewardsDataItem;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.strings.GrowaveRewardsStrings;
import com.qualaro.utils.Translation;
import com.qualaro.widget.other.FontButton;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RedeemRewardsAdapter extends RecyclerView.Adapter<RedeemRewardsAdapter.RewardViewHolder> {

    private final Context context;
    private final Activity activity;
    private final ViewPager2 viewPager;
    /**
     * Receives the rule id, the row position captured at bind time and the reward when the user
     * approves a redemption.
     */
    private final Function3<Integer, Integer, RewardsDataItem, Unit> redeemCallback;
    /**
     * Starts empty and is never reassigned. getRewards returns this list instance itself.
     */
    private List<RewardsDataItem> rewards;
    /**
     * Position of the row whose confirmation layout is hidden and whose button is forced to Copy
     * while binding. -1 means no row.
     */
    private int selectedPosition;
    /**
     * Compared with each reward's points cost during binding. It stays 0 until setUserPoints is
     * called.
     */
    private int userPoints;

    public RedeemRewardsAdapter(Context mContext, Activity activity, ViewPager2 viewPager,
            Function3<? super Integer, ? super Integer, ? super RewardsDataItem, Unit> onRedeemReward) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        Intrinsics.checkNotNullParameter(onRedeemReward, "onRedeemReward");
        this.context = mContext;
        this.activity = activity;
        this.viewPager = viewPager;
        this.redeemCallback = (Function3<Integer, Integer, RewardsDataItem, Unit>) onRedeemReward;
        this.rewards = new ArrayList<>();
        this.selectedPosition = -1;
    }


    public final Activity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return context;
    }

    public final List<RewardsDataItem> getRewards() {
        return rewards;
    }

    /**
     * The button labels set here double as state: the click handler compares the label with the
     * same translations to decide what a tap does.
     */
    public final void onBindViewHolder(final RewardViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final RewardsDataItem reward = rewards.get(position);
        holder.getActionButton();
        RelativeLayout redeemLayout = holder.getRedeemLayout();

        // Any exception while filling the texts or the image is printed and swallowed, and the
        // click listeners are still attached after it.
        try {
            holder.getTitleView().setText(reward.getTitle());
            CharSequence discountCode = reward.getDiscountCode();
            // A null or empty discount code means the reward has not been redeemed yet.
            if (discountCode == null || discountCode.length() == 0) {
                GrowaveRewardsStrings strings = GrowaveRewardsStrings.INSTANCE;
                // Equal counts as affordable. Points 300 with userPoints 300 gives Redeem, while
                // points 500 with userPoints 300 gives Earn.
                if (reward.getPoints() <= userPoints) {
                    String redeemText = Translation.fetchTranslation(strings.getLabelRedeemFor(),
                            this.context.getResources().getString(R.string.growave_rewards_page_label_redeem_for));
                    Intrinsics.checkNotNullExpressionValue(redeemText, "Translation.fetchTransla…s_page_label_redeem_for))");
                    // Only the {{points}} placeholder is replaced, case-sensitively, with the
                    // points as a decimal string.
                    String text = StringsKt.replace(redeemText, "{{points}}", String.valueOf(reward.getPoints()), false);
                    holder.getDiscountCodeView().setText(text);
                    String buttonText = Translation.fetchTranslation(strings.getButtonRedeem(), this.context.getResources().getString(R.string.str_redeem));
                    holder.getActionButton().setText(buttonText);
                } else {
                    String earnText = Translation.fetchTranslation(strings.getLabelEarnMore(),
                            this.context.getResources().getString(R.string.growave_rewards_page_label_earn_more));
                    Intrinsics.checkNotNullExpressionValue(earnText, "Translation.fetchTransla…ds_page_label_earn_more))");
                    String text = StringsKt.replace(earnText, "{{points}}", String.valueOf(reward.getPoints()), false);
                    holder.getDiscountCodeView().setText(text);
                    String buttonText = Translation.fetchTranslation(strings.getButtonEarn(), this.context.getResources().getString(R.string.str_earn));
                    holder.getActionButton().setText(buttonText);
                }
            } else {
                // A reward that already has a code shows that code in place of the points label
                // and offers Copy.
                holder.getDiscountCodeView().setText(reward.getDiscountCode());
                String copyText = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonCopy(),
                        this.context.getResources().getString(R.string.copy_button_title));
                holder.getActionButton().setText(copyText);
            }

            String imgUrl = reward.getImage();
            if (imgUrl != null) {
                UiHelper.Companion.loadImagePlain(holder.getImageView(), imgUrl, this.context);
            }

            // For the selected row, the confirmation layout is hidden and the button is set to
            // Copy, overriding the label chosen above.
            if (this.selectedPosition != -1 && this.selectedPosition == position) {
                redeemLayout.setVisibility(View.GONE);
                String copyText = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonCopy(),
                        this.context.getResources().getString(R.string.copy_button_title));
                holder.getActionButton().setText(copyText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Attached on every bind, replacing the previous listener, so it acts on the reward bound
        // to this row last.
        holder.getActionButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                CharSequence action = holder.getActionButton().getText();

                // The label is matched against the current translations. A label that matches none
                // of the three branches makes the tap do nothing.
                if (Intrinsics.areEqual(String.valueOf(action), Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonCopy(),
                        RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.copy_button_title)))) {
                    // If the clipboard service comes back null, the check below fails before any
                    // clip is set.
                    ClipboardManager clipboardManager = (ClipboardManager) RedeemRewardsAdapter.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String label = String.valueOf(android.R.attr.label);
                    // The clip label is String.valueOf of the int attribute id
                    // android.R.attr.label. The clip text is the reward's discount code.
                    ClipData clipData = ClipData.newPlainText(label, reward.getDiscountCode());
                    Intrinsics.checkNotNull(clipboardManager);
                    clipboardManager.setPrimaryClip(clipData);
                    String copiedText = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonCopied(),
                            RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.str_copied));
                    // Once the label reads Copied, a second tap matches none of the branches
                    // unless Copied and Copy translate to the same text.
                    holder.getActionButton().setText(copiedText);
                } else if (Intrinsics.areEqual(String.valueOf(action), Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonRedeem(),
                        RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.str_redeem)))) {
                    String type = reward.getType();
                    String template;
                    String rewardAmount;
                    String message;
                    // Each recognised type shows the inline confirmation with a filled-in message
                    // and returns. A null or unrecognised type falls through to the info dialog.
                    if (type != null) {
                        // The hash code only selects a case. equals decides the match, and a
                        // mismatch leaves the switch and reaches the dialog.
                        switch (type.hashCode()) {
                            case -921832806:
                                if (type.equals("percentage")) {
                                    holder.getRedeemLayout().setVisibility(View.VISIBLE);
                                    template = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getLabelGetRewardPercentage(),
                                            RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.growave_rewards_page_label_get_reward_percentage));
                                    Intrinsics.checkNotNullExpressionValue(template, "Translation.fetchTransla…bel_get_reward_currency))");
                                    rewardAmount = reward.getRewardAmount();
                                    // The confirmation types require a non-null rewardAmount. The
                                    // layout is already visible when this check runs.
                                    Intrinsics.checkNotNull(rewardAmount);
                                    // Example: rewardAmount "10" and points 200 put "10" in place
                                    // of {{rewardAmount}} and "200" in place of {{points}}.
                                    message = StringsKt.replace(StringsKt.replace(template, "{{rewardAmount}}", rewardAmount, false), "{{points}}", String.valueOf(reward.getPoints()), false);
                                    holder.getRedeemMessageView().setText(message);
                                    return;
                                }
                                break;
                            case 86104963:
                                if (type.equals("fixed_amount")) {
                                    holder.getRedeemLayout().setVisibility(View.VISIBLE);
                                    template = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getLabelGetRewardCurrency(),
                                            RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.growave_rewards_page_label_get_reward_currency));
                                    Intrinsics.checkNotNullExpressionValue(template, "Translation.fetchTransla…l_get_reward_percentage))");
                                    rewardAmount = reward.getRewardAmount();
                                    Intrinsics.checkNotNull(rewardAmount);
                                    message = StringsKt.replace(StringsKt.replace(template, "{{rewardAmount}}", rewardAmount, false), "{{points}}", String.valueOf(reward.getPoints()), false);
                                    holder.getRedeemMessageView().setText(message);
                                    return;
                                }
                                break;
                            case 2065986081:
                                if (type.equals("free_shipping")) {
                                    holder.getRedeemLayout().setVisibility(View.VISIBLE);
                                    template = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getLabelGetFreeShipping(),
                                            RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.growave_rewards_page_label_get_free_shipping));
                                    Intrinsics.checkNotNullExpressionValue(template, "Translation.fetchTransla…label_get_free_shipping))");
                                    rewardAmount = reward.getRewardAmount();
                                    Intrinsics.checkNotNull(rewardAmount);
                                    // Free shipping fills in only {{rewardAmount}}. The points are
                                    // not put into this message.
                                    message = StringsKt.replace(template, "{{rewardAmount}}", rewardAmount, false);
                                    holder.getRedeemMessageView().setText(message);
                                    return;
                                }
                        }
                    }

                    // Unknown reward type: only show an info dialog
                    UiHelper.Companion uiHelper = UiHelper.Companion;
                    Activity hostActivity = RedeemRewardsAdapter.this.getActivity();
                    String infoText = Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getAlertMsgRedeemReward(),
                            RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.reward_redeem_info));
                    Intrinsics.checkNotNullExpressionValue(infoText, "Translation.fetchTransla…ring.reward_redeem_info))");
                    String okText = RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.alert_positive_ok);
                    Intrinsics.checkNotNullExpressionValue(okText, "mContext.resources.getSt…string.alert_positive_ok)");
                    // NoOpRedeemAction is passed as the dialog action, and invoking it does
                    // nothing.
                    uiHelper.showMessageDialog(hostActivity, infoText, okText, NoOpRedeemAction.INSTANCE);
                } else if (Intrinsics.areEqual(String.valueOf(action), Translation.fetchTranslation(GrowaveRewardsStrings.INSTANCE.getButtonEarn(),
                        RedeemRewardsAdapter.this.getContext().getResources().getString(R.string.str_earn)))) {
                    // Earn switches the pager to page index 1.
                    viewPager.setCurrentItem(1);
                }

            }
        });
        // Reject only hides the confirmation layout. No callback is invoked.
        holder.getRejectButton().setOnClickListener(new HideRedeemLayoutListener(holder));
        holder.getApproveButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The loader takes the place of both buttons, so this row's approve button cannot
                // be tapped a second time.
                holder.getLoader().setVisibility(View.VISIBLE);
                holder.getApproveButton().setVisibility(View.GONE);
                holder.getRejectButton().setVisibility(View.GONE);
                Function3<Integer, Integer, RewardsDataItem, Unit> callback = redeemCallback;
                Integer ruleId = reward.getRuleId();
                // A reward without a rule id fails here, after the loader is already showing and
                // the buttons are hidden.
                Intrinsics.checkNotNull(ruleId);
                callback.invoke(ruleId, position, reward);
            }
        });
    }

    public int getItemCount() {
        return this.rewards.size();
    }

    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_reward, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "LayoutInflater.from(pare…et_reward, parent, false)");
        return new RewardViewHolder(v);
    }

    /**
     * Does not refresh any rows. Labels chosen from the old value stay until the rows are rebound,
     * for example by setSelectedPosition.
     */
    public final void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    /**
     * Rebinds every row so the matching row hides its confirmation layout and shows Copy. With -1,
     * no row matches during binding.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * The position is used as the view type, so every row has its own type and a holder is reused
     * only for the position it was created for.
     */
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the nine child views of a reward row, looked up once per inflated row.
     */
    public final class RewardViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;
        private final FontTextView discountCodeView;
        private final FontTextView titleView;
        private final FontTextView redeemMessageView;
        private final FontButton actionButton;
        private final AppCompatImageView rejectButton;
        private final AppCompatImageView approveButton;
        private final RelativeLayout redeemLayout;
        private final ProgressBar loader;

        /**
         * Every id must be present in the row layout with the matching view type, or construction
         * fails.
         */
        public RewardViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            AppCompatImageView imageChild = itemView.findViewById(ViewIds.ivRewardImage);
            Intrinsics.checkNotNullExpressionValue(imageChild, "itemView.ivRewardImage");
            this.imageView = imageChild;
            FontTextView textChild = itemView.findViewById(ViewIds.tvRewardTitle);
            Intrinsics.checkNotNullExpressionValue(textChild, "itemView.tvRewardTitle");
            this.titleView = textChild;
            textChild = itemView.findViewById(ViewIds.tvRewardDiscountCode);
            Intrinsics.checkNotNullExpressionValue(textChild, "itemView.tvRewardDiscountCode");
            this.discountCodeView = textChild;
            textChild = itemView.findViewById(ViewIds.tvRedeemMsg);
            Intrinsics.checkNotNullExpressionValue(textChild, "itemView.tvRedeemMsg");
            this.redeemMessageView = textChild;
            FontButton buttonChild = itemView.findViewById(ViewIds.btnReward);
            Intrinsics.checkNotNullExpressionValue(buttonChild, "itemView.btnReward");
            this.actionButton = buttonChild;
            imageChild = itemView.findViewById(ViewIds.imgRejectButton);
            Intrinsics.checkNotNullExpressionValue(imageChild, "itemView.imgRejectButton");
            this.rejectButton = imageChild;
            imageChild = itemView.findViewById(ViewIds.imgApproveButton);
            Intrinsics.checkNotNullExpressionValue(imageChild, "itemView.imgApproveButton");
            this.approveButton = imageChild;
            RelativeLayout layoutChild = itemView.findViewById(ViewIds.rlRedeemLayout);
            Intrinsics.checkNotNullExpressionValue(layoutChild, "itemView.rlRedeemLayout");
            this.redeemLayout = layoutChild;
            ProgressBar loaderChild = itemView.findViewById(ViewIds.redeemLoader);
            Intrinsics.checkNotNullExpressionValue(loaderChild, "itemView.redeemLoader");
            this.loader = loaderChild;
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

        public final FontTextView getRedeemMessageView() {
            return this.redeemMessageView;
        }

        public final FontButton getActionButton() {
            return this.actionButton;
        }

        public final AppCompatImageView getRejectButton() {
            return this.rejectButton;
        }

        public final AppCompatImageView getApproveButton() {
            return this.approveButton;
        }

        public final RelativeLayout getRedeemLayout() {
            return this.redeemLayout;
        }

        public final ProgressBar getLoader() {
            return this.loader;
        }
    }
}
