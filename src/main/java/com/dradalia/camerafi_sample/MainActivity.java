/*
 * Main screen of a USB camera sample, driving one shared CameraFi object from a single click
 * listener that dispatches on view id. It takes pictures, starts and stops video recording,
 * rotates or mirrors the preview, toggles the view mode, and opens the camera, video size and
 * media list screens. Capture mode, rotation and scale are static, so they survive a new instance
 * of the activity. updateImageButton keeps the icons in step with mCaptureMode and mIsRecording.
 * stopRecording runs on USB detach, onStop and onDestroy, and cancels the count-up timer that
 * startRecording begins.
 */
package com.dradalia.camerafi_sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;
import com.dradalia.camerafi_sample.analytics.Analytics;
import com.dradalia.camerafi_sample.tab.MediaFileListActivity;
import com.dradalia.usb.DeviceFilter;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.util.List;

public class MainActivity extends Activity {
  /**
   * Set to the latest instance in onCreate; being static, it keeps that instance referenced after
   * it is destroyed.
   */
  public static Activity thisActivity;

  /**
   * One CameraFi shared by every instance of this class; onCreate calls create on it and onDestroy
   * calls destroy.
   */
  public static CameraFi mCameraFi = new CameraFi();

  /**
   * Degrees. Java's % keeps the sign of the dividend, so counter-clockwise steps go negative (0 →
   * -90) and values stay multiples of 90 in (-360, 360).
   */
  private static float mRotation = 0.0f;
  /**
   * Each scale is 1 or -1, where -1 mirrors along that axis.
   */
  private static float mScaleX = 1.0f;
  private static float mScaleY = 1.0f;

  private static int mCaptureMode = 0;// 0:Picture, 1:Video
  private ImageView mShutterImageView;
  private ImageView mCaptureModeImageView;
  /**
   * Seconds shown by the recording clock; each timer tick increments it and stopRecording resets
   * it to 0.
   */
  private int mRecordingTimeTimerCountTemp = 0;
  /**
   * True only between a startRecording that returned 0 and the next stopRecording.
   */
  private boolean mIsRecording = false;
  private ImageView mPreviewImageView;
  private ImageView mSelectCameraImageView;
  private ImageView mSelectVideoSizeImageView;
  private ImageView mChangeViewModeImageView;
  private ImageView mInfoImageView;
  private ImageView mRotationButton;
  private ImageView mRotationButton1;
  private ImageView mRotationButton2;
  private ImageView mRotationButton3;
  private ImageView mRotationButton4;
  private ImageView mRotationButton5;
  private LinearLayout mLinearLayoutRotation;
  private TextView mRecordingTimeTextView;

  // Test controls for reading and writing camera control values
  private EditText mtest001;
  private EditText mtest002;
  private EditText mtest003;
  private Button mtest004;
  private EditText mtest005;
  private EditText mtest006;
  private EditText mtest007;
  private Button mtest008;

  /**
   * Device filters read from R.xml.device_filter in onCreate; sendEvent uses only the first one.
   */
  List<DeviceFilter> filter;

