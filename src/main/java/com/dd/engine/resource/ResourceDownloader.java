/*
 * Fetches engine metadata, stores it through EngineJsonCache, and turns the entry page and named
 * resources into local "file:" paths, downloading into StoragePaths.getFileDir() only when no copy
 * exists. Each resource name resolves to a local file name, a remote path under getBaseUrl() and
 * an expected MD5. When the check_resource_md5 preference is on, a file whose MD5 differs is
 * deleted and reported as code 04, so the next call fetches it again. requestMeta leads into the
 * entry download and falls back to a cached entry, requestSourceMeta and notifySourceMeta only
 * refresh the cache, and loadMeta reads it back.
 */
package com.dd.engine.resource;

import android.text.TextUtils;

import lib.net.http.HttpClient;
import lib.net.http.callback.FileCallback;
import lib.net.http.callback.RequestError;
import lib.net.http.callback.StringCallback;
import lib.net.http.request.RequestBuilder;

import com.dd.engine.bean.EngineNewBean;
import com.dd.engine.init.EngineManager;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.utils.EngineJsonCache;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.JsonUtils;
import com.dd.engine.utils.SpUtils;
import com.dd.engine.utils.StoragePaths;

import java.io.File;

import okhttp3.Call;

public class ResourceDownloader {

    /**
     * 解析data ，缓存入口和版本号等
     * @param data  引擎数据
     * @param callback 反馈
     */
    public static void notifySourceMeta(String data, EngineManager.MetaCallback callback) {
        if (TextUtils.isEmpty(data)) {   // data为空
            callback.failure("网络异常 (01) ");  // 网络异常
            return;
        }
        // Same rule as a fetched body: a trimmed length of exactly two, such as {}, leaves cache
        // and files alone; anything else clears the file directory, so resources download again,
        // and becomes the new metadata.
        if (data.trim().length() != 2) {
            FileUtil.delete(new File(StoragePaths.getFileDir()));   // 先清理缓存
            EngineJsonCache.cacheEngineJson(data);   // 缓存新的版本信息
        }
        // The data reaches the callback whether or not it replaced the cache.
        callback.success(data);
    }

