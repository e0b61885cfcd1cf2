/*
 * Template base for fragments that fixes the lifecycle order so subclasses only fill in hooks. The
 * view is always inflated from the layout id returned by getLayoutId. After the view exists, data
 * is initialised, views are bound, then the screen is set up. Listeners are attached on every
 * resume and detached on every pause, and data is released when the view is destroyed. All of
 * these hooks are empty by default. It also offers three ways to hide the soft keyboard and a
 * toast helper that is handed to the main thread.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telredor.android.utils.ThreadUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Final, so a subclass can choose its layout only through getLayoutId and cannot replace the
     * inflation itself.
     */
    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        // Data comes first so that initUI and setupUI can read it, and views are bound before
        // setupUI so it can use them.
        this.initData(savedInstanceState);
        this.initUI(view);
        this.setupUI(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Attach and detach alternate on each resume and pause, so an implementation is called
        // many times and must undo in the false call whatever the true call did.
        this.setupListeners(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        this.setupListeners(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the subclass's view references still point at
        // live views.
        this.releaseData();
        super.onDestroyView();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initData(Bundle savedInstanceState){

    }

    protected void initUI(View view){

    }

    protected void setupUI(View view, Bundle savedInstanceState){

    }

    protected void setupListeners(boolean enable){

    }

    protected void releaseData(){

    }

    /**
     * If the host is not an AppCompatActivity the toolbar is quietly not installed as the action
     * bar.
     */
    protected void setToolbar(@NonNull Toolbar toolbar) {
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
    }

    public void hideKeyboard(View view){
        if(getActivity() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // A null view passes a null window token to hideSoftInputFromWindow instead of returning
        // early.
        imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
    }

    public void hideKeyboard(){
        if(getActivity() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Uses the activity window's decor view token, so no particular view has to have focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void hideKeyboard(Fragment fragment) {
        // Hides the keyboard through another fragment's root view; nothing happens if that
        // fragment or its view hierarchy is missing.
        if(fragment == null || fragment.getView() == null || fragment.getView().getRootView() == null){
            return;
        }
        if(this.getActivity() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(fragment.getView().getRootView().getWindowToken(), 0);
    }

    public void showToast(@NonNull String message){
        final BaseFragment fragment = BaseFragment.this;

        // Posted to the main thread so it can be called from network or background callbacks. The
        // context is checked when the task runs, because the fragment may have detached in the
        // meantime.
        ThreadUtils.executeOnMainThread(()-> {
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
