/*
 * Lets the signed-in user edit their profile: name, company name, business description, business
 * types, location, avatar and a profile video, and change their password. onCreate reads the user
 * from the intent and fills the views; the pickers write into the picked* fields, and saveInfo
 * turns those fields plus the view text into one profile update request. The avatar is uploaded as
 * soon as it is captured, and a video upload runs in a service. The app-wide
 * VideoUploadCoordinator shares that upload's state and reports its end through onVideoUploaded,
 * between the subscribe in onCreate and the unsubscribe in onDestroy.
 */
package com.telredor.android.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ProfileUpdateData;
import com.telredor.android.model.ProfileUpdateDataBuilder;
import com.telredor.android.model.SimpleFilterable;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.product.items.DataResponse;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.system.video.VideoUploadCoordinator;
import com.telredor.android.system.video.VideoUploadService;
import com.telredor.android.system.video.VideoUploadedCallback;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.ui.activity.filter.Filterable;
import com.telredor.android.ui.activity.filter.multi_select.FilterListActivity;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.MapUtil;
import com.telredor.android.utils.PlaceAddress;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the listener for clicks, the date picker, the place picker and video uploads; each
 * callback updates the user or the picked* fields and then redraws the matching views.
 */
public class EditProfileActivity extends ImagePickAbsActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AbsPlacePickerFragment.Callback, VideoUploadedCallback {

    /**
     * Request code for the business type picker; onActivityResult only reads the selection when
     * this code comes back with RESULT_OK.
     */
    private static final int BUSINESS_TYPE_RESULT = 403;

    /**
     * Comes from the ".user" intent extra and is replaced by a freshly fetched copy after an
     * avatar upload or a finished video upload.
     */
    UserFullInfo user;

    private EMVideoView videoView;
    private ImageButton btnPlayVideo;
    private ImageButton btnGoFullscreen;
    /**
     * Set just before captureImage so that onImageCaptured knows the image is the avatar and
     * uploads it; it is reset once the upload has started.
     */
    private boolean pickedAvatar;
    private boolean pickedBackground;
    /**
     * Copied from the user and handed to the builder together with the full name when saving.
     */
    private boolean isACompany;
    /**
     * After any pick at most one of pickedLocation and pickedPlace is non-null, because each pick
     * callback clears the other; when both are null the user's stored address is used.
     */
    private LocationAddress pickedLocation;
    private Place pickedPlace;
    /**
     * The current selection; it is passed to FilterListActivity as the preselected list, and its
     * ids are sent on save.
     */
    private ArrayList<Filterable> pickedBusinessType;
    /**
     * Read from the boolean "fieldId" extra; when true, focus goes to the description and the
     * keyboard opens instead of focusing the name field.
     */
    private boolean selectDescription;

    private MapUtil mapUtil;

    private EditText etEmail;
    private EditText companyName;
    private ImageView profileImage;
    private Button btnDob;
    private Button btnGender;
    private Button btnBusinessType;
    private EditText description;
    private View videoLayout;
    private TextView textViewVideoUploading;
    private Button btnAddVideo;
    private ImageView profileBackgroundPicture;
    private Button btnChangeVideo;
    private Button btnRemoveVideo;
    private Button btnLocation;
    private ImageView imageVideoPreview;
    /**
     * App-wide, so upload progress outlives this activity; a reopened screen still sees an upload
     * that is running.
     */
    private VideoUploadCoordinator coordinator;
    private View btnAddVideoBackground;

    public EditProfileActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Drops the window background so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        coordinator = ZupaMartApp.getInstance().getVideoUploadCoordinator();
        // Needed for onVideoUploaded to be called; paired with unSubscribeFromUpdates in
        // onDestroy.
        coordinator.subscribeToUpdates(this);

        if (getIntent() != null) {
            user = getIntent().getParcelableExtra(".user");
            selectDescription = getIntent().getBooleanExtra("fieldId", false);
        }

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoView = findViewById(R.id.video_view);
        btnGoFullscreen = findViewById(R.id.btnFullScreen);

