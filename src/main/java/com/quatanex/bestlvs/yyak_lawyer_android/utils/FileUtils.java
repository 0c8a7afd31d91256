package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 文件/响应体读取
 */
public class FileUtils {

    /**
     * Reads a (JSON) response body as text in the charset it declares (UTF-8 when none) and
     * closes it. If reading fails part-way, what was read so far is returned.
     */
    public static String doJson(ResponseBody responseBody) {
        StringBuilder sb = new StringBuilder();
        // The reader closes the body. finally closes it again for unchecked exceptions, and a
        // second close has no effect.
        try (BufferedReader reader = new BufferedReader(responseBody.charStream())) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtils.error("FileUtils", "doJson", e);
        } finally {
            responseBody.close();
        }
        return sb.toString();
    }
}
