/*
 * Lets the user search other users by name, check some of them, and return their IDs to the caller
 * under EXTRA_USER_IDS with RESULT_OK. Typing triggers a debounced search: each edit replaces the
 * pending search with one that runs 800 ms later. A random hash tags each search, so only the
 * response for the latest text fills the list. The adapter reports the number of checked users
 * through selectionChanged, which slides the invite button in or out. Cancel clears both the text
 * and the results.
 */
package com.telredor.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.UserSearchResult;
import com.telredor.android.model.UserSearchResults;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.widget.adapter.UsersCheckableAdapter;

import java.util.List;
import java.util.Random;

public class InviteSalesmanActivity extends AbsActivity implements View.OnClickListener,
        TextWatcher, UsersCheckableAdapter.Callback {

    public static final String EXTRA_USER_IDS = "user_ids";

    private UsersCheckableAdapter adapter;
    private RecyclerView recycler;
    private Button btnCancel;
    private Button btnInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_salesman);
        // Uses the platform Toolbar with setActionBar, so getActionBar, not the support action
        // bar, is the one that is set.
        setActionBar((Toolbar) findViewById(R.id.activity_toolbar));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        recycler = findViewById(R.id.recycler);
        btnInvite = findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(this);
        initList();
        getEdittextSearch().addTextChangedListener(this);
    }

    private void initList() {
        adapter = new UsersCheckableAdapter(this);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private EditText getEdittextSearch() {
        return findViewById(R.id.edittext_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Clearing the text fires afterTextChanged with empty text. That cancels any
                // pending search and changes the hash, so a response still in flight is dropped
                // before the list is cleared.
                getEdittextSearch().setText(null);
                adapter.clearUsers();
                break;

            case R.id.btnInvite:
                onInvitePressed();
                break;
        }
    }

    private void onInvitePressed() {
        List<UserSearchResult> checkedUsers = adapter.getCheckedUsers();
        // With nothing checked, the screen stays open and no result is set.
        if (checkedUsers.isEmpty())
            return;
        String[] userIds = new String[checkedUsers.size()];
        for (int i = 0, l = checkedUsers.size(); i < l; i++) {
            // IDs keep the order in which the adapter returns the checked users.
            userIds[i] = checkedUsers.get(i).getUserId();
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USER_IDS, userIds);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Holds only the debounced search, so removeCallbacksAndMessages(null) cancels exactly that.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Random random = new Random();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Token of the latest search, sent with the request and compared in onSuccess. It is a random
     * long, so a stale response matching it is very unlikely.
     */
    private long lastHash;

    @Override
    public void afterTextChanged(Editable s) {
        btnCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (s.length() > 0) {
            // The hash is renewed before scheduling, and the runnable reads the field when it
            // runs. Example: typing "an" sends hash A, then "ann" sets hash B, so a late response
            // tagged A fails the check and is ignored.
            lastHash = random.nextLong();
            // Trimmed, so text made only of spaces still schedules a search with an empty name.
            final String name = s.toString().trim();
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZupaMartApp.getInstance().dataManager()
                            .searchUsers(0, 150, lastHash, name, new NetworkCallback<UserSearchResults>() {
                                @Override
                                public void onSuccess(UserSearchResults results) {
                                    if (results.getHash() == lastHash) {
                                        adapter.setUsers(results.getResults());
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            });
                }
            }, 800);
        } else {
            // Empty text renews the hash and cancels the pending search so no late response
            // refills the list. The list itself is not cleared here.
            lastHash = random.nextLong();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void selectionChanged(int count) {
        if (count > 0) {
            // The label gets the count appended, e.g. the invite text followed by " (3)".
            btnInvite.setText(getString(R.string.invite) + " (" + count + ")");
            btnInvite.animate().translationY(0).setDuration(250).start();
        } else {
            // 48 dp converted to pixels, e.g. density 3.0 gives 144 px, slides the button down out
            // of view.
            float translationY = 48 * getResources().getDisplayMetrics().density;
            btnInvite.animate().translationY(translationY).setDuration(250).start();
        }
    }
}
