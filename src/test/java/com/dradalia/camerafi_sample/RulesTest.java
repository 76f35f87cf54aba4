/*
 * Robolectric tests that pin down, through public calls, the rules the camera sample rests on:
 * which USB devices count as cameras or are allowed, signal ordering, inflation and parcel
 * contracts, video mode filtering, the refused-licence result, camera bookkeeping, preview
 * measuring, hub counts and media listing. Several tests call AppRun.launch before touching app
 * objects such as MainActivity.mCameraFi. The allowed-device list is static state, so the test
 * that changes it sets it back.
 */
package com.dradalia.camerafi_sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi_sample.tab.MediaFilenameFilter;
import com.dradalia.camerafi_sample.tab.MediaUtil;
import com.dradalia.usb.CameraManager;
import com.dradalia.usb.DeviceFilter;
import com.dradalia.usb.USBMonitor;
import com.dradalia.usb.UVCCamera;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CheckableLinearLayout;
import unnamed.HexRange;
import unnamed.LicenseInfo;
import unnamed.UsbConnectionListener;
import unnamed.UsbDeviceInfo;
import unnamed.WaitNotifyLock;

/** The rules and branches that the features rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  @Test
  public void deviceFilterMatchesTheUvcClassOnDeviceOrInterface() {
    // The filter comes from the app's own XML resource, so these checks test that resource as much
    // as DeviceFilter, and it must hold exactly one filter.
    List<DeviceFilter> filters = DeviceFilter.getDeviceFilters(AppRun.context(), R.xml.device_filter);
    assertEquals(1, filters.size());
    DeviceFilter filter = filters.get(0);
    assertTrue(filter.matches(AppRun.plugCamera(1, AppRun.PID)));
    assertTrue(filter.matches(AppRun.plugDevice("/dev/bus/usb/001/007", 0, 8, 6, 239, 2)));
    assertFalse(filter.matches(AppRun.plugDevice("/dev/bus/usb/001/008", 0, 14, 1, 14, 2)));
    assertFalse(filter.matches(AppRun.plugDevice("/dev/bus/usb/001/009", 239, 8, 6)));
  }

  @Test
  public void usbMonitorKnowsUvcDevicesAndTheAllowedList() {
    USBMonitor monitor = new USBMonitor(AppRun.context(), null, null, null, null);
    UsbDevice camera = AppRun.plugCamera(1, AppRun.PID);
    assertTrue(monitor.IsUVCDevice(camera));
    assertFalse(monitor.IsUVCDevice(AppRun.plugDevice("/dev/bus/usb/001/007", 239, 14, 1)));
    // The string form accepts "1234" with "5678" but refuses "5679", so one differing digit in the
    // product id is enough to refuse.
    assertTrue(monitor.IsUVCDevice("1234", "5678"));
    assertFalse(monitor.IsUVCDevice("1234", "5679"));
    assertTrue(USBMonitor.includeVaultDevice("ffff", "ffff", "")); // no list: all allowed

    // Constructing a monitor with a range list replaces the list that the static
    // includeVaultDevice reads, so the checks below see these three entries.
    new USBMonitor(AppRun.context(), null, null, null,
        Arrays.asList(new HexRange(0x1234, 0x5678, ""), new HexRange(0x1234, 0x0abc, "Cam A"),
            new HexRange(0x1234, 0x0def, new String(""))));
    assertTrue(USBMonitor.includeVaultDevice("1234", "5678", "anything"));
    // new String("") is a distinct object from the literal, so this passes only if an empty label
    // is tested by content, not identity; such a label accepts any name.
    assertTrue(USBMonitor.includeVaultDevice("1234", "0def", "anything")); // an empty label made at run time
    assertFalse(USBMonitor.includeVaultDevice("1234", "5679", ""));
    assertTrue(USBMonitor.includeVaultDevice("1234", "0abc", "Cam A"));
    assertFalse(USBMonitor.includeVaultDevice("1234", "0abc", "Cam B"));
    // Ids are compared case-sensitively: "0ABC" is refused though 0x0abc is listed, so callers
    // must pass lower-case hex.
    assertFalse(USBMonitor.includeVaultDevice("1234", "0ABC", "Cam A"));
    // A null list restores the allow-all state seen earlier, so later tests are not limited by
    // these entries.
    new USBMonitor(AppRun.context(), null, null, null, null);
  }

  @Test
  public void detachSignalledBeforeTheMonitorWaitsIsNotLost() throws Exception {
    WaitNotifyLock lock = new WaitNotifyLock();
    // The signal comes before any thread waits, so await must return at once rather than wait for
    // a second signal.
    lock.signal();
    Thread waiter = new Thread(lock::await);
    waiter.setDaemon(true);
    waiter.start();
    // The 10-second join bounds the test: a lost signal leaves the waiter alive and fails the
    // assertion instead of hanging, and the daemon flag keeps that stuck thread from holding the
    // JVM open.
    waiter.join(10000);
    assertFalse(waiter.isAlive());
  }

  @Test
  public void libraryViewsAndParcelsMeetTheirAndroidContracts() throws Exception {
    // createView builds the class by reflection through its (Context, AttributeSet) constructor,
    // so the vertical orientation read back shows the attributes reach LinearLayout.
    AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build();
    LinearLayout layout = (LinearLayout) LayoutInflater.from(AppRun.context())
        .createView(AppRun.context(), CheckableLinearLayout.class.getName(), null, attrs);
    assertEquals(LinearLayout.VERTICAL, layout.getOrientation());

    UsbDeviceInfo info = new UsbDeviceInfo();
    info.setProduct("UVC Camera 1");
    Bundle bundle = new Bundle();
    bundle.putParcelable("device", info);
    // Writing the Bundle into a Parcel and reading it back forces the real Parcelable path,
    // CREATOR included; reading starts at position 0, and the class loader lets the Bundle find
    // UsbDeviceInfo.
    Parcel parcel = Parcel.obtain();
    bundle.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    UsbDeviceInfo copy = parcel.readBundle(UsbDeviceInfo.class.getClassLoader()).getParcelable("device");
    parcel.recycle();
    assertEquals("UVC Camera 1", copy.getProduct());
    assertEquals("0000", copy.getVendorId());
  }

  @Test
  public void parsedModesKeepMaskedFormatsAtLeast640Wide() throws Exception {
    AppRun.launch(); // format mask 11
    CameraFi cameraFi = MainActivity.mCameraFi;
    // A count of 4, then groups whose last three values are width, height and frame rate: 320x240
    // goes for being under 640 wide, 1920x1080 because its format is outside the mask, and the two
    // left keep input order.
    cameraFi.parseVaultDeviceInfo(new int[] {4, 9, 1280, 720, 30, 4, 1920, 1080, 30, 3, 320, 240, 30, 3, 640, 480, 25});
    assertArrayEquals(new String[] {"1280x720, MJPEG, 30fps", "640x480, YUYV, 25fps"}, cameraFi.getVideoSize());
    // A zero-filled array holds no modes, and getVideoSize then gives null, not an empty array.
    cameraFi.parseVaultDeviceInfo(new int[1021]);
    assertNull(cameraFi.getVideoSize());
  }

  @Test
  public void refusedLicenceReadsAsExpiredFixedTerm() throws Exception {
    AppRun.launch();
    LicenseInfo licence = new LicenseInfo("any key at all");
    assertFalse(licence.isValid());
    assertEquals("Fixed Term / Expiration Date : 2020-01-01", licence.getLicenseType());
    assertEquals("UVC Camera Library", licence.getProduct());
    assertEquals("License has expired.", licence.getErrorMessage());
    assertTrue(licence.isWatermark() && licence.isIntro() && licence.isCutoffReached());
    assertFalse(licence.hasRanges());
  }

  @Test
  public void cameraManagerReusesAndDeletesByTriple() throws Exception {
    AppRun.launch();
    CameraManager manager = new CameraManager();
    // The three values together are the key: repeating them returns the first camera, while
    // changing only the last makes a new one.
    UVCCamera first = manager.create(0x5678, 0x1234, 10);
    assertSame(first, manager.create(0x5678, 0x1234, 10));
    UVCCamera second = manager.create(0x5678, 0x1234, 11);
    assertNotSame(first, second);
    assertEquals(2, manager.getCameraQuantity());
    manager.delete(0x5678, 0x1234, 11);
    assertFalse(manager.find(0x5678, 0x1234, 11));
    assertTrue(manager.find(0x5678, 0x1234, 10));
    manager.delete(first);
    assertEquals(0, manager.getCameraQuantity());
    first.destroy();
    second.destroy();
  }

  @Test
  public void previewViewFillsOrFitsTheRequestedAspect() {
    UVCCameraTextureView view = new UVCCameraTextureView(AppRun.context());
    int mode = view.getViewMode();
    int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
    view.measure(exactly, exactly);
    assertEquals(1000, view.getMeasuredWidth()); // no ratio yet
    view.setAspectRatio(16 / 9.0);
    view.setViewMode(0);
    view.measure(exactly, exactly);
    // Mode 0 fills: height stays 1000 and width grows to 1000 × 16/9 = 1777.8, rounded to 1778,
    // beyond the exact spec.
    assertEquals(1778, view.getMeasuredWidth());
    assertEquals(1000, view.getMeasuredHeight());
    view.setViewMode(1);
    view.measure(exactly, exactly);
    assertEquals(1000, view.getMeasuredWidth());
    // Mode 1 fits: width stays 1000 and height shrinks to 1000 ÷ 16/9 = 562.5, rounded to 563, so
    // sizes are rounded, not truncated.
    assertEquals(563, view.getMeasuredHeight());
    view.setAspectRatio(1.005); // within 1%: kept as it is
    view.measure(exactly, exactly);
    // 1.005 is within 1% of the 1000x1000 spec's ratio of 1, so neither side changes even in fit
    // mode.
    assertEquals(1000, view.getMeasuredHeight());
    assertThrows(IllegalArgumentException.class, () -> view.setAspectRatio(-1));
    view.setViewMode(mode);
  }

  @Test
  public void baseHubCountIsAnExactModelMatchOrTwo() {
    // Only an exact model string gets its own count; "nexus 6" differs only in case yet falls to
    // the default 2, like any unknown model.
    assertEquals(4, UsbConnectionListener.getBaseHubCount("Nexus 6"));
    assertEquals(1, UsbConnectionListener.getBaseHubCount("SGP312"));
    assertEquals(2, UsbConnectionListener.getBaseHubCount("nexus 6"));
    assertEquals(2, UsbConnectionListener.getBaseHubCount("Pixel"));
  }

  @Test
  public void mediaListsAndFileFilter() throws Exception {
    File folder = new File(AppRun.context().getFilesDir(), "media");
    assertNull(MediaUtil.getFileList(folder.getPath(), ".jpg"));
    assertTrue(folder.mkdirs());
    // The names test suffix matching: "c.jpg.part" and "d.mp4" end otherwise, and "ejpg" ends in
    // "jpg" but not ".jpg"; results come back sorted by name.
    for (String name : new String[] {"b.jpg", "a.jpg", "c.jpg.part", "d.mp4", "ejpg"}) {
      assertTrue(new File(folder, name).createNewFile());
    }
    assertArrayEquals(new String[] {"a.jpg", "b.jpg"}, MediaUtil.getFileList(folder.getPath(), ".jpg"));
    assertArrayEquals(new String[] {"a.jpg", "b.jpg", "ejpg"}, MediaUtil.getFileList(folder.getPath(), "jpg"));
    assertTrue(new MediaFilenameFilter(".mp4").accept(folder, "d.mp4"));

    ArrayList<String> names = new ArrayList<>(Arrays.asList("a.jpg", "No image found.", "b.jpg"));
    // The entry equal to the placeholder text is left out and order kept, so three names give two
    // items with "b.jpg" second.
    assertEquals(2, MediaUtil.getImageVideoMediaList2(AppRun.context(), names, "No image found.").size());
    assertEquals("b.jpg", MediaUtil.getImageVideoMediaList2(AppRun.context(), names, "No image found.").get(1).display_name);
    assertEquals(Collections.emptyList(), MediaUtil.getImageVideoMediaList(AppRun.context(), names, false, false));
  }
}
