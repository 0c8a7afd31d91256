package com.quatanex.bestlvs.yyak_lawyer_android.room;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 文件上传记录数据库操作映射
 */
public interface UserFileDao {
}
