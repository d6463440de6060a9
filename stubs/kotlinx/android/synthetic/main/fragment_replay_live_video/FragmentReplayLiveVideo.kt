// Stand-in for kotlinx.android.synthetic (removed from Kotlin): the views of layout fragment_replay_live_video
// that ReplayLiveVideoFragment reads, each found by id in the fragment's view, so the fragment's lines stay.
package kotlinx.android.synthetic.main.fragment_replay_live_video

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton
import com.qualaro.robin.kotlin.customWidget.CustomTextView

/**
 * Each property here calls findViewById afresh and throws from requireView when the fragment has
 * no view. kotlinx.android.synthetic instead caches the views it finds for each fragment and gives
 * null when getView() is null.
 */
val Fragment.playerView: PlayerView get() = requireView().findViewById(R.id.playerView)
val Fragment.exo_progress: DefaultTimeBar get() = requireView().findViewById(com.google.android.exoplayer2.ui.R.id.exo_progress)
val Fragment.clProductCardView: ConstraintLayout get() = requireView().findViewById(R.id.clProductCardView)
val Fragment.clSeekbar: ConstraintLayout get() = requireView().findViewById(R.id.clSeekbar)
val Fragment.clCustomPlayerButton: MotionLayout get() = requireView().findViewById(R.id.clCustomPlayerButton)
val Fragment.llReplayBadge: LinearLayout get() = requireView().findViewById(R.id.llReplayBadge)
val Fragment.llViewerBadge: LinearLayout get() = requireView().findViewById(R.id.llViewerBadge)
val Fragment.previewLayout: LinearLayout get() = requireView().findViewById(R.id.previewLayout)
val Fragment.imgPreviewProduct: ImageView get() = requireView().findViewById(R.id.imgPreviewProduct)
val Fragment.imgPlayerProduct: AppCompatImageView get() = requireView().findViewById(R.id.imgPlayerProduct)
val Fragment.imgCartBag: View get() = requireView().findViewById(R.id.imgCartBag)
val Fragment.btnPlayerBuy: CustomMaterialButton get() = requireView().findViewById(R.id.btnPlayerBuy)
val Fragment.btnCloseProductCard: View get() = requireView().findViewById(R.id.btnCloseProductCard)
val Fragment.tvPlayerProductName: CustomTextView get() = requireView().findViewById(R.id.tvPlayerProductName)
val Fragment.tvPlayerSellingPrice: CustomTextView get() = requireView().findViewById(R.id.tvPlayerSellingPrice)
val Fragment.tvReplayLabel: CustomTextView get() = requireView().findViewById(R.id.tvReplayLabel)
val Fragment.tvViewerCount: CustomTextView get() = requireView().findViewById(R.id.tvViewerCount)
val Fragment.tvReplayLiveVideoCartCount: CustomTextView get() = requireView().findViewById(R.id.tvReplayLiveVideoCartCount)
val Fragment.tvReplayLiveVideoProductCount: CustomTextView get() = requireView().findViewById(R.id.tvReplayLiveVideoProductCount)
