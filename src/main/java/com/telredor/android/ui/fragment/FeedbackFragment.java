/*
 * Feedback form with a subject and a message field: Send validates that both are non-blank, then
 * sends them through dataManager with this fragment as the callback. On success it clears the
 * fields and either shows MainActivity's first screen or pops the back stack. The title and a
 * preset subject come from saved state or else from the arguments, and a preset subject cannot be
 * edited. While the keyboard is open, MainActivity's menu is hidden and the bottom padding
 * removed; onDestroyView shows the menu again, and a one-time layout pass stretches the message
 * field.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.telredor.android.R;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.ui.activity.PurchaseActivity;

public class FeedbackFragment extends AbsFragment implements View.OnClickListener, NetworkCallback<ResponseModel>,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These keys are used both for the arguments and for the saved instance state.
     */
    public static String EXTRA_TITLE = "extra_title";
    public static String EXTRA_SUBJECT = "extra_subject";

    private String mCustomTitle;
    private String mSubject;
    private ScrollView scrollView;
    private EditText subjectView;
    private EditText messageView;

    public static FeedbackFragment newInstance(String customTitle, String subject) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, customTitle);
        extras.putString(EXTRA_SUBJECT, subject);

        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected CharSequence getFragmentTitle() {
        // Without a custom title the default feedback string is used.
        return mCustomTitle != null ? mCustomTitle : getString(R.string.feedback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.scrollView);
        subjectView = view.findViewById(R.id.subject);
        messageView = view.findViewById(R.id.message);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        Button sendBtn = view.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        // Used as bottom padding on the scroll view while the keyboard is closed; with the
        // keyboard open the padding is 0 and the view scrolls to the bottom.
        final int menuHeight = getResources().getDimensionPixelSize(R.dimen.menu_height);
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (isOpen) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            setMainActivityMenuVisibility(!isOpen);
            scrollView.setPadding(0, 0, 0, isOpen ? 0 : menuHeight);
        });
        // Focus goes to the send button, so neither text field starts focused.
        sendBtn.requestFocus();
        sendBtn.requestFocusFromTouch();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state wins over the arguments; the arguments are read only on a fresh start.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            mCustomTitle = savedInstanceState.getString(EXTRA_TITLE);
            mSubject = savedInstanceState.getString(EXTRA_SUBJECT);
        }
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        if (mSubject != null) {
            subjectView.setText(mSubject);
            // A preset subject is shown but can't be changed by the user.
            subjectView.setFocusable(false);
        }
        if (mCustomTitle != null) {
            setActivityTitle(mCustomTitle);
            if (getActivity() instanceof PurchaseActivity) {
                ((PurchaseActivity) getActivity()).setToolbarCenter(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        checkValidation();
    }

    private void sendFeedBack(String subject, String message) {
        showProgress();
        hideKeyboard();
        dataManager().sendFeedback(subject, message, this);
    }

    @Override
    public void onDestroyView() {
        setMainActivityMenuVisibility(true);
        super.onDestroyView();
    }

    @Override
    public void onSuccess(ResponseModel responseModel) {
        // Results that arrive after the fragment was closed are ignored.
        if (fragmentWasClosed()) {
            return;
        }
        hideProgress();
        if (responseModel.isSuccess()) {
            showToast(R.string.feedback_sent);
            clearFields();
        }
        // Navigation happens whether or not the response reports success; only the toast and the
        // clearing depend on it.
        if (getAbsActivity() instanceof MainActivity) {
            ((MainActivity) getAbsActivity()).showFirstScreen();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onError(Throwable error) {
        if (fragmentWasClosed()) {
            return;
        }
        hideProgress();
        showToast(R.string.network_error);
    }

    private void checkValidation() {
        String message = messageView.getText().toString();
        String subject = subjectView.getText().toString();
        // The && stops at the first invalid field, so only the subject gets an error when both are
        // empty.
        boolean validFlag = isFieldValid(subjectView, R.string.subject_short)
                && isFieldValid(messageView, R.string.message_short);

        if (validFlag) {
            sendFeedBack(subject, message);
        }
    }

    private void clearFields() {
        subjectView.setText("");
        messageView.setText("");
    }

    private boolean isFieldValid(EditText editText, @StringRes int emptyMessageId) {
        String text = editText.getText().toString();
        // Whitespace-only text counts as empty; for example "   " trims to length 0, gets the
        // error and takes focus.
        if (TextUtils.isEmpty(text) || text.trim().length() < 1) {
            editText.setError(getString(emptyMessageId));
            editText.requestFocus();
            return false;
        } else {
            editText.setError(null);
            return true;
        }
    }

    private void setMainActivityMenuVisibility(boolean show) {
        AbsActivity activity = getAbsActivity();
        // Only MainActivity has the menu that is hidden and shown here; other hosts are left
        // unchanged.
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            View menuGroup = mainActivity.getMenu();
            if (menuGroup != null) {
                menuGroup.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            mainActivity.getMenu();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (scrollView != null && scrollView.getHeight() > 0 && scrollView.getChildCount() > 0) {
            // For example, a 1000 px scroll view with 700 px of content and a 200 px message field
            // gives a minimum of 500 px, so the content fills the scroll view exactly.
            int heightDiff = scrollView.getHeight() - scrollView.getChildAt(0).getHeight() + messageView.getHeight();
            messageView.setMinHeight(heightDiff);
            // The listener removes itself after the first measured pass, so the stretch is done
            // only once.
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            scrollView.requestLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same keys initData reads, so the title and subject survive recreation.
        outState.putString(EXTRA_TITLE, mCustomTitle);
        outState.putString(EXTRA_SUBJECT, mSubject);
    }

    @Override
    public boolean onBackPressedHandle() {
        // Back always pops this fragment's back stack when a fragment manager is present.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            return true;
        }

        return false;
    }
}
