/*
 * Tests the album page over media files written straight into AppData.picturePath, named by
 * DeviceManager's own file-name functions so the album reads them as saved media. saveMedia runs
 * before each test: it keeps two devices and writes a yard snapshot on day 1, a yard recording on
 * day 2 at 9:00 and a door snapshot on day 2 at 10:00. shown turns the grid into two letters per
 * item, so one string checks both order and filter results. pick, tapCell and openPager act on the
 * filter menu, the grid and the full-screen pager, alongside helpers from MePages.
 */
package com.taltalia.qvfun.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.godrej.seethruplus.R;
import com.taltalia.common.util.HashUtils;
import com.taltalia.publico.entity.QvDeviceOsdInfo;
import com.taltalia.qvfun.me.save.SaveClickListener;
import com.taltalia.qvfun.me.view.ImagePagerActivity;
import com.taltalia.qvfun.me.view.PhotoAlbumActivity;
import com.taltalia.qvfun.publico.app.AppData;
import com.taltalia.qvfun.publico.entity.Device;
import com.taltalia.qvfun.publico.entity.DeviceList;
import com.taltalia.qvfun.publico.sdk.DeviceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The album: the snapshots and recordings the preview saved, filtered, selected, deleted and
 * saved to the phone, shown full screen in the pager.
 */
public class AlbumTest extends MePages {
    /**
     * Fields set by saveMedia; the files let tests check what a delete or a save did on disk.
     */
    private Device yard;
    private Device door;
    private File yardPicture;
    private File yardVideo;
    private File doorPicture;

    static Device device(String cid, String name) {
        Device device = new Device();
        device.setCid(cid);
        device.setDeviceName(name);
        return device;
    }

