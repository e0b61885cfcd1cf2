/*
 * Shows the "how it works" items as a grid whose column count comes from an integer resource.
 * Clicking an item resolves its title and description string resources and opens the section
 * description screen with that text.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.HowItWorksModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.HowItWorksAdapter;
import com.telredor.android.widget.decorations.SpacesItemDecoration;

public class HowItWorksFragment extends AbsFragment implements HowItWorksAdapter.Callback {

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.how_it_works);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_it_works, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), getResources()
                .getInteger(R.integer.span_count_how_it_works));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The spacing is 3 dp turned into pixels; at density 2.0 that gives 6 px.
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) (3 * view.getResources().getDisplayMetrics().density)));
        recyclerView.setAdapter(new HowItWorksAdapter(this));
    }

    private void launchDescription(String title, String text) {
        // A click that arrives after detachment is ignored.
        if (getActivity() == null) {
            return;
        }
        AppUISwitcher.launchSectionDescriptionActivity(getActivity(), title, text);
    }

    @Override
    public void onHowItWorkdsClicked(HowItWorksModel model) {
        // The model supplies resource ids, which are resolved to strings here before launching.
        launchDescription(getString(model.getTitleStringId()), getString(model.getDescriptionStringId()));
    }
}
