/*
 * Robolectric tests for the books flow: the My books list on the main screen, opening a book
 * against the open limit, the category screen and its tabs, the download limit, and downloading
 * from a book list. Each test starts from AppHost.setUp, which restarts the backend, and works
 * with book 1201. src is the book's downloaded archive and book is the folder it unpacks into. The
 * helpers open the list and run the main looper 100 ms to lay it out, tap with the 300 ms gap
 * click handling needs, and check the latest dialog's message.
 */
package com.github.clans.fab.cwwang;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.cwwang.fragments.FragmentBooklist;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.clans.fab.cwwang.wiget.MdowloadProgressDia;
import com.github.clans.fab.cwwang.wiget.YziFile;
import com.github.fab.sample.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JNIgetvaluehelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    private Application app;
    private File src, book;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts with a fresh backend and device setup.
        app = AppHost.setUp();
        // The files the app uses for book 1201: the archive in the download folder and the
        // llddvn_1201_ver1 folder it unpacks to.
        src = new File(YziFile.getAvilibleDownloadSub(app, false), "1201.src");
        book = new File(YziFile.getFlashDataSub(app), "llddvn_1201_ver1");
    }

    /** Opens the main screen and returns its My books list, laid out. */
    private RecyclerView myBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finds the My books fragment among the main screen's fragments and takes its list.
        RecyclerView list = main.findFragment(FragmentBooklist.class).getView().findViewById(R.id.rv_list);
        idle();
        return list;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running posted and delayed work that falls
        // due in that window, layout included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View cell(RecyclerView list, int pos, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a far row
        // must be scrolled to and idled first, as the limit test does.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static void click(View v) throws InterruptedException {
        AppHost.tap(v);
        idle();
    }

    private static Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Compares the message view of the latest dialog exactly; android.R.id.message is where
        // alert dialogs put their message.
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void myBooksUnpacksListsDeletesAndShares() throws Exception {
        // Writing the archive before the list opens lets the list find it and unpack it, which the
        // asserts below check.
        Files.write(src.toPath(), Backend.files.get("files/1201.src"));
        RecyclerView list = myBooks();
        // Unpacking the archive yields 10 page images.
        assertEquals(10, new File(book, "book/photo").list().length);
        // One book row, followed by the download-more row.
        assertEquals("你好小猫\n+ 下载更多\n", AppHost.texts(list));

        // Deleting asks first. Confirming removes both the unpacked folder and the archive,
        // leaving only the download-more row.
        click(cell(list, 0, R.id.iv_del));
        ((AlertDialog) dialog("您确定删除 你好小猫吗？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(book.exists());
        assertFalse(src.exists());
        assertEquals("+ 下载更多\n", AppHost.texts(list));

        // The share menu item sits in the list's parent view.
        click(((View) list.getParent()).findViewById(R.id.menu_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare);
    }

    @Test
    public void openingABookCountsAndHandsItsFolderToTheReader() throws Exception {
        Files.write(src.toPath(), Backend.files.get("files/1201.src"));
        click(cell(myBooks(), 0, R.id.rt_book));
        // One open raises the stored open count from 0 to 1.
        assertEquals(1, SharePreferenceUtil.getSharedIntData(app, Constants.LONGIN_LIMIT_TIME_NAME));
        // The reader is handed the book folder's path through JNIgetvaluehelper before its
        // activity starts.
        assertEquals(book.getPath(), JNIgetvaluehelper.getPackageName());
        AppHost.next(AppActivity.class);
    }

    @Test
    public void pastTheOpenLimitOnlyALoggedInUserReads() throws Exception {
        Files.write(src.toPath(), Backend.files.get("files/1201.src"));
        // Setting the count to the limit, 3, sends the next open to login.
        SharePreferenceUtil.setSharedIntData(app, Constants.LONGIN_LIMIT_TIME_NAME, Constants.LONGIN_LIMIT_TIME);
        View open = cell(myBooks(), 0, R.id.rt_book);
        click(open);
        AppHost.next(LoginActivity2.class);
        AppHost.logIn("13800000001", "secret");
        // Clears the screens started during login, so next sees only the reader started by the
        // second tap.
        shadowOf(app).clearNextStartedActivities();
        click(open);
        AppHost.next(AppActivity.class);
    }

    @Test
    public void categoriesListBothTabsOpenABookListAndCloseAfterADownload() throws Exception {
        // With no book on disk, row 0 is the download-more row, and its lt_down opens the category
        // screen.
        click(cell(myBooks(), 0, R.id.lt_down));
        Download1Activity cats = AppHost.next(Download1Activity.class);
        View root = cats.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(root).contains("英语绘本"));
        // texts skips views that are not visible, so the hidden English tab's categories drop out
        // of the text.
        click(cats.tl_download1.getChildAt(1));
        AppHost.waitFor(() -> AppHost.texts(root).contains("语文绘本"));
        assertFalse(AppHost.texts(root).contains("英语绘本"));

        click(cats.tl_download1.getChildAt(0));
        RecyclerView list = root.findViewById(R.id.rv_list);
        // Tapping the first English category starts the book list with the title "tab-category"
        // and the category ID "12".
        click(cell(list, 0, R.id.rv_item));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("英语-英语绘本", next.getStringExtra("title"));
        assertEquals("12", next.getStringExtra("id"));

        // The same broadcast a finished download sends; it must close the category screen.
        app.sendBroadcast(new Intent("FINISHD1"));
        idle();
        assertTrue(cats.isFinishing());
    }

    @Test
    public void atTheBookLimitDownloadMoreOnlyShowsANotice() throws Exception {
        // Unpacks the same archive under ten keys, llddvn_1300 to llddvn_1309, so the maximum of
        // ten books is present.
        for (int i = 0; i < Constants.MAXDOWNLOADBOOK; i++) {
            String key = "llddvn_" + (1300 + i);
            ZipUtil.unpack(new ByteArrayInputStream(Backend.files.get("files/1201.src")),
                    book.getParentFile(), n -> n.replace("llddvn_1201", key));
        }
        RecyclerView list = myBooks();
        // The download-more row follows the ten book rows at position 10, off the first screen, so
        // the list scrolls there and lays out first.
        list.scrollToPosition(Constants.MAXDOWNLOADBOOK);
        idle();
        click(cell(list, Constants.MAXDOWNLOADBOOK, R.id.lt_down));
        dialog("您下载的书本已经超过最大数目，请联系管理员(QQ:123456789)后继续下载！");
        // At the limit, no screen is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadingABookReportsUnpacksAndClosesTheCategories() throws Exception {
        // Downloading needs a logged-in user; the stored access_id keys that user's record on the
        // backend.
        String id = SharePreferenceUtil.getSharedStringData(AppHost.logIn("13800000001", "secret"), "access_id");
        DownloadActivity2 books = books();
        click(cell(books.findViewById(R.id.rv_list), 0, R.id.bn_down));
        // The book list closes itself once the download ends.
        AppHost.waitFor(books::isFinishing);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MdowloadProgressDia));
        assertEquals(10, new File(book, "book/photo").list().length);
        // The download is reported: catalogue entry 2 now shows 12001 downloads, and the user's
        // downloadbooks lists 1201.
        assertEquals(12001, Backend.catalogue.get(2).getAsJsonObject().get("downloadnum").getAsInt());
        assertEquals("[\"1201\"]", Backend.users.get(id).get("downloadbooks").toString());
        // FINISHD1 was broadcast, so the category screen would close.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "FINISHD1".equals(i.getAction())));
    }

    @Test
    public void aBookDownloadedBeforeIsFetchedAgainOnlyAfterAsking() throws Exception {
        // With the archive already on disk, tapping download asks before fetching again.
        Files.write(src.toPath(), Backend.files.get("files/1201.src"));
        DownloadActivity2 books = books();
        click(cell(books.findViewById(R.id.rv_list), 0, R.id.bn_down));
        AlertDialog ask = (AlertDialog) dialog("检测到您已经下载过该册，是否重新下载？");
        // No file request has reached the backend before the answer.
        assertFalse(Backend.calls.stream().anyMatch(c -> c.startsWith("files/")));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(books::isFinishing);
        assertEquals(10, new File(book, "book/photo").list().length);
    }

    @Test
    public void aRowReboundToANeverDownloadedBookShowsNoCount() throws Exception {
        // Moves catalogue entry 3 into category 12, so the book list holds a second book with no
        // downloads.
        Backend.catalogue.get(3).getAsJsonObject().addProperty("ParentId", "12.0");   // 小蝌蚪找妈妈, 0 downloads
        RecyclerView list = books().findViewById(R.id.rv_list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Binding row 0's holder to position 1 mimics a reused row; no count may be left over from
        // the first book.
        list.getAdapter().onBindViewHolder(row, 1);   // as the list reuses a row scrolled away
        assertEquals("小蝌蚪找妈妈\n下载\n", AppHost.texts(row.itemView));
    }

    private DownloadActivity2 books() throws Exception {
        Intent i = new Intent(app, DownloadActivity2.class).putExtra("title", "英语-英语绘本").putExtra("id", "12");
        DownloadActivity2 books = Robolectric.buildActivity(DownloadActivity2.class, i).setup().get();
        // Waits for the first book's name, since the list loads over the network, then idles once
        // more so the rows are laid out.
        AppHost.waitFor(() -> AppHost.texts(books.getWindow().getDecorView()).contains("你好小猫"));
        idle();
        return books;
    }
}
