/*
 * Checks one directory path for change by comparing its last-modified time with the value stored
 * at the last sync. It always reports the measured value to the listener. On a difference it asks
 * the listener to synchronise; otherwise it marks the path current in DirMonitor. Either way it
 * tells DCheckChannel it has finished, inside its own autorelease pool.
 */
import com.apple.cocoa.foundation.NSAutoreleasePool;

import java.io.File;
import java.io.Serializable;

public class DirChecker implements Serializable{
    private final String path;
    private final CheckerListner listner;
    private long checkSum;

    public DirChecker(String _path, CheckerListner _listner, long checkSum) {
        path = _path;
        listner = _listner;
        this.checkSum = checkSum;
    }

    public void checkAndUpdate() {
        int myPool = NSAutoreleasePool.push();

        long result = calcCheckSum();
        listner.reportResult(path, result);
        if (result != checkSum) {
            listner.doSynchronize(result);
        } else {
            DirMonitor.getInstance().setStatus(path, true);
        }

        DCheckChannel.getInstance().reportFinished();
        NSAutoreleasePool.pop(myPool);
    } 

    /**
     * A missing path yields 0. A path whose stored value is nonzero therefore counts as changed
     * once it disappears.
     */
    private long calcCheckSum() {
        File fp = new File(path);

        if (fp.exists() ) {
            return fp.lastModified();
        }
        return 0;
    }
}
