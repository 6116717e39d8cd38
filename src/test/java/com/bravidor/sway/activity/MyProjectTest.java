package com.bravidor.sway.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.sway.R;
import com.bravidor.sway.SwayTestBase;
import com.bravidor.sway.biz.PicLogBiz;
import com.bravidor.sway.entity.PicLog;
import com.bravidor.sway.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的作品 with its pages 本地 (drafts) and 云端 (uploaded works). */
public class MyProjectTest extends SwayTestBase {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so photo folders never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MyProjectActivity project;

    /**
     * Writes n blank 8 by 8 PNGs named 0.png, 1.png and so on into a new folder and returns that
     * folder.
     */
    static File photos(TemporaryFolder tmp, int n) throws Exception {
        File dir = tmp.newFolder();
        for (int i = 0; i < n; i++) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, i + ".png"));
        return dir;
    }

    private void openFromMe(String phone) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(phone);
        Intent i = openFromMe(main, R.id.layout_myProject);
        assertEquals(MyProjectActivity.class.getName(), i.getComponent().getClassName());
        project = Robolectric.buildActivity(MyProjectActivity.class, i).setup().get();
        idleFor(10);
    }

    /**
     * Measures and lays out the list at 480 by 4000 pixels so it creates children. It then maps
     * data position i to a child index by adding the header count and subtracting the first
     * visible position. With one header and nothing scrolled, position 0 is child 1.
     */
    static View row(ListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean pictureShown(View v, int id) {
        ImageView iv = (ImageView) v.findViewById(id);
        // A picture counts as shown only when a drawable is set and it was not made from the
        // R.mipmap.bg placeholder.
        return iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() != R.mipmap.bg;
    }

    /**
     * Saves a draft whose work JSON names author 1, type 5 and tag 5, pointing at the given photo
     * folder.
     */
    private static void draft(String name, File dir, long time) {
        PicLog log = new PicLog();
        log.setName(name);
        log.setSavepath(dir.getPath());
        log.setTime(time);
        log.setWorkJson("{\"worksName\":\"" + name + "\",\"worksDesc\":\"d\",\"authorId\":\"1\","
                + "\"types\":[{\"typeId\":\"5\",\"typeName\":\"器物\"}],\"tags\":[{\"tagId\":\"5\",\"tagName\":\"手办\"}]}");
        new PicLogBiz().save(log);
    }

    @Test
    public void localDraftsUploadAndRemove() throws Exception {
        // Teapot gets two photos and Kettle one, so the upload can be checked by its image count.
        File one = photos(tmp, 2), two = photos(tmp, 1);
        long time = 1700000000000L;
        draft("Teapot", one, time);
        draft("Kettle", two, time);
        openFromMe("13800000001");
        ListView list = (ListView) project.findViewById(R.id.lv_local_piclog);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Teapot", text(first, R.id.tv_name));
        assertEquals(TimeUtils.getYearMonthDay(time), text(first, R.id.tv_time));
        // Looks the row up again on each poll, because every layout may rebuild the children.
        waitFor("the draft's picture", () -> pictureShown(row(list, 0), R.id.iv_pieview));

        first.findViewById(R.id.ib_upload).performClick();
        waitFor("the upload", () -> list.getAdapter().getCount() == 1);
        // The server gives the uploaded work id 9, with its first image and zip named after that
        // id and status 3.
        assertTrue(api("/api/myWorks?userId=1").contains("\"worksName\":\"Teapot\",\"worksImgUrl\":\"works/9_1.png\",\"worksUrl\":\"works/9.zip\",\"worksStatus\":3"));
        // One stored image per photo in the draft's folder.
        assertEquals(2, new File(server.dataDir(), "works").list((d, n) -> n.startsWith("9_")).length);
        // The uploaded draft's photos are deleted locally.
        assertEquals(0, one.listFiles().length);
        assertEquals("Kettle", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.iv_remove).performClick();
        // The negative button is the one that confirms here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        idleFor(10);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new PicLogBiz().queryAll().isEmpty());
        // Removing a draft also empties its photo folder.
        assertEquals(0, two.listFiles().length);
    }

    @Test
    public void cloudPageShowsWorksWithStatus() throws Exception {
        // User 3 gets a new work, Lamp, which leads that user's cloud list.
        api("/api/createWorks?authorId=3&worksName=Lamp");
        openFromMe("13800000003");
        project.findViewById(R.id.tv_cloud).performClick();
        idleFor(10);
        assertEquals(project.getResources().getColor(R.color.theme_color),
                ((TextView) project.findViewById(R.id.tv_cloud)).getCurrentTextColor());
        ListView list = ((PullToRefreshListView) project.findViewById(R.id.listView_myProject)).getRefreshableView();
        // The adapter counts two rows besides the works, so three works means a count of five.
        waitFor("the works", () -> list.getAdapter().getCount() - 2 == 3);
        String[] names = {"Lamp", "小狗", "青花瓷瓶"};
        // Lamp shows the timeline_writh icon and no publish button; of the other two works, only
        // 小狗 offers publish.
        int[] icons = {R.mipmap.timeline_writh, R.mipmap.timeline_green, R.mipmap.timeline_green};
        int[] publish = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            View r = row(list, i);
            assertEquals(names[i], text(r, R.id.iv_work_title));
            assertEquals(icons[i], shadowOf(((ImageView) r.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
            assertEquals(publish[i], r.findViewById(R.id.btn_fabu).getVisibility());
        }
        waitFor("the work's picture", () -> pictureShown(row(list, 1), R.id.img_work));
        // Publish on 小狗 opens that work's detail screen, work 6.
        row(list, 1).findViewById(R.id.btn_fabu).performClick();
        Intent detail = shadowOf(project).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("WORK_ID"));
    }

    @Test
    public void refusedUploadKeepsTheDraft() throws Exception {
        File one = photos(tmp, 1);
        draft("Teapot", one, 1700000000000L); // saved by user 1, uploaded by user 3: the server refuses the images
        openFromMe("13800000003");
        ListView list = (ListView) project.findViewById(R.id.lv_local_piclog);
        row(list, 0).findViewById(R.id.ib_upload).performClick();
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "只有作者能上传作品图片".equals(
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_diallog_text)).getText().toString()));
        assertEquals(1, new PicLogBiz().queryAll().size());
        // The refused upload leaves the draft row, its database entry and its one photo in place.
        assertEquals(1, one.listFiles().length);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void cloudRowsShowTheirOwnDateAndPullDownReloads() throws Exception {
        openFromMe("13800000001");
        project.findViewById(R.id.tv_cloud).performClick();
        idleFor(10);
        PullToRefreshListView ptr = (PullToRefreshListView) project.findViewById(R.id.listView_myProject);
        ListView list = ptr.getRefreshableView();
        waitFor("the works", () -> list.getAdapter().getCount() - 2 == 3);
        assertEquals("雷峰塔", text(row(list, 2), R.id.iv_work_title));
        // This work is three days old, so its row shows the month and day of that date.
        assertEquals(TimeUtils.getMonthDay(System.currentTimeMillis() - 3 * 86400000L), text(row(list, 2), R.id.time));
        startPull(ptr, false);
        list.layout(0, 0, 480, 3999); // a layout pass before the reload's reply
        // The reload must still end with the same three works after the extra layout pass.
        waitFor("the reload", () -> list.getAdapter().getCount() - 2 == 3);
    }
}
