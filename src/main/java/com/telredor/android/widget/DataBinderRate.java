/*
 * Binds the rating-form row of a rating list and turns what the user chose on it into a Rate. The
 * binder picks the buyer or seller layout and sets up that side's thumbs questions on bind. It
 * keeps the bound holder so getRate can later read the radio group and the thumb answers. Choosing
 * an outcome radio resets the thumbs, while pressing a thumb unchecks the cancelled and
 * payment-due radios.
 */
package com.telredor.android.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Rate;
import com.telredor.android.ui.activity.RatingActivity;

import java.util.List;

import jp.satorufujiwara.binder.recycler.RecyclerBinder;

public class DataBinderRate extends RecyclerBinder<RatingActivity.BinderSampleViewType> {

  private boolean forBuyer;
  /**
   * Last holder passed to onBindViewHolder; getRate reads the form from it and returns null until
   * a bind has happened.
   */
  private ViewHolder viewHolder;

  public DataBinderRate(Activity context, boolean forBuyer) {
    super(context, RatingActivity.BinderSampleViewType.VIEW_RATE);
    this.forBuyer = forBuyer;
  }

  @Override public int layoutResId() {
    return forBuyer ? R.layout.item_rate_buyer : R.layout.item_rate_seller;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(View view) {
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    this.viewHolder = (ViewHolder) viewHolder;
    if (forBuyer) {
      this.viewHolder.goodExperience.initForBuyer();
    } else {
      this.viewHolder.goodExperience.initForSeller();
    }
  }

  /**
   * Builds a Rate for the given bargain from the checked outcome radio. A good experience needs
   * every thumb answered, while cancelled and payment-due need none. Any other state yields null,
   * so callers must treat null as an incomplete form.
   */
  public @Nullable Rate getRate(long bargainId) {
    if (viewHolder == null) {
      return null;
    }

    Rate.Builder rateBuilder = new Rate.Builder();
    rateBuilder.setBargainId(bargainId);

    int checkedId = viewHolder.radioRateGroup.getCheckedRadioButtonId();
    rateBuilder.setType(Rate.Type.RATE);

    setRateValues(rateBuilder, viewHolder.goodExperience.getRateList());

    switch (checkedId) {
      case R.id.btn_good_experience:
        rateBuilder.setType(Rate.Type.RATE);
        if (!checkRateValues(viewHolder.goodExperience.getRateList())) {
          return null;
        } else {
          setRateValues(rateBuilder, viewHolder.goodExperience.getRateList());
        }
        break;
      case R.id.btn_transaction_cancelled:
        rateBuilder.setType(Rate.Type.CANCEL);
        break;
      case R.id.btn_payment_still_due:
        rateBuilder.setType(Rate.Type.LATER);
        break;
      // No radio checked (the group reports -1) or an unrecognised id, so there is nothing to
      // submit.
      default:
        return null;
    }

    return rateBuilder.build();
  }

  /**
   * True only when every thumb question has a value; an empty list counts as complete.
   */
  private boolean checkRateValues(List<RateThumbsView.RateRepresenter> list) {
    for (RateThumbsView.RateRepresenter rateRepresenter : list) {
      if (!rateRepresenter.isValueSet()) {
        return false;
      }
    }
    return true;
  }

  // Copies the thumb answers into the builder's rate fields; lists with more than four
  // answers use a different mapping.
  private void setRateValues(Rate.Builder rateBuilder, List<RateThumbsView.RateRepresenter> list) {
    rateBuilder.setRate0((byte) (list.get(0).getValue() ? 1 : 0));
    rateBuilder.setRate1((byte) (list.get(1).getValue() ? 1 : 0));
    rateBuilder.setRate3((byte) (list.get(3).getValue() ? 1 : 0));
    rateBuilder.setRate4((byte) (list.get(2).getValue() ? 1 : 0));
    if (list.size() > 4) {
      rateBuilder.setRate0((byte) (list.get(5).getValue() ? 1 : 0));
      rateBuilder.setRate1((byte) (list.get(0).getValue() ? 1 : 0));
      rateBuilder.setRate2((byte) (list.get(3).getValue() ? 1 : 0));
      rateBuilder.setRate3((byte) (list.get(1).getValue() ? 1 : 0));
      rateBuilder.setRate4((byte) (list.get(2).getValue() ? 1 : 0));
      rateBuilder.setRate5((byte) (list.get(4).getValue() ? 1 : 0));
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder
      implements RateThumbsView.ThumbPressedCallback {

    private RadioGroup radioRateGroup;
    private RateThumbsView goodExperience;

    {
      // Instance initializer runs right after super(itemView) returns and before the constructor
      // body, so itemView is already set and both views exist when the callback and listener are
      // attached below.
      goodExperience = itemView.findViewById(R.id.rate_good_experience_questions);
      radioRateGroup = itemView.findViewById(R.id.rateGroup);

      goodExperience.setVisibility(View.VISIBLE);
    }

    public ViewHolder(View itemView) {
      super(itemView);
      goodExperience.setCallback(this);
      // The listener is attached before the default check, so checking the good-experience button
      // also resets the thumbs through it, and every later switch between outcomes resets them
      // again.
      radioRateGroup.setOnCheckedChangeListener(
          (group, checkedId) -> goodExperience.setDefaultThumbsValues());
      ((RadioButton) itemView.findViewById(R.id.btn_good_experience)).setChecked(true);
    }

    /**
     * Invoked by the thumbs view on a thumb press; it unchecks the cancelled and payment-due
     * radios so neither stays selected once a question is answered.
     */
    @Override public void callback() {
      ((RadioButton) radioRateGroup.findViewById(R.id.btn_payment_still_due)).setChecked(false);
      ((RadioButton) radioRateGroup.findViewById(R.id.btn_transaction_cancelled)).setChecked(
          false);
    }
  }
}
