/*
 * Shows the bitmaps picked for a review as a RecyclerView list, with an add slot after them in
 * edit mode. The host passes two callbacks. The select callback gets the tapped position and its
 * holder, and the delete callback gets the position of a shown bitmap. setBitmaps replaces the
 * list and rebinds every row. setEditMode only sets a flag, so the rows change only at the next
 * rebind. Slots past the bitmap list, and the single item outside edit mode, show a centered
 * placeholder with the delete button hidden.
 */
package com.qualaro.robin.kotlin.productreview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ReviewImageAdapter extends RecyclerView.Adapter<ReviewImageAdapter.ImageViewHolder> {
    /**
     * Set by the constructor and replaced by the parent's context whenever a holder is created;
     * Glide requests use it.
     */
    private Context context;
    /**
     * Called for every card tap, whether the card shows a bitmap or the placeholder.
     */
    private Function2<? super Integer, ? super ImageViewHolder, Unit> imageSelectListener;
    private Function1<? super Integer, Unit> imageDeleteListener;
    private boolean editMode;
    /**
     * Bitmap i is drawn at position i; positions from size() upward are placeholder slots.
     */
    private List<Bitmap> bitmaps;

    @NotNull
    public final List<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show at the next
     * rebind.
     */
    public final void setBitmaps(@NotNull List<Bitmap> value) {
        this.bitmaps = value;
        this.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_review_image_list, parent, false);
        Context parentContext = parent.getContext();
        this.context = parentContext;
        return new ImageViewHolder(v);
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    // In edit mode an extra slot follows the images until there are three of them.
    @Override
    public int getItemCount() {
        // Outside edit mode there is exactly one item, the placeholder, whatever the bitmap count.
        // In edit mode, 2 bitmaps give 3 items, the third being the add slot, while 3 bitmaps give
        // 3 items.
        if (!this.editMode) return 1;
        return (this.bitmaps.size() == 3) ? bitmaps.size() : bitmaps.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NotNull final ReviewImageAdapter.ImageViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, so the row is left partly updated
        // rather than crashing the list.
        try {
            // position is captured at bind time, so the callback reports the position this holder
            // was last bound to.
            holder.getCardView().setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    imageSelectListener.invoke(position, holder);
                }
            }));
            if (this.editMode) {
                // For a real bitmap, the wheel is hidden and Glide loads the bitmap without
                // transformation. The image is then stretched to fill the card and the delete
                // button is shown.
                if (position < bitmaps.size()) {
                    ProgressBar progressWheel = holder.getProgressWheel();
                    progressWheel.setVisibility(View.GONE);
                    ((RequestBuilder) Glide.with(this.context).load(this.bitmaps.get(position)).dontTransform()).into(holder.getImageView());
                    // Reset here because showPlaceholder may have given this recycled image view
                    // wrap-content, centered params.
                    holder.getImageView().setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                    holder.getDeleteButton().setVisibility(View.VISIBLE);
                } else {
                    this.showPlaceholder(holder);
                }
            } else {
                this.showPlaceholder(holder);
            }

            holder.getDeleteButton().setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Ignores taps at the add slot, whose position equals bitmaps.size(), and at
                    // positions beyond a list that has since shrunk.
                    if (position < bitmaps.size())
                        imageDeleteListener.invoke(position);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the placeholder drawable, sizes the image view to its content and centers it inside
     * the FrameLayout. It also hides the delete button. Failures are printed and ignored.
     */
    private void showPlaceholder(ImageViewHolder holder) {
        try {
            ((RequestBuilder) Glide.with(this.context).load(R.drawable.ic_judgme_image_placeholder).dontTransform()).into(holder.getImageView());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            holder.getImageView().setLayoutParams(params);
            holder.getDeleteButton().setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts with an empty list, so edit mode shows a single add slot until setBitmaps is called.
     */
    public ReviewImageAdapter(@NotNull Context mContext, @NotNull Function2<? super Integer, ? super ImageViewHolder, Unit> imageSelect, @NotNull Function1<? super Integer, Unit> imageDelete) {
        super();
        this.bitmaps = (new ArrayList());
        context = mContext;
        this.imageSelectListener = imageSelect;
        this.imageDeleteListener = imageDelete;

    }

    /**
     * Looks up the card, image, delete button and progress wheel once per inflated row.
     */
    public static final class ImageViewHolder extends ViewHolder {
        @NotNull
        private final CardView cardView;
        @NotNull
        private final AppCompatImageView imageView;
        @NotNull
        private final AppCompatImageView deleteButton;
        private final ProgressBar progressWheel;

        @NotNull
        public final AppCompatImageView getDeleteButton() {
            return this.deleteButton;
        }

        @NotNull
        public final CardView getCardView() {
            return this.cardView;
        }

        public final ProgressBar getProgressWheel() {
            return this.progressWheel;
        }

        @NotNull
        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public ImageViewHolder(@NotNull View itemView) {
            super(itemView);
            CardView card = (CardView) itemView.findViewById(ViewIds.cvProductReviewImage);
            this.cardView = card;
            AppCompatImageView image = (AppCompatImageView) itemView.findViewById(ViewIds.ivProductReviewImage);
            this.imageView = image;
            AppCompatImageView removeImage = (AppCompatImageView) itemView.findViewById(ViewIds.ivRemoveImage);
            this.deleteButton = removeImage;

            this.progressWheel = (ProgressBar) itemView.findViewById(ViewIds.progressWheel);

        }
    }
}
