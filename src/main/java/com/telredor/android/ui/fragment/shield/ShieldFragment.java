package com.telredor.android.ui.fragment.shield;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.shield.ShieldDescriptionWrapper;
import com.telredor.android.model.shield.ShieldItemWrapper;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.shield.ShieldAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells what the Shield service offers: a description followed by one row per point. The host's
 * send button opens the request form from here.
 */
public class ShieldFragment extends AbsFragment {

    private RecyclerView recyclerView;

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.shield_title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list alone is the whole content view.
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        List<Model> content = new ArrayList<>();
        // The description string holds HTML markup, so it is parsed into styled text.
        content.add(new ShieldDescriptionWrapper(Html.fromHtml(getString(R.string.shield_description))));
        content.add(new ShieldItemWrapper(getString(R.string.shield_item_check)));
        content.add(new ShieldItemWrapper(getString(R.string.shield_item_escrow)));
        content.add(new ShieldItemWrapper(getString(R.string.shield_item_dispute)));

        ShieldAdapter adapter = new ShieldAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The adapter starts in its loading state; replacing the items ends it.
        adapter.replaceItems(content);
    }
}
