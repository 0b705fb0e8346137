/*
 * Tests CollectActivity, whose two fragments list the saved products and saved messages that the
 * server returns. Messages are saved through TXApi.collectMessage. A product is saved by fetching
 * the product URL with collect=1 straight from StubServer's local port. The tests then switch tabs
 * with the radio buttons, open a message's detail, delete items through the long-click menu and
 * filter the messages with the search box.
 */
package com.cydelin.android.ge.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.JobTest;
import com.cydelin.android.ge.favorite.ui.CollectActivity;
import com.cydelin.android.ge.favorite.ui.CollectMessageDetailActivity;
import com.cydelin.android.ge.favorite.ui.CollectMessageFragment;
import com.cydelin.android.ge.favorite.ui.CollectProductFragment;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.wg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/** Job 13: favourites: saved messages and products, detail, delete. */
public class FavoriteJobTest extends JobTest {

    @Test
    public void savedItemsShowOpenAndDelete() throws Exception {
        logIn(PHONE, PASSWORD);
        saveMessage("user0002", "{\"content\":\"明天见\"}");
        // the product page's 收藏 link, as the web view follows it
        try (InputStream in = new URL("http://127.0.0.1:18089/common/detailProduct/prod0101000000000000000000000000/user0001/shop0001?collect=1").openStream()) {
            // The body is read in full so that the request has completed before the screen opens.
            in.readAllBytes();
        }

        CollectActivity screen = open(CollectActivity.class);
        // list idles the main looper first, so pending fragment transactions have run before the
        // fragments are searched.
        ListView products = list(screen, CollectProductFragment.class);
        assertTrue(await(() -> texts(products).contains("碎花连衣裙")));

        click(screen, R.id.radio_message);
        ListView messages = list(screen, CollectMessageFragment.class);
        // The messages fragment loads on its own once its tab is chosen, so its list is awaited
        // separately.
        assertTrue(await(() -> texts(messages).contains("明天见")));
        messages.performItemClick(null, 1, 0);
        CollectMessageDetailActivity detail = next(CollectMessageDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("明天见"));

        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 1, 0);
        // Item 0 of the long-click menu deletes the item.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(await(() -> !texts(messages).contains("明天见")));
        click(screen, R.id.radio_product);
        products.getOnItemLongClickListener().onItemLongClick(products, null, 1, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(await(() -> !texts(products).contains("碎花连衣裙")));

        // reopened, both lists come from the stand-in again, now empty
        CollectActivity again = open(CollectActivity.class);
        // After both deletes, a fresh screen shows the no-content text.
        assertTrue(await(() -> texts(again.getWindow().getDecorView()).contains("没有找到相关内容")));
    }

    @Test
    public void theSearchMatchesTextMessagesOnly() {
        logIn(PHONE, PASSWORD);
        saveMessage("user0002", "{\"content\":\"明天见\"}");
        saveMessage("user0002", "{\"content\":\"周末逛街\"}");
        // Type 2 with a url body is an image message, so the search must not match 明天 in its file
        // name.
        saveMessage("user0002", 2, "{\"url\":\"/files/明天.png\"}");
        CollectActivity screen = open(CollectActivity.class);
        click(screen, R.id.radio_message);
        ListView messages = list(screen, CollectMessageFragment.class);
        // Three rows in all: two text messages and the image message.
        assertTrue(await(() -> rows(messages) == 3));

        ((TextView) ((View) messages.getParent().getParent()).findViewById(R.id.filter_edit)).setText("明天");
        // Setting the filter text narrows the list at once, leaving only the text message that
        // contains 明天.
        assertEquals(1, rows(messages));
        assertTrue(texts(messages).contains("明天见"));
    }

    private static int rows(ListView list) {
        // This assumes the list has header or footer views, since ListView wraps its adapter in
        // HeaderViewListAdapter only then; the wrapped count leaves those views out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void saveMessage(String friendId, String context) {
        saveMessage(friendId, 1, context);
    }

    private static void saveMessage(String friendId, int type, String context) {
        // Only onSuccess sets the flag, so a failed save shows up as a failed wait and not as an
        // exception.
        AtomicBoolean done = new AtomicBoolean();
        TXApi.collectMessage(friendId, context, type, null, new ClientCallback() {
            public void onSuccess(Object data) { done.set(true); }
            public void onProgress(int bytesWritten, int totalSize) { }
            public void onFailure(String message, Exception e) { }
            public void onError(String message, Exception e) { }
        });
        // The save must finish before a screen opens, or the list would load without it.
        assertTrue(await(done::get));
    }

    private static ListView list(CollectActivity screen, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The fragment's root view holds the list, and the idle above is what lets the
            // fragments exist here.
            if (type.isInstance(f)) return (ListView) f.getView().findViewById(R.id.collect_listview);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
