/*
 * Base for payment screens that list PaymentWrapper entries in a full-screen RecyclerView through
 * TelredorPayAdapter. onViewCreated builds the adapter. With arguments, it reads a Conversation,
 * shows loading, fetches full info for that conversation's product, and only then lets the
 * subclass fill the list through initList. Without arguments, initList runs at once with nulls.
 * The fragment also serves as the NetworkCallback for ResponseModel requests, clearing the loading
 * state and forwarding any socket payload.
 */
package com.telredor.android.ui.fragment.payments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.payments.PaymentWrapper;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.TelredorPayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaymentFragment extends AbsFragment implements NetworkCallback<ResponseModel> {

    protected RecyclerView recyclerView;
    protected TelredorPayAdapter mListAdapter;
    /**
     * Entries are keyed by getId; when two entries share an id, the one put last wins.
     */
    protected SparseArray<PaymentWrapper> content = new SparseArray<>();
    protected Conversation conversation;

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.telredor_pay);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's whole view is this RecyclerView; no layout is inflated.
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PaymentWrapper> list = new ArrayList<>();
        mListAdapter = new TelredorPayAdapter(list);
        recyclerView.setAdapter(mListAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        Bundle args = getArguments();

        if(args != null){
            mListAdapter.setLoading(true);
            // Any non-null arguments are expected to carry the conversation under this key, since
            // its product id is read right after.
            conversation = args.getParcelable("ConversationExtra");
            ZupaMartApp.getInstance().dataManager()
                    .getProductFullInfo(String.valueOf(conversation.getProductId()), new NetworkCallback<FullProductInfo>() {
                @Override
                public void onSuccess(FullProductInfo fullProductInfo) {
                    mListAdapter.setLoading(false);
                    List<PaymentWrapper> content = new ArrayList<>();
                    // The subclass fills the list from the conversation and the fetched product.
                    initList(content, conversation, fullProductInfo);
                    for (PaymentWrapper p : content) {
                        BasePaymentFragment.this.content.put(p.getId(), p);
                    }
                    mListAdapter.replaceItems(content);
                    mListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable error) {
                    // Sends the failure through the fragment's own onError, which also clears the
                    // loading state.
                    BasePaymentFragment.this.onError(error);
                }
            });
        }else{
            List<PaymentWrapper> content = new ArrayList<>();
            // Without arguments both context values are null, so initList implementations must
            // handle that case.
            initList(content, null, null);
            for (PaymentWrapper p : content) {
                this.content.put(p.getId(), p);
            }
            mListAdapter.replaceItems(content);
            mListAdapter.notifyDataSetChanged();
        }

    }

    protected abstract void initList(List<PaymentWrapper> content, Conversation conversation, FullProductInfo product);

    @Override
    public void onSuccess(ResponseModel responseModel) {
        mListAdapter.setLoading(false);
        if(responseModel.getSocket() != null){
            // The socket object is turned into JSON with Gson and emitted as a "new-message" event
            // through the push provider.
            ZupaMartApp.getInstance().getPushProvider().emmit("new-message", new Gson().toJson(responseModel.getSocket()));
        }
    }

    @Override
    public void onError(Throwable error) {
        mListAdapter.setLoading(false);
        // The error is shown with an empty callback, so nothing runs afterwards.
        showInetError(error, () -> {});
    }

    protected void update(){
        // The null check keeps this safe to call before onViewCreated has created the adapter.
        if(mListAdapter != null) mListAdapter.notifyDataSetChanged();
    }

    public abstract void request();

}
