/*
 * Entry point of the app's Glide API: the same as Glide.with(...), typed as GlideRequests. The
 * cast holds because GeneratedAppGlideModuleImpl makes Glide build GlideRequests.
 */
package me.app.ozon.global_helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
