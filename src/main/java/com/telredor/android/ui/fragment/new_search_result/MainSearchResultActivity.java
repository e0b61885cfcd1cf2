/*
 * Shows search results for a SearchCondition as either a product list or a user list. getIntent
 * puts only the result type into the intent and hands the condition over through a static field
 * that onCreate reads. getIntent must therefore run before the activity is created, and a later
 * call replaces the condition for any instance created after it. onCreate sets up the toolbar and
 * back button, then places ProductsSearchListFragment or UsersSearchListFragment in the container
 * with that condition.
 */
package com.telredor.android.ui.fragment.new_search_result;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telredor.android.R;
import com.telredor.android.network.condition.SearchCondition;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.search.ProductsSearchListFragment;
import com.telredor.android.ui.fragment.search.UsersSearchListFragment;

public class MainSearchResultActivity extends AbsActivity {

    public static final int TYPE_OFFER = 0;
    public static final int TYPE_USER = 1;
    public static final String TAG_TYPE = "type";
    /**
     * Shared by every instance and not stored in the intent extras, so it holds only the value
     * from the most recent getIntent call.
     */
    private static SearchCondition searchCondition;


    public static Intent getIntent(@NonNull Context context,
                                   @NonNull int type,
                                   SearchCondition searchCondition){

        Intent intent = new Intent(context, MainSearchResultActivity.class);
        MainSearchResultActivity.searchCondition = searchCondition;
        intent.putExtra(TAG_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.view.Window w = getWindow();
        w.setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.activity_main_search_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, lets the window draw the system bar backgrounds itself.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.search_result);
        showBackButton(true);
        Intent intent = getIntent();
        // Defaults to offers when there is no intent or no type extra.
        int type = TYPE_OFFER;
        if(intent != null && intent.hasExtra(TAG_TYPE)){
            type = intent.getIntExtra(TAG_TYPE, TYPE_OFFER);
        }

        // Any type other than TYPE_OFFER selects the user list, e.g. 1 or 7.
        if(type == TYPE_OFFER){
            ProductsSearchListFragment fragment = new ProductsSearchListFragment();
            // ADDING SearchCondition
            fragment.setSearchCondition(searchCondition);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmContainer, fragment);
            transaction.commit();
        }else{
            UsersSearchListFragment fragment = new UsersSearchListFragment();
            // ADDING SearchCondition
            fragment.setSearchCondition(searchCondition);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmContainer, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like the system back action.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
