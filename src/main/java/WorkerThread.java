/**
 * Loops forever, taking each DirChecker request from the shared DCheckChannel and running
 * checkAndUpdate on it.
 */
public class WorkerThread extends Thread {
	public WorkerThread(String name){
		super(name);
	}
	
	public void run(){
		while(true){
			DirChecker request = (DirChecker)DCheckChannel.getInstance().takeRequest();
			request.checkAndUpdate();
		}
	}
}
