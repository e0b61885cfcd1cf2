/*
 * Drives the form for adding an item to the wanted list as the passive view of
 * WantedCreateContractor. Taps and material edits are forwarded to a presenter. The presenter
 * answers through the set* methods, which fill fields or show validation errors, and through the
 * go* methods, which open pickers or close the screen. initData must build the presenter before
 * setupUI attaches it and before setupListeners wires callbacks that dereference it. Category and
 * condition picks return through dialog callbacks, country and notification picks return through
 * onActivityResult, and closing reports a result code to the hosting activity.
 */
package com.telredor.android.ui.fragment.wanted.wanted_create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.system.datamanager.cache.ConditionsRepository;
import com.telredor.android.system.datamanager.cache.CountriesRepository;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.ui.fragment.BaseFragment;
import com.telredor.android.ui.fragment.CategoriesFragment;
import com.telredor.android.ui.fragment.IFragment;
import com.telredor.android.ui.fragment.search.ProductFiltersFragment;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreateContractor;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreateModel;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreatePresenterImpl;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.widgets.SimpleTextWatcher;
import com.telredor.android.widget.EditTextWithError;
import com.telredor.android.widget.TextViewWithError;

import java.util.ArrayList;

public class WantedCreateFragment extends BaseFragment implements IFragment, WantedCreateContractor.View {

    protected ImageView toolbarBackImg;
    protected ImageView toolbarEndImg;
    protected TextView toolbarTitleTv;

    protected EditTextWithError materialEt;

    protected TextViewWithError categoryTv;
    protected TextViewWithError conditionTv;
    protected TextViewWithError countryTv;
    protected TextViewWithError notificationTv;

    protected Button saveBtn;

    /**
     * Built in initData around a new WantedDataItem; every listener and callback below forwards to
     * it.
     */
    protected WantedCreateContractor.Presenter presenter;

