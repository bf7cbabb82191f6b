/*
 * Reads mail files to fill a flat list of seven-slot records: slot 0 holds the file path, and
 * slots 1 to 6 receive the From, Subject, To, Date, Message-ID and In-Reply-To values. The list is
 * changed in place and returned; a missing file leaves its record untouched, and a read error
 * keeps whatever was set before it.
 */
import com.apple.cocoa.foundation.NSMutableArray;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

//
// タイトル行作成クラス
//
public class MailTitles {
	
	//// construction methods /////////////////////////////////////////////
	/**
	 * コンストラクタ
	 */
	MailTitles(){
	}

	//// as a title row /////////////////////////////////////////////
	/**
	 * タイトル行文字列配列のロード
	 */
	public NSMutableArray loadTitleArray(NSMutableArray pathlist){
		for (int i = 0; i < pathlist.count(); i+=7) {
			String path = (String)pathlist.objectAtIndex(i);
			File file = new File(path);
			if (file.exists()) {
				// read file
				String line = null;
				int headerflag = 0; // 0 : normal header, 1 : mime header, -1 : end of header
				try {
					LineNumberReader reader = new LineNumberReader(new FileReader(file));
					while ((line = reader.readLine()) != null){
						line = line.trim();
						// A blank line, including one that held only whitespace before trimming,
						// ends header reading; a later marker line can still switch the
						// MIME-header mode back on, because the marker test runs on every line.
						if (line.length() == 0){
							headerflag = -1;
						}else if (line.startsWith("<!-- Real Mail Headers -->")){
							headerflag = 1;
						}
						if (headerflag != -1){
							// The value is everything after the first space, in its original case,
							// so "From: Alice <a@b>" yields "Alice <a@b>".
							int index = line.indexOf(" ");
							String fstr = line.toLowerCase();
							if (headerflag == 0) {
								// normal header
							if (fstr.startsWith("from: ")){
									pathlist.replaceObjectAtIndex(i+1,line.substring(index+1));
								}else if (fstr.startsWith("subject: ")){
									pathlist.replaceObjectAtIndex(i+2,line.substring(index+1));
								}else if (fstr.startsWith("to: ")){
									pathlist.replaceObjectAtIndex(i+3,line.substring(index+1)); 
								}else if (fstr.startsWith("date: ")){
									pathlist.replaceObjectAtIndex(i+4,line.substring(index+1));
								}
							}else if (headerflag == 1) {
								// mime header
							if (fstr.startsWith("message-id: ")){
									pathlist.replaceObjectAtIndex(i+5,line.substring(index+1));
								}else if (fstr.startsWith("in-reply-to: ")){
									pathlist.replaceObjectAtIndex(i+6,line.substring(index+1)); 
								}
							}
						}

					}
					reader.close();
				}catch (Exception e){
				}
			}
		}
		return pathlist;
	}
}
