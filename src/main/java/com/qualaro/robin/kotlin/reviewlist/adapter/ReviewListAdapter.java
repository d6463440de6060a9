/*
 * Binds product reviews into cards showing author, date, rating, optional location, content, first
 * image with an extra-image count, vote counts, a reply comment and a verified badge. Taps either
 * open the detail screen with the product and review ids, or pass the review's image URLs to the
 * image callback. Vote taps build an action string from the item's vote flags and pass it, with
 * the review id and the item, to the vote callback. The adapter holds its own review list and has
 * no setter for it. The last row also shows a loader.
 */
package com.qualaro.robin.kotlin.reviewlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.model.ReviewsItem;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.other.AspectRatioImageView;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {
    @NotNull
    private final Context context;
    @NotNull
    private final String productId;
    /**
     * Receives the review id, one of six action strings built by the vote handlers in
     * onBindViewHolder, and the review itself.
     */
    @NotNull
    private final Function3<String, String, ReviewsItem, Unit> voteListener;
    /**
     * Receives the full image URL list of a review whose image was tapped.
     */
    @NotNull
    private final Function1<List<String>, Unit> loadImagesListener;
    @NotNull
    private List<ReviewsItem> reviews;


    /**
     * Used for Glide requests, string resources and starting the detail screen.
     */
    @NotNull
    public final Context getContext() {
        Context currentContext = this.context;
        return currentContext;
    }

    @NotNull
    public final String getProductId() {
        String currentProductId = this.productId;
        return currentProductId;
    }

    /**
     * Returns the live list rather than a copy; with no setter, rows change by editing this list
     * and notifying the adapter.
     */
    @NotNull
    public final List<ReviewsItem> getReviews() {
        return this.reviews;
    }


    @NotNull
    @Override
    public ReviewListAdapter.ReviewViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int i) {
        // The view type argument is ignored, so every position inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_review_adapter_kt, parent, false);
        return new ReviewListAdapter.ReviewViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull ReviewListAdapter.ReviewViewHolder holder, final int position) {
        // The click handlers below capture this item, so they act on the review bound here.
        final ReviewsItem item = (ReviewsItem) this.reviews.get(position);
        // Both "view more" links start the same detail screen, with the product id and this
        // review's id as extras.
        holder.getViewMoreText().setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ReviewListAdapter.this.getContext(), ReviewDetailActivity.class);
                intent.putExtra("productId", ReviewListAdapter.this.getProductId());
                intent.putExtra("reviewId", item.getId());
                ReviewListAdapter.this.getContext().startActivity(intent);
            }
        }));
        holder.getCommentViewMore().setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ReviewListAdapter.this.getContext(), ReviewDetailActivity.class);
                intent.putExtra("productId", ReviewListAdapter.this.getProductId());
                intent.putExtra("reviewId", item.getId());
                ReviewListAdapter.this.getContext().startActivity(intent);
            }
        }));
        // Every read of item fields sits in this try. A null field or other exception is printed
        // and skips the rest of the block, while the image and vote handlers after it are still
        // set.
        try {
            // Unboxing a null read_more throws into the catch. Sections are only switched on in
            // this method, and getItemViewType makes a holder rebind only at its own position.
            Boolean read_more = item.getRead_more();
            if (read_more)
                holder.getViewMoreText().setVisibility(View.VISIBLE);

            holder.getDateText().setText(item.getDate());
            CharSequence content = item.getContent();
            // Empty content hides the text view; null content throws and ends the try.
            if (content.length() == 0)
                holder.getContentText().setVisibility(View.GONE);
            else {
                holder.getContentText().setText(item.getContent());
                holder.getContentText().setVisibility(View.VISIBLE);
            }

            // Same rule as content: empty hides the field, non-empty sets it and shows it.
            CharSequence location = item.getLocation();
            if (location.length() == 0)
                holder.getLocationText().setVisibility(View.GONE);
            else {
                holder.getLocationText().setText(item.getLocation());
                holder.getLocationText().setVisibility(View.VISIBLE);
            }

            holder.getCustomerNameText().setText(item.getCustomerName());
            CustomRatingBar ratingBar = holder.getRatingBar();
            Float rating = item.getRating();
            ratingBar.setScore(rating);

            // Only the last row shows the loader; with 20 reviews, position 19 shows it and
            // positions 0 to 18 hide it.
            if (position == this.reviews.size() - 1)
                holder.getLoader().setVisibility(View.VISIBLE);
            else
                holder.getLoader().setVisibility(View.GONE);
            // The votes section, with both counts, is shown only when the up-vote count is
            // present.
            if (item.getVotesUp() != null) {
                holder.getVotesLayout().setVisibility(View.VISIBLE);
                holder.getUpVoteCount().setText(String.valueOf(item.getVotesUp()));
                holder.getDownVoteCount().setText(String.valueOf(item.getVotesDown()));
            }
            // A present comment shows its text and author; its own "view more" link appears when
            // its read_more flag is true.
            if (item.getComment() != null) {
                holder.getCommentLayout().setVisibility(View.VISIBLE);
                holder.getCommentContent().setText(item.getComment().getContent());
                holder.getCommentCustomerName().setText(item.getComment().getCustomer_name());
                if (item.getComment().getRead_more())
                    holder.getCommentViewMore().setVisibility(View.VISIBLE);
            }
            // The null check comes first because unboxing a null Boolean would throw.
            if (item.isVerifiedBuyer() != null && item.isVerifiedBuyer())
                holder.getVerifiedBadge().setVisibility(View.VISIBLE);
            try {
                // With at least one image, the first URL is loaded into the review image. An empty
                // list, or any failure in this block, hides the whole image area.
                Collection images = item.getImages();
                if (!images.isEmpty()) {
                    try {

                        // Aspect ratio failures are caught on their own, so the image still loads
                        // with whatever ratio setting the view already has.
                        if (item.getAspectRatio() != null) {
                            AspectRatioImageView reviewImage = holder.getReviewImage();
                            reviewImage.setAspectRatioEnabled(true);
                            reviewImage.setAspectRatio(item.getAspectRatio());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int defaultImage = AppUtils.getDefaultImageResource();
                    // While loading, Glide shows the app's default image. It caches source and
                    // transformed data on disk, loads at high priority and cross-fades the result
                    // in.
                    RequestOptions requestOptions = (RequestOptions) ((RequestOptions) (new RequestOptions()).placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.ALL)).priority(Priority.HIGH);
                    RequestBuilder<Drawable> imageRequest = Glide.with(this.context).load((String) item.getImages().get(0)).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions);
                    imageRequest.into(holder.getReviewImage());
                } else {
                    holder.getRootLayout().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.getRootLayout().setVisibility(View.GONE);
            }
            // The count card shows only for two or more images. Its text is "+" and the number of
            // extra images, then the localized "more" string, so 4 images give "+3" followed by
            // that string.
            List<String> images=item.getImages();
            if (images.size() > 1)
                holder.getImageCountText().setText("+" + String.valueOf(item.getImages().size() - 1) + context.getResources().getString(R.string.str_more));
            else
                holder.getCardLayout().setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes all URLs only when the review has at least one image.
        holder.getReviewImage().setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Collection images1 = item.getImages();
                if (!images1.isEmpty())
                    loadImagesListener.invoke(item.getImages());
            }
        }));
        // The action depends on the item's current vote. An up-voted item cancels, a down-voted
        // item swaps to upvote, and otherwise it is a plain upvote. The string is stored on the
        // holder, then sent with the review id, and nothing is sent when the id is null.
        holder.getUpVoteLayout().setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (item.isUpVoted()) {
                    holder.setVoteType("upvote-cancel");
                    item.setUpVoted(true);
                } else if (item.isDownVoted())
                    holder.setVoteType("swap-to-upvote");
                else
                    holder.setVoteType("upvote");
                String id = item.getId();
                if (id != null) {
                    voteListener.invoke(id, holder.getVoteType(), item);
                }
            }
        }));
        // Mirrors the upvote handler: a down-voted item cancels, an up-voted item swaps to
        // downvote, and otherwise it is a plain downvote.
        holder.getDownVoteLayout().setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (item.isDownVoted())
                    holder.setVoteType("downvote-cancel");
                else if (item.isUpVoted())
                    holder.setVoteType("swap-to-downvote");
                else
                    holder.setVoteType("downvote");
                String id = item.getId();
                if (id != null) {
                    voteListener.invoke(id, holder.getVoteType(), item);
                }
            }
        }));
    }

    // Every position gets its own view type.
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools recycled holders by view type, so a holder is only rebound at the
        // position it was created for. Each distinct position inflates its own layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.reviews.size();
    }

    /**
     * The casts only narrow the declared generic types; the same callback objects are stored.
     */
    public ReviewListAdapter(@NotNull Context mContext, @NotNull Function1<? super List<String>, Unit> onLoadImages, @NotNull Function3<? super String, ? super String, ? super ReviewsItem, Unit> voteReview, @NotNull String productId) {
        super();
        this.reviews = (new ArrayList());
        this.context = mContext;
        this.loadImagesListener = (Function1<List<String>, Unit>) (Function1) onLoadImages;
        this.voteListener = (Function3<String, String, ReviewsItem, Unit>) voteReview;
        this.productId = productId;
    }

    /**
     * Non-static holder that looks up each row view once by id.
     */
    public final class ReviewViewHolder extends ViewHolder {
        @NotNull
        private final CardView cardLayout;
        /**
         * Starts unset; each vote handler assigns it before reading it back in the same click.
         */
        @NotNull
        public String voteType;
        @NotNull
        private final FontTextView contentText;
        @NotNull
        private final FontTextView viewMoreText;
        @NotNull
        private final FontTextView commentViewMore;
        @NotNull
        private final FontTextView locationText;
        @NotNull
        private final FontTextView imageCountText;
        @NotNull
        private final FontTextView customerNameText;
        @NotNull
        private final FontTextView dateText;
        @NotNull
        private final AspectRatioImageView reviewImage;
        @NotNull
        private final ImageView verifiedBadge;
        @NotNull
        private final CustomRatingBar ratingBar;
        @NotNull
        private final ProgressBar loader;
        @NotNull
        private final RelativeLayout rootLayout;
        @NotNull
        private CustomTextView downVoteCount;
        @NotNull
        private CustomTextView upVoteCount;
        @NotNull
        private LinearLayoutCompat downVoteLayout;
        @NotNull
        private LinearLayoutCompat upVoteLayout;
        @NotNull
        private final CustomTextView commentContent;
        @NotNull
        private final CustomTextView commentCustomerName;
        @NotNull
        private final LinearLayout commentLayout;
        @NotNull
        private final LinearLayout votesLayout;


        @NotNull
        public final CardView getCardLayout() {
            return this.cardLayout;
        }

        @NotNull
        public final String getVoteType() {
            String getVoteType = this.voteType;
            return getVoteType;
        }


        @NotNull
        public final AspectRatioImageView getReviewImage() {
            return this.reviewImage;
        }

        @NotNull
        public final ImageView getVerifiedBadge() {
            return this.verifiedBadge;
        }

        @NotNull
        public final LinearLayoutCompat getDownVoteLayout() {
            return this.downVoteLayout;
        }

        @NotNull
        public final LinearLayoutCompat getUpVoteLayout() {
            return this.upVoteLayout;
        }

        @NotNull
        public final LinearLayout getCommentLayout() {
            return this.commentLayout;
        }

        @NotNull
        public final LinearLayout getVotesLayout() {
            return this.votesLayout;
        }


        public final void setVoteType(@NotNull String voteType) {
            this.voteType = voteType;
        }


        @NotNull
        public final ProgressBar getLoader() {
            return this.loader;
        }

        @NotNull
        public final CustomRatingBar getRatingBar() {
            return this.ratingBar;
        }

        @NotNull
        public final RelativeLayout getRootLayout() {
            return this.rootLayout;
        }


        @NotNull
        public final CustomTextView getDownVoteCount() {
            return this.downVoteCount;
        }

        @NotNull
        public final CustomTextView getUpVoteCount() {
            return this.upVoteCount;
        }

        @NotNull
        public final CustomTextView getCommentContent() {
            return this.commentContent;
        }

        @NotNull
        public final FontTextView getCommentViewMore() {
            return this.commentViewMore;
        }

        @NotNull
        public final CustomTextView getCommentCustomerName() {
            return this.commentCustomerName;
        }

        @NotNull
        public final FontTextView getContentText() {
            return this.contentText;
        }

        @NotNull
        public final FontTextView getCustomerNameText() {
            return this.customerNameText;
        }

        @NotNull
        public final FontTextView getDateText() {
            return this.dateText;
        }

        @NotNull
        public final FontTextView getImageCountText() {
            return this.imageCountText;
        }

        @NotNull
        public final FontTextView getLocationText() {
            return this.locationText;
        }

        @NotNull
        public final FontTextView getViewMoreText() {
            return this.viewMoreText;
        }

        public ReviewViewHolder(@NotNull View view) {
            super(view);
            FontTextView contentView = (FontTextView) this.itemView.findViewById(ViewIds.tvContent);
            this.contentText = contentView;
            FontTextView textView = (FontTextView) this.itemView.findViewById(ViewIds.tvViewMore);
            this.viewMoreText = textView;
            textView = (FontTextView) this.itemView.findViewById(ViewIds.tvCommentViewMore);
            this.commentViewMore = textView;
            textView = (FontTextView) this.itemView.findViewById(ViewIds.tvLocation);
            this.locationText = textView;
            textView = (FontTextView) this.itemView.findViewById(ViewIds.tvImageCount);
            this.imageCountText = textView;
            textView = (FontTextView) this.itemView.findViewById(ViewIds.tvCustomerName);
            this.customerNameText = textView;
            textView = (FontTextView) this.itemView.findViewById(ViewIds.tvDate);
            this.dateText = textView;
            CustomRatingBar ratingView = (CustomRatingBar) this.itemView.findViewById(ViewIds.ratingBar);
            this.ratingBar = ratingView;
            RelativeLayout layoutView = (RelativeLayout) this.itemView.findViewById(ViewIds.rlLayout);
            this.rootLayout = layoutView;
            AspectRatioImageView imageView = (AspectRatioImageView) this.itemView.findViewById(ViewIds.ivReviewImage);
            this.reviewImage = imageView;
            // Looked up as an AppCompatImageView and stored as its ImageView supertype.
            AppCompatImageView badgeView = (AppCompatImageView) this.itemView.findViewById(ViewIds.ivVerifiedBuyer);
            this.verifiedBadge = badgeView;
            this.cardLayout = (CardView) this.itemView.findViewById(ViewIds.cvLayout);
            ProgressBar loaderView = (ProgressBar) this.itemView.findViewById(ViewIds.reviewListLoader);
            this.loader = loaderView;
            CustomTextView customText = (CustomTextView) this.itemView.findViewById(ViewIds.tvUpVoteCount);
            this.upVoteCount = customText;
            customText = (CustomTextView) this.itemView.findViewById(ViewIds.tvDownVoteCount);
            this.downVoteCount = customText;
            LinearLayoutCompat voteLayout = (LinearLayoutCompat) this.itemView.findViewById(ViewIds.llUpVote);
            this.upVoteLayout = voteLayout;
            voteLayout = (LinearLayoutCompat) this.itemView.findViewById(ViewIds.llDownVote);
            this.downVoteLayout = voteLayout;
            customText = (CustomTextView) this.itemView.findViewById(ViewIds.tvCommentContent);
            this.commentContent = customText;
            customText = (CustomTextView) this.itemView.findViewById(ViewIds.tvCommentCustomerName);
            this.commentCustomerName = customText;
            LinearLayout linearLayout = (LinearLayout) this.itemView.findViewById(ViewIds.llComment);
            this.commentLayout = linearLayout;
            linearLayout = (LinearLayout) this.itemView.findViewById(ViewIds.llVotes);
            this.votesLayout = linearLayout;
        }
    }
}
