/*
 * Plugs a camera before launching MainActivity, so it is already attached when the activity
 * starts, then gives the preview view a surface. It prints the visible view tree, the shutter
 * state, the native library version, the latest toast and any showing dialog, and finally draws
 * the decor view into a bitmap saved as PNG.
 */
package com.dradalia.camerafi_sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): opens the app as Android would, with a stand-in UVC camera plugged in, and
 * prints what the screen shows; a picture of the window goes to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    AppRun.plugCamera(1, AppRun.PID);
    Activity activity = AppRun.launch().get();
    View shutter = activity.findViewById(R.id.imageViewShutter);
    AppRun.giveSurface((UVCCameraTextureView) activity.findViewById(R.id.CameraFiTextureView));

    System.out.println("== " + activity.getTitle());
    print(activity.getWindow().getDecorView());
    System.out.println("shutter enabled: " + shutter.isEnabled());
    System.out.println("native library version: " + MainActivity.mCameraFi.getLibraryVersion());
    if (ShadowToast.getLatestToast() != null) {
      System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
    }

    View root = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // The decor view has been laid out by the launch, so its size is real, and native graphics
    // mode makes the drawn pixels real too.
    root.draw(new Canvas(picture));
    File out = new File("target/screens/main.png");
    out.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(out)) {
      // PNG is lossless, so Android ignores the quality value of 100 here.
      picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("picture: " + out.getAbsolutePath());
  }

  private static void print(View view) {
    // A hidden view is skipped together with its whole subtree.
    if (!view.isShown()) {
      return;
    }
    // Ids above 0x7f000000 belong to the app's own resources, so only those are looked up by name;
    // other views are printed only if they are TextViews with text, indented and without a name.
    if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
      String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
      System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
    } else if (view instanceof TextView && ((TextView) view).length() > 0) {
      System.out.println("  \"" + ((TextView) view).getText() + "\"");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
