/*
 * Loads the special folder list on the first getInstance call from the serialized Vector in
 * specInfo.dat. If reading fails for any reason, it falls back to one unread folder and one
 * need-to-reply folder. Each entry's folder list is then filled up with every current mail
 * folder's full path. saveData writes the whole Vector back with Java serialization and only
 * prints a failure.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

// the list of special folders, kept in specInfo.dat
public class SpecInfoDataSource {
	public static SpecInfoDataSource getInstance(){
		if(mySelf == null)
			mySelf = new SpecInfoDataSource();
		return mySelf;
	}

	private static SpecInfoDataSource mySelf;

	private Vector infoList;

	private SpecInfoDataSource(){
		try{
			// Any exception, whether a missing file or a class change that breaks deserialization
			// of SpecFolderInfo, ends in the catch, and the saved list is replaced by the
			// defaults.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(GFileUtility.fpForSpecInfoData()));
			infoList = (Vector)in.readObject();
			in.close();
		} catch (Exception e){
			// first start: unread and need-to-reply mails of every folder
			infoList = new Vector();
			infoList.addElement(new SpecFolderInfo(SpecInfoControl.UNREAD_STR, new Vector()));
			infoList.addElement(new SpecFolderInfo(SpecInfoControl.NEED_TO_REPLY_STR, new Vector()));
		}
		// every folder, those made since the list was saved too
		Vector names = FolderDB.getInstance().listInFolderNames();
		String root = GFileUtility.getOMERoot();
		for(int i=0; i<infoList.size(); i++){
			Vector paths = getSpecFolderInfo(i).getFolderPathList();
			for(int j=0; j<names.size(); j++){
				// This rebuilds the full path that listInFolderNames shortened, and contains skips
				// paths already listed; paths of folders gone from disk stay in the list.
				String path = root + "/" + names.elementAt(j);
				if(!paths.contains(path))
					paths.addElement(path);
			}
		}
	}

	public int count(){
		return infoList.size();
	}

	public SpecFolderInfo getSpecFolderInfo(int index){
		// An index out of range gives null rather than an exception.
		if(index < 0 || index >= infoList.size())
			return null;
		return (SpecFolderInfo)infoList.elementAt(index);
	}

	public void saveData(){
		try{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(GFileUtility.fpForSpecInfoData()));
			out.writeObject(infoList);
			out.close();
		} catch (Exception e){
			System.out.println(e);
		}
	}
}
