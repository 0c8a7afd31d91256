/*
 * Replaces Glide's loader for GlideUrl-to-InputStream loads, so each image request is fetched from
 * the address that RetrofitManager.redirect returns, with a 2500 ms timeout. Glide gets the
 * factory through registerComponents. The factory's loader then rewrites each URL in
 * buildLoadData. The returned LoadData still keeps the original model as its key, so cached images
 * are keyed by the app's own addresses whether or not the lawyer.server property is set.
 */
package com.quatanex.bestlvs.common.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Image loads follow the app's network setting: every http(s) address that Glide fetches goes
 * through {@link RetrofitManager#redirect}. Declared in the manifest as a GlideModule.
 */
public class RedirectGlideModule implements GlideModule {
    /**
     * Connect and read timeout, in milliseconds, given to HttpUrlFetcher for each image fetch.
     */
    private static final int TIMEOUT_MS = 2500;

    /**
     * Glide's default options are kept.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
                        GlideUrl target = new GlideUrl(RetrofitManager.redirect(model.toStringUrl()));
                        return new LoadData<>(model, new HttpUrlFetcher(target, TIMEOUT_MS));
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl model) {
                        // Claims every GlideUrl, so no other loader is tried for this model type.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
