// Checker Callback
public interface CheckerListner {
	/**
	 * Receives a result string together with a long value.
	 */
	public void reportResult( String str, long value );
	public void doSynchronize( long value );
}