    static long time(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    static File write(String name, String content) throws IOException {
        // The content is short text, not image or video data.
        File file = new File(AppData.picturePath, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** A snapshot named as the preview names it. */
    static File snapshot(Device device, long time) throws IOException {
        // The name comes from DeviceManager.getSnapshotFileName with this time, OSD info and
        // device, as the preview would name it.
        return write(DeviceManager.getSnapshotFileName(time, new QvDeviceOsdInfo(new byte[]{0, 0, 'C', 'H', '1'}), device), "jpg");
    }

    /** A recording as the player writes it: it plays for its seconds. */
    static File recording(Device device, long time, int seconds, int deviceType) throws IOException {
        // deviceType fills the first OSD byte, which is what sets the recording apart by device
        // type.
        QvDeviceOsdInfo osd = new QvDeviceOsdInfo(new byte[]{(byte) deviceType, 0, 'C', 'H', '1'});
        return write(DeviceManager.getRecordFileName(time, osd, device), "ftypmp42 " + device.getCid() + " CH1 " + seconds + "s");
    }

    @Before
    public void saveMedia() throws IOException {
        yard = device("CAM1", "Yard");
        door = device("CAM2", "Door");
        // Kept on the phone, so the devices tab lists them again when the main screen opens.
        yard.save();
        door.save();
        // Both devices make up the device list the album filters by.
        DeviceList.setDeviceList(Arrays.asList(yard, door), null);
        yardPicture = snapshot(yard, time(1, 9));
        yardVideo = recording(yard, time(2, 9), 10, 0);
        doorPicture = snapshot(door, time(2, 10));
    }

    static PhotoAlbumActivity openAlbum() {
        return fromUserTab(R.id.tv_album, PhotoAlbumActivity.class);
    }

    static GridView grid(Activity album) {
        return album.findViewById(R.id.list_files);
    }

    /** The paths the grid shows, in order. */
    static String shown(Activity album) {
        StringBuilder names = new StringBuilder();
        GridView grid = grid(album);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String path = ((com.taltalia.qvfun.me.entity.ImageItem) grid.getAdapter().getItem(i)).getPath();
            // "V" for an .mp4 path, else "P"; "y" when the path holds the yard cid as
            // HashUtils.encodeName writes it, else "d".
            names.append(path.endsWith(".mp4") ? "V" : "P").append(path.contains("_cid" + HashUtils.encodeName("CAM1")) ? "y" : "d");
        }
        return names.toString();
    }

    /** Opens a filter tab and picks the row of its list. */
    static void pick(Activity album, int tab, int row) {
        ViewGroup menu = album.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        // Here the choice lists start at panel child 2, so tab 0 maps to child 2.
        ListView list = (ListView) ((ViewGroup) menu.getChildAt(1)).getChildAt(2 + tab);
        list.performItemClick(list, row, row);
        idle();
    }

    /** Taps a cell of the laid-out grid. */
    static void tapCell(Activity album, int position) {
        // Idling 50 ms lets the grid lay out its cells; a cell with its own click listener is
        // clicked directly, otherwise the grid's item click is used.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        GridView grid = grid(album);
        View cell = grid.getChildAt(position);
        if (cell.hasOnClickListeners()) {
            cell.performClick();
        } else {
            grid.performItemClick(cell, position, position);
        }
        idle();
    }

    @Test
    public void albumListsSavedMediaNewestFirst() {
        PhotoAlbumActivity album = openAlbum();
        assertEquals("Album", title(album));
        // Newest first: door snapshot (day 2, 10:00), yard recording (day 2, 9:00), yard snapshot
        // (day 1), giving "PdVyPy".
        assertEquals("PdVyPy", shown(album));
        assertEquals("2024-03-02", ((com.taltalia.qvfun.publico.widget.stickygridheaders.StickyGridHeadersGridView.HeaderAdapter)
                grid(album).getAdapter()).getHeaderText(0));
    }

    @Test
    public void filtersByDeviceTypeAndDate() {
        PhotoAlbumActivity album = openAlbum();
        // Tab 0 filters by device: row 1 keeps the yard's items, "VyPy"; then tab 1 row 2 keeps
        // recordings only, "Vy".
        pick(album, 0, 1);
        assertEquals("VyPy", shown(album));
        pick(album, 1, 2);
        assertEquals("Vy", shown(album));
        // All devices with pictures only gives "PdPy"; picking day 1 on the date tab leaves the
        // yard snapshot, and tv_all_day clears the date again.
        pick(album, 0, 0);
        pick(album, 1, 1);
        assertEquals("PdPy", shown(album));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) album.findViewById(R.id.dropDownMenu)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        ((DatePicker) album.findViewById(R.id.datepicker)).updateDate(2024, Calendar.MARCH, 1);
        idle();
        assertEquals("Py", shown(album));
        assertEquals("2024-03-01", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        tap(album, R.id.tv_all_day);
        assertEquals("PdPy", shown(album));
    }

    @Test
    public void editModeSelectsAllOnTheFirstTapAndDeletesTheSelection() {
        PhotoAlbumActivity album = openAlbum();
        tap(album, R.id.titlebar_right);
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_bottom).getVisibility());
        // The first tap on select all selects every item, so the delete removes all three files
        // from disk.
        tap(album, R.id.iv_select_all);
        tap(album, R.id.iv_delete);
        confirm();
        assertEquals("", shown(album));
        assertFalse(yardPicture.exists() || yardVideo.exists() || doorPicture.exists());
        tap(album, R.id.titlebar_right);
        assertEquals(View.GONE, album.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void savesTheTappedItemsToThePhoneAlbum() {
        PhotoAlbumActivity album = openAlbum();
        tap(album, R.id.titlebar_right);
        // Cell 0 is the door snapshot, the newest item; saving copies only that file into the
        // phone's DCIM folder under its own name.
        tapCell(album, 0);
        assertTrue(grid(album).getChildAt(0).findViewById(R.id.iv_check).isSelected());
        tap(album, R.id.iv_save);
        confirm();
        assertEquals("Saved", toast());
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "QvFun");
        assertEquals(Collections.singletonList(doorPicture.getName()), Arrays.asList(dcim.list()));
    }

    static ImagePagerActivity openPager(Activity album, int position) {
        tapCell(album, position);
        // The pager is started for a result so that its deletions can be reported back.
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
    }

    @Test
    public void pagerShowsTheFilteredItemsAndSwipes() {
        PhotoAlbumActivity album = openAlbum();
        pick(album, 0, 1);
        // With only the yard's items shown, cell 1 is the yard snapshot, the last of two, so the
        // title reads "2/2".
        ImagePagerActivity pager = openPager(album, 1);
        assertEquals("2/2", title(pager));
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("1/2", title(pager));
    }

    @Test
    public void pagerSavesAndDeletesTheShownPicture() {
        // Cell 0 opens the first of three items; after one delete the title reads "1/2" and the
        // result is RESULT_OK.
        ImagePagerActivity pager = openPager(openAlbum(), 0);
        tap(pager, R.id.iv_save);
        assertEquals("Saved", toast());
        tap(pager, R.id.iv_delete);
        confirm();
        assertFalse(doorPicture.exists());
        assertEquals("1/2", title(pager));
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        tap(pager, R.id.iv_delete);
        confirm();
        // Deleting the last remaining item finishes the pager.
        tap(pager, R.id.iv_delete);
        confirm();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void copiesFilesToTheDownloadFolder() {
        PhotoAlbumActivity album = openAlbum();
        // Given two paths, saveAll copies both into the DL folder under external storage.
        SaveClickListener listener = new SaveClickListener(album, Arrays.asList(yardPicture.getPath(), doorPicture.getPath()));
        listener.saveAll();
        assertEquals("Saved", toast());
        String[] copied = new File(Environment.getExternalStorageDirectory(), "DL").list();
        // The listing is sorted before being compared with the expected names.
        Arrays.sort(copied);
        assertEquals(Arrays.asList(yardPicture.getName(), doorPicture.getName()), Arrays.asList(copied));

        // A dialog button with no single path set copies nothing and reports it.
        View button = new View(album);
        button.setId(android.R.id.button1);
        listener.onClick(button);
        assertEquals("Save failed", toast());
    }
}
