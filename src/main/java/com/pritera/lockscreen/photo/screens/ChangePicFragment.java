/*
 * Lets the user put a photo in each cell of the photo-grid lock screen and choose a mask shape.
 * Tapping a cell opens a system image picker, and uCrop crops the chosen image square into the
 * cache directory. The result is then scaled down and saved as p<slot>.jpg in the app's files,
 * after which the controller redraws that cell. pendingSlot carries the tapped cell's index across
 * the two activity results and blocks new picks until the current one ends. The menu opens a
 * bottom-sheet shape picker whose clicks come back to this fragment's onClick, and a reset entry
 * deletes the saved photos.
 */
package com.pritera.lockscreen.photo.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.controller.photo.PhotoGridController;
import com.pritera.lockscreen.photo.custom.mask.MaskType;
import com.pritera.lockscreen.photo.image.AppUtils;
import com.pritera.lockscreen.photo.image.BitmapLoader;
import com.pritera.lockscreen.photo.image.FileUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ChangePicFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ChangePicFragment.class.getSimpleName();
    /**
     * Request code for the image chooser only; crop results come back under UCrop.REQUEST_CROP
     * instead.
     */
    private static final int REQUEST_PICK_IMAGE = 111;
    /**
     * Created on the first tap of the shape menu item and reused after that, with this fragment as
     * its item click listener.
     */
    private ShapePickerDialog shapeDialog;
    /**
     * Built in setupViews on this fragment's view and released in onDestroy.
     */
    PhotoGridController controller;
    /**
     * Index of the cell waiting for a photo, or -1 when no pick is in progress. pickImage sets it;
     * a cancel, an error or the redraw after a save clears it.
     */
    private int pendingSlot = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews creates the controller, so it has to run before anything else uses the
        // controller.
        setupViews();
        setupToolbar();
        setHasOptionsMenu(true);
        setupAds();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    private void setupAds() {
        // Needs an AdView with id adView in change_pic_layout; it is loaded with a default ad
        // request.
        AdView mAdView = (AdView) findViewOf(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Works only after onCreateView, because getView() is null until the view exists.
     */
    private View findViewOf(@IdRes int id) {
        return getView().findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_shape:
                if (shapeDialog == null) {
                    shapeDialog = new ShapePickerDialog();
                    shapeDialog.setItemClickListener(this);
                }
                shapeDialog.show(getFragmentManager(), null);
                break;
            case R.id.action_reset:
                // Reset asks for confirmation first; only the positive button deletes the saved
                // photos.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm).setMessage(R.string.dialog_01).setPositiveButton(R.string.text_12, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearSavedImages();
                    }
                }).setNegativeButton(R.string.text_13, null).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearSavedImages() {
        // Goes through slots 0 to 9, ten files named p0.jpg to p9.jpg in the internal files
        // directory. Missing files are skipped, then every cell is reloaded.
        for (int i = 0; i <= 9; i++) {
            File toDelete = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (toDelete.exists() && toDelete.isFile()) {
                toDelete.delete();
            }
        }
        refreshImages();
    }

    private void refreshImages() {
        controller.reloadCells();
    }

    private void setupToolbar() {

        // setSupportActionBar needs the host activity to be an AppCompatActivity for the cast
        // below.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow acts the same as the system back button.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        controller.release();
        super.onDestroy();
    }

    private void setupViews() {
        // The grid reuses the lock screen layout, so the clock and the indicator are hidden in
        // this editor.
        getView().findViewById(R.id.datetime_layout).setVisibility(View.GONE);
        getView().findViewById(R.id.idicator).setVisibility(View.GONE);
        controller = new PhotoGridController(getView());
        controller.setCellSelectListener(new PhotoGridController.CellSelectListener() {
            @Override
            public void onCellSelected(int index) {
                // Taps are ignored while a pick, crop or save for some cell is still in progress.
                if (pendingSlot == -1) {
                    pickImage(index);
                }
            }
        });

    }

    private void pickImage(int index) {
        // Stored before the chooser starts, because the result later arrives in onActivityResult
        // without the cell index.
        pendingSlot = index;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser wraps an ACTION_GET_CONTENT request for any image type, so the user can
        // choose which app supplies the image.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
    }

    private UCrop configureCrop(@NonNull UCrop base) {
        // Crop output is PNG-compressed and locked to a 1:1 aspect ratio.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.d(false);
        options.e(true);
        options.withAspectRatio(1.0F, 1.0F);
        return base.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done gallery " + data);
                    // The crop writes to cached<slot>.jpg in the cache directory, for example
                    // cached3.jpg for cell 3.
                    File temp = new File(getActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");
                    UCrop cropBase = UCrop.of(data.getData(), Uri.fromFile(temp));
                    cropBase = configureCrop(cropBase);
                    // Passing this fragment makes the crop result come back to this fragment's
                    // onActivityResult under UCrop.REQUEST_CROP.
                    cropBase.start(getActivity(), this);
                } else {
                    Log.d(TAG, "cancel picking image");
                    // Clearing the slot lets the next tap on a cell start a new pick.
                    pendingSlot = -1;
                }

                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done cropping");
                    handleCropResult(data);
                } else {

                    Log.d(TAG, "cancel cropping image");
                    pendingSlot = -1;
                    // Only an explicit crop error shows a toast; a plain cancel shows nothing.
                    if (resultCode == UCrop.RESULT_ERROR) {
                        AppUtils.showToast(getActivity(), R.string.error_image);
                    }
                }
                break;
            default:

                break;
        }
    }

    private void handleCropResult(Intent result) {
        if (pendingSlot != -1) {
            // Copied into a final local so the save callback refreshes the slot captured now.
            final int slot = pendingSlot;
            int imageSize = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);
            Uri resultUri = UCrop.getOutput(result);
            Log.d(TAG, "resultURi = " + resultUri.getPath());
            String filePath = FileUtils.getRealPathFromUri(getActivity(), resultUri);
            BitmapLoader loader = new BitmapLoader(getActivity());
            // The size limit is the xlarge icon dimension, capped at 200 px. For example, a 240 px
            // dimension passes 200, and a 150 px dimension passes 150.
            Bitmap loaded = loader.loadBitmap(filePath, Math.min(imageSize, 200));
            if (loaded == null) {
                AppUtils.showToast(getActivity(), R.string.error_image);
                pendingSlot = -1;
            } else {
                // Saved at quality 90 as p<slot>.jpg in the internal files directory, the same
                // names clearSavedImages deletes. pendingSlot is freed only in the callback, after
                // the cell is redrawn, so no new pick can start while a save is pending.
                AppUtils.saveBitmap(loaded, 90, new File(getActivity().getFilesDir(), "p" + slot + ".jpg").getPath(),
                        new Runnable() {
                            @Override
                            public void run() {
                                controller.refreshCell(slot);
                                pendingSlot = -1;
                            }
                        });
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Each shape item's tag is its adapter position, set in onBindViewHolder, so that position
        // is stored directly as the mask type.
        int type = (int) view.getTag();
        Preferences.setMaskType(type, getActivity());
        // The grid reloads its mask so the new shape shows at once.
        refreshPreview();
    }

    private void refreshPreview() {
        controller.reloadMask();
    }

    /**
     * Bottom sheet that shows every mask icon in a six-column grid and passes item clicks to the
     * listener set by the host fragment.
     */
    public static class ShapePickerDialog extends BottomSheetDialogFragment {
        View.OnClickListener itemClickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        /**
         * Must be set before the items are bound; otherwise each item gets a null click listener.
         */
        private void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView rv = (RecyclerView) getView().findViewById(R.id.recycler_view);
            rv.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            rv.setAdapter(new RecyclerView.Adapter() {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    int width = itemView.getLayoutParams().width;
                    int height = itemView.getLayoutParams().height;
                    // The icon takes 3/5 of the item's declared width and height; for example, a
                    // 100 px item gets a 60 px icon.
                    int shapeSize = width * 3 / 5;
                    int shapeHeight = height * 3 / 5;
                    params.width = shapeSize;
                    params.height = shapeHeight;
                    icon.setLayoutParams(params);
                    return new RecyclerView.ViewHolder(itemView) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ImageView icon = (ImageView) holder.itemView.findViewById(R.id.icon);
                    // The position in MaskType.ICONS also serves as the mask type value that
                    // onClick stores in Preferences.
                    icon.setImageResource(MaskType.ICONS[position]);
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                @Override
                public int getItemCount() {
                    return MaskType.ICONS.length;
                }
            });
        }
    }
}
