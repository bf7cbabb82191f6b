/*
 * Holds three compose settings: external writer mode, copy to self, and batch or immediate
 * sending. awakeFromNib restores the controls and flags from user defaults. Each action method
 * updates its flag and writes it back, and OutMailControl reads the flags through the getters.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.foundation.NSUserDefaults;

public class OutMailSettingControl {

  NSButtonCell batchSendButton;
  NSButtonCell immediateSendButton;
  NSButton cpyToCCBtn;
  NSButton mailModeBtn;

  boolean omeMailFlag;
  boolean cpyToCCFlag;
  boolean batchSendFlag;

  public OutMailSettingControl(){
    super();
  }

   public void awakeFromNib(){

		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		// The mode and copy states are routed through the action methods, which set the flags and
		// write the states back to defaults.
		mailModeBtn.setState(defaults.integerForKey("omeMailMode"));
		setOmeMailFlag(mailModeBtn);
		cpyToCCBtn.setState(defaults.integerForKey("cpyToCCMode"));
		setCpyToCCFlag(cpyToCCBtn);
		batchSendFlag = defaults.booleanForKey("batchSend");
		// The two radio cells are set as a pair so exactly one shows on.
		if(batchSendFlag){
      batchSendButton.setState(NSCell.OnState);
      immediateSendButton.setState(NSCell.OffState);
		}else{
      batchSendButton.setState(NSCell.OffState);
      immediateSendButton.setState(NSCell.OnState);
		}
	}

  public void batchSendSelected(Object sender){
    batchSendFlag = true;
    // Each choice is saved to defaults at once, so it persists across launches.
    NSUserDefaults.standardUserDefaults().setBooleanForKey(batchSendFlag, "batchSend");
  }
  
  public void immediateSendSelected(Object sender) {
    batchSendFlag = false;
    NSUserDefaults.standardUserDefaults().setBooleanForKey(batchSendFlag, "batchSend");
  }

  public boolean getBatchSendFlag(){
    return batchSendFlag;
  }

  public void setCpyToCCFlag(Object sender){
    int state = ((NSButton)sender).state();
    // Any state other than On, including mixed, counts as off.
    if(state == NSCell.OnState){
      cpyToCCFlag = true;
    }else{
      cpyToCCFlag = false;
    }
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setIntegerForKey(state, "cpyToCCMode");
  }

  public boolean getCpyToCCFlag(){
    return cpyToCCFlag;
  }
  
  public void setOmeMailFlag(Object sender){
    int state = ((NSButton)sender).state();

    if(state == NSCell.OnState){
      omeMailFlag = true;
    }else{
      omeMailFlag = false;
    }
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setIntegerForKey(state, "omeMailMode");
  }

  public boolean getOmeMailFlag(){
    return omeMailFlag;
  }
}
