/*
 * What Glide's annotation processor would generate for SampleGlideModule (the processor can't run
 * here: it would write GlideRequests again). Glide 4.8 loads this class by name; its request
 * manager factory makes Glide.with(...) hand back the app's GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import me.app.ozon.global_helpers.GlideRequests;
import me.app.ozon.global_helpers.SampleGlideModule;

/**
 * Forwards Glide's configuration hooks to one SampleGlideModule and supplies the factory Glide
 * uses to build request managers. Options, component registration and the manifest-parsing switch
 * all go to that same module instance, and no discovered module class is excluded. The factory's
 * product is what turns Glide.with(...) into a GlideRequests, so GlideApp's casts depend on this
 * class being the one Glide picks up.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * A single module instance, created with this class, serves every hook below.
     */
    private final SampleGlideModule appGlideModule = new SampleGlideModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The empty set leaves every discovered module in place.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager Glide builds through this factory is a GlideRequests with the same
        // glide, lifecycle, tree node and context it was given, which is why GlideApp.with can
        // cast Glide.with's result.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
