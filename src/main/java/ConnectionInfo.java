/*
 * Holds one connection set's receive and send settings as plain fields with getters and setters,
 * and converts it to and from a 14-element NSMutableArray with fixed positions. writeData appends
 * the fields in one order, and the array constructor reads them back by the same indices. The four
 * int flags are stored as Integer objects and read back through toString and Integer.parseInt, so
 * either an Integer or its decimal text works at those positions. A set made with the no-argument
 * constructor starts with empty strings, receiving on (flag 1) by POP3, and authentication,
 * POP-before-SMTP and sending all off (flag 0).
 */
import com.apple.cocoa.foundation.NSMutableArray;

/**
 * One connection set: where to receive from and how to send.
 * Kept in connectionInfo.dat as an array of its fields in a fixed order.
 */
public class ConnectionInfo {
    private String name = "";
    private String popServerName = "";
    private String popAccount = "";
    private String popPassword = "";
    private int receiveFlag = 1;
    private String receiveProtocol = "POP3";

    private String senderAddress = "";
    private String senderName = "";
    private String smtpServerName = "";
    private int authFlag = 0;
    /**
     * CommControl.startSending treats only the value 1 as "log in to the POP server before
     * sending"; any other value skips that login.
     */
    private int pbsFlag = 0;

    private String smtpAccount = "";
    private String smtpPassword = "";
    private int sendFlag = 0;

    public ConnectionInfo() {
    }

    /* elist: the fields in the order writeData puts them */
    public ConnectionInfo(NSMutableArray elist) {
        // Positions 0 to 13 must match writeData's order. At 4, 9, 10 and 13, text that is not a
        // whole number makes Integer.parseInt throw NumberFormatException, so the set is not
        // built.
        name = str(elist, 0);
        popServerName = str(elist, 1);
        popAccount = str(elist, 2);
        popPassword = str(elist, 3);
        receiveFlag = Integer.parseInt(str(elist, 4));
        receiveProtocol = str(elist, 5);
        senderAddress = str(elist, 6);
        senderName = str(elist, 7);
        smtpServerName = str(elist, 8);
        authFlag = Integer.parseInt(str(elist, 9));
        pbsFlag = Integer.parseInt(str(elist, 10));
        smtpAccount = str(elist, 11);
        smtpPassword = str(elist, 12);
        sendFlag = Integer.parseInt(str(elist, 13));
    }

    private static String str(NSMutableArray elist, int i) {
        // Each element comes back through toString, so a stored Integer 1 becomes "1", which
        // parseInt then reads as 1.
        return elist.objectAtIndex(i).toString();
    }

    /* adds this set's fields to dataArray as one array */
    public void writeData(NSMutableArray dataArray) {
        // A fresh inner array is made on each call, so writing several sets to one dataArray gives
        // an array of arrays, one per set, each readable by the array constructor.
        NSMutableArray elist = new NSMutableArray();
        elist.addObject(name);
        elist.addObject(popServerName);
        elist.addObject(popAccount);
        elist.addObject(popPassword);
        // Boxing the flags keeps them numbers in the stored array, while the constructor accepts
        // them through toString.
        elist.addObject(Integer.valueOf(receiveFlag));
        elist.addObject(receiveProtocol);
        elist.addObject(senderAddress);
        elist.addObject(senderName);
        elist.addObject(smtpServerName);
        elist.addObject(Integer.valueOf(authFlag));
        elist.addObject(Integer.valueOf(pbsFlag));
        elist.addObject(smtpAccount);
        elist.addObject(smtpPassword);
        elist.addObject(Integer.valueOf(sendFlag));
        dataArray.addObject(elist);
    }

    public String getName() { return name; }
    public void setName(String _name) { name = _name; }
    public String getPopServerName() { return popServerName; }
    public void setPopServerName(String s) { popServerName = s; }
    public String getPopAccount() { return popAccount; }
    public void setPopAccount(String s) { popAccount = s; }
    public String getPopPassword() { return popPassword; }
    public void setPopPassword(String s) { popPassword = s; }
    public int getReceiveFlag() { return receiveFlag; }
    public void setReceiveFlag(int f) { receiveFlag = f; }
    public String getReceiveProtocol() { return receiveProtocol; }
    public void setReceiveProtocol(String s) { receiveProtocol = s; }

    public String getSenderAddress() { return senderAddress; }
    public void setSenderAddress(String s) { senderAddress = s; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String s) { senderName = s; }
    public String getSmtpServerName() { return smtpServerName; }
    public void setSmtpServerName(String s) { smtpServerName = s; }
    public int getAuthFlag() { return authFlag; }
    public void setAuthFlag(int f) { authFlag = f; }
    public int getPbsFlag() { return pbsFlag; }
    public void setPbsFlag(int f) { pbsFlag = f; }

    public String getSmtpAccount() { return smtpAccount; }
    public void setSmtpAccount(String s) { smtpAccount = s; }
    public String getSmtpPassword() { return smtpPassword; }
    public void setSmtpPassword(String s) { smtpPassword = s; }
    public int getSendFlag() { return sendFlag; }
    public void setSendFlag(int f) { sendFlag = f; }
}
