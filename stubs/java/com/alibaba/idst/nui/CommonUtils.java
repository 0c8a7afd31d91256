// Stand-in for the Alibaba Cloud NUI speech SDK's CommonUtils: copies the model files under assets/asr_my into files/asr_my.
package com.alibaba.idst.nui;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {
    private static final String MODEL_DIR = "asr_my";

    /** 复制成功（或没有可复制的文件）返回 true。 */
    public static boolean copyAssetsData(Context context) {
        try {
            copy(context.getAssets(), MODEL_DIR, new File(context.getFilesDir(), MODEL_DIR));
            return true;
        } catch (IOException e) {
            Log.e("CommonUtils", "copy assets failed", e);
            return false;
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        if (!path.equals(MODEL_DIR)) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } else if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
    }
}