    /**
     * The watcher is kept in a field so the same instance can be removed when listeners are
     * detached; each edit sends the whole current text, not a delta.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.changedMaterial(s.toString());
        }
    };

    /**
     *
     * Life cycle
     *
     */

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Dependencies come from the application singleton, and the presenter is created here so
        // it exists before attach and before any listener fires.
        IDataManager dataManager = ZupaMartApp.getInstance().dataManager();
        CountriesRepository countriesRepository = ZupaMartApp.getInstance().getCountriesRepository();
        WantedCreateModel model = new WantedCreateModel(dataManager, countriesRepository);
        WantedDataItem wanted = new WantedDataItem();
        presenter = new WantedCreatePresenterImpl(model, wanted);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wanted_create_flat;
    }

    @Override
    protected void initUI(View rootView) {

        toolbarBackImg = rootView.findViewById(R.id.toolbar_start_img);
        toolbarEndImg = rootView.findViewById(R.id.toolbar_end_img);
        toolbarTitleTv = rootView.findViewById(R.id.toolbar_title_tv);

        materialEt = rootView.findViewById(R.id.wanted_material_et);

        categoryTv = rootView.findViewById(R.id.wanted_category_tv);
        conditionTv = rootView.findViewById(R.id.wanted_condition_tv);
        countryTv = rootView.findViewById(R.id.wanted_location_tv);
        notificationTv = rootView.findViewById(R.id.wanted_notification_tv);

        saveBtn = rootView.findViewById(R.id.wanted_save_btn);

        setToolbar((Toolbar) rootView.findViewById(R.id.toolbar));
    }

    @Override
    protected void setupUI(View rootView, Bundle savedInstanceState) {

        // Tapping a picker field keeps its error; the category and condition errors are cleared in
        // their pick callbacks instead.
        categoryTv.setRemoveErrorWhenClick(false);
        conditionTv.setRemoveErrorWhenClick(false);
        countryTv.setRemoveErrorWhenClick(false);
        notificationTv.setRemoveErrorWhenClick(false);

        toolbarTitleTv.setText(getString(R.string.wanted_add_to_wanted_list));

        // Attaching last lets the presenter push values into views that initUI has already looked
        // up.
        presenter.attach(this);
    }

    @Override
    protected void releaseData() {
        // The presenter is detached from this view and then released; the null check makes this a
        // no-op if it was never created.
        if (presenter != null) {
            presenter.detach();
            presenter.release();
        }
    }

    /**
     *
     * Listeners
     *
     */

    @Override
    protected void setupListeners(boolean attach) {

        if (attach) {

            materialEt.addTextChangedListener(textWatcher);

            toolbarBackImg.setOnClickListener(v -> presenter.clickBack());
            toolbarEndImg.setOnClickListener(v -> presenter.clickToolbarEndBtn());

            categoryTv.setOnClickListener(v -> presenter.clickCategory());
            conditionTv.setOnClickListener(v -> presenter.clickCondition());
            countryTv.setOnClickListener(v -> presenter.clickCountry());
            notificationTv.setOnClickListener(v -> presenter.clickNotificationMethod());

            saveBtn.setOnClickListener(v -> presenter.clickSave());

        } else {
            // Only the text watcher is removed on detach; the click listeners set above stay on
            // their views.
            materialEt.removeTextChangedListener(textWatcher);
        }
    }

    /**
     *
     * Actions from child
     *
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both cases ignore cancelled results and missing data, so the presenter keeps its
        // previous selection.
        boolean resultOk = resultCode == Activity.RESULT_OK;

        switch (requestCode) {

            // Process result of notification picker
            case 130:
                if (resultOk && data != null) {

                    // A missing extra reads as disabled with type 0, the first entry of the short
                    // notification names.
                    boolean enabled = data.getBooleanExtra("com.telredor.android.extra_enabled", false);
                    int notificationType = data.getIntExtra("com.telredor.android.extra_selected", 0);
                    String[] types = getResources().getStringArray(R.array.notification_types_short);
                    String notificationName = types[notificationType];

                    presenter.selectNotifications(enabled, notificationType);
                }
                break;

            // Process result of country picker
            case 131:
                if (resultOk && data != null) {

                    // The chosen entries come back under this key and go to the presenter as they
                    // are.
                    ArrayList<Filterable> selectedCountries =
                            data.getParcelableArrayListExtra("parcelable_selected_list");
                    presenter.selectCountry(selectedCountries);
                }
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the title into the toolbar's own TextView.
        toolbarTitleTv.setText(title);
    }

    /**
     *
     * Setters
     *
     */

    @Override
    public void setMaterial(String material) {
        materialEt.setText(material);
    }

    @Override
    public void setCategory(String categoryTitle) {
        categoryTv.setText(categoryTitle);
    }

    @Override
    public void setCondition(String conditionTitle) {
        conditionTv.setText(conditionTitle);
    }

    @Override
    public void setCountries(String joinedCountries) {
        countryTv.setText(joinedCountries);
    }

    @Override
    public void setNotificationType(int notificationType) {

        // The type is an index into the short notification names array, so it must lie between 0
        // and the array length minus one; 0 shows the first name.
        String[] notifications = getResources().getStringArray(R.array.notification_types_short);
        String name = notifications[notificationType];

        notificationTv.setText(name);
    }

    @Override
    public void setNotificationEnable(boolean notificationEnable) {

        // Only the disabled case writes text, showing the off label. When notifications are
        // enabled, the field keeps whatever setNotificationType wrote, and a later
        // setNotificationType call replaces the off label.
        if (!notificationEnable) {
            notificationTv.setText(R.string.notification_off);
        }
    }

    @Override
    public void setMaterialError() {

        String message = getString(R.string.validation_material_blank);

        // The message goes into both the hint and the error so it stays readable while the field
        // is empty.
        materialEt.setHint(message);
        materialEt.setError(message);
    }

    @Override
    public void setCategoryError() {
        categoryTv.setErrorWithText(getString(R.string.validation_category_blank));
    }

    @Override
    public void setConditionError() {
        conditionTv.setErrorWithText(getString(R.string.validation_condition_blank));
    }

    @Override
    public void setCountryError() {
        countryTv.setErrorWithText(getString(R.string.validation_country_blank));
    }

    @Override
    public void setNotificationsError() {
        notificationTv.setErrorWithText(getString(R.string.validation_notifications_blank));
    }

    /**
     *
     * Actions
     *
     */

    @Override
    public void goPickCategory(@Nullable SimpleFilterable selectedSimpleFilterable) {

        hideKeyboard(materialEt);
        CategoriesFragment f = CategoriesFragment.newInstance(selectedSimpleFilterable, null);

        // When a category is chosen, the field shows its name and its error is cleared before the
        // presenter records the selection, cast to SimpleFilterable.
        f.setCallBack(selected -> {

            categoryTv.setText(selected.getName());
            categoryTv.setError(null);
            presenter.selectCategory((SimpleFilterable) selected);
        });

        f.show(getFragmentManager(), f.getClass().getSimpleName());
    }

    @Override
    public void goPickCondition(@Nullable SimpleFilterable selectedSimpleFilterable) {

        hideKeyboard(materialEt);

        // Make sure the conditions are loaded
        ConditionsRepository conditionsRepository = ZupaMartApp.getInstance().getConditionsRepository();
        conditionsRepository.fetch();

        CategoriesFragment f = CategoriesFragment.newInstance(selectedSimpleFilterable,
                "conditions");

        // Unlike the category callback, this one updates the presenter first and takes the label
        // from toString rather than getName.
        f.setCallBack(selected -> {
            presenter.selectCondition((SimpleFilterable) selected);
            conditionTv.setText(selected.toString());
            conditionTv.setError(null);
        });

        f.show(getFragmentManager(), f.getClass().getSimpleName());
        // CONDITION_ALL is the same entry that WantedDataAdapter returns for the "-1" condition
        // id, and it is handed to setFirstItem after the dialog is shown.
        f.setFirstItem(ProductFiltersFragment.CONDITION_ALL);
    }

    @Override
    public void goPickCountry(@NonNull ArrayList<Filterable> countries,
                              @NonNull ArrayList<Filterable> selectedCountries) {

        hideKeyboard(materialEt);

        // The full list is copied into a new ArrayList while the selection is passed as given;
        // request code 131 routes the reply to the matching case in onActivityResult.
        Intent intent = FilterListActivity.createIntent(getActivity(),
                new ArrayList<>(countries), selectedCountries, true, true);
        intent.putExtra("extra_title", getString(R.string.country));
        startActivityForResult(intent, 131);
    }

    @Override
    public void goPickNotificationMethod(boolean enabled, int method) {

        hideKeyboard(materialEt);
        // The picker is started with the activity, and a result delivered to the activity reaches
        // this fragment through WantedActivity.onActivityResult.
        AppUISwitcher.startNotificationMethodPicker(getActivity(), enabled, method);
    }

    @Override
    public void goBackWithResultOk(int resultCode) {

        hideKeyboard(materialEt);

        // A detached fragment has no activity, so nothing is set or finished in that case.
        if (getActivity() != null) {

            Intent data = new Intent();
            // The given code travels under the same extra key that WantedActivity reads its mode
            // from, alongside RESULT_OK as the activity result.
            data.putExtra("com.telredor.android.extra_mode", resultCode);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void goBack() {

        hideKeyboard(materialEt);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     *
     * Helpers
     *
     */

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here, and leaving is left to the presenter's clickBack, the same
        // path the toolbar back button takes.
        presenter.clickBack();
        return true;
    }
}
