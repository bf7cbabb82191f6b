/*
 * Keeps one shared registry of drawers keyed by string and opens, closes and toggles them by key.
 * Opening a drawer through it first closes every other open one, and the pane manager resizes the
 * main window around each open or close.
 */
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.util.Enumeration;

/**
 * Drawerを一括管理する。
 */
public class MyDrawerControl {


	/**
	 * 単一のインスタンスへのアクセスを提供する.
	 */
	public static MyDrawerControl getInstance(){
		// Created lazily on first request; the drawer dictionary is created along with it.
		if (mySelf == null){
			mySelf = new MyDrawerControl();
		}
		return mySelf;
	}
	
	private static MyDrawerControl mySelf = null;

	private static MyWindow mainWindow;
	private static NSMutableDictionary dict; // NSDrawerとIDのセット

	/**
	 * コンストラクタ
	 */
	private MyDrawerControl() {
		dict = new NSMutableDictionary();
	}

	/**
	 * メインウィンドウを設定する。
	 */
	public void setMainWindow(MyWindow _mainWindow){
		mainWindow = _mainWindow;
	}

	private PaneManager paneManager;
	public void setPaneManager(PaneManager _paneManager){
		paneManager = _paneManager;
	}
	
	/**
	 * 文字列をキーにして、drawerを登録する
	 * @param key String: キー
	 * @param drawer NSDrawer: そのキーにそうドロワー
	 */
	public void addDrawer(String key, NSDrawer drawer){
		dict.setObjectForKey(drawer, key);
	}

	/**
	 * キーの表すドロワーの状態を返す
	 * @param key ドロワーのidキー
	 * @return NSDrawer's state
	 */
	public int state(String key){
		// An unknown key is reported as closed rather than failing.
		NSDrawer targetDrawer = getDrawer(key);
		if (targetDrawer == null) return NSDrawer.ClosedState;
		return targetDrawer.state();
	}
	
	/**
	 * キーの表すドロワーを反転させる
	 * @param key キー
	 */
	public void toggleDrawer(String key){
		NSDrawer targetDrawer = getDrawer(key);
		if (targetDrawer == null) return;
		// Any state other than open, including a drawer still in motion, leads to opening.
		if (targetDrawer.state() == NSDrawer.OpenState){
			closeDrawer(targetDrawer);
		}else{
			openDrawer(key);
		}
	}

	/**
	 * キーの表すドロワー以外を一度閉じてから、キーの表すドロワーを開く。
	 * 一度に開けるドロワーは一つまでとしている。
	 */
	public void openDrawer(String key){
		NSDrawer targetDrawer = getDrawer(key);
		if (targetDrawer == null) return;
		
		Enumeration enumerate = dict.objectEnumerator();
		// Stays true only if no other drawer had to be closed; it is handed to the pane manager's
		// resize.
		boolean recordFlag = true;
		while (enumerate.hasMoreElements()){
			NSDrawer drawer = (NSDrawer)enumerate.nextElement();
			if (drawer != targetDrawer && drawer.state() == NSDrawer.OpenState) {
				drawer.close();
				recordFlag = false;
			}
		}
		
		paneManager.adjustWindowSize(targetDrawer, recordFlag);
		targetDrawer.openOnEdge(2); // max X edge
	}

	/**
	 * 閉じるキーのドロワーを閉じる
	 */
	public void closeDrawer(String key){
		NSDrawer targetDrawer = getDrawer(key);
		closeDrawer(targetDrawer);
	}
	private void closeDrawer(NSDrawer targetDrawer){
		if (targetDrawer == null) return;
		targetDrawer.close();
		// setPaneManager must have been called before any drawer is opened or closed here.
		paneManager.restoreMainWindowWidth();
	}

	public NSDrawer getDrawer(String key){
		NSDrawer targetDrawer = (NSDrawer)dict.objectForKey(key);
		if (targetDrawer == null) {
			// Missing keys are logged and return null; every caller here treats null as nothing to
			// do.
			System.out.println("can't find drawer " + key);
			return null;
		}
		return targetDrawer;
	}
}
