/**
 * Declares three no-argument void callbacks for implementers; nothing here fixes their call order.
 */
public interface DCheckInt {
    public void notifyUpdateDone();
    public void notifyReceived();
    public void notifySended();
}
