/*
 * Fetches engine metadata over HTTP, caches it through EngineBeanCache, and hands out the entry
 * page and other resources as local "file:" paths, downloading into StoragePaths.getFileDir() only
 * when no copy exists. requestMeta leads into the entry download and falls back to cached metadata
 * when the request fails or returns nothing, while requestSourceMeta only refreshes the cache.
 * Local and remote paths both use the file name from getCachedResource.
 */
package com.dd.engine.resource;

import android.text.TextUtils;

import lib.net.http.HttpClient;
import lib.net.http.callback.FileCallback;
import lib.net.http.callback.RequestError;
import lib.net.http.callback.StringCallback;
import lib.net.http.request.RequestBuilder;

import com.dd.engine.bean.EngineBean;
import com.dd.engine.init.EngineManager;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.utils.EngineBeanCache;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.JsonUtils;
import com.dd.engine.utils.StoragePaths;

import java.io.File;

import okhttp3.Call;

public class LegacyResourceDownloader {

    private static void downloadOldIndexPage(String data, final EngineManager.MetaListener listener) {
        String entry = EngineBeanCache.getEntry();
        // The entry comes from cached metadata, so without a cached entry nothing can be located.
        if (TextUtils.isEmpty(entry)) {
            listener.error("网络异常 (02) ");
            return;
        }
        File file = new File(StoragePaths.getFileDir() + File.separator +
                EngineBeanCache.getCachedResource(entry));
        // A file already on disk is reported at once, with no request.
        if (file.exists()) {
            listener.finish("file:" + StoragePaths.getFileDir() + File.separator +
                    EngineBeanCache.getCachedResource(EngineBeanCache.getEntry()));
            return;
        }
        String url = EngineBeanCache.getBaseUrl() + File.separator +
                EngineBeanCache.getCachedResource(EngineBeanCache.getEntry());
        RequestBuilder builder = HttpClient.get();
        builder.url(url);
        builder.tag("OldDownLoadIndexPage");
        // Saves under the same directory and name that the exists check looks at, so a later call
        // finds it locally.
        builder.build().execute(new FileCallback(
                StoragePaths.getFileDir(), EngineBeanCache.getCachedResource(EngineBeanCache.getEntry())) {

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                listener.error("网络异常 (02) ");
            }

            @Override
            public void onResponseSuccess(Call call, File file) {
                // A null file counts as failure and gets the same code as a failed request.
                if (file != null) {
                    String indexPath = "file:" + StoragePaths.getFileDir() + File.separator +
                            EngineBeanCache.getCachedResource(EngineBeanCache.getEntry());
                    listener.finish(indexPath);
                } else {
                    listener.error("网络异常 (02) ");
                }
            }

            @Override
            public void inProgress(float progress, long total) {
            }

        });
    }


    /**
     * The data argument is the metadata URL itself.
     */
    public static void requestMeta(String data, final EngineManager.MetaListener listener) {
        RequestBuilder builder = HttpClient.get();
        builder.url(data);
        builder.tag("requestMeta");
        builder.build().execute(new StringCallback() {

            @Override
            public void onResponseSuccess(Call call, String result) {
                // An empty body is treated like a failed request: cached metadata, if any, still
                // lets the entry load.
                if (TextUtils.isEmpty(result)) {
                    String json = EngineBeanCache.getEngineJson();
                    if (!TextUtils.isEmpty(json)) {
                        downloadOldIndexPage(json, listener);
                    } else {
                        listener.error("网络异常 (01) ");
                    }
                    return;
                }
                // A trimmed body of exactly two characters, such as {}, keeps the old cache and
                // files; any other body clears the file directory, so resources download again,
                // and is cached as the new metadata.
                if (result.trim().length() != 2) {
                    FileUtil.delete(new File(StoragePaths.getFileDir()));
                    EngineBeanCache.cacheEngineBean(result);
                }
                // Runs even for a two-character body, then using whatever entry is already cached.
                downloadOldIndexPage(result, listener);
            }

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                // Same fallback as an empty body: a failed request still loads the entry from
                // cached metadata.
                String json = EngineBeanCache.getEngineJson();
                if (!TextUtils.isEmpty(json)) {
                    downloadOldIndexPage(json, listener);
                } else {
                    listener.error("网络异常 (01) ");
                }
            }

        });
    }


    public static String getVersion() {
        String version = EngineBeanCache.getVersion();
        // Falls back to 0.0.0 when no version is cached.
        return TextUtils.isEmpty(version) ? "0.0.0" : version;
    }

    public static void requestSourceMeta(String data, final EngineManager.MetaCallback back) {
        RequestBuilder builder = HttpClient.get();
        builder.url(data);
        builder.tag("requestSourceMeta");
        builder.build().execute(new StringCallback() {

            @Override
            public void onResponseSuccess(Call call, String result) {
                if (TextUtils.isEmpty(result)) {
                    back.failure("网络异常 (01) ");
                    return;
                }
                if (result.trim().length() != 2) {
                    FileUtil.delete(new File(StoragePaths.getFileDir()));
                    EngineBeanCache.cacheEngineBean(result);
                }
                // The raw body is passed on whether or not it replaced the cache.
                back.success(result);
            }

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                // No cache fallback here, unlike requestMeta.
                back.failure("网络异常 (01) ");
            }

        });
    }


    public static void loadResource(final String resource,
                                    final DDLoadResurceModule.OnLoadResourceListener listener) {
        if (TextUtils.isEmpty(resource)) {
            // A missing resource name ends at once with code 03.
            listener.error("网络异常 (03) ");
            return;
        }
        final String fileName = EngineBeanCache.getCachedResource(resource);
        // Checks the directory listing by name; a hit returns the path without any download.
        if (FileUtil.listFiles(StoragePaths.getFileDir()).contains(fileName)) {
            String indexPath = "file:" + StoragePaths.getFileDir() + File.separator + fileName;
            listener.finish(indexPath);
        } else {
            String url = EngineBeanCache.getBaseUrl() + File.separator + fileName;
            RequestBuilder builder = HttpClient.get();
            builder.url(url);
            builder.tag("newGetRoutePath");
            // Downloads to the same name the listing check looks for.
            builder.build().execute(new FileCallback(StoragePaths.getFileDir(), fileName) {

                @Override
                public void onResponseFailure(Call call, RequestError error) {
                    listener.error("网络异常 (03) ");
                }

                @Override
                public void onResponseSuccess(Call call, File file) {
                    if (file != null) {
                        String indexPath = "file:" + StoragePaths.getFileDir() + File.separator + fileName;
                        listener.finish(indexPath);
                    } else {
                        listener.error("网络异常 (03) ");
                    }
                }

                @Override
                public void inProgress(float progress, long total) {
                }

            });
        }
    }

    public static Object loadMeta() {
        String json = EngineBeanCache.getEngineJson();
        EngineBean bean = JsonUtils.fromJson(json, EngineBean.class);
        // Reads only the cached JSON, so it reflects the last body stored by requestMeta or
        // requestSourceMeta.
        return bean.getMeta();
    }


}
