/*
 * Stores and reads an Android chat client's local data through Room on SQLite: user messages, a
 * per-session conversation list, system notices, file records, an address book and group members.
 * The constructor builds one insertion adapter per table and one reusable prepared statement for
 * each fixed UPDATE or DELETE, all bound to the single RoomDatabase it is given. Write methods
 * bind their arguments and run between beginTransaction, setTransactionSuccessful and
 * endTransaction, so a failure rolls back the whole call, and they hand the shared statement back
 * in a finally block. Read methods bind into a pooled RoomSQLiteQuery, walk the cursor, map each
 * column by name onto a fresh entity, and close the cursor and release the query in finally. Each
 * public method first asserts it is not running inside a suspending Room transaction, because
 * every call here blocks the calling thread.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens and closes its own transaction or cursor, so no call depends on another
 * having run first; the only objects kept between calls are the adapters and shared statements
 * created in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserMessageDao_Impl implements UserMessageDao {
  // The database that owns every adapter, statement and transaction below; each write method
  // begins and ends its transaction on this object, and each read method runs its query against
  // it.
  private final RoomDatabase __db;

  // Inserts rows into tb_user_message. Its compiled INSERT is kept and reused across calls, and
  // its bind method must set all 24 placeholders in the same order as the column list in its
  // query.
  private final EntityInsertionAdapter<RoomUserMessageEntity> __insertionAdapterOfRoomUserMessageEntity;

  // Inserts rows into userFile, binding id, time and path.
  private final EntityInsertionAdapter<RoomFileEntity> __insertionAdapterOfRoomFileEntity;

  // Inserts rows into tb_message_list, the per-session conversation list that the update
  // statements and list queries below work on.
  private final EntityInsertionAdapter<RoomMessageListEntity> __insertionAdapterOfRoomMessageListEntity;

  // Inserts rows into tb_system_message, whose read_flag text column is later set by the read-flag
  // update and counted by the unread-system query.
  private final EntityInsertionAdapter<RoomSystemMsgEntity> __insertionAdapterOfRoomSystemMsgEntity;

  // Inserts rows into tb_address_book, binding id, name and json.
  private final EntityInsertionAdapter<RoomAddressBookEntity> __insertionAdapterOfRoomAddressBookEntity;

  // Inserts rows into tb_group_member, keyed for reads and deletes by its groupId column rather
  // than by id.
  private final EntityInsertionAdapter<RoomGroupMemberEntity> __insertionAdapterOfRoomGroupMemberEntity;

  // Shared DELETE with no WHERE clause; it empties tb_user_message and touches no other table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared UPDATE that sets file_status on tb_user_message rows matched by both session_id and
  // message_id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileStatus;

  // Shared DELETE that removes the tb_message_list rows of a single login_im_user_id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteListAll;

  // Shared UPDATE that overwrites twelve tb_message_list columns for one session_id; it takes
  // thirteen bound values.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageLit;

  // Shared UPDATE for the topping fields top_stamp, topping_date and top_flag of one
  // tb_message_list session.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessage;

  // Shared UPDATE for last_message, off_read_count and last_message_time of one tb_message_list
  // session.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  // Shared UPDATE that marks every system message of one login user as read.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReadFlag;

  // Shared DELETE of tb_group_member rows by groupId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMember;

  // Only builds the adapter and statement objects and stores the database. The SQL text returned
  // by each createQuery is compiled when that adapter or statement is first acquired, not here.
  public UserMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind method fills placeholders strictly by position, so adding or reordering a column
    // means changing both the column list in createQuery and the bind indexes together.
    this.__insertionAdapterOfRoomUserMessageEntity = new EntityInsertionAdapter<RoomUserMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw out of the insert. nullif(?, 0) sends NULL
        // instead of 0 for id, so an entity whose id is still 0 lets SQLite choose the key when id
        // is an integer primary key; an entity with id 42 is stored with 42.
        return "INSERT OR ABORT INTO `tb_user_message` (`id`,`json`,`session_type`,`from_id`,`fromName`,`to_id`,`timestamp`,`chat_type`,`session_id`,`message_id`,`message`,`company_short_name`,`msg_type`,`paused`,`is_img`,`smart_size`,`url`,`img_url`,`relative_path`,`file_name`,`read_flag`,`send_status`,`file_status`,`login_im_user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomUserMessageEntity value) {
        // The id is read straight from the public field and is always bound, because nullif in the
        // SQL handles the 0 case.
        stmt.bindLong(1, value.id);
        // bindString rejects a null Java string, so every nullable text column goes through this
        // null check and falls back to bindNull, which stores SQL NULL.
        if (value.json == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.json);
        }
        if (value.getSessionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionType());
        }
        if (value.getFromId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromId());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFromName());
        }
        if (value.getToId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToId());
        }
        // The timestamp is a primitive long, so it is bound unconditionally with no null branch.
        stmt.bindLong(7, value.getTimestamp());
        if (value.getChatType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChatType());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSessionId());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessageId());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        if (value.getCompanyShortName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCompanyShortName());
        }
        if (value.getMsg_type() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMsg_type());
        }
        if (value.getPaused() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPaused());
        }
        // isImg is a primitive int and is always bound; the entity has no way to store NULL in
        // is_img through this adapter.
        stmt.bindLong(15, value.getIsImg());
        if (value.getSmartSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSmartSize());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUrl());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImgUrl());
        }
        if (value.getRelativePath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRelativePath());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFileName());
        }
        if (value.getReadFlag() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReadFlag());
        }
        if (value.getSendStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSendStatus());
        }
        // fileStatus is a boxed Integer. The null check must come before bindLong, because
        // auto-unboxing a null Integer would throw NullPointerException instead of writing NULL.
        if (value.getFileStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFileStatus());
        }
        // The 24th and last placeholder. If the column list gains or loses an entry while these
        // indexes stay the same, values silently shift into the wrong columns.
        if (value.getLoginImUserId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLoginImUserId());
        }
      }
    };
    // Adapter for userFile rows; its three placeholders match id, time and path in that order.
    this.__insertionAdapterOfRoomFileEntity = new EntityInsertionAdapter<RoomFileEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) again turns a 0 id into NULL so the database can assign the key, while OR
        // ABORT throws on a constraint conflict.
        return "INSERT OR ABORT INTO `userFile` (`id`,`time`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomFileEntity value) {
        // The id comes from getId here and time from a public field. Both are primitives, so
        // neither has a null branch.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.time);
        // path is the only nullable value in this entity, so it is the only one with a bindNull
        // fallback.
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
      }
    };
    // Adapter for tb_message_list. Its bind method writes 15 placeholders, mixing text columns
    // with boxed numeric columns that may hold NULL.
    this.__insertionAdapterOfRoomMessageListEntity = new EntityInsertionAdapter<RoomMessageListEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes each bind index below. For example, session_id is the 4th
        // column, so getSessionId is bound at index 4.
        return "INSERT OR ABORT INTO `tb_message_list` (`id`,`employee_code`,`company`,`session_id`,`session_type`,`chat_target`,`session_name`,`last_message`,`off_read_count`,`topping_date`,`last_message_time`,`last_message_date`,`top_stamp`,`login_im_user_id`,`top_flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessageListEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getEmployeeCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeCode());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompany());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionId());
        }
        // sessionType is a boxed Integer in this entity and is stored as a long when present. A
        // null check precedes unboxing so a missing type becomes SQL NULL.
        if (value.getSessionType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSessionType());
        }
        if (value.getChatTarget() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChatTarget());
        }
        if (value.getSessionName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSessionName());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessage());
        }
        // offReadCount may be null. The unread total summed in getUnreadMessageCount skips NULL
        // rows, so a null here adds nothing to that total.
        if (value.getOffReadCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getOffReadCount());
        }
        if (value.getToppingDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToppingDate());
        }
        if (value.getLastMessageTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLastMessageTime());
        }
        // lastMessageDate and topStamp are primitive longs and are always written. lastMessageDate
        // is the second sort key of getListAllEntity.
        stmt.bindLong(12, value.getLastMessageDate());
        stmt.bindLong(13, value.getTopStamp());
        if (value.getLoginImUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLoginImUserId());
        }
        // topFlag is boxed and nullable. In getListAllEntity's descending sort, a NULL top_flag
        // falls below every numeric flag, because SQLite treats NULL as smaller than any number.
        if (value.getTopFlag() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTopFlag());
        }
      }
    };
    // Adapter for tb_system_message rows; 11 placeholders, with timestamp the only primitive after
    // the id.
    this.__insertionAdapterOfRoomSystemMsgEntity = new EntityInsertionAdapter<RoomSystemMsgEntity>(__db) {
      @Override
      public String createQuery() {
        // read_flag and create_dt are written as text. The unread count compares read_flag to the
        // string '0', and the latest-message queries sort create_dt as text.
        return "INSERT OR ABORT INTO `tb_system_message` (`id`,`content`,`create_dt`,`user_msg_id`,`msg_id`,`read_flag`,`title`,`user_id`,`im_user_id`,`timestamp`,`login_im_user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomSystemMsgEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getCreateDt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateDt());
        }
        if (value.getUserMsgId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserMsgId());
        }
        if (value.getMsgId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsgId());
        }
        // readFlag is stored exactly as given. Only the text '0' is counted as unread by
        // getUnreadSystemMessageCount; NULL or any other string is not.
        if (value.getReadFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReadFlag());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserId());
        }
        if (value.getImUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImUserId());
        }
        // timestamp is a primitive long and is always bound, even when other fields are null.
        stmt.bindLong(10, value.getTimestamp());
        if (value.getLoginImUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLoginImUserId());
        }
      }
    };
    // Adapter for tb_address_book, binding the public id, name and json fields.
    this.__insertionAdapterOfRoomAddressBookEntity = new EntityInsertionAdapter<RoomAddressBookEntity>(__db) {
      @Override
      public String createQuery() {
        // Same nullif and OR ABORT handling as the other adapters; name and json may each be NULL.
        return "INSERT OR ABORT INTO `tb_address_book` (`id`,`name`,`json`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomAddressBookEntity value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.json == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.json);
        }
      }
    };
    // Adapter for tb_group_member; groupId is the key that getGroupMember and deleteGroupMember
    // filter on.
    this.__insertionAdapterOfRoomGroupMemberEntity = new EntityInsertionAdapter<RoomGroupMemberEntity>(__db) {
      @Override
      public String createQuery() {
        // Note the mixed naming: groupId is camel case while the other columns use underscores.
        // The reads and the delete below must use the same spelling.
        return "INSERT OR ABORT INTO `tb_group_member` (`id`,`group_name`,`groupId`,`member_total`,`employee_list`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomGroupMemberEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupName());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupId());
        }
        // memberTotal is a primitive int and is always bound, so member_total never receives NULL
        // through this adapter.
        stmt.bindLong(4, value.getMemberTotal());
        // The employee text from getEmployee is stored in the employee_list column, and the reads
        // map that column back through setEmployee.
        if (value.getEmployee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployee());
        }
      }
    };
    // Statement objects created here are handed out by acquire and must be returned with release
    // after use, so a later call can reuse the compiled statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No parameters and no WHERE: running it clears every user message for every login user.
        final String _query = "DELETE FROM tb_user_message";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is file_status first, then session_id, then message_id.
        // updateFileStatus binds in that order even though its own parameters arrive in a
        // different order.
        final String _query = "Update tb_user_message SET file_status=? WHERE session_id = ? and message_id =? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteListAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL login id bound here matches no rows, because login_im_user_id = NULL is never
        // true in SQL.
        final String _query = "DELETE FROM tb_message_list where login_im_user_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageLit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are not case sensitive, so TB_MESSAGE_LIST is the same table as
        // tb_message_list. Every row with the given session_id is overwritten, not only the first
        // one.
        final String _query = "UPDATE TB_MESSAGE_LIST SET employee_code=? , chat_target=? , company=? , session_name=? , session_type=? , last_message=? , last_message_date=? , off_read_count=? , topping_date=? , last_message_time=?  , login_im_user_id=? , top_flag=? WHERE session_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // top_stamp, topping_date and top_flag are set together, so a caller cannot change one of
        // them here without also writing the other two.
        final String _query = "UPDATE tb_message_list SET top_stamp=? , topping_date=? , top_flag=? WHERE session_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves the topping fields and all identity columns alone and changes only the three
        // columns that summarise the newest message.
        final String _query = "UPDATE tb_message_list SET last_message=? , off_read_count=? , last_message_time=? WHERE session_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The read marker is the literal text '1', so this statement takes only one parameter, the
        // login user id.
        final String _query = "UPDATE tb_system_message SET read_flag='1' where login_im_user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on groupId, not on the row id, so every stored row for that group is removed.
        final String _query = "DELETE FROM tb_group_member where  groupId=?";
        return _query;
      }
    };
  }

  // Inserts all given messages inside one transaction: either every row is written or, if any
  // insert throws, none of them are kept.
  @Override
  public void insertUserMessage(final RoomUserMessageEntity... roomEntities) {
    // Throws if the caller is inside one of Room's suspending transactions, which this blocking
    // call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter walks the array and inserts each entity in turn. An OR ABORT conflict throws
      // here, skipping setTransactionSuccessful so the rows already inserted in this call are
      // rolled back.
      __insertionAdapterOfRoomUserMessageEntity.insert(roomEntities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back. Keeping it in finally ensures the transaction is closed on every path.
      __db.endTransaction();
    }
  }

  // Overload for RoomFileEntity. Java picks the overload at compile time from the argument's
  // element type. With an empty array nothing is inserted, but the transaction still opens and
  // commits.
  @Override
  public void insertUserMessage(final RoomFileEntity... roomFileEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows go into userFile, not tb_user_message, despite the shared method name.
      __insertionAdapterOfRoomFileEntity.insert(roomFileEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overload that writes conversation-list rows. Inserting a session already present simply adds
  // another row unless a table constraint rejects it; the update methods change every row sharing
  // a session_id.
  @Override
  public void insertUserMessage(final RoomMessageListEntity... roomMessageListEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict aborts the whole batch, as in the other insert overloads.
      __insertionAdapterOfRoomMessageListEntity.insert(roomMessageListEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch insert of system messages in one transaction, all-or-nothing like the other inserts.
  @Override
  public void insertSystemMessage(final RoomSystemMsgEntity... roomSystemMsgEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomSystemMsgEntity.insert(roomSystemMsgEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overload for address-book entries, resolved by the RoomAddressBookEntity element type.
  @Override
  public void insertUserMessage(final RoomAddressBookEntity... roomAddressBookEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomAddressBookEntity.insert(roomAddressBookEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overload for group-member rows. Rows for the same groupId accumulate, and deleteGroupMember
  // removes all of them at once.
  @Override
  public void insertUserMessage(final RoomGroupMemberEntity... groupMemberEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomGroupMemberEntity.insert(groupMemberEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction starts and released only after it ends, so
  // the compiled DELETE is not handed to another caller while this one is still using it.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but the count is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must come after endTransaction so the shared statement goes back to its pool only
      // once this call is finished with it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Example: updateFileStatus("s1", "m9", 2) binds 2 at index 1, "s1" at index 2 and "m9" at index
  // 3, then sets file_status = 2 on every row whose session_id is s1 and message_id is m9. If
  // nothing matches, the call changes no rows and does not throw.
  @Override
  public void updateFileStatus(final String sessionId, final String messageId,
      final int fileStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileStatus.acquire();
    int _argIndex = 1;
    // The placeholder order comes from the SQL, not from the Java parameter order: fileStatus goes
    // first because SET precedes WHERE.
    _stmt.bindLong(_argIndex, fileStatus);
    _argIndex = 2;
    // A null sessionId or messageId is bound as NULL, and SQL equality with NULL is never true, so
    // such a call updates nothing.
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    _argIndex = 3;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileStatus.release(_stmt);
    }
  }

  // Removes only the given login user's conversation rows. A null loginUserId deletes nothing,
  // because the WHERE test compares against NULL.
  @Override
  public void deleteListAll(final String loginUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteListAll.acquire();
    int _argIndex = 1;
    if (loginUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, loginUserId);
    }
    // Binding is finished before the transaction opens; only the execute step runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteListAll.release(_stmt);
    }
  }

  // Overwrites the whole conversation summary for one session_id, including login_im_user_id, so
  // the row can move to another login user if a different id is passed. Parameters are bound in
  // SQL placeholder order, with sessionId taken from the first argument but bound last.
  @Override
  public void updateMessageLit(final String sessionId, final String employeeCode,
      final String chatTarget, final String company, final String sessionName,
      final int sessionType, final String lastMessage, final long lastMessageDate,
      final int offReadCount, final String toppingDate, final String lastMessageTime,
      final String loginImUserId, final int topFlag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageLit.acquire();
    int _argIndex = 1;
    if (employeeCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, employeeCode);
    }
    _argIndex = 2;
    if (chatTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatTarget);
    }
    _argIndex = 3;
    if (company == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, company);
    }
    _argIndex = 4;
    if (sessionName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionName);
    }
    // sessionType is a primitive int here, so this method cannot write NULL to session_type even
    // though the reads treat that column as a nullable Integer.
    _argIndex = 5;
    _stmt.bindLong(_argIndex, sessionType);
    _argIndex = 6;
    if (lastMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessage);
    }
    _argIndex = 7;
    // lastMessageDate is written as a long. It is the second sort key in getListAllEntity, so
    // changing it can reorder the list within the same top_flag.
    _stmt.bindLong(_argIndex, lastMessageDate);
    _argIndex = 8;
    // offReadCount is written as given, replacing the stored value rather than adding to it; a row
    // holding 3 becomes 1 if 1 is passed.
    _stmt.bindLong(_argIndex, offReadCount);
    _argIndex = 9;
    if (toppingDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, toppingDate);
    }
    _argIndex = 10;
    if (lastMessageTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessageTime);
    }
    _argIndex = 11;
    if (loginImUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, loginImUserId);
    }
    _argIndex = 12;
    // topFlag is a primitive int, so this method always gives top_flag a number and cannot clear
    // it to NULL.
    _stmt.bindLong(_argIndex, topFlag);
    _argIndex = 13;
    // The WHERE key is the 13th and last placeholder. A null sessionId matches no rows, so nothing
    // is updated.
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageLit.release(_stmt);
    }
  }

  // Changes only the topping fields of one session. Example: updateMessage("s1", "t", 500L, 1)
  // binds 500 at index 1, "t" at index 2, 1 at index 3 and "s1" at index 4.
  @Override
  public void updateMessage(final String sessionId, final String toppingDate, final long topStamp,
      final int topFlag) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessage.acquire();
    int _argIndex = 1;
    // topStamp is bound first even though it is the third Java parameter, because top_stamp is the
    // first column in the SET list.
    _stmt.bindLong(_argIndex, topStamp);
    _argIndex = 2;
    if (toppingDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, toppingDate);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, topFlag);
    _argIndex = 4;
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    // As in the other writes, the update runs in its own transaction and rolls back if
    // executeUpdateDelete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessage.release(_stmt);
    }
  }

  // Same name as the topping update but a different parameter list, so it uses a different shared
  // statement and changes only last_message, off_read_count and last_message_time.
  @Override
  public void updateMessage(final String sessionId, final String lastMessage,
      final int offReadCount, final String lastMessageTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
    int _argIndex = 1;
    if (lastMessage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessage);
    }
    _argIndex = 2;
    // The unread count is replaced, not incremented. Passing 0 resets the session's contribution
    // to getUnreadMessageCount to zero.
    _stmt.bindLong(_argIndex, offReadCount);
    _argIndex = 3;
    if (lastMessageTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessageTime);
    }
    _argIndex = 4;
    // sessionId is bound last to fill the WHERE placeholder; a null value updates no rows.
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage.release(_stmt);
    }
  }

  // Marks all system messages of one login user as read by writing the text '1'. Afterwards
  // getUnreadSystemMessageCount for that user returns 0, since it counts only rows holding '0'.
  @Override
  public void updateReadFlag(final String loginUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadFlag.acquire();
    int _argIndex = 1;
    // A null loginUserId updates no rows, because login_im_user_id = NULL is never true.
    if (loginUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, loginUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadFlag.release(_stmt);
    }
  }

  // The id parameter is compared with the groupId column, not the row id, so passing a group id
  // removes every member row stored for that group.
  @Override
  public void deleteGroupMember(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMember.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupMember.release(_stmt);
    }
  }

  // Returns every stored user message for all sessions and login users. The query has no ORDER BY,
  // so the order of the list is whatever SQLite returns.
  @Override
  public List<RoomUserMessageEntity> getMessageAllEntity() {
    final String _sql = "SELECT * FROM tb_user_message";
    // The pooled query is acquired with zero arguments to match the zero placeholders, and it is
    // released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The assertion runs after the statement is acquired but before the query, so a failing
    // assertion here skips the finally block that would release the statement.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal, so the query runs to completion on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name rather than assumed from SELECT *, so a change
      // in the table's column order still maps correctly. A missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
      final int _cursorIndexOfIsImg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_img");
      final int _cursorIndexOfSmartSize = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      // getCount is used only as the ArrayList's starting capacity; it does not limit how many
      // rows are read.
      final List<RoomUserMessageEntity> _result = new ArrayList<RoomUserMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserMessageEntity _item;
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        // Four values go through the constructor, in the order timestamp, json, sessionId,
        // messageId; every other column is applied afterwards through setters or the public id
        // field.
        _item = new RoomUserMessageEntity(_tmpTimestamp,_tmpJson,_tmpSessionId,_tmpMessageId);
        // id is set on the public field after construction, so the key read back is the one the
        // database assigned, including when the insert passed 0 and nullif let SQLite choose it.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSessionType;
        _tmpSessionType = _cursor.getString(_cursorIndexOfSessionType);
        _item.setSessionType(_tmpSessionType);
        final String _tmpFromId;
        _tmpFromId = _cursor.getString(_cursorIndexOfFromId);
        _item.setFromId(_tmpFromId);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToId;
        _tmpToId = _cursor.getString(_cursorIndexOfToId);
        _item.setToId(_tmpToId);
        final String _tmpChatType;
        _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCompanyShortName;
        _tmpCompanyShortName = _cursor.getString(_cursorIndexOfCompanyShortName);
        _item.setCompanyShortName(_tmpCompanyShortName);
        final String _tmpMsg_type;
        _tmpMsg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.setMsg_type(_tmpMsg_type);
        final String _tmpPaused;
        _tmpPaused = _cursor.getString(_cursorIndexOfPaused);
        _item.setPaused(_tmpPaused);
        final int _tmpIsImg;
        // is_img is read as a primitive int, matching the always-bound int on insert.
        _tmpIsImg = _cursor.getInt(_cursorIndexOfIsImg);
        _item.setIsImg(_tmpIsImg);
        final String _tmpSmartSize;
        _tmpSmartSize = _cursor.getString(_cursorIndexOfSmartSize);
        _item.setSmartSize(_tmpSmartSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        _item.setRelativePath(_tmpRelativePath);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpSendStatus;
        _tmpSendStatus = _cursor.getString(_cursorIndexOfSendStatus);
        _item.setSendStatus(_tmpSendStatus);
        final Integer _tmpFileStatus;
        // file_status is the one nullable integer column in this table. It is checked with isNull
        // so a stored NULL comes back as a null Integer rather than a number.
        if (_cursor.isNull(_cursorIndexOfFileStatus)) {
          _tmpFileStatus = null;
        } else {
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
        }
        _item.setFileStatus(_tmpFileStatus);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      // When no rows exist the list is empty, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so both occur even if
      // the mapping code throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to count messages of one session, newest first. Example: timestamps 100, 300 and
  // 200 with count 2 give the rows with 300 and 200, in that order.
  @Override
  public List<RoomUserMessageEntity> getHistoryEntity(final String sessionId, final int count) {
    // The limit is applied after sorting by timestamp descending, so the rows kept are always the
    // most recent ones, not the first inserted.
    final String _sql = "SELECT * FROM tb_user_message WHERE `session_id` = ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sessionId is bound as NULL and yields an empty list, because session_id = NULL
    // matches no rows.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // count is bound as a long into LIMIT. A count of 0 returns no rows, and SQLite treats a
    // negative limit as no limit, returning the whole session.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
      final int _cursorIndexOfIsImg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_img");
      final int _cursorIndexOfSmartSize = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      // The list keeps the descending cursor order; callers that need oldest first must reverse
      // it.
      final List<RoomUserMessageEntity> _result = new ArrayList<RoomUserMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserMessageEntity _item;
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        // As in the other reads of tb_user_message, the constructor takes timestamp, json,
        // sessionId and messageId, and the remaining fields are applied through setters.
        _item = new RoomUserMessageEntity(_tmpTimestamp,_tmpJson,_tmpSessionId,_tmpMessageId);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSessionType;
        _tmpSessionType = _cursor.getString(_cursorIndexOfSessionType);
        _item.setSessionType(_tmpSessionType);
        final String _tmpFromId;
        _tmpFromId = _cursor.getString(_cursorIndexOfFromId);
        _item.setFromId(_tmpFromId);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToId;
        _tmpToId = _cursor.getString(_cursorIndexOfToId);
        _item.setToId(_tmpToId);
        final String _tmpChatType;
        _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCompanyShortName;
        _tmpCompanyShortName = _cursor.getString(_cursorIndexOfCompanyShortName);
        _item.setCompanyShortName(_tmpCompanyShortName);
        final String _tmpMsg_type;
        _tmpMsg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.setMsg_type(_tmpMsg_type);
        final String _tmpPaused;
        _tmpPaused = _cursor.getString(_cursorIndexOfPaused);
        _item.setPaused(_tmpPaused);
        final int _tmpIsImg;
        _tmpIsImg = _cursor.getInt(_cursorIndexOfIsImg);
        _item.setIsImg(_tmpIsImg);
        final String _tmpSmartSize;
        _tmpSmartSize = _cursor.getString(_cursorIndexOfSmartSize);
        _item.setSmartSize(_tmpSmartSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        _item.setRelativePath(_tmpRelativePath);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpSendStatus;
        _tmpSendStatus = _cursor.getString(_cursorIndexOfSendStatus);
        _item.setSendStatus(_tmpSendStatus);
        final Integer _tmpFileStatus;
        // A stored NULL file_status stays null here, matching the null branch used when the entity
        // was inserted.
        if (_cursor.isNull(_cursorIndexOfFileStatus)) {
          _tmpFileStatus = null;
        } else {
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
        }
        _item.setFileStatus(_tmpFileStatus);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      // Fewer than count rows are returned when the session has fewer messages; the result is
      // empty, not null, when it has none.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds messages matching session, message id and exact timestamp all at once. If the timestamp
  // differs by even one unit from the stored value, the row is not returned.
  @Override
  public List<RoomUserMessageEntity> getHistoryTimeStampEntity(final String sessionId,
      final String messageId, final long timestamp) {
    // Three placeholders, bound in the order session_id, message_id, timestamp; the acquire count
    // of 3 below must match them.
    final String _sql = "SELECT * FROM tb_user_message WHERE `session_id` = ? and `message_id` =? and `timestamp` =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex = 3;
    // The timestamp is a primitive long and is always bound, so only the two text keys can turn
    // into a NULL comparison.
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
      final int _cursorIndexOfIsImg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_img");
      final int _cursorIndexOfSmartSize = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      // The method returns a list rather than one entity, so duplicates sharing all three keys are
      // all returned.
      final List<RoomUserMessageEntity> _result = new ArrayList<RoomUserMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserMessageEntity _item;
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        // Entities are built in cursor order; the query has no ORDER BY, so that order is not
        // defined.
        _item = new RoomUserMessageEntity(_tmpTimestamp,_tmpJson,_tmpSessionId,_tmpMessageId);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSessionType;
        _tmpSessionType = _cursor.getString(_cursorIndexOfSessionType);
        _item.setSessionType(_tmpSessionType);
        final String _tmpFromId;
        _tmpFromId = _cursor.getString(_cursorIndexOfFromId);
        _item.setFromId(_tmpFromId);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToId;
        _tmpToId = _cursor.getString(_cursorIndexOfToId);
        _item.setToId(_tmpToId);
        final String _tmpChatType;
        _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCompanyShortName;
        _tmpCompanyShortName = _cursor.getString(_cursorIndexOfCompanyShortName);
        _item.setCompanyShortName(_tmpCompanyShortName);
        final String _tmpMsg_type;
        _tmpMsg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.setMsg_type(_tmpMsg_type);
        final String _tmpPaused;
        _tmpPaused = _cursor.getString(_cursorIndexOfPaused);
        _item.setPaused(_tmpPaused);
        final int _tmpIsImg;
        _tmpIsImg = _cursor.getInt(_cursorIndexOfIsImg);
        _item.setIsImg(_tmpIsImg);
        final String _tmpSmartSize;
        _tmpSmartSize = _cursor.getString(_cursorIndexOfSmartSize);
        _item.setSmartSize(_tmpSmartSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        _item.setRelativePath(_tmpRelativePath);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpSendStatus;
        _tmpSendStatus = _cursor.getString(_cursorIndexOfSendStatus);
        _item.setSendStatus(_tmpSendStatus);
        final Integer _tmpFileStatus;
        if (_cursor.isNull(_cursorIndexOfFileStatus)) {
          _tmpFileStatus = null;
        } else {
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
        }
        _item.setFileStatus(_tmpFileStatus);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Overload without the timestamp: every row with the given session_id and message_id is
  // returned, whatever its timestamp.
  @Override
  public List<RoomUserMessageEntity> getHistoryTimeStampEntity(final String sessionId,
      final String messageId) {
    // Two placeholders, so the pooled query below is acquired with an argument count of 2.
    final String _sql = "SELECT * FROM tb_user_message WHERE `session_id` = ? and `message_id` =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // A null messageId is bound as NULL, which matches no rows even when the session exists.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "from_id");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfToId = CursorUtil.getColumnIndexOrThrow(_cursor, "to_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_type");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCompanyShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_short_name");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
      final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
      final int _cursorIndexOfIsImg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_img");
      final int _cursorIndexOfSmartSize = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_size");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfSendStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "send_status");
      final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "file_status");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      // An empty list means no stored message has this pair of ids.
      final List<RoomUserMessageEntity> _result = new ArrayList<RoomUserMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserMessageEntity _item;
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        // The mapping here is the same as in the other tb_user_message reads, so a column added to
        // that table needs the same change in all four of them.
        _item = new RoomUserMessageEntity(_tmpTimestamp,_tmpJson,_tmpSessionId,_tmpMessageId);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSessionType;
        _tmpSessionType = _cursor.getString(_cursorIndexOfSessionType);
        _item.setSessionType(_tmpSessionType);
        final String _tmpFromId;
        _tmpFromId = _cursor.getString(_cursorIndexOfFromId);
        _item.setFromId(_tmpFromId);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.setFromName(_tmpFromName);
        final String _tmpToId;
        _tmpToId = _cursor.getString(_cursorIndexOfToId);
        _item.setToId(_tmpToId);
        final String _tmpChatType;
        _tmpChatType = _cursor.getString(_cursorIndexOfChatType);
        _item.setChatType(_tmpChatType);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpCompanyShortName;
        _tmpCompanyShortName = _cursor.getString(_cursorIndexOfCompanyShortName);
        _item.setCompanyShortName(_tmpCompanyShortName);
        final String _tmpMsg_type;
        _tmpMsg_type = _cursor.getString(_cursorIndexOfMsgType);
        _item.setMsg_type(_tmpMsg_type);
        final String _tmpPaused;
        _tmpPaused = _cursor.getString(_cursorIndexOfPaused);
        _item.setPaused(_tmpPaused);
        final int _tmpIsImg;
        _tmpIsImg = _cursor.getInt(_cursorIndexOfIsImg);
        _item.setIsImg(_tmpIsImg);
        final String _tmpSmartSize;
        _tmpSmartSize = _cursor.getString(_cursorIndexOfSmartSize);
        _item.setSmartSize(_tmpSmartSize);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpImgUrl;
        _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        _item.setImgUrl(_tmpImgUrl);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        _item.setRelativePath(_tmpRelativePath);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpSendStatus;
        _tmpSendStatus = _cursor.getString(_cursorIndexOfSendStatus);
        _item.setSendStatus(_tmpSendStatus);
        final Integer _tmpFileStatus;
        if (_cursor.isNull(_cursorIndexOfFileStatus)) {
          _tmpFileStatus = null;
        } else {
          _tmpFileStatus = _cursor.getInt(_cursorIndexOfFileStatus);
        }
        _item.setFileStatus(_tmpFileStatus);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // USERFILE names the same table the file adapter writes as userFile, since SQLite table names
  // are not case sensitive; every file row is returned with no filter or ordering.
  @Override
  public List<RoomFileEntity> getFileAllEntity() {
    final String _sql = "SELECT * FROM USERFILE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<RoomFileEntity> _result = new ArrayList<RoomFileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomFileEntity _item;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        // The constructor takes time then path; the id is applied afterwards through setId.
        _item = new RoomFileEntity(_tmpTime,_tmpPath);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one login user's conversations, pinned first and then newest first. Example: rows with
  // (top_flag, last_message_date) of (1,5), (0,9) and (1,7) come back as (1,7), (1,5), (0,9).
  @Override
  public List<RoomMessageListEntity> getListAllEntity(final String loginImUserId) {
    // Both sort keys are descending. A NULL top_flag counts as lower than any number in SQLite, so
    // such rows come after every flagged and unflagged row.
    final String _sql = "SELECT * FROM tb_message_list where login_im_user_id=? order by  top_flag DESC,last_message_date Desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loginImUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginImUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_code");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfChatTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_target");
      final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "session_name");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfOffReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "off_read_count");
      final int _cursorIndexOfToppingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "topping_date");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time");
      final int _cursorIndexOfLastMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_date");
      final int _cursorIndexOfTopStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "top_stamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final int _cursorIndexOfTopFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "top_flag");
      final List<RoomMessageListEntity> _result = new ArrayList<RoomMessageListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMessageListEntity _item;
        // tb_message_list entities are built with the no-argument constructor and filled entirely
        // through setters, unlike the user-message reads.
        _item = new RoomMessageListEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        _item.setCompany(_tmpCompany);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final Integer _tmpSessionType;
        // session_type, off_read_count and top_flag are read as nullable Integers with an isNull
        // check, so a stored NULL stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        _item.setSessionType(_tmpSessionType);
        final String _tmpChatTarget;
        _tmpChatTarget = _cursor.getString(_cursorIndexOfChatTarget);
        _item.setChatTarget(_tmpChatTarget);
        final String _tmpSessionName;
        _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
        _item.setSessionName(_tmpSessionName);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        final Integer _tmpOffReadCount;
        if (_cursor.isNull(_cursorIndexOfOffReadCount)) {
          _tmpOffReadCount = null;
        } else {
          _tmpOffReadCount = _cursor.getInt(_cursorIndexOfOffReadCount);
        }
        _item.setOffReadCount(_tmpOffReadCount);
        final String _tmpToppingDate;
        _tmpToppingDate = _cursor.getString(_cursorIndexOfToppingDate);
        _item.setToppingDate(_tmpToppingDate);
        final String _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getString(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final long _tmpLastMessageDate;
        // last_message_date and top_stamp are read as primitive longs, matching the primitives
        // always bound on insert.
        _tmpLastMessageDate = _cursor.getLong(_cursorIndexOfLastMessageDate);
        _item.setLastMessageDate(_tmpLastMessageDate);
        final long _tmpTopStamp;
        _tmpTopStamp = _cursor.getLong(_cursorIndexOfTopStamp);
        _item.setTopStamp(_tmpTopStamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        final Integer _tmpTopFlag;
        if (_cursor.isNull(_cursorIndexOfTopFlag)) {
          _tmpTopFlag = null;
        } else {
          _tmpTopFlag = _cursor.getInt(_cursorIndexOfTopFlag);
        }
        _item.setTopFlag(_tmpTopFlag);
        _result.add(_item);
      }
      // Empty for a user with no conversations, or for a null loginImUserId, because the WHERE
      // test compares against NULL.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Substring search on session_name across all login users; there is no login_im_user_id filter
  // here. Example: name "an" matches "Dan", "Anna" and "plan", since SQLite LIKE ignores ASCII
  // case by default.
  @Override
  public List<RoomMessageListEntity> getListLikeEntity(final String name) {
    // The value is wrapped in % on both sides inside SQL, so a % or _ typed by the user acts as a
    // wildcard. A null name makes the whole pattern NULL, which matches nothing.
    final String _sql = "SELECT * FROM tb_message_list WHERE session_name LIKE '%' ||? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The pattern is bound as a parameter rather than concatenated into the SQL string, so its
    // text cannot change the query itself.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_code");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfChatTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_target");
      final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "session_name");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfOffReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "off_read_count");
      final int _cursorIndexOfToppingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "topping_date");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time");
      final int _cursorIndexOfLastMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_date");
      final int _cursorIndexOfTopStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "top_stamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final int _cursorIndexOfTopFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "top_flag");
      final List<RoomMessageListEntity> _result = new ArrayList<RoomMessageListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMessageListEntity _item;
        _item = new RoomMessageListEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        _item.setCompany(_tmpCompany);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        _item.setSessionType(_tmpSessionType);
        final String _tmpChatTarget;
        _tmpChatTarget = _cursor.getString(_cursorIndexOfChatTarget);
        _item.setChatTarget(_tmpChatTarget);
        final String _tmpSessionName;
        _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
        _item.setSessionName(_tmpSessionName);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        final Integer _tmpOffReadCount;
        if (_cursor.isNull(_cursorIndexOfOffReadCount)) {
          _tmpOffReadCount = null;
        } else {
          _tmpOffReadCount = _cursor.getInt(_cursorIndexOfOffReadCount);
        }
        _item.setOffReadCount(_tmpOffReadCount);
        final String _tmpToppingDate;
        _tmpToppingDate = _cursor.getString(_cursorIndexOfToppingDate);
        _item.setToppingDate(_tmpToppingDate);
        final String _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getString(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final long _tmpLastMessageDate;
        _tmpLastMessageDate = _cursor.getLong(_cursorIndexOfLastMessageDate);
        _item.setLastMessageDate(_tmpLastMessageDate);
        final long _tmpTopStamp;
        _tmpTopStamp = _cursor.getLong(_cursorIndexOfTopStamp);
        _item.setTopStamp(_tmpTopStamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        final Integer _tmpTopFlag;
        if (_cursor.isNull(_cursorIndexOfTopFlag)) {
          _tmpTopFlag = null;
        } else {
          _tmpTopFlag = _cursor.getInt(_cursorIndexOfTopFlag);
        }
        _item.setTopFlag(_tmpTopFlag);
        _result.add(_item);
      }
      // The list keeps cursor order, which is undefined because the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every tb_message_list row with the given session_id, whatever login user it belongs
  // to. The result is a list, so several matching rows are all returned.
  @Override
  public List<RoomMessageListEntity> getListLastMessage(final String sessionId) {
    // Equality match only; a null sessionId is bound as NULL and gives an empty list.
    final String _sql = "SELECT * FROM tb_message_list WHERE  session_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_code");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfChatTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_target");
      final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "session_name");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfOffReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "off_read_count");
      final int _cursorIndexOfToppingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "topping_date");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time");
      final int _cursorIndexOfLastMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_date");
      final int _cursorIndexOfTopStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "top_stamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final int _cursorIndexOfTopFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "top_flag");
      final List<RoomMessageListEntity> _result = new ArrayList<RoomMessageListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMessageListEntity _item;
        // Mapping mirrors getListAllEntity, so both must change together if tb_message_list gains
        // a column.
        _item = new RoomMessageListEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        _item.setCompany(_tmpCompany);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        _item.setSessionType(_tmpSessionType);
        final String _tmpChatTarget;
        _tmpChatTarget = _cursor.getString(_cursorIndexOfChatTarget);
        _item.setChatTarget(_tmpChatTarget);
        final String _tmpSessionName;
        _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
        _item.setSessionName(_tmpSessionName);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        final Integer _tmpOffReadCount;
        if (_cursor.isNull(_cursorIndexOfOffReadCount)) {
          _tmpOffReadCount = null;
        } else {
          _tmpOffReadCount = _cursor.getInt(_cursorIndexOfOffReadCount);
        }
        _item.setOffReadCount(_tmpOffReadCount);
        final String _tmpToppingDate;
        _tmpToppingDate = _cursor.getString(_cursorIndexOfToppingDate);
        _item.setToppingDate(_tmpToppingDate);
        final String _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getString(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final long _tmpLastMessageDate;
        _tmpLastMessageDate = _cursor.getLong(_cursorIndexOfLastMessageDate);
        _item.setLastMessageDate(_tmpLastMessageDate);
        final long _tmpTopStamp;
        _tmpTopStamp = _cursor.getLong(_cursorIndexOfTopStamp);
        _item.setTopStamp(_tmpTopStamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        final Integer _tmpTopFlag;
        if (_cursor.isNull(_cursorIndexOfTopFlag)) {
          _tmpTopFlag = null;
        } else {
          _tmpTopFlag = _cursor.getInt(_cursorIndexOfTopFlag);
        }
        _item.setTopFlag(_tmpTopFlag);
        _result.add(_item);
      }
      // Callers after a single session get either an empty list or all rows with that id; nothing
      // here chooses one row.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same lookup by session_id as getListLastMessage and maps the rows the same way; the
  // two differ only in name.
  @Override
  public List<RoomMessageListEntity> getListSessionIdName(final String sessionId) {
    // The SQL differs from getListLastMessage only in spacing, so both return the same rows for
    // the same argument.
    final String _sql = "SELECT * FROM tb_message_list WHERE session_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_code");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfChatTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_target");
      final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "session_name");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
      final int _cursorIndexOfOffReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "off_read_count");
      final int _cursorIndexOfToppingDate = CursorUtil.getColumnIndexOrThrow(_cursor, "topping_date");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time");
      final int _cursorIndexOfLastMessageDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_date");
      final int _cursorIndexOfTopStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "top_stamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final int _cursorIndexOfTopFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "top_flag");
      final List<RoomMessageListEntity> _result = new ArrayList<RoomMessageListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMessageListEntity _item;
        _item = new RoomMessageListEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        _item.setCompany(_tmpCompany);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.setSessionId(_tmpSessionId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        _item.setSessionType(_tmpSessionType);
        final String _tmpChatTarget;
        _tmpChatTarget = _cursor.getString(_cursorIndexOfChatTarget);
        _item.setChatTarget(_tmpChatTarget);
        final String _tmpSessionName;
        _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
        _item.setSessionName(_tmpSessionName);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        final Integer _tmpOffReadCount;
        if (_cursor.isNull(_cursorIndexOfOffReadCount)) {
          _tmpOffReadCount = null;
        } else {
          _tmpOffReadCount = _cursor.getInt(_cursorIndexOfOffReadCount);
        }
        _item.setOffReadCount(_tmpOffReadCount);
        final String _tmpToppingDate;
        _tmpToppingDate = _cursor.getString(_cursorIndexOfToppingDate);
        _item.setToppingDate(_tmpToppingDate);
        final String _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getString(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final long _tmpLastMessageDate;
        _tmpLastMessageDate = _cursor.getLong(_cursorIndexOfLastMessageDate);
        _item.setLastMessageDate(_tmpLastMessageDate);
        final long _tmpTopStamp;
        _tmpTopStamp = _cursor.getLong(_cursorIndexOfTopStamp);
        _item.setTopStamp(_tmpTopStamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        final Integer _tmpTopFlag;
        if (_cursor.isNull(_cursorIndexOfTopFlag)) {
          _tmpTopFlag = null;
        } else {
          _tmpTopFlag = _cursor.getInt(_cursorIndexOfTopFlag);
        }
        _item.setTopFlag(_tmpTopFlag);
        _result.add(_item);
      }
      // Empty when the session is not in the list table.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one login user's system messages in ascending id order, so rows come back in the order
  // the database assigned their keys, oldest insert first.
  @Override
  public List<RoomSystemMsgEntity> getSystemListEntity(final String loginUserId) {
    // Sorting is on the integer id, not on create_dt or timestamp, so a row inserted later always
    // sorts later even if its create_dt is earlier.
    final String _sql = "SELECT * FROM tb_system_message where login_im_user_id = ? order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loginUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
      final int _cursorIndexOfUserMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_msg_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "im_user_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final List<RoomSystemMsgEntity> _result = new ArrayList<RoomSystemMsgEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomSystemMsgEntity _item;
        // System-message entities are built empty and filled through setters, one per column.
        _item = new RoomSystemMsgEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpCreateDt;
        _tmpCreateDt = _cursor.getString(_cursorIndexOfCreateDt);
        _item.setCreateDt(_tmpCreateDt);
        final String _tmpUserMsgId;
        _tmpUserMsgId = _cursor.getString(_cursorIndexOfUserMsgId);
        _item.setUserMsgId(_tmpUserMsgId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        _item.setImUserId(_tmpImUserId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      // Empty for an unknown user or a null loginUserId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up system messages by msg_id for every login user, with no user filter; the result is a
  // list because the query does not stop at one match.
  @Override
  public List<RoomSystemMsgEntity> getSystemMsgIdEntity(final String msgId) {
    // A null msgId matches nothing, since msg_id = NULL is never true.
    final String _sql = "SELECT * FROM tb_system_message where msg_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
      final int _cursorIndexOfUserMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_msg_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "im_user_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final List<RoomSystemMsgEntity> _result = new ArrayList<RoomSystemMsgEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomSystemMsgEntity _item;
        _item = new RoomSystemMsgEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpCreateDt;
        _tmpCreateDt = _cursor.getString(_cursorIndexOfCreateDt);
        _item.setCreateDt(_tmpCreateDt);
        final String _tmpUserMsgId;
        _tmpUserMsgId = _cursor.getString(_cursorIndexOfUserMsgId);
        _item.setUserMsgId(_tmpUserMsgId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        _item.setImUserId(_tmpImUserId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      // Rows come back in cursor order, which this query does not define.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single system message with the greatest create_dt for a login user, or null when
  // the user has none.
  @Override
  public RoomSystemMsgEntity getLastedSystemListEntity(final String loginUserId) {
    // LIMIT 0, 1 means skip 0 rows and keep 1. create_dt is stored as text and sorted as text, so
    // the order matches time only when all values share one fixed-width format; for example, the
    // text "9" sorts after "10".
    final String _sql = "SELECT * FROM tb_system_message where login_im_user_id = ? order by create_dt desc limit 0, 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loginUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
      final int _cursorIndexOfUserMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_msg_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "im_user_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final RoomSystemMsgEntity _result;
      // moveToFirst is false when no row matched, which leads to the null result below instead of
      // an exception.
      if(_cursor.moveToFirst()) {
        _result = new RoomSystemMsgEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpCreateDt;
        _tmpCreateDt = _cursor.getString(_cursorIndexOfCreateDt);
        _result.setCreateDt(_tmpCreateDt);
        final String _tmpUserMsgId;
        _tmpUserMsgId = _cursor.getString(_cursorIndexOfUserMsgId);
        _result.setUserMsgId(_tmpUserMsgId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.setMsgId(_tmpMsgId);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _result.setReadFlag(_tmpReadFlag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        _result.setImUserId(_tmpImUserId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _result.setLoginImUserId(_tmpLoginImUserId);
      } else {
        // Callers must handle null here; unlike the list queries, there is no empty value to
        // return.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the newest count system messages of one login user by create_dt, descending. Example:
  // create_dt values "3", "1" and "2" with count 2 give "3" then "2".
  @Override
  public List<RoomSystemMsgEntity> getPageListEntity(final String loginUserId, final int count) {
    // The LIMIT placeholder comes second, so index 2 receives count. A count of 0 yields an empty
    // list, and a negative count removes the limit in SQLite.
    final String _sql = "SELECT * FROM tb_system_message WHERE  login_im_user_id = ? order by create_dt desc limit ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (loginUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginUserId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
      final int _cursorIndexOfUserMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_msg_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "im_user_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLoginImUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "login_im_user_id");
      final List<RoomSystemMsgEntity> _result = new ArrayList<RoomSystemMsgEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomSystemMsgEntity _item;
        _item = new RoomSystemMsgEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpCreateDt;
        _tmpCreateDt = _cursor.getString(_cursorIndexOfCreateDt);
        _item.setCreateDt(_tmpCreateDt);
        final String _tmpUserMsgId;
        _tmpUserMsgId = _cursor.getString(_cursorIndexOfUserMsgId);
        _item.setUserMsgId(_tmpUserMsgId);
        final String _tmpMsgId;
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpReadFlag;
        _tmpReadFlag = _cursor.getString(_cursorIndexOfReadFlag);
        _item.setReadFlag(_tmpReadFlag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpImUserId;
        _tmpImUserId = _cursor.getString(_cursorIndexOfImUserId);
        _item.setImUserId(_tmpImUserId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpLoginImUserId;
        _tmpLoginImUserId = _cursor.getString(_cursorIndexOfLoginImUserId);
        _item.setLoginImUserId(_tmpLoginImUserId);
        _result.add(_item);
      }
      // There is no offset parameter, so a larger count returns the earlier rows again together
      // with more rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Adds off_read_count over every conversation row of one login user. Example: rows holding 2,
  // NULL and 5 give 7, because SUM skips NULL values.
  @Override
  public int getUnreadMessageCount(final String loginImUserId) {
    // An aggregate without GROUP BY returns exactly one row even when no rows match; in that case
    // SUM yields SQL NULL rather than 0.
    final String _sql = "SELECT SUM(off_read_count) FROM tb_message_list WHERE login_im_user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loginImUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginImUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The value is read as an int from column 0, the only column the SUM query selects.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // This branch runs only if the cursor has no row at all, which the single-row aggregate
        // above does not produce.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts system messages of one login user whose read_flag is the text '0'. Example: flags '0',
  // '1', '0' and NULL give 2.
  @Override
  public int getUnreadSystemMessageCount(final String loginImUserId) {
    // The comparison is text to text, so a read_flag stored as any other value, including NULL, is
    // not counted as unread.
    final String _sql = "SELECT COUNT(*) FROM tb_system_message WHERE login_im_user_id = ? AND read_flag = '0'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loginImUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loginImUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) returns a single row holding 0 when nothing matches, so the result is 0 rather
        // than an error.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every address-book row in cursor order; the query has no filter and no ORDER BY.
  @Override
  public List<RoomAddressBookEntity> getBookListEntity() {
    final String _sql = "SELECT * FROM tb_address_book";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<RoomAddressBookEntity> _result = new ArrayList<RoomAddressBookEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomAddressBookEntity _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        // The constructor takes name then json; id is assigned afterwards on the public field.
        _item = new RoomAddressBookEntity(_tmpName,_tmpJson);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      // Empty when the address book is empty.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Substring match on name, wrapped in % on both sides. Example: "li" matches "Li", "Alice" and
  // "Ellis", since SQLite LIKE ignores ASCII case by default. A null name matches nothing.
  @Override
  public List<RoomAddressBookEntity> getBookLikeEntity(final String name) {
    // Wildcards in the search text are not escaped, so a % or _ typed by the user widens the
    // match.
    final String _sql = "SELECT * FROM tb_address_book WHERE name LIKE '%' ||? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<RoomAddressBookEntity> _result = new ArrayList<RoomAddressBookEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomAddressBookEntity _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpJson;
        _tmpJson = _cursor.getString(_cursorIndexOfJson);
        // Mapping is identical to getBookListEntity, so both reads must change together if the
        // table changes.
        _item = new RoomAddressBookEntity(_tmpName,_tmpJson);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all group-member rows for every group, in the order SQLite yields them.
  @Override
  public List<RoomGroupMemberEntity> getGroupAllEntity() {
    final String _sql = "SELECT * FROM tb_group_member";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfMemberTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "member_total");
      // The employee_list column is mapped onto setEmployee; the Java name and the column name
      // differ, so the name lookup uses the column name.
      final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_list");
      final List<RoomGroupMemberEntity> _result = new ArrayList<RoomGroupMemberEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomGroupMemberEntity _item;
        _item = new RoomGroupMemberEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final int _tmpMemberTotal;
        // member_total is read as a primitive int, matching the always-bound int on insert.
        _tmpMemberTotal = _cursor.getInt(_cursorIndexOfMemberTotal);
        _item.setMemberTotal(_tmpMemberTotal);
        final String _tmpEmployee;
        _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
        _item.setEmployee(_tmpEmployee);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose groupId equals the given id. Because inserts do not replace existing
  // rows, one group can have several rows here until deleteGroupMember clears them.
  @Override
  public List<RoomGroupMemberEntity> getGroupMember(final String id) {
    // Filters on groupId, the same column deleteGroupMember uses, so a delete followed by this
    // query for the same id returns an empty list.
    final String _sql = "SELECT * FROM tb_group_member WHERE groupId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL and matches no rows.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfMemberTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "member_total");
      final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee_list");
      final List<RoomGroupMemberEntity> _result = new ArrayList<RoomGroupMemberEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomGroupMemberEntity _item;
        _item = new RoomGroupMemberEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final int _tmpMemberTotal;
        _tmpMemberTotal = _cursor.getInt(_cursorIndexOfMemberTotal);
        _item.setMemberTotal(_tmpMemberTotal);
        final String _tmpEmployee;
        _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
        _item.setEmployee(_tmpEmployee);
        _result.add(_item);
      }
      // The result is empty, not null, for an unknown group.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
