/*
 * Shows reviews with avatar, author, body and a relative date. The remove control is shown only on
 * reviews whose profile id or userId matches the current user's id. The adapter owns its list:
 * addData replaces or inserts, and removeReview deletes, each followed by a full refresh. Tapping
 * remove only passes the review to the listener; the adapter does not remove it itself. Temporary
 * reviews are drawn faded until makeNotTemporary clears the flag on all of them, and a flag read
 * at holder creation limits the body to one line.
 */
package com.telredor.android.widget.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Review;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentVH> {
    private List<Review> data;
    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private boolean enableShortlyComment;
    public CommentRemovedListener callback = null;

    public void setEnableShortlyComment(boolean enableShortlyComment) {
        this.enableShortlyComment = enableShortlyComment;
    }

    public CommentsAdapter() {
        data = new ArrayList<>();
    }
    /**
     * Replaces the contents rather than appending; the entries are copied into the adapter's own
     * list.
     */
    public void addData(List<Review> reviews) {
        this.data.clear();
        this.data.addAll(reviews);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the current size.
     */
    public void addData(Review review, int index) {
        this.data.add(index, review);
        notifyDataSetChanged();
    }
    /**
     * Matches by equals; a review that is not in the list changes nothing but the list is still
     * refreshed.
     */
    public void removeReview(Review review){
        this.data.remove(review);
        notifyDataSetChanged();
    }

    public void setListener(CommentRemovedListener callback){
        this.callback = callback;
    }

    public void makeNotTemporary() {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Review review = data.get(i);
            review.setTemporary(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public CommentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        if (enableShortlyComment) {
            return new ShortlyCommentVH(view);
        }
        return new CommentVH(view);
    }

    @Override
    public void onBindViewHolder(CommentVH comment, int position) {
        Review review = data.get(position);
        comment.bind(review);
        // Rebound on every bind so that the click carries this row's review. callback is read at
        // click time, so a later setListener still takes effect.
        comment.removeReviewTv.setOnClickListener( view ->{
            if (callback!=null){
                callback.onCommentRemoved(review);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CommentVH extends RecyclerView.ViewHolder {
        protected ImageView reviewAvatarTv;
        protected TextView reviewUserNameTv;
        protected TextView reviewDateTv;
        protected TextView removeReviewTv;
        protected TextView reviewBodyTv;

        CommentVH(View itemView) {
            super(itemView);
            reviewAvatarTv = itemView.findViewById(R.id.review_avatar);
            reviewUserNameTv = itemView.findViewById(R.id.review_user_name);
            reviewDateTv = itemView.findViewById(R.id.review_date);
            reviewBodyTv = itemView.findViewById(R.id.review_body);
            removeReviewTv = itemView.findViewById(R.id.removeTV);
        }

        public void bind(@NonNull Review review) {
            if (review.getProfile() == null) {
                // Without a profile, the name is split on spaces and its first two parts go to
                // UserImageSetter. A single word is padded: "Alex" becomes ["Alex", " "].
                String[] userName = review.getFullName().split(" ");
                if (userName.length == 1) {
                    userName = Arrays.copyOf(userName, 2);
                    userName[1] =" ";
                }
                UserImageSetter.showImage(review.getProfileImage(),reviewAvatarTv,true,userName[0],userName[1]);
            } else {
                UserImageSetter.showImage(review.getProfile(),reviewAvatarTv);
            }
            reviewUserNameTv.setText(review.getFullName());
            reviewBodyTv.setText(review.getReview());
            long date = ParsingFactory.parseWithRegularFormat(review.date);
            // A future date is clamped to one second ago and compared with a reference one second
            // ahead, so the text shows about two seconds ago instead of a future time.
            if (date > System.currentTimeMillis()) {
                date = System.currentTimeMillis() - 1000;
            }
            reviewDateTv.setText(DateUtils.getRelativeTimeSpanString(date,
                    System.currentTimeMillis() + 1000, 0, DateUtils.FORMAT_ABBREV_ALL));
            // Alpha is set in both branches because recycled holders carry the previous row's
            // value.
            if (review.isTemporary()) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1.0f);
            }
            // When both profile and userId are null, the remove control is hidden.
            if (review.getProfile() != null || review.userId != null){
                if (isCurrentUser(review.getProfile()) || isCurrentUser(review.userId)){
                    removeReviewTv.setVisibility(View.VISIBLE);
                }else {
                    removeReviewTv.setVisibility(View.GONE);
                }
            } else {
                removeReviewTv.setVisibility(View.GONE);
            }
        }

        /**
         * A null profile never counts as the current user.
         */
        private boolean isCurrentUser(@Nullable UserFullInfo userFullInfo) {
            return userFullInfo == null
                    ? false
                    : userFullInfo.getId() == ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId();
        }
        /**
         * Compares with the decimal text of the stored id, so "42" matches id 42.
         */
        private boolean isCurrentUser(String userID) {
            return userID == null
                    ? false
                    : userID.equals(String.valueOf(ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId()));
        }
    }

    /**
     * Body is cut to one line with a trailing ellipsis.
     */
    static class ShortlyCommentVH extends CommentVH {

        ShortlyCommentVH(View itemView) {
            super(itemView);
            reviewBodyTv.setMaxLines(1);
            reviewBodyTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
