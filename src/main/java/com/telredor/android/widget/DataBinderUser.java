/*
 * Binds the header row of the rating list: the other party's profile fields, the product being
 * rated, and a label and prompt that depend on whether the buyer or the seller is rated. Profile
 * rendering goes through a field controller built on each bind, whose rating click opens that
 * user's rating screen. The holder looks up its views once and toggles the product picture section
 * when the product row is tapped.
 */
package com.telredor.android.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.RatingActivity;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import jp.satorufujiwara.binder.recycler.RecyclerBinder;

public class DataBinderUser extends RecyclerBinder<RatingActivity.BinderSampleViewType> {

  private Product product;
  private boolean ratedBuyer;
  private Activity activity;
  private UserFullInfo userFullInfo;
  /**
   * Replaced on every bind, so only the controller for the latest bind is kept.
   */
  private UserFieldsViewController userFieldsViewController;

  public DataBinderUser(Activity context, UserFullInfo userFullInfo, Product product,
      boolean ratedBuyer) {
    super(context, RatingActivity.BinderSampleViewType.VIEW_USER);
    activity = context;
    this.userFullInfo = userFullInfo;
    this.product = product;
    this.ratedBuyer = ratedBuyer;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(View view) {
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = ((ViewHolder) holder);
    userFieldsViewController = new UserFieldsViewController(viewHolder.itemView,
        new UserFieldsViewController.Options().setHoverStatusImage(true));
    userFieldsViewController.onBind(userFullInfo, false);
    userFieldsViewController.setRatingClickListener(
        view -> AppUISwitcher.launchUserRatingActivity(getActivity(), userFullInfo));
    viewHolder.productName.setText(product.getName());
    ImageLoaderFactory.displayImageWithDefaultPlaceholder(product.getImage(),
        viewHolder.productPicture);
    // The partner label is always shown; ratedBuyer only picks its text and the prompt, so true
    // gives the buyer label with the rate-buyer text and false the seller pair.
    viewHolder.partnerTextView.setVisibility(View.VISIBLE);
    if (ratedBuyer) {
      viewHolder.partnerTextView.setText(activity.getResources().getString(R.string.buyer));
      viewHolder.rateText.setText(activity.getResources().getString(R.string.rate_buyer_text));
    } else {
      viewHolder.partnerTextView.setText(activity.getResources().getString(R.string.seller));
      viewHolder.rateText.setText(activity.getResources().getString(R.string.rate_seller_text));
    }
  }

  @Override public int layoutResId() {
    return R.layout.item_rate_user;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView productName;
    private FrameLayout ratingProductLayout;
    private FrameLayout pictureLayout;
    private ImageView productPicture;
    private ImageView dropDown;
    private TextView partnerTextView;
    /**
     * Field initializers run after super(itemView), so itemView is available here even though the
     * other views are looked up in the constructor body.
     */
    private TextView rateText = itemView.findViewById(R.id.rateText);

    public ViewHolder(View itemView) {
      super(itemView);
      this.partnerTextView = itemView.findViewById(R.id.partnerTextView);
      this.productName = itemView.findViewById(R.id.product_name);
      this.dropDown = itemView.findViewById(R.id.ic_dropdown);
      this.productPicture = itemView.findViewById(R.id.product_picture);
      this.ratingProductLayout = itemView.findViewById(R.id.rating_product_layout);
      this.pictureLayout = itemView.findViewById(R.id.product_picture_layout);

      // Tapping the product row toggles the picture: hidden becomes visible with the drop-down
      // icon, visible becomes hidden with the drop-up icon. The picture layout's visibility is the
      // only state, and the icon follows it.
      this.ratingProductLayout.setOnClickListener(v -> {
        if (pictureLayout.getVisibility() == View.GONE) {
          dropDown.setImageResource(R.drawable.ic_drop_down);
          pictureLayout.setVisibility(View.VISIBLE);
        } else {
          dropDown.setImageResource(R.drawable.ic_drop_up);
          pictureLayout.setVisibility(View.GONE);
        }
      });
    }
  }
}
