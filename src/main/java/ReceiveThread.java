/*
 * Runs a mail download on its own thread inside an autorelease pool pushed at the start and popped
 * at the end, then calls notifyReceived on the object given to the constructor.
 */
import OME.downloadmails.OME_DownloadMails;

import com.apple.cocoa.foundation.NSAutoreleasePool;

public class ReceiveThread extends Thread{
    DCheckInt boss;
    
    public ReceiveThread(DCheckInt _boss){
        boss = _boss;
    }
    
    public void run(){       
        int myPool=NSAutoreleasePool.push();
        System.out.println(" receive run called");
        OME_DownloadMails dm=new OME_DownloadMails();
        
        dm.doDownloading();
        boss.notifyReceived();
        
        NSAutoreleasePool.pop(myPool);
    }
}
