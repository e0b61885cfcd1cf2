/*
 * Acts as a container fragment: it inflates an empty layout, works out which product id to edit
 * and, on first creation, shows a NewProductFragment, remembering that fragment's tag. The id and
 * tag survive recreation through the saved state. Picture results with the PICTURE request code
 * are passed to the child found by that tag, and the activity title is set to the sell string.
 */
package com.telredor.android.ui.fragment.sell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.NewProductActivity;

public class SellFragment extends AbsFragment {

    /**
     * Request code that onActivityResult accepts for a picked or captured image.
     */
    public static final int PICTURE = 111;

    /**
     * Used both as the intent extra name and as the saved-state key for the product id.
     */
    private static final String EXTRA_EDIT_PRODUCT_ID = ".edit_product_id";
    private static final String FRAGMENT_TAG = "tag";

    private String editableProductId;

    private String fragmentTag;

    /**
     * Returns a fresh fragment without arguments, and the context goes unused. The id is later
     * read from the host activity's intent, so it stays null unless that intent carries the extra.
     */
    @NonNull
    public static SellFragment getIntentForNewProduct(@NonNull Context context) {
        return new SellFragment();
    }

    /**
     * Builds an intent for NewProductActivity carrying the id under the key that onViewCreated
     * reads back.
     */
    public static Intent getIntentForUpdateProduct(@NonNull Context context, @NonNull String productId) {
        Intent intent = new Intent(context, NewProductActivity.class);
        intent.putExtra(EXTRA_EDIT_PRODUCT_ID, productId);
        return intent;
    }


    private void updateInfo() {
        getActivity().setTitle(R.string.sell);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved id takes priority over the activity intent, so recreation keeps the id even if
        // the intent changes.
        if (savedInstanceState != null && savedInstanceState.getString(EXTRA_EDIT_PRODUCT_ID) != null) {
            editableProductId = savedInstanceState.getString(EXTRA_EDIT_PRODUCT_ID);
        } else if (getActivity() != null && getActivity().getIntent() != null) {
            editableProductId = getActivity().getIntent().getStringExtra(EXTRA_EDIT_PRODUCT_ID);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENT_TAG)) {
            fragmentTag = savedInstanceState.getString(FRAGMENT_TAG);
        }

        // The child is created only on first creation. After recreation the child fragment manager
        // brings it back, and fragmentTag comes from the saved state above.
        if (savedInstanceState == null) {
            NewProductFragment newProductFragment = NewProductFragment.getInstance(editableProductId);
            fragmentTag = newProductFragment.getFragmentTag();
            showFragment(newProductFragment);
        }
        updateInfo();
    }

    public void onBackPressed() {
        // nothing
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the tag lets onActivityResult find the child again after recreation.
        outState.putString(FRAGMENT_TAG, fragmentTag);
        outState.putString(EXTRA_EDIT_PRODUCT_ID, editableProductId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, and a missing Uri or child
        // fragment is skipped.
        if (requestCode == PICTURE && resultCode == Activity.RESULT_OK) {
            final Uri imageUri = data.getData();
            if (imageUri != null) {
                NewProductFragment subFragment = (NewProductFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
                if (subFragment != null) {
                    // The captured Uri goes to the child, with null as its second argument.
                    subFragment.onImageCaptured(imageUri, null);
                }
            }
        }
    }
}
