/*
 * Empty AppGlideModule subclass that keeps every Glide default unchanged.
 */
package me.app.ozon.global_helpers;

import com.bumptech.glide.module.AppGlideModule;

public class SampleGlideModule extends AppGlideModule {

    // Leave this empty
}
