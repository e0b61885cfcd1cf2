/*
 * Shows the user's conversations as a pull-to-refresh list and keeps it current. It reloads on
 * every resume, on incoming-message pushes and on messages reported by the messages manager.
 * Tapping a conversation opens a chat, and a conversation is removed after a confirmation dialog.
 * The messages listener is held from onCreate to onDestroy and the push listener from
 * onViewCreated to onDestroyView, so the push path fires only while a view exists. onDataLoaded
 * either replaces the list or appends the loaded results to both mList and the adapter.
 */
package com.telredor.android.ui.fragment.messages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.pushes.PushType;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.system.PushNotificationsManager;
import com.telredor.android.system.messages.MessagesManager;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsListFragment;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.widget.adapter.AbsModelAdapter;
import com.telredor.android.widget.adapter.ConversationAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment
        extends AbsListFragment<Conversation>
        implements MessagesManager.OnNewMessageIncomeListener, ConversationAdapter.ConversationCallback {

    /**
     * Only INCOMING_MESSAGE pushes trigger a reload; every other push type is ignored.
     */
    private PushNotificationsManager.PushCallbackAdapter pushListener = new PushNotificationsManager.PushCallbackAdapter() {
        @Override
        public void onAnyPushReceived(@NonNull PushType type, @NonNull String data) {
            if (type == PushType.INCOMING_MESSAGE) {
                onRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZupaMartApp.getInstance().getMessagesManager().addCommingListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onShowSearchLayout();
        onRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The flag is false only while the base class sets up the view and is set back right
        // after; onResume's onRefresh does the loading.
        downloadOnStart = false;
        super.onViewCreated(view, savedInstanceState);
        downloadOnStart = true;

        ZupaMartApp.getInstance().getPushNotificationsManager().addListener(pushListener);

        productList.setBackgroundColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onHideSearchLayout();

        ZupaMartApp.getInstance().getPushNotificationsManager().removeListener(pushListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZupaMartApp.getInstance().getMessagesManager().removeCommingListener(this);
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.messages);
    }

    @Override
    protected void loadingData(QueryCondition<Conversation> qc) {
        ZupaMartApp.getInstance().getMessagesManager().getConversationRepository().loadConversationFromServer(qc, false);
    }

    @Override
    public void onSuccess(ModelList<Conversation> result) {
        super.onSuccess(result);
    }

    @NonNull
    @Override
    protected AbsModelAdapter createAdapter() {
        long myId = dataManager().getTokenHolder().getUserId();
        // The adapter starts empty and gets the user id plus this fragment as its
        // ConversationCallback, so choose and delete taps come back here.
        return new ConversationAdapter(new ArrayList<Conversation>(0), myId, this);
    }

    @Override
    protected void onListCreated(RecyclerView list) {
        // One density-independent pixel, truncated: density 2.75 gives 2 px and density 0.75 gives
        // 0 px. The divider is transparent, so it only adds spacing.
        int thickness = (int) (getResources().getDisplayMetrics().density * 1);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(list.getContext())
                .color(Color.TRANSPARENT)
                .size(thickness)
                .build());
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity()) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Any exception thrown while laying out rows is printed and swallowed instead of
                // propagating.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onNewMessageCame(final Message message) {
        // With no adapter there is no list to update, so the message is dropped.
        if (getModelAdapter() == null) {
            return;
        }
        final ConversationFragment fragment = this;
        // The cache read and the list updates run on the main thread, whatever thread delivered
        // the message.
        ThreadUtils.executeOnMainThread(() -> {
            ModelList<Conversation> conversations = ZupaMartApp.getInstance().getMessagesManager().getConversationRepository().getAllCachedItems();
            if (conversations == null || conversations.isEmpty()) {
                // load first page of data
                fragment.onRefresh();
            } else {
                // check for existing such id;
                if (!containsConversation(message.getConversationId(), conversations)) {
                    fragment.onRefresh();
                } else {
                    // For a known conversation the cached list is shown at once, and a server
                    // reload still follows, as in the other branches.
                    fragment.onSuccess(conversations);
                    fragment.getModelAdapter().notifyDataSetChanged();
                    fragment.onRefresh();
                }
            }
        });
    }

    private boolean containsConversation(long convId, ModelList<Conversation> list) {
        for (Conversation conv : list) {
            if (conv.getId() == convId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConversationChoose(Conversation conversation) {
        AppUISwitcher.launchChatActivity(getAbsActivity(), conversation, false, false);
    }

    @Override
    public void onConversationDelete(final Conversation conversation) {
        // The no button has a null listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AppThemeAlertDialog)
                .setTitle("Delete conversation")
                .setMessage("Are you sure you want to delete this conversation?")
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    doDeleteConversationAPI(conversation);
                })
                .setNegativeButton(R.string.no, null)
                .show();

    }

    private void doDeleteConversationAPI(Conversation conversation) {
        // Removal from mList, the adapter and the repository cache happens only when an adapter
        // exists; the server request is sent either way.
        if (getModelAdapter() != null) {
            mList.remove(conversation);
            getModelAdapter().removeItem(conversation);
            ZupaMartApp.getInstance().getMessagesManager().getConversationRepository().removeFromCache(conversation);
        }
        // With a null callback, the server result is not handled here.
        dataManager().deleteConversation(conversation, null);
    }

    @Override
    public void onDataLoaded(List<Conversation> result) {
        // Results that arrive after the fragment is detached are dropped.
        if (!this.isAdded()) {
            return;
        }
        final Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        // The top item is captured before mList is overwritten, so the replace branch can decide
        // whether to scroll.
        Conversation currentTop = mList != null && !mList.isEmpty() ? mList.get(0) : null;
        List<Conversation> previous = mList;
        mList = result;
        isFakeScroll = false;
        if (isNeedToReplace) {
            mListAdapter.replaceItems(result);
            Conversation newTop = result != null && !result.isEmpty() ? result.get(0) : null;
            // Scrolls when both lists are empty or when the first conversation changed. Old top id
            // 5 and new top id 9 scrolls, 5 and 5 does not, and a top appearing in a previously
            // empty list does not.
            if ((currentTop == null && newTop == null)
                    || (currentTop != null && newTop != null && currentTop.getId() != newTop.getId())) {
                layoutManager.scrollToPosition(0);
            }
        } else {
            // When appending, mList becomes the old items followed by the new ones; if there was
            // no previous list, it stays as just the result.
            if (previous != null) {
                List<Conversation> merged = new ArrayList<>(previous);
                if (result != null) {
                    merged.addAll(result);
                }
                mList = merged;
            }
            // Only the new items go to the adapter, while mList gets the merged list.
            mListAdapter.insertItems(result);
        }
        // Stops the pull-to-refresh spinner in both branches; the layout may be absent.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected int getOffsetLimit() {
        return 30;
    }

    @Override
    protected boolean withRefreshLayout() {
        return true;
    }
}
