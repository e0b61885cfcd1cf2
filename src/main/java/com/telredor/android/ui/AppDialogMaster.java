/*
 * Builds and shows the app's dialogs: yes/no confirmations, error and info alerts, a progress
 * spinner, text and email prompts, single- and multi-choice pickers, and notices built from custom
 * layouts. Instance methods go through a cached instance that holds a weak reference to a Context,
 * and getInstance swaps that instance when a different Context asks for it. Static methods take an
 * Activity or Context directly. Results come back through DialogResultCallback. Many pickers call
 * it once with the starting selection before the dialog is shown and again on every tap, while the
 * V2 variants and the single-store picker wait for OK. Repository-backed pickers read their lists
 * synchronously from the application instance's repositories.
 */
package com.telredor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.model.Currency;
import com.telredor.android.model.Payment;
import com.telredor.android.model.PricingTerms;
import com.telredor.android.model.ProductType;
import com.telredor.android.model.StoreItem;
import com.telredor.android.model.TargetMarketType;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.price_converter.Unit;
import com.telredor.android.model.product.ChatWithType;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.ResponseException;
import com.telredor.android.system.validation.FieldEmailValidation;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.fragment.AddToFragment;
import com.telredor.android.ui.fragment.AutoCompletePlaceFragment;
import com.telredor.android.ui.fragment.ChangePasswordFragment;
import com.telredor.android.utils.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one cached instance bound to whichever Context last asked for it. The Context is held
 * through a WeakReference, so the cache alone does not stop that Context from being collected.
 */
@Deprecated
public class AppDialogMaster {

    /**
     * Every instance method reads this through context.get(), which returns null once the Context
     * is collected. Of the instance methods, only showAlertDialog, showInfoDialog and the two
     * showFreeChatsDialog overloads check for that, and they return null instead of a dialog.
     */
    private WeakReference<Context> context;
    /**
     * Shared cache. getInstance replaces it whenever the Context it holds is not the very object
     * passed in.
     */
    private static AppDialogMaster instance;

    /**
     * Type codes for getDialog. Only the public ones can be named from outside. Any value not
     * matched falls to the default branch, which gives a dialog with no title or body and a single
     * OK button next to Cancel.
     */
    public static final int SURE_LOG_OUT = 1;
    private static final int MESSAGE_SENT = 2;
    private static final int PASSWORD_RESET = 3;
    public static final int SURE_DELETE_PRODUCT = 4;

    private AppDialogMaster(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Compares Contexts by identity, not equals. Example: a call from Activity A followed by one
     * from Activity B replaces the instance, so later dialogs attach to B. If A has been
     * collected, get() returns null, which also differs from B and also forces a new instance.
     */
    public static AppDialogMaster getInstance(Context context) {
        if (instance == null) instance = new AppDialogMaster(context);
        if (instance.context.get() != context) instance = new AppDialogMaster(context);
        return instance;
    }

    /**
     * Public entry point that always adds a Cancel button. The positive label is chosen by type
     * inside the private overload.
     */
    public MaterialDialog getDialog(int type, DialogResultCallback<Boolean> callback) {
        return getDialog(type, callback, true);
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(). The positive label
     * starts as Close, which MESSAGE_SENT and PASSWORD_RESET keep. The confirmation types switch
     * it to Yes, and unknown types switch it to OK. Example: SURE_DELETE_PRODUCT gives the delete
     * title and message with Yes and Cancel.
     */
    private MaterialDialog getDialog(int type, DialogResultCallback<Boolean> callback, boolean showCancel) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context.get());

        CharSequence title = null;
        CharSequence body = null;
        int yesStr = R.string.close;

        switch (type) {
            case SURE_LOG_OUT:
                title = getString(R.string.dialog_logout_title);
                body = getString(R.string.dialog_logout_message);
                yesStr = R.string.yes;
                break;
            case MESSAGE_SENT:
                title = getString(R.string.success);
                body = getString(R.string.dialog_message_send_success);
                break;
            case PASSWORD_RESET:
                title = getString(R.string.success);
                body = getString(R.string.dialog_password_reset_success);
                break;
            case SURE_DELETE_PRODUCT:
                title = getString(R.string.dialog_delete_product_title);
                body = getString(R.string.dialog_delete_product_message);
                yesStr = R.string.yes;
                break;
            default:
                yesStr = R.string.ok;

        }
        // Title and content are only set when the chosen case supplied them, which leaves the
        // default-branch dialog with buttons only.
        if (title != null) builder.title(title);
        if (body != null) builder.content(body);
        // Back presses and taps outside cannot close it, so one of the buttons, and with it the
        // callback, decides the outcome.
        builder.cancelable(false);
        if (showCancel) builder.negativeText(R.string.cancel);
        builder.positiveText(yesStr);
        // With a callback, the positive button reports true and the negative reports false. With a
        // null callback, the buttons get no handler at all.
        if (callback != null) {
            builder.onPositive((dialog, which) -> callback.onResult(true));
            builder.onNegative((dialog, which) -> callback.onResult(false));
        }

        return builder.build();
    }

