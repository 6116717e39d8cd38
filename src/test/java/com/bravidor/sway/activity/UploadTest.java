/*
 * Tests UploadActivity with a temporary folder of n photos from MyProjectTest.photos, passed as
 * UploadActivitysavepath, while user 13800000001 is logged in. fill enters the name and
 * description through text dialogs and picks one type and one tag in checkbox dialogs. One test
 * uploads and checks the new work on the server, its photo files and the cached workCount. The
 * other covers refusals for missing fields, a network failure that saves a draft through
 * PicLogBiz, and a local save that opens MyProjectActivity.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.biz.PicLogBiz;
import com.bravidor.sway.entity.PicLog;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.view.XCFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UploadActivity with UploadActivitysavepath = a folder of photos. */
public class UploadTest extends SwayTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UploadActivity upload;
    private File photos;

    /**
     * Logs in before building the upload screen, so the work is created for user 1, Lin, as the
     * server check later shows.
     */
    private void open(int n) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001");
        photos = MyProjectTest.photos(tmp, n);
        upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent().putExtra("UploadActivitysavepath", photos.getPath())).setup().get();
    }

    /**
     * Idles after the click so any dialog it opens exists before the caller reads it.
     */
    private void click(int id) throws InterruptedException {
        Thread.sleep(300); // xUtils drops an @Event click within 300 ms (wall clock) of the last one
        upload.findViewById(id).performClick();
        idleFor(10);
    }

    private void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /**
     * Opens the row's dialog, types into the given EditText and confirms.
     */
    private void type(int row, int edit, String text) throws InterruptedException {
        click(row);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(edit)).setText(text);
        ok(d);
    }

    /**
     * Waits for the choices to appear, checks only the box whose label equals name and unchecks
     * the rest, then returns how many choices there were. In fill, the type dialog must offer 5
     * and the tag dialog 6.
     */
    private int choose(int row, String name) throws InterruptedException {
        click(row);
        waitFor("the choices", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.xcf_types) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        XCFlowLayout boxes = (XCFlowLayout) d.findViewById(R.id.xcf_types);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            box.setChecked(box.getText().toString().equals(name));
        }
        ok(d);
        return boxes.getChildCount();
    }

    private void fill() throws InterruptedException {
        type(R.id.ll_name, R.id.et_name, "Teapot");
        type(R.id.ll_desc, R.id.et_desc, "A blue teapot");
        assertEquals(5, choose(R.id.ll_type, "器物"));
        assertEquals(6, choose(R.id.ll_tag, "手办"));
    }

    /**
     * Treats a null result from queryAll as no drafts.
     */
    private static int drafts() {
        List<PicLog> all = new PicLogBiz().queryAll();
        return all == null ? 0 : all.size();
    }

    private String text(int id) {
        return ((TextView) upload.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadCreatesWorkAndSendsPhotos() throws Exception {
        open(2);
        fill();
        assertEquals("Teapot", text(R.id.tv_workname));
        assertEquals("A blue teapot", text(R.id.tv_work_desc));
        // Each chosen label is shown followed by a space.
        assertEquals("器物 ", text(R.id.tv_word_type));
        assertEquals("手办 ", text(R.id.tv_word_tag));
        // workCount is 3 before the upload and must become 4 once it succeeds.
        assertEquals("3", AppCache.getInstance().getLogin("workCount"));
        click(R.id.save_net);
        waitFor("the upload", upload::isFinishing);
        assertEquals("上传完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", AppCache.getInstance().getLogin("workCount"));
        // A successful upload empties the photo folder.
        assertEquals(0, photos.listFiles().length);

        // The new work gets id 9 with its first image at works/9_1.png; the next line expects two
        // "9_" files, one for each photo.
        assertTrue(api("/api/findWorksById?worksId=9").contains("\"worksName\":\"Teapot\",\"worksImgUrl\":\"works/9_1.png\","
                + "\"author\":\"Lin\",\"authorId\":\"1\",\"authorImgUrl\":\"user1.png\",\"worksDesc\":\"A blue teapot\""));
        assertEquals(2, new File(server.dataDir(), "works").list((d, n) -> n.startsWith("9_")).length);
        // The chosen type and tag both have id 5 on the server.
        assertTrue(api("/api/findWorksByTypeId?typeId=5").contains("Teapot"));
        assertTrue(api("/api/findWorksByTagId?tagId=5").contains("Teapot"));
    }

    @Test
    public void missingFieldsNetworkFailureAndSaveLocally() throws Exception {
        open(1);
        click(R.id.save_net);
        assertEquals("请补全信息！", ShadowToast.getTextOfLatestToast());
        type(R.id.ll_name, R.id.et_name, "Teapot");
        // Clears the earlier toast, which has the same text, so the next assert can only pass if
        // the local-save click shows its own toast.
        ShadowToast.reset();
        click(R.id.btn_savebendi);
        assertEquals("请补全信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, drafts());

        fill();
        server.stop();
        click(R.id.save_net);
        // A failed upload saves a draft by itself; the count going to 1 marks the failure.
        waitFor("the failure", () -> drafts() == 1);
        AlertDialog state = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(state.isShowing() && !upload.isFinishing());
        assertEquals("网络异常，数据已经自动缓存到本地。", ((TextView) state.findViewById(R.id.tv_diallog_text)).getText().toString());
        state.dismiss();

        // Saving locally adds a second draft for the same folder, finishes the screen and opens
        // MyProjectActivity.
        click(R.id.btn_savebendi);
        assertTrue(upload.isFinishing());
        assertEquals(MyProjectActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        List<PicLog> drafts = new PicLogBiz().queryAll();
        assertEquals(2, drafts.size());
        for (PicLog d : drafts) {
            assertEquals("Teapot", d.getName());
            assertEquals(photos.getPath(), d.getSavepath());
            assertTrue(d.getWorkJson().contains("\"worksDesc\":\"A blue teapot\""));
        }
        // The folder's single photo is left in place.
        assertEquals(1, photos.listFiles().length);
    }
}
