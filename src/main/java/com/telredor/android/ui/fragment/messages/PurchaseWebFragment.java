/*
 * Runs a marketplace purchase, shipping or confirmation page inside a WebView opened through a
 * login-token URL, and tells the host activity through QuoteCallback when navigation leaves the
 * expected hosts or a load fails. onViewCreated binds the views, fills the header map and
 * configures the WebView, then resolveWebviews picks a flow from the arguments set by one of the
 * two newInstance overloads. Web file inputs go to the gallery pickers inherited from AbsFragment
 * or to a system chooser, and the page's callback waits in uploadMessage until a result hook
 * answers it. Page downloads go to DownloadManager, and the pending request stays in fields until
 * storage permission is granted.
 */
package com.telredor.android.ui.fragment.messages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.ChatActivity;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.UrlManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseWebFragment extends AbsFragment {

    /**
     * Request code for the system file chooser; onActivityResult compares against it to hand the
     * chooser's result straight to uploadMessage instead of to the superclass.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    /**
     * The name and value form the single header pair put into headerMap in onViewCreated; the
     * navigation handlers look for this name to tell whether a request already carries the header.
     */
    String wvContextHeaderName = "Context";

    private String wvContextHeaderValue = "Android";

    HashMap<String, String> headerMap = new HashMap<>();

    /**
     * Set by each file chooser request: true when the page accepted PDF or plain text, which sends
     * the pick through the system chooser; the result and permission hooks read it to route their
     * callbacks.
     */
    boolean isDocument = false;

    /**
     * Read from the arguments in resolveWebviews; "purchase" and "shipping" pick the redirect URL,
     * and the value must also appear in a URL for the purchase flow to keep it inside the WebView.
     */
    String paymentType;

    private WebView container;

    /**
     * The page's pending file-chooser callback. Each path that finishes or abandons a pick passes
     * it one value and then clears it, so it is never answered twice.
     */
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Set only when the host context implements QuoteCallback; the WebView clients call it to end
     * the flow.
     */
    QuoteCallback callback;

    private static final int REQUEST_CODE = 90;

    /**
     * Kept after the download listener runs so onRequestPermissionsResult can enqueue the same
     * download once storage permission is granted.
     */
    private DownloadManager.Request request;
    private String fileName;

    private ProgressBar loadingBar;

    private WebChromeClient chooserAvailableChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            // A callback left from an earlier chooser is answered with null before the new one is
            // stored, so the page's earlier input is released.
            isDocument = false;
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            // Normalizes the input's accept attribute; see extractValidMimeTypes for how
            // extensions and comma lists are handled.
            List<String> acceptedTypes = extractValidMimeTypes(fileChooserParams.getAcceptTypes());

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");

            // PDF or plain text sends the pick through a generic system chooser that accepts any
            // type; all other lists go to the gallery pickers below.
            if (acceptedTypes.contains("application/pdf") || acceptedTypes.contains("text/plain")) {
                isDocument = true;
            } else {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptedTypes.toArray());
                isDocument = false;
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // A video picker opens if any accepted type contains "mp4" or "mpeg", e.g.
                // ["video/mp4"]; otherwise, including an empty list, the image gallery opens.
                if (!isDocument) {
                    for (String acceptedType : acceptedTypes) {
                        if (acceptedType.contains("mp4") || acceptedType.contains("mpeg")) {
                            takeVideoWithGallery();
                            return true;
                        }
                    }
                    takeImageWithGallery();
                } else {
                    startActivityForResult(Intent.createChooser(intent, "Attach file"), REQUEST_SELECT_FILE);
                }


            } catch (ActivityNotFoundException e) {
                return true;
            }
            return true;
        }
    };


    @Override
    public void onAttach(Context context) {
        // A host that implements QuoteCallback receives onPurchaseEnded. The reference is cleared
        // in onDetach so the activity is not kept after detaching.
        if (context instanceof QuoteCallback) {
            callback = (QuoteCallback) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    /**
     * Arguments for the purchase or shipping flow. Since payment_type is present, resolveWebviews
     * routes to startWebPurchase.
     */
    public static PurchaseWebFragment newInstance(String productId, String token, String type) {

        PurchaseWebFragment chatFragment = new PurchaseWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("payment_type", type);
        bundle.putString("token", token);
        chatFragment.setArguments(bundle);

        return chatFragment;

    }

    /**
     * Arguments for the confirmation flow. Neither productId nor payment_type is set, so
     * resolveWebviews routes to startConfirmation with the parsed uri.
     */
    public static PurchaseWebFragment newInstance(String uri, String token) {

        PurchaseWebFragment chatFragment = new PurchaseWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        bundle.putString("token", token);
        chatFragment.setArguments(bundle);

        return chatFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Views are bound and the header map filled before setupWebView and resolveWebviews, because
     * both flows load into container and the purchase flow sends headerMap. getArguments must be
     * non-null here, since the token is read before resolveWebviews checks it.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        container = view.findViewById(R.id.web_container);
        loadingBar = view.findViewById(R.id.loading_bar);
        headerMap.put(wvContextHeaderName, wvContextHeaderValue);

        setupWebView(container);

        String token = getArguments().getString("token");

        resolveWebviews(token);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the progress bar, then chooses the flow: a productId or payment_type means a web
     * purchase, otherwise the uri argument is confirmed.
     */
    private void resolveWebviews(String token) {
        showProgress();

        if (getArguments() != null) {
            String productId = getArguments().getString("productId");
            paymentType = getArguments().getString("payment_type");
            String uri = getArguments().getString("uri");

            if (productId != null || paymentType != null) {
                startWebPurchase(productId, token);
                return;
            }

            startConfirmation(Uri.parse(uri), token);
        } else startWebPurchase(null, token);
    }

    /**
     * Clears the WebView cache, enables JavaScript, installs the file-chooser client and registers
     * a download listener that hands page downloads to DownloadManager.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView container) {

        container.clearCache(true);

        container.getSettings().setJavaScriptEnabled(true);
        container.setWebChromeClient(chooserAvailableChromeClient);

        // Builds a DownloadManager request that saves to the public Downloads folder under a file
        // name guessed from the URL, content disposition and MIME type, sending the WebView's
        // cookies and user agent with it.
        container.setDownloadListener((url, userAgent, contentDisposition, mimeTYpe, contentLength) -> {
            request = new DownloadManager.Request(Uri.parse(url));
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeTYpe);
            // Any exception from the media-scanner call is ignored so the download still proceeds.
            try {
                request.allowScanningByMediaScanner();
            } catch (Exception ignored) {
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setMimeType(mimeTYpe);
            String cookies = CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeTYpe));

            // With write permission the download is enqueued now. Without it, permission is
            // requested and the stored request is enqueued in onRequestPermissionsResult after a
            // grant.
            if (AppUtils.isPermissionAllow(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null)
                    downloadManager.enqueue(request);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        });
    }

    private void startWebPurchase(String productId, String token) {

        // The redirect URL's host is the second host, besides the login-token host, that
        // navigation may stay on.
        final String redirectUrl = provideRedirectUrl(productId);

        container.setWebViewClient(new WebViewClient() {
            private boolean isLoading = false;

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigation stays in the WebView only when its host matches the login-token host
                // or the redirect host and the URL contains paymentType, e.g. "purchase". Any
                // other navigation ends the flow through callback.
                if (isKnownHost(request.getUrl(), providePurchaseUrl(token, ""), redirectUrl)
                        && request.getUrl().toString().contains(paymentType)) {
                    // A request that already carries the header is left to default handling.
                    // Otherwise the URL is reloaded with headerMap so each page in the flow gets
                    // the header.
                    if (request.getRequestHeaders() != null
                            && request.getRequestHeaders().containsKey(wvContextHeaderName)) {
                        // Marks a navigation in progress so the next onPageFinished leaves the
                        // progress bar visible and resets the flag; the following finish then
                        // hides the bar.
                        isLoading = true;
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    isLoading = true;
                    view.loadUrl(request.getUrl().toString(), headerMap);
                    return true;
                } else {
                    isLoading = false;
                    callback.onPurchaseEnded();
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isLoading)
                    hideProgress();

                isLoading = false;
                super.onPageFinished(view, url);
            }

            // This overload reports failed subresources as well as the main page, so any failing
            // resource ends the flow.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest originalUrl, WebResourceError description) {
                super.onReceivedError(view, originalUrl, description);
                callback.onPurchaseEnded();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }
        });


        // Loads the login-token URL with the matching redirect URL appended; for any other
        // paymentType nothing is loaded.
        switch (paymentType) {
            case "purchase":
                container.loadUrl(providePurchaseUrl(token, provideRedirectPurchaseUrl(productId)), headerMap);
                break;
            case "shipping":
                container.loadUrl(providePurchaseUrl(token, provideRedirectShippingUrl(productId)), headerMap);
                break;
        }
    }

    /**
     * Confirmation flow for a given URI: navigation stays in the WebView only on known hosts whose
     * URL contains the URI's first path segment.
     */
    public void startConfirmation(Uri uri, String token) {
        showProgress();

        container.setWebViewClient(new WebViewClient() {

            private boolean isLoading = false;

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (uri.getPathSegments().size() > 0 &&
                        isKnownHost(request.getUrl(), providePurchaseUrl(token, ""), uri.toString()) &&
                        request.getUrl().toString().contains(uri.getPathSegments().get(0))) {

                    if (request.getRequestHeaders() != null
                            && request.getRequestHeaders().containsKey(wvContextHeaderName)) {
                        isLoading = true;
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    view.loadUrl(request.getUrl().toString(), headerMap);

                    isLoading = true;
                    return true;
                } else {
                    isLoading = false;
                    callback.onPurchaseEnded();
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (!isLoading)
                    hideProgress();

                isLoading = false;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest originalUrl, WebResourceError description) {
                super.onReceivedError(view, originalUrl, description);
                callback.onPurchaseEnded();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        // This first load goes through the login-token URL without headerMap; later in-flow
        // navigations get the header from the override above.
        container.loadUrl(providePurchaseUrl(token, uri.toString()));
    }

    // Extracts valid mime types from the input array of accept types.
    private List<String> extractValidMimeTypes(String[] acceptTypes) {
        // Entries starting with "." become MIME types through MimeTypeMap; other entries stay only
        // if MimeTypeMap knows an extension for them. Duplicates are dropped, e.g. [".pdf",
        // "application/pdf"] gives one "application/pdf".
        List<String> outputList = new ArrayList<>();
        // A single comma-joined entry is split. For example, ["image/png, .pdf"] becomes
        // ["image/png", ".pdf"].
        if (acceptTypes.length == 1 && acceptTypes[0].contains(",")) {
            acceptTypes = acceptTypes[0].trim().split("\\s*,\\s*");
        }
        List<String> acceptedMimeTypes = Arrays.asList(acceptTypes);
        // If possible, get mime types via file extension.
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for (String type : acceptedMimeTypes) {
            if (type != null && type.trim().startsWith(".")) {
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(
                        type.trim().substring(1, type.trim().length()));
                if (mimeType != null && !outputList.contains(mimeType)) {
                    outputList.add(mimeType);
                }
            } else if (mimeTypeMap.getExtensionFromMimeType(type) != null && !outputList.contains(type)) {
                outputList.add(type);
            }
        }
        return outputList;
    }

    @Override
    protected void onImageCaptured(Uri fileUri, String imagePath) {
        if (uploadMessage == null)
            return;
        uploadMessage.onReceiveValue(new Uri[]{fileUri});
        uploadMessage = null;
    }

    @Override
    protected void onVideoCaptured(String videoUri, String caption) {
        if (uploadMessage == null)
            return;
        uploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(new File(videoUri))});
        uploadMessage = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        if (resultCode == Activity.RESULT_OK && requestCode != REQUEST_SELECT_FILE && !isDocument) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    @Override
    protected void onImageVideoChoosed(List<Uri> uris) {
        if (uploadMessage == null)
            return;
        uploadMessage.onReceiveValue(uris.toArray(new Uri[0]));
        uploadMessage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A different request code while no document was requested cancels the pending upload and
        // returns before the superclass sees it.
        if (requestCode != REQUEST_CODE && !isDocument) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }
        // Re-checks write permission rather than reading grantResults, then enqueues the download
        // stored by the listener.
        if (requestCode == REQUEST_CODE) {
            if (AppUtils.isPermissionAllow(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && request != null) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null)
                    downloadManager.enqueue(request);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private String provideRedirectPurchaseUrl(String productId) {
        return UrlManager.getPurchaseUrl(productId);
    }

    private String provideRedirectShippingUrl(String productId) {
        return UrlManager.getShippingQuote(productId);
    }

    /**
     * Returns null when paymentType is neither "purchase" nor "shipping"; isKnownHost skips null
     * entries.
     */
    private String provideRedirectUrl(String productId) {
        switch (paymentType) {
            case "purchase":
                return provideRedirectPurchaseUrl(productId);
            case "shipping":
                return provideRedirectShippingUrl(productId);
            default:
                return null;
        }
    }

    /**
     * True when the target's host equals, ignoring case, the host of any non-null known URL; a
     * target with no host never matches.
     */
    private boolean isKnownHost(Uri target, String... knownUrls) {
        String host = target.getHost();
        if (host == null)
            return false;
        for (String knownUrl : knownUrls) {
            if (knownUrl != null && host.equalsIgnoreCase(Uri.parse(knownUrl).getHost()))
                return true;
        }
        return false;
    }

    /**
     * Token and target URL are appended as given. The handlers call this with an empty target only
     * to get the login host for isKnownHost.
     */
    private String providePurchaseUrl(String token, String url) {
        return "https://marketplace.example/login-token?token=" + token + "&url=" + url;
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.activity_purchase_web;
    }

    /**
     * Implemented by the host activity to close the web flow when it finishes, errors or leaves
     * the allowed hosts.
     */
    public interface QuoteCallback {
        void onPurchaseEnded();
    }

    @Override
    public void hideProgress() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.VISIBLE);
    }
}
