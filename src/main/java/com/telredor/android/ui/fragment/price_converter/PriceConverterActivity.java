/*
 * Lets the user enter a quantity and price for the product passed in the launching intent, pick a
 * unit and currency from lists loaded from the server, and open the result screen with those
 * values. onCreate builds the model and presenter, attaches itself as the view, fills the fields
 * from the product and asks the presenter to load currencies and units. The presenter calls back
 * showCurrency, showUnits and showAsking asynchronously. Because units and the asking price can
 * arrive in either order, the asking label is filled only once both are present. Free products
 * skip the asking request and keep a hint instead.
 */
package com.telredor.android.ui.fragment.price_converter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Product;
import com.telredor.android.model.price_converter.Currency;
import com.telredor.android.model.price_converter.PriceConverter;
import com.telredor.android.model.price_converter.Unit;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.fragment.price_converter.core.PriceConverterContractor;
import com.telredor.android.ui.fragment.price_converter.core.PriceConverterModel;
import com.telredor.android.ui.fragment.price_converter.core.PriceConvertorPresenterImpl;
import com.telredor.android.ui.fragment.price_converter_result.PriceConvertedResultActivity;

import java.util.List;

public class PriceConverterActivity extends AbsActivity implements PriceConverterContractor.View {
    /**
     * Extra key under which getIntent stores the product and onCreate reads it back; both sides
     * use this constant, so the value only has to match itself.
     */
    public static final String PRODUCT = "produxt";
    /**
     * Asking price last delivered by showAsking; it stays null until then, and fillAskingLabel
     * waits for it.
     */
    PriceConverter loadedPriceConverter;
    private Button calculateBt;
    private EditText priceEt;
    /**
     * Lists stay null until the presenter delivers them, and the picker click handlers check for
     * that, so no dialog opens before loading. The selections start from the product's stored ids.
     */
    List<Unit> units;
    Unit selected;
    List<Currency> currencies;
    Currency selectedCurency;
    /**
     * Set in setPreloadedData for free products so that fillAskingLabel never overwrites the
     * free-price hint.
     */
    private boolean freeProduct = false;
    /**
     * Becomes true in showUnits after selected is assigned, so fillAskingLabel can safely read
     * selected.name.
     */
    private boolean unitLoaded;

    /**
     * Builds the intent that opens this screen. The product is read back with getParcelable, so it
     * travels as a Parcelable extra.
     */
    public static Intent getIntent(@NonNull Context context, Product product) {
        Intent intent = new Intent(context, PriceConverterActivity.class);
        intent.putExtra(PRODUCT, product);
        return intent;

    }

    private PriceConverterContractor.Presenter presenter;
    private TextView unit_value;
    private TextView currency_value;
    private Product product;
    private TextView quantity_title;
    private TextView price_title;
    private EditText quantityEt;
    private TextView asking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        setContentView(R.layout.activity_price_converter);

