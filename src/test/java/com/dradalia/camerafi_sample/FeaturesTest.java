package com.dradalia.camerafi_sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi_sample.tab.ImageVideoMedia;
import com.dradalia.camerafi_sample.tab.MediaFileListActivity;
import com.dradalia.camerafi_sample.tab.MediaListAdapter;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import unnamed.HexRange;

/** One test for each feature of the app, each run as a user would run it. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
  /**
   * These are the modes the plugged camera reports, in getVideoSize order. A fresh connection uses
   * index 0, so the resolution starts at 1280*720 = 921600; index 2 is the 640x480 MJPEG mode.
   */
  private static final String[] MODES = {
    "1280x720, MJPEG, 30fps", "1920x1080, MJPEG, 15fps", "640x480, MJPEG, 30fps", "640x480, YUYV, 30fps"
  };

  /**
   * detach removes each unplugged device from this list, so tearDown unplugs only what is still
   * attached.
   */
  private final List<UsbDevice> plugged = new ArrayList<>();
  private ActivityController<? extends Activity> controller;
  private Activity activity;
  private UVCCameraTextureView preview;

  /** Plugs the given cameras (numbered 1, 2, ...), opens the app and hands its view the surface. */
  private void start(int cameras) throws Exception {
    // Camera i gets product id PID + i - 1: two cameras get 0x5678 and 0x5679, on bus paths ending
    // 001 and 002.
    for (int i = 1; i <= cameras; i++) {
      plugged.add(AppRun.plugCamera(i, AppRun.PID + i - 1));
    }
    controller = AppRun.launch();
    activity = controller.get();
    preview = activity.findViewById(R.id.CameraFiTextureView);
    // giveSurface waits for the preview task to end, so the camera is open, or has failed, by the
    // time start returns.
    AppRun.giveSurface(preview);
  }

  /** Unplugs what is left, as a user pulling the cable, and closes the app. */
  @After
  public void tearDown() {
    // The loop iterates over a copy because detach removes entries from plugged; iterating plugged
    // itself would throw ConcurrentModificationException.
    for (UsbDevice device : new ArrayList<>(plugged)) {
      detach(device);
    }
    if (controller != null) {
      // The calls follow the lifecycle order, so the app's pause and stop handlers run before
      // destroy.
      controller.pause().stop().destroy();
    }
  }

  private void detach(UsbDevice device) {
    shadowOf((UsbManager) AppRun.context().getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
    // Removing the device from the shadow manager alone does not tell the app. The broadcast
    // reaches its receiver, and the idle call that follows delivers it.
    AppRun.context().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    shadowOf(Looper.getMainLooper()).idle();
    plugged.remove(device);
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    // Click handlers may post work to the main looper; idling runs that work before the caller
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private <T extends Activity> T next(Class<T> type) {
    // getNextStartedActivity takes the recorded intent off the queue. The test checks its target
    // class and then builds that screen with setup, which runs create, start and resume.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private static String dialogMessage() {
    // String.valueOf turns a missing message into the text "null", so a comparison fails instead
    // of throwing.
    return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  private static int imageOf(Activity activity, int id) {
    // Drawables are compared by the resource id they were created from, not by their pixels.
    return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  /** Photo mode, with the transform back at identity (video mode resets it). */
  private void photoMode() {
    // If the shutter shows record, the app is in video mode and one click reaches photo mode.
    // Otherwise both clicks run, going photo, then video, then photo. Either way the app passes
    // through video mode, which resets the transform.
    if (imageOf(activity, R.id.imageViewShutter) != R.drawable.record) {
      click(R.id.imageViewCaptureMode);
    }
    click(R.id.imageViewCaptureMode);
  }

  private static int resolution() throws Exception {
    // The private field holds width times height of the current mode and is read by reflection.
    Field field = CameraFi.class.getDeclaredField("resolution");
    field.setAccessible(true);
    return field.getInt(MainActivity.mCameraFi);
  }

  private static void select(Spinner spinner, int position) {
    // The first idle flushes events left over from the screen's setup; the second delivers the new
    // selection to the spinner's listener.
    shadowOf(Looper.getMainLooper()).idle();
    spinner.setSelection(position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void startShowsLicenceDialogSendsScreenHitAndMakesFolder() throws Exception {
    start(0);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("License", shadowOf(dialog).getTitle().toString());
    // The license dialog appears at launch, with its exact title and message, even when no camera
    // is plugged in.
    assertEquals("Fixed Term / Expiration Date : 2020-01-01\nUVC Camera Library\n\nLicense has expired.", dialogMessage());
    assertNull(ShadowToast.getLatestToast());
    // The screen hit is detected in the log output under the analytics tag, by the screen-name and
    // hit-type parameters in the message.
    assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
        .anyMatch(log -> log.msg.contains("&cd=MainActivity") && log.msg.contains("&t=screenview")));
    // The app creates its DCIM subfolder at start, independently of any camera.
    assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camerafisample").isDirectory());
  }

  @Test
  public void cameraConnectsReadsModesAndSetsResolution() throws Exception {
    start(1);
    assertTrue(activity.findViewById(R.id.imageViewShutter).isEnabled());
    assertArrayEquals(MODES, MainActivity.mCameraFi.getVideoSize());
    assertEquals(1280 * 720, resolution());
    // IsRunning returning 0 means the camera is connected but not streaming.
    assertEquals(0, MainActivity.mCameraFi.getUVCCamera().IsRunning());
  }

  @Test
  public void withoutCameraTheShutterStaysDisabled() throws Exception {
    start(0);
    assertFalse(activity.findViewById(R.id.imageViewShutter).isEnabled());
    // With nothing plugged in, the library holds no camera object.
    assertNull(MainActivity.mCameraFi.getUVCCamera());
  }

  @Test
  public void stillCaptureRefusedWhileCameraIsNotRunning() throws Exception {
    start(1);
    photoMode();
    assertEquals(R.drawable.camera_normal, imageOf(activity, R.id.imageViewShutter));
    click(R.id.imageViewShutter);
    // takePicture refuses while the camera is not running, and the folder check confirms that the
    // earlier shutter click saved no .jpg.
    assertFalse(MainActivity.mCameraFi.takePicture());
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camerafisample");
    assertEquals(0, folder.list((dir, name) -> name.endsWith(".jpg")).length);
  }

  @Test
  public void videoModeRecordingRefusedByLicenceOrFailsWithoutCamera() throws Exception {
    start(1);
    photoMode();
    // From photo mode one click switches to video: the mode button now shows the camera icon and
    // the shutter shows record.
    click(R.id.imageViewCaptureMode);
    assertEquals(R.drawable.mode_camera, imageOf(activity, R.id.imageViewCaptureMode));
    assertEquals(R.drawable.record, imageOf(activity, R.id.imageViewShutter));
    click(R.id.imageViewShutter);
    assertEquals("License for the record has expired.", dialogMessage());
    // Because the license refuses recording, the shutter keeps its record icon, meaning no
    // recording started.
    assertEquals(R.drawable.record, imageOf(activity, R.id.imageViewShutter));

    detach(plugged.get(0));
    click(R.id.imageViewShutter);
    // With the camera unplugged, the same click ends in the recording-failed dialog with the
    // unknown error code instead.
    assertEquals("Recording failed.\nerror code : CAMERAFI_ERR_UNKNOWN(1)", dialogMessage());
    click(R.id.imageViewCaptureMode);
    // Leaving video mode swaps both icons back.
    assertEquals(R.drawable.mode_video, imageOf(activity, R.id.imageViewCaptureMode));
    assertEquals(R.drawable.camera_normal, imageOf(activity, R.id.imageViewShutter));
  }

  @Test
  public void rotationPanelRotatesAndFlipsThePreview() throws Exception {
    start(1);
    photoMode();
    View panel = activity.findViewById(R.id.linearLayoutRotation);
    click(R.id.imageViewRotation);
    assertEquals(View.VISIBLE, panel.getVisibility());
    click(R.id.imageViewRotation1);
    assertEquals(90f, preview.getRotation(), 0f);
    // Buttons 1 and 3 set absolute angles of 90 and 270.
    click(R.id.imageViewRotation3);
    assertEquals(270f, preview.getRotation(), 0f);
    click(R.id.imageViewRotation4); // turned a quarter: flips the other axis
    assertEquals(-1f, preview.getScaleX(), 0f);
    assertEquals(1f, preview.getScaleY(), 0f);
    // Button 2 adds 90 and wraps at 360: two clicks take 270 to 0 and then to 90, and the third
    // click below gives 180.
    click(R.id.imageViewRotation2);
    click(R.id.imageViewRotation2);
    assertEquals(90f, preview.getRotation(), 0f);
    click(R.id.imageViewRotation2);
    click(R.id.imageViewRotation5); // upright again: flips back
    assertEquals(1f, preview.getScaleX(), 0f);
    assertEquals(0f, preview.getRotation(), 0f);
    // At rotation 0, button 4 flips the vertical axis, whereas at 270 it flipped the horizontal
    // one.
    click(R.id.imageViewRotation4);
    assertEquals(-1f, preview.getScaleY(), 0f);
    click(R.id.imageViewRotation);
    // A second click on the rotation button hides the panel as INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, panel.getVisibility());
  }

  @Test
  public void viewModeTogglesFillAndFitToTheCameraAspect() throws Exception {
    start(1);
    View parent = (View) preview.getParent();
    int width = parent.getWidth();
    int height = parent.getHeight();
    // Two passes check both directions of the toggle, whichever mode the app starts in.
    for (int toggle = 0; toggle < 2; toggle++) {
      int mode = MainActivity.mCameraFi.getViewMode();
      click(R.id.buttonChangeViewMode);
      assertEquals(mode == 1 ? 0 : 1, MainActivity.mCameraFi.getViewMode());
      if (mode == 1) { // fill: the height is kept, the width overflows
        // For a parent 1000 pixels high, the expected width is (int)(1000*1280/720 + 0.5) =
        // (int)1778.28 = 1778; the 0.5 rounds half up.
        assertEquals((int) (height * 1280.0 / 720 + 0.5), preview.getMeasuredWidth());
        assertEquals(height, preview.getMeasuredHeight());
      } else { // fit: the width is kept, bars above and below
        assertEquals(width, preview.getMeasuredWidth());
        // For a parent 1000 pixels wide, 1000*720/1280 = 562.5, and adding 0.5 and truncating
        // gives 563.
        assertEquals((int) (width * 720.0 / 1280 + 0.5), preview.getMeasuredHeight());
      }
    }
  }

  @Test
  public void infoDialogShowsVersions() throws Exception {
    start(1);
    click(R.id.buttonInfo);
    assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    // The message puts the app version and the library version string on two lines.
    assertEquals("apk version : 1.0\nlib version : stand-in UVC 1.0(05212)", dialogMessage());
  }

  @Test
  public void controlFieldsShowTheValueBeforeEachSet() throws Exception {
    start(1);
    // test001 takes the control number, test002 the value to set, and test003 shows the value that
    // was read before each set.
    EditText control = activity.findViewById(R.id.test001);
    EditText value = activity.findViewById(R.id.test002);
    EditText shown = activity.findViewById(R.id.test003);
    control.setText("9");
    click(R.id.btntest004);
    assertEquals("", shown.getText().toString()); // an empty value field: nothing happens
    value.setText("150");
    click(R.id.btntest004);
    assertEquals("0", shown.getText().toString());
    value.setText("20");
    click(R.id.btntest004);
    // The trace: 150 is set while 0 is shown, then 20 is set while the 150 read back is shown. The
    // "-" below is ignored, so 150 stays.
    assertEquals("150", shown.getText().toString());
    value.setText("-"); // no number: ignored like an empty field
    click(R.id.btntest004);
    assertEquals("150", shown.getText().toString());

    ((EditText) activity.findViewById(R.id.test005)).setText("0");
    ((EditText) activity.findViewById(R.id.test006)).setText("40");
    click(R.id.btntest008);
    click(R.id.btntest008);
    // Setting 40 on control 0 twice means the second click reads back the 40 stored by the first.
    assertEquals("40", ((EditText) activity.findViewById(R.id.test007)).getText().toString());
  }

  @Test
  public void selectCameraListsMatchingCamerasAndReadsTheChosenOne() throws Exception {
    start(2);
    UsbDevice storage = AppRun.plugDevice("/dev/bus/usb/001/009", 0, 8, 6);
    // Both extra devices carry vendor 0x0abc and product 0x0def, unlike the cameras, and the
    // selection list must leave them out.
    UsbDevice videoOnly = AppRun.plugDevice("/dev/bus/usb/001/010", 0, 14, 1, 14, 2);
    click(R.id.buttonSelectCamera);
    SelectCameraActivity screen = next(SelectCameraActivity.class);
    Spinner spinner = screen.findViewById(R.id.spinnerSelectCamera);
    assertEquals(2, spinner.getAdapter().getCount());
    List<Object> listed = Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1));
    assertTrue(listed.containsAll(plugged));
    assertFalse(listed.contains(storage) || listed.contains(videoOnly));

    select(spinner, 1);
    // Choosing index 1 makes that device the library's selected camera at location 1, and its
    // modes are read again.
    assertEquals(spinner.getAdapter().getItem(1), MainActivity.mCameraFi.getCameraManager().getSelectedCamera());
    assertEquals(1, MainActivity.mCameraFi.getCurCameraLocation());
    assertArrayEquals(MODES, MainActivity.mCameraFi.getVideoSize());

    screen.findViewById(R.id.textView_more_camera_settings).performClick();
    assertEquals(MoreCameraSettingsActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    // The selection is cleared because mCameraFi is static and outlives this test.
    MainActivity.mCameraFi.getCameraManager().setSelectedCamera(null);
  }

  @Test
  public void videoSizeIsAppliedOnBackByReopeningTheCamera() throws Exception {
    start(1);
    click(R.id.buttonSelectVideoSize);
    SelectVideoSizeActivity screen = next(SelectVideoSizeActivity.class);
    Spinner spinner = screen.findViewById(R.id.spinnerSelectVideoSize);
    assertEquals(MODES.length, spinner.getAdapter().getCount());
    assertEquals(MODES[2], spinner.getAdapter().getItem(2));
    select(spinner, 2);
    // onKeyDown returns true for a handled back key. Applying the size reopens the camera, so the
    // test waits for the preview task before checking 640*480 = 307200.
    assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    AppRun.awaitPreviewTask();
    assertTrue(screen.isFinishing());
    assertEquals(640 * 480, resolution());
    assertTrue(activity.findViewById(R.id.imageViewShutter).isEnabled());
    // The device location is shared static state, so it is set back to 0 for later tests.
    MainActivity.mCameraFi.setCurDeviceLocation(0);

    detach(plugged.get(0));
    // The camera screen still opens with no camera. The size screen then holds a single message
    // item instead of modes.
    click(R.id.buttonSelectCamera); // no camera: nothing to read
    next(SelectCameraActivity.class);
    click(R.id.buttonSelectVideoSize);
    Spinner empty = next(SelectVideoSizeActivity.class).findViewById(R.id.spinnerSelectVideoSize);
    assertEquals(1, empty.getAdapter().getCount());
    assertEquals("Not found USB camera", empty.getAdapter().getItem(0));
  }

  @Test
  public void moreSettingsStoreLocationVolumeKeyAndPrefixes() throws Exception {
    start(1);
    MoreCameraSettingsActivity screen = Robolectric.buildActivity(MoreCameraSettingsActivity.class).setup().get();
    Spinner location = screen.findViewById(R.id.spinnerSelectSaveLocation);
    assertEquals(1, location.getAdapter().getCount()); // no SD card here
    assertEquals("Internal storage", location.getAdapter().getItem(0));
    File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    // The label is "Video:" followed by the video folder under the app's DCIM subfolder.
    assertEquals("Video:" + dcim + "/camerafisample/camerafisample_Video",
        ((TextView) screen.findViewById(R.id.textViewSelectSaveLocationVideo)).getText().toString());

    screen.findViewById(R.id.linear_layout_volume_keys).performClick();
    AlertDialog keys = ShadowAlertDialog.getLatestAlertDialog();
    ListView list = keys.findViewById(R.id.listViewVolumeKeys);
    assertEquals("Do nothing", list.getAdapter().getItem(2));
    // A click on position 2 stores volume-key function 2 and closes the dialog.
    list.performItemClick(null, 2, 2);
    assertEquals(2, MainActivity.mCameraFi.getVolumeKeyFunction());
    assertFalse(keys.isShowing());

    screen.findViewById(R.id.linear_layout_save_image_prefix).performClick();
    AlertDialog prefix = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Text put before each image file name:",
        ((TextView) prefix.findViewById(R.id.textViewSavePrefix)).getText().toString());
    ((EditText) prefix.findViewById(R.id.editViewSavePrefix)).setText("trip_");
    prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button stores the image prefix at index 0 only; the video prefix at index 1
    // stays empty.
    assertEquals("trip_", MainActivity.mCameraFi.getPrefix(0));
    assertEquals("", MainActivity.mCameraFi.getPrefix(1));
    // The private createOutputFile is called by reflection; the name it builds is the prefix, two
    // six-digit groups joined by '_', and .jpg.
    Method output = CameraFi.class.getDeclaredMethod("createOutputFile", String.class, String.class);
    output.setAccessible(true);
    String name = ((File) output.invoke(MainActivity.mCameraFi, Environment.DIRECTORY_DCIM, ".jpg")).getName();
    assertTrue(name, name.matches("trip_\\d{6}_\\d{6}\\.jpg"));
    // Clearing the preferences keeps the prefix and volume-key choice from carrying into other
    // tests.
    PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
  }

  @Test
  public void mediaListShowsSavedFilesNewestFirstAndOpensThem() throws Exception {
    start(1);
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camerafisample");
    // Only the three .jpg files are listed, and they are sorted by name in descending order;
    // notes.txt is left out.
    for (String name : new String[] {"240101_100000.jpg", "240301_100000.jpg", "240201_100000.jpg", "notes.txt"}) {
      assertTrue(new File(folder, name).createNewFile());
    }
    click(R.id.imageViewPreview);
    MediaFileListActivity screen = next(MediaFileListActivity.class);
    assertEquals("Media files(Save location:Internal storage)", screen.getTitle().toString());
    ListView images = screen.findViewById(R.id.filelist);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < images.getAdapter().getCount(); i++) {
      View row = images.getAdapter().getView(i, null, images);
      names.add(((TextView) row.findViewById(R.id.text)).getText().toString());
    }
    assertEquals(Arrays.asList("240301_100000.jpg", "240201_100000.jpg", "240101_100000.jpg"), names);

    // a row scrolled away while its thumbnail loads, and rebound to a file without one
    ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    ((ImageVideoMedia) images.getAdapter().getItem(0)).isLoaded = false;
    // Item 0 is marked as not loaded, so this getView starts a thumbnail load. The same row view
    // is then rebound to item 1 while that load is pending.
    View recycled = images.getAdapter().getView(0, null, images);
    images.getAdapter().getView(1, recycled, images);
    // The test joins every thread whose class name starts with the adapter's class name, so the
    // pending load has finished before the row is checked.
    for (Thread loader : Thread.getAllStackTraces().keySet()) {
      if (loader.getClass().getName().startsWith(MediaListAdapter.class.getName())) {
        loader.join();
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    ImageView thumbnail = recycled.findViewById(R.id.img);
    // The rebound row keeps the no-thumbnail image; the stub bitmap loaded for item 0 does not
    // land in it.
    assertEquals(R.drawable.no_thumbnail_image, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

    // awaitScan polls the media store until the file appears, failing after 20 seconds.
    AppRun.awaitScan(new File(folder, "240101_100000.jpg")); // the first file the list asked to scan
    // Row 0 holds the newest file, and its click starts an image view intent for that file's path.
    images.getAdapter().getView(0, null, images).findViewById(R.id.RelativeLayoutItem).performClick();
    Intent view = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("image/*", view.getType());
    assertEquals(new File(folder, "240301_100000.jpg").getPath(), view.getData().getPath());

    // Tab 1 lists videos. With none saved it shows one placeholder row, and clicking that row
    // starts nothing.
    screen.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
    shadowOf(Looper.getMainLooper()).idle();
    ListView videos = screen.findViewById(R.id.filelist);
    assertEquals(1, videos.getAdapter().getCount());
    View row = videos.getAdapter().getView(0, null, videos);
    assertEquals("No video found.", ((TextView) row.findViewById(R.id.text)).getText().toString());
    row.findViewById(R.id.RelativeLayoutItem).performClick();
    assertNull(shadowOf(screen).getNextStartedActivity());
  }

  @Test
  public void detachStopsTheCameraAndThePluggedAgainCameraOpens() throws Exception {
    start(1);
    UsbDevice camera = plugged.get(0);
    detach(camera);
    assertEquals("USB device removed", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.findViewById(R.id.imageViewShutter).isEnabled());
    assertNull(MainActivity.mCameraFi.getUVCCamera());
    // After the detach, the monitor's holder count is back at 0.
    assertEquals(0, CameraFi.getVaultMonitor(MainActivity.mCameraFi).holders.get());

    plugged.add(AppRun.plugCamera(1, AppRun.PID));
    // The old surface is destroyed before a new one is given, as the system does, so the app opens
    // the camera that was plugged in again.
    preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(preview.getSurfaceTexture());
    AppRun.giveSurface(preview);
    assertTrue(activity.findViewById(R.id.imageViewShutter).isEnabled());
    assertNotNull(MainActivity.mCameraFi.getUVCCamera());
  }

  @Test
  public void cameraOutsideTheCallersListIsNotSupported() throws Exception {
    start(0);
    AppRun.plugCamera(1, AppRun.PID);
    CameraFi caller = new CameraFi();
    // This second instance accepts only product id PID + 1, so the camera plugged in at PID is
    // outside its list and is refused.
    caller.create(activity, preview, true, "images", "videos", "key",
        Arrays.asList(new HexRange(AppRun.VID, AppRun.PID + 1, "")), R.xml.device_filter, 11, true);
    AppRun.giveSurface(preview);
    assertEquals("The USB device is not supported.", dialogMessage());
    assertNull(caller.getUVCCamera());
  }

  @Test
  public void libraryCallsReachTheCamera() throws Exception {
    start(1);
    CameraFi cameraFi = MainActivity.mCameraFi;
    // The camera sends back what it received: three values go out and the same three come back.
    assertEquals(3, cameraFi.sendExtensionMsg(new int[] {7, 8, 9}, 3));
    int[] received = new int[3];
    assertEquals(3, cameraFi.recvExtensionMsg(received, 3));
    assertArrayEquals(new int[] {7, 8, 9}, received);
    int[] terminal = new int[24];
    int[] unit = new int[15];
    // GetEnableControl fills the 24-entry terminal array and the 15-entry unit array with 0 or 1
    // flags.
    assertEquals(0, cameraFi.GetEnableControl(terminal, unit));
    assertEquals(1, terminal[9]);
    assertEquals(0, terminal[0]);
    assertEquals(1, unit[0]);
    assertEquals(0, cameraFi.SetVideoFPS(25));
    assertEquals(0, cameraFi.SetVideoBitrate(5000));
    assertEquals(0, cameraFi.getCameraCount()); // no /sys/bus/usb here
    // The camera name comes back empty.
    assertEquals("", cameraFi.getCameraName(plugged.get(0)));

    Bitmap base = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    base.eraseColor(Color.BLUE);
    Bitmap boarding = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
    boarding.eraseColor(Color.RED);
    // The two probe pixels sit on row 12, just outside and just inside the scaled overlay's left
    // edge, which the asserts put between x 19 and 22.
    Bitmap result = cameraFi.addImageToImage(base, boarding, new Point(10, 5), 2f);
    assertEquals(Color.RED, result.getPixel(22, 12));
    assertEquals(Color.BLUE, result.getPixel(19, 12));

    detach(plugged.get(0));
    // Once the camera is gone, the call returns this negative value instead of a count.
    assertEquals(-65536, cameraFi.sendExtensionMsg(new int[] {1}, 1));
  }
}
