/*
 * Shows the outcome of a price conversion for one product. The caller builds the launch intent
 * with getIntent. onCreate wires a PriceConverterResultModel into a presenter and attaches this
 * activity as its view. It then reads the same extras back and asks the presenter to run the
 * conversion. The presenter later calls showResult, which fills the value fields, and the stored
 * unitName is used both in that text and in the price-per label. The reset button and the toolbar
 * home button both just go back.
 */
package com.telredor.android.ui.fragment.price_converter_result;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.price_converter.PriceConverter;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.price_converter_result.core.PriceConverterResultContractor;
import com.telredor.android.ui.fragment.price_converter_result.core.PriceConverterResultModel;
import com.telredor.android.ui.fragment.price_converter_result.core.PriceConvertorPresenterResultImpl;

public class PriceConvertedResultActivity extends AbsActivity implements PriceConverterResultContractor.View {


    /**
     * The view references are valid only after setContentView in onCreate, and showResult relies
     * on them being assigned.
     */
    private TextView asking, quantity, pricePer, total, pricePerLabel;
    private Button resetBt;
    private PriceConverterResultContractor.Presenter presenter;

    /**
     * These keys are shared by getIntent and onCreate, so renaming one on only one side makes
     * onCreate read defaults (0 or null).
     */
    public static final String TAG_PRODUCT = "prodact";
    public static final String TAG_QUANTITY = "quantity";
    public static final String TAG_QUANTITY_LAVEL = "quantitylabel";
    public static final String TAG_UNIT_ID = "unit";
    private static final String TAG_UNIT_NAME = "unit_name";
    public static final String TAG_PRICE = "price";
    public static final String TAG_CURENCY = "currency_id";

    /**
     * Read from the extras in onCreate and kept for later use: unitName is needed again in
     * showResult when the presenter answers.
     */
    private String unitId, unitName;

    @NonNull
    public static Intent getIntent(@NonNull Context context, long prodactId, int quantity, String quantitylabel, String unit_id, String unit_name, String price, String currency_id) {
        Intent intent = new Intent(context, PriceConvertedResultActivity.class);

        // The product id is stored as a long and quantity as an int, and onCreate must read them
        // back with getLong and getInt to match. The quantity label is stored but never read back
        // in this activity.
        intent.putExtra(TAG_PRODUCT, prodactId);
        intent.putExtra(TAG_QUANTITY, quantity);
        intent.putExtra(TAG_QUANTITY_LAVEL, quantitylabel);
        intent.putExtra(TAG_UNIT_ID, unit_id);
        intent.putExtra(TAG_UNIT_NAME, unit_name);
        intent.putExtra(TAG_PRICE, price);
        intent.putExtra(TAG_CURENCY, currency_id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Set background for activity */
        getWindow().setBackgroundDrawableResource(android.R.color.white);

        ZupaMartApp app = ZupaMartApp.getInstance();
        IDataManager dataManager = app.dataManager();
        // The layout must be inflated before the findViewById calls below. The presenter is
        // attached before upload runs so that its callbacks have a view to deliver to.
        setContentView(R.layout.activity_price_converter_result);
        PriceConverterResultModel model = new PriceConverterResultModel(dataManager);
        presenter = new PriceConvertorPresenterResultImpl(model);
        presenter.attach(this);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.results);

        showBackButton(true);

        asking = findViewById(R.id.asking_price_value);
        quantity = findViewById(R.id.quantity);
        pricePer = findViewById(R.id.price_per_unit);
        total = findViewById(R.id.total_price);
        resetBt = findViewById(R.id.btnReset);
        pricePerLabel = findViewById(R.id.price_per_unit_label);
        // Must run after resetBt is found, since it sets a listener on that button.
        showView();
        Bundle extras = getIntent().getExtras();
        // With no extras at all, no request is made and the fields keep their layout text. If just
        // a single key is absent, getLong and getInt return 0 and getString returns null, and
        // those values are still sent.
        if (extras != null) {
            long productId = extras.getLong(TAG_PRODUCT);
            int quantity = extras.getInt(TAG_QUANTITY);
            unitId = extras.getString(TAG_UNIT_ID);
            unitName = extras.getString(TAG_UNIT_NAME);
            // Called only after unitName is read and pricePerLabel is found, because it uses both.
            updatePricePerLabel();
            String price = extras.getString(TAG_PRICE);
            String currencyId = extras.getString(TAG_CURENCY);
            presenter.upload(productId, quantity, unitId, price, currencyId);
        }
    }

    private void updatePricePerLabel() {
        // With no unit name the label keeps its layout text. Otherwise the name fills the
        // placeholder in the price_per_template string, for example a unit of "kg" gives that
        // template with "kg" in place.
        if (unitName != null) {
            pricePerLabel.setText(String.format(getResources().getString(R.string.price_per_template), unitName));
        }
    }

    private void showView() {
        resetBt.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back key and consumes the event by returning true.
        // Any other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;
            default: {
                return super.onOptionsItemSelected(item);
            }

        }
        return true;
    }

    @Override
    public void showResult(PriceConverter converterResult) {
        // The asking field pairs the per-unit price with the unit name kept from the intent,
        // separated by " / ".
        asking.setText(converterResult.getPrice_per_unit() + " / " + unitName);
        quantity.setText(converterResult.getQuantity());
        total.setText(converterResult.getTotal_price());
        pricePer.setText(converterResult.getPrice_per_unit());
    }
}
