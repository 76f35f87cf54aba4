/*
 * Wraps a USB video-class camera for an Android activity. create extracts the bundled native
 * libraries into the cache directory and loads them, reads license data, builds the USB monitor,
 * and attaches a surface listener to the preview view. Connection callbacks hand in a control
 * block; startPreview then opens a camera through the CameraManager and queues a PreviewStartTask
 * on a small shared pool, guarded by the previewTasks counter in the WaitNotifyLock. Stills are
 * read from a native frame buffer and written as JPEG, while recording passes a file path and
 * intro image to native code. Much of the state is static and shared by every instance (activity,
 * context, device lists, rotation and scale), and create must run before most other calls, because
 * they use the context, lock and view it sets.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradalia.usb.CameraManager;
import com.dradalia.usb.USBMonitor;
import com.dradalia.usb.UVCCamera;
import com.dradalia.usb.UsbControlBlock;
import com.dradalia.usb.OnDeviceConnectListener;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.PreviewStartTask;
import unnamed.UnsupportedDeviceHandler;
import unnamed.UsbConnectionListener;
import unnamed.DeviceMonitorThread;
import unnamed.CameraSurfaceListener;
import unnamed.StorageUtils;
import unnamed.ResourceExtractor;
import unnamed.VaultDeviceInfoList;
import unnamed.VaultDeviceInfo;
import unnamed.LicenseInfo;
import unnamed.WaitNotifyLock;
import unnamed.UsbDeviceInfo;
import unnamed.DeviceScanner;

public class CameraFi {

    /**
     * updateCameraSettings restarts the surface listener's monitoring only while this flag is
     * false, and it starts as true.
     */
    public static boolean bOnSurfaceTextureDestroyed = true;
    /**
     * When false, create sets TextLog's level to 0. When true, it turns on native debug output,
     * extra toasts and longer camera names in getCameraName.
     */
    public static boolean DEBUG = false;
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 4;
    // threadpool timeout value(sec)
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * The pool is static, so all instances share it, and waitForExit polls its active count.
     * Because the queue is unbounded, ThreadPoolExecutor only adds threads past the core size when
     * the queue refuses a task, which never happens here, so queued tasks run one at a time on a
     * single worker.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor( CORE_POOL_SIZE, 
                                                                            MAX_POOL_SIZE,
                                                                            KEEP_ALIVE_SECONDS, 
                                                                            TimeUnit.SECONDS,
                                                                            new LinkedBlockingQueue<Runnable>() );
    
	/**
	 * Other classes read and set this dialog through the static accessors, and destroy drops the
	 * reference.
	 */
	private static AlertDialog notSupportedDialog;
	
	/**
	 * Set from the context passed to create. Toasts and every preference read or write go through
	 * it.
	 */
	public static Activity activity = null;
	private static Context appContext;
    /**
     * Static, so each successful create replaces the monitor that every instance sees.
     */
    public static USBMonitor mUSBMonitor = null;
    private UVCCamera uvcCamera = null;
    private CameraManager cameraManager = null;
    /**
     * Static even though it is reached through instance methods, so all instances share one value.
     */
    private static int touchFocus;

    private LicenseInfo licenseInfo;

    /**
     * Supplies the device map and the hub and camera counts used by the lookup methods.
     */
    private static DeviceScanner deviceScanner = new DeviceScanner(); 
    /**
     * Holds the formats that parseVaultDeviceInfo accepted plus the selected indices. Its current
     * entry drives centering, aspect ratio, bitrate and the intro image.
     */
    private static VaultDeviceInfoList deviceInfoList = new VaultDeviceInfoList();
    private UVCCameraTextureView textureView = null;
    private Surface previewSurface = null;
    private CameraSurfaceListener surfaceListener = null;
    /**
     * Process-wide. It is set only after every System.load in create succeeds, so later create
     * calls skip extraction and loading.
     */
    private static boolean libraryLoaded = false;
    /**
     * Carries the previewTasks counter, the usbStatus flag and holders. It is null before a
     * successful create and again after destroy.
     */
    private WaitNotifyLock vaultMonitor = null;
    
    private boolean enabled;
    private String imageFolder;
    private String videoFolder;
    
    private ImageView shutterImage = null;
    private UsbControlBlock controlBlock = null;
    /**
     * Static values applied both to the preview view and, through a Matrix, to each captured
     * still, so saved pictures match the screen.
     */
    private static float rotation = 0.0f;
    private static float scaleX = 1.0f,scaleY = 1.0f ;
    /**
     * parseVaultDeviceInfo keeps a format only when all of its bits lie inside this mask.
     */
    private int formatMask;
    private int filterResId;
    
    /**
     * Pixel count set by other classes. takePicture allocates four bytes per pixel from it and
     * refuses to capture while it is 0.
     */
    private int resolution = 0;
    /**
     * startRecording builds this path and stopRecording hands it to the media scanner.
     */
    private static String lastVideoPath;
    private static int frameCount;
    private DeviceMonitorThread monitorThread;    
    /**
     * showNotSupportedDialog posts empty message 0 to this handler.
     */
    private static Handler notSupportedHandler = new UnsupportedDeviceHandler();
    private static boolean showToastMessage = false;
    private String label;

	/**
	 * These static accessors let the listener, task and handler classes read or write one field of
	 * a given instance; none of them checks its argument for null.
	 */
	public static LicenseInfo getLicenseInfo(CameraFi param) {
		return param.licenseInfo;
	}    
    
	public static UVCCamera getUvcCamera(CameraFi param) {
		return param.uvcCamera;
	}

	public static CameraManager getCameraManager(CameraFi param) {
		return param.cameraManager;
	}

	public static UVCCameraTextureView getTextureView(CameraFi param) {
		return param.textureView;
	}

	public static void setPreviewSurface(CameraFi param, Surface surface) {
		param.previewSurface = surface;
	}

	public static Surface getPreviewSurface(CameraFi param) {
		return param.previewSurface;
	}

	public static WaitNotifyLock getVaultMonitor(CameraFi param) {
		return param.vaultMonitor;
	}

	public static boolean isToastEnabled() {
		return showToastMessage;
	}

	public static VaultDeviceInfoList getDeviceInfoList() {
		return deviceInfoList;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setControlBlock(CameraFi param, UsbControlBlock ctrlBlock) {
		param.controlBlock = ctrlBlock;
	}

    public static boolean isEnabled(CameraFi param) {
		return param.enabled;
	}

	public static AlertDialog getNotSupportedDialog() {
		return notSupportedDialog;
	}

	public static void setNotSupportedDialog(AlertDialog alert) {
		notSupportedDialog = alert;
	}

	public static int getFilterResId(CameraFi param) {
		return param.filterResId;
	}

	public static void setResolution(CameraFi param, int resolution) {
		param.resolution = resolution;
	}

	public USBMonitor getUSBMonitor() {
		return mUSBMonitor;
	}

	public WaitNotifyLock getVaultMonitor() {
		return vaultMonitor;
	}

    /**
     * Only the camera manager is built here; everything else waits for create.
     */
    public CameraFi() {
		cameraManager = new CameraManager();
    }

	public CameraManager getCameraManager() {
		return cameraManager;
	}

    /**
     * @param context
     * @param textureView	preview view
     * @param enabled		Use camera
     * @param imageFolder	Image folder name
     * @param videoFolder	Video folder name
     * @param note			value handed to the license information
     * @param arrayListFilters	list of USB device information, used when the license has no ranges
     */
    public void create(Context context, UVCCameraTextureView textureView, boolean enabled, String imageFolder, String videoFolder, 
    		String note, List arrayListFilters, int filterResId, int formatMask, boolean showToastMessage) {

        // The context must be an Activity, because the cast throws ClassCastException otherwise
        // and later code casts it again to read display metrics.
        appContext = context;
        activity = (Activity)context;
        this.formatMask = formatMask;
        this.filterResId = filterResId;
        this.enabled = enabled;
        this.imageFolder = imageFolder;
        this.videoFolder = videoFolder;
        CameraFi.showToastMessage = showToastMessage;
        TextLog.init(appContext);
        TextLog.logToConsole = true;
        TextLog.logToFile = true;
        if(!DEBUG){
        	TextLog.logLevel = 0;
        }
		// Each library is copied from a classpath resource into the cache directory and loaded by
		// absolute path. Every branch loads in the same order: libusb, libuvc, vuac, then the OMX
		// or MediaRecorder library, then VaultUVC and VaultLicense.
		if(!libraryLoaded){
			try {
				String libusbPath = context.getCacheDir().getAbsolutePath()+"/libusb.so";
				String libuvcPath = context.getCacheDir().getAbsolutePath()+"/libuvc.so";
				String libUvcPath = context.getCacheDir().getAbsolutePath()+"/libVaultUVC.so";
				String libLicensePath = context.getCacheDir().getAbsolutePath()+"/libVaultLicense.so";
				String libOmxPath = context.getCacheDir().getAbsolutePath()+"/libOMX.so";
				String libVuacPath = context.getCacheDir().getAbsolutePath()+"/libvuac_camerafi.so";
				String libMediaPath = context.getCacheDir().getAbsolutePath()+"/MediaRecorder.so";
				
				ResourceExtractor.extractResource( "/native-lib/libusb.1", libusbPath); 
				ResourceExtractor.extractResource( "/native-lib/libuvc.1", libuvcPath);
				ResourceExtractor.extractResource( "/native-lib/libvuac.1", libVuacPath);
				ResourceExtractor.extractResource( "/native-lib/libVaultLicense.1", libLicensePath);
				// Below API 18 the OMX library and VaultUVC.0 are used. From 18 to 20
				// MediaRecorder.1 and VaultUVC.1 are used, and from 21 up the .5 variants.
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ){
					// less than 18
					ResourceExtractor.extractResource( "/native-lib/libOMX.1", libOmxPath);
					ResourceExtractor.extractResource( "/native-lib/libVaultUVC.0", libUvcPath);
					
					System.load(libusbPath);
					System.load(libuvcPath);
					System.load(libVuacPath);
					System.load(libOmxPath);
					System.load(libUvcPath);
					System.load(libLicensePath);
				}				
				else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
					ResourceExtractor.extractResource("/native-lib/MediaRecorder.1", libMediaPath);
					ResourceExtractor.extractResource( "/native-lib/libVaultUVC.1", libUvcPath);
					
					System.load(libusbPath);
					System.load(libuvcPath);
					System.load(libVuacPath);
					System.load(libMediaPath);
					System.load(libUvcPath);
					System.load(libLicensePath);
				}
				else{
					ResourceExtractor.extractResource("/native-lib/MediaRecorder.5", libMediaPath);
					ResourceExtractor.extractResource( "/native-lib/libVaultUVC.5", libUvcPath);
					
					
					System.load(libusbPath);
					System.load(libuvcPath);		
					System.load(libVuacPath);
					System.load(libMediaPath);
					System.load(libUvcPath);
					System.load(libLicensePath);
				}				
				
				// Any IOException or other Throwable skips this line, so the flag stays false and
				// the next create tries extraction again, even if some libraries were already
				// loaded.
				libraryLoaded = true;
			}catch (IOException e) {
				e.printStackTrace();
				
				VaultLog.logLabeled(VaultLog.getMethodName(), e.getMessage());
			}catch (Throwable t) {
				t.printStackTrace();
			}
        }
		
		// After a failed load, create returns with only the plain fields set, so textureView,
		// vaultMonitor and mUSBMonitor keep their earlier values, which are null on a fresh
		// instance.
		if(!libraryLoaded){
			if (showToastMessage) {
				Toast.makeText(activity, "Error. Library load failed.", Toast.LENGTH_SHORT).show();
			}
		}else {
			VaultLog.logStart(VaultLog.getMethodName());

			this.textureView = textureView;

			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// This first aspect ratio comes from the screen, for example 1920 by 1080 gives 1.777.
			// setAspectRatio later replaces it with the video's ratio.
			this.textureView.setAspectRatio((float)metrics.widthPixels / metrics.heightPixels);
			

			// The lock must exist before the USB monitor is built, because the monitor receives
			// it.
			vaultMonitor = new WaitNotifyLock();


			licenseInfo = new LicenseInfo(note);
			List arrayListRange;
			VaultLog.logStart(VaultLog.getMethodName());
			VaultLog.logEnd(VaultLog.getMethodName());
			// Ranges from the license take precedence; the caller's filter list is used only when
			// the license has none.
			if (licenseInfo.hasRanges) {
				VaultLog.logStart(VaultLog.getMethodName());
				VaultLog.logEnd(VaultLog.getMethodName());
				arrayListRange = licenseInfo.ranges;
			} else {
				arrayListRange = arrayListFilters;
			}

		   	// connectListener is already set here, because field initializers run before the
		   	// constructor body, even though the field is declared last.
		   	mUSBMonitor = new USBMonitor(appContext, this, connectListener, vaultMonitor, arrayListRange);

		    surfaceListener = new CameraSurfaceListener(this);
		    this.textureView.setSurfaceTextureListener(surfaceListener);

		    // The lock is released and previewTasks set to 0, so the first compareAndSet(0, 1) in
		    // startPreview succeeds and queues a preview task.
		    vaultMonitor.release();


			vaultMonitor.previewTasks.set(0);

			VaultLog.logLabeled(VaultLog.getMethodName(), "Library Version : %s", getLibraryVersion());

			VaultLog.logStart(VaultLog.getMethodName());
			VaultLog.logLabeled(VaultLog.getMethodName(), "android.os.Build.VERSION.SDK_INT : %d", Build.VERSION.SDK_INT);
			// On API 16 and below a DeviceMonitorThread is started for this instance; destroy
			// later stops it through stopRequested and a signal.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
			{
				monitorThread=new DeviceMonitorThread(this, (byte) 0);
				monitorThread.start();

			}
			VaultLog.logEnd(VaultLog.getMethodName());


			// uvcCamera is normally still null here, so a temporary UVCCamera carries the setDeug
			// call.
			if(DEBUG){
				if(uvcCamera != null){
					uvcCamera.setDeug(true);
				}else{
					new UVCCamera().setDeug(true);
				}

			}


			// The message is the license type, the product, a blank line and the error text. It is
			// shown in a dialog only when isValid reports false.
			Object[] msgArgs = new Object[3];
			VaultLog.logStart(VaultLog.getMethodName());
			VaultLog.logEnd(VaultLog.getMethodName());
			msgArgs[0] = licenseInfo.licenseType;
			VaultLog.logStart(VaultLog.getMethodName());
			VaultLog.logEnd(VaultLog.getMethodName());
			msgArgs[1] = licenseInfo.product;
			VaultLog.logStart(VaultLog.getMethodName());
			VaultLog.logEnd(VaultLog.getMethodName());
			msgArgs[2] = licenseInfo.errorMessage;
			String msg = String.format("%s\n%s\n\n%s", msgArgs);
			if (!licenseInfo.isValid()) {
				new AlertDialog.Builder(appContext)
						.setTitle("License").setMessage(msg)
						.setPositiveButton(android.R.string.ok, null).show();
			}



			VaultLog.logEnd(VaultLog.getMethodName());
		}
    }
    
    /**
     * Release all related resources,
     * never reuse this instance after calling this method,
     */
    
    public void destroy() {
    	
		VaultLog.logStart(VaultLog.getMethodName());

    	// Blocks until the pool has no active task, before the surface and lock are torn down,
    	// since each queued PreviewStartTask is handed this instance.
    	waitForExit();
    	
        if (notSupportedDialog != null) {
            notSupportedDialog = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }

        // The monitor and its thread are missing when create could not load the libraries.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN && monitorThread != null) {
            // signal wakes the monitor thread if it is waiting on the lock, so it can see
            // stopRequested.
            monitorThread.stopRequested = true;
            vaultMonitor.signal();
        }
        
        // Clearing previewTasks and holders makes this instance unusable afterwards, because every
        // later start dereferences previewTasks.
        if (vaultMonitor != null) {
            vaultMonitor.previewTasks = null;
            vaultMonitor.holders = null;
        }
        
        // deleteAll removes every camera the manager tracks, not only the one in uvcCamera.
        cameraManager.deleteAll();
        vaultMonitor = null;
		VaultLog.logEnd(VaultLog.getMethodName());
	}
    
    /**
     * Returns true only when this call queued a new task.
     */
    private boolean startPreviewTask() {
		boolean fRet = true;    
		// The previewTasks counter moves from 0 to 1 only once, so at most one PreviewStartTask is
		// queued or running. Whoever sets previewTasks back to 0 allows the next start; until then
		// later calls return false.
		if(vaultMonitor.previewTasks.compareAndSet(0, 1)) {
			executor.execute(new PreviewStartTask(this));
		}else {
        	VaultLog.logLabeled(VaultLog.getMethodName(), "already run");
        	fRet = false;
		}
        return fRet;
    }

	/**
	 * Computes the size that the video would need on the screen at its own aspect ratio, and only
	 * moves the view so that size is centered; the view's size is not changed. Integer division
	 * truncates each result.
	 */
	private void centerPreview(){
		VaultLog.logStart(VaultLog.getMethodName());
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		VaultDeviceInfo info= deviceInfoList.getCurrentDeviceInfo();
		if(info != null) {

			int videoWidth = info.width;
			int videoHeight = info.height;
			int viewWidth = metrics.widthPixels;
			int viewHeight = metrics.heightPixels;

			// True when the screen is relatively wider than the video. With view mode 0 and a 1920
			// by 1080 screen showing 640 by 480 video, 1.777 > 1.333 gives true, the height
			// becomes 1920*480/640 = 1440 and y = (1080-1440)/2 = -180, so mode 0 fills the screen
			// and crops. Any other mode takes the opposite branch: the width becomes 1080*640/480
			// = 1440 and x = 240, so the whole picture fits with side bars.
			boolean bSwapAspect = ((float)viewWidth / viewHeight > (float)videoWidth / videoHeight) ? true : false;
			if(getViewMode() == 0) {
				if (!bSwapAspect) {
					viewWidth = viewHeight * videoWidth / videoHeight;
				}else{
					viewHeight = viewWidth * videoHeight / videoWidth;
				}
			}
			else{
				if (bSwapAspect) {
					viewWidth = viewHeight * videoWidth / videoHeight;
				}else{
					viewHeight = viewWidth * videoHeight / videoWidth;
				}
			}
			int x = (metrics.widthPixels - viewWidth) / 2;
			int y = (metrics.heightPixels - viewHeight) / 2;
			VaultLog.logLabeled(VaultLog.getMethodName(), "%d %d %d %d %d %d "+bSwapAspect, viewWidth, viewHeight, metrics.widthPixels, metrics.heightPixels, x, y);

			textureView.setX(x);
			textureView.setY(y);

		}
		VaultLog.logEnd(VaultLog.getMethodName());
	}    

    /**
     * close and release UVC device
     */
    public void ReleaseCamera(){
    	
		
 		// The surface is released before the camera is destroyed, and a nonzero stopPreview result
 		// is only logged.
 		if(uvcCamera != null) {
 	    	int ret = uvcCamera.stopPreview();
 	    	if(ret != 0)
 	    		VaultLog.logLabeled(VaultLog.getMethodName(), "stopPreview fail : " + ret);

 	        if (previewSurface != null) {
 	            previewSurface.release();
 	            previewSurface = null;
 	        }
 			uvcCamera.destroy();
 			this.cameraManager.delete(uvcCamera);
 			uvcCamera = null;
 		}

    	// Waits for any running preview task to finish after the camera is gone.
    	waitForExit();
    }


    /**
     * Polls every 300 ms with no timeout. An interrupt is printed and the loop goes on, so the
     * wait ends only when getActiveCount, which is an approximate count, reaches 0.
     */
    private static void waitForExit(){
		VaultLog.logStart(VaultLog.getMethodName());
		while(executor.getActiveCount() > 0) {
			try {
				Thread.sleep(300);
				VaultLog.logLabeled(VaultLog.getMethodName(), "wait for exit run thread");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		VaultLog.logEnd(VaultLog.getMethodName());
    }
    
    // whether this app's process runs in the foreground
    public static boolean isAppInForeground(Context context) {

	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
	    if(runningAppProcesses != null) {
	        String packageName = context.getPackageName();
	        for(ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
	            if((process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (process.processName.equals(packageName))) {
	                return true;
	            }
	        }
	    }
	    return false;
	}
    
    /**
     * Applies the same foreground test as isAppInForeground.
     */
    private static boolean isAppRunningInForeground(Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();

        if (procList == null) return false;
        
        String packageName = context.getPackageName();

        for(ActivityManager.RunningAppProcessInfo process : procList) 
        {
            if((process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (process.processName.equals(packageName)))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * Applies the same API 16 and below check as create. monitorThread holds only the latest
	 * thread, and destroy signals only that one.
	 */
	private void startLegacyMonitor(){
		VaultLog.logStart(VaultLog.getMethodName());
		VaultLog.logLabeled(VaultLog.getMethodName(), "android.os.Build.VERSION.SDK_INT : %d", Build.VERSION.SDK_INT);
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
		{
			monitorThread=new DeviceMonitorThread(this, (byte) 0);
			monitorThread.start();
		}
		VaultLog.logEnd(VaultLog.getMethodName());
	}	

	public static void showNotSupportedDialog(){
		// The dialog itself is shown by the handler; this call only posts message 0, and Handler
		// allows posting from any thread.
		notSupportedHandler.sendEmptyMessage(0);
	}

	public boolean IsBlockMode(){
		boolean bRet = false;

		KeyguardManager km = (KeyguardManager)appContext.getSystemService(Context.KEYGUARD_SERVICE);

		// inKeyguardRestrictedInputMode is true while the lock screen is up, so true means capture
		// is shown under a locked screen.
		if(km.inKeyguardRestrictedInputMode())
		{
			VaultLog.logLabeled(VaultLog.getMethodName(), "keyguard Restricted Input Mode");
			bRet = true;
		}
		else
		{
			VaultLog.logLabeled(VaultLog.getMethodName(), "non keyguard Restricted Input Mode");
		}
		return bRet;
	}
    
    private static final String currentTimestamp() {
    	
        VaultLog.logStart(VaultLog.getMethodName());
               
        // The pattern yields 13 characters with the two-digit year first, so names built from it
        // sort by time within one century.
        String sRet = new SimpleDateFormat("yyMMdd_HHmmss", Locale.KOREA).format(new Date(System.currentTimeMillis()));

        VaultLog.logEnd(VaultLog.getMethodName());
        return sRet;
    }
    
    
    /**
     * create storage folder for saving media files
     *
     * @param type Environment.DIRECTORY_MOVIES / Environment.DIRECTORY_DCIM etc.
     * @param ext  file extension
     * @return return null when the folder is not writable.
     */
    private File createOutputFile(final String type, final String ext) {
		VaultLog.logStart(VaultLog.getMethodName());
    	VaultLog.logLabeled(VaultLog.getMethodName(), "type:%s, ext:%s", type, ext);

    	File rootDirectory = null;
    	File outputFile = null;

    	// Save location 0 uses the public directory for the given type; any other value uses the
    	// memory-card directory. When no card directory is found, the parent is an empty string
    	// and File resolves the folder against the root directory, so canWrite normally fails and
    	// null is returned.
    	if (getSaveLocation() == 0){
			// Both branches use imageFolder, whatever the type.
			rootDirectory = new File(Environment.getExternalStoragePublicDirectory(type), imageFolder);
		}else {
			rootDirectory = new File(getMicroSDCardDirectory(), imageFolder);
		}
		VaultLog.logLabeled(VaultLog.getMethodName(), "dir.toString():%s", rootDirectory.toString());
	
		// mkdirs returns false when the folder already exists, so a logged false is normal on
		// later calls; only canWrite decides the outcome.
		boolean created = rootDirectory.mkdirs();
		VaultLog.logLabeled(VaultLog.getMethodName(),
				"dir.mkdirs():" + created);
		if (rootDirectory.canWrite()) {
			// The name is the stored image prefix, the timestamp and the extension, for example an
			// empty prefix and ".jpg" give 13 timestamp characters plus ".jpg".
			StringBuilder sb = new StringBuilder(getPrefix(0));
			VaultLog.logStart(VaultLog.getMethodName());
			sb.append(new SimpleDateFormat("yyMMdd_HHmmss", Locale.KOREA).format(new Date(System.currentTimeMillis())));
			VaultLog.logEnd(VaultLog.getMethodName());
			sb.append(ext);

			outputFile = new File(rootDirectory, sb.toString());
		} else {
			VaultLog.logLabeled(VaultLog.getMethodName(), "can not write dir...");
			VaultLog.logEnd(VaultLog.getMethodName());
			outputFile = null;
		}
    	return outputFile;
    }   
        
    public boolean takePicture() {
    	
        VaultLog.logStart(VaultLog.getMethodName());

        boolean fRet;

        // A true usbStatus, together with an existing camera, blocks capture and shows the unplug
        // message.
        if (uvcCamera != null && vaultMonitor.usbStatus) {
            if (showToastMessage) {
            	Toast.makeText(activity, "usb status is unstable. please unplug & plug your USB Device", Toast.LENGTH_SHORT).show();
            }
            fRet = false;
        }else if (uvcCamera != null && uvcCamera.IsRunning() != 0 && resolution != 0){
			byte[] yuv;
			int[] param;
			try
			{
				VaultLog.logLabeled(VaultLog.getMethodName(), "resolution : %d\n", resolution);

				// Four bytes per pixel. A resolution of 1280*720 = 921600 asks for 3,686,400
				// bytes, so a failed allocation is caught and reported as false.
				yuv = new byte[resolution *4];
				param = new int[3];
			}
			catch(Exception ex)
			{
				VaultLog.logLabeled(VaultLog.getMethodName(), ex.getMessage());
				return false;
			}
			catch(OutOfMemoryError mem)
			{
				VaultLog.logLabeled(VaultLog.getMethodName(), mem.getMessage());
				return false;
			}

			// The native call fills at most resolution*4 bytes and returns the byte count.
			// param[1] and param[2] then hold the frame width and height.
			int ret = uvcCamera.GetUVCCapBuf(yuv, param, resolution * 4);

			if (ret > 0) {
				VaultLog.logLabeled(VaultLog.getMethodName(), "recv data length : %d", ret);

				try {
					int width = param[1];
					int height = param[2];

					//save bitmap file
					String typeFolder = Environment.DIRECTORY_DCIM;

					File rootDirectory = null;
					File outputFile = null;

					VaultLog.logStart(VaultLog.getMethodName());
					VaultLog.logLabeled(VaultLog.getMethodName(), "type:%s, ext:%s",typeFolder, ".jpg");

					// Uses the same directory and naming rules as createOutputFile, with
					// DIRECTORY_DCIM and ".jpg".
					if (getSaveLocation() == 0){
						rootDirectory = new File(Environment.getExternalStoragePublicDirectory(typeFolder), imageFolder);
					}else {
						rootDirectory = new File(getMicroSDCardDirectory(), imageFolder);
					}
					VaultLog.logLabeled(VaultLog.getMethodName(), "dir.toString():%s", rootDirectory.toString());

					boolean created = rootDirectory.mkdirs();
					VaultLog.logLabeled(VaultLog.getMethodName(),
							"dir.mkdirs():" + created);
					if (rootDirectory.canWrite()) {
						StringBuilder sb = new StringBuilder(getPrefix(0));
						VaultLog.logStart(VaultLog.getMethodName());
						sb.append(new SimpleDateFormat("yyMMdd_HHmmss", Locale.KOREA).format(new Date(System.currentTimeMillis())));
						VaultLog.logEnd(VaultLog.getMethodName());
						sb.append(".jpg");

						outputFile = new File(rootDirectory, sb.toString());
					} else {
						VaultLog.logLabeled(VaultLog.getMethodName(), "can not write dir...");
						VaultLog.logEnd(VaultLog.getMethodName());
						outputFile = null;
					}

					// A null outputFile makes the FileOutputStream constructor throw, and the
					// Exception handler below turns that into false.
					FileOutputStream fos = new FileOutputStream(outputFile);

					//convert buffer to ARGB pixels; alpha is 0xFF when the fourth byte has its high bit set, else 0
					int[] pixels;
					// Each pixel uses four bytes: R, G, B and an alpha source. For example, bytes
					// 0x10, 0x20, 0x30, 0x80 give 0xFF102030, and the same bytes ending in 0x7F
					// give 0x00102030. pixels has room for resolution entries, which holds because
					// ret is limited to resolution*4.
					int length = ret / 4;
					pixels = new int[resolution];
					for (int i = 0; i < length; i++) {
						pixels[i] = (((yuv[(i * 4 + 0)]) & 0xFF) << 16) | (((yuv[(i * 4 + 1)]) & 0xFF) << 8) | ((yuv[(i * 4 + 2)]) & 0xFF) << 0 | (yuv[(i * 4 + 3)] & ~0xFFFFFF);
					}


					// setPixels reads width*height entries with a stride of width, so the frame
					// size from param must fit within resolution.
					Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					if (bitmap == null) {
						VaultLog.logLabeled(VaultLog.getMethodName(), "createBitmap fail");
						fos.close();
						return false;
					}
					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

					// Scaling is applied before rotation, using the same static values as the
					// preview view.
					Matrix mat = new Matrix();
					mat.postScale(scaleX, scaleY);
					mat.postRotate(rotation);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);


					VaultLog.logLabeled(VaultLog.getMethodName(), "format : YUYV - width : %d, height : %d", width, height);

					// add  Image Watermark
					LicenseInfo license = licenseInfo;
					VaultLog.logStart(VaultLog.getMethodName());
					VaultLog.logEnd(VaultLog.getMethodName());
					// The watermark is extracted into the cache again on each capture and added at
					// the bottom right by overlayWatermark.
					if (license.watermark) {
						String intro_path = appContext.getCacheDir().getAbsolutePath()
								+ "/"
								+ "watermark" + ".png";

						ResourceExtractor.extractResource(
								"/watermark/watermark.png",
								intro_path);

						BitmapDrawable ob = (BitmapDrawable) BitmapDrawable.createFromPath(intro_path);

						rotatedBitmap = overlayWatermark(rotatedBitmap, ob.getBitmap());
					}

					// Quality 100. A compress failure is only logged, and the file is still handed
					// to the media scanner.
					boolean bRet = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					if (!bRet)
						VaultLog.logLabeled(VaultLog.getMethodName(), "bitmat compress fail");
					fos.close();
					VaultLog.logLabeled(VaultLog.getMethodName(), "file.getPath() : %s", outputFile.getPath());
					VaultMediaScan.getInstance(appContext, outputFile.getPath());
					fRet = true;

					if (DEBUG && showToastMessage) {
						Toast.makeText(appContext, String.format("width : %d, height : %d", width, height), Toast.LENGTH_SHORT).show();
					}
					if (showToastMessage) {
						Toast.makeText(appContext, "still image captured.", Toast.LENGTH_SHORT).show();
					}
				} catch (final Exception e) {
					VaultLog.logLabeled(VaultLog.getMethodName(), e.getMessage());
					fRet = false;
				} catch (final OutOfMemoryError e) {
					fRet = false;
					if (showToastMessage) {
						Toast.makeText(appContext, "Out of memory, please try again in a few minutes.", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				fRet = false;
				if (showToastMessage) {
					Toast.makeText(appContext, "still image capture failed.", Toast.LENGTH_SHORT).show();
				}
			}

            VaultLog.logEnd(VaultLog.getMethodName());

		}
		else
		{
			VaultLog.logLabeled(VaultLog.getMethodName(), "camera is not running state");
			fRet = false;
		}
        
        return fRet;
    }
    
    public void loadShutterSound(int streamType) {

		VaultLog.logStart(VaultLog.getMethodName());
        
        try
        {
        	// STREAM_SYSTEM_ENFORCED is a hidden field read through reflection; any failure sets
        	// the stream type to 1. The result replaces the argument and is written to the log.
        	Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");   
        	Field systemSounds = audioSystemClass.getDeclaredField("STREAM_SYSTEM_ENFORCED");   
        	streamType = systemSounds.getInt(null);   
        	  
        } catch (Exception e) {
        	streamType = 1;
        }   

        VaultLog.logLabeled(VaultLog.getMethodName(), "streamType : %d", streamType);
        VaultLog.logEnd(VaultLog.getMethodName());
    }



    /**
     * return the native library version
     */
    public String getLibraryVersion() {
        // A temporary UVCCamera is used, so this works before any device is opened, as long as the
        // libraries are loaded.
        return new UVCCamera().GetLibraryVersion();
    }

    public String getJarVersion() {
        return "05212";
    }

    private void enableDebug(boolean b) {
        if (uvcCamera != null) {
            uvcCamera.setDeug(true);
        } else {
            new UVCCamera().setDeug(true);
        }
    }

    /**
     * Each of these counters calls getSummary again, so each call reflects the scanner's data at
     * that moment.
     */
    public int getHubCount(){
        return deviceScanner.getSummary().hubCount;
    }

    public int getCameraCount(){
        return deviceScanner.getSummary().cameraCount;
    }

    public int getBaseHubCount() {
        return deviceScanner.getSummary().baseHubCount;
    }

    public int getUVCDevInfo(final int[] devinfo) {
        VaultLog.logStart(VaultLog.getMethodName());
        // Returns -1 without an open camera; otherwise it returns the native result.
        int iRet = -1;

        if(uvcCamera != null)
        {
            iRet = uvcCamera.GetUVCDevInfo(devinfo);
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return iRet;

    }

    public int[] getUVCDevInfo(final UsbDevice dev) {
        VaultLog.logStart(VaultLog.getMethodName());
        // The layout matches parseVaultDeviceInfo: a count, then four ints per entry, so 1021 ints
        // hold up to (1021-1)/4 = 255 entries.
        int[] devinfo = new int[1021];

        // A separate temporary camera is opened from a fresh control block and closed again, so
        // uvcCamera is not touched. When no control block is obtained, null is returned.
        UsbControlBlock mCtrlBlock = mUSBMonitor.processConnect_(dev);

        if(mCtrlBlock == null){
        	devinfo = null;
        } else {
        	UVCCamera mUVCCamera = new UVCCamera();
        	mUVCCamera.open(mCtrlBlock);
        	VaultLog.logLabeled(VaultLog.getMethodName(), "FD : %d", mCtrlBlock.getFileDescriptor());
        	mUVCCamera.GetUVCDevInfo(devinfo);
        	mUVCCamera.close();
        	VaultLog.logEnd(VaultLog.getMethodName());
        }
        return devinfo;
    }


    public String[] getSelectCamera() {
        VaultLog.logStart(VaultLog.getMethodName());
        HashMap<String, UsbDeviceInfo> devList = deviceScanner.getDevices();
        // HashMap order is unspecified, so the index printed first in each entry is only the
        // position in this snapshot and can differ between calls.
        String[] names = devList.keySet().toArray(new String[devList.keySet().size()]);
        String[] strs = null;
        if (devList.size() > 0) {
        	strs = new String[devList.size()];

            for (int i = 0; i < devList.size(); i++) {
            	UsbDeviceInfo deviceInfo = devList.get(names[i]);
            	// For example, index 0, manufacturer "maker", product "cam", vendor "abcd" and
            	// product id "1234" give "0 maker cam (0xabcd,0x1234)". An empty map returns null.
            	strs[i] = String.format("%s %s %s (0x%s,0x%s)", i, deviceInfo.manufacturer, deviceInfo.product, deviceInfo.vendorId, deviceInfo.productId);
            }
        }
        VaultLog.logEnd(VaultLog.getMethodName());
        return strs;
    }

    public String[] getVideoSize() {
    	        
        VaultLog.logStart(VaultLog.getMethodName());
        
        String[] strs = null;
        // Returns null when the list is missing or empty. Positions match deviceInfos, so the
        // caller's choice can be used as an index into it.
        final int count = (deviceInfoList.deviceInfos != null) ? deviceInfoList.deviceInfos.size() : 0;

        if (count > 0) {
            strs = new String[count];

            for (int i = 0; i < count; i++) {

            	VaultDeviceInfo deviceInfo = (VaultDeviceInfo) deviceInfoList.deviceInfos.get(i);
            	// Only a format equal to UVCCamera.MJPEG is labelled MJPEG; every other accepted
            	// format is labelled YUYV.
            	String videoFormat = deviceInfo.format == UVCCamera.MJPEG ? "MJPEG" : "YUYV";
            	
            	// Example output: width=1280, height=720, fps=30 with format 9 gives "1280x720,
            	// MJPEG, 30fps".
            	strs[i] = String.format("%dx%d, %s, %dfps", deviceInfo.width, deviceInfo.height, videoFormat, deviceInfo.fps);
            }
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return strs;
    }
    
    public int getCurCameraLocation() {
        
      VaultLog.logStart(VaultLog.getMethodName());
      
      // These index getters and setters work on the shared static list with no range check.
      int iRet = deviceInfoList.cameraIndex;
      
      VaultLog.logEnd(VaultLog.getMethodName());
      
      return iRet;
  	}     

  	public void setCurCameraLocation(int iSel) {
      VaultLog.logStart(VaultLog.getMethodName());
      
      deviceInfoList.cameraIndex = iSel;
      
      VaultLog.logEnd(VaultLog.getMethodName());         
  	}

    public int getCurDeviceLocation() {

        VaultLog.logStart(VaultLog.getMethodName());

        int iRet = deviceInfoList.selectedIndex;

        VaultLog.logEnd(VaultLog.getMethodName());

        return iRet;
    }

    public void setCurDeviceLocation(int iSel) {
        VaultLog.logStart(VaultLog.getMethodName());

        deviceInfoList.selectedIndex = iSel;

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    /**
     * @param deviceInfo	deviceInfo[0] is the entry count, followed by format, width, height and fps per entry
     */
    public void parseVaultDeviceInfo(int[] deviceInfo) {
        VaultLog.logStart(VaultLog.getMethodName());

	    // The list is rebuilt on every call. selectedIndex and cameraIndex are left as they were.
	    deviceInfoList.deviceInfos = new ArrayList<VaultDeviceInfo>();
		int i;
		// Entry i sits at indices 4i+1 to 4i+4 as format, width, height and fps, so a count of 2
		// reads indices 1 through 8. The count is not checked against the array length.
		int count = deviceInfo[0];
		
		VaultLog.logLabeled(VaultLog.getMethodName(), "iCount : %d", count);
		
		for (i = 0; i < count; i++) {
			VaultLog.logLabeled(VaultLog.getMethodName(), "devinfo(%d) = [%4d, %4d, %4d, %4d]", i, deviceInfo[i*4+1], deviceInfo[i*4+1+1],deviceInfo[i*4+1+2],deviceInfo[i*4+1+3]);
			// Keeps a format whose bits all lie in formatMask. With a mask of 6, format 4 passes
			// (4 & 6 = 4), format 1 fails (1 & 6 = 0), and format 0 always passes.
			if ((deviceInfo[i*4+1] & formatMask) == deviceInfo[i*4+1]) {
				VaultDeviceInfo info = new VaultDeviceInfo();
				info.format = deviceInfo[i*4+1];
				info.width = deviceInfo[i*4+2];
				info.height = deviceInfo[i*4+3];
				info.fps = deviceInfo[i*4+4];
				
				// Besides the format filter, only entries at least 640 wide are listed.
				if (info.width >= 640) {
					deviceInfoList.deviceInfos.add(info);
				}
			}
		}

		VaultLog.logLabeled(VaultLog.getMethodName(), "listVaultDeviceInfo.size() : %d", deviceInfoList.deviceInfos.size());		
		VaultLog.logEnd(VaultLog.getMethodName());
	}    

    public void setUSBStatus(boolean bnormal) {
        VaultLog.logStart(VaultLog.getMethodName());

        // takePicture and startPreview refuse to work while this flag is true and a camera exists.
        vaultMonitor.usbStatus = bnormal;

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    /**
     * watermark overlay to bitmap
     * @param bitmap	input image
     * @param watermark	watermark image, scaled to half the input width and drawn at the bottom right
     * @return	added watermark image
     */
    private static Bitmap overlayWatermark(Bitmap bitmap, Bitmap watermark) {
        // For example, a 1280 by 720 image with a 400 by 100 watermark scales the mark to 640 wide
        // and 100*640/400 = 160 high, and draws it at (640, 560), flush with the bottom-right
        // corner. If drawing throws, the copy drawn so far is returned.
        VaultLog.logStart(VaultLog.getMethodName());
    	Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(result);
        try {            
            canvas.drawBitmap(bitmap, 0f, 0f, null);

            int newWidth = bitmap.getWidth()/2; 

            int scaledHeight =  watermark.getHeight() * newWidth / watermark.getWidth();
                	
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(watermark, newWidth, scaledHeight, true);
            Point position = new Point ( bitmap.getWidth() - scaledBitmap.getWidth()  ,  bitmap.getHeight() - scaledBitmap.getHeight() );
            canvas.drawBitmap(scaledBitmap, position.x, position.y, null);
        }
        catch(Exception e)
        {
        	VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return result;
    }    

    /**
     *
     * @param baseBitmap	base image
     * @param boardingBitmap	added image
     * @param position	position
     * @param scale scale
     *
     * @return	added image data
     */
    public  Bitmap addImageToImage(Bitmap baseBitmap, Bitmap boardingBitmap, Point position, float scale) {
		// Only the position is multiplied by scale; the added bitmap keeps its size. Position (10,
		// 20) with scale 2 draws at (20, 40).
		Bitmap bmpRet = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpRet);
		try {
			canvas.drawBitmap(baseBitmap, 0f, 0f, null);
			canvas.drawBitmap(boardingBitmap, position.x * scale, position.y * scale, null);
		}
		catch(Exception e)
		{
			VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
		}
		return bmpRet;
	}

    public static String getVersionName() {

		VaultLog.logStart(VaultLog.getMethodName());
		
    	// Returns an empty string when the package lookup fails; appContext must already be set by
    	// create.
    	String szVersionName = "";
    	
    	try{
    		szVersionName =  appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0 ).versionName;
    	}
        catch(Exception e)
        {
        	VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
        }        
    	VaultLog.logEnd(VaultLog.getMethodName());
    	return szVersionName; 
    }

    public void loadShutterImageView(ImageView imageView) {
        // The shutter view starts disabled; startPreview enables it after a camera opens and
        // stopPreview disables it again.
        shutterImage = imageView;
        shutterImage.setEnabled(false);
    }

    public UVCCamera getUVCCamera() {
        return uvcCamera;
    }

    public void setUVCCamera_null(){
        // Drops only the reference; the camera is neither destroyed nor removed from the manager.
        uvcCamera = null;
    }

    public void requestPermission(final UsbDevice device){
        // Uses the static monitor, so a successful create must have run.
        mUSBMonitor.requestPermission(device);

    }

    /**
     * Moves the view with the same fill or fit rules as centerPreview, then sets the view's aspect
     * ratio to the video's own ratio.
     */
    public void setAspectRatio() {
		VaultLog.logStart(VaultLog.getMethodName());
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		VaultDeviceInfo info= deviceInfoList.getCurrentDeviceInfo();
		if(info != null) {

			int videoWidth = info.width;
			int videoHeight = info.height;
			int viewWidth = metrics.widthPixels;
			int viewHeight = metrics.heightPixels;

			boolean bSwapAspect = ((float)viewWidth / viewHeight > (float)videoWidth / videoHeight) ? true : false;
			if(getViewMode() == 0) {
				if (!bSwapAspect) {
					viewWidth = viewHeight * videoWidth / videoHeight;
				}else{
					viewHeight = viewWidth * videoHeight / videoWidth;
				}
			}
			else{
				if (bSwapAspect) {
					viewWidth = viewHeight * videoWidth / videoHeight;
				}else{
					viewHeight = viewWidth * videoHeight / videoWidth;
				}
			}
			int x = (metrics.widthPixels - viewWidth) / 2;
			int y = (metrics.heightPixels - viewHeight) / 2;
			VaultLog.logLabeled(VaultLog.getMethodName(), "%d %d %d %d %d %d "+bSwapAspect, viewWidth, viewHeight, metrics.widthPixels, metrics.heightPixels, x, y);

			textureView.setX(x);
			textureView.setY(y);
		}
		VaultLog.logEnd(VaultLog.getMethodName());
		
		VaultDeviceInfo tempInfo= deviceInfoList.getCurrentDeviceInfo();
		if(tempInfo != null) {
			
			// The ratio is computed in float and widened to double. For example, 1280 by 720 gives
			// about 1.778.
			double ratio = (float)tempInfo.width / tempInfo.height;		    
		    textureView.setAspectRatio(ratio);
		}
	}

    public int getViewMode() {
        // Mode 0 selects the fill-and-crop branch in the centering code; any other value selects
        // fit.
        return textureView.getViewMode();
    }

    public void setViewMode(int uiMode) {
        textureView.setViewMode(uiMode);
    }

	public int getTouchFocus() {
		return touchFocus;
	}

	public void setTouchFocus(int touchFocus) {
		CameraFi.touchFocus = touchFocus;
	}

	public String getCameraName(UsbDevice device) {
		VaultLog.logStart(VaultLog.getMethodName());
		
		String szRet = "";
		
		HashMap<String, UsbDeviceInfo> devList = deviceScanner.getDevices();
		String[] names = devList.keySet().toArray(new String[devList.keySet().size()]);
		
		if(	device != null && devList.size() > 0 )
		{
			String szVendorId, szProductId;
			
			szVendorId  = String.format("%04x", device.getVendorId());
			szProductId = String.format("%04x", device.getProductId());

			// A device is matched by vendor and product id as four-digit lowercase hex, plus the
			// device number taken as getDeviceId() % 1000. For example, device id 1003 gives 3,
			// which matches devNum "3". An empty devNum counts as 0.
			int vaultUsbDeviceNumber = device.getDeviceId()% 1000;
			
			for(int i=0; i< devList.size(); i++){
				UsbDeviceInfo vaultUsbDevice = devList.get(names[i]);
				String ss  = vaultUsbDevice.devNum;
				int iN = 0;
				if(!ss.equals(""))
				{
					iN  = Integer.parseInt( ss );
				}
				
				VaultLog.logLabeled(VaultLog.getMethodName(), "i:%d, ss:%s, vaultUsbDevice vid:%s, pid:%s", i, ss, vaultUsbDevice.vendorId, vaultUsbDevice.productId);
				if( 	vaultUsbDevice.vendorId.equals(szVendorId) && 
						vaultUsbDevice.productId.equals(szProductId) )
				{
					if(iN == vaultUsbDeviceNumber )
					{
						// Gives "product(manufacturer)". An empty string means nothing matched or
						// the inputs were empty.
						szRet = String.format("%s(%s)", vaultUsbDevice.product, vaultUsbDevice.manufacturer );
						
						if(DEBUG)
						{
							szRet = String.format("(%s:%s:%s:%d:%s)%s(%s)", ss, szVendorId, szProductId,  device.getDeviceId(), vaultUsbDevice.devNum, vaultUsbDevice.product, vaultUsbDevice.manufacturer );
						}
						
						break;
					}
				}
			}
		}
		VaultLog.logEnd(VaultLog.getMethodName());
		return szRet;		
	
	}

	/**
	 * Uses the same vendor, product and device-number match as getCameraName, but returns only the
	 * product string.
	 */
	public static String getReportedProductName(UsbDevice device) {
		VaultLog.logStart(VaultLog.getMethodName());

		HashMap<String, UsbDeviceInfo> devList = deviceScanner.getDevices();
		String szRet = "";
		String[] names = devList.keySet().toArray(new String[devList.keySet().size()]);

		if(	device != null && devList.size() > 0 )
		{
			String szVendorId, szProductId;

			szVendorId  = String.format("%04x", device.getVendorId());
			szProductId = String.format("%04x", device.getProductId());

			int vaultUsbDeviceNumber = device.getDeviceId()% 1000;

			for(int i=0; i< devList.size(); i++){
				UsbDeviceInfo vaultUsbDevice = devList.get(names[i]);
				String ss  = vaultUsbDevice.devNum;
				int iN = 0;
				if(!ss.equals(""))
				{
					iN  = Integer.parseInt( ss );
				}

				VaultLog.logLabeled(VaultLog.getMethodName(), "i:%d, ss:%s, vaultUsbDevice vid:%s, pid:%s", i, ss, vaultUsbDevice.vendorId, vaultUsbDevice.productId);
				if( 	vaultUsbDevice.vendorId.equals(szVendorId) &&
						vaultUsbDevice.productId.equals(szProductId) )
				{
					if(iN == vaultUsbDeviceNumber )
					{
						szRet = vaultUsbDevice.product;
						break;
					}
				}
			}
		}
		VaultLog.logEnd(VaultLog.getMethodName());
		return szRet;
	}


	public void startPreview()
    {
        VaultLog.logStart(VaultLog.getMethodName());

        // While usbStatus is true and a camera exists, only the warning toast appears and nothing
        // is opened.
        if (uvcCamera != null && vaultMonitor.usbStatus) {
            if (showToastMessage) {

            	Toast.makeText(activity, "usb status is unstable. please unplug & plug your USB Device", Toast.LENGTH_SHORT).show();
            }
        }
        else {
			int ret;

            if (uvcCamera != null) {
                VaultLog.logLabeled(VaultLog.getMethodName(), "Exist UVCCamera -> VID : %x, PID : %x", uvcCamera.getVID(), uvcCamera.getPID());
            }

            // A camera already on display is destroyed, unregistered and its surface released
            // before a new one is created, so only one camera previews at a time.
            if (cameraManager.IsDisplayCamera()) {
                VaultLog.logLabeled(VaultLog.getMethodName(), "find running camera");

                UVCCamera runCamera = cameraManager.getCurrent_UVCCamera();

                runCamera.destroy();
                cameraManager.delCurrentCamera();
                cameraManager.delete(runCamera);

                if (previewSurface != null) {

                    previewSurface.release();
                    previewSurface = null;
                }
            }

            // controlBlock must have been set through setControlBlock first. create takes the
            // product id, the vendor id and the file descriptor, in that order.
            uvcCamera = cameraManager.create(controlBlock.device.getProductId(), controlBlock.device.getVendorId(), controlBlock.getFileDescriptor());
            if (uvcCamera == null) {
                VaultLog.logLabeled(VaultLog.getMethodName(), "createCamera fail");
            } else {
                VaultLog.logLabeled(VaultLog.getMethodName(), "created UVCCamera -> VID : %x, PID : %x", uvcCamera.getVID(), uvcCamera.getPID());
                VaultLog.logLabeled(VaultLog.getMethodName(), "FD : %d", controlBlock.getFileDescriptor());
                VaultLog.logLabeled(VaultLog.getMethodName(), "mCtrlBlock -> VID : %x, PID : %x", controlBlock.device.getVendorId(), controlBlock.device.getProductId());

                ret = uvcCamera.open(controlBlock);
                if (ret != 0) {
                    VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera open error(%d)", ret);
                } else {
                    // Video record mode is set before the lock is released and the preview task is
                    // queued.
                    uvcCamera.SetRecMode(UVCCamera.REC_MODE_VIDEO);
                    vaultMonitor.release();

                    // This is the same 0-to-1 guard as startPreviewTask. If a task from an earlier
                    // start has not reset previewTasks, the new camera opens but no new preview task is
                    // queued.
                    if (vaultMonitor.previewTasks.compareAndSet(0, 1)) {
                        executor.execute(new PreviewStartTask(this));
                    } else {
                        VaultLog.logLabeled(VaultLog.getMethodName(), "already run");
                    }

                    if (shutterImage != null) {

                        shutterImage.setEnabled(true);
                    }
                    VaultLog.logEnd(VaultLog.getMethodName());
                }
            }
        }
    }

    public void stopPreview() {
        VaultLog.logStart(VaultLog.getMethodName());

        // Unlike ReleaseCamera, this destroys the camera before releasing the surface and does not
        // wait for the pool.
        if(uvcCamera != null) {
            uvcCamera.stopPreview();
            uvcCamera.destroy();

            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }

            cameraManager.delete(uvcCamera);
            uvcCamera = null;
        }

        if (shutterImage != null) {
			shutterImage.setEnabled(false);
		}
	  
		VaultLog.logEnd(VaultLog.getMethodName());
    }

    public void setRotation(float rotate) {
        VaultLog.logStart(VaultLog.getMethodName());

        // Stored statically, so takePicture rotates saved stills by the same angle.
        rotation = rotate;
        textureView.setRotation(rotation);

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public void setScale(float scaleWidth, float scaleHeight) {
        VaultLog.logStart(VaultLog.getMethodName());

        // Also static, and applied to stills before rotation.
        scaleX = scaleWidth;
        scaleY = scaleHeight;
        textureView.setScaleX(scaleX);
        textureView.setScaleY(scaleY);

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public void updateCameraSettings()
	{
    	VaultLog.logStart(VaultLog.getMethodName());

		VaultLog.logLabeled(VaultLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + bOnSurfaceTextureDestroyed);

		// Monitoring is stopped and then started again, but only while the surface is still alive.
		if(!CameraFi.bOnSurfaceTextureDestroyed)
		{
			surfaceListener.stopMonitoring();
			surfaceListener.startMonitoring();
		}

        VaultLog.logEnd(VaultLog.getMethodName());
	}

	public int setRecording(){
        VaultLog.logStart(VaultLog.getMethodName());

        // 1 means no camera; otherwise the native result is returned.
        int ret = 1;

        if( uvcCamera != null) {
            // The intro picture chosen for the current aspect ratio is scaled to the frame size
            // and handed to native code as raw pixel bytes.
            String path = prepareIntroImage();
            byte[] intro = loadIntroPixels(path);

            ret = uvcCamera.SetRecording(intro);
            VaultLog.logLabeled(VaultLog.getMethodName(), "ret:%d", ret);
        }else{
            VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera is null");
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return ret;
	}

    public int startRecording() {
        VaultLog.logStart(VaultLog.getMethodName());

        int ret = 0;

        // The do-while(false) block lets each early case break out to the shared logging and
        // return below.
        do {

            if (uvcCamera == null) {
                VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera is null");
                ret = 1;
                break;
            }
            LicenseInfo licenseInfo = this.licenseInfo;
            VaultLog.logStart(VaultLog.getMethodName());
            String today = LicenseInfo.formatDate("yyMMdd");
            // Compares yyMMdd strings, which sort in date order within one century. Recording is
            // allowed only while the cutoff is strictly later than today, so equal strings count
            // as expired and return 2.
            boolean before = (licenseInfo.cutoffDate.compareTo(today) > 0);
            VaultLog.logEnd(VaultLog.getMethodName());

            if (before) {
                VaultLog.logStart(VaultLog.getMethodName());

                if (uvcCamera != null) {
                    uvcCamera.SetVideoFPS(25);
                } else {
                    VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera is null");
                }
                VaultLog.logEnd(VaultLog.getMethodName());

                VaultLog.logStart(VaultLog.getMethodName());

                VaultDeviceInfo vaultDeviceInfo = deviceInfoList.getCurrentDeviceInfo();
                int videoWidth = vaultDeviceInfo.width;
                int videoHeight = vaultDeviceInfo.height;
                // Pixel count picks the tier: up to 640*480 = 307200 gives 1,000,000; up to
                // 1280*720 = 921600 gives 5,000,000; anything larger gives 10,000,000. For
                // example, 1920*1080 = 2,073,600 falls in the top tier.
                int bitrate = (videoWidth * videoHeight <= 640 * 480) ? 1000 * 1000 : ((videoWidth * videoHeight <= 1280 * 720) ? 5000 * 1000 : 10000 * 1000);

                uvcCamera.SetVideoBitrate(bitrate);

                //get video name
                final String typeFolder = Environment.DIRECTORY_DCIM;

                File rootDirectory = null;

                VaultLog.logStart(VaultLog.getMethodName());
                // Saving uses videoFolder in DCIM or on the card, following the same save-location
                // rule as stills. The mkdirs result is only logged, and writability is not checked
                // before recording.
                if (getSaveLocation() == 0){
                    rootDirectory = new File(Environment.getExternalStoragePublicDirectory(typeFolder), videoFolder);
                }else {
                    rootDirectory = new File(getMicroSDCardDirectory(), videoFolder);
                }

                boolean created = rootDirectory.mkdirs();
                VaultLog.logLabeled(VaultLog.getMethodName(),
                        "dir_.mkdirs():" + created);

                long timestamp = System.currentTimeMillis();
                Date date = new Date(timestamp);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
                lastVideoPath = rootDirectory.getPath();
                // The name is the stored video prefix, a 13-character timestamp and ".mp4".
                lastVideoPath = lastVideoPath + "/" + getPrefix(1) + dateFormat.format(date) + ".mp4";

                VaultLog.logStart(VaultLog.getMethodName());
                VaultLog.logEnd(VaultLog.getMethodName());
                ret = uvcCamera.StartRecording(licenseInfo.intro, lastVideoPath);
                VaultLog.logLabeled(VaultLog.getMethodName(), "ret:%d", ret);
            } else {
                // 2 marks a license whose recording cutoff has passed.
                ret = 2;
                VaultLog.logLabeled(VaultLog.getMethodName(), "License for the record has expired.");
            }
        }while(false);

        if (DEBUG) {
            if(showToastMessage){

                    Toast.makeText(appContext, String.format("ret:%d", ret), Toast.LENGTH_SHORT).show();
            }
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return ret;

    }

    /**
     * Applies the same fixed 25 fps that startRecording sets.
     */
    private void updateVideoFps(){
        VaultLog.logStart(VaultLog.getMethodName());
        if( uvcCamera != null) {
            uvcCamera.SetVideoFPS(25);
        }else{
            VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera is null");
        }
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    /**
     * Uses the same bitrate tiers as startRecording; it needs both a camera and a current device
     * entry.
     */
    private void updateVideoBitrate(){
        VaultLog.logStart(VaultLog.getMethodName());

        VaultDeviceInfo vaultDeviceInfo =deviceInfoList.getCurrentDeviceInfo();
        int videoWidth = vaultDeviceInfo.width;
        int videoHeight = vaultDeviceInfo.height;
        int bitrate = (videoWidth * videoHeight <= 640 * 480) ? 1000*1000 : ((videoWidth * videoHeight <= 1280 * 720) ? 5000*1000 : 10000*1000);
        uvcCamera.SetVideoBitrate(bitrate);

		VaultLog.logStart(VaultLog.getMethodName());
    }

    public int stopRecording(){
        VaultLog.logStart(VaultLog.getMethodName());
        int ret = 0;

        if( uvcCamera != null) {
            ret = uvcCamera.StopRecording();
            VaultLog.logLabeled(VaultLog.getMethodName(), "ret:%d", ret);
        }
        else{
            VaultLog.logLabeled(VaultLog.getMethodName(), "mUVCCamera is null");
            ret = 1;
        }

        // The media scan runs with lastVideoPath whatever the stop result.
        VaultMediaScan.getInstance(appContext,lastVideoPath);

        if (DEBUG) {
        	if(showToastMessage){
            Toast.makeText(appContext, String.format("ret:%d", ret), Toast.LENGTH_SHORT).show();
        	}
        }

        VaultLog.logEnd(VaultLog.getMethodName());
        return ret;
    }

    private static String prepareIntroImage() {
        VaultLog.logStart(VaultLog.getMethodName());

        String szRet = "";

        VaultDeviceInfo vaultDeviceInfo = CameraFi.deviceInfoList.getCurrentDeviceInfo();
        int width = vaultDeviceInfo.width;
        int height = vaultDeviceInfo.height;
        // The ratio times 100 is truncated. 640 by 480 gives 133 and picks intro_133; 720 by 480
        // gives 150 and picks intro_150; 1280 by 720 gives 177 and, like anything above 150, picks
        // intro_177.
        int rate = (int)(((double)width / (double)height) * 100.0);
        String intro_path;

        if( rate <= 133){
            intro_path = appContext.getCacheDir().getAbsolutePath()
                    + "/"
                    + "intro_133" + ".png";
            szRet = "/watermark/intro_133.png";
            VaultLog.logLabeled(VaultLog.getMethodName(), "width : %d,  height : %d, rate : %d, intro : %s", width, height, rate, intro_path);
        }else if(rate <=150){
            intro_path = appContext.getCacheDir().getAbsolutePath()
                    + "/"
                    + "intro_150" + ".png";
            szRet = "/watermark/intro_150.png";
            VaultLog.logLabeled(VaultLog.getMethodName(), "width : %d,  height : %d, rate : %d, intro : %s", width, height, rate, intro_path);
        }else{
            intro_path = appContext.getCacheDir().getAbsolutePath()
                    + "/"
                    + "intro_177"+ ".png";
            szRet = "/watermark/intro_177.png";
            VaultLog.logLabeled(VaultLog.getMethodName(), "width : %d,  height : %d, rate : %d, intro : %s", width, height, rate, intro_path);
        }

        // An extraction failure is only printed, and the cache path is returned either way.
        try {
            ResourceExtractor.extractResource(
                    szRet,
                    intro_path);
        }catch (IOException e){
            e.printStackTrace();
        }

        VaultLog.logEnd(VaultLog.getMethodName());

        return intro_path;
    }

    private static byte[] loadIntroPixels(String fileName){
        VaultLog.logStart(VaultLog.getMethodName());

        Bitmap introBitmap = ((BitmapDrawable) BitmapDrawable.createFromPath(fileName)).getBitmap();

        ByteBuffer buf = null;

        try {
            VaultDeviceInfo vaultDeviceInfo = CameraFi.deviceInfoList.getCurrentDeviceInfo();
            // The intro image is stretched to the current frame size before its raw
            // pixels are copied out for the native recorder.
            Bitmap watermark = Bitmap.createScaledBitmap(introBitmap, vaultDeviceInfo.width, vaultDeviceInfo.height, true);

            // The buffer size is the scaled bitmap's byte count, and copyPixelsToBuffer writes the
            // pixels in that bitmap's own layout.
            buf = ByteBuffer.allocate(watermark.getByteCount());
            watermark.copyPixelsToBuffer(buf);

        }catch (Exception e){
            VaultLog.logLabeled(VaultLog.getMethodName(), e.toString());
        }

        VaultLog.logEnd(VaultLog.getMethodName());

        return buf.array();
    }
    
    /**
     * These pass-throughs need an open camera, because they call uvcCamera without a null check.
     */
    public int SetVideoFPS( int iFps )
    {
		return uvcCamera.SetVideoFPS(iFps);
    }

    public int SetVideoBitrate( int iKbps )
    {
    	return uvcCamera.SetVideoBitrate(iKbps);
    }
    
	public int SetCameraInputTerminalControl(int index, int value) {
		return uvcCamera.SetCameraInputTerminalControl(index, value);
    }
    
    public int GetCameraInputTerminalControl(int index) {
		return uvcCamera.GetCameraInputTerminalControl(index);
    }
    
    public int SetCameraProcessingUnitControl(int index, int value) {
		return uvcCamera.SetCameraProcessingUnitControl(index, value);
    }    
    
    public int GetCameraProcessingUnitControl(int index) {
		return uvcCamera.GetCameraProcessingUnitControl(index);
    }   
    
    public int GetEnableControl(int[] piCITBuf, int[] piPUBuf) {
		return uvcCamera.GetEnableControl(piCITBuf, piPUBuf);
    }

    public String getPrefix(int type)
    {
    	VaultLog.logStart(VaultLog.getMethodName());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    	String szRet="";

		// Type 0 reads the image prefix and any other value reads the video prefix; both default
		// to an empty string.
		szRet = (type == 0 ) ? prefs.getString("image_prefix","") : prefs.getString("video_prefix","");

    	VaultLog.logEnd(VaultLog.getMethodName());
    	
    	return szRet;
    }

    public void setPrefix(int type, String string)
    {
    	VaultLog.logStart(VaultLog.getMethodName());
    	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    	SharedPreferences.Editor edit = prefs.edit();
    	// if type == 0 imagePrefix  else videoPrefix
    	if(type == 0)
    		edit.putString("image_prefix", string);
    	else
    		edit.putString("video_prefix", string);
    	// commit writes synchronously, so the new prefix is visible to the next file name built.
    	edit.commit();
    	
    	VaultLog.logEnd(VaultLog.getMethodName());
    }


    public int getVolumeKeyFunction(){
        VaultLog.logStart(VaultLog.getMethodName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to 0 when the preference has never been set.
        int ret = prefs.getInt("volume_key_function", 0);

        VaultLog.logEnd(VaultLog.getMethodName());

        return ret;
    }

    public void setVolumeKeyFunction(int set){
        VaultLog.logStart(VaultLog.getMethodName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("volume_key_function", set);
        edit.commit();

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public int getSaveLocation(){
        VaultLog.logStart(VaultLog.getMethodName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // 0, the default, saves to public external storage; any other value saves to the card
        // directory from getMicroSDCardDirectory.
        int ret = prefs.getInt("save_location", 0);

        VaultLog.logEnd(VaultLog.getMethodName());

        return ret;
    }

    public void setSaveLocation(int set){
        VaultLog.logStart(VaultLog.getMethodName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("save_location", set);
        edit.commit();

        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public int sendExtensionMsg(final int[] msg, final int timeout) {
        VaultLog.logStart(VaultLog.getMethodName());

        final UVCCamera camera = getUVCCamera();
        // -65536 is returned when no camera is open, and it stays distinct from the native results
        // passed through.
        int ret = -65536;

        if(camera != null){
            ret =  camera.sendExtensionMsg(msg, timeout);
        }
        VaultLog.logEnd(VaultLog.getMethodName());
        return ret;
    }
    
    public int recvExtensionMsg(final int[] msg, final int timeout) {
        VaultLog.logStart(VaultLog.getMethodName());

        final UVCCamera camera = getUVCCamera();
        int ret = -65536;

        if(camera != null){
            ret =  camera.recvExtensionMsg(msg, timeout);
        }
        VaultLog.logEnd(VaultLog.getMethodName());
        return ret;
    }

    public String getMicroSDCardDirectory(){
        VaultLog.logStart(VaultLog.getMethodName());
        String sRet = "";

        // Below KitKat, mount points are filtered in place. After each remove, i is decremented,
        // so the element that shifted into that slot is checked next. Exactly one surviving mount
        // is returned; none or several give an empty string.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            List<String> mounts = StorageUtils.getMountPoints();
            List<String> storageDir = StorageUtils.getStorageDirectories();

            // keep only mount points that are storage directories, exist and are writable
            for (int i = 0; i < mounts.size(); i++) {

                String mount_ = mounts.get(i);

                if (!storageDir.contains(mount_)) {
                    mounts.remove(i--);
                    continue;
                }
                File root = new File(mount_);
                if (!root.exists() || !root.isDirectory()) {
                    mounts.remove(i--);
                    continue;
                }
                if (!StorageUtils.isStorageWritable(mount_)) {
                    mounts.remove(i--);
                    continue;
                }
            }

            if( mounts.size() == 1){
                sRet = mounts.get(0);
            }else {
                sRet ="";
            }

        }
        else{

            // From KitKat on, entry 0 is the primary storage's app directory. A second non-null
            // entry is returned only when there are exactly two, and it is the app's own directory
            // on that volume.
            File[] file = ContextCompat.getExternalFilesDirs(activity.getApplicationContext(), null);
            VaultLog.logLabeled(VaultLog.getMethodName(), "file.length : %d", file.length);

            if(file.length == 2 && file[1] != null){
                sRet = file[1].toString();
            }
        }

        VaultLog.logEnd(VaultLog.getMethodName());

        return sRet;
    }

    public String getSaveDirectory(int type){
        // Returns only the folder name, not a full path: type 0 gives the image folder and any
        // other value gives the video folder.
        String folderName = type == 0 ? imageFolder: videoFolder;
        return folderName;
    }

    public static boolean getShowToastMessage(){
        return showToastMessage;
    }

    /**
     * Created during construction before the constructor body runs, so create can hand it to the
     * USB monitor.
     */
    private final OnDeviceConnectListener connectListener= new UsbConnectionListener(this);

}
