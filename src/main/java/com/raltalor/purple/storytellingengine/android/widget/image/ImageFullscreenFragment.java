package com.raltalor.purple.storytellingengine.android.widget.image;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.raltalor.purple.storytellingengine.android.R;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.fragment.ContentFragment;
import com.raltalor.purple.storytellingengine.android.graphics.ImageLoader;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements a fragment that can be used to show a fullscreen version of a given {@link ImageWidgetModel}.
 */
public class ImageFullscreenFragment extends ContentFragment {

    /**
     * Key for the image URL in the fragment arguments. The config identifier key is a string
     * literal repeated in newInstance and onCreate, and the two must match.
     */
    private static final String ARGUMENT_IMAGE_URL = "ARGUMENT_IMAGE_URL";

    private final CompositeDisposable disposables = new CompositeDisposable();

    private StorytellingEngine serviceRegistry;

    private String imageUrl;

    /**
     * Creates a a new fragment that can be used to shown the fullscreen version of a given image.
     *
     * @param storytellingConfig the currently used {@link StorytellingConfig} which is used for initializing
     * @param imageWidgetModel the image of the given {@link ImageWidgetModel} will be shown in the new fragment
     *
     * @return an {@link ImageFullscreenFragment} that shows the fullscreen version of the given image
     */
    @NonNull
    public static ImageFullscreenFragment newInstance(@NonNull StorytellingConfig storytellingConfig, @NonNull ImageWidgetModel imageWidgetModel) {
        final ImageFullscreenFragment fragment = new ImageFullscreenFragment();
        final Bundle bundle = new Bundle();
        // Only the config id and the URL go into the arguments. The engine itself is looked up
        // again in onCreate, so a recreated fragment can rebuild its state from the bundle.
        bundle.putString("ARGUMENT_CONFIG_IDENTIFIER", storytellingConfig.getId());
        bundle.putString(ARGUMENT_IMAGE_URL, imageWidgetModel.getImageUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // getArguments() is assumed non-null, which holds for instances created through
        // newInstance.
        final String configIdentifier = arguments.getString("ARGUMENT_CONFIG_IDENTIFIER");
        serviceRegistry = DisplayInfo.forActivity(getActivity()).getEngine(configIdentifier);
        imageUrl = arguments.getString(ARGUMENT_IMAGE_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fullscreen_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final PhotoView fullscreenImageView = (PhotoView) view.findViewById(R.id.fullscreen_imageview);

        final ImageLoader imageLoader = (ImageLoader) serviceRegistry.getService("bitmapLoadingService");

        // The drawable is loaded on the io scheduler and handed to the view on the main thread.
        // Creating the Single starts nothing until it is subscribed.
        final Single<Drawable> loadDrawableSingle = Single.fromCallable(() -> loadImage(imageLoader));
        disposables.add(loadDrawableSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fullscreenImageView::setImageDrawable, throwable -> { /* image stays empty if loading fails */ }));

        // FIT_CENTER keeps the whole image visible before the user zooms.
        fullscreenImageView.getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @NonNull
    private Drawable loadImage(ImageLoader imageLoader) throws Exception {
        return imageLoader.getDrawable(imageUrl);
    }

    @Override
    public void onDestroyView() {
        // clear() rather than dispose() keeps the container usable if the view is created again.
        // It also stops a late result from reaching a destroyed PhotoView.
        disposables.clear();
        super.onDestroyView();
    }
}
