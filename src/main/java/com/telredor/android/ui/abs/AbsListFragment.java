/*
 * Base fragment for a paged list of models, with optional pull-to-refresh and a conversation
 * search box. onViewCreated builds the layout manager, adapter and an endless-scroll listener from
 * subclass factory methods, then starts the first download unless a ready callback handles it.
 * Each scroll to the end moves the shared QueryCondition to the next page and calls
 * doDownloadList, which hands the condition to the subclass's loadingData. Results come back
 * through onSuccess or onError because each condition is created with this fragment as its
 * callback. The isNeedToReplace flag decides whether a result replaces or extends both mList and
 * the adapter, and onRefresh and refreshItems restart paging at page 0.
 */
package com.telredor.android.ui.abs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.OnModelChooseListener;
import com.telredor.android.model.Product;
import com.telredor.android.model.User;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.condition.QueryCondition;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.ThreadUtils;
import com.telredor.android.widget.EndlessRecyclerViewScrollListener;
import com.telredor.android.widget.adapter.AbsModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the model type of the list; the fragment itself is the network callback, the item-choose
 * listener and the refresh listener, so the query condition, adapter and refresh layout all report
 * back to it.
 */
public abstract class AbsListFragment<T extends Model> extends AbsFragment implements NetworkCallback<ModelList<T>>,
        OnModelChooseListener<T>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created only when withRefreshLayout returns true and null otherwise, which is why onPause,
     * onDataLoaded and onError check it before use.
     */
    protected com.telredor.android.widget.SwipeRefreshLayout refreshLayout;

    /**
     * Lets an outside owner take over the first load: returning true from onListReady stops
     * onViewCreated from calling doDownloadList.
     */
    public interface OnListReadyCallback {
        boolean onListReady();
    }

    protected RecyclerView productList;
    protected TextView titleHeader;
    protected LinearLayout parentList;

    /**
     * Holds every item loaded since the last replace; the search filter reads from it rather than
     * from the adapter, and refreshItems sets it back to null.
     */
    protected List<T> mList;
    private Button btnSearch;
    protected AbsModelAdapter mListAdapter;

    private View searchLayout;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * When true, the next result replaces the list and scrolls to the top; when false, it is
     * appended. Scroll-driven loads set it to false and onRefresh sets it to true.
     */
    protected boolean isNeedToReplace = false;
    /**
     * Keeps loadMore from starting a second request until onDataLoaded or onError clears it.
     */
    private boolean isLoading;
    /**
     * Set by onRefresh so the scroll listener and loadMore do not page while the replacing result
     * is pending; cleared when data arrives.
     */
    protected boolean isFakeScroll;
    protected QueryCondition<T> mQueryCondition;
    private EditText searchEditText;
    private OnListReadyCallback readyCallback;
    /**
     * Id of the current user, fetched in onResume; 0 and -1 count as not yet known.
     */
    private long selfId;

    /**
     * Subclasses can set this to false to skip the automatic first download in onViewCreated.
     */
    protected boolean downloadOnStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved state the fragment arguments are used, so bindArguments sees a bundle both
        // on first creation and after recreation; it is skipped only when both are null.
        Bundle args = getArguments();
        if (savedInstanceState == null) {
            savedInstanceState = args;
        }
        if (savedInstanceState != null) {
            bindArguments(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = inflater.inflate(R.layout.view_list, parent, false);

        searchLayout = view.findViewById(R.id.searchLayout);
        titleHeader = view.findViewById(R.id.title_header);
        parentList = view.findViewById(R.id.parent_list);
        searchEditText = view.findViewById(R.id.search_et);
        // Any editor action only hides the keyboard and is consumed; filtering happens on each
        // text change instead.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard(searchEditText);
            return true;
        });
        setTextChangeListener();
        btnSearch = view.findViewById(R.id.btnSearch);

        // The inflated view is wrapped in a new refresh layout and the wrapper is returned, so the
        // view passed to onViewCreated is the wrapper.
        if (withRefreshLayout()) {
            refreshLayout = new com.telredor.android.widget.SwipeRefreshLayout(getActivity());
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.addView(view);
            view = refreshLayout;
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be created before the scroll listener and the first download, because both read
        // mQueryCondition.
        mQueryCondition = createQueryCondition();

        productList = view.findViewById(R.id.list);
        if (getMaxVelocityY() != 0) {
            // Caps the fling speed at getMaxVelocityY()
            productList.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    // Example: with a cap of 8000, a fling at -12000 is replayed as -8000 and
                    // consumed, while a fling at 5000 returns false and proceeds normally.
                    if (Math.abs(velocityY) > getMaxVelocityY()) {
                        productList.fling(velocityX, getMaxVelocityY() * (int) Math.signum((double) velocityY));
                        return true;
                    }

                    return false;
                }
            });
        }
        layoutManager = createLayoutManager();
        productList.setLayoutManager(layoutManager);
        mListAdapter = createAdapter();
        mListAdapter.setOnItemChooseListener(productList, this);
        setAdapter(mListAdapter);

        // Fires when scrolling nears the end of the loaded items; it requests the next page to be
        // appended, unless a refresh is pending.
        listener = new EndlessRecyclerViewScrollListener(layoutManager, getOffsetLimit()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (isFakeScroll) return;
                isNeedToReplace = false;
                mQueryCondition.incrementPage();
                doDownloadList();
            }
        };
        productList.addOnScrollListener(listener);

        onListCreated(productList);
        // A ready callback that returns true takes the place of the first download.
        if (!sendListReadyToListeners() && downloadOnStart) {
            doDownloadList();
        }
    }

    private int previousTotalItemCount = 0;
    private EndlessRecyclerViewScrollListener listener;

    protected void setHeaderTitle(@Nullable String title) {
        titleHeader.setVisibility(View.VISIBLE);
        titleHeader.setText(title);
    }

    public void setBackgroundColor(int color) {
        parentList.setBackgroundColor(color);
    }

    /**
     * Manual counterpart of the listener's onLoadMore with an extra isLoading guard, so repeated
     * calls before a result arrives send only one request.
     */
    public void loadMore() {
        if (isFakeScroll) return;
        if (isLoading) return;
        isNeedToReplace = false;
        mQueryCondition.incrementPage();
        doDownloadList();
        isLoading = true;
    }

    public void setAdapter(AbsModelAdapter adapter) {
        productList.setAdapter(adapter);
        productList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each new condition starts at page 0 with a page size of getOffsetLimit and reports its
     * result to this fragment.
     */
    protected QueryCondition createQueryCondition() {
        final QueryCondition condition = new QueryCondition<>();
        condition.callback(this);
        condition.setLimit(getOffsetLimit());
        condition.setPage(0);
        return condition;
    }

    private boolean sendListReadyToListeners() {
        if (readyCallback == null) {
            return false;
        }

        return readyCallback.onListReady();
    }

    /**
     * Page size for every request; the same value is also passed to the endless-scroll listener.
     */
    protected int getOffsetLimit() {
        return 10;
    }

    protected void bindArguments(@NonNull Bundle savedInstanceState) {

    }

    /**
     * 0 means no fling cap is installed.
     */
    protected int getMaxVelocityY() {
        return 0;
    }

    protected void onListCreated(RecyclerView list) {

    }

    public void setReadyCallback(OnListReadyCallback callback) {
        this.readyCallback = callback;
    }

    protected void isFakeScroll(boolean isFakeScroll) {
        this.isFakeScroll = isFakeScroll;
    }

    protected void isNeedToReplace(boolean isNeedToReplace) {
        this.isNeedToReplace = isNeedToReplace;
    }

    /**
     * Subclasses start the request here; the condition already carries this fragment as its
     * callback, so the result lands in onSuccess or onError.
     */
    protected abstract void loadingData(QueryCondition<T> queryCondition);

    public void doDownloadList() {
        // Runs on the main thread because it touches the adapter. If performInetRunnable returns
        // false, the loading indicator is switched off again; an exception from setLoading
        // abandons that step, and in the runnable it also skips loadingData.
        ThreadUtils.executeOnMainThread(() -> {
            boolean hasInternetConnection = performInetRunnable(() -> {
                try {
                    mListAdapter.setLoading(true);
                } catch (Exception e) {
                    return;
                }
                loadingData(mQueryCondition);
            });
            if (!hasInternetConnection) {
                try {
                    mListAdapter.setLoading(false);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    protected final RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @NonNull
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @NonNull
    protected abstract AbsModelAdapter createAdapter();

    protected final AbsModelAdapter getModelAdapter() {
        return mListAdapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the refreshing state and animation so that pausing mid-refresh does not leave the
        // spinner running.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelfId();
    }

    /**
     * Fetches the user id only while the stored one is 0 or -1, so a known id is kept across
     * resumes.
     */
    private void updateSelfId() {
        if (!isValidSelfId()) {
            selfId = getUserId();
        }
    }

    private boolean isValidSelfId() {
        return selfId != 0 && selfId != -1;
    }

    @Override
    public void onModelLongClick(T model) {

    }

    @Override
    public void onSuccess(ModelList<T> models) {
        onDataLoaded(models);
    }

    public void onDataLoaded(List<T> models) {
        // Results arriving after the fragment is detached are dropped.
        if (!isAdded()) return;
        if (getActivity() == null) return;
        // mList accumulates the loaded pages, and the search filter works on it.
        if (isNeedToReplace || mList == null) {
            mList = new ArrayList<>(models);
        } else {
            mList.addAll(models);
        }
        isLoading = false;
        isFakeScroll = false;
        // Example: after onRefresh, page 0's ten items replace the adapter and the list scrolls to
        // 0; the next page of ten is inserted after them, giving twenty.
        if (isNeedToReplace) {
            mListAdapter.replaceItems(models);
            layoutManager.scrollToPosition(0);
        } else {
            mListAdapter.insertItems(models);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        isLoading = false;

        if (mListAdapter != null) {
            mListAdapter.setLoading(false);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // When an app upgrade is needed the error prompt is skipped; otherwise showInetError gets
        // a retry that reruns doDownloadList with the same condition and page.
        if (ZupaMartApp.getInstance().isNeedUpgradeApp()) {
            return;
        }
        showInetError(e, () -> doDownloadList());
    }

    @Override
    public void onModelChoose(T model) {
        // Only Product items open a detail screen; choosing any other model type does nothing.
        if (model instanceof Product) {
            final Product product = (Product) model;
            AppUISwitcher.launchProductDetailActivity(getActivity(), product.getId(), product);
        }
    }

    @Override
    public void onRefresh() {
        // The old condition is reset to page 0 and then replaced by a fresh one; isFakeScroll
        // keeps the scroll listener and loadMore from paging until the replacing result arrives.
        isFakeScroll = true;
        isNeedToReplace = true;
        isLoading = false;
        previousTotalItemCount = 0;
        mQueryCondition.setPage(0);
        // Setting the text fires the watcher, so the filter runs with an empty query before the
        // new data arrives.
        searchEditText.setText("");
        hideKeyboard(searchEditText);
        listener.reset();
        mQueryCondition = createQueryCondition();
        doDownloadList();
    }

    protected boolean withRefreshLayout() {
        return false;
    }

    /**
     * Rebuilds the whole list from the factory methods. The old scroll listener is removed first
     * so it cannot page the new adapter, then a fresh condition, layout manager, adapter and
     * listener are attached and page 0 is downloaded. Unlike onRefresh, it leaves isNeedToReplace
     * and isFakeScroll unchanged.
     */
    public void refreshItems() {
        productList.removeOnScrollListener(listener);
        isLoading = false;
        previousTotalItemCount = 0;
        mQueryCondition = createQueryCondition();
        layoutManager = createLayoutManager();
        productList.setLayoutManager(layoutManager);
        mListAdapter.clear();
        mList = null;
        mListAdapter = createAdapter();
        mListAdapter.setOnItemChooseListener(productList, this);
        productList.setAdapter(mListAdapter);
        productList.setItemAnimator(new DefaultItemAnimator());
        listener = new EndlessRecyclerViewScrollListener(layoutManager, getOffsetLimit()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (isFakeScroll) return;
                isNeedToReplace = false;
                mQueryCondition.incrementPage();
                doDownloadList();
            }
        };
        productList.addOnScrollListener(listener);
        onListCreated(productList);
        doDownloadList();
    }

    private void setTextChangeListener() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterConversations(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Acts only when the first loaded item is a Conversation. It keeps conversations whose last
     * message has type OTHER and whose message text, product name or partner name contains the
     * query, ignoring case. The matches are shown through refreshItems without changing mList.
     */
    private void filterConversations(String query) {
        List<T> newList = new ArrayList<>();
        if (mList == null || mList.isEmpty()) return;
        if (!(mList.get(0) instanceof Conversation)) return;
        for (int i = 0; i < mList.size(); i++) {
            Conversation conversation = (Conversation) mList.get(i);
            Message message = conversation.getLastMessage();
            Product product = conversation.getProduct();
            User fromUser = conversation.getFromProfile();
            User toUser = conversation.getToProfile();
            // The conversation partner: the profile that isn't the current user
            User partner = isValidSelfId() && fromUser != null ? fromUser.getId() == selfId ? toUser : fromUser : null;
            String partnerName = partner != null && isValidSelfId() ? partner.getFullName() : null;
            String productName = product != null ? product.getName() : null;
            boolean isOtherType = false;
            String messageText = null;
            if (message != null) {
                messageText = message.getText();
                isOtherType = message.getType() == AllowedFileType.OTHER;
            }

            if (!isOtherType) continue;
            if (checkWord(messageText, query) || checkWord(productName, query) || checkWord(partnerName, query)) {
                newList.add((T) conversation);
            }
        }
        mListAdapter.refreshItems(newList);
    }

    /**
     * Case-insensitive substring test: null text or a null key never matches, and an empty key
     * matches any non-null text. Example: "Red Bike" with key "bike" returns true.
     */
    private boolean checkWord(@Nullable String str, String key) {
        if (str == null) return false;
        if (key == null) return false;
        List<Character> characters = new ArrayList<>();
        char[] charArray = str.toLowerCase().toCharArray();
        for (char c : charArray) {
            characters.add(c);
        }
        return str.toLowerCase().contains(key.toLowerCase());
    }

    protected void onShowSearchLayout() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    protected void onHideSearchLayout() {
        searchLayout.setVisibility(View.GONE);
    }
}
