/*
 * Builds and checks the local SQLite schema for six message-related tables (chat messages, files,
 * a conversation list, system messages, an address book and group members) and hands out one
 * shared UserMessageDao over it. createOpenHelper wires a RoomOpenHelper delegate whose callbacks
 * create, drop, open and validate the schema, so the DDL in createAllTables and the expected
 * TableInfo built in onValidateSchema must describe exactly the same tables, columns and indices.
 * createInvalidationTracker lists the same six table names so change notifications cover every
 * table. clearAllTables empties those tables in one transaction and then checkpoints and vacuums
 * the file.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; each override here is called by the RoomMessageDataBase base class,
 * which owns mDatabase, mCallbacks and the transaction helpers used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomMessageDataBase_Impl extends RoomMessageDataBase {
  // Lazily created in userMessageDao; volatile so that a fully built instance written under the
  // lock is seen by threads that read it without taking the lock.
  private volatile UserMessageDao _userMessageDao;

  // Produces the helper through which every connection is opened; the callback holds the schema
  // version, the create, drop and validate logic and two identity hashes that the open path
  // compares with what is stored in the database file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is passed to the delegate; RoomOpenHelper calls the methods below on first
    // creation, on each open and around migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only timestamp and is_img carry NOT NULL besides the key; onValidateSchema marks exactly
        // these as notNull, so changing a constraint here without changing it there makes
        // validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `session_type` TEXT, `from_id` TEXT, `fromName` TEXT, `to_id` TEXT, `timestamp` INTEGER NOT NULL, `chat_type` TEXT, `session_id` TEXT, `message_id` TEXT, `message` TEXT, `company_short_name` TEXT, `msg_type` TEXT, `paused` TEXT, `is_img` INTEGER NOT NULL, `smart_size` TEXT, `url` TEXT, `img_url` TEXT, `relative_path` TEXT, `file_name` TEXT, `read_flag` TEXT, `send_status` TEXT, `file_status` INTEGER, `login_im_user_id` TEXT)");
        // Each index name and column list must match an entry in the expected index set, or
        // validation reports the table as different.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_user_message_login_im_user_id` ON `tb_user_message` (`login_im_user_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_user_message_session_id` ON `tb_user_message` (`session_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_user_message_message_id` ON `tb_user_message` (`message_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_user_message_send_status` ON `tb_user_message` (`send_status`)");
        // userFile has no index, which matches the empty index set it is validated against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_message_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `employee_code` TEXT, `company` TEXT, `session_id` TEXT, `session_type` INTEGER, `chat_target` TEXT, `session_name` TEXT, `last_message` TEXT, `off_read_count` INTEGER, `topping_date` TEXT, `last_message_time` TEXT, `last_message_date` INTEGER NOT NULL, `top_stamp` INTEGER NOT NULL, `login_im_user_id` TEXT, `top_flag` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_message_list_login_im_user_id` ON `tb_message_list` (`login_im_user_id`)");
        // Composite index with top_flag first and last_message_date second; validation checks this
        // column order, so reversing it here alone would count as a mismatch.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_message_list_top_flag_last_message_date` ON `tb_message_list` (`top_flag`, `last_message_date`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_system_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `create_dt` TEXT, `user_msg_id` TEXT, `msg_id` TEXT, `read_flag` TEXT, `title` TEXT, `user_id` TEXT, `im_user_id` TEXT, `timestamp` INTEGER NOT NULL, `login_im_user_id` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_system_message_login_im_user_id` ON `tb_system_message` (`login_im_user_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_system_message_create_dt` ON `tb_system_message` (`create_dt`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_system_message_msg_id` ON `tb_system_message` (`msg_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_system_message_read_flag` ON `tb_system_message` (`read_flag`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_address_book` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `json` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_group_member` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT, `groupId` TEXT, `member_total` INTEGER NOT NULL, `employee_list` TEXT)");
        // Bookkeeping table that is not one of the six entity tables and is never dropped, cleared
        // or tracked below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id keeps a single row even if creation runs again;
        // the stored hash is the same string passed as the first hash when the helper is built.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58ba4f86d9f51575920ea0de7a7a639b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the six entity tables and leaves the bookkeeping table, so createAllTables
        // can rebuild them afterwards with IF NOT EXISTS.
        _db.execSQL("DROP TABLE IF EXISTS `tb_user_message`");
        _db.execSQL("DROP TABLE IF EXISTS `userFile`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_message_list`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_system_message`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_address_book`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_group_member`");
        // mCallbacks is null when no callback was registered; the indexed loop calls each
        // registered callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Tables already exist when this runs; it only notifies callbacks that the database was
      // created for the first time.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before callbacks run, so a
        // callback that queries or observes tables finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migrations run so that they do not fire
        // while tables are being changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in turn it builds the expected column, foreign-key and index sets, reads
      // the actual table with TableInfo.read and compares them; the first mismatch returns a
      // failed result, so later tables are not checked, and success is returned only after all six
      // match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 24 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsTbUserMessage = new HashMap<String, TableInfo.Column>(24);
        // The arguments are name, declared type, notNull, primary-key position and default value;
        // id is the only column with position 1, every other column uses 0 to mean it is not part
        // of the key.
        _columnsTbUserMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("session_type", new TableInfo.Column("session_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("from_id", new TableInfo.Column("from_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("to_id", new TableInfo.Column("to_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull true mirrors the NOT NULL on timestamp in the CREATE statement; is_img below
        // follows the same rule.
        _columnsTbUserMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("chat_type", new TableInfo.Column("chat_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("company_short_name", new TableInfo.Column("company_short_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("msg_type", new TableInfo.Column("msg_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("paused", new TableInfo.Column("paused", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("is_img", new TableInfo.Column("is_img", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("smart_size", new TableInfo.Column("smart_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("relative_path", new TableInfo.Column("relative_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("read_flag", new TableInfo.Column("read_flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("send_status", new TableInfo.Column("send_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // file_status has no NOT NULL in the DDL, so it is expected as nullable even though its
        // type is INTEGER.
        _columnsTbUserMessage.put("file_status", new TableInfo.Column("file_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbUserMessage.put("login_im_user_id", new TableInfo.Column("login_im_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, so the existing table must also report none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUserMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUserMessage = new HashSet<TableInfo.Index>(4);
        _indicesTbUserMessage.add(new TableInfo.Index("index_tb_user_message_login_im_user_id", false, Arrays.asList("login_im_user_id")));
        _indicesTbUserMessage.add(new TableInfo.Index("index_tb_user_message_session_id", false, Arrays.asList("session_id")));
        _indicesTbUserMessage.add(new TableInfo.Index("index_tb_user_message_message_id", false, Arrays.asList("message_id")));
        _indicesTbUserMessage.add(new TableInfo.Index("index_tb_user_message_send_status", false, Arrays.asList("send_status")));
        // Bundles the expected columns, foreign keys and indices; equals on TableInfo compares all
        // of these against what was read from the database.
        final TableInfo _infoTbUserMessage = new TableInfo("tb_user_message", _columnsTbUserMessage, _foreignKeysTbUserMessage, _indicesTbUserMessage);
        final TableInfo _existingTbUserMessage = TableInfo.read(_db, "tb_user_message");
        if (!_infoTbUserMessage.equals(_existingTbUserMessage)) {
          // The failure message names the table and its entity class, then prints both
          // descriptions so the differing column or index can be found.
          return new RoomOpenHelper.ValidationResult(false, "tb_user_message(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomUserMessageEntity).\n"
                  + " Expected:\n" + _infoTbUserMessage + "\n"
                  + " Found:\n" + _existingTbUserMessage);
        }
        // Three columns; only id is part of the key, and time is the one other notNull column.
        final HashMap<String, TableInfo.Column> _columnsUserFile = new HashMap<String, TableInfo.Column>(3);
        _columnsUserFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFile.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserFile = new TableInfo("userFile", _columnsUserFile, _foreignKeysUserFile, _indicesUserFile);
        final TableInfo _existingUserFile = TableInfo.read(_db, "userFile");
        if (!_infoUserFile.equals(_existingUserFile)) {
          return new RoomOpenHelper.ValidationResult(false, "userFile(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomFileEntity).\n"
                  + " Expected:\n" + _infoUserFile + "\n"
                  + " Found:\n" + _existingUserFile);
        }
        // Fifteen columns, matching the tb_message_list DDL.
        final HashMap<String, TableInfo.Column> _columnsTbMessageList = new HashMap<String, TableInfo.Column>(15);
        _columnsTbMessageList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("employee_code", new TableInfo.Column("employee_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // session_type is INTEGER in this table but TEXT in tb_user_message, so the two columns
        // cannot be treated as the same type across tables.
        _columnsTbMessageList.put("session_type", new TableInfo.Column("session_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("chat_target", new TableInfo.Column("chat_target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("session_name", new TableInfo.Column("session_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("off_read_count", new TableInfo.Column("off_read_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("topping_date", new TableInfo.Column("topping_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("last_message_time", new TableInfo.Column("last_message_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("last_message_date", new TableInfo.Column("last_message_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("top_stamp", new TableInfo.Column("top_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMessageList.put("login_im_user_id", new TableInfo.Column("login_im_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // top_flag is nullable here, while the other column of the composite index,
        // last_message_date, is notNull.
        _columnsTbMessageList.put("top_flag", new TableInfo.Column("top_flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbMessageList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbMessageList = new HashSet<TableInfo.Index>(2);
        _indicesTbMessageList.add(new TableInfo.Index("index_tb_message_list_login_im_user_id", false, Arrays.asList("login_im_user_id")));
        // Column order in the list must stay top_flag then last_message_date to match the DDL.
        _indicesTbMessageList.add(new TableInfo.Index("index_tb_message_list_top_flag_last_message_date", false, Arrays.asList("top_flag", "last_message_date")));
        final TableInfo _infoTbMessageList = new TableInfo("tb_message_list", _columnsTbMessageList, _foreignKeysTbMessageList, _indicesTbMessageList);
        final TableInfo _existingTbMessageList = TableInfo.read(_db, "tb_message_list");
        if (!_infoTbMessageList.equals(_existingTbMessageList)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_message_list(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity).\n"
                  + " Expected:\n" + _infoTbMessageList + "\n"
                  + " Found:\n" + _existingTbMessageList);
        }
        // Eleven columns; timestamp is the only notNull column besides id.
        final HashMap<String, TableInfo.Column> _columnsTbSystemMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsTbSystemMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("create_dt", new TableInfo.Column("create_dt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("user_msg_id", new TableInfo.Column("user_msg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("read_flag", new TableInfo.Column("read_flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("im_user_id", new TableInfo.Column("im_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSystemMessage.put("login_im_user_id", new TableInfo.Column("login_im_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSystemMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Four single-column indices, matching the four CREATE INDEX statements for this table.
        final HashSet<TableInfo.Index> _indicesTbSystemMessage = new HashSet<TableInfo.Index>(4);
        _indicesTbSystemMessage.add(new TableInfo.Index("index_tb_system_message_login_im_user_id", false, Arrays.asList("login_im_user_id")));
        _indicesTbSystemMessage.add(new TableInfo.Index("index_tb_system_message_create_dt", false, Arrays.asList("create_dt")));
        _indicesTbSystemMessage.add(new TableInfo.Index("index_tb_system_message_msg_id", false, Arrays.asList("msg_id")));
        _indicesTbSystemMessage.add(new TableInfo.Index("index_tb_system_message_read_flag", false, Arrays.asList("read_flag")));
        final TableInfo _infoTbSystemMessage = new TableInfo("tb_system_message", _columnsTbSystemMessage, _foreignKeysTbSystemMessage, _indicesTbSystemMessage);
        final TableInfo _existingTbSystemMessage = TableInfo.read(_db, "tb_system_message");
        if (!_infoTbSystemMessage.equals(_existingTbSystemMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_system_message(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomSystemMsgEntity).\n"
                  + " Expected:\n" + _infoTbSystemMessage + "\n"
                  + " Found:\n" + _existingTbSystemMessage);
        }
        // Three columns, with no index and no notNull column besides id.
        final HashMap<String, TableInfo.Column> _columnsTbAddressBook = new HashMap<String, TableInfo.Column>(3);
        _columnsTbAddressBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddressBook.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbAddressBook.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAddressBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAddressBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAddressBook = new TableInfo("tb_address_book", _columnsTbAddressBook, _foreignKeysTbAddressBook, _indicesTbAddressBook);
        final TableInfo _existingTbAddressBook = TableInfo.read(_db, "tb_address_book");
        if (!_infoTbAddressBook.equals(_existingTbAddressBook)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_address_book(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomAddressBookEntity).\n"
                  + " Expected:\n" + _infoTbAddressBook + "\n"
                  + " Found:\n" + _existingTbAddressBook);
        }
        // Five columns; member_total is the only notNull column besides id.
        final HashMap<String, TableInfo.Column> _columnsTbGroupMember = new HashMap<String, TableInfo.Column>(5);
        _columnsTbGroupMember.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGroupMember.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGroupMember.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGroupMember.put("member_total", new TableInfo.Column("member_total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGroupMember.put("employee_list", new TableInfo.Column("employee_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbGroupMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbGroupMember = new TableInfo("tb_group_member", _columnsTbGroupMember, _foreignKeysTbGroupMember, _indicesTbGroupMember);
        final TableInfo _existingTbGroupMember = TableInfo.read(_db, "tb_group_member");
        if (!_infoTbGroupMember.equals(_existingTbGroupMember)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_group_member(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomGroupMemberEntity).\n"
                  + " Expected:\n" + _infoTbGroupMember + "\n"
                  + " Found:\n" + _existingTbGroupMember);
        }
        // Every table matched, so the open proceeds without a schema error.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "58ba4f86d9f51575920ea0de7a7a639b", "1e5b4c2f253cba990a6611490a36e581");
    // The name comes from the configuration; with SupportSQLiteOpenHelper a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory chooses the concrete helper; the callback above is attached to it
    // through the config.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no FTS shadow tables or views, so both maps are empty; the tracked names must be the
  // same six tables created above, or writes to an unlisted table would not notify observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_user_message","userFile","tb_message_list","tb_system_message","tb_address_book","tb_group_member");
  }

  // Deletes every row from all six tables but keeps their structure and indices.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes run in one transaction; if any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back every delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_user_message`");
      _db.execSQL("DELETE FROM `userFile`");
      _db.execSQL("DELETE FROM `tb_message_list`");
      _db.execSQL("DELETE FROM `tb_system_message`");
      _db.execSQL("DELETE FROM `tb_address_book`");
      _db.execSQL("DELETE FROM `tb_group_member`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on both success and failure, so the checkpoint and VACUUM are
      // attempted even after a rollback.
      super.endTransaction();
      // A FULL checkpoint moves write-ahead-log pages into the main file; the returned cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read returns quickly once the DAO exists, and the second
  // check under the lock makes sure two racing threads create only one UserMessageDao_Impl.
  @Override
  public UserMessageDao userMessageDao() {
    if (_userMessageDao != null) {
      return _userMessageDao;
    } else {
      synchronized(this) {
        if(_userMessageDao == null) {
          _userMessageDao = new UserMessageDao_Impl(this);
        }
        return _userMessageDao;
      }
    }
  }
}
