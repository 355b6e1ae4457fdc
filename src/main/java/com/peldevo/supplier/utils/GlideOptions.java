package com.peldevo.supplier.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type that GlideRequests uses; it adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
