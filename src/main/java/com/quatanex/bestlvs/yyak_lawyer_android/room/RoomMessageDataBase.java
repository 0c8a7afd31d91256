package com.quatanex.bestlvs.yyak_lawyer_android.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 消息数据库: chat messages, conversations, system messages, address book, group
 * members and uploaded files of the logged-in IM user. RoomMessageDataBase_Impl is its generated
 * implementation (schema version 2).
 */
@Database(entities = {RoomUserMessageEntity.class, RoomFileEntity.class, RoomMessageListEntity.class,
        RoomSystemMsgEntity.class, RoomAddressBookEntity.class, RoomGroupMemberEntity.class},
        version = 2, exportSchema = false)
public abstract class RoomMessageDataBase extends RoomDatabase {

    // Renaming this file starts an empty database. The old file stays on disk under its former
    // name.
    private static final String DB_NAME = "room_message.db";

    // volatile, so the double-checked init below hands other threads a fully built instance.
    private static volatile RoomMessageDataBase instance;

    public abstract UserMessageDao userMessageDao();

    /**
     * The one database of the process. Screens read and write it on the main thread, so main
     * thread queries are allowed. The tables only cache what the server holds, so a file from an
     * older schema is dropped and rebuilt rather than migrated.
     */
    public static RoomMessageDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomMessageDataBase.class) {
                // This second check runs inside the lock, so a thread that waited does not build a
                // second database.
                if (instance == null) {
                    // Only the application context is kept, so the instance does not keep an
                    // Activity alive. Any entity change needs a version bump, which wipes these
                    // rows on upgrade.
                    instance = Room.databaseBuilder(context.getApplicationContext(), RoomMessageDataBase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