    /**
     * Spinner with a fixed progress title and the given text as content. It is returned unshown
     * and cannot be cancelled, so the caller must dismiss it when the work ends.
     */
    public MaterialDialog getInterminateProgress(CharSequence title) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context.get());
        builder.title(R.string.dialog_progress_title);
        builder.content(title);
        builder.cancelable(false);
        builder.progress(true, 0);
        return builder.build();
    }

    /**
     * Shown immediately, unlike getDialog. Cancelable is left at the builder default. Only the two
     * buttons reach the callback, so closing the dialog any other way reports nothing.
     */
    public void showSureDialog(CharSequence text, final DialogResultCallback<Boolean> callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context.get());
        builder.content(text);
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.cancel);
        builder.onPositive((dialog, which) -> {
            if (callback != null) callback.onResult(true);
        });
        builder.onNegative((dialog, which) -> {
            if (callback != null) callback.onResult(false);
        });
        builder.show();
    }

    /**
     * Receives the one store chosen in the single-choice picker, or the only store when the list
     * has exactly one.
     */
    public interface StorePickedCallback {
        void onStorePicked(StoreItem store);
    }

    /**
     * Receives the checked stores from the multi-choice picker, or the whole input list when the
     * all-stores button is used.
     */
    public interface MultipleStorePickedCallback {
        void onStorePicked(List<StoreItem> store);
    }

    /**
     * Receives the chosen label and its index in the deduplicated array shown by
     * getStringArrayPickerDialog.
     */
    public interface SimpleDialogPickerCallback {
        void onSelected(@NonNull String item, int position);
    }

    /**
     * When exactly one store is passed, it is reported to the callback at once and null is
     * returned, so callers must handle a null dialog. Otherwise each row reads "name - address",
     * row 0 starts checked, and the choice is reported only when OK is pressed.
     */
    @Nullable
    public AlertDialog getStorePickerDialog(@NonNull Context context,
                                            @NonNull final List<StoreItem> stores,
                                            @NonNull final StorePickedCallback callback) {
        final int size = stores.size();
        if(size == 1) {
            callback.onStorePicked(stores.get(0));
            return null;
        }
        List<String> items = new ArrayList<>(size);
        for (int i = 0, len = stores.size(); i < len; i++) {
            final StoreItem store = stores.get(i);
            items.add(store.name + " - " + store.address);
        }
        // A one-element array serves as a mutable holder the lambdas can write and read. It starts
        // at 0 to match the preselected row. Example: tapping row 2 and then OK reports
        // stores.get(2).
        final int[] position = {0};
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setCancelable(false)
                .setTitle(R.string.choose_a_store)
                .setSingleChoiceItems(new ArrayAdapter<>(context, R.layout.simple_list_item_single_choise, items), 0, (dialogInterface, i) -> {
                    position[0] = i;
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    callback.onStorePicked(stores.get(position[0]));
                })
                .create();
    }

    /**
     * A one-store list is rejected with IllegalArgumentException; the single-choice overload is
     * the one that handles that case. Rows are labelled with StoreItem.toString(), and no row
     * starts checked. The dialog is cancelable, and cancelling reports nothing.
     */
    public AlertDialog getStorePickerDialog(@NonNull final Context context,
                                            @NonNull final List<StoreItem> stores,
                                            @NonNull final MultipleStorePickedCallback callback) {
        final int size = stores.size();
        if (size == 1) throw new IllegalArgumentException("only one store passed");
        List<String> items = new ArrayList<>(size);
        for (int i = 0, len = stores.size(); i < len; i++) {
            items.add(stores.get(i).toString());
        }
        String[] charSequences = items.toArray(new String[items.size()]);
        // Checked stores are kept in a HashSet, so OK reports them in hash order rather than list
        // order, and equal stores collapse into one. Unchecking removes by equals(). Example:
        // check rows 0 and 2, then uncheck 0, and only stores.get(2) remains.
        final Set<StoreItem> pickedStores = new HashSet<>();
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setCancelable(true)
                .setTitle(R.string.choose_stores)
                .setMultiChoiceItems(charSequences, null, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        pickedStores.add(stores.get(which));
                    } else {
                        pickedStores.remove(stores.get(which));
                    }
                })
                .setNeutralButton(R.string.all_stores, (dialog, which) -> {
                    dialog.dismiss();
                    callback.onStorePicked(stores);
                })
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // The set is copied into a new ArrayList. With nothing checked, the callback
                    // gets an empty list.
                    callback.onStorePicked(new ArrayList<>(pickedStores));
                }).create();
    }

    /**
     * Resolves the string against the Context currently held by the weak reference.
     */
    private CharSequence getString(int strRes) {
        return context.get().getString(strRes);
    }

    /**
     * A NotFoundException shows the given string resource, and the Activity is finished when that
     * dialog closes (kill is true). A ResponseException whose code is 158 shows nothing at all.
     * Any other error shows its getMessage() in a plain alert that leaves the screen open.
     */
    public void showErrorDialog(Throwable error, @StringRes int messageFailSignIn) {
        if (error instanceof NotFoundException) {
            showErrorDialog(getString(messageFailSignIn), true);
        } else if (!(error instanceof ResponseException && ((ResponseException) error).getCode() == 158)) {
            showErrorDialog(error.getMessage());
        }
    }

    @Nullable
    public MaterialDialog showErrorDialog(CharSequence errorText, boolean kill) {
        MaterialDialog dialog = showAlertDialog(errorText);
        if (dialog != null && kill) {
            dialog.setCancelable(false);
            // The weak reference is read again when the dialog closes. If the Context was
            // collected in the meantime, or is not an Activity, closing finishes nothing.
            dialog.setOnDismissListener(dialogInterface -> {
                final Context context = this.context.get();
                if (context != null) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        return dialog;
    }

    @Nullable
    public MaterialDialog showInfoDialog(CharSequence infoText, boolean kill) {
        MaterialDialog dialog = context.get() != null ? new MaterialDialog.Builder(context.get())
                .content(infoText)
                .positiveText(R.string.close)
                .show() : null;
        if (dialog != null && kill) {
            dialog.setCancelable(false);
            dialog.setOnDismissListener(dialogInterface -> {
                Context context = AppDialogMaster.this.context.get();
                if (context != null) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Shorthand without kill, so the current screen stays open after the alert closes.
     */
    public MaterialDialog showErrorDialog(CharSequence errorText) {
        return showErrorDialog(errorText, false);
    }

    @Nullable
    public MaterialDialog showAlertDialog(CharSequence alertText) {
        return context.get() != null ? new MaterialDialog.Builder(context.get())
                .content(alertText)
                .positiveText(R.string.close)
                .show()
                : null;
    }

    @Deprecated
    @Nullable
    public MaterialDialog showFreeChatsDialog(int countOfFreeChats, MaterialDialog.SingleButtonCallback callback) {
        return context.get() != null ? new MaterialDialog.Builder(context.get())
                .title(R.string.free_chats)
                .content(R.string.free_chats_alert_text, String.valueOf(countOfFreeChats))
                .positiveText(R.string.ok)
                .onPositive(callback)
                .show()
                : null;
    }

    @Nullable
    public MaterialDialog showFreeChatsDialog(@NonNull String countDescription, MaterialDialog.SingleButtonCallback callback) {
        return context.get() != null ? new MaterialDialog.Builder(context.get())
                .title(R.string.free_chats)
                .content(countDescription)
                .positiveText(R.string.ok)
                .onPositive(callback)
                .show()
                : null;
    }

    /**
     * autoDismiss(false) keeps the dialog open after the positive button. The input callback
     * therefore reports the text first and then dismisses the dialog itself.
     */
    public MaterialDialog showInputDialog(@StringRes int title, @StringRes int hint, DialogResultCallback<String> callback) {
        return new MaterialDialog.Builder(context.get())
                .title(title)
                .input(hint, 0, (dialog, input) -> {
                    callback.onResult(input.toString());
                    dialog.dismiss();
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * Prefills prev. Because autoDismiss is off, the dialog stays open until the text passes
     * FieldEmailValidation. An invalid address keeps the user on the prompt and never reaches the
     * callback.
     */
    public void showGetEmail(CharSequence prev, DialogResultCallback<String> callback) {
        new MaterialDialog.Builder(context.get())
                .title(R.string.dialog_email_get_title)
                .input(context.get().getString(R.string.email), prev, new MaterialDialog.InputCallback() {
                    // Created lazily on the first submit, from the dialog's input EditText, then
                    // reused for later submits of the same dialog.
                    FieldEmailValidation validation = null;

                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (validation == null) {
                            validation = new FieldEmailValidation(dialog.getInputEditText());
                        }
                        if (validation.isValid()) {
                            callback.onResult(input.toString());
                            dialog.dismiss();
                        }
                    }
                })
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .autoDismiss(false)
                .show();
    }

    /**
     * Shows the password fragment under the tag "changePassword". The caller's callback becomes
     * its result listener and receives a Pair of strings.
     */
    public void showChangePassword(FragmentManager fragmentManager, DialogResultCallback<Pair<String, String>> callback) {
        ChangePasswordFragment fragment = AppUISwitcher.changePasswordFragment();
        fragment.setOnResultListener(callback);
        fragment.show(fragmentManager, "changePassword");
    }

    /**
     * Unlike the overload below, this one calls show() first and sets cancelable and the title
     * afterwards, and it does not disable the title.
     */
    public AutoCompletePlaceFragment showGetPlace(FragmentManager fragmentManager, boolean cancelable, String title) {
        AutoCompletePlaceFragment onFragmentDataListener = new AutoCompletePlaceFragment();
        onFragmentDataListener.show(fragmentManager, "Places");
        onFragmentDataListener.setCancelable(cancelable);
        onFragmentDataListener.setDialogTitle(title);
        return onFragmentDataListener;
    }

    /**
     * Fixed English title with the title view disabled. It is made cancelable before show(). The
     * returned fragment lets the caller attach listeners.
     */
    public AutoCompletePlaceFragment showGetPlace(FragmentManager fragmentManager) {
        AutoCompletePlaceFragment onFragmentDataListener = new AutoCompletePlaceFragment();
        onFragmentDataListener.setDialogTitle("Select location");
        onFragmentDataListener.setCancelable(true);
        onFragmentDataListener.setTitleDisabled(true);
        onFragmentDataListener.show(fragmentManager, "Places");
        return onFragmentDataListener;
    }

    /**
     * The Activity is cast to FragmentActivity to get the support FragmentManager, so a plain
     * Activity throws ClassCastException.
     */
    public void showAddToFragment(UserFullInfo user, Activity activity, DialogResultCallback<AddToFragment.ACTION> callback) {
        AddToFragment fragment = AppUISwitcher.addToFragment(user);
        fragment.setOnResultListener(callback);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "showAddTo");
    }

    /**
     * When forSale is true, the message is the "offer lower" text; otherwise it is "offer higher".
     * The dialog cannot be cancelled, so the user must press Send (reports true) or Cancel
     * (reports false).
     */
    public void showBargainSubmitDialog(boolean forSale, final DialogResultCallback<Boolean> callback) {
        final String message = forSale ? context.get().getString(R.string.submit_offer_lower) : context.get().getString(R.string.submit_offer_higher);
        AlertDialog.Builder builder = new AlertDialog.Builder(context.get(), R.style.AppThemeAlertDialog)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.send, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    callback.onResult(false);
                    dialog.dismiss();
                });
        builder.create();
        builder.show();
    }

    /**
     * Leave finishes the Activity passed in, not the held Context, and skips that when the
     * Activity is null. Stay only closes the dialog. The content line is the given name.
     */
    public void showLeaveDialog(Activity activity, String name) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context.get());
        builder.title(R.string.do_you_want_to_leave);
        builder.content(name);
        builder.negativeText(R.string.stay);
        builder.positiveText(R.string.leave);
        builder.onPositive((dialog, which) -> {
            dialog.dismiss();
            if (activity != null) {
                activity.finish();
            }
        });
        builder.onNegative((dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * The button closes the notice and then calls onBackPressed on the Activity, so the user also
     * leaves the current screen.
     */
    public static void showPaymentRegistrationComplete(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because setView supplies the dialog's own container.
        View view = inflater.inflate(R.layout.layout_payment_registration, null);

        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        // The listener is attached after show(). It works because it is set on the view that the
        // dialog now displays.
        view.findViewById(R.id.button).setOnClickListener(v -> {
            dialog.dismiss();
            activity.onBackPressed();
        });
    }

    /**
     * Failure notice whose button only closes it. The shipping-quote and buy notices reuse this
     * layout with their own title and text.
     */
    public static void showPaymentRequestCantSent(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_payment_sent_fail, null);

        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * str is formatted into the request text. The task text is parsed as HTML, so markup in that
     * resource renders styled. The button reports true and then dismisses. Closing the dialog by
     * back press or an outside tap reports nothing.
     */
    public static void showPaymentRequestComplete(String str, Activity activity, DialogResultCallback<Boolean> callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_payment_request, null);

        TextView text = view.findViewById(R.id.telredor_pay_request_text);
        String s = activity.getString(R.string.telredor_pay_request_text, str);
        text.setText(s);

        TextView text2 = view.findViewById(R.id.telredor_pay_request_task);
        text2.setText(Html.fromHtml(activity.getString(R.string.telredor_pay_request_task)));
        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            callback.onResult(true);
            dialog.dismiss();
        });
    }

    /**
     * Reuses the payment-failure layout and overwrites tvTitle and tvText with the export strings,
     * so that layout must contain both views. The button reports true and then closes.
     */
    public static void showShippingQuoteRequestComplete(Activity activity, final DialogResultCallback<Boolean> callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_payment_sent_fail, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.telredor_export_dialog_title));
        ((TextView) view.findViewById(R.id.tvText)).setText(activity.getString(R.string.telredor_export_dialog_text));
        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            callback.onResult(true);
            dialog.dismiss();
        });
    }

    /**
     * Cancelable shorthand for the three-argument overload.
     */
    public static void showBuyRequestComplete(Activity activity, final DialogResultCallback<Boolean> callback) {
        showBuyRequestComplete(activity, callback, true);
    }

    /**
     * cancelable is applied to the created dialog. When it is false, the button is the only way
     * out, and it always reports true.
     */
    public static void showBuyRequestComplete(Activity activity, final DialogResultCallback<Boolean> callback, boolean cancelable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_payment_sent_fail, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.buy_dialog_title));
        ((TextView) view.findViewById(R.id.tvText)).setText(activity.getString(R.string.buy_dialog_text));
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(cancelable);
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            callback.onResult(true);
            dialog.dismiss();
        });
    }

    /**
     * The button closes the notice and launches the main Activity through AppUISwitcher.
     */
    public static void showVerificationComplete(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_verification_sent, null);

        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            dialog.dismiss();
            AppUISwitcher.launchMainActivity(activity);
        });
    }

    /**
     * Positive opens the verification screen; negative only closes. The positive label is the
     * platform's OK string, not the app's.
     */
    public static void showVerifiedRequest(Activity activity) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
        dialog.title(R.string.get_verified_to_post_title);
        dialog.content(R.string.get_verified_to_post_text);
        dialog.negativeText(R.string.get_verified_to_post_negative);
        dialog.positiveText(android.R.string.ok);
        dialog.onPositive((d, which) -> {
            d.dismiss();
            AppUISwitcher.launchVerificationActivity(activity);
        });
        dialog.onNegative((d, which) -> d.dismiss());
        dialog.show();
    }

    /**
     * Informational only. The button closes the notice and nothing is reported.
     */
    public static void showVerifiedInProcess(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_verification_review, null);

        alertDialog.setView(view);
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        view.findViewById(R.id.button).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Rows are Product and then Service. Preselection uses current.ordinal(), which lands on the
     * right row only while those two are ordinals 0 and 1; a null current checks no row (-1). Each
     * tap reports immediately, with index 0 mapping to Product and any other index to Service. OK
     * only closes.
     */
    public static AlertDialog getItemTypePickerDialog(@NonNull Context context,
                                                      final DialogResultCallback<ProductType> callback,
                                                      @Nullable final ProductType current) {
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_item_type)
                .setSingleChoiceItems(
                        new String[]{ProductType.Product.getName(context), ProductType.Service.getName(context)},
                        (current == null ? -1 : current.ordinal()),
                        (dialogInterface, i) -> {
                            callback.onResult(i == 0 ? ProductType.Product : ProductType.Service);
                        })
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * Reads the currency list synchronously from the app repository. The starting row is current's
     * indexOf (by equals), or getDollarIndex() when current is null, and that currency is reported
     * before the dialog is even shown. Each tap reports again, and OK has no listener. Example:
     * current is null and the dollar index is 5, so callback(list.get(5)) fires at once and row 5
     * is checked.
     */
    public static AlertDialog getCurrencyPickerDialog(@NonNull Context context,
                                                      @Nullable Currency current,
                                                      @NonNull final DialogResultCallback<Currency> callback) {
        final CurrenciesResponse fetch = ZupaMartApp.getInstance().getCurrenciesRepository().fetch();
        final List<Currency> currencyList = fetch.getItems();
        final int position;
        if (current != null) {
            position = currencyList.indexOf(current);
        } else {
            position = fetch.getDollarIndex();
        }
        // Because of this immediate report, callers already hold a default value even if the user
        // never opens the dialog or never changes the choice.
        callback.onResult(currencyList.get(position));
        ArrayAdapter<Currency> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item_single_choise, currencyList);
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_currency)
                .setSingleChoiceItems(
                        adapter,
                        position,
                        (dialogInterface, i) -> {
                            callback.onResult(currencyList.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Same pattern as the currency picker: row 0 when current is null, reported immediately, then
     * reported again on each tap.
     */
    @Deprecated
    public static AlertDialog getPriceTermsDialog(@NonNull Context context,
                                                  @Nullable PricingTerms current,
                                                  @NonNull final DialogResultCallback<PricingTerms> callback) {
        final List<PricingTerms> fetch = ZupaMartApp.getInstance().getPricingTermsRepository().fetch().getItems();
        final int position = current != null ? fetch.indexOf(current) : 0;
        callback.onResult(fetch.get(position));
        ArrayAdapter<PricingTerms> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                fetch
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_price_terms)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(fetch.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Reports nothing until OK. When current is null or not in the list, indexOf returns -1 and
     * the position clamps to 0. Example: tap row 3 and press OK, and fetch.get(3) is reported;
     * closing without OK reports nothing.
     */
    public static AlertDialog getPriceTermsDialogV2(@NonNull Context context,
                                                    PricingTerms current,
                                                    @NonNull final DialogResultCallback<PricingTerms> callback) {
        final List<PricingTerms> fetch = ZupaMartApp.getInstance().getPricingTermsRepository().fetch().getItems();
        final int intPosition = fetch.indexOf(current);
        final int position = intPosition < 0 ? 0 : intPosition;
        // Works as a mutable holder that both lambdas can capture: taps write to it and OK reads
        // it.
        final AtomicInteger atomicPosition = new AtomicInteger();
        atomicPosition.set(position);
        ArrayAdapter<PricingTerms> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                fetch
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_price_terms)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            atomicPosition.set(i);
                        })
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    int finalPosition = atomicPosition.get();
                    callback.onResult(fetch.get(finalPosition));
                })
                .create();
    }

    /**
     * Same immediate-report pattern for payment methods, with row 0 as the default when current is
     * null.
     */
    public static AlertDialog getPaymentsDialog(@NonNull Context context,
                                                @Nullable Payment current,
                                                @NonNull final DialogResultCallback<Payment> callback) {
        final List<Payment> fetch = ZupaMartApp.getInstance().getPaymentsRepository().fetch().getItems();

        final int position = current != null ? fetch.indexOf(current) : 0;

        callback.onResult(fetch.get(position));

        ArrayAdapter<Payment> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                fetch
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_payment_method)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(fetch.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Rows are every TargetMarketType constant in declaration order, so ordinal() equals the row
     * index, and the ArrayAdapter labels them with toString(). The default is row 0, reported at
     * once and then on each tap.
     */
    public static AlertDialog getMarketDialog(@NonNull Context context,
                                              @Nullable TargetMarketType currentMarket,
                                              @NonNull final DialogResultCallback<TargetMarketType> callback) {
        final TargetMarketType[] values = TargetMarketType.values();
        final int position = currentMarket != null ? currentMarket.ordinal() : 0;
        callback.onResult(values[position]);
        ArrayAdapter<TargetMarketType> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                values
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_target_market)
                .setSingleChoiceItems(
                        adapter,
                        position,
                        (dialogInterface, i) -> {
                            callback.onResult(values[i]);
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Same enum-backed pattern as getMarketDialog, applied to ChatWithType.
     */
    public static AlertDialog getChatWithDialog(@NonNull Context context,
                                                @Nullable ChatWithType chatWithType,
                                                @NonNull final DialogResultCallback<ChatWithType> callback) {
        final ChatWithType[] values = ChatWithType.values();
        final int position = chatWithType != null ? chatWithType.ordinal() : 0;
        callback.onResult(values[position]);
        ArrayAdapter<ChatWithType> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                values
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.open_to_chat)
                .setSingleChoiceItems(
                        adapter,
                        position,
                        (dialogInterface, i) -> {
                            callback.onResult(values[i]);
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Uses custom title and message views. "Complete profile" starts the profile intent from
     * AppUISwitcher with the given Context, while "No thanks" only closes. The dialog is returned
     * unshown.
     */
    public static AlertDialog getBusinessTypeRequiredDialog(@NonNull Context context, String title, String message, final UserFullInfo user) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.dialog_complete_profile_title, null);
        View messageView = inflater.inflate(R.layout.dialog_complete_profile, null);

        TextView titleTV = titleView.findViewById(R.id.titleTV);
        TextView messageTV = messageView.findViewById(R.id.messageTV);
        titleTV.setText(title);
        messageTV.setText(message);

        return new AlertDialog.Builder(context, R.style.CompleteProfileDialog)
                .setCustomTitle(titleView)
                .setView(messageView)
                .setNegativeButton(R.string.no_thanks, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.complete_profile, (dialogInterface, i) -> {
                    Intent intent = AppUISwitcher.getIntentForProfile(user, context);
                    context.startActivity(intent);
                })
                .create();
    }

    /**
     * Reuses the complete-profile message layout and puts a help icon in the title. OK closes the
     * dialog and nothing is reported.
     */
    public static AlertDialog showSingleInfoDialog(@NonNull Context context, String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.dialog_hide_product_loc_title, null);
        View messageView = inflater.inflate(R.layout.dialog_complete_profile, null);

        TextView titleTV = titleView.findViewById(R.id.titleTV);
        TextView messageTV = messageView.findViewById(R.id.messageTV);
        ImageView imageView = titleView.findViewById(R.id.iconIV);
        titleTV.setText(title);
        imageView.setImageResource(R.drawable.ic_help_outline_black_24dp);
        messageTV.setText(message);

        return new AlertDialog.Builder(context, R.style.CompleteProfileDialog)
                .setCustomTitle(titleView)
                .setView(messageView)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
    }

    /**
     * current is found by equals(), or row 0 is used when it is null; that unit is reported
     * immediately and again with each tap. Rows show Unit.name.
     */
    public static AlertDialog getUnitWithDialog(@NonNull Context context,
                                                @Nullable List<Unit> units,
                                                @Nullable Unit current,
                                                @NonNull final DialogResultCallback<Unit> callback) {
        final int position = current != null ? units.indexOf(current) : 0;
        callback.onResult(units.get(position));
        List<String> names = new ArrayList<>();
        // Names are added in list order, so adapter index i maps back to units.get(i).
        for (Unit unit : units) {
            names.add(unit.name);
        }
        ArrayAdapter<String> unitArrayAdapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                names
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_unit)
                .setSingleChoiceItems(
                        unitArrayAdapter,
                        position,
                        (dialogInterface, i) -> {
                            callback.onResult(units.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Same as getUnitWithDialog, but for converter currencies, with each row labelled by its
     * currency code.
     */
    public static AlertDialog getCurrencyWithDialog(@NonNull Context context,
                                                    @Nullable List<com.telredor.android.model.price_converter.Currency> currencies,
                                                    @Nullable com.telredor.android.model.price_converter.Currency current,
                                                    @NonNull final DialogResultCallback<com.telredor.android.model.price_converter.Currency> callback) {
        final int position = current != null ? currencies.indexOf(current) : 0;
        callback.onResult(currencies.get(position));
        List<String> names = new ArrayList<>();
        for (com.telredor.android.model.price_converter.Currency currency : currencies) {
            names.add(currency.getCurrencyCode());
        }
        ArrayAdapter<String> currencyArrayAdapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                names
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_currency)
                .setSingleChoiceItems(
                        currencyArrayAdapter,
                        position,
                        (dialogInterface, i) -> {
                            callback.onResult(currencies.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * No filtering: delegates with a null predicate, so every repository unit is shown.
     */
    public static AlertDialog getUnitsDialog(@NonNull Context context,
                                             @Nullable com.telredor.android.model.Unit current,
                                             @NonNull final DialogResultCallback<com.telredor.android.model.Unit> callback) {
        return getUnitsDialog(context, null, current, callback);
    }

    /**
     * Optionally filters the repository list with predicate, keeping its order. The starting row
     * is 0 when current is null, otherwise current's index in the filtered list. If current is
     * missing, the position is -1, nothing is reported up front and no row is checked. Example:
     * units [kg, g, lb], the predicate drops g, and current is lb, so [kg, lb] is shown at
     * position 1 and callback(lb) fires at once.
     */
    public static AlertDialog getUnitsDialog(@NonNull Context context,
                                             @Nullable Predicate<com.telredor.android.model.Unit> predicate,
                                             @Nullable com.telredor.android.model.Unit current,
                                             @NonNull final DialogResultCallback<com.telredor.android.model.Unit> callback) {
        final List<com.telredor.android.model.Unit> fetch = ZupaMartApp.getInstance().getUnitsRepository().fetch().getItems();
        // Without a predicate, the repository's list object is used directly rather than copied.
        List<com.telredor.android.model.Unit> units = fetch;
        if (predicate != null) {
            units = new ArrayList<>();
            for (int i = 0; i < fetch.size(); i++) {
                if (predicate.apply(fetch.get(i))) {
                    units.add(fetch.get(i));
                }
            }
        }
        int p = 0;
        if (current != null) {
            p = units.indexOf(current);
        }
        final int position = p;
        if (position != -1) {
            callback.onResult(units.get(position));
        }
        ArrayAdapter<com.telredor.android.model.Unit> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                units
        );
        // An effectively final alias, so the tap lambda can capture the list even though units may
        // have been reassigned.
        final List<com.telredor.android.model.Unit> shownUnits = units;
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_price_terms)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(shownUnits.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Offers two localized labels. m is compared with the label text itself, and an empty or null
     * m picks row 0. The value reported, at once and then on each tap, is the label string.
     */
    @Deprecated
    public static AlertDialog getDemandDialog(@NonNull Context context, @Nullable String m, @NonNull final DialogResultCallback<String> callback) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.ongoing));
        list.add(context.getString(R.string.one_off));
        final int position = !TextUtils.isEmpty(m) ? list.indexOf(m) : 0;
        callback.onResult(list.get(position));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                list
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_price_terms)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(list.get(i));
                        })
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Reports only when OK is pressed. A null or unmatched m clamps to row 0. Example: if m equals
     * the one-off label, row 1 is checked and OK reports that label.
     */
    public static AlertDialog getDemandDialogV2(@NonNull Context context, String m, @NonNull final DialogResultCallback<String> callback) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.ongoing));
        list.add(context.getString(R.string.one_off));
        final int p = list.indexOf(m);
        final int position = p < 0 ? 0 : p;
        final AtomicInteger atomicPosition = new AtomicInteger();
        atomicPosition.set(position);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                list
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.choose_price_terms)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            atomicPosition.set(i);
                        })
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    int finalPosition = atomicPosition.get();
                    callback.onResult(list.get(finalPosition));
                })
                .create();
    }

    /**
     * Picks the first item whose getName() matches m character for character through
     * contentEquals. With no match, no row is checked (-1). Taps report immediately, OK only
     * closes, and rows are labelled with toString().
     */
    public static AlertDialog getCountriesPickerDialog(@NonNull List<Filterable> list,
                                                       @NonNull Context context,
                                                       String m,
                                                       @NonNull final DialogResultCallback<Filterable> callback) {
        int position = -1;
        for (int i = 0, len = list.size(); i < len; i++) {
            if (list.get(i).getName().contentEquals(m)) {
                position = i;
                break;
            }
        }
        ArrayAdapter<Filterable> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                list
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle("Select country")
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(list.get(i));
                        })
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create();
    }

    /**
     * Three fixed localized options. A non-negative selection, which must be below 3, is reported
     * at once as its label. A negative selection leaves no row checked and reports nothing until a
     * tap. Every tap reports the tapped label.
     */
    public static AlertDialog getNegotiationPickerDialog(@NonNull final Context context,
                                                         final DialogResultCallback<String> callback,
                                                         int selection) {
        final String[] items = new String[]{context.getString(R.string.only_you),
                context.getString(R.string.you_and_sales),
                context.getString(R.string.only_salesmen)};

        if (selection >= 0) {
            callback.onResult(items[selection]);
        }
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.select)
                .setSingleChoiceItems(items, selection,
                        (dialog, which) -> {
                            callback.onResult(items[which]);
                        })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
    }

    /**
     * Duplicates in the array resource are removed with a LinkedHashSet, which keeps first
     * occurrences in order, so both selection and which index the deduplicated array. Example: [A,
     * B, A, C] shows [A, B, C], and tapping C reports ("C", 2). Nothing is reported up front.
     */
    public static AlertDialog getStringArrayPickerDialog(@NonNull final Context context,
                                                         @ArrayRes int resItems,
                                                         int selection,
                                                         @NonNull final SimpleDialogPickerCallback callback) {
        final String[] items = context.getResources().getStringArray(resItems);
        final String[] dialogItems = new LinkedHashSet<>(
                Arrays.asList(items)
        ).toArray(new String[0]);
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(R.string.select_one)
                .setSingleChoiceItems(dialogItems, selection,
                        (dialog, which) -> callback.onSelected(dialogItems[which], which))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * Single-value callback shared by the dialogs here; some pickers call it several times for one
     * dialog.
     */
    public interface DialogResultCallback<T> {
        void onResult(T value);
    }

    /**
     * No row is checked when selected is empty or null. Otherwise the row is selected's indexOf,
     * which is -1 when the value is absent. Each tap reports the tapped string, OK only closes,
     * and the title is a string resource.
     */
    public static AlertDialog getStringPickerDialog(@StringRes int title,
                                                    @NonNull List<String> list,
                                                    @NonNull Context context,
                                                    @Nullable String selected,
                                                    @NonNull final DialogResultCallback<String> callback) {
        final int position = !TextUtils.isEmpty(selected) ? list.indexOf(selected) : -1;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                R.layout.simple_list_item_single_choise,
                list
        );
        return new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setSingleChoiceItems(
                        adapter, position,
                        (dialogInterface, i) -> {
                            callback.onResult(list.get(i));
                        })
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create();
    }

}
