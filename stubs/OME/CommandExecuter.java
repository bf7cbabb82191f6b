// Small working replacement of the OME mail framework: runs an outside command and
// returns what it printed.
package OME;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommandExecuter {
	String[] command;

	public CommandExecuter(String[] _command) {
		command = _command;
	}

	/* runs the command to its end; its output (standard output, then error output) */
	public String doCommand() {
		try {
			Process proc = new ProcessBuilder(command).redirectErrorStream(true).start();
			proc.getOutputStream().close();
			InputStream in = proc.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			proc.waitFor();
			return out.toString();
		} catch (Exception e) {
			return e.toString();
		}
	}
}