        profileBackgroundPicture = findViewById(R.id.profileBackgroundPicture);
        profileImage = findViewById(R.id.profileImage);
        View profileImageOverlay = findViewById(R.id.profileImageOverlay);
        final Drawable background = profileImageOverlay.getBackground();
        if (background != null) {
            // Drawable levels run from 0 to 10000; this only changes the look if the overlay's
            // background reacts to levels, as clip or level-list drawables do.
            background.setLevel(3000);
        }
        profileImageOverlay.setOnClickListener(this);

        btnPlayVideo = findViewById(R.id.btnPlayVideo);

        btnLocation = findViewById(R.id.edit_profile_button_location);

        btnBusinessType = findViewById(R.id.edit_businessTypeBtn);

        btnLocation.setOnClickListener(this);
        btnBusinessType.setOnClickListener(this);

        etEmail = findViewById(R.id.edit_profile_editable_email);
        companyName = findViewById(R.id.edit_profile_editable_company_name);
        description = findViewById(R.id.business_description_et);

        findViewById(R.id.edit_profile_button_password).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);

        // Has to run after every findViewById above, because it writes into etEmail, companyName,
        // description, btnLocation and btnBusinessType.
        initViewsWithUser();

        if (selectDescription) {
            description.requestFocus();
            // Posted with a 200 ms delay instead of called at once, so the keyboard request runs
            // after the view has been laid out and has taken focus.
            description.postDelayed(() -> {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(description, 0);
            }, 200);
        } else {
            getEditProfileEditableName().requestFocus();
        }   
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared coordinator from calling back into a destroyed activity.
        coordinator.unSubscribeFromUpdates(this);
        // mapUtil stays null when there was no user, because initLocation never ran.
        if (mapUtil != null) {
            mapUtil.clear();
        }
    }

    private EditText getEditProfileEditableName() {
        return findViewById(R.id.edit_profile_editable_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the form from user; with no user every field stays blank, the map is never set up and
     * the video buttons get no listeners.
     */
    private void initViewsWithUser() {
        if (user == null) {
            return;
        }

        final EditText etName = getEditProfileEditableName();
        etName.setText(user.getFullName());
        isACompany = user.isACompany();

        final String email = user.getEmail();
        etEmail.setText(email);
        // The company name comes from the stored token holder, not from the user object.
        String userCompanyName = dataManager().getTokenHolder().getCompanyName();
        companyName.setText(userCompanyName);

        final String descriptionText = user.getBusinessDescription();
        if (descriptionText != null && !TextUtils.isEmpty(descriptionText)) {
            description.setText(descriptionText);
        }

        ArrayList<SimpleFilterable> businessTypes = user.getBusinessTypes();
        if (businessTypes != null && !businessTypes.isEmpty()) {
            ArrayList<String> businessNames = new ArrayList<>();
            for (
                    Filterable businessType : businessTypes
            ) {
                businessNames.add(businessType.getName());
            }
            // Copied into a new list so that a later pick replaces the selection without touching
            // the user's list.
            pickedBusinessType = new ArrayList<>();
            pickedBusinessType.addAll(businessTypes);
            btnBusinessType.setText(AppUtils.join(businessNames, ", "));
        }

        UserImageSetter.showImage(user, profileImage);

        // The map comes before the video views; both read user, which was checked above.
        initLocation();

        initVideoViews();
    }

    /**
     * Counts whitespace-separated words, e.g. "  red  big box " trims to "red  big box" and splits
     * on runs of whitespace into 3; blank text returns 0 early, because splitting "" would give
     * one empty element.
     */
    private int countWords(String text) {
        String trim = text.trim();
        if (trim.isEmpty())
            return 0;
        return trim.split("\\s+").length;
    }

    /**
     * Sets the location label and map centre from the picked place, the picked location or the
     * user's saved address, and runs again after each pick.
     */
    private void initLocation() {
        if (pickedPlace != null && pickedLocation == null) {
            PlaceAddress pickedPlaceAddress = new PlaceAddress(pickedPlace);
            btnLocation.setText(pickedPlaceAddress.getAddress());
        } else if (pickedPlace == null && pickedLocation != null) {
            PlaceAddress pickedLocationAddress = new PlaceAddress(pickedLocation.getAddress());
            btnLocation.setText(pickedLocationAddress.getAddress());
        } else {
            btnLocation.setText(user.getAddress());
        }

        // The map centre defaults to the user's saved coordinates; a picked place takes priority
        // over a picked location.
        LatLng mapFocusPoint = user.getAddressHolder().toLatLng();
        if (pickedPlace != null) {
            mapFocusPoint = pickedPlace.getLatLng();
        } else if (pickedLocation != null) {
            mapFocusPoint = new LatLng(
                    pickedLocation.getLocation().getLatitude(),
                    pickedLocation.getLocation().getLongitude()
            );
        }

        // The async map callback reads the mapUtil field when it fires, so it uses the newest
        // instance even if initLocation has run again.
        mapUtil = new MapUtil(mapFocusPoint);
        final EditProfileActivity activity = this;
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        //noinspection ConstantConditions
        mapFragment.getMapAsync(googleMap -> mapUtil.initAndShowMap(activity, googleMap));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                saveInfo();
                break;
            case R.id.edit_businessTypeBtn: {

                // Business types are fetched again on every click; when the fetch fails no picker
                // opens and nothing is shown.
                ZupaMartApp.getInstance().dataManager().fetchBusinessTypes(new NetworkCallback<DataResponse>() {
                    @Override
                    public void onSuccess(DataResponse dataResponse) {
                        ArrayList<Filterable> items = new ArrayList<>();
                        items.addAll(dataResponse.data);
                        // FilterListActivity is always given a non-null preselection list.
                        if (pickedBusinessType == null) {
                            pickedBusinessType = new ArrayList<>();
                        }
                        Intent intent = FilterListActivity.createIntent(EditProfileActivity.this, items, pickedBusinessType);
                        intent.putExtra("extra_title", getString(R.string.business_type));
                        startActivityForResult(intent, BUSINESS_TYPE_RESULT);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
                break;
            }
            // The chosen place or location returns through this activity's
            // AbsPlacePickerFragment.Callback methods.
            case R.id.edit_profile_button_location:
                //noinspection ConstantConditions
                AppDialogMaster
                        .getInstance(this)
                        .showGetPlace(getSupportFragmentManager())
                        .setCallback(this);
                break;
            case R.id.edit_profile_button_password:
                final EditProfileActivity activity = this;
                AppDialogMaster.getInstance(this)
                        .showChangePassword(getSupportFragmentManager(), passwords -> {
                                    // The two values from the dialog's pair are passed in order; a
                                    // success message appears only when the response reports
                                    // success, and an error shows the throwable's message.
                                    dataManager().changePassword(passwords.first, passwords.second, new NetworkCallback<ResponseModel>() {
                                        @Override
                                        public void onSuccess(ResponseModel response) {
                                            if (response.isSuccess()) {
                                                String msg = activity.getResources().getString(R.string.change_password_success);
                                                activity.showToast(msg);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            String message = error.getMessage();
                                            activity.showToast(message);
                                        }
                                    });

                                }
                        );
                break;
            case R.id.profileImageOverlay:
                // Flags must be set before captureImage, since onImageCaptured decides what to do
                // by pickedAvatar.
                pickedAvatar = true;
                pickedBackground = false;
                captureImage();
                break;
        }
    }

    /**
     * Opens a date picker preset to today; the chosen date arrives in onDateSet.
     */
    public void showTimePickerDialog() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, this, mYear, mMonth, mDay).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The calendar starts at the current moment, so only year, month and day change and the
        // time of day stays as now; month is zero-based, exactly as DatePicker delivers it.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        btnDob.setText(ParsingFactory.parseBirthday(calendar.getTimeInMillis()));
    }

    /**
     * For an avatar pick, shows the local image at once, uploads it, then force-fetches the user
     * so the view shows the server's image; each end path hides the progress shown here.
     */
    @Override
    protected void onImageCaptured(Uri uri, String imagePath) {
        super.onImageCaptured(uri, imagePath);

        final EditProfileActivity activity = this;
        final NetworkCallback<ResponseModel> callback = new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                final NetworkCallback<UserFullInfo> myDataCallback = new NetworkCallback<UserFullInfo>() {
                    @Override
                    public void onSuccess(UserFullInfo response) {
                        activity.user = response;
                        UserImageSetter.showImage(user, profileImage);

                        activity.hideProgress();
                        activity.showToast(R.string.success);
                    }

                    @Override
                    public void onError(Throwable error) {
                        activity.hideProgress();
                        activity.showToast(error.getLocalizedMessage());
                    }
                };

                // Passing true asks for a fresh copy of the current user after the upload.
                activity.dataManager().currentUser(myDataCallback, true);
            }

            @Override
            public void onError(Throwable error) {
                activity.hideProgress();
                activity.showToast(error.getLocalizedMessage());
            }
        };

        if (pickedAvatar) {
            ImageLoaderFactory.displayRoundImageWithPlaceholder(uri.toString(), profileImage, null,null);

            showProgress();

            dataManager().setProfileImage(uri, callback);

            // Reset so that a later capture without the flag does not upload again.
            pickedAvatar = false;
        }
    }

    /**
     * Validates in order: a user exists, the name is not blank, then the builder's first and last
     * names are non-empty; only then is progress shown and the update sent.
     */
    private void saveInfo() {
        final String name = getEditProfileEditableName().getText().toString();

        if (user == null) {
            return;
        }

        // Checking the trimmed length rejects names made only of spaces, e.g. "   ".
        if (TextUtils.isEmpty(name) || name.trim().length() < 1) {
            showToast(R.string.error_name_short);
            return;
        }

        // Ids are joined with a comma and no space, e.g. ids "3" and "7" become "3,7"; with no
        // selection an empty list is joined.
        ArrayList<String> businessTypes = new ArrayList<>();
        if (pickedBusinessType != null && !pickedBusinessType.isEmpty()) {
            for (
                    Filterable businessType : pickedBusinessType
            ) {
                businessTypes.add(businessType.getId());
            }
        }

        // Birthdate and gender are taken from the user unchanged; only name, company, description,
        // business types and location come from this screen.
        ProfileUpdateDataBuilder profileUpdateDataBuilder = new ProfileUpdateDataBuilder()
                .setName(name, isACompany)
                .setCompanyName(companyName.getText().toString())
                .setBirthdate(user.getBirthDateAsString())
                .setDescription(description.getText().toString())
                .setBusinessTypes(AppUtils.join(businessTypes, ","))
                .setGender(user.getGenderAsString());

        // Starts from the user's saved coordinates, which stay in place when nothing was picked.
        double selectedLat = user.getLatitude();
        double selectedLon = user.getLongitude();
        if (pickedLocation != null) {
            selectedLat = pickedLocation.getLocation().getLatitude();
            selectedLon = pickedLocation.getLocation().getLongitude();
        } else if (pickedPlace != null) {
            selectedLat = pickedPlace.getLatLng().latitude;
            selectedLon = pickedPlace.getLatLng().longitude;
        }

        profileUpdateDataBuilder
                .setLatitude(selectedLat)
                .setLongitude(selectedLon);



        // The builder derives first and last names from the full name and isACompany; either part
        // being empty stops the save with its own message.
        if (TextUtils.isEmpty(profileUpdateDataBuilder.getFirstName()) || profileUpdateDataBuilder.getFirstName().length() < 1) {
            showToast(R.string.first_name_too_short);
            return;
        }

        if (TextUtils.isEmpty(profileUpdateDataBuilder.getLastName()) || profileUpdateDataBuilder.getLastName().length() < 1) {
            showToast(R.string.last_name_too_short);
            return;
        }



        showProgress();

        ProfileUpdateData updateData = profileUpdateDataBuilder.createProfileUpdateData();
        // The text address is taken from the location button label, which initLocation keeps in
        // step with the last pick.
        updateData.setTextAddress(btnLocation.getText().toString());

        dataManager().updateProfile(updateData,
                new NetworkCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideProgress();
                        showToast(R.string.profile_updated);
                        // On success the main screen opens on the profile section and this screen
                        // finishes.
                        AppUISwitcher.launchMainActivity(EditProfileActivity.this, DrawerActivity.MY_PROFILE);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        hideProgress();
                        showToast(validatedError(error));
                    }
                });
    }

    /**
     * Builds the message shown after a failed profile update from the error's cause; with no cause
     * or an empty cause message it returns null.
     */
    private String validatedError(Throwable error) {
        Throwable cause = error.getCause();
        if (cause == null) {
            return null;
        }

        String causeMsg = cause.getLocalizedMessage();
        if (TextUtils.isEmpty(causeMsg)) {
            return null;
        }

        final String replaceTo = "Unparselable number:";
        if (causeMsg.startsWith(replaceTo)) {
            // Strips the prefix, e.g. "Unparselable number: abc" becomes " abc", leading space
            // kept; replace removes every occurrence, not only the first.
            return causeMsg.replace(replaceTo, "");
        }

        return causeMsg;
    }

    @Override
    public void onLocationPicked(LocationAddress address) {
        // Clearing pickedPlace keeps only one location source; writing the address name into the
        // user's holder keeps it in step with the pick.
        pickedLocation = address;
        pickedPlace = null;
        user.getAddressHolder().setAddressName(address.printAddress());
        initLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the business type request is handled here; super still runs for every result so the
        // base class can process its own image and video results.
        if (requestCode == BUSINESS_TYPE_RESULT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Filterable> result = data.getParcelableArrayListExtra("parcelable_selected_list");
                if (result != null) {
                    onBusinessTypePicked(result);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlacePicked(Place place) {
        pickedPlace = place;
        pickedLocation = null;
        user.getAddressHolder().setAddressName(place.getAddress().toString());
        initLocation();
    }

    /**
     * Every item must be a SimpleFilterable, since each is cast before being stored on the user;
     * the label joins names with ", ".
     */
    public void onBusinessTypePicked(ArrayList<Filterable> result) {
        pickedBusinessType = result;
        ArrayList<SimpleFilterable> newBusinessTypes = new ArrayList<>();
        ArrayList<String> businessTypesNames = new ArrayList<>();
        for (
                Filterable filterable : result
        ) {
            SimpleFilterable simpleFilterable = (SimpleFilterable) filterable;
            newBusinessTypes.add(simpleFilterable);
            businessTypesNames.add(filterable.getName());
        }
        user.setBusinessTypes(newBusinessTypes);
        btnBusinessType.setText(AppUtils.join(businessTypesNames, ", "));
    }

    /**
     * Looks up the video views, sets their listeners and shows one of three states: uploading
     * shows only the uploading text, not uploading with a video shows the video layout, and not
     * uploading without a video shows the add button.
     */
    final void initVideoViews() {
        if (user == null) {
            return;
        }
        videoLayout = findViewById(R.id.videoLayout);
        textViewVideoUploading = findViewById(R.id.textViewVideoUploading);
        btnAddVideo = findViewById(R.id.btnAddVideo);
        btnAddVideoBackground = findViewById(R.id.btnAddVideoBackground);
        btnChangeVideo = findViewById(R.id.btnChangeVideo);
        btnRemoveVideo = findViewById(R.id.btnRemoveVideo);
        imageVideoPreview = findViewById(R.id.imageVideoPreview);
        btnAddVideo.setOnClickListener(v -> addVideo());
        btnChangeVideo.setOnClickListener(v -> addVideo());
        btnRemoveVideo.setOnClickListener(v -> removeVideo());

        final boolean uploading = coordinator.isVideoUploadInProgress();
        textViewVideoUploading.setVisibility(uploading ? View.VISIBLE : View.GONE);
        // Example: while an upload runs both calls get false, so the add button and the video
        // layout are hidden together.
        changeBtnAddVideoVisibility(!uploading && !user.hasVideo());
        changeVideoLayoutVisibility(!uploading && user.hasVideo());
        if (user.hasVideo()) {
            ImageLoaderFactory.displayImage(user.getVideoPreview(), imageVideoPreview);
        }
    }

    /**
     * Refuses to open video capture with no connection; the upload needs the network right after
     * capture.
     */
    private void addVideo() {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        captureVideo();
    }

    @Override
    protected void onVideoCaptured(String videoPath, String videoExtension) {
        super.onVideoCaptured(videoPath, videoExtension);
        // The extension must include the dot and is compared case-insensitively, so ".MOV" passes
        // while "mov" without the dot fails.
        if (!isAllowedVideoExtension(videoExtension)) {
            showToast(R.string.video_extension_not_supported);
            return;
        }
        if (!isAllowedFileSize(videoPath)) {
            showToast(R.string.video_size_too_big);
            return;
        }
        showToast(R.string.upload_started);
        // From Android O on, a service launched in this way has to be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(VideoUploadService.getIntent(videoPath, this));
        } else {
            startService(VideoUploadService.getIntent(videoPath, this));
        }
        // The old video is dropped locally and the shared coordinator is marked as started before
        // the redraw, so the screen shows the uploading state.
        user.setVideo(null);
        coordinator.setUploadProgress(1);
        initVideoViews();
    }

    private boolean isAllowedVideoExtension(@Nullable final String videoExtension) {
        return videoExtension != null && (videoExtension.toLowerCase().equals(".mp4") || videoExtension.toLowerCase().equals(".webm") || videoExtension.toLowerCase().equals(".mov"));
    }

    /**
     * 104857600 bytes is 100 × 1024 × 1024; a file of 104857601 bytes is refused. File.length
     * returns 0 for a missing file, so this check alone does not reject one.
     */
    private boolean isAllowedFileSize(final String videoPath) {
        // 100 MB upper limit
        return new File(videoPath).length() <= 104857600L;
    }

    /**
     * Asks for confirmation, then deletes the video on the server; the local video is cleared and
     * the views redrawn only after the server confirms.
     */
    private void removeVideo() {
        if (!ZupaMartApp.getInstance().isConnected()) {
            showToast(R.string.no_connection);
            return;
        }
        final EditProfileActivity activity = this;
        new MaterialDialog.Builder(this)
                .title(R.string.delete_video)
                .content(R.string.are_you_sure)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    activity.showProgress(activity.getString(R.string.removing_video));
                    activity.dataManager().deleteProfileVideo(new NetworkCallback<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel response) {
                            activity.hideProgress();
                            activity.showToast(R.string.success);
                            activity.user.setVideo(null);
                            activity.initVideoViews();
                        }

                        @Override
                        public void onError(Throwable error) {
                            activity.hideProgress();
                            activity.showToast(error.getLocalizedMessage());
                        }
                    });
                }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    private void changeBtnAddVideoVisibility(boolean visible) {
        btnAddVideoBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnAddVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void changeVideoLayoutVisibility(boolean visible) {
        videoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        videoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The fullscreen button stays hidden whatever the state.
        btnGoFullscreen.setVisibility(View.GONE);
        btnChangeVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnRemoveVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
        imageVideoPreview.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnPlayVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVideoUploaded(boolean successful) {
        if (!successful) {
            user.setVideo(null);
            initVideoViews();
            showToast(R.string.error_during_upload_a_video);
            return;
        }
        final EditProfileActivity activity = this;
        final NetworkCallback<UserFullInfo> callback = new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo response) {
                activity.user = response;
                activity.initVideoViews();
            }

            @Override
            public void onError(Throwable error) {
                // Redraws even on error so the uploading state is replaced by the controls for the
                // video state the user object still holds.
                activity.initVideoViews();
                activity.showToast(error.getLocalizedMessage());
            }
        };
        activity.dataManager().currentUser(callback, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Password controls are hidden for accounts signed in through a social network; this is
        // checked again each time the screen resumes.
        if (ZupaMartApp.getInstance().dataManager().getTokenHolder().isLoggedInWithSocialNetwork()) {
            findViewById(R.id.edit_profile_divider_3).setVisibility(View.GONE);
            findViewById(R.id.edit_profile_button_password).setVisibility(View.GONE);
            findViewById(R.id.textPswd).setVisibility(View.GONE);
        }
    }
}
