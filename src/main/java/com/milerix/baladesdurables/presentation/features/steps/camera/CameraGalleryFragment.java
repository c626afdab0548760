/*
 * Bottom sheet that attaches a picture to a walk, either by taking a photo or by picking one from
 * the gallery. A click goes through onViewClicked to launchCamera or launchGallery. Each first
 * checks its runtime permissions and, when one is missing, only requests them;
 * onRequestPermissionsResult launches again once they are granted. onActivityResult hands a
 * location string, together with idWalk and pseudo, to mainListener.sendPicture and then dismisses
 * the sheet. mCurrentPhotoPath carries the camera's media store entry from launch to result, and
 * it is saved across recreation.
 */
package com.milerix.baladesdurables.presentation.features.steps.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.features.shared.BottomSheetDialogBaseFragment;
import com.milerix.baladesdurables.presentation.utils.CompressFile;
import com.milerix.baladesdurables.presentation.utils.Utils;

public class CameraGalleryFragment extends BottomSheetDialogBaseFragment {

    /**
     * Request codes: 1 and 2 tag activity results, 100 and 200 tag permission requests.
     * onActivityResult and onRequestPermissionsResult branch on these values.
     */
    private static final int RESULT_PICTURE_TAKEN = 1;
    private static final int RESULT_GALLERY = 2;
    private static final int PERMISSIONS_REQUEST_PICTURE = 100;
    private static final int PERMISSIONS_REQUEST_GALLERY = 200;


    Unbinder unbinder;
    @BindView(R.id.txt_photo)
    TextView txtPhoto;
    @BindView(R.id.txt_gallery)
    TextView txtGallery;
    @BindView(R.id.layout_picture)
    LinearLayout layoutPicture;

    /**
     * idWalk and pseudo come from the arguments and are passed unchanged with every picture sent.
     */
    private int idWalk;
    /**
     * For the camera this holds the content URI of the media store entry as a string. After a
     * gallery pick it holds the file path resolved by CompressFile.
     */
    private String mCurrentPhotoPath;
    private String pseudo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle. getInt yields 0 and getString
        // yields null when a key is absent.
        idWalk = getArguments().getInt("extra_id_walk");
        pseudo = getArguments().getString("extra_pseudo");
        // The camera's entry outlives a recreation of the sheet while the camera is in front.
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("photo_path");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the URI is still known when the camera result
        // arrives in a new instance.
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_gallery_dialog, container, false);
        // The bound views stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);
        setText();
        return view;
    }

    /**
     * Both labels are looked up by key through Utils.getAPText rather than taken from resources.
     */
    private void setText() {
        txtGallery.setText(Utils.getAPText("gallery"));
        txtPhoto.setText(Utils.getAPText("picture"));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing may touch them past this point.
        unbinder.unbind();
    }

    @OnClick({R.id.layout_gallery, R.id.layout_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_gallery:
                launchGallery();
                break;
            case R.id.layout_photo:
                launchCamera();
                break;
        }
    }

    private void launchGallery() {

        // Check the same permission that is requested for this Android version
        String galleryPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        int permissions = ContextCompat.checkSelfPermission(getContext(), galleryPermission);

        // The denied branch only asks for the permission. When it is granted,
        // onRequestPermissionsResult calls launchGallery again, and that call passes this check.
        if (permissions != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        PERMISSIONS_REQUEST_GALLERY);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_GALLERY);
            }
        } else {
            Intent intent = new Intent();
            // Show only images, no videos or anything else
            intent.setType("image/*");
            // ACTION_GET_CONTENT returns the picked item as a content URI in the result intent's
            // data.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Always show the chooser (if there are multiple options available)
            startActivityForResult(Intent.createChooser(intent, "Select picture"), RESULT_GALLERY);
        }


    }

    public void launchCamera() {

        // The camera needs CAMERA and, below API 33, also WRITE_EXTERNAL_STORAGE.
        int permissionGranted = ContextCompat.checkSelfPermission(
                getContext(),
                Manifest.permission.CAMERA);
        // From Android 13 the write permission is never granted; the media store entry needs none.
        int storagePermissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? PackageManager.PERMISSION_GRANTED
                : ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);



        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a value of 0 or more means
        // granted.
        boolean hasPermission = (permissionGranted >= 0 && storagePermissionGranted >= 0);

        if (hasPermission) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // If no camera app can handle the intent, nothing happens and the sheet stays open.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // An empty JPEG entry is created first under Pictures/BaladesParisDurable. The
                // camera app then writes the full-size image into it through EXTRA_OUTPUT.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/BaladesParisDurable");

                Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Kept as a string so it fits in the saved-state bundle and can be parsed back on
                // success or deleted on cancel.
                mCurrentPhotoPath= uri.toString();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, RESULT_PICTURE_TAKEN);
            }
        } else {
            // Both permissions are requested together, in this order.
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order of the requested array. Index 0 is therefore CAMERA for
        // the picture request and the media read permission for the gallery request.
        if (requestCode == PERMISSIONS_REQUEST_PICTURE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permissionGranted = ContextCompat.checkSelfPermission(
                        getContext(),
                        Manifest.permission.CAMERA);
                // launchCamera checks both permissions again. If storage is still missing on older
                // versions, it asks again instead of opening the camera.
                if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
            }else
            {
                // Both denial paths show the text for the same key.
                showSnackbar(Utils.getAPText("denied_camera_permission"));
            }
        }
        if (requestCode == PERMISSIONS_REQUEST_GALLERY) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchGallery();
            }else
            {
                showSnackbar(Utils.getAPText("denied_camera_permission"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the picture is already stored in the media store entry, so the URI string
        // itself is sent.
        if (requestCode == RESULT_PICTURE_TAKEN && resultCode == Activity.RESULT_OK) {
            Uri uri= Uri.parse(mCurrentPhotoPath);
            if(uri !=null) mainListener.sendPicture(uri.toString(), idWalk, pseudo );
        }else if(requestCode ==RESULT_GALLERY && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {

           Uri selectedImage = data.getData();
            // The gallery's content URI is turned into a file path. A null or empty result shows
            // an error, and the return skips dismiss, so the sheet stays open.
            mCurrentPhotoPath = CompressFile.getRealPathFromURI(getActivity(), selectedImage);
            if(mCurrentPhotoPath == null || mCurrentPhotoPath.equals(""))
            {
                showSnackbar(Utils.getAPText("error_upload_picture"));
                return;
            }
            mainListener.sendPicture(mCurrentPhotoPath, idWalk, pseudo );
        }else if(requestCode == RESULT_PICTURE_TAKEN) {
            // Cancelled or failed: the entry made for the camera holds no picture.
            getActivity().getContentResolver().delete(Uri.parse(mCurrentPhotoPath), null, null);
        }

        // Runs for every other outcome, including a cancelled gallery pick, which just closes the
        // sheet.
        dismiss();


    }
}
