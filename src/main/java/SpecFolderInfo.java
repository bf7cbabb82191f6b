import java.io.Serializable;
import java.util.Vector;

// a special folder: mails of one kind (SpecInfoControl's method names) gathered from a folder list
public class SpecFolderInfo implements Serializable {
	String methodName;
	Vector folderPathList;

	public SpecFolderInfo(String _methodName, Vector _folderPathList){
		methodName = _methodName;
		folderPathList = _folderPathList;
	}

	public String getMethodName(){
		return methodName;
	}

	public Vector getFolderPathList(){
		return folderPathList;
	}
}
