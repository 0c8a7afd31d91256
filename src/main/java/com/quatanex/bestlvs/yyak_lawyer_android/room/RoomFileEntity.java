package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 文件上传记录数据库: when (time, ms) which local file (path) was sent.
 */
@Entity(tableName = "userFile")
public class RoomFileEntity {

    /**
     * Room uses the getter and setter for the private id and reads time and path directly. id is 0
     * until the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    public long time;

    public String path;

    public RoomFileEntity(long time, String path) {
        this.time = time;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