        // The presenter is attached before any load starts, because its callbacks call back into
        // this view.
        IDataManager dataManager = ZupaMartApp.getInstance().dataManager();
        PriceConverterModel model = new PriceConverterModel(dataManager);
        presenter = new PriceConvertorPresenterImpl(model);
        presenter.attach(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.price_converter);
        showBackButton(true);
        quantity_title = findViewById(R.id.quantity_title);
        price_title = findViewById(R.id.price_title);
        priceEt = findViewById(R.id.price_value);
        quantityEt = findViewById(R.id.quantity_value);
        unit_value = findViewById(R.id.unit_value);
        currency_value = findViewById(R.id.currency_value);
        calculateBt = findViewById(R.id.btnCalculate);
        asking = findViewById(R.id.asking_price);
        // Fields are prefilled only when extras exist; otherwise product stays null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            product = b.getParcelable(PRODUCT);
            setPreloadedData();


        }
        showView();

        // Starts the currency and unit requests. Their results arrive later through showCurrency
        // and showUnits.
        presenter.loadItems();


    }

    /**
     * Requests the asking price using the product's saved quantity, unit, price and currency, then
     * copies quantity and price into the inputs. For example, a quantity of 3 shows as "3". A null
     * price leaves the price field empty.
     */
    private void setPreloadedData() {
        // Free products show a hint instead of a loaded asking price
        if (product.getFreePrice() == 1) {
            asking.setText(getResources().getString(R.string.price_free_hint));
            freeProduct = true;
        } else {
            presenter.loadAskingPrice(product.getId(), product.getQuantity(), product.getUnitId(),
                    product.getPrice(), product.getCurrencyId());
        }
        quantityEt.setText(String.valueOf(product.getQuantity()));
        if (product.getPrice() != null) priceEt.setText(product.getPrice());


    }


    private void showView() {
        calculateBt.setOnClickListener(v -> calculate());


        // Taps on the unit and currency labels are ignored until the matching list has loaded and
        // is non-empty.
        unit_value.setOnClickListener(v -> {
            if (units == null || units.isEmpty()) return;
            showUnitWithDialog();
        });
        currency_value.setOnClickListener(v -> {
            if (currencies == null || currencies.isEmpty()) return;
            showCurrencWithDialog();
        });

        // IME Done or Search, or a hardware Enter key-down, runs calculate. Returning true
        // consumes the event so no other handler acts on it.
        priceEt.setOnEditorActionListener((view, keyCode, event) -> {
            if ((keyCode == EditorInfo.IME_ACTION_DONE ||
                    keyCode == EditorInfo.IME_ACTION_SEARCH) ||
                    (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                calculate();
                return true;
            }
            return false;
        });

        // The title above each input takes the accent colour while its field has focus and goes
        // back to dark grey when focus leaves.
        priceEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                price_title.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                price_title.setTextColor(getResources().getColor(R.color.black_33));
            }
        });

        quantityEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                quantity_title.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                quantity_title.setTextColor(getResources().getColor(R.color.black_33));
            }
        });


    }

    /**
     * Checks the inputs in order: an empty quantity, then an empty price, raises the keyboard and
     * stops. Missing unit or currency selections make it return silently until both lists have
     * loaded.
     */
    private void calculate() {
        if (quantityEt.getText().toString().isEmpty()) {
            showKeyboard(quantityEt);
            return;
        }
        if (priceEt.getText().toString().isEmpty()) {
            showKeyboard(priceEt);
            showKeyboard(quantityEt);
            return;
        }
        if (selected == null || selectedCurency == null) return;
        // The quantity text is parsed as an integer, so "12" gives 12. The unit and currency ids
        // are passed as strings, and the unit name is passed twice.
        startActivity(PriceConvertedResultActivity.getIntent(this, product.getId(), Integer.valueOf(quantityEt.getText().toString()),
                selected.name, String.valueOf(selected.id), selected.getName(), priceEt.getText().toString(), String.valueOf(selectedCurency.id)));

    }


    /**
     * Hides the keyboard so it does not cover the dialog. The chosen unit replaces selected, and
     * the label update is posted to the view's queue.
     */
    private void showUnitWithDialog() {
        hideSoftKeyboard();
        AppDialogMaster.getUnitWithDialog(this, units, selected, data -> {
            selected = data;
            unit_value.post(() -> unit_value.setText(data.getName()));

        }).show();
    }

    /**
     * Same flow as the unit picker: the chosen currency replaces selectedCurency and the label
     * shows its currency code.
     */
    private void showCurrencWithDialog() {
        hideSoftKeyboard();
        AppDialogMaster.getCurrencyWithDialog(this, currencies, selectedCurency, data -> {
            selectedCurency = data;
            currency_value.post(() -> currency_value.setText(data.currencyCode));

        }).show();
    }

    /**
     * The input method service may be absent, so the request is made only when it is non-null.
     * SHOW_IMPLICIT is a soft request, not a forced one.
     */
    protected void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }




    /**
     * The toolbar's home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Selects the unit whose id equals the product's unit id parsed as an integer; if several
     * match, the last one wins. With no match it falls back to the first unit, and an empty list
     * reaches get(0), which throws IndexOutOfBoundsException.
     */
    @Override
    public void showUnits(List<Unit> loadedUnits) {
        for (Unit unit : loadedUnits) {
            if (unit.id == Integer.valueOf(product.getUnitId()))
                selected = unit;
        }
        if (selected == null) selected = loadedUnits.get(0);

        unit_value.setText(selected.name);
        units = loadedUnits;
        unitLoaded = true;
        // Called after selected and unitLoaded are set, because the label text uses selected.name.
        fillAskingLabel();


    }

    @Override
    public void showAsking(PriceConverter priceConverter) {
        // Whichever of units or asking price arrives second is the one that actually fills the
        // label.
        loadedPriceConverter = priceConverter;
        fillAskingLabel();
    }

    /**
     * Builds the label as the price per unit, a slash, then the unit name; for example "2.50" and
     * "kg" give "2.50 / kg".
     */
    private void fillAskingLabel() {
        if (!freeProduct)
            if (unitLoaded && loadedPriceConverter != null)
                asking.setText(loadedPriceConverter.getPrice_per_unit() + " / " + selected.name);
    }

    /**
     * Matches the product's currency id in the same way as showUnits, falling back to the first
     * entry. The asking label does not depend on currency, so it is not refreshed here.
     */
    @Override
    public void showCurrency(List<Currency> loadedCurrencies) {
        for (Currency currency : loadedCurrencies) {
            if (currency.id == Integer.valueOf(product.getCurrencyId()))
                selectedCurency = currency;
        }
        if (selectedCurency == null) selectedCurency = loadedCurrencies.get(0);
        currency_value.setText(selectedCurency.currencyCode);
        currencies = loadedCurrencies;


    }
}
