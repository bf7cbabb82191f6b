import com.apple.cocoa.foundation.NSPathUtilities;

import java.util.Vector;

// an item of the folder outline: a mail folder, a special folder or a separator
public class FolderData {
	String path;
	String name;
	Vector childDir;

	public FolderData(String _path, String _name){
		path = _path;
		name = _name;
		childDir = new Vector();
	}

	public FolderData(String _path){
		this(_path, NSPathUtilities.lastPathComponent(_path));
	}

	public String getPath(){
		return path;
	}

	public String getName(){
		return name;
	}

	public Vector getChildDir(){
		return childDir;
	}

	public String toString(){
		return name;
	}
}
