/*
 * Click handler for a reward row's reject button that hides that row's inline redeem confirmation
 * layout.
 */
package com.qualaro.robin.kotlin.rewards;

import android.view.View;
import android.widget.RelativeLayout;

final class HideRedeemLayoutListener implements View.OnClickListener {
   /**
    * The row whose layout gets hidden.
    */
   final RedeemRewardsAdapter.RewardViewHolder holder;

   @Override
   public final void onClick(View it) {
      RelativeLayout redeemLayout = this.holder.getRedeemLayout();
      redeemLayout.setVisibility(View.GONE);
   }

   HideRedeemLayoutListener(RedeemRewardsAdapter.RewardViewHolder holder) {
      this.holder = holder;
   }
}
