/*
 * The RequestOptions type that GlideRequests and GlideRequest keep. The app defines no option
 * extensions, so it adds nothing to RequestOptions.
 */
package me.app.ozon.global_helpers;

import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
}