    /**
     * 下载入口
     * @param listener 回调
     */
    private static void downloadIndexPage(final EngineManager.MetaListener listener) {
        // Without a cached entry there is nothing to locate, whether the metadata came fresh or
        // from an earlier run.
        String index = EngineJsonCache.getEntry();
        if (TextUtils.isEmpty(index)) {
            listener.error("网络异常 (02) ");  // 网络异常
            return;
        }

        // 资源名
        String fileName = EngineJsonCache.resolveFilename(index);
        final String md5 = EngineJsonCache.getMd5(index);
        // The remote path is src while the file is stored and looked up under fileName, so the two
        // may differ.
        String fileUrl = EngineJsonCache.getSrc(index);


        File file = new File(StoragePaths.getFileDir() + File.separator + fileName);   // 缓存中是否包含文件
        if (file.exists()) {   // 包含
            String localUrl = "file:" + StoragePaths.getFileDir() + File.separator + fileName;   // 本地路径
            // The check is off unless the check_resource_md5 preference is set; deleting a bad
            // copy makes the next call download it again rather than keep returning the same bad
            // file.
            if (SpUtils.getBoolean("check_resource_md5",false)) {
                if (TextUtils.equals(md5, FileUtil.getMd5(file))) {   // 校验文件的md5
                    // MD5校验通过
                    listener.finish(localUrl);    //给接口
                } else {
                    // MD5校验不通过
                    FileUtil.delete(file);
                    listener.error("网络异常 (04) ");     // 网络异常
                }
            } else {
                // 不校验MD5
                listener.finish(localUrl);    //给接口
            }

            return;
        }

        // 不包含
        String url = EngineJsonCache.getBaseUrl() + File.separator + fileUrl;   // 大包的网络地址
        // Reached only when no local copy exists.
        RequestBuilder builder = HttpClient.get();
        builder.url(url);
        builder.tag("downLoadIndexPage");
        // FileCallback writes into the same directory and name the exists check reads, so a
        // success is found locally next time.
        builder.build().execute(new FileCallback(StoragePaths.getFileDir(), fileName) {    // 拉取文件资源到指定路径

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                listener.error("网络异常 (02) ");    // 网络异常, 获取文件失败
            }

            @Override
            public void onResponseSuccess(Call call, File file) {
                if (file != null) {
                    // Same MD5 rule as for a cached file, applied to the fresh download.
                    if (SpUtils.getBoolean("check_resource_md5",false)) {
                        if (TextUtils.equals(md5, FileUtil.getMd5(file))) {   // 校验文件的md5
                            // MD5校验通过
                            String localUrl = "file:" + StoragePaths.getFileDir() + File.separator + fileName;   // 本地地址路径
                            listener.finish(localUrl);    // 给接口
                        } else {
                            // MD5校验不通过
                            FileUtil.delete(file);
                            listener.error("网络异常 (04) ");    // 网络异常
                        }
                    } else {
                        String localUrl = "file:" + StoragePaths.getFileDir() + File.separator + fileName;   // 本地地址路径
                        listener.finish(localUrl);
                    }
                } else {
                    // A null file gets code 03, apart from code 02 for a failed request.
                    listener.error("网络异常 (03) ");      // 网络异常
                }

            }

            @Override
            public void inProgress(float progress, long total) {    // 不处理进度
            }

        });
    }

    /**
     * 获取版本号
     */
    public static String getVersion(){
        // No cached version reads as 0.0.0.
        String version = EngineJsonCache.getVersion();
        return TextUtils.isEmpty(version) ? "0.0.0" : version;
    }


    /**
     * 拉取引擎信息或者说是新包！
     * @param server  地址
     * @param callback  反馈
     */
    public static void requestSourceMeta(String server, final EngineManager.MetaCallback callback) {
        // 请求引擎信息
        RequestBuilder builder = HttpClient.get();
        // The server argument is the metadata URL itself.
        builder.url(server);
        builder.tag("requestSourceMeta");
        builder.build().execute(new StringCallback() {

            @Override
            public void onResponseSuccess(Call call, String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.failure("网络异常 (01) ");
                    return;
                }
                // Same two-character rule as notifySourceMeta; the body goes to the callback
                // either way.
                if (result.trim().length() != 2) {
                    FileUtil.delete(new File(StoragePaths.getFileDir()));   // 先清理缓存
                    EngineJsonCache.cacheEngineJson(result);
                }
                callback.success(result);
            }

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                // Unlike requestMeta, there is no cached fallback.
                callback.failure("网络异常 (01) ");     // 网络异常 请求引擎信息
            }

        });
    }


    /**
     * 请求引擎包
     * @param server  地址
     * @param listener 回调
     */
    public static void requestMeta(String server, final EngineManager.MetaListener listener) {
        // 请求引擎信息
        RequestBuilder builder = HttpClient.get();
        builder.url(server);
        builder.tag("requestMeta");
        builder.build().execute(new StringCallback() {

            @Override
            public void onResponseSuccess(Call call, String result) {
                // An empty body still loads the entry when a cached entry exists, else it ends
                // with code 01.
                if (TextUtils.isEmpty(result)) {
                    String json = EngineJsonCache.getEntry();
                    if (!TextUtils.isEmpty(json)) {
                        downloadIndexPage(listener);
                    } else {
                        listener.error("网络异常 (01) ");    // 网络异常
                    }
                    return;
                }
                // A two-character body skips the cache refresh but still downloads, using the
                // entry already cached.
                if (result.trim().length() != 2) {
                    FileUtil.delete(new File(StoragePaths.getFileDir()));   // 先清理缓存
                    EngineJsonCache.cacheEngineJson(result);
                }
                downloadIndexPage(listener);
            }

            @Override
            public void onResponseFailure(Call call, RequestError error) {
                // Offline, a cached entry still lets downloadIndexPage serve the local file or
                // retry its download.
                String json = EngineJsonCache.getEntry();
                if (!TextUtils.isEmpty(json)) {
                    downloadIndexPage(listener);
                } else {
                    listener.error("网络异常 (01) ");    // 网络异常
                }
            }

        });
    }


    /**
     * 请求相关引用的address
     * @param resource  资源信息
     * @param listener 反馈
     */
    public static void loadResource(final String resource,
                                    final DDLoadResurceModule.OnLoadResourceListener listener) {
        // A missing resource name ends at once with code 03.
        if (TextUtils.isEmpty(resource)) {
            listener.error("网络异常 (03) ");    // 网络异常
            return;
        }
        // Resolves the local name, remote path and expected MD5 before choosing between the local
        // copy and a download.
        final String fileName = EngineJsonCache.resolveFilename(resource);   // 文件名称
        final String fileUrl = EngineJsonCache.getSrc(resource);
        final String fileMd5 = EngineJsonCache.getMd5(resource);
        // Looks for the name in the directory listing rather than testing the file itself.
        if (FileUtil.listFiles(StoragePaths.getFileDir()).contains(fileName)) {   // 本地是否包含
            notifyLocalFile(fileMd5,new File(StoragePaths.getFileDir() + File.separator + fileName),listener);
        } else {
            String url = EngineJsonCache.getBaseUrl() + File.separator + fileUrl;    // 路径
            RequestBuilder builder = HttpClient.get();
            builder.url(url);
            builder.tag("newGetRoutePath");
            // The fresh file goes through the same MD5 rule as a cached one.
            builder.build().execute(new FileCallback(StoragePaths.getFileDir(), fileName) {   // 下载文件

                @Override
                public void onResponseFailure(Call call, RequestError error) {
                    listener.error("网络异常 (03) ");     // 网络异常
                }

                @Override
                public void onResponseSuccess(Call call, File file) {
                    if (file != null) {
                        notifyLocalFile(fileMd5,file,listener);
                    } else {
                        listener.error("网络异常 (03) ");   // 网络异常
                    }
                }

                @Override
                public void inProgress(float progress, long total) {
                    // 不处理进度
                }

            });
        }
    }



    /**
     * 解析缓存的引擎信息返回引擎META
     */
    public static Object loadMeta() {
        // Reads only the last JSON stored by cacheEngineJson, without any request.
        String json = EngineJsonCache.getEngineJson();
        EngineNewBean bean = JsonUtils.fromJson(json, EngineNewBean.class);
        return bean.getMeta();
    }



    private static void notifyLocalFile(String androidMD5,File file,
                                        final DDLoadResurceModule.OnLoadResourceListener listener){
        // Both the cached and the downloaded branch of loadResource end here; the reported path is
        // "file:" plus the file's own path, and a failed check deletes the file so the next load
        // downloads it again.
        if (SpUtils.getBoolean("check_resource_md5",false)) {
            if (TextUtils.equals(androidMD5, FileUtil.getMd5(file))) {   // 校验文件的md5
                // MD5校验通过
                listener.finish("file:" + file.getPath());
            } else {
                // MD5校验不通过
                FileUtil.delete(file);
                listener.error("网络异常 (04) ");     // 网络异常
            }
        } else {
            // 不校验MD5
            listener.finish("file:" + file.getPath());
        }
    }



}
