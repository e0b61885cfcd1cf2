/*
 * Shows the stream of posts in a pull-to-refresh list, loading PAGE_SIZE posts at a time from the
 * data manager whenever the list asks for the next page. lastCount remembers the item count of the
 * last request, so repeated calls for the same offset are dropped; onResume and resetAdapter set
 * it back to -1 and reload from zero. A floating button opens the add-post screen and hides or
 * shows on fast scrolls. Each post can be opened, shared through a bottom sheet, or deleted after
 * confirmation.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.StreamPost;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.intents.ShareUtils;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.StreamPostsAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class StreamFragment extends AbsFragment implements SimpleBaseListView.Callback,
        StreamPostsAdapter.Callback {

    public static final int PAGE_SIZE = 10;

    private SimpleBaseListView list;
    private StreamPostsAdapter streamPostsAdapter;
    /**
     * -1 means no page has been requested yet, so any count of zero or more passes the guard in
     * loadNextPage.
     */
    private int lastCount = -1;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stream, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getAbsActivity() != null) {
            getAbsActivity().makeTransparentToolbar(false);
        }

        emptyView = view.findViewById(R.id.stream_empty_view);
        list = view.findViewById(R.id.list);

        final FloatingActionButton btnAdd = view.findViewById(R.id.btnAdd);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnAdd.getLayoutParams();
        // Raises the button by 16 dp converted to pixels; at density 2.0 that adds 32 px to the
        // existing bottom margin.
        layoutParams.bottomMargin += 16 * view.getResources().getDisplayMetrics().density;
        btnAdd.requestLayout();

        list.setCallback(this);

        // The gap between posts is 16 dp as whole pixels; at density 1.5 this gives 24 px.
        int dividerHeight = (int) (16 * view.getResources().getDisplayMetrics().density);
        list.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(view.getContext())
                        .color(ContextCompat.getColor(getActivity(), R.color.windowBackgroundDark))
                        .size(dividerHeight)
                        .build()
        );

        list.getRecyclerView().setPadding(0, 0, 0, 0);
        list.getRecyclerView().setClipToPadding(false);
        list.setPullToRefreshEnabled(true);
        list.getRecyclerView().setHasFixedSize(true);

        long currentUserId = dataManager().getTokenHolder().getUserId();
        // The adapter gets the current user id and takes this fragment as its callback for post
        // clicks, shares and deletes.
        streamPostsAdapter = new StreamPostsAdapter(this, currentUserId);
        list.setAdapter(streamPostsAdapter);

        btnAdd.setOnClickListener(v -> AppUISwitcher.launchAddToStreamActivity(getActivity()));

        list.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only jumps of more than 50 px in one scroll event change the button: scrolling
                // down hides it, scrolling up shows it, and smaller movements leave it as it is.
                if (dy > 0 && dy > 50) {
                    btnAdd.hide();
                } else if (dy < 0 && dy < -50) {
                    btnAdd.show();
                }
            }
        });
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.stream);
    }

    @Override
    public void loadNextPage(final int currentItemsCount) {
        // An offline call returns before lastCount changes, so the same count can be requested
        // again once connected.
        if (!ZupaMartApp.getInstance().isConnected()) {
            list.stopRefreshing();
            showToast(R.string.no_connection);
            return;
        }

        // Drops duplicate or older requests: with lastCount 10, calls at 10 or below return, while
        // a call at 20 proceeds.
        if (lastCount >= currentItemsCount) {
            return;
        }
        lastCount = currentItemsCount;

        // A count of zero is a fresh load, so the adapter is emptied and the loading view shown
        // before the request.
        if (currentItemsCount == 0) {
            streamPostsAdapter.clear();
            list.showLoadingView();
        }

        // Stops when a non-empty list holds fewer than PAGE_SIZE items. For example, 7 items sends
        // no request, though lastCount has already become 7; a count of 0 always proceeds.
        if (currentItemsCount > 0 && currentItemsCount < PAGE_SIZE) {
            return;
        }

        // Requests PAGE_SIZE posts starting at offset currentItemsCount, e.g. limit 10 and offset
        // 20 for the third page.
        dataManager().getStreamList(PAGE_SIZE, currentItemsCount, new NetworkCallback<ModelList<StreamPost>>() {
            @Override
            public void onSuccess(ModelList<StreamPost> posts) {
                // Skips all view work if the fragment closed while the request was in flight.
                if (fragmentWasClosed()) {
                    return;
                }
                list.hideLoadingView();
                list.hideEmptyView();
                list.stopRefreshing();

                streamPostsAdapter.setData(posts);

                // The custom empty view appears only when the first page comes back empty; any
                // other result hides it.
                if (currentItemsCount == 0 && posts.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (fragmentWasClosed()) {
                    return;
                }
                showToast(throwable.getLocalizedMessage());
                // A failed page may be requested again at the same count.
                if (lastCount == currentItemsCount) {
                    // Rolling back to one less lets a retry pass the guard; for example, a failed
                    // request at 10 leaves lastCount at 9. The rollback is skipped if a newer
                    // request has already changed lastCount.
                    lastCount = currentItemsCount - 1;
                }
                list.stopRefreshing();
                list.hideLoadingView();
                list.showEmptyView();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume clears the list and reloads from the first page. The loading view is shown
        // only when online, because loadNextPage returns early when offline.
        resetAdapter();
        loadNextPage(0);
        if (ZupaMartApp.getInstance().isConnected()) {
            list.showLoadingView();
        }
    }

    @Override
    public void resetAdapter() {
        // Setting -1 lets the next loadNextPage(0) pass the duplicate guard.
        lastCount = -1;
        streamPostsAdapter.clear();
    }

    @Override
    public void onSharePostClicked(@NonNull final StreamPost post) {
        // Checked before the sheet opens; the partner option checks again because it sends its own
        // request.
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        final Activity activity = getActivity();
        final String postURL = "https://shop.example/post/" + post.id;

        // Each sheet item hands the post link to a share helper. The partner option instead passes
        // the post id as a string and asks for text first.
        new BottomSheet.Builder(activity).sheet(R.menu.bottomsheet_stream_share).listener(item -> {
            switch (item.getItemId()) {
                case R.id.action_share_facebook:
                    ShareUtils.shareToFacebook(activity, postURL);
                    break;
                case R.id.action_share_google:
                    ShareUtils.shareToGooglePlus(activity, postURL, "Check out this post");
                    break;
                case R.id.action_share_email:
                    ShareUtils.shareByEmail(activity, postURL, "Check out this post");
                    break;
                case R.id.action_share_with_partners:
                    doShareWithPartners(String.valueOf(post.id));
                    break;
            }

            return false;
        }).show();
    }

    private void doShareWithPartners(final String postId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        AppDialogMaster.getInstance(getActivity()).showInputDialog(R.string.share_stream, R.string.add_text,
                text -> {
                    // Empty text sends nothing and shows no message.
                    if (!TextUtils.isEmpty(text)) {
                        showProgress();
                        dataManager().sharePostWithPartners(postId, text, new NetworkCallback<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel model) {
                                // If the fragment has no activity when the reply arrives, the
                                // callback returns before hiding progress or showing a toast.
                                if (getActivity() == null) {
                                    return;
                                }
                                hideProgress();
                                showToast(R.string.success);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (getActivity() == null) {
                                    return;
                                }
                                hideProgress();
                                showToast(throwable.getMessage());
                            }
                        });
                    }
                });
    }

    @Override
    public void onPostClicked(@NonNull StreamPost post) {
        AppUISwitcher.launchStreamDetail(getActivity(), post);
    }

    @Override
    public void onDeletePostClicked(@NonNull final StreamPost streamPost) {
        // Deletion runs only after the user confirms with the positive button.
        new MaterialDialog.Builder(getActivity())
                .title("Delete post")
                .content("Are you sure you want to delete this post from stream?")
                .negativeText(R.string.no)
                .positiveText(R.string.yes)
                .onPositive((dialog, which) -> deleteStreamPost(streamPost))
                .show();
    }

    private void deleteStreamPost(@NonNull final StreamPost streamPost) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }

        showProgress();
        // The post is removed from the adapter only after the server reports success, so a failure
        // leaves it in the list.
        dataManager().deleteStreamPost(streamPost.id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel result) {
                hideProgress();
                streamPostsAdapter.remove(streamPost);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                showToast(throwable.getMessage());
            }
        });
    }

}
