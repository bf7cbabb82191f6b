import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Makes connection sets from the Receive_Info.txt and Sender_Info.txt found in the data folder,
 * for a first run that has no connectionInfo.dat yet.
 */
public class FileImporter {
    private static FileImporter mySelf = null;

    public static FileImporter getInstance() {
        if (mySelf == null) {
            mySelf = new FileImporter();
        }
        return mySelf;
    }

    private FileImporter() {
    }

    /* Receive lines: server,account,password,protocol -> one set each.
       Sender lines: name, address, SMTP server, AUTH,account,password or empty -> the send set,
       which is the first set (or a set of its own when nothing is received). */
    public void importConnectionInfo(Vector list) {
        Vector rlines = readLines(GFileUtility.RECEIVE_INFO_FILE);
        for (int i = 0; i < rlines.size(); i++) {
            String[] f = ((String) rlines.elementAt(i) + ",,,").split(",", -1);
            if (f[0].trim().equals("")) continue;
            ConnectionInfo info = new ConnectionInfo();
            info.setName(f[1].trim() + "@" + f[0].trim());
            info.setPopServerName(f[0].trim());
            info.setPopAccount(f[1].trim());
            info.setPopPassword(f[2].trim());
            if (!f[3].trim().equals("")) info.setReceiveProtocol(f[3].trim());
            info.setReceiveFlag(1);
            list.addElement(info);
        }

        Vector slines = readLines(GFileUtility.SEND_INFO_FILE);
        if (slines.size() < 3) return;
        ConnectionInfo info;
        if (list.size() > 0) {
            info = (ConnectionInfo) list.elementAt(0);
        } else {
            info = new ConnectionInfo();
            info.setName((String) slines.elementAt(1));
            info.setReceiveFlag(0);
            list.addElement(info);
        }
        info.setSenderName((String) slines.elementAt(0));
        info.setSenderAddress((String) slines.elementAt(1));
        info.setSmtpServerName((String) slines.elementAt(2));
        if (slines.size() > 3 && ((String) slines.elementAt(3)).startsWith("AUTH")) {
            StringTokenizer st = new StringTokenizer((String) slines.elementAt(3), ",");
            st.nextToken();
            info.setAuthFlag(1);
            if (st.hasMoreTokens()) info.setSmtpAccount(st.nextToken());
            if (st.hasMoreTokens()) info.setSmtpPassword(st.nextToken());
        }
        info.setSendFlag(1);
    }

    /* the lines of a file in the data folder, without the generated-by mark; none when missing */
    private Vector readLines(String name) {
        Vector lines = new Vector();
        File fp = new File(GFileUtility.getOMEPref() + "/" + name);
        if (!fp.exists()) return lines;
        try {
            BufferedReader in = new BufferedReader(new FileReader(fp));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("##")) continue;
                lines.addElement(line.trim());
            }
            in.close();
        } catch (IOException e) {
            System.out.println("File error:" + e);
        }
        return lines;
    }
}