  private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.imageViewShutter:
          // An analytics event is sent only when takePicture reports success.
          if (mCaptureMode == 0) {
            if (mCameraFi.takePicture()) {
              sendEvent("Button", "takePicture");
            }
          } else {
            // In video mode the shutter toggles recording, then updateImageButton swaps its icon
            // and hides the rotation controls.
            if (!mIsRecording) {
              sendEvent("Button", "startRecording");
              startRecording();
            } else {
              stopRecording();
            }

            updateImageButton();
          }
          break;
        case R.id.imageViewPreview:
          sendScreen("MediaFileListActivity");
          startMediaFileList();
          break;
        case R.id.buttonSelectCamera:
          sendScreen("SelectCameraActivity");
          startSelectCameraActivity();
          break;
        case R.id.buttonSelectVideoSize:
          sendScreen("SelectVideoSizeActivity");
          startSelectVideoSizeActivity();
          break;
        case R.id.buttonChangeViewMode:
          sendEvent("Button", "changeViewMode");
          changeViewMode();
          break;
        case R.id.imageViewRotation:
          // The highlight background on the rotation button is shown only while the rotation panel
          // is open.
          if (mLinearLayoutRotation.getVisibility() == View.VISIBLE) {
            mLinearLayoutRotation.setVisibility(View.INVISIBLE);
            mRotationButton.setBackgroundResource(0);
          } else {
          	mLinearLayoutRotation.setVisibility(View.VISIBLE);
            mRotationButton.setBackgroundResource(R.drawable.ratation_background1);
          }
          break;
        case R.id.imageViewRotation1:
          // Example: 270 + 90 = 360, and 360 % 360 = 0.
          mRotation += 90.0f;
          mRotation = mRotation % 360;
          mCameraFi.setRotation(mRotation);
          break;
        case R.id.imageViewRotation2:
          // Example: 0 - 90 = -90; a later +90 brings it back to 0.
          mRotation -= 90.0f;
          mRotation = mRotation % 360;
          mCameraFi.setRotation(mRotation);
          break;
        case R.id.imageViewRotation3:
          mRotation += 180.0f;
          mRotation = mRotation % 360;
          mCameraFi.setRotation(mRotation);
          break;
        case R.id.imageViewRotation4:
          // abs makes -180 count like 180. At 0 or 180 this button toggles Y; after a quarter turn
          // the axes trade places, so X is toggled instead.
          if ((Math.abs(mRotation) % 180) == 0.0f) {
            // Flips between 1 and -1; any value other than 1 becomes 1.
            mScaleY = (mScaleY != 1.0f) ? 1 : -1;
            mCameraFi.setScale(mScaleX, mScaleY);
          } else {
            mScaleX = (mScaleX != 1.0f) ? 1 : -1;
            mCameraFi.setScale(mScaleX, mScaleY);
          }
          break;
        case R.id.imageViewRotation5:
          // Opposite axis choice to imageViewRotation4: X at 0 or 180 degrees, Y at 90 or 270.
          if ((Math.abs(mRotation) % 180) == 0.0f) {
            mScaleX = (mScaleX != 1.0f) ? 1 : -1;
            mCameraFi.setScale(mScaleX, mScaleY);
          } else {
            mScaleY = (mScaleY != 1.0f) ? 1 : -1;
            mCameraFi.setScale(mScaleX, mScaleY);
          }
          break;
        case R.id.buttonInfo:
          sendEvent("Button", "getVersionInfo");
          viewInfo();
          break;
        case R.id.imageViewCaptureMode:
          // Toggles between picture (0) and video (1); the icons follow through updateImageButton.
          mCaptureMode = (mCaptureMode != 0) ? 0 : 1;
          updateImageButton();
          break;
        case R.id.btntest008:
          // Fields that are empty or hold no decimal integer within int range are ignored.
          if (mShutterImageView.isEnabled() && mtest005.getText().length() > 0 && mtest006.getText().length() > 0) {
            int cmds, values;
            try {
              cmds = Integer.parseInt(mtest005.getText().toString());
              values = Integer.parseInt(mtest006.getText().toString());
            } catch (NumberFormatException e) {
              break;
            }
            // The current value is read before the new one is written, so mtest007 shows the value
            // from before the set.
            long Ret = mCameraFi.GetCameraProcessingUnitControl(cmds);
            VaultLog.logLabeled(VaultLog.getMethodName(), "get value : %d\n", Ret);
            String valueText = String.valueOf(Ret);
            mtest007.setText(valueText);
            mCameraFi.SetCameraProcessingUnitControl(cmds, values);
          }
          break;
        case R.id.btntest004:
          // Fields that are empty or hold no decimal integer within int range are ignored.
          if (mShutterImageView.isEnabled() && mtest001.getText().length() > 0 && mtest002.getText().length() > 0) {
            int cmds, values;
            try {
              cmds = Integer.parseInt(mtest001.getText().toString());
              values = Integer.parseInt(mtest002.getText().toString());
            } catch (NumberFormatException e) {
              break;
            }
            long Ret = mCameraFi.GetCameraInputTerminalControl(cmds);
            VaultLog.logLabeled(VaultLog.getMethodName(), "get value : %d\n", Ret);
            String valueText = String.valueOf(Ret);
            mtest003.setText(valueText);
            mCameraFi.SetCameraInputTerminalControl(cmds, values);
          }
          break;
      }
    }
  };

  /**
   * Listens for USB attach and detach; a detach stops any active recording and refreshes the
   * buttons.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      VaultLog.logStart(VaultLog.getMethodName());

      String strAction = intent.getAction();
      if (strAction.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
        // nothing to do on attach
      } else if (strAction.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
        // Does nothing when no recording is active.
        stopRecording();
        updateImageButton();
      }
      VaultLog.logEnd(VaultLog.getMethodName());
    }
  };
  /**
   * Obtained in onCreate; sendScreen and sendEvent both depend on it.
   */
  Tracker mTracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    thisActivity = this;

    // Every control below is wired to the same mOnClickListener.
    mShutterImageView = (ImageView) findViewById(R.id.imageViewShutter);
    mShutterImageView.setOnClickListener(mOnClickListener);
    mCaptureModeImageView = (ImageView) findViewById(R.id.imageViewCaptureMode);
    mCaptureModeImageView.setOnClickListener(mOnClickListener);
    mPreviewImageView = (ImageView) findViewById(R.id.imageViewPreview);
    mPreviewImageView.setOnClickListener(mOnClickListener);
    mSelectCameraImageView = (ImageView) findViewById(R.id.buttonSelectCamera);
    mSelectCameraImageView.setOnClickListener(mOnClickListener);
    mSelectVideoSizeImageView = (ImageView) findViewById(R.id.buttonSelectVideoSize);
    mSelectVideoSizeImageView.setOnClickListener(mOnClickListener);
    mChangeViewModeImageView = (ImageView) findViewById(R.id.buttonChangeViewMode);
    mChangeViewModeImageView.setOnClickListener(mOnClickListener);
    mInfoImageView = (ImageView) findViewById(R.id.buttonInfo);
    mInfoImageView.setOnClickListener(mOnClickListener);
    mRotationButton = (ImageView) findViewById(R.id.imageViewRotation);
    mRotationButton.setOnClickListener(mOnClickListener);
    mRotationButton1 = (ImageView) findViewById(R.id.imageViewRotation1);
    mRotationButton1.setOnClickListener(mOnClickListener);
    mRotationButton2 = (ImageView) findViewById(R.id.imageViewRotation2);
    mRotationButton2.setOnClickListener(mOnClickListener);
    mRotationButton3 = (ImageView) findViewById(R.id.imageViewRotation3);
    mRotationButton3.setOnClickListener(mOnClickListener);
    mRotationButton4 = (ImageView) findViewById(R.id.imageViewRotation4);
    mRotationButton4.setOnClickListener(mOnClickListener);
    mRotationButton5 = (ImageView) findViewById(R.id.imageViewRotation5);
    mRotationButton5.setOnClickListener(mOnClickListener);
    mLinearLayoutRotation = (LinearLayout) findViewById(R.id.linearLayoutRotation);
    // The rotation panel starts hidden; the rotation button shows or hides it.
    mLinearLayoutRotation.setVisibility(View.INVISIBLE);
    mRecordingTimeTextView = (TextView) findViewById(R.id.textViewRecordingTime);

    mtest001 = (EditText) findViewById(R.id.test001);
    mtest002 = (EditText) findViewById(R.id.test002);
    mtest003 = (EditText) findViewById(R.id.test003);

    mtest004 = (Button) findViewById(R.id.btntest004);
    mtest004.setOnClickListener(mOnClickListener);

    mtest005 = (EditText) findViewById(R.id.test005);
    mtest006 = (EditText) findViewById(R.id.test006);
    mtest007 = (EditText) findViewById(R.id.test007);

    mtest008 = (Button) findViewById(R.id.btntest008);
    mtest008.setOnClickListener(mOnClickListener);

    // Matches the icons to the static capture mode, which may still be video from an earlier
    // instance.
    updateImageButton();

    UVCCameraTextureView camTxtView = (UVCCameraTextureView) findViewById(R.id.CameraFiTextureView);
    String licensekey = "YOUR_CAMERAFI_LICENSE_KEY";
    // Loads the same R.xml.device_filter resource that is read into filter below.
    mCameraFi.create(
        this,
        camTxtView,
        true,
        "camerafisample",
        "camerafisample/camerafisample_Video",
        licensekey,
        null,
        R.xml.device_filter,
        11,
        true);
    mCameraFi.loadShutterImageView(mShutterImageView);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    // Registered here; onDestroy unregisters it before anything else.
    registerReceiver(mReceiver, intentFilter);

    filter = DeviceFilter.getDeviceFilters(this, R.xml.device_filter);

    // The cast assumes the application class is Analytics; any other class throws
    // ClassCastException here.
    Analytics application = (Analytics) getApplication();
    mTracker = application.getTracker(Analytics.TrackerName.APP_TRACKER);
    sendScreen("MainActivity");

    // Creates the camerafisample folder under DCIM; the mkdirs result is not checked, so a folder
    // that already exists is fine.
    File dirDEMO = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camerafisample");
    dirDEMO.mkdirs();
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(mReceiver);

    // Recording is stopped while the camera still exists, then the camera is destroyed.
    stopRecording();
    updateImageButton();

    mCameraFi.destroy();

    super.onDestroy();

    // The timer stays null if no recording was ever started.
    if (recordingTimeTimer != null) {
      recordingTimeTimer.cancel();
    }
  }

  @Override
  protected void onStop() {
    // Leaving the foreground ends any recording in progress.
    stopRecording();

    super.onStop();
  }

  private void startSelectCameraActivity() {
    // Buffer that getUVCDevInfo fills; it is passed to SelectCameraActivity as the "devinfo"
    // extra.
    int[] devinfo = new int[1021];
    mCameraFi.getUVCDevInfo(devinfo);

    Intent intent = new Intent(MainActivity.this, SelectCameraActivity.class);
    intent.putExtra("devinfo", devinfo);
    startActivity(intent);
  }

  private void startSelectVideoSizeActivity() {
    Log.d(null, "startSelectVideoSizeActivity() S->");
    Intent intent = new Intent(MainActivity.this, SelectVideoSizeActivity.class);
    startActivity(intent);
    Log.d(null, "startSelectVideoSizeActivity() <-E");
  }

  private void changeViewMode() {
    // View mode 1 becomes 0 and any other value becomes 1; the aspect ratio is then reapplied for
    // the new mode.
    if (mCameraFi.getViewMode() == 1) {
      mCameraFi.setViewMode(0);
    } else {
      mCameraFi.setViewMode(1);
    }
    mCameraFi.setAspectRatio();
  }

  private void viewInfo() {
    String libraryVersion = mCameraFi.getLibraryVersion();
    String jarVersion = mCameraFi.getJarVersion();
    String apkVersion = CameraFi.getVersionName();
    String format = "apk version : %s\nlib version : %s(%s)";
    String message = String.format(format, apkVersion, libraryVersion, jarVersion);

    // The dialog has only an OK button and no listener, so it just closes.
    new AlertDialog.Builder(this).setTitle("Info").setMessage(message).setIcon(R.drawable.ic_launcher).setPositiveButton(
        android.R.string.ok,
        null).show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The aspect ratio is reapplied each time the activity returns to the foreground.
    mCameraFi.setAspectRatio();
  }

  private void startRecording() {
    VaultLog.logStart(VaultLog.getMethodName());
    // Ignores a second start while a recording is already running.
    if (!mIsRecording) {
      int ret = mCameraFi.startRecording();

      // 0 means success. The transform is reset to identity so the recording starts unrotated and
      // unmirrored.
      if (ret == 0) {
        mIsRecording = true;

        mRotation = 0.0f;
        mScaleX = 1.0f;
        mScaleY = 1.0f;

        mCameraFi.setRotation(mRotation);
        mCameraFi.setScale(mScaleX, mScaleY);

        Toast.makeText(this, R.string.recording_started, Toast.LENGTH_SHORT).show();

        mRecordingTimeTextView.setVisibility(View.VISIBLE);
        startRecordingTimeTimer();
      } else {
        final String message;
        // -52 and 2 get their own messages; any other code is shown by name, e.g. -3 →
        // "CAMERAFI_ERR_MEMALOC".
        if (ret == -52) {
          message = getString(R.string.setting_of_the_recording);
        } else if (ret == 2) {
          message = getString(R.string.license_for_the_record_has_expired);
        } else {
          String format = "%s\nerror code : %s";
          message = String.format(format, getString(R.string.fail_recording), getErrorCode(ret));
        }

        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
      }
    }
    VaultLog.logEnd(VaultLog.getMethodName());
  }

  /**
   * Maps a CameraFi result code to a readable name; unknown codes keep their number, e.g. -7 →
   * "CAMERAFI_ERR_UNKNOWN(-7)".
   */
  private String getErrorCode(int ret) {
    VaultLog.logStart(VaultLog.getMethodName());
    String code;

    switch (ret) {
      case -3:
        code = "CAMERAFI_ERR_MEMALOC";
        break;
      case -4:
        code = "CAMERAFI_ERR_NOTRUNNING";
        break;
      case -5:
        code = "CAMERAFI_ERR_CALLBACK";
        break;
      case -51:
        code = "CAMERAFI_ERR_ENCPROFILE";
        break;
      case -52:
        code = "CAMERAFI_ERR_INITENCODER";
        break;
      case -55:
        code = "CAMERAFI_ERR_NOEXISTINTRO";
        break;
      default:
        code = String.format("CAMERAFI_ERR_UNKNOWN(%s)", String.valueOf(ret));
        break;
    }
    VaultLog.logEnd(VaultLog.getMethodName());
    return code;
  }

  /**
   * Safe to call repeatedly, since it acts only while mIsRecording is true. It clears the clock so
   * the next recording counts from 00:00:00.
   */
  private void stopRecording() {
    VaultLog.logStart(VaultLog.getMethodName());
    VaultLog.logLabeled(VaultLog.getMethodName(), "mIsRecording : " + mIsRecording);
    if (mIsRecording) {
      mIsRecording = false;
      mCameraFi.stopRecording();

      Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_SHORT).show();

      mRecordingTimeTextView.setVisibility(View.INVISIBLE);
      mRecordingTimeTextView.setText("00:00:00");
      mRecordingTimeTimerCountTemp = 0;
      // Not null here: mIsRecording is set only on the path that goes on to start the timer.
      recordingTimeTimer.cancel();
    }
    VaultLog.logEnd(VaultLog.getMethodName());
  }

  private void updateImageButton() {
    VaultLog.logStart(VaultLog.getMethodName());

    // The mode button shows the mode you would switch to: in picture mode it shows the video icon.
    if (mCaptureMode == 0) {
      mCaptureModeImageView.setImageResource(R.drawable.mode_video);
      mShutterImageView.setImageResource(R.drawable.camera_normal);
      mRotationButton.setVisibility(View.VISIBLE);

    } else {
      mCaptureModeImageView.setImageResource(R.drawable.mode_camera);

      // Not recording: the shutter shows the record icon and the mode button stays usable.
      if (!mIsRecording) {
        mShutterImageView.setImageResource(R.drawable.record);

        mCaptureModeImageView.setVisibility(View.VISIBLE);
        mRotationButton.setVisibility(View.VISIBLE);
      } else {
        // While recording, the mode switch and the rotation controls are hidden.
        mShutterImageView.setImageResource(R.drawable.recording);

        mCaptureModeImageView.setVisibility(View.INVISIBLE);
        mRotationButton.setVisibility(View.INVISIBLE);
        mLinearLayoutRotation.setVisibility(View.INVISIBLE);
        mRotationButton.setBackgroundResource(0);
      }
      // In video mode, whichever branch ran, the rotation button ends hidden and rotation and
      // scale are reset to identity.
      mRotationButton.setVisibility(View.INVISIBLE);
      mRotationButton.setBackgroundResource(0);
      mLinearLayoutRotation.setVisibility(View.INVISIBLE);
      mRotation = 0.0f;
      mScaleX = 1.0f;
      mScaleY = 1.0f;

      mCameraFi.setRotation(mRotation);
      mCameraFi.setScale(mScaleX, mScaleY);
    }
    VaultLog.logEnd(VaultLog.getMethodName());
  }

  private void startRecordingTimeTimer() {
    // 60 * 60 * 60 * 1000 = 216,000,000 ms, which fits in an int; after that the ticks stop and
    // the display freezes.
    final long initialMillis = 60 * 60 * 60 * 1000;// 60 hours

    // Counts up by ignoring millisUntilFinished and using mRecordingTimeTimerCountTemp instead;
    // CountDownTimer calls onTick once on start, so 00:00:00 appears right away.
    recordingTimeTimer = new CountDownTimer(initialMillis, 1000L) {
      public void onTick(long millisUntilFinished) {
        // Example: a count of 3725 gives HH 1, MM 2, SS 5 and the text "01:02:05".
        int HH = mRecordingTimeTimerCountTemp / 3600;
        int MM = (mRecordingTimeTimerCountTemp % 3600) / 60;
        int SS = mRecordingTimeTimerCountTemp % 60;

        String format = "%02d:%02d:%02d";
        String message = String.format(format, HH, MM, SS);
        mRecordingTimeTextView.setText(message);
        mRecordingTimeTimerCountTemp = mRecordingTimeTimerCountTemp + 1;
      }

      public void onFinish() {}
    }.start();
  }

  private void startMediaFileList() {
    VaultLog.logStart(VaultLog.getMethodName());

    final Intent intent = new Intent(MainActivity.this, MediaFileListActivity.class);
    startActivity(intent);
  }

  /**
   * Records a screen view under the given name through the tracker set up in onCreate.
   */
  private void sendScreen(String screenName) {
    mTracker.setScreenName(screenName);
    mTracker.send(new HitBuilders.AppViewBuilder().build());
  }

  private void sendEvent(String eventCategory, String eventAction) {
    // With no camera attached, the event is dropped. Otherwise the label is the name of the first
    // device matching the first filter.
    if (mCameraFi.getCameraCount() > 0) {
      final List<UsbDevice> devices = mCameraFi.getUSBMonitor().getDeviceList(filter.get(0));
      String eventLabel;
      eventLabel = mCameraFi.getCameraName(devices.get(0));
      mTracker.send(new HitBuilders.EventBuilder().setCategory(eventCategory).setAction(eventAction).setLabel(eventLabel).build());
    }
  }

  /**
   * Null until the first recording starts; startRecordingTimeTimer replaces it on each new
   * recording.
   */
  private CountDownTimer recordingTimeTimer = null;
}
