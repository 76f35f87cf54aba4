package com.dradalia.camerafi_sample;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.TextureView;


import com.dradalia.camerafi.CameraFi;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.MediaStoreProvider;
import standin.UvcCameraDevice;

/** Runs the app as Android would: launcher activity, USB devices, the preview view's surface. */
final class AppRun {
  static final int VID = 0x1234;
  static final int PID = 0x5678;

  private AppRun() {}

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** Plugs a stand-in UVC camera, permission granted, into the USB manager. */
  static UsbDevice plugCamera(int number, int productId) {
    UsbDevice device = UvcCameraDevice.build("/dev/bus/usb/001/00" + number, VID, productId, "Stand-in", "UVC Camera " + number);
    shadowOf((UsbManager) context().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    return device;
  }

  /** Plugs a USB device of the given class whose interfaces have the given class, subclass pairs. */
  static UsbDevice plugDevice(String name, int deviceClass, int... interfaces) {
    UsbDevice device = UvcCameraDevice.build(name, 0x0abc, 0x0def, deviceClass, 0, 0, "Maker", "Device", interfaces);
    shadowOf((UsbManager) context().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    return device;
  }

  /** Waits until the media store knows the file, once a scan that the app asked for has run. */
  static void awaitScan(File file) {
    long deadline = System.currentTimeMillis() + 20000;
    while (true) {
      try (Cursor cursor = context().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          null, "_data=?", new String[] {file.getPath()}, null)) {
        if (cursor.moveToFirst()) {
          return;
        }
      }
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("no scan of " + file);
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.yield();
    }
  }

  /** Creates, starts and resumes the activity that the manifest's launcher entry names. */
  static ActivityController<? extends android.app.Activity> launch() throws ClassNotFoundException {
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    Class<? extends android.app.Activity> activityClass =
        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
    return Robolectric.buildActivity(activityClass, intent).setup();
  }

  /** Hands the preview view a surface, as the system does once it is drawn, and waits for the preview task. */
  static void giveSurface(TextureView view) {
    SurfaceTexture texture = new SurfaceTexture(0);
    view.setSurfaceTexture(texture);
    view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
    awaitPreviewTask();
  }

  /** The preview task sets the monitor's guard back to 0 when it ends. */
  static void awaitPreviewTask() {
    shadowOf(Looper.getMainLooper()).idle();
    long deadline = System.currentTimeMillis() + 20000;
    while (CameraFi.getVaultMonitor(MainActivity.mCameraFi).previewTasks.get() != 0) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("the preview task did not end");
      }
      Thread.yield();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
