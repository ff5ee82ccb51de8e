/*
 * Lets the user choose the lock screen wallpaper, either from a fixed grid of bundled asset images
 * or from any image picked through the system chooser. A picked image is decoded at screen size,
 * saved as the only file in a backup folder under app storage, and its file URI stored; a grid tap
 * stores the asset URI directly. Either path then replaces the screen with a live preview of the
 * lock screen in the current style.
 */
package com.pritera.lockscreen.photo.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.aesoft.app.lockscreen.patternlocker.R;
import com.pritera.lockscreen.photo.controller.Preferences;
import com.pritera.lockscreen.photo.image.AppUtils;
import com.pritera.lockscreen.photo.image.FileUtils;

import java.io.File;

public class WallpaperFragment extends Fragment {
    private static final String TAG = WallpaperFragment.class.getSimpleName();

    /**
     * Number of columns in the wallpaper grid; also divides the grid width to size each cell.
     */
    private static final int spanCount = 2;
    /**
     * Number of bundled wallpapers shown, one per asset file s1.jpg upward; reset to 12 each time
     * the grid is set up.
     */
    private static int itemCount = 12;
    RecyclerView recyclerView;
    private int passcodeType;
    /**
     * Tags the picker request so onActivityResult handles only its own result.
     */
    private static final int pickImageRequestCode = 0x111;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_wallpaper_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        setupFab();
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wallpaper);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system Back key, popping this screen off the back
                // stack.
                getActivity().onBackPressed();
            }
        });
    }

    private void setupFab() {
        FloatingActionButton view = (FloatingActionButton) getView().findViewById(R.id.fab);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), pickImageRequestCode);
            }
        });
    }

    private void showLockScreenFragment() {
        Fragment fragment = null;
        // style 0 is the classic lock screen
        if(Preferences.getStyle(getActivity()) == 0){
            fragment = new ClassicPasscodeFragment();
        }
        else {
            fragment = new ModernPasscodeFragment();
            fragment.setArguments(new Bundle());
        }

        Toast toast = Toast.makeText(getActivity(), R.string.text_11, Toast.LENGTH_SHORT);
        // The toast view is recoloured with the accent colour and given side padding from
        // R.dimen.small before being shown.
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        toast.getView().setPadding(getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingTop(),
                getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingBottom());
        toast.show();

        // The preview replaces the root content and goes on the back stack, so Back returns to
        // this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment, null).addToBackStack(null).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickImageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // FileUtils.getPath turns the returned content URI into a file path that the
                    // decoder can read.
                    File file = new File(FileUtils.getPath(getActivity(), data.getData()));

                    // The copy gets a timestamped name that keeps the source extension, e.g. a
                    // picked .png becomes wallpaper<millis>.png in files/backup.
                    File dest = new File(getActivity().getFilesDir().getAbsolutePath() + "/backup", "wallpaper" + System.currentTimeMillis() + "." + FileUtils.getExtension(file.getPath()));

                    // Order matters: the backup directory is created, and emptied of earlier files
                    // only once the new image has decoded, just before it is written below.
                    dest.getParentFile().mkdirs();

                    // The picked image is decoded scaled to the screen's width and height.
                    int[] size = AppUtils.getScreenSize(getActivity());

                    Bitmap b = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(Uri.decode(Uri.fromFile(file).toString()), new com.nostra13.universalimageloader.core.assist.ImageSize(size[0], size[1]), AppUtils.defaultDisplayOptions());
                    // A null bitmap means decoding failed; the old wallpaper files are left alone
                    // and an error toast is shown.
                    if(b != null){
                        // Removes earlier wallpaper copies so the new file is the only one in the
                        // backup folder.
                        AppUtils.clearDirectory(new File(getActivity().getFilesDir().getAbsolutePath() + "/backup"));
                        AppUtils.saveBitmap(b, 90, dest.getPath());

                        Log.d(TAG, "putting wallpaper path = " + Uri.fromFile(dest).toString());
                        // Stored as a file URI string, the same form the grid stores asset URIs
                        // in, so one reader handles both.
                        Preferences.setWallpaper(Uri.fromFile(dest).toString(), getContext());
                        showLockScreenFragment();
                    } else {
                        AppUtils.showToast(getActivity(), R.string.error_image);
                    }
                }
            }
        }
    }

    private void setupRecyclerView() {
        passcodeType = Preferences.getStyle(getActivity());
        // Resets the static count in case another instance changed it.
        itemCount = 12;

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // Posting waits for layout so getWidth returns the real width used to size cells.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Each cell is half the grid width and 1.61803 times as tall: a 1080 px wide grid
                // gives 540 px cells 873 px high.
                final int itemWidth = recyclerView.getWidth() / spanCount;
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        FrameLayout view = new FrameLayout(parent.getContext());
                        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));

                        ImageView imageView = new ImageView(parent.getContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.addView(imageView);

                        TypedValue outValue = new TypedValue();
                        // Resolves the theme's borderless selectable background and uses it as the
                        // cell's foreground, so taps show feedback over the image.
                        getActivity().getTheme().resolveAttribute(android.support.design.R.attr.selectableItemBackgroundBorderless,
                                outValue, true);
                        view.setForeground(ContextCompat.getDrawable(parent.getContext(), outValue.resourceId));
                        view.setClickable(true);

                        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass
                        // wraps the cell.
                        return new RecyclerView.ViewHolder(view) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ImageView imageView = (ImageView) ((ViewGroup)holder.itemView).getChildAt(0);
                        // Positions are 0-based and asset names 1-based: position 0 loads
                        // wallpaper/s1.jpg and position 11 loads s12.jpg.
                        final Uri uri = Uri.parse("assets://wallpaper/s"+(position+1)+".jpg");
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), imageView);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A grid tap stores the asset URI itself; no copy is made into the
                                // backup folder.
                                Preferences.setWallpaper(uri.toString(), getContext());
                                showLockScreenFragment();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return itemCount;
                    }
                });
                // Default vertical orientation, so the cells fill two columns and the grid scrolls
                // down.
                recyclerView.setLayoutManager(new GridLayoutManager(null, spanCount));
            }
        });
    }
}
