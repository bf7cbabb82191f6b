/*
 * A single shared queue hands directory check requests to worker threads in FIFO order and counts
 * the requests not yet finished. When that count drops to zero, the notifier is told. Each request
 * taken must be matched by exactly one reportFinished call, or the notice is sent too early or
 * never.
 */
import java.util.Vector;

// queue of directory check requests served by WorkerThreads
public class DCheckChannel {
	static final int WORKER_NUM = 2;

	public static DCheckChannel getInstance(){
		return mySelf;
	}

	private static DCheckChannel mySelf = new DCheckChannel();

	private Vector requests = new Vector();
	private int pending = 0;
	private boolean started = false;
	private DCheckInt notifier;

	private DCheckChannel(){
	}

	// the one told (notifyUpdateDone) when every request put so far is done
	public synchronized void setNotifier(DCheckInt _notifier){
		notifier = _notifier;
	}

	public synchronized void startWorkers(){
		if(started) return;
		started = true;
		for(int i=0; i<WORKER_NUM; i++){
			WorkerThread worker = new WorkerThread("DirChecker"+i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public synchronized void putRequest(Object request){
		requests.addElement(request);
		pending++;
		notifyAll();
	}

	public synchronized Object takeRequest(){
		// The loop checks again after waking, because notifyAll wakes every waiting worker but
		// only one can take each request.
		while(requests.size() == 0){
			try{
				wait();
			} catch (InterruptedException e){}
		}
		Object request = requests.elementAt(0);
		requests.removeElementAt(0);
		return request;
	}

	public void reportFinished(){
		DCheckInt target;
		synchronized(this){
			pending--;
			if(pending > 0 || notifier == null) return;
			target = notifier;
		}
		target.notifyUpdateDone();
	}
}
