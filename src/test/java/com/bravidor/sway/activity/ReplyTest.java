/*
 * Exercises ReplyActivity for work 7. open seeds one comment by user 2 and a reply to it by user
 * 3, then builds the activity with that worksId and waits for the list. One test posts a top-level
 * comment through the send box and a reply through a row's dialog, then checks both the server's
 * findWorksComment body and the rows on screen. The other test runs logged out, where sending or
 * replying brings up LoginDiaLog and nothing reaches the server. Row views and their texts come
 * from MyProjectTest's helpers.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.view.LoginDiaLog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.bravidor.sway.activity.MyProjectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A work's comments and replies (ReplyActivity with the worksId the circle row sends). */
public class ReplyTest extends SwayTestBase {

    private ReplyActivity reply;
    private ListView list;

    /**
     * pId 100001 is used as the id of the first seeded comment, so the second call adds a reply
     * under it.
     */
    private void open() throws Exception {
        api("/api/comment?worksId=7&userId=2&content=Nice+scan");
        api("/api/comment?worksId=7&userId=3&pId=100001&content=Agreed");
        reply = Robolectric.buildActivity(ReplyActivity.class,
                new Intent().putExtra("worksId", "7")).setup().get();
        list = ((PullToRefreshListView) reply.findViewById(R.id.comment_list)).getRefreshableView();
        // One row, because the seeded reply is nested inside its comment's row rather than listed
        // separately.
        waitFor("the comments", () -> rows() == 1);
    }

    /**
     * Counts data rows only, since the adapter count includes the header and footer views the
     * pull-to-refresh list adds.
     */
    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View row(int i) {
        return MyProjectTest.row(list, i);
    }

    private void send(String text) throws InterruptedException {
        ((EditText) reply.findViewById(R.id.et_commit_text)).setText(text);
        Thread.sleep(300); // xUtils drops an @Event click within 300 ms (wall clock) of the last one
        reply.findViewById(R.id.bt_commit).performClick();
    }

    /**
     * Opens the row's reply dialog, types into its et_desc box and confirms with the positive
     * button. idleFor then runs the work the click posted.
     */
    private void replyTo(View row, String text) {
        row.findViewById(R.id.replyText).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_desc)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    @Test
    public void commentsPostAndReply() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001");
        open();
        View first = row(0);
        assertEquals("Zhou", text(first, R.id.commentNickname));
        assertEquals("Nice scan", text(first, R.id.commentItemContent));
        ViewGroup replies = (ViewGroup) first.findViewById(R.id.replyList);
        assertEquals(1, replies.getChildCount());
        assertEquals("Ma", text(replies.getChildAt(0), R.id.replyNickname));
        assertEquals("Agreed", text(replies.getChildAt(0), R.id.replyContent));

        send("My comment");
        waitFor("the reloaded list", () -> rows() == 2);
        // The new comment takes row 0 and pushes the seeded one to row 1, which the reply below
        // targets.
        assertEquals("My comment", text(row(0), R.id.commentItemContent));
        assertEquals("Lin", text(row(0), R.id.commentNickname));

        replyTo(row(1), "Thanks");
        waitFor("the reply on the server", () -> {
            try {
                // Matches raw JSON text, so the server must write the keys pId, userId and content
                // in this order.
                return api("/api/findWorksComment?worksId=7").contains("\"pId\":\"100001\",\"userId\":\"1\",\"content\":\"Thanks\"");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // Waiting on both conditions means the list has reloaded with the seeded comment still at
        // row 1 and its reply count grown from 1 to 2.
        waitFor("the reply under its comment", () -> rows() == 2 && ((ViewGroup) row(1).findViewById(R.id.replyList)).getChildCount() == 2);
        View added = ((ViewGroup) row(1).findViewById(R.id.replyList)).getChildAt(1);
        assertEquals("Lin", text(added, R.id.replyNickname));
        assertEquals("Thanks", text(added, R.id.replyContent));
    }

    @Test
    public void emptyRefusedAndLoggedOutAsksLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        send("");
        // Empty text is refused by an error set on the box itself.
        assertEquals("请输入评论的内容", ((EditText) reply.findViewById(R.id.et_commit_text)).getError().toString());

        send("Anonymous");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoginDiaLog && d.isShowing());
        // Dismissed so that the next check only passes if the reply attempt shows a new login
        // dialog; the old one would no longer be showing.
        d.dismiss();
        replyTo(row(0), "Anonymous reply");
        d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoginDiaLog && d.isShowing());
        // Gives any request time to land before the server and the list are checked for the
        // anonymous texts.
        idleFor(500);
        String onServer = api("/api/findWorksComment?worksId=7");
        assertFalse(onServer.contains("Anonymous"));
        assertEquals(1, rows());
    }
}
