/*
 * Shows one stream post with its comments. onCreate wires the views, reads the post id from the
 * intent, starts loading comments and asks the global repository for the post, whose result enters
 * through onSuccess. onSuccess fills the header fields and hands the post to bindByType, which
 * picks a share or delete button and attaches type-specific content (image, video, product pager,
 * shared post or text) into layoutForAttach or layoutStream. New comments appear at once as
 * temporary rows and are confirmed when the server answers. A keyboard listener, kept as a single
 * registration in keyboardListener, scrolls the page to the bottom whenever the keyboard shows or
 * hides.
 */
package com.telredor.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.Product;
import com.telredor.android.model.Review;
import com.telredor.android.model.StreamPost;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.utils.VideoPlayerFunctionality;
import com.telredor.android.utils.intents.ShareUtils;
import com.telredor.android.widget.adapter.CommentsAdapter;
import com.telredor.android.widget.adapter.ProductPagerAdapter;
import com.telredor.android.widget.adapter.StreamPostsAdapter;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class StreamDetailActivity extends AbsActivity implements NetworkCallback<StreamPost>, KeyboardVisibilityEvent.KeyboardVisibilityEventListener {

    /**
     * Intent key whose value is the post id written as a string; several methods later read it
     * with Long.parseLong, so it must hold a numeric id.
     */
    public static final String EXTRA_STREAM_ID = ".stream_id";
    /**
     * Passed as attachImage's isNotHover flag: true places the image below the post text through a
     * top margin, false takes the hover path.
     */
    private static final boolean NOT_HOVER_IMAGE = true;
    private NestedScrollView scrollView;
    private TextView textDateAgo;
    private TextView textCommentsCount;
    private TextView textStreamName;
    private TextView textStreamShortName;
    private UserFieldsViewController userFieldsViewController;
    private CommentsAdapter adapter;
    private String streamId;
    EditText etComment;
    View btnSendComment;
    private ViewGroup layoutForAttach;
    private FrameLayout layoutStream;
    private ImageButton btnShare;
    /**
     * Seeded from the loaded post in onSuccess and raised by one for each comment sent in
     * postCommentAPI.
     */
    private int commentsCount = 0;
    @Nullable
    private VideoPlayerFunctionality videoPlayerFunctionality;
    /**
     * Handle of the current keyboard registration, kept so it can be removed before re-registering
     * and again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_detail);
        // Reads the post id into streamId before the repository lookup below, which parses that
        // id.
        initWithIntent(getIntent());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        scrollView = findViewById(R.id.scrollView);
        View rootView = findViewById(R.id.stream_detail_root);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        layoutForAttach = findViewById(R.id.center_anchor);
        layoutStream = findViewById(R.id.layoutStream);

        userFieldsViewController = new UserFieldsViewController(rootView);
        userFieldsViewController.navigationAvatarNameClick();

        etComment = findViewById(R.id.comments_edittext);
        btnSendComment = findViewById(R.id.comments_btn_send);
        // Rejects empty text with a required-field error, then trims and rejects anything shorter
        // than two characters; for example " a " trims to "a", length 1, and gets the too-short
        // error without sending.
        btnSendComment.setOnClickListener(view1 -> {
            etComment.setError(null);
            String stream = etComment.getText().toString();
            if (TextUtils.isEmpty(stream)) {
                etComment.setError(getString(R.string.error_field_required));
                return;
            }
            stream = stream.trim();
            if (TextUtils.isEmpty(stream) || stream.length() < 2) {
                etComment.setError(getString(R.string.error_invalid_field_short));
                return;
            }
            postNewComment(stream);
        });

        textDateAgo = findViewById(R.id.stream_detail_time_ago);
        textCommentsCount = findViewById(R.id.stream_detail_comments_count);
        textStreamName = findViewById(R.id.stream_detail_name);
        textStreamShortName = findViewById(R.id.stream_detail_short_name);
        btnShare = findViewById(R.id.action_share);
        textStreamName.setMovementMethod(new ScrollingMovementMethod());

        adapter = new CommentsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The transparent divider is one dp tall in pixels, since density converts dp to px; at
        // density 2.0 that is a 2 px gap between comment rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                                               .color(Color.TRANSPARENT)
                                               .size((int) getResources().getDisplayMetrics().density)
                                               .build());
        // Reverse layout puts adapter position 0 at the bottom, so a comment inserted at index 0
        // in postNewComment shows up as the lowest row, next to the input field.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.action_back).setOnClickListener(view1 -> finish());
        // Only a non-null post is bound; when the lookup yields null, the header and attachments
        // stay unfilled.
        ZupaMartApp.getInstance().getGlobalRepository().getPostById(Long.parseLong(streamId), streamPost -> {
            if (streamPost != null) {
                onSuccess(streamPost);
            }
        });

        registerKeyboardListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayerFunctionality != null) {
            videoPlayerFunctionality.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardListener != null) {
            KeyboardVisibilityEvent.removeEventLister(this, keyboardListener);
        }
    }

    private void registerKeyboardListener() {
        // Drops the previous registration first, so repeated calls from the attach methods leave
        // exactly one listener active.
        if (keyboardListener != null) {
            KeyboardVisibilityEvent.removeEventLister(this, keyboardListener);
        }
        keyboardListener = KeyboardVisibilityEvent.setEventListener(this, this);
    }


    @NonNull
    public static Intent getIntent(@NonNull StreamPost stream, @NonNull Context context, boolean isHideEditInmput) {
        Intent intent = new Intent(context, StreamDetailActivity.class);
        // The id goes in as a string because initWithIntent reads it back with getStringExtra.
        intent.putExtra(EXTRA_STREAM_ID, String.valueOf(stream.id));
        intent.putExtra(".hide_input", isHideEditInmput);
        return intent;
    }

    private void doSharePost() {
        // While the keyboard is visible, hides it and retries after 200 ms, repeating until the
        // keyboard reports hidden, and only then opens the share sheet.
        if (KeyboardVisibilityEvent.isKeyboardVisible(this)) {
            hideSoftKeyboard();
            layoutForAttach.postDelayed(() -> doSharePost(), 200);
            return;
        }
        showShareDialog();
    }

    private void showShareDialog() {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        String shareUrl = "https://share.example/post/" + streamId;
        new BottomSheet.Builder(this)
                .sheet(R.menu.bottomsheet_stream_share)
                .listener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_share_email:
                            ShareUtils.shareByEmail(StreamDetailActivity.this, shareUrl, "Check out this post");
                            break;
                        case R.id.action_share_facebook:
                            ShareUtils.shareToFacebook(StreamDetailActivity.this, shareUrl);
                            break;
                        case R.id.action_share_google:
                            ShareUtils.shareToGooglePlus(StreamDetailActivity.this, shareUrl, "Check out this post");
                            break;
                        case R.id.action_share_with_partners:
                            doShareWithPartners(streamId);
                            break;
                        default:
                            break;
                    }
                    return false;
                }).show();
    }

    private void doShareWithPartners(String streamId) {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        // An empty dialog value sends nothing; otherwise the request runs behind a progress
        // indicator.
        AppDialogMaster.getInstance(this).showInputDialog(R.string.share_stream, R.string.add_text, value -> {
            if (!TextUtils.isEmpty(value)) {
                showProgress();
                dataManager().sharePostWithPartners(streamId, value, new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel model) {
                        hideProgress();
                        showToast(R.string.success);
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideProgress();
                        // A not-found answer means the post no longer exists, so the screen closes
                        // after the toast.
                        if (error instanceof NotFoundException) {
                            showToast(R.string.stream_removed);
                            finish();
                        } else {
                            showToast(error);
                        }
                    }
                });
            }
        });
    }


    protected void initWithIntent(Intent intent) {
        // Without the id extra, streamId stays null and no comments are requested.
        if (intent.hasExtra(EXTRA_STREAM_ID)) {
            streamId = intent.getStringExtra(EXTRA_STREAM_ID);

            // Comments load from offset 0 and are added to the adapter once the answer arrives.
            getCommentsAPI(new NetworkCallback<ModelList<Review>>() {
                @Override
                public void onSuccess(ModelList<Review> models) {
                    adapter.addData(models);
                }

                @Override
                public void onError(Throwable error) {
                    showToast(error);
                }
            });
        }
    }


    /**
     * Called only with trimmed text of at least two characters, from the send button's checks.
     */
    private void postNewComment(@NonNull String stream) {
        if (!getZupamartApp().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        // Builds a local review with the current time and the signed-in user's name and picture,
        // flagged temporary so the adapter can show it before the server confirms it.
        Review review = new Review();
        review.date = ParsingFactory.parseLongToDate(System.currentTimeMillis(), "yyy-MM-dd HH:mm:ss");
        review.review = stream;
        review.setFullName(dataManager().getTokenHolder().getFullName());
        review.setProfileImage(dataManager().getTokenHolder().getProfilePic());
        review.setTemporary(true);
        // Inserted at index 0, which the reversed layout draws at the bottom of the list.
        adapter.addData(review, 0);
        etComment.setText(null);
        hideSoftKeyboard();
        postCommentAPI(stream, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                // Clears the temporary flag on the pending comment once the server accepts it.
                adapter.makeNotTemporary();
            }

            @Override
            public void onError(Throwable error) {
                // A removed post, or a block in either direction, closes the screen after the
                // message; other server errors show their message text.
                if (error instanceof NotFoundException) {
                    showToast(R.string.stream_removed);
                    finish();
                } else if (error instanceof ResponseException) {
                    switch (((ResponseException) error).getCode()) {
                        // server codes for "blocked by the other user"
                        case 141:
                        case 85:
                        case 86:
                            Toast.makeText(StreamDetailActivity.this, "Your account was blocked by the user", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        // server code for "the other user is blocked by you"
                        case 140:
                            Toast.makeText(StreamDetailActivity.this, "You have blocked this user", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        default:
                            showToast(error.getMessage());
                    }
                } else {
                    showToast(error);
                }
            }
        });
    }

    protected void postCommentAPI(String streamString, NetworkCallback<ResponseModel> callback) {
        dataManager().postCommentToStream(streamId, streamString, callback);
        // The count rises as soon as the request is sent, before its result is known.
        commentsCount++;
        updateCommentsCountView();
    }

    private void updateCommentsCountView() {
        if (textCommentsCount != null) {
            String commentsNumberStr = getString(R.string.comments_count_fmt, commentsCount);
            // For a count of exactly 1, the plural word in the formatted text is replaced with the
            // singular form, e.g. "1 comments" becomes "1 comment" if the format produces the
            // plural.
            commentsNumberStr = commentsCount == 1 ?
                    commentsNumberStr.replace("omments", "omment") : commentsNumberStr;
            textCommentsCount.setText(commentsNumberStr);
        }
    }

    protected void getCommentsAPI(NetworkCallback<ModelList<Review>> callback) {
        dataManager().getCommentsStream(streamId, 0, callback);
    }

    /**
     * Result of the repository lookup started in onCreate. Header text set here may be overwritten
     * by bindByType for the types that carry their own text or name.
     */
    @Override
    public void onSuccess(StreamPost stream) {
        commentsCount = stream.getCountComments();
        updateCommentsCountView();
        userFieldsViewController.onBind(stream.user, false);
        textDateAgo.setText(getTimeAgo(stream.getDate()));

        updateStreamText(stream.text);
        updateStreamShortName(stream.getFormattedName());

        bindByType(stream);
    }

    public void updateStreamShortName(String shortName) {
        // Empty names are ignored, so the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(shortName)) {
            textStreamShortName.setText(shortName);
        }
    }

    public void updateStreamText(String text) {
        // Empty text is ignored, which lets bindByType's later calls replace the text only when
        // they have something to show.
        if (!TextUtils.isEmpty(text)) {
            textStreamName.setText(text);
        }
    }

    private void doHoverTextName() {
    }

    private void doDeletePost() {
        new MaterialDialog.Builder(this)
                .title("Delete post")
                .content("Are you sure you want to delete this post from stream?")
                .negativeText(R.string.no)
                .positiveText(R.string.yes)
                .onPositive((dialog, which) -> {
                    deleteStreamPost();
                }).show();
    }

    /**
     * A successful delete closes the screen, since the post it showed no longer exists.
     */
    private void deleteStreamPost() {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        showProgress();
        dataManager().deleteStreamPost(Long.parseLong(streamId), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                hideProgress();
                finish();
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Shows a "removed" notice in place of a shared post that no longer exists; the 8 dp padding
     * becomes 24 px at density 3.0.
     */
    private void onSharedPostDeleted() {
        layoutForAttach.setVisibility(View.VISIBLE);
        TextView textView = new TextView(layoutForAttach.getContext());
        textView.setTextColor(ContextCompat.getColor(layoutForAttach.getContext(), R.color.textColorPrimary));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(R.string.stream_removed);
        int dp8 = (int) (8 * layoutForAttach.getResources().getDisplayMetrics().density);
        textView.setPadding(dp8, dp8, dp8, dp8);
        textView.setBackgroundColor(Color.argb(255, 254, 242, 178));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutStream.addView(textView, layoutParams);
        layoutStream.setPadding(dp8, dp8, dp8, dp8);

    }

    private void bindByType(StreamPost stream) {
        // The post's author gets a delete button in the share slot, everyone else gets the share
        // action.
        if (stream.user.getId() == dataManager().getTokenHolder().getUserId()) {
            btnShare.setImageResource(R.drawable.ic_delete_post);
            btnShare.setOnClickListener(v -> doDeletePost());
        } else {
            btnShare.setImageResource(R.drawable.ic_share_dark);
            btnShare.setOnClickListener(v -> doSharePost());
        }
        switch (stream.getType()) {
            case STREAMED:
                bindStreamed(stream);
                break;
            case CHANGED_STOREFRONT_IMAGE:
                attachImage(stream.getImage());
                confNavigateToUser(stream.user);
                break;
            case CHANGED_STATUS:
                updateStreamText(stream.changes);
                confNavigateToUser(stream.user);
                break;
            case CHANGED_STORE_NAME:
                updateStreamShortName(stream.name.shortName);
                updateStreamText(stream.changes);
                break;
            case CHANGED_VIDEO:
                String previewUrl = "https://cdn.example/uploads/profile/video/" + stream.videoPreview;
                attachVideo(stream.user.getVideo(), previewUrl);
                break;
            case SHARED_A_STREAM:
                // A shared post that is missing gets the removed notice, and the method returns
                // before any click target is set.
                if (stream.post == null) {
                    onSharedPostDeleted();
                    return;
                }
                attachStreamItem(stream.post);
                confNavigateToStream(stream.post);
                break;

            case ADDED_ITEM:
                long[] ids = stream.getProductIds();
                // A single product is looked up by id and shown as one image with its name; any
                // other count shows the product array in a pager.
                if (ids.length == 1) {
                    ZupaMartApp.getInstance().getGlobalRepository().getProductById(ids[0], product -> {
                        if (product == null) return;
                        attachImage(product.getImage());
                        updateStreamText(product.getName());
                        confNavigateToProduct(product);
                    });
                } else {
                    attachViewPager(stream.getProducts());
                }

                break;
            case SHARED_ITEMS:
                Product p = stream.getSharedProduct();
                // Shared products use the non-hover path, which pushes the image below the post
                // text.
                attachImage(p.getImage(), NOT_HOVER_IMAGE);
                confNavigateToProduct(p);
                break;
        }
    }

    private void confNavigateToUser(UserFullInfo user) {
        if (user == null) return;
        layoutForAttach.setOnClickListener(view -> AppUISwitcher.launchProfile(user, StreamDetailActivity.this));
    }

    /**
     * Whole attachment area opens the product's detail screen; a null product leaves any earlier
     * click listener in place.
     */
    private void confNavigateToProduct(Product user) {
        if (user == null) return;
        layoutForAttach.setOnClickListener(view -> goToProductDetail(user));
    }

    private void goToProductDetail(Product product) {
        AppUISwitcher.launchProductDetailActivity(StreamDetailActivity.this, product.getId(), product);
    }

    private void confNavigateToStream(StreamPost user) {
        if (user == null) return;
        // Only the text view is clickable here; tapping it opens the shared post's own detail
        // screen.
        textStreamName.setOnClickListener(view -> AppUISwitcher.launchStreamDetail(StreamDetailActivity.this, user));
    }

    private void bindStreamed(StreamPost stream) {
        // A post that is neither video nor image attaches nothing and keeps only its text.
        if (stream.streamedVideo()) {
            attachVideo(stream.getVideoUrl(), stream.getVideoPreview());
        } else if (stream.streamedImage()) {
            attachImage(stream.getImage());
        }
    }

    private void attachStreamItem(@NonNull StreamPost stream) {
        // Inflated against layoutForAttach only to get matching layout params; the view is later
        // added to layoutStream instead.
        View itemView = getLayoutInflater().inflate(R.layout.item_stream_post, layoutForAttach, false);
        registerKeyboardListener();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets the item's top margin to the text view's current height, or hides the text view
        // when it has no text.
        topMarginToParams(params);
        itemView.setBackgroundResource(R.drawable.bottom_menu_background);
        StreamPostsAdapter.StreamPostVH vh = new StreamPostsAdapter.StreamPostVH(itemView);
        vh.visibleShareBtn(false);
        vh.visibleCommentsAndTime(false);
        int dp = (int) (10 * getResources().getDisplayMetrics().density);
        layoutStream.setPadding(dp, dp, dp, dp);
        itemView.setOnClickListener(view -> AppUISwitcher.launchStreamDetail(StreamDetailActivity.this, stream));

        // the shared post may come without its user or name, so load the full post first
        if (stream.user == null || stream.name == null) {
            showProgress();
            ZupaMartApp.getInstance().getGlobalRepository().getPostById(stream.id, streamPost -> {
                if (layoutForAttach == null) return;
                hideProgress();
                if (streamPost == null) return;
                layoutStream.addView(itemView);
                vh.onBind(streamPost);
            });
        } else {
            layoutStream.addView(itemView);
            vh.onBind(stream);
        }
    }

    private void topMarginToParams(ViewGroup.LayoutParams params) {
        // Empty text hides the name view and leaves the params unchanged.
        if (TextUtils.isEmpty(textStreamName.getText())) {
            textStreamName.setVisibility(View.GONE);
            return;
        }
        textStreamName.setVisibility(View.VISIBLE);
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = textStreamName.getHeight();
        }
    }

    private void attachImage(String url, boolean isNotHover) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        layoutForAttach.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        registerKeyboardListener();
        ImageLoaderFactory.displayImage(url, imageView);
        if (isNotHover) {
            // Child 0 is the first view added to layoutForAttach, which is the image just added
            // when the container started empty.
            topMarginToParams(layoutForAttach.getChildAt(0).getLayoutParams());
        } else {
            doHoverTextName();
        }
    }

    private void attachImage(String url) {
        attachImage(url, !NOT_HOVER_IMAGE);
    }

    private void attachViewPager(Product[] value) {
        if (value == null || value.length == 0) return;
        // With attachToRoot true, inflate returns layoutForAttach itself, so the lookups below
        // search the whole container.
        View v = getLayoutInflater().inflate(R.layout.view_pager, layoutForAttach, true);
        doHoverTextName();
        // The first product's name is shown before any page change, matching the pager's initial
        // page.
        updateStreamText(value[0].getName());
        ViewPager pager = v.findViewById(R.id.viewpager);
        CircleIndicator indicator = v.findViewById(R.id.viewpager_indicator);
        List<String> images = new ArrayList<>(value.length);
        for (Product aLong : value) {
            images.add(aLong.getImage());
        }
        ProductPagerAdapter adapter = new ProductPagerAdapter(images, false);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        adapter.setOnItemClickListener((position, view) -> {
            // Positions outside the array or with a null product are ignored, in both the click
            // and the page-change handlers.
            if (position < 0 || position >= value.length || value[position] == null) return;
            goToProductDetail(value[position]);
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position < 0 || position >= value.length || value[position] == null) return;
                updateStreamText(value[position].getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    public CharSequence getTimeAgo(long timestamp) {
        long currentTime = System.currentTimeMillis();
        // Timestamps at or after the current time show as "now"; older ones become an abbreviated
        // relative span with a resolution of one second.
        return timestamp >= currentTime ? "now" :
                DateUtils.getRelativeTimeSpanString(timestamp, currentTime, DateUtils.SECOND_IN_MILLIS,
                                                    DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    private void attachVideo(String videoUrl, String videoPreview) {
        doHoverTextName();
        registerKeyboardListener();
        // As in attachViewPager, v is layoutForAttach itself, so the player finds its views inside
        // the whole container.
        View v = getLayoutInflater().inflate(R.layout.view_video_container, layoutForAttach, true);
        videoPlayerFunctionality = new VideoPlayerFunctionality(v);
        videoPlayerFunctionality.init(new VideoPlayerFunctionality.VideoCallBack() {
            @Override
            public Activity getContextActivity() {
                return StreamDetailActivity.this;
            }

            @Override
            public String getVideoUrl() {
                return videoUrl;
            }
        });
        // Only the preview is shown here; the player asks for the URL through getVideoUrl when it
        // needs it.
        videoPlayerFunctionality.showVideoPreview(videoPreview);
    }

    @Override
    public void onError(Throwable error) {
        // Failures of the post request are shown in a dialog with a "not found" fallback message.
        AppDialogMaster.getInstance(this).showErrorDialog(error, R.string.stream_not_found);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        // Both showing and hiding the keyboard scroll to the bottom so the input field and newest
        // comments stay in view.
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Scrolls to a large offset on three successive message-loop turns, so the scroll is
        // applied again after layout changes made between them.
        scrollView.post(() -> {
            scrollView.scrollTo(0, 900000);
            scrollView.post(() -> {
                scrollView.scrollTo(0, 900000);
                scrollView.post(() -> {
                    scrollView.scrollTo(0, 900000);
                });
            });

        });
    }

}
