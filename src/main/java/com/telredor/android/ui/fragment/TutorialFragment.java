/*
 * Displays one tutorial page. The page enum is passed in the arguments as its ordinal and restored
 * in onCreate. Its image, text colour, subtitle and upper-cased title are then bound to the
 * inflated layout in onViewCreated.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telredor.android.R;
import com.telredor.android.model.TutorialPage;

public class TutorialFragment extends Fragment {

	public static final String EXTRA_PAGE = ".page";

	private TutorialPage page;

	public static TutorialFragment getInstance(TutorialPage page) {
		TutorialFragment fragment = new TutorialFragment();
		Bundle args = new Bundle();
		// Stored as an ordinal, so onCreate indexes TutorialPage.values(). Reordering the enum
		// constants changes which page saved arguments restore.
		args.putInt(EXTRA_PAGE, page.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			page = TutorialPage.values()[args.getInt(EXTRA_PAGE)];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tutorial, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView image = view.findViewById(R.id.image);
		TextView description = view.findViewById(R.id.textDescription);
		TextView title = view.findViewById(R.id.textTitle);

		// Requires the fragment to have been built through getInstance; without arguments, page is
		// never assigned.
		image.setImageResource(page.getImageResId());
		description.setTextColor(page.getTextColor());
		description.setText(page.getTextSubtitle());
		title.setTextColor(page.getTextColor());
		title.setText(getString(page.getTextTitle()).toUpperCase());
	}
}
