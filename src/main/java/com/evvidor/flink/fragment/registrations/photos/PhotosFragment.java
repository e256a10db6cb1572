/*
 * Runs the photo tab of a registration. The user adds pictures from the camera or the gallery, and
 * can delete or rotate the one shown in a ViewPager. Each picture gets a row through
 * RegistrationPictureDAO, and its UUID is kept, in order, in the registration's additional-info
 * photos list. Camera and gallery results arrive through activity-result launchers. Background
 * progress tasks then copy and compress the file and call onAddPicturePath on the main thread,
 * which inserts the row, appends the UUID and sends BROADCAST_PHOTO_IS_ADDED. Adding, deleting and
 * rotating all end in updatePhotosPagerAdapter, which rebuilds the pager from that list, sets the
 * button states and page counter, and may show or hide the picklist tab.
 */
package com.evvidor.flink.fragment.registrations.photos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.PhotosPagerAdapter;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.progress.ProgressDialogAsyncTask;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.translations.ProgressDialogTranslations;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.PhotoFilesUtils;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class PhotosFragment extends BaseRegistrationFragment {

    private static final String TAG = "PhotosFragment";

    /**
     * Bundle key for the page shown when state was saved. onViewCreated reads it into
     * restoredViewPagerPosition, and restoreRegistrationData applies it when it fills the pager.
     */
    private static final String PHOTO_VIEW_PAGER_POSITION = "PHOTO_VIEW_PAGER_POSITION";
    /**
     * Bundle key for the camera output path. It lets the camera result callback still find the
     * file if the fragment is recreated while the camera app is in front.
     */
    private static final String TEMP_PATH = "TEMP_PATH";
    /**
     * Action of the broadcast sent after a picture is stored. The receiver registered in onAttach
     * rebuilds the pager on it and shows the last photo.
     */
    private static final String BROADCAST_PHOTO_IS_ADDED = "BROADCAST_PHOTO_IS_ADDED";

    private AQuery aq;
    /**
     * Absolute path of the temp file the camera writes into. onTakePhoto sets it, and the camera
     * result callback hands it to ImportPhotoTask and then clears it.
     */
    private String tempPath;
    private ViewPager viewPager;
    private PhotosPagerAdapter photosPagerAdapter;
    private PhotosOnPageChangeListener photosOnPageChangeListener = new PhotosOnPageChangeListener();
    /**
     * Page to show when data is restored. It stays 0 unless the saved state held a position.
     */
    private int restoredViewPagerPosition;
    /**
     * Filtered listener shared by all four buttons. It is created in onCreate so that it exists
     * before onViewCreated attaches it.
     */
    private ISingleClickGateway _singleClickGateway;
    private PhotoIsAddedBroadcastReceiver photoIsAddedBroadcastReceiver = new PhotoIsAddedBroadcastReceiver();
    private boolean isPhotoCanceled;
    /**
     * Result of Utils.ValueInRequiredIf for "OC" against the photos requiredif setting, computed
     * in onViewCreated. While it is false, UpdatevisiblePicklisttab returns at once.
     */
    private boolean _OrderCount;

    /**
     * Host activity, captured in onAttach. onCreateView, onDestroyView and onDetach dereference
     * it, so it must be set before them, which the fragment lifecycle provides.
     */
    private RegistrationActivity registrationActivity;
    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _singleClickGateway = new SingleClickGateway();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reg_photos, container, false);
        aq = new AQuery(getActivity(), fragmentView);
        // Stops keyboard-driven layout changes and reports the keyboard as hidden while this tab's
        // view exists. onDestroyView sets the flag back to false.
        registrationActivity.keyboardLayoutStopChange = true;
        registrationActivity.onKeyboardVisibilityChanged(false);
        return fragmentView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        registrationActivity.keyboardLayoutStopChange = false;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aq.id(R.id.newPhotoButton).text(RegistrationTranslations.PhotosTabTranslations.newPhotoButton());
        aq.id(R.id.deletePhotoButton).text(RegistrationTranslations.PhotosTabTranslations.deletePhotoButton());
        
        // One listener dispatches by view id, so each button's action is chosen here rather than
        // by a separate listener per button.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final int id = view.getId();
                switch (id) {
                    case R.id.newPhotoButton:
                        onClickNewPhotoButton(view);
                        break;
                    case R.id.deletePhotoButton:
                        onClickDeletePhotoButton(view);
                        break;
                    case R.id.rotateLeftButton:
                        onClickRotateLeftButton(view);
                        break;
                    case R.id.rotateRightButton:
                        onClickRotateRightButton(view);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                }
            }
        });

        // Each button is wired to the same gateway, so every click passes its filter before
        // reaching the switch above.
        aq.id(R.id.newPhotoButton).clicked(getSingleClickGateway());
        aq.id(R.id.deletePhotoButton).clicked(getSingleClickGateway());
        aq.id(R.id.rotateLeftButton).clicked(getSingleClickGateway());
        aq.id(R.id.rotateRightButton).clicked(getSingleClickGateway());

        // The page listener keeps the "n/total" counter in step as the user swipes.
        viewPager = (ViewPager) aq.id(R.id.photosViewPager).getView();
        viewPager.setOnPageChangeListener(photosOnPageChangeListener);

        // Only the position is remembered here. The pager is filled later, in
        // restoreRegistrationData, which uses it.
        if (savedInstanceState != null && savedInstanceState.containsKey(PHOTO_VIEW_PAGER_POSITION)) {
            restoredViewPagerPosition = savedInstanceState.getInt(PHOTO_VIEW_PAGER_POSITION);
        }
        // Reset when absent, so a path left from an earlier camera launch is not reused by a new
        // instance.
        if (savedInstanceState != null && savedInstanceState.containsKey(TEMP_PATH)) {
            tempPath = savedInstanceState.getString(TEMP_PATH);
        } else {
            tempPath = null;
        }
        this._OrderCount = Utils.ValueInRequiredIf("OC",getOctivityAdditionalInfo().photos.requiredif);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        registrationActivity = (RegistrationActivity) activity;
        // Registered in onAttach and unregistered in onDetach, so photo-added broadcasts rebuild
        // the pager for the whole attached lifetime, including while the camera or gallery
        // activity is in front.
        registrationActivity.registerReceiver(photoIsAddedBroadcastReceiver, 
            new IntentFilter(BROADCAST_PHOTO_IS_ADDED));        
    }
    @Override
    public void onDetach(){
        super.onDetach();
        registrationActivity.unregisterReceiver(photoIsAddedBroadcastReceiver);    
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // viewPager is still null if state is saved before onViewCreated ran, so the position is
        // written only once the pager exists.
        if (viewPager != null) {
            outState.putInt(PHOTO_VIEW_PAGER_POSITION, viewPager.getCurrentItem());
        }
        // Saved even when null. In that case the key is present and onViewCreated reads back null.
        outState.putString(TEMP_PATH, tempPath);
    }

    @Override
    public void cancelRegistrationData() {
        // Deletes the database row of every picture in the list, walking from the end, and then
        // drops the list. This happens only when the pager's current index is valid for the list.
        // With 3 photos on page 1, all three are deleted; with an empty list, index 0 fails the
        // check and nothing happens.
        isPhotoCanceled = true;
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        // Rollback any changes made by user to photos
        int photoIndex = viewPager.getCurrentItem();
        if (photoIndex >= 0 && photoIndex < registrationAdditionalInfo.photos.size()) {
            for (int i = registrationAdditionalInfo.photos.size() - 1; i >= 0; i--) {
                String pictureUuid = registrationAdditionalInfo.photos.get(i);
                RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureUuid);
                if (picture != null) {
                    RegistrationPictureDAO.deletePicture(picture, true);
                }
            }
            // Set to null rather than cleared; the next getOrCreateRegistrationAdditionalInfo call
            // puts a fresh empty list in its place.
            registrationAdditionalInfo.photos = null;
        }
    }

    /**
     * Looks up each stored UUID and shows one long toast for every UUID with no row. The list
     * itself is left unchanged, so two missing rows give two toasts and no removal.
     */
    public void checkSavedPhotos(){
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
            for (int i = registrationAdditionalInfo.photos.size() - 1; i >= 0; i--) {
                String pictureUuid = registrationAdditionalInfo.photos.get(i);
                RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureUuid);
                if (picture == null) {
                    // Picture is missing from the database
                    Toast.makeText(getContext(), "Billede mangler", Toast.LENGTH_LONG).show();
                }
            }
    }
    /**
     * Saving only checks the list here, because each picture is already written to the database by
     * onAddPicturePath when it is added.
     */
    @Override
    public void saveRegistrationData() {
        checkSavedPhotos();
    }

    /**
     * Row id of the registration request that new pictures are linked to, taken from the base
     * class.
     */
    public long getRequestRowId ()
    {
        return getRegistrationRequestRowId();       
    }

    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        long registrationRequestRowId = getRequestRowId();
        
        // The database is the source here: the in-memory list is replaced by the UUIDs stored for
        // this request row, and then the pager is rebuilt at the restored page.
        registrationAdditionalInfo.photos = RegistrationPictureDAO.getRegistrationPhotosUuids(registrationRequestRowId);

        updatePhotosPagerAdapter(restoredViewPagerPosition);
        checkSavedPhotos();
    }

    @Override
    public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        // Callers get a non-null photos list, even after cancelRegistrationData has set it to
        // null.
        if (registrationAdditionalInfo.photos == null) {
            registrationAdditionalInfo.photos = new ArrayList<String>();
        }
        return registrationAdditionalInfo;
    }

    /**
     * Builds a new adapter each time instead of updating the old one. A position below 0 means the
     * last photo: with 4 photos it becomes index 3. With an empty list it stays -1, and
     * onPageSelected then clears the counter.
     */
    private void updatePhotosPagerAdapter(int position) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

        if (photosPagerAdapter != null) {
            // Remove previous PhotosPagerAdapter
            viewPager.removeAllViewsInLayout();
            photosPagerAdapter = null;
        }

        if (position < 0) {
            position = registrationAdditionalInfoDTO.photos.size() - 1;
        }

        photosPagerAdapter = new PhotosPagerAdapter(getActivity(), registrationAdditionalInfoDTO.photos);
        viewPager.setAdapter(photosPagerAdapter);
        viewPager.setCurrentItem(position);

        OctivityAdditionalInfoDTO additionalInfoOctivityDTOPhotos = getOctivityAdditionalInfo();
        // With onlyOnePhotoAllowed set, the new-photo button is disabled once a photo exists and
        // enabled again when the list is empty. Otherwise this method leaves that button alone.
        boolean onePhotoAllowedOnly = additionalInfoOctivityDTOPhotos.photos.onlyOnePhotoAllowed;
        if (registrationAdditionalInfoDTO.photos.size() > 0){
            if (onePhotoAllowedOnly){
                aq.id(R.id.newPhotoButton).enabled(false);
            }
            aq.id(R.id.deletePhotoButton).enabled(true);
            aq.id(R.id.rotateLeftButton).visible();
            aq.id(R.id.rotateRightButton).visible();
            aq.id(R.id.photosViewPager).visible();
            aq.id(R.id.backgroundNoPhotosImageView).gone();
        } else {
            if (onePhotoAllowedOnly){
                aq.id(R.id.newPhotoButton).enabled(true);                
            }
            aq.id(R.id.deletePhotoButton).enabled(false);
            aq.id(R.id.rotateLeftButton).gone();
            aq.id(R.id.rotateRightButton).gone();
            aq.id(R.id.photosViewPager).gone();
            aq.id(R.id.backgroundNoPhotosImageView).visible();
        }

        // Called directly so the counter shows the new total whether or not the pager fires its
        // own page-selected event after the adapter swap.
        photosOnPageChangeListener.onPageSelected(position);
        UpdatevisiblePicklisttab();
    }

    // Function hide picklisttab when array count match selected octivity orderCount
    void UpdatevisiblePicklisttab(){
        try {
            if (!_OrderCount ){
            return;
            }
            RegistrationActivity activity = (RegistrationActivity) getActivity();
            int Actualcount = CountOfPhotos(activity.getRegistrationRequest().additionalInfoList);
            int ordercount = ordercount(getContext(),activity.stop);

            if (Actualcount < ordercount)
            {
                visiblePicklisttab(true);
            }
            else
            {
                visiblePicklisttab(false);
            }
        }
        catch(Exception ex){}
    }

        /**
         * Counts the enabled photo sources. With both, a chooser dialog is shown; with one, that
         * source starts directly; with none, nothing happens.
         */
        public void onClickNewPhotoButton(View v) {
            OctivityAdditionalInfoDTO additionalInfoDTO = getOctivityAdditionalInfo();
            int numberOfPhotoOptions = 0;

            if (additionalInfoDTO.photos.useCamera) {
                numberOfPhotoOptions++;
            }
            if (additionalInfoDTO.photos.useGallery) {
                numberOfPhotoOptions++;
            }

            if (numberOfPhotoOptions > 1) {
                PickPhotoDialogFragment pickPhotoDialogFragment = PickPhotoDialogFragment.newInstance(this,
                        additionalInfoDTO.photos.useCamera, additionalInfoDTO.photos.useGallery);
                pickPhotoDialogFragment.show(getFragmentManager(), "PickPhotoDialogFragment");
            } else if (additionalInfoDTO.photos.useCamera) {
                onTakePhoto();
            } else if (additionalInfoDTO.photos.useGallery) {
                onPickGallery();
            }
        }

    /**
     * Opens the confirmation dialog only when at least one photo exists. The removal itself is
     * done in onDeletePhoto.
     */
    public void onClickDeletePhotoButton(View v) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.photos.size() > 0) {
            DeletePhotoDialogFragment confirmDeletePhotoDialogFragment = DeletePhotoDialogFragment.newInstance(this);
            confirmDeletePhotoDialogFragment.show(getFragmentManager(), "DeletePhotoDialogFragment");
        }
    }

    /**
     * Left is -90 and right is +90 degrees. The angle goes unchanged to
     * PhotoFilesUtils.rotateImageFromPath through RotateTask.
     */
    public void onClickRotateLeftButton(View v) {
        rotatePhoto(-90);
    }

    public void onClickRotateRightButton(View v) {
        rotatePhoto(90);
    }

    /**
     * Rebuilds at the current page so the pager loads the file again after it was rewritten.
     */
    public void onPhotoRotated() {
        updatePhotosPagerAdapter(viewPager.getCurrentItem());
    }

    /**
     * Stores a new picture as an unsent, non-signature row with a random UUID. Only a positive row
     * id appends the UUID and moves the pager to the new last page. The broadcast is sent in both
     * cases, and its receiver rebuilds the pager at the last page.
     */
    private void onAddPicturePath(String picturePath) {
        RegistrationPictureDAO.Picture picture = new RegistrationPictureDAO.Picture();
        picture.registrationRowId = getRequestRowId();
        picture.sent = false;
        picture.isSignature = false;
        picture.picturePath = picturePath;
        picture.pictureUuid = UUID.randomUUID().toString();

        long rowId = RegistrationPictureDAO.insertOrUpdatePicture(picture);

        if (rowId > 0) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
            registrationAdditionalInfoDTO.photos.add(picture.pictureUuid);
            updatePhotosPagerAdapter(registrationAdditionalInfoDTO.photos.size() - 1);
        }
        // getActivity() returns null once the fragment is detached, which can happen before an
        // import task finishes. RegistrationActivity.staticRegistrationActivity is used in that
        // case.
        RegistrationActivity registrationActivity = (RegistrationActivity)this.getActivity();
        if(registrationActivity == null)
            registrationActivity = RegistrationActivity.staticRegistrationActivity;
        registrationActivity.sendBroadcast(new Intent(BROADCAST_PHOTO_IS_ADDED));
    }

    /**
     * Deletes the current picture's row and removes its UUID, then keeps the same index unless
     * that index has run past the end. With 3 photos, deleting index 2 shows page 1 and deleting
     * index 0 shows page 0. Deleting the only photo gives -1, which updatePhotosPagerAdapter
     * treats as an empty list.
     */
    public void onDeletePhoto() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        int photoIndex = viewPager.getCurrentItem();
        if (photoIndex >= 0 && photoIndex < registrationAdditionalInfo.photos.size()) {
            String pictureUuid = registrationAdditionalInfo.photos.get(photoIndex);
            RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(pictureUuid);
            if (picture != null) {
                RegistrationPictureDAO.deletePicture(picture, true);
            }
            // remove(Object) drops the first equal entry; since UUIDs are random, that is the one
            // at photoIndex.
            registrationAdditionalInfo.photos.remove(pictureUuid);

            int pagePosition = photoIndex >= registrationAdditionalInfo.photos.size() ? registrationAdditionalInfo.photos.size() - 1 : photoIndex;
            updatePhotosPagerAdapter(pagePosition);
        }        
    }

    /**
     * Starts a background rotation only when the current picture has a row with a non-empty path.
     * The task rebuilds the pager when it is done.
     */
    public void rotatePhoto(int degrees) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        int photoIndex = viewPager.getCurrentItem();
        if (photoIndex >= 0 && photoIndex < registrationAdditionalInfo.photos.size()) {
            RegistrationPictureDAO.Picture picture = RegistrationPictureDAO.getPictureByUuid(registrationAdditionalInfo.photos.get(photoIndex));
            String picturePath = picture != null ? picture.picturePath : null;
            if (picturePath != null && !"".equals(picturePath)) {
                // The host activity is cast to ProgressDialogInterface, so it must implement that
                // interface.
                RotateTask rotateTask = new RotateTask(getActivity(), (ProgressDialogInterface) getActivity(),
                    getFragmentManager(), picturePath, degrees);
                rotateTask.execute();
            }
        }
    }

    /**
     * Creates the output file and records its path before launching the camera. From API 24 the
     * camera gets a FileProvider content URI, because file URIs may not be shared with other apps
     * there; on older versions it gets a plain file URI.
     */
    public void onTakePhoto() {
        File tempFile = PhotoFilesUtils.createTempPhotoFile(getActivity());
        if (tempFile != null) {
            this.tempPath = tempFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                Build.VERSION.SDK_INT >= 24 
                ? FileProvider.getUriForFile(getActivity(), "com.evvidor.flink.provider", tempFile)
                : Uri.fromFile(tempFile));
            startActivityIntent_New_Photo.launch(intent);
        } else {
            Toast.makeText(getActivity(), RegistrationTranslations.PhotosTabTranslations.error_creating_image(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK starts the import. Any other result does nothing and leaves tempPath as it
     * was. tempPath is cleared right after execute, because the task has already received the path
     * as its parameter.
     */
    ActivityResultLauncher<Intent> startActivityIntent_New_Photo = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        ImportPhotoTask importPhotoTask = new
                                ImportPhotoTask(getActivity(), (ProgressDialogInterface)
                                getActivity(), result.getResultCode());
                        importPhotoTask.execute(tempPath);
                        tempPath = null;
                    }
                }
            });

    /**
     * Opens the system picker on external image storage; the chosen content URI comes back to the
     * launcher below.
     */
    public void onPickGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityIntent_Pick_Gallery.launch(intent);
    }

    /**
     * With RESULT_OK but no URI, an error toast is shown. Any other result, a cancel included,
     * shows the no-image toast. Only a real URI reaches ImportGalleryTask.
     */
    ActivityResultLauncher<Intent> startActivityIntent_Pick_Gallery = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent data = result.getData();

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        final Uri selectedMedia;
                        if (data == null || data.getData()==null) {
                            Toast.makeText(getActivity(),
                                    RegistrationTranslations.PhotosTabTranslations.error_selecting_image(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        selectedMedia = data.getData();
                        ImportGalleryTask importGalleryTask =
                                new ImportGalleryTask(getActivity(), (ProgressDialogInterface)
                                        getActivity());
                        importGalleryTask.execute(selectedMedia);

                    } else {
                        Toast.makeText(getActivity(),
                                RegistrationTranslations.PhotosTabTranslations.no_image_for_upload(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

    /**
     * Shows or hides the tab whose tag comes from getPicklistTag.
     */
    public void visiblePicklisttab(boolean visiblevalue){
        visibleTab(getPicklistTag(), visiblevalue);
    }
    /**
     * Scans every additional info of the octivity, and the last one with picklistSingle set
     * decides the tag. If none has it, the empty result matches no tab and visibleTab changes
     * nothing.
     */
    public String getPicklistTag(){
        String result = "";
        for (OctivityAdditionalInfoDTO additionalInfo : getOctivityMasterData().additionalInfoList) {
            if (additionalInfo.picklistSingle != null)
            result = ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().findByAdditionalInfoId(additionalInfo.id).getTag();
        }
        return result;
    }

    /**
     * Walks the added tabs up to the first one with this tag and then stops. Showing acts only on
     * a tab that is GONE: it makes it visible, switches to it and refreshes the activity's
     * buttons. Hiding always sets GONE and refreshes the buttons.
     */
    public void visibleTab(String Tag, boolean visiblevalue){
        FragmentTabHost tabHost = ((RegistrationActivity)getActivity()).getTabHost();
        int tabsAdded = ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().getTabsAdded();
        
        for (int i = 0; i < tabsAdded; i++) {
            if( ((RegistrationActivity)getActivity()).getGroupedTabSpecManager().findByIndex(i).getTag().equals(Tag)){
                if (visiblevalue){
                    if (tabHost.getTabWidget().getChildAt(i).getVisibility() == View.GONE){
                        tabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
                        tabHost.setCurrentTab(i);
                        ((RegistrationActivity)getActivity()).setButtonsVisibility();
                    }
                }else{
                    tabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
                    ((RegistrationActivity)getActivity()).setButtonsVisibility();
                }
           break;
            }
        }

    }
    /**
     * Rebuilds the pager at the last photo whenever a picture is added.
     */
    private class PhotoIsAddedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updatePhotosPagerAdapter(-1);
        }
    }

    /**
     * Copies and compresses the camera file off the main thread and returns the path of the
     * result. It returns null on failure, so onPostExecute adds nothing.
     */
    private class ImportPhotoTask extends ProgressDialogAsyncTask<String, String> {

        private static final String TAG = "ImportPhotoTask";

        /**
         * Checked again in doInBackground, although the camera callback only starts this task with
         * RESULT_OK.
         */
        private int resultCode;

        public ImportPhotoTask(Context context, ProgressDialogInterface progressDialogInterface, int resultCode) {
            super(context, progressDialogInterface);
            this.resultCode = resultCode;
        }

        @Override
        protected String getMessage() {
            return ProgressDialogTranslations.waiting(getContext()).toString();
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            String returnPath = null;
            String dataPath = params[0];
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Activity activity = getActivity();
                    File cameraPicture = PhotoFilesUtils.copyAndCompressPhoto(activity, dataPath);
                    returnPath = cameraPicture.getAbsolutePath();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
            // Runs after success or failure alike, so the camera's temp file is removed either
            // way.
            new File(dataPath).delete();
            return returnPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onAddPicturePath(result);
            }
        }
    }

    /**
     * Copies the picked content URI into a new temp file, compresses that into the final picture
     * and deletes the temp. The inner catch keeps temp.delete() reachable when copying or
     * compressing fails. The outer catch takes anything thrown outside it, for example
     * temp.delete() when no temp file was returned.
     */
    private class ImportGalleryTask extends ProgressDialogAsyncTask<Uri, String> {

        private static final String TAG = "ImportGalleryTask";

        public ImportGalleryTask(Context context, ProgressDialogInterface progressDialogInterface) {
            super(context, progressDialogInterface);
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getMessage() {
            return ProgressDialogTranslations.waiting(getContext()).toString();
        }

        @Override
        protected String doInBackground(Uri... params) {
            String picturePath = null;
            Uri uri = params[0];
            try {
                Activity activity = getActivity();
                File temp = PhotoFilesUtils.createTempPhotoFile(activity);
                try {
                    PhotoFilesUtils.copyFile(activity, temp, uri);
                    File cameraPicture = PhotoFilesUtils.copyAndCompressPhoto(activity, temp.getAbsolutePath());
                    picturePath = cameraPicture.getAbsolutePath();
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
                temp.delete();
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
            return picturePath;
        }

        @Override
        protected void onPostExecute(String picturePath) {
            super.onPostExecute(picturePath);
            if (picturePath != null) {
                onAddPicturePath(picturePath);
            }
        }
    }

    /**
     * Rotates the image at the stored path off the main thread. An IOException is only logged, and
     * onPostExecute rebuilds the pager in either case.
     */
    private class RotateTask extends ProgressDialogAsyncTask<Void, Void> {

        private String path;
        private int degrees;
        private FragmentManager fragmentManager;

        public RotateTask(Context context, ProgressDialogInterface progressDialogInterface, FragmentManager fragmentManager, String path, int degrees) {
            super(context, progressDialogInterface);
            this.path = path;
            this.degrees = degrees;
            this.fragmentManager = fragmentManager;                    
        }

        @Override
        protected String getMessage() {
            return ProgressDialogTranslations.waiting(getContext()).toString();
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                PhotoFilesUtils.rotateImageFromPath(path, degrees);
            } catch (IOException e) {
                Log.e(TAG, "Rotating image failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onPhotoRotated();
        }
    }

    /**
     * Only onPageSelected does work. It writes a 1-based counter, so position 0 of 3 photos shows
     * "1/3", and an empty list clears the text.
     */
    private class PhotosOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
            if (registrationAdditionalInfo.photos.size() > 0) {
                aq.id(R.id.pageIndexTextView).text((position + 1) + "/" + registrationAdditionalInfo.photos.size());
            } else {
                aq.id(R.id.pageIndexTextView).text(null);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
