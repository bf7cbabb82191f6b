/*
 * Singleton controller for the attachment strip of a compose window. It shows one button cell per
 * attached file in an NSMatrix inside a scroll view, and runs add, delete and open actions against
 * the TitleData given to setInternalMailData. initialize must run first to wire the buttons and
 * create the matrix, and setInternalMailData must come before updateAttachment. Every change goes
 * through updateAttachment, which drops files no longer on disk, hides or shows the scroll view,
 * redraws the cells, and enables the buttons only while a cell is selected.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSFileWrapper;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSSystem;

import java.io.File;
import java.util.Vector;

// 画面へのコンポーネントの配置を担当する
// Actionのランチャ
public class AttachControl {
	
	NSWindow mainWindow;
	NSScrollView attachTable;
	NSMatrix attachMatrix;
	
	NSButton attachDeleteButton;
	NSButton attachOpenButton;
	
	NSSplitView wholeView;
	
	TitleData internalMailData;
	
	/**
	 * Created lazily by getInstance with no synchronization, so the first call should come from a
	 * single thread.
	 */
	private static AttachControl mySelf = null;
	
	static public AttachControl getInstance() {
		if( mySelf == null )
			mySelf = new AttachControl();
		
		return mySelf;
	}
	
	private AttachControl() {
	}
			
	public void setInternalMailData( TitleData _internalMailData ) {
		internalMailData = _internalMailData; 
	}
	
	/**
	 * Both buttons start disabled. Their actions are bound by selector name, so deletePushed and
	 * openPushed must stay public and take no arguments.
	 */
	public void initialize( NSWindow _mainWindow, 
		NSScrollView _attachTable, NSButton _attachDeleteButton, NSButton _attachOpenButton, NSSplitView _wholeView ) {
		
		mainWindow = _mainWindow;
		attachTable = _attachTable;
		
		attachDeleteButton = _attachDeleteButton;
		attachDeleteButton.setEnabled( false );
		NSSelector selector = new NSSelector( "deletePushed", new Class[] {} );
		attachDeleteButton.setAction( selector );
		attachDeleteButton.setTarget( this );
		
		attachOpenButton = _attachOpenButton;
		attachOpenButton.setEnabled( false );
		NSSelector sselector = new NSSelector( "openPushed", new Class[] {} );
		attachOpenButton.setAction( sselector );
		attachOpenButton.setTarget( this );
		
		wholeView = _wholeView;
		
		// The matrix is sized to the visible area and becomes the scroll view's content, so
		// drawAttachments can size its cells from the same rect.
		attachMatrix = new NSMatrix( attachTable.documentVisibleRect() );
		attachTable.setDocumentView( attachMatrix );
		attachMatrix.addRow();
		attachMatrix.setMode( 3 );
		attachMatrix.setAutoscroll( false );
	}
	
	public void updateAttachment() {
		checkAttachments();
		
		// This runs after checkAttachments, so files deleted from disk are already gone; an empty
		// list takes the scroll view out of the window.
		Vector attachments = internalMailData.getAttachments();
		if ( attachments.size() == 0 ) {
			// 添付ファイルが０なので画面から隠す
			attachTable.removeFromSuperview();
			clearMatrix();
		}
		else {
			// A null superview means an earlier empty update removed the table, so it is re-added
			// and the split view re-lays out its panes.
			if ( attachTable.superview() == null )  {
				// まだ表示されていないので画面に表示
				wholeView.addSubview( attachTable );
				wholeView.adjustSubviews();
			}
			
			drawAttachments();
		}
		// This runs last so the buttons match the selection in the matrix as it has just been
		// redrawn.
		updateButtonStatus();
	}
	public void addAttachment( String path ) {
		// 日本語ファイル名がはいってくるケースがあるのでMyUNormalizerを通す
		path = MyUNormalizer.getInstance().normalizeString( path.trim() );
		
		if ( !internalMailData.hasAttachment( path ) ) {
			internalMailData.addAttachment( path );
			updateAttachment();
		}
	}
	
	 public void sheetDidEnd(NSWindow window, int returncode, Object info) {
	}
	
	 
	public void clearMatrix() {
		// 内容及び行数を削除
		for(int i=0;i<attachMatrix.numberOfRows();i++) {
			attachMatrix.removeRow( i );
		}
	}
	
	/**
	 * Each cell is one third of the visible width and the full visible height; for example, 300 by
	 * 60 gives 100 by 60 cells. There is one row, and a column is added per attachment, so more
	 * than three files extend past the visible width.
	 */
	private void drawAttachments() {
		int columnCount = 3;
		NSSize wsize = attachTable.documentVisibleRect().size();
		attachMatrix.setCellSize( new NSSize( (int)(wsize.width()/columnCount), wsize.height() ) );
		
		clearMatrix();
		Vector attachments = internalMailData.getAttachments();
		attachMatrix.renewRowsAndColumns( 1, 0 );
		for(int i=0;i<attachments.size();i++) {
			String path = (String)attachments.elementAt( i );
			System.out.println( "path = " + path );
			// The file wrapper is used only to get the file's icon for the cell image.
			NSFileWrapper nfw = new NSFileWrapper( path, false );
			NSImage iconimage = nfw.icon();
			
			NSButtonCell newCell = new NSButtonCell( iconimage );
			newCell.setImagePosition( NSCell.ImageAbove );
			newCell.setTitle( NSPathUtilities.lastPathComponent( path) );
			newCell.setButtonType( 1 );
			newCell.setBezelStyle( 6 );
			
			NSSelector selector = new NSSelector( "attachClicked", new Class[] {} );
			newCell.setAction(selector);
			newCell.setTarget( this );
			// The full path is kept on the cell so deletePushed and openPushed can tell which file
			// a selected cell stands for.
			newCell.setRepresentedObject( path );
			attachMatrix.addColumnWithCells( new NSArray( newCell ) );
		}
		attachMatrix.sizeToCells();
	}
	
	// OpenPanelを表示
	public void openPanelForAttachment( Object sender ) {
		NSOpenPanel panel = NSOpenPanel.openPanel();
		panel.setCanChooseDirectories( false );
		panel.setCanChooseFiles( true );
		panel.setAllowsMultipleSelection( true );
		// localization対応
		panel.setPrompt( NSBundle.mainBundle().localizedStringForKey( "select_attachment", "Select attachment", (String)null ) );
		
		// This signature must match openPanelDidEnd's parameters (NSOpenPanel, int, Object)
		// exactly, or the sheet cannot call back.
		NSSelector selector = new NSSelector( "openPanelDidEnd",
		 	new Class[]{ NSOpenPanel.class, Integer.TYPE, java.lang.Object.class } );
		panel.beginSheetForDirectory( NSSystem.currentHomeDirectory(), 
			"", null, mainWindow, this, selector, null );
	}
	
	// open panelのcallback
	public void openPanelDidEnd(NSOpenPanel panel, int returnCode, Object contextInfo ) {
		// OKボタンが押下された場合のみ記憶
		if ( returnCode == NSPanel.OKButton ) {
			if ( panel.filenames() == null )
				return;
			// Every chosen file is passed to addAttachment.
			for(int i=0;i<panel.filenames().count();i++)
				addAttachment( (String)panel.filenames().objectAtIndex( i ) );
		}
	}
	

	/**
	 * Action of every attachment cell; clicking only changes the selection, so only the button
	 * state needs refreshing.
	 */
	public void attachClicked() {
		updateButtonStatus();
	}
	
	
	// ボタンのアクティベートを実施
	private void updateButtonStatus() {
		Vector onCells = selectedCells();
		if ( onCells.size() > 0 ) {
			attachDeleteButton.setEnabled( true );
			attachOpenButton.setEnabled( true );
		}
		else {
			attachDeleteButton.setEnabled( false );
			attachOpenButton.setEnabled( false );
		}
	}
	// 選択されているセルをVectorで返す
	private Vector selectedCells() {
		Vector ret = new Vector();
		for(int i=0;i<attachMatrix.numberOfRows();i++) {
			for(int j=0;j<attachMatrix.numberOfColumns();j++ ) {
				NSCell cell = attachMatrix.cellAtLocation(i,j);
				if ( cell != null ) {
					if ( cell.state() == NSCell.OnState ) {
						ret.addElement( cell );
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * When nothing is selected, no attachment is removed and updateAttachment just redraws.
	 */
	public void deletePushed() {
		// matrixからselectedのオブジェクトを取り出して、リストも修正
		Vector ret = selectedCells();
		for(int i=0;i<ret.size();i++) {
			NSButtonCell cell = (NSButtonCell)ret.elementAt(i);
			String astr = (String)cell.representedObject();
			internalMailData.removeAttachment( astr );
		}
		updateAttachment();
	}
	
	/**
	 * Each selected path is handed to NSWorkspace, which opens it in the system's default
	 * application.
	 */
	public void openPushed() {
		Vector ret = selectedCells();
		for(int i=0;i<ret.size();i++) {
			NSButtonCell cell = (NSButtonCell)ret.elementAt(i);
			String path = (String)cell.representedObject();
			NSWorkspace.sharedWorkspace().openFile( path );
		}
	}
	
	// 添付ファイルが存在することを確認
	private void checkAttachments() {
		// Called before any TitleData is set, this returns without doing anything.
		if ( internalMailData == null )
			return;
		
		Vector attachments = internalMailData.getAttachments();
		
		// Missing paths are collected first and removed afterward, so the indexed loop never sees
		// the list change under it.
		Vector removes = new Vector();

		for(int i=0;i<attachments.size();i++) {
			String path = (String)attachments.elementAt(i);
			
			File file = new File( path );
			if( !file.exists() ) {
				// ファイルがない場合添付ファイルをから削る
				removes.addElement( path );
				System.out.println( "removed ;" + path );
			}
		}
		
		for(int i=0;i<removes.size();i++) {
			internalMailData.removeAttachment( (String)removes.elementAt( i ) );
		}
		
	}
}
