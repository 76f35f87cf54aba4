package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class WaitNotifyLock {
    public boolean attachEnabled = false;
    public AtomicInteger previewTasks = new AtomicInteger();
    private boolean signaled = false;
    public AtomicInteger holders = new AtomicInteger();
    // set by CameraFi.setUSBStatus; while true, capture and preview are refused
    public boolean usbStatus = false;
    public boolean connected = false;


    public boolean isAttachEnabled()
    {
        return attachEnabled;
    }

    public void setAttachEnabled(boolean enable)
    {
        attachEnabled = enable;
    }

    // Waits until signal() has been called, also when it came first; the signal is used up.
    public synchronized void await() {
        try {
            while (!signaled)
                wait();
            signaled = false;
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // kept for the caller, whose next sleep then ends its loop
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void signal() {
        signaled = true;
        notify();

    }

    private boolean isSignaled() { return signaled;}


    public boolean tryAcquire() {
        return this.holders.compareAndSet(0, 1);
    }

    public void release() {
        this.holders.set(0);
    }
}
