/*
 * Wraps a native UVC camera object, referenced by a long handle, and forwards each operation to a
 * native method with that handle as the first argument. The handle is created in the constructor,
 * before any device is known. open then hands the native side the vendor id, product id and file
 * descriptor taken from a UsbControlBlock. Preview, capture, resolution, recording and UVC control
 * calls follow, and close and destroy undo the connection and the native object in that order.
 * mCtrlBlock gates preview, capture and resolution. The one-element uvc_control_value buffer is
 * shared by both control getters.
 */
package com.dradalia.usb;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class UVCCamera {
	public static final int MJPEG = 9;
	public static final int REC_MODE_VIDEO = 1;
	public static final int REC_MODE_VIDEOAUDIO = 2;
	public static final int YUYV = 3;

	private static final String TAG = UVCCamera.class.getSimpleName();

	@SuppressWarnings("unused")
	private int devfd;
	@SuppressWarnings("unused")
	private int vendorID;
	@SuppressWarnings("unused")
	private int productID;

	private static boolean isLoaded;

	static {
		if (!isLoaded) {
			isLoaded = true;
		}
	}

	/**
	 * Handle returned by nativeCreate and passed to every native call; destroy sets it to 0, after
	 * which close and destroy skip their native release calls.
	 */
	private long mNativePtr;
	/**
	 * Set by open and cleared by close; while it is null, startPreview and stopPreview return -1,
	 * stopCapture and SetResolution do nothing, and startCapture throws.
	 */
	private UsbControlBlock mCtrlBlock;

	public int getPID() {
		return productID;
	}

	public void setPID(int PID) {
		productID = PID;
	}

	public int getVID() {
		return vendorID;
	}

	public void setVID(int VID) {
		vendorID = VID;
	}

	public void setFD(int FD) {
		devfd = FD;
	}

	public int getFD() {
		return devfd;
	}

	/**
	 * The native object exists from here on, even if open is never called; destroy is the only
	 * method in this class that frees it.
	 */
	public UVCCamera() {
		mNativePtr = nativeCreate();
		uvc_control_value = new int[1];

	}

	/**
	 * If the block's connection is null (openDevice failed or release already ran),
	 * getFileDescriptor yields 0 and the device name is passed as null. The native side then gets
	 * no usable descriptor. A null ctrlBlock throws NullPointerException when the device is read.
	 */
	public int open(final UsbControlBlock ctrlBlock) {
		int result = -1;
		mCtrlBlock = ctrlBlock;
		result = nativeConnect(mNativePtr, mCtrlBlock.device.getVendorId(),
				mCtrlBlock.device.getProductId(),
				mCtrlBlock.getFileDescriptor(),
				mCtrlBlock.connection != null ? mCtrlBlock.device
						.getDeviceName() : null);

		return result;
	}

	/**
	 * Releases only the native device connection; mNativePtr stays set, so the native object
	 * survives until destroy. The UsbControlBlock itself is not released here; it is left to
	 * whoever opened it.
	 */
	public void close() {
		if (mNativePtr != 0) {
			nativeRelease(mNativePtr);
		}
		mCtrlBlock = null;
	}

	private void setPreviewDisplay(final SurfaceHolder holder) {
		nativeSetPreviewDisplay(mNativePtr, holder.getSurface());
	}

	/**
	 * A new Surface is wrapped around the texture on every call and is not released in this
	 * method.
	 */
	private void setPreviewTexture(final SurfaceTexture texture) {
		final Surface surface = new Surface(texture);
		nativeSetPreviewDisplay(mNativePtr, surface);
	}

	public int setPreviewDisplay(final Surface surface) {
		return nativeSetPreviewDisplay(mNativePtr, surface);
	}

	/**
	 * Returns -1 without calling native code when no device has been opened; otherwise it returns
	 * the native result.
	 */
	public int startPreview() {
		int result = -1;
		if (mCtrlBlock != null) {
			result = nativeStartPreview(mNativePtr);
		}
		return result;
	}

	public int stopPreview() {
		int result = -1;
		if(mCtrlBlock != null) {
			result = nativeStopPreview(mNativePtr);
		}
		return result;
	}

	/**
	 * close runs first, so the device connection is released before the native object is
	 * destroyed. Zeroing the handle makes a second destroy skip nativeDestroy.
	 */
	public void destroy() {
		close();
		if (mNativePtr != 0) {
			nativeDestroy(mNativePtr);
			mNativePtr = 0;
		}
	}

	/**
	 * A null surface is rejected here because passing null to nativeSetCaptureDisplay is how
	 * stopCapture clears the capture target.
	 */
	private void startCapture(final Surface surface) {
		if ((mCtrlBlock == null) || (surface == null)) {
			throw new NullPointerException("startCapture");
		}

		nativeSetCaptureDisplay(mNativePtr, surface);
	}

	/**
	 * Clears the capture display by passing a null surface; has no effect before open or after
	 * close.
	 */
	private void stopCapture() {
		if(mCtrlBlock != null){
			nativeSetCaptureDisplay(mNativePtr, null);
		}
	}

	/**
	 * Returns nothing, so a caller cannot tell whether the settings were applied; the call is
	 * silently skipped when no device is open.
	 */
	public void SetResolution(final int width, final int height,
	                          final int framerate, final int selectformat) {
		if (mCtrlBlock != null) {
			nativeSetResolution(mNativePtr, width, height, framerate, selectformat);
		}
	}

	/**
	 * Like the wrappers below it, this forwards straight to native code without checking
	 * mCtrlBlock, so its behaviour before open depends only on the native side.
	 */
	public int GetUVCDevInfo(final int[] UVCInfo) {
		return nativegetUVCDevInfo(mNativePtr, UVCInfo);
	}

	public int GetUVCCapBuf(final byte[] yuvPicData, final int[] clen,
	                        final int width) {
		return nativegetUVCGetCaptureBuf(mNativePtr, yuvPicData, clen, width);
	}

	@SuppressWarnings("unused")
	private String GetLastError() {
		return nativegetLastError(mNativePtr);
	}

	public int IsRunning() {
		return nativeCameraIsRunning(mNativePtr);
	}

	public String GetLibraryVersion(){
		return nativegetLibraryVersion(mNativePtr);
	}

	public void setDeug(final boolean debug) {
		nativesetDebug(mNativePtr, debug);
	}

	public int sendExtensionMsg(int[] value, int recvSize) {
		return nativesendExtensionMsg(mNativePtr,value,recvSize);
	}

	public int recvExtensionMsg(int[] value, int recvSize) {
		return nativerecvExtensionMsg(mNativePtr,value,recvSize);
	}
	
	public String verifyAuthentification(final char[] App_serial, final int serialSize) {
		return nativeauthentification(mNativePtr, App_serial, serialSize);
	}
	
	public double getviewFPS(){
		return nativegetviewFPS(mNativePtr);
	}
	
    public int StartRecording(final boolean audio_enable, final String save_path) {
       return nativeStartRecording(mNativePtr,audio_enable, save_path);
    }
    
    public int StopRecording(){
    	return nativeStopRecording(mNativePtr);
    }
    
    public int SetRecording(final byte[] pdata){
    	return nativeSetRecording(mNativePtr, pdata);
    }
    
    public int SetRecMode(final int mode){
    	return nativeSetRecMode(mNativePtr, mode);
    }
    
    public int SetVideoFPS(final int fps){
    	return nativeSetVideoFPS(mNativePtr,fps);
    }
    
    public int SetVideoBitrate(final int bitrate)
    {
    	return nativeSetVideoBitrate(mNativePtr,bitrate);
    }

    /**
     * These are instance fields rather than static, so reading them needs a UVCCamera object. The
     * first group runs from 0 to 23 and the second from 0 to 14, so the numbers overlap. For
     * example, SCANNING_MODE and BRIGHTNESS are both 0, and which control a value names depends on
     * the method it is passed to.
     */
    public final int SCANNING_MODE = 0;
    public final int AE_MODE = 1;
    public final int AE_PRIORITY = 2;
    public final int EXPOSURE_ABS = 3;
    public final int EXPOSURE_REL = 4;
    public final int FOCUS_ABS = 5;
    public final int FOCUS_REL = 6;
    public final int IRIS_ABS = 7;
    public final int IRIS_REL = 8;
    public final int ZOOM_ABS = 9;
    public final int ZOOM_REL = 10;
    public final int PANTILT_ABS = 11;
    public final int PANTILT_REL = 12;
    public final int ROLL_ABS = 13;
    public final int ROLL_REL = 14;
    public final int reserved = 15;
    public final int reserved0 = 16;
    public final int FOCUS_AUTO = 17;
    public final int PRIVACY = 18;
    public final int reserved1 = 19;
    public final int DIGITAL_WINDOW = 20;
    public final int DIGITAL_ROI = 21;
    public final int reserved2 = 22;
    public final int reserved3 = 23;
    /**
     * Second numbering, starting again at 0, for the processing-unit control methods.
     */
    public final int BRIGHTNESS = 0;
    public final int CONTRAST = 1;
    public final int HUE = 2;
    public final int SATURATION = 3;
    public final int SHARPNESS = 4;
    public final int GAMMA = 5;
    public final int WHITE_BALANCE_TEMPERATURE = 6;
    public final int WHITE_BALANCE_COMPONENT = 7;
    public final int BACKLIGHT_COMPENSATION = 8;
    public final int GAIN = 9;
    public final int POWERLINE_FREQENCY = 10;
    public final int HUE_AUTO = 11;
    public final int WHITE_BALANCE_TEMPERATURE_AUTO = 12;
    public final int WHITE_BALANCE_COMPONENT_AUTO = 13;
    public final int DIGITAL_MULTIPLIER = 14;
    
    /**
     * Allocated once in the constructor. Both Get*Control methods have the native call write into
     * element 0 and then return that element, so each call overwrites the previous value. If the
     * native call leaves the element unchanged, the value from the earlier call is returned.
     */
    private	int[] uvc_control_value;
    
    public int SetCameraInputTerminalControl(int controlmode, int value)
	{
    	return nativesetUVCCameraInputTerminalControl(mNativePtr, controlmode, value);
	}
	 
	/**
	 * The native call returns void, so no status is reported. For example,
	 * GetCameraInputTerminalControl(ZOOM_ABS) passes 9 and returns whatever the native side stored
	 * in uvc_control_value[0].
	 */
	public int GetCameraInputTerminalControl(int controlmode)
	{
		nativegetUVCCameraInputTerminalControl(mNativePtr, controlmode, uvc_control_value);
	 
	 return uvc_control_value[0];
	}
	 
	public int SetCameraProcessingUnitControl(int controlmode, int value)
	{
	 return nativesetUVCCameraProcessingUnitControl(mNativePtr, controlmode, value);
	 
	}
	
	 public int GetCameraProcessingUnitControl(int controlmode)
	{   
	 nativegetUVCCameraProcessingUnitControl(mNativePtr, controlmode, uvc_control_value);
	 
	 return uvc_control_value[0];
	}
	    
    public int GetEnableControl(int []iIT, int [] iPT)
    {
        return nativegetEnableControl(mNativePtr, iIT, iPT);
        
    }
    
    private boolean mHasbacklight = false;
    private boolean mHasbrightness = false;
    private boolean mHascontrast = false;
    private boolean mHashue = false;
    private boolean mHassaturation = false;
    private boolean mHassharpness = false;
    private boolean mHasgamma = false;
    
    public void SetSDKVersion(int version)
    {
    	nativesetSDKVersion(mNativePtr, version);
    }
    /**
     * nativeCreate and nativeDestroy are instance methods, while the rest are static and take the
     * handle explicitly; every caller in this class passes mNativePtr as id_camera.
     */
    private final native long nativeCreate();

    private final native void nativeDestroy(long id_camera);

    private static final native int nativeConnect(long id_camera, int venderId, int productId, int fileDescriptor, String deviceName);

    private static final native int nativeRelease(long id_camera);

    private static final native int nativeSetPreviewDisplay(long id_camera, Surface surface);

    private static final native int nativeSetCaptureDisplay(long id_camera, Surface surface);

    private static final native int nativeStartPreview(long id_camera);

    private static final native int nativeStartRecording(long id_camera, boolean audio_enable, String save_path);

    private static final native int nativeStopRecording(long id_camera);

    private static final native int nativeSetRecording(long id_camera, byte[] buf);
    
    private static final native int nativeSetRecMode(long id_camera, int mode);
    
    private static final native int nativeSetVideoFPS(long id_camera, int fps);

    private static final native int nativeStopPreview(long id_camera);

    private static final native void nativeSetResolution(long id_camera, int width, int height, int framerate, int format);

    private static final native int nativegetAudioSamplerateList(long id_camera, int[] samplerate);

    private static final native int nativegetUVCDevInfo(long id_camera, int[] info);

    private static final native int nativegetUVCGetCaptureBuf(long id_camera, byte[] outbuf, int[] len, int num);

    private static final native String nativegetLastError(long id_camera);

    private static final native String nativegetLibraryVersion(long id_camera);

    private static final native int nativeCameraIsRunning(long id_camera);

    private static final native void nativesetAudioSamplerate(long id_camera, int samplerate_HZ);

    private static final native int nativesetAudioVolume(long id_camera, int volume);

    private static final native void nativesetDebug(long id_camera, boolean debug);
    
    private static final native String nativeauthentification(long id_camera, char[] app_serial_buffer, int serial_buffer_size);
    
    private static final native double nativegetviewFPS(long id_camera);
    
    private static final native int nativesendExtensionMsg(long id_camera, int[] iComm, int size);

	private static final native int nativerecvExtensionMsg(long id_camera, int[] iRecv, int size);

	private static final native int nativeSetVideoBitrate(long id_camera, int bitrate);

	private static final native int nativesetUVCCameraInputTerminalControl(long id_camera, int controlmode, int value);
	
	private static final native void nativegetUVCCameraInputTerminalControl(long id_camera, int controlmode, int[] value);

	private static final native int nativesetUVCCameraProcessingUnitControl(long id_camera, int controlmode, int value);
	
	private static final native void nativegetUVCCameraProcessingUnitControl(long id_camera, int controlmode, int[] value);

	private static final native int nativegetEnableControl(long id_camera, int[] iIT, int[] iPT);
	
	private static final native void nativesetSDKVersion(long id_camera, int version);
}
