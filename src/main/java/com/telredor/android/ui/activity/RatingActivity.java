package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.GetBargainResponse;
import com.telredor.android.model.Rate;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.widget.DataBinderRate;
import com.telredor.android.widget.DataBinderUser;

import java.util.Arrays;
import java.util.List;

import jp.satorufujiwara.binder.ViewType;
import jp.satorufujiwara.binder.recycler.RecyclerBinder;

/**
 * Rating of the other party after a deal, for the bargain in the ".bargain_id" extra. The bargain
 * tells who the other party is and whether they bought or sold; the list then shows that user with
 * the product (DataBinderUser) and the rating form for a buyer or a seller (DataBinderRate).
 */
public class RatingActivity extends AbsActivity {

    /**
     * The row kinds of the rating list; the ordinal is the adapter's view type.
     */
    public enum BinderSampleViewType implements ViewType {
        VIEW_RATE,
        VIEW_USER;

        @Override
        public int viewType() {
            return ordinal();
        }
    }

    private RecyclerView ratingList;
    private DataBinderRate rateBinder;
    private long bargainId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.rate);

        ratingList = findViewById(R.id.rating_list);
        ratingList.setLayoutManager(new LinearLayoutManager(this));

        bargainId = getIntent().getLongExtra(".bargain_id", 0);
        findViewById(R.id.btn_send_rating).setOnClickListener(v -> sendRating());
        loadBargain();
    }

    /**
     * Sends the form; without an answer to every question it only asks for them.
     */
    private void sendRating() {
        Rate rate = rateBinder == null ? null : rateBinder.getRate(bargainId);
        if (rate == null) {
            Toast.makeText(this, R.string.rate_answer_all, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        dataManager().rateUser(rate, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                if (!isActivityValid()) return;
                hideProgress();
                Toast.makeText(RatingActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable error) {
                if (!isActivityValid()) return;
                hideProgress();
                AppDialogMaster.getInstance(RatingActivity.this).showErrorDialog(error.getMessage(), false);
            }
        });
    }

    private void loadBargain() {
        showProgress();
        dataManager().getBargain(String.valueOf(bargainId), new NetworkCallback<GetBargainResponse>() {
            @Override
            public void onSuccess(GetBargainResponse bargain) {
                if (!isActivityValid()) return;
                // The other party is rated: a buyer when I sold, a seller when I bought.
                loadOpponent(bargain, !bargain.amIBuyer());
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    /**
     * The bargain names the other party only briefly, so the full profile the header row shows is
     * loaded by id.
     */
    private void loadOpponent(GetBargainResponse bargain, boolean ratedBuyer) {
        dataManager().user(bargain.getOpponentUser().getId(), new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo opponent) {
                if (!isActivityValid()) return;
                hideProgress();
                rateBinder = new DataBinderRate(RatingActivity.this, ratedBuyer);
                ratingList.setAdapter(new BinderAdapter(Arrays.asList(
                        new DataBinderUser(RatingActivity.this, opponent, bargain.product, ratedBuyer), rateBinder)));
            }

            @Override
            public void onError(Throwable error) {
                showError(error);
            }
        });
    }

    private void showError(Throwable error) {
        if (!isActivityValid()) return;
        hideProgress();
        // Without the bargain there is nothing to rate, so closing the dialog closes the screen.
        AppDialogMaster.getInstance(this).showErrorDialog(error.getMessage(), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per binder, in list order. Each binder inflates its own layout and binds its own
     * holder.
     */
    private static class BinderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<RecyclerBinder<BinderSampleViewType>> binders;

        BinderAdapter(List<RecyclerBinder<BinderSampleViewType>> binders) {
            this.binders = binders;
        }

        @Override
        public int getItemViewType(int position) {
            return binders.get(position).getViewType().viewType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            for (RecyclerBinder<BinderSampleViewType> binder : binders) {
                if (binder.getViewType().viewType() == viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(binder.layoutResId(), parent, false);
                    return binder.onCreateViewHolder(view);
                }
            }
            throw new IllegalStateException("No binder for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            binders.get(position).onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return binders.size();
        }
    }
}
