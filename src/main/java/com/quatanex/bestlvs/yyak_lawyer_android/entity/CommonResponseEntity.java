package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import com.google.gson.JsonObject;

/**
 * 通用响应实体类，用于处理各种API返回的标准JSON格式
 */
public class CommonResponseEntity {
    /**
     * Generic wrapper whose data stays a raw JsonObject, so each caller reads its own keys through
     * the helpers below.
     */
    private int code; // 响应代码
    private boolean isSuccess; // 是否成功
    private String resultMsg; // 响应消息
    private JsonObject data; // 数据对象，用于存储不同类型的数据

    /**
     * 获取响应代码
     * @return 响应代码
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置响应代码
     * @param code 响应代码
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 检查是否成功
     * @return 是否成功
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * 设置是否成功
     * @param success 是否成功
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * 获取响应消息
     * @return 响应消息
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * 设置响应消息
     * @param resultMsg 响应消息
     */
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * 获取数据对象
     * @return data 数据对象
     */
    public JsonObject getData() {
        return data;
    }

    /**
     * 设置数据对象
     * @param data 数据对象
     */
    public void setData(JsonObject data) {
        this.data = data;
    }

    /**
     * 从data中获取字符串值
     * @param key 字段名
     * @return 字符串值，如果不存在则返回null
     */
    public String getDataString(String key) {
        // has() is true even for a JSON null, so that case is checked as well; a key mapped to
        // an object or array throws instead of returning null.
        if (data != null && data.has(key) && !data.get(key).isJsonNull()) {
            return data.get(key).getAsString();
        }
        return null;
    }

    /**
     * 从data中获取整数值
     * @param key 字段名
     * @return 整数值，如果不存在则返回0
     */
    public int getDataInt(String key) {
        if (data != null && data.has(key)) {
            // Returns 0 both for a missing key and for a real 0, so use hasDataField to tell the
            // two apart.
            return data.get(key).getAsInt();
        }
        return 0;
    }

    /**
     * 从data中获取布尔值
     * @param key 字段名
     * @return 布尔值，如果不存在则返回false
     */
    public boolean getDataBoolean(String key) {
        if (data != null && data.has(key)) {
            // Returns false both for a missing key and for a real false; a non-boolean value
            // throws.
            return data.get(key).getAsBoolean();
        }
        return false;
    }

    /**
     * 检查data是否包含指定字段
     * @param key 字段名
     * @return 是否包含该字段
     */
    public boolean hasDataField(String key) {
        return data != null && data.has(key);
    }
}
