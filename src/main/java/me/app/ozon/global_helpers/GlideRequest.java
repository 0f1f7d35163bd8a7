/*
 * A RequestBuilder whose option methods return GlideRequest, so that the app can chain them after
 * load(...) and transition(...). Each option is applied to the builder's own mutable copy.
 */
package me.app.ozon.global_helpers;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Narrows RequestBuilder's chainable calls to return GlideRequest, so option calls can follow
 * load(...) or transition(...) in one chain. transition goes through RequestBuilder and casts its
 * result. Each option method replaces requestOptions with the options from getMutableOptions()
 * after one change, then returns this builder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // The cast holds because RequestBuilder.transition hands back this same builder.
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        // Assigning the result back keeps requestOptions on the changed options, whichever object
        // getMutableOptions returned.
        requestOptions = getMutableOptions().centerCrop();
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Allowed range is 0 to 1; for example 0.5 asks for the image at half the target's width
        // and height.
        requestOptions = getMutableOptions().sizeMultiplier(sizeMultiplier);
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        requestOptions = getMutableOptions().skipMemoryCache(skip);
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        requestOptions = getMutableOptions().diskCacheStrategy(strategy);
        return this;
    }
}
