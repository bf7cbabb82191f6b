/*
 * Runs sendingProcess(false) on a separate thread inside its own autorelease pool, calls
 * notifySended on the boss, then wakes one thread waiting on this thread object's monitor.
 */
import OME.sendmail.OME_SendMail;

import com.apple.cocoa.foundation.NSAutoreleasePool;

public class SendThread extends Thread{
    DCheckInt boss;
    
    public SendThread(DCheckInt _boss){
        boss = _boss;
    }
    
    public void run(){       
        int myPool=NSAutoreleasePool.push();
        System.out.println(" receive run called");
        OME_SendMail sm=new OME_SendMail();
        
        sm.sendingProcess(false);
        
        boss.notifySended();
        
        synchronized(this){
            notify();
        }
        
        NSAutoreleasePool.pop(myPool);
    }
}
