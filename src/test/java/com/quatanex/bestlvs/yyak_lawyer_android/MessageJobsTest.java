/*
 * Drives the app's messaging screens end to end under Robolectric, with a second account (Peer) on
 * its own OkHttp WebSocket playing the other party. A test logs in through Drive.loggedIn and has
 * the peer send messages so the server already holds sessions. It then opens the message centre or
 * a chat and polls with Drive.until until the views, the server's request record or the local Room
 * history match. The @Before step only creates the IM service and registers its binder. runIm must
 * then deliver the start intent the app queued before any step that needs the app's socket open.
 * Peer.say and Peer.send block until the server reports a status for each message, so what the
 * peer sent is on the server before the app is driven further.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.service.MyWebSocketClientService;
import com.quatanex.bestlvs.yyak_lawyer_android.service.ReceiveMessageService;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.AddressBookActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.FindAddressBookActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.FindMessageListActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.GroupLIstActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.MessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.SystemMessageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The message centre, chats over the IM socket, address book, search, system notices and notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * IM id of the logged-in account: "im" followed by its phone; PEER is built the same way for
     * the peer's phone.
     */
    private static final String ME = "im" + Drive.PHONE;
    private static final String PEER_PHONE = "13800000002";
    private static final String PEER = "im" + PEER_PHONE;
    /**
     * Session id the peer puts on its private messages, "p_" + ME + "_" + PEER; the tests look up
     * local history and intent extras by this same string.
     */
    private static final String PRIVATE = "p_" + ME + "_" + PEER;

    @Rule
    public AppRule app = new AppRule();

    /**
     * Kept for the whole test so that runIm starts the very instance whose binder the app is bound
     * to.
     */
    private ServiceController<MyWebSocketClientService> im;

    /** The system side of the IM service: it binds a created service and runs it when started. */
    @Before
    public void system() {
        // A static field, so it is set to 0 before each test rather than left at whatever an
        // earlier test in the same run left it.
        Constant.IS_CHAT = 0;
        Application context = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; the start command is left to runIm, so
        // sendingWithoutTheSocketFailsAndKeepsNothing can leave the socket unopened.
        im = Robolectric.buildService(MyWebSocketClientService.class).create();
        // Any bindService for this component now receives the binder of the instance held in im,
        // so the app and the test share one service object.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, MyWebSocketClientService.class), im.get().onBind(null));
    }

    @Test
    public void messageCentreListsUnreadSessionsAndPinsOne() {
        MainActivity main = Drive.loggedIn(app);
        // Said before the centre opens, so the session already exists when the centre loads its
        // list.
        new Peer(app, PEER_PHONE).say("PRIVATE", ME, PRIVATE, "明天开庭的材料请确认");
        View list = openCentre(main).findViewById(R.id.srv_message_list);
        // The row must show the peer's name, the last message and an unread count of 1 for the
        // single message.
        Drive.until("the session listed", () -> Drive.texts(list).containsAll(Arrays.asList("用户0002", "明天开庭的材料请确认", "1")));
        Drive.until("the unread badge in the title bar",
                () -> main.findViewById(R.id.badge_message_count).getVisibility() == View.VISIBLE);

        // row() climbs from the pin label to the ancestor that has the click listener, because the
        // label itself may not be clickable.
        Drive.click(row(Drive.withText(list, "置顶")));
        Drive.until("the session pinned", () -> list.findViewById(R.id.iv_top).getVisibility() == View.VISIBLE);
        // The most recent topping request must name the pinned session, checking that the click
        // reached the server and not only the view.
        assertEquals(PRIVATE, app.server.last("POST", "/api/im/session/topping").json().get("sessionId").getAsString());
    }

    @Test
    public void chatSendsAndReceivesOverTheSocketAfterFetchingHistory() {
        MainActivity main = Drive.loggedIn(app);
        Peer peer = new Peer(app, PEER_PHONE);
        peer.say("PRIVATE", ME, PRIVATE, "在吗？");
        // The app's socket must be open before the chat sends, or the send takes the failure path
        // tested at the end of this class.
        runIm();

        ChatActivity chat = openChat(main, "用户0002");
        // The message was said while no chat was open, so it can appear here only through the
        // history the chat fetches on opening.
        Drive.until("the unread message fetched", () -> Drive.texts(chat.findViewById(R.id.rv_message)).contains("在吗？"));
        assertEquals("用户0002", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        send(chat, "在，材料已收到");
        // Blocks until the server relays the app's message to the peer; messages of other types
        // that arrive first are dropped by next.
        JsonObject got = peer.next("PRIVATE");
        assertEquals("在，材料已收到", got.getAsJsonObject("content").get("message").getAsString());
        assertEquals(ME, got.get("fromId").getAsString());
        // 2 = the peer's earlier message plus the one just sent, kept locally once the server
        // confirms it.
        Drive.until("the message confirmed and kept", () -> history(PRIVATE) == 2);

        peer.say("PRIVATE", ME, PRIVATE, "好的，谢谢");
        Drive.until("the reply shown", () -> Drive.texts(chat.findViewById(R.id.rv_message)).contains("好的，谢谢"));
        // 3 once the live reply has been stored as well.
        Drive.until("the reply kept", () -> history(PRIVATE) == 3);
    }

    @Test
    public void fileMessageGoesUpInChunksAndComesBackForDownload() throws Exception {
        MainActivity main = Drive.loggedIn(app);
        Peer peer = new Peer(app, PEER_PHONE);
        // More messages than the chat shows at first, so that a pull brings older ones.
        for (int i = 1; i <= 20; i++) {
            // Twenty numbered messages plus the one below make 21 on the server, more than the
            // chat shows at first.
            peer.say("PRIVATE", ME, PRIVATE, "第" + i + "条");
        }
        peer.say("PRIVATE", ME, PRIVATE, "请发起诉状");
        runIm();
        ChatActivity chat = openChat(main, "用户0002");

        // The picked document: the cursor gives its display name, the registered stream its bytes,
        // as a document provider would.
        Uri picked = Uri.parse("content://documents/42");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"起诉状.txt"}});
        shadowOf(chat.getContentResolver()).setCursor(picked, cursor);
        // A text saved in GBK: its bytes are not valid UTF-8, and come back as they were sent.
        byte[] sent = "起诉状正文".getBytes(Charset.forName("GBK"));
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(sent));
        Drive.click(chat.findViewById(R.id.btn_file));
        // Answers the picker the app launched from the file button with the picked address, as the
        // system would.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));

        // The file message as the server relays it to the peer: its content carries the metadata
        // of the uploaded file.
        JsonObject file = peer.next("PRIVATE").getAsJsonObject("content").getAsJsonObject("file");
        assertEquals("起诉状.txt", file.get("name").getAsString());
        // The 10 bytes of the GBK text are formatted as "10B".
        assertEquals("10B", file.get("smartSize").getAsString());
        Drive.until("the file shown as sent", () -> Drive.texts(chat.findViewById(R.id.rv_message)).contains("已发送"));

        // The other party sends the file back; tapping it downloads it.
        JsonObject content = new JsonObject();
        // Type "1" marks a file message, where say uses "0" for text.
        content.addProperty("type", "1");
        content.addProperty("message", "起诉状.txt");
        content.addProperty("fromName", "用户0002");
        // Sends back the very file object the server produced, so the download refers to the
        // uploaded file.
        content.add("file", file);
        peer.send("PRIVATE", ME, PRIVATE, content);
        // The name appears twice: once in the sent row and once in the received row.
        Drive.until("the file received", () -> Collections.frequency(Drive.texts(chat.findViewById(R.id.rv_message)), "起诉状.txt") == 2);
        RecyclerView rows = chat.findViewById(R.id.rv_message);
        // Older messages are pulled in while the file downloads: the file's row is marked, no other.
        CountDownLatch[] download = ProgressJobsTest.heldBack(app.server, "GET /im/files/");
        // The last laid-out child is the newest row, the received file.
        Drive.click(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.ll_item_type));
        // The test reads download[0] at zero as the held request having been asked for.
        Drive.until("the download asked for", () -> download[0].getCount() == 0);
        ((SmartRefreshLayout) chat.findViewById(R.id.refresh_layout)).autoRefresh();
        // 23 = 21 text messages + the sent file + the received file, all loaded once the pull
        // brings the older ones.
        Drive.until("the older messages", () -> rows.getAdapter().getItemCount() == 23);
        Drive.until("the file downloaded", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Position 22 is the last of the 23 rows; scrolling there lays out the received file's row
        // as the last child after the list has grown.
        rows.scrollToPosition(22);
        Drive.until("the file's row marked", () -> "已下载".equals(ProgressJobsTest.text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_file_is_down)));
        assertTrue(Drive.texts(rows).contains("已发送"));
        // The download is saved in the external cache under a name that begins with the file's
        // stem and an underscore; exactly one such file is expected.
        File[] downloaded = chat.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("起诉状_"));
        assertEquals(1, downloaded.length);
        // Byte-for-byte equality shows that the GBK content was not re-encoded on the way up or
        // down.
        assertTrue(Arrays.equals(sent, Files.readAllBytes(downloaded[0].toPath())));
    }

    @Test
    public void groupChatShowsItsMembers() {
        MainActivity main = Drive.loggedIn(app);
        Peer peer = new Peer(app, PEER_PHONE);
        // Sent to group "g100" in session "g_g100"; send marks it with session type 2 because the
        // type is GROUP.
        peer.say("GROUP", "g100", "g_g100", "全所周会改到周五");
        runIm();

        ChatActivity chat = openChat(main, "全所群");
        // The title carries the member count in brackets, the same 5 that the member list shows
        // below.
        Drive.until("the group title", () -> "全所群(5)".contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()));
        send(chat, "收到");
        assertEquals("收到", peer.next("GROUP").getAsJsonObject("content").get("message").getAsString());

        Drive.click(chat.findViewById(R.id.btn_group));
        Activity members = Drive.next(chat);
        assertTrue(members instanceof GroupLIstActivity);
        RecyclerView rows = members.findViewById(R.id.rv);
        // Five members, as in the title; only three names are checked.
        Drive.until("the members listed", () -> rows.getAdapter().getItemCount() == 5);
        assertTrue(Drive.texts(rows).containsAll(Arrays.asList("张明", "李芳", "王强")));
    }

    @Test
    public void addressBookOpensChatsWithCustomerServiceAndStaff() {
        MainActivity main = Drive.loggedIn(app);
        runIm();
        Activity centre = openCentre(main);
        // The message centre hides its address book button (its own setVisibility GONE); this
        // presses it through its click handler.
        Drive.click(centre.findViewById(R.id.iv_address_book));
        AddressBookActivity book = (AddressBookActivity) Drive.next(centre);
        Drive.until("the address book", () -> Drive.texts(book.getWindow().getDecorView())
                .containsAll(Arrays.asList("华信律师事务所", "诉讼部(2)", "非诉部(1)", "在线客服", "客服小周")));

        Drive.click(book.findViewById(R.id.rl_service));
        ChatActivity service = (ChatActivity) Drive.next(book);
        assertEquals("客服小周", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        send(service, "想咨询会员服务");
        // The customer-service session id puts the agent's code first, then ME; one message is
        // stored once sent.
        Drive.until("the message to customer service kept", () -> history("p_cs001_" + ME) == 1);

        // Opening a department row expands its members in the same list, hence the wait for a
        // member's name.
        Drive.click(row(Drive.withText(book.findViewById(R.id.rv_contacts_list), "诉讼部(2)")));
        Drive.until("the department open", () -> Drive.texts(book.findViewById(R.id.rv_contacts_list)).contains("张明"));
        Drive.click(row(Drive.withText(book.findViewById(R.id.rv_contacts_list), "张明")));
        ChatActivity staff = (ChatActivity) Drive.next(book);
        assertEquals("张明", ((TextView) staff.findViewById(R.id.tv_title)).getText().toString());
        // Opening a staff chat asks the server for the session with that staff member's code as
        // chatTarget.
        assertEquals("e1001", app.server.last("POST", "/api/manage/im/session/search").json().get("chatTarget").getAsString());
    }

    @Test
    public void contactSearchFindsTheStoredAddressBook() {
        MainActivity main = Drive.loggedIn(app);
        Activity centre = openCentre(main);
        Drive.click(centre.findViewById(R.id.iv_address_book));
        AddressBookActivity book = (AddressBookActivity) Drive.next(centre);
        // The search screen reads the contacts stored locally, so the test waits until the address
        // book has been written to Room.
        Drive.until("the address book stored", () -> !RoomMessageDataBase.getInstance(book).userMessageDao().getBookListEntity().isEmpty());

        Drive.click(book.findViewById(R.id.et_query));
        FindAddressBookActivity find = (FindAddressBookActivity) Drive.next(book);
        ((EditText) find.findViewById(R.id.et)).setText("李");
        Drive.until("the contact found", () -> Drive.texts(find.findViewById(R.id.rv)).contains("李芳"));
        Drive.click(row(Drive.withText(find.findViewById(R.id.rv), "李芳")));
        Intent opened = shadowOf(find).getNextStartedActivity();
        // A staff session id puts the staff code first, then ME, as with customer service.
        assertEquals("p_e1002_" + ME, opened.getStringExtra("sessionId"));
        assertEquals("e1002", opened.getStringExtra("toCode"));
    }

    @Test
    public void messageSearchFindsLocalSessions() {
        MainActivity main = Drive.loggedIn(app);
        new Peer(app, PEER_PHONE).say("PRIVATE", ME, PRIVATE, "合同已改好");
        Activity centre = openCentre(main);
        Drive.until("the session stored", () -> Drive.texts(centre.findViewById(R.id.srv_message_list)).contains("用户0002"));

        Drive.click(centre.findViewById(R.id.et));
        FindMessageListActivity find = (FindMessageListActivity) Drive.next(centre);
        ((EditText) find.findViewById(R.id.et)).setText("0002");
        Drive.until("the session found", () -> Drive.texts(find.findViewById(R.id.rv)).contains("用户0002"));
        Drive.click(row(Drive.withText(find.findViewById(R.id.rv), "用户0002")));
        Intent opened = shadowOf(find).getNextStartedActivity();
        assertEquals(PRIVATE, opened.getStringExtra("sessionId"));
        assertEquals(PEER, opened.getStringExtra("toCode"));

        ((EditText) find.findViewById(R.id.et)).setText("没有这个人");
        Drive.until("nothing found", () -> Drive.texts(find.findViewById(R.id.rv)).isEmpty());
    }

    @Test
    public void systemNoticesAreShownAndMarkedReadTogether() {
        MainActivity main = Drive.loggedIn(app);
        Activity centre = openCentre(main);
        Drive.until("the latest notice", () -> Drive.texts(centre.findViewById(R.id.tv_message)).contains("6月15日凌晨2点至4点系统维护，期间消息可能延迟。"));
        // The centre shows the latest notice and an unread count of 2, which the main screen also
        // counts.
        assertEquals("2", ((TextView) centre.findViewById(R.id.message_num)).getText().toString());
        Drive.until("the notices counted unread", () -> main.getUnreadMessageCount() == 2);

        Drive.click(centre.findViewById(R.id.ll_system_message));
        Activity notices = Drive.next(centre);
        assertTrue(notices instanceof SystemMessageActivity);
        assertTrue(Drive.texts(notices.findViewById(R.id.rv_system_message)).contains("欢迎使用律师工作台，请尽快完成执业认证。"));
        // Opening the notice list marks every notice read at once: the main count drops to 0 after
        // a single setReadedAll request.
        Drive.until("all marked read", () -> main.getUnreadMessageCount() == 0);
        assertEquals(1, app.server.count("POST", "/api/userInfo/modify/userNotify/setReadedAll"));
        assertEquals(View.GONE, centre.findViewById(R.id.message_num).getVisibility());
    }

    @Test
    public void newMessageIsKeptAndNotifiedWhenNoChatIsOpen() {
        MainActivity main = Drive.loggedIn(app);
        runIm();
        new Peer(app, PEER_PHONE).say("PRIVATE", ME, PRIVATE, "报价单发您了");

        // With the socket open and no chat showing, the app hands the incoming message to
        // ReceiveMessageService through startService.
        Intent started = nextService(ReceiveMessageService.class);
        // The intent service is run on the test thread; handleIntent builds the notification
        // synchronously.
        Robolectric.buildIntentService(ReceiveMessageService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("用户0002", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("报价单发您了", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification would open the chat of this session.
        assertEquals(PRIVATE, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("sessionId"));
        Drive.until("the message kept", () -> history(PRIVATE) == 1);
    }

    @Test
    public void sendingWithoutTheSocketFailsAndKeepsNothing() {
        MainActivity main = Drive.loggedIn(app);
        new Peer(app, PEER_PHONE).say("PRIVATE", ME, PRIVATE, "在吗？");
        // The IM service is bound but never started: no socket.
        ChatActivity chat = openChat(main, "用户0002");
        // The history holds only the peer's message, fetched when the chat opened.
        Drive.until("the history", () -> history(PRIVATE) == 1);

        send(chat, "在的");
        Drive.until("the failure shown", () -> "消息发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Still 1: a message that failed to send is not stored locally.
        assertEquals(1, history(PRIVATE));
        // The failed message stays visible in the chat even though it is not kept.
        assertTrue(Drive.texts(chat.findViewById(R.id.rv_message)).contains("在的"));
    }

    // ==================== helpers ====================

    /** The system runs the IM service that the main screen started; waits until its socket is open. */
    private void runIm() {
        // Flags 0 and start id 1: the first start of the service, with the intent the app itself
        // started.
        im.withIntent(nextService(MyWebSocketClientService.class)).startCommand(0, 1);
        // isInit is read as the sign that the service's socket is open.
        Drive.until("the IM socket open", () -> im.get().isInit);
    }

    private static Intent nextService(Class<?> type) {
        // One-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Drive.until(type.getSimpleName() + " started", () -> {
            Intent i;
            // Drains the queue of started services; intents for other services met on the way are
            // consumed and lost.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The title bar's message button opens the message centre. */
    private static Activity openCentre(MainActivity main) {
        Drive.click(main.findViewById(R.id.layout_message_btn));
        Activity centre = Drive.next(main);
        assertTrue(centre instanceof MessageActivity);
        return centre;
    }

    /** Opens the chat of the session with that name from the message centre. */
    private static ChatActivity openChat(MainActivity main, String name) {
        Activity centre = openCentre(main);
        View list = centre.findViewById(R.id.srv_message_list);
        Drive.until("the session " + name, () -> Drive.texts(list).contains(name));
        Drive.click(row(Drive.withText(list, name)));
        return (ChatActivity) Drive.next(centre);
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        Drive.click(chat.findViewById(R.id.btn_send));
    }

    /** The list row that holds the view. */
    private static View row(View v) {
        // Precondition: some ancestor of v must have a click listener, or the climb runs past the
        // view hierarchy.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The messages of a session kept in the app's local database. */
    private static int history(String sessionId) {
        // At most 100 entries are read, so counts above 100 would be capped; the tests stay far
        // below that.
        return RoomMessageDataBase.getInstance(RuntimeEnvironment.getApplication()).userMessageDao()
                .getHistoryEntity(sessionId, 100).size();
    }

    /** Another account on its own IM socket. */
    static final class Peer extends WebSocketListener {
        /**
         * Filled on OkHttp's listener thread and drained by next on the test thread, so a
         * thread-safe queue is used.
         */
        private final BlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();
        private final String me;
        private final WebSocket socket;

        Peer(AppRule app, String phone) {
            me = "im" + phone;
            String token = app.server.addAccount(phone, "pass1234");
            // The server address from the system property, with its http scheme turned into ws and
            // the account's IM id as the path.
            String url = System.getProperty("lawyer.server").replaceFirst("^http", "ws") + "/chat/" + me;
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).header("Authorization", token).build(), this);
            // Blocks until the server's ONLINE_EMPLOYEES message arrives, so the socket is open
            // before the constructor returns.
            next("ONLINE_EMPLOYEES");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Each text frame is expected to be a JSON object.
            got.add(JsonParser.parseString(text).getAsJsonObject());
        }

        /** Sends a text message and waits until the server confirms it. */
        void say(String type, String to, String sessionId, String text) {
            JsonObject content = new JsonObject();
            // Type "0" is a plain text message.
            content.addProperty("type", "0");
            content.addProperty("message", text);
            content.addProperty("fromName", "用户0002");
            send(type, to, sessionId, content);
        }

        void send(String type, String to, String sessionId, JsonObject content) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", type);
            msg.addProperty("sessionId", sessionId);
            // Session type 2 for group messages, 1 for everything else.
            msg.addProperty("sessionType", "GROUP".equals(type) ? 2 : 1);
            // A fresh random id per message, so repeated texts remain distinct messages.
            msg.addProperty("messageId", UUID.randomUUID().toString());
            msg.addProperty("timestamp", System.currentTimeMillis());
            msg.addProperty("fromId", me);
            msg.addProperty("toId", to);
            msg.add("content", content);
            socket.send(msg.toString());
            // Waits for the server's status reply; any other message read before it is discarded
            // by next.
            next("ACTION_MESSAGE_STATUS");
        }

        /** The next message of that type the server sent this account. */
        JsonObject next(String type) {
            // Messages of other types polled while searching are discarded, not put back, so a
            // later wait for them will not see them.
            JsonObject[] found = new JsonObject[1];
            Drive.until(type + " for " + me, () -> {
                JsonObject o;
                while ((o = got.poll()) != null) {
                    if (type.equals(o.get("type").getAsString())) {
                        found[0] = o;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }
    }
}
