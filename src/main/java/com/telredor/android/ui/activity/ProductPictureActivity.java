/*
 * Shows one image, taken from the launching intent's data URI, under a toolbar titled "Photo".
 * Choosing the menu item sends that same URI back to the caller as result data with RESULT_OK and
 * closes the screen, while the up arrow acts like the back button.
 */
package com.telredor.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.ui.abs.AbsActivity;

public class ProductPictureActivity extends AbsActivity
{

    /**
     * Kept from onCreate so the menu handler can return it in the result intent.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_picture);
        setSupportActionBar((Toolbar) findViewById(R.id.activity_product_toolbar));
        getSupportActionBar().setTitle("Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        imageUri = getIntent().getData();
        ImageView productIamge = findViewById(R.id.productImage);

        ImageLoaderFactory.displayImage(imageUri,productIamge);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_product_picture,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()){
            case R.id.product_picture_menu:
                // The caller reads the chosen image from this intent's data in its activity result
                // callback.
                Intent intent = new Intent();
                intent.setData(imageUri);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Treated as back, so this path never sets RESULT_OK or returns the URI.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
