	/**
	 * Declares an empty constructor and a readContent(path, ret) method.
	 */
	public class MailReader{
		MailReader(){
		}
		
		public void readContent(String path, String ret){
			ret="";
		}
	}
