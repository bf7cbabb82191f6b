// Stand-in for the Cocoa Java bridge (AppKit): NSWorkspace runs programs on files (a named program,
// or xdg-open for "the default application" and for the file browser) without waiting for them,
// and "recycle" really moves files into the given folder.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.io.File;

public class NSWorkspace {
	static final NSWorkspace shared = new NSWorkspace();

	public static NSWorkspace sharedWorkspace() {
		return shared;
	}

	public boolean openFile(String fullPath) {
		return run("xdg-open", fullPath);
	}

	public boolean openFile(String fullPath, String appName, boolean deactivate) {
		return run(appName == null || appName.length() == 0 ? "xdg-open" : appName, fullPath);
	}

	public boolean launchApplication(String appName) {
		return run(appName, null);
	}

	public boolean launchApplication(String appName, boolean showIcon, boolean autolaunch) {
		return run(appName, null);
	}

	// shows the file in the file browser: its folder opened
	public boolean selectFile(String fullPath, String rootFullpath) {
		return run("xdg-open", new File(fullPath).getParent());
	}

	// "recycle" (and "move") moves the files from source into destination; a name already there gets a number
	public int performFileOperation(String operation, String source, String destination, NSArray files) {
		if (!operation.equals("recycle") && !operation.equals("move")) return -1;
		File dir = new File(destination);
		dir.mkdirs();
		int result = 0;
		for (int i = 0; i < files.count(); i++) {
			String name = (String) files.objectAtIndex(i);
			File to = new File(dir, name);
			for (int n = 2; to.exists(); n++)
				to = new File(dir, name + " " + n);
			if (!new File(source, name).renameTo(to)) result = -1;
		}
		return result;
	}

	// the program as given when it is a path, else found on PATH
	static File program(String name) {
		if (name.indexOf('/') >= 0) return new File(name);
		String path = System.getenv("PATH");
		for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
			File f = new File(dir, name);
			if (f.isFile() && f.canExecute()) return f;
		}
		return null;
	}

	boolean run(String app, String file) {
		File prog = app == null ? null : program(app);
		if (prog == null || !prog.isFile() || !prog.canExecute()) {
			StandInConsole.say("NSWorkspace: no program " + app + (file == null ? "" : " to open " + file));
			return false;
		}
		try {
			ProcessBuilder pb = file == null ? new ProcessBuilder(prog.getPath()) : new ProcessBuilder(prog.getPath(), file);
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
			pb.start().getOutputStream().close();
			return true;
		} catch (Exception e) {
			StandInConsole.say("NSWorkspace: " + app + ": " + e);
			return false;
		}
	}
}
