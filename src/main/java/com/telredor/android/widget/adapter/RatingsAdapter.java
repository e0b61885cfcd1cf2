/*
 * Shows user reviews with avatar, name, text, an optional star rating and a relative date. A flag
 * chosen before holders exist selects ShortlyRatingVH, which clamps the review body to one
 * ellipsized line. Rows can be appended in bulk or inserted at a position, and each change
 * refreshes the whole list.
 */
package com.telredor.android.widget.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.RatingResponse;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.List;

public class RatingsAdapter extends RecyclerView.Adapter<RatingsAdapter.RatingsVH> {

    private List<RatingResponse> data;
    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private boolean enableShortlyComment;

    public RatingsAdapter() {
        data = new ArrayList<>();
    }

    public void setEnableShortlyComment(boolean enableShortlyComment) {
        this.enableShortlyComment = enableShortlyComment;
    }

    public void addData(List<RatingResponse> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * pos must be within 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addData(RatingResponse data, int pos) {
        this.data.add(pos, data);
        this.notifyDataSetChanged();
    }

    @Override
    public RatingsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating, parent, false);
        // All rows share one view type, so after a flag change, holders of both kinds can be
        // recycled into any row.
        if (enableShortlyComment) {
            return new ShortlyRatingVH(v);
        }
        return new RatingsVH(v);
    }

    @Override
    public void onBindViewHolder(RatingsVH holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holder that adds only the one-line, end-ellipsized limit on the review body.
     */
    static class ShortlyRatingVH extends RatingsVH {

        ShortlyRatingVH(View itemView) {
            super(itemView);
            reviewBodyTv.setMaxLines(1);
            reviewBodyTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    static class RatingsVH extends RecyclerView.ViewHolder {


        protected ImageView reviewAvatarTv;
        protected TextView reviewUserNameTv;
        protected TextView reviewDateTv;
        protected TextView reviewBodyTv;
        protected RatingBar reviewRatingTv;


        RatingsVH(View itemView) {
            super(itemView);
            this.reviewAvatarTv = itemView.findViewById(R.id.review_avatar);
            this.reviewUserNameTv = itemView.findViewById(R.id.review_user_name);
            this.reviewDateTv = itemView.findViewById(R.id.review_date);
            this.reviewBodyTv = itemView.findViewById(R.id.review_body);
            this.reviewRatingTv = itemView.findViewById(R.id.ratingBar);
        }

        public void bind(@NonNull RatingResponse review) {
            UserImageSetter.showImage(review.getUserFrom().getImage(), reviewAvatarTv, true, review.getUserFrom().getFirstName(), review.getUserFrom().getLastName());
            reviewUserNameTv.setText(review.getUserFrom().getFullName());
            reviewBodyTv.setText(review.getReview());

            // keep dates from the future showing as "just now"
            long date = ParsingFactory.parseWithRegularFormat(review.getDate());
            if(date > System.currentTimeMillis()) date = System.currentTimeMillis() - 1000;
            // Visibility is set in both branches because a holder is reused for reviews with and
            // without a rating.
            if (review.getRating() != null) {
                reviewRatingTv.setVisibility(View.VISIBLE);
                reviewRatingTv.setRating(AppUtils.twoPointFloatFrom(review.getRating()));
            } else {
                reviewRatingTv.setVisibility(View.GONE);
            }
            // The reference time is now plus one second, and a future date was clamped to now
            // minus one second; a review stamped 5 s ahead therefore lands 2 s before the
            // reference and is shown as a past span.
            reviewDateTv.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis() + 1000, 0, DateUtils.FORMAT_ABBREV_ALL));
        }
    }

}
