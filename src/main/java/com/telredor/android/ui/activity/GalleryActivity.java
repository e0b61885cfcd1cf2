/*
 * Full-screen image pager. Callers pass an array of image URI strings, a start index and an
 * optional title through getIntent. onCreate finds the views, sets up the toolbar with a tinted
 * back arrow and the title, then builds one ImageGestureFragment per image inside a ViewPager with
 * a dot indicator. initUI must run first, because setupUI and setupPagerAdapter both use the
 * fields it fills.
 */
package com.telredor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.ImageGestureFragment;
import com.telredor.android.widget.adapter.GalleryPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity extends AbsActivity {

    private static final String EXTRA_IMAGES = ".images";
    private static final String EXTRA_SELECTED_INDEX = ".index";

    @NonNull
    public static Intent getIntent(@NonNull String[] images, int selectedIndex, @Nullable String title, @NonNull Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        // The title key is a literal rather than a constant. setupUI reads the same literal, so
        // both must change together.
        intent.putExtra("com.telredor.android.extra_title", title);
        return intent;
    }

    private ViewPager pager;
    private Toolbar toolbar;
    private CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.black);
        setContentView(R.layout.activity_gallery);
        initUI();
        setupUI(savedInstanceState);
        setupPagerAdapter();
    }

    private void initUI() {
        toolbar = findViewById(R.id.gallery_toolbar);
        pager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
    }

    private void setupUI(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("com.telredor.android.extra_title");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.wanted_green_color));
        toolbar.setNavigationIcon(drawable);
        // The navigation icon finishes the activity directly instead of going through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(view -> GalleryActivity.this.finish());
        // A null title leaves the toolbar without a title.
        toolbar.setTitle(title);
    }

    private void setupPagerAdapter() {
        String[] images = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        // Defaults to the first page when the extra is absent. ViewPager clamps an out-of-range
        // index: with 5 images, index 7 shows the last page.
        int index = getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 0);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager());
        // The images extra must be present. A null array makes this loop throw a
        // NullPointerException.
        for (String image : images) {
            adapter.addItem(ImageGestureFragment.getInstance(Uri.parse(image)));
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        // The indicator is attached after the adapter is set, so it sees the pager's pages when it
        // draws its dots.
        indicator.setViewPager(pager);
    }
}
