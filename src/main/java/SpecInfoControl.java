// kinds of special folders
public class SpecInfoControl {
	static final String UNREAD_STR = "Unread";
	static final String NEED_TO_REPLY_STR = "Need to reply";
}
