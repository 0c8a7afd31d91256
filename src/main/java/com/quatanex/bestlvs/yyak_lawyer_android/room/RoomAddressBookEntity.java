package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 通讯录数据库: a contact's name, for searching, and the contact as json.
 */
@Entity(tableName = "tb_address_book")
public class RoomAddressBookEntity {

    /**
     * id is 0 until Room inserts the row and assigns it. name is stored on its own so queries can
     * search without parsing json.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String name;

    public String json;

    public RoomAddressBookEntity(String name, String json) {
        this.name = name;
        this.json = json;
    }
}
