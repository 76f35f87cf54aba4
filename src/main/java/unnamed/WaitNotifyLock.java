package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class WaitNotifyLock {
    public boolean enabled = false;
    public AtomicInteger waiters = new AtomicInteger();
    private boolean signaled = false;
    public AtomicInteger holders = new AtomicInteger();
    // set by CameraFi.setUSBStatus; while true, capture and preview are refused
    public boolean usbStatus = false;
    public boolean connected = false;


    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enable)
    {
        enabled = enable;
    }

    public synchronized void await() {
        try {
            wait();
            signaled = true;
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void signal() {
        notify();
        signaled = false;

    }

    private boolean isSignaled() { return signaled;}


    public boolean tryAcquire() {
        return this.holders.compareAndSet(0, 1);
    }

    public void release() {
        this.holders.set(0);
    }
}
