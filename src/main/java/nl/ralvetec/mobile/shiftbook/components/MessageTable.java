/*
 * Shows a message or its replies as rows inflated from post_reply_row. Each bindData call first
 * clears all rows. In root mode the MessageModel overload adds one row for the message itself;
 * otherwise it adds one row per reply. The ReplyMessageModel overload adds one row for that reply.
 * init points the four view fields at the newest row, so each row must be filled right after its
 * init call and before the next row is created.
 */
package nl.ralvetec.mobile.shiftbook.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.ReplyMessageModel;

public class MessageTable extends TableLayout {
	
	/**
	 * Must be set before bindData(MessageModel), because it decides whether the message itself or
	 * its replies are shown.
	 */
	private boolean mIsRoot;
	
	/**
	 * These four fields always refer to the most recently initialised row and are overwritten for
	 * every new row.
	 */
	private TextView mReplyName = null;
	private TextView mReplyAgo = null;	
	private TextView mReplyNote = null;	
	private ProfilePhoto mSenderPhoto = null;
	private int mTitleStringResourceID;
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	public MessageTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mContext = context;
	}

	public MessageTable(Context context) {
        this(context, null);
    }
	
	public void setTitleStringResourceID(int resourceID) {
		mTitleStringResourceID = resourceID;
	}
	
	public void setIsRoot(boolean isRoot) {
		mIsRoot = isRoot;
	}
	
	public void bindData(final MessageModel message) {
		removeAllViews();
        
		// In non-root mode a null message or null reply list leaves the table empty.
		if(message != null && message.Replies != null && !mIsRoot) {
			int size = message.Replies.size();
        	
    		for(int i = 0; i < size; i++) {	
    			TableRow row = getTableRow();
    			
    			init(row);
    			
    			ReplyMessageModel reply = message.Replies.get(i);
    			
    			mSenderPhoto.setImageBitmap(reply.From.PictureFileName);
    			mReplyName.setText(reply.From.Name);
    			mReplyAgo.setText(reply.DateDifference);
    			
    			// Type 1 shows the plain note. Type 2 puts each quote on its own line, then a
    			// blank line, then the note. For example, quotes a and b with note n give "a" and
    			// "b" on two lines, then n. Any other type, or type 2 without quotes, keeps the
    			// note text from the inflated layout.
    			if(reply.Type == 1) {
    				mReplyNote.setText(reply.Note);
    			}
    			else if(reply.Type == 2) {
    				if(reply.Quotes != null && reply.Quotes.size() > 0) {
    					StringBuilder builder = new StringBuilder();
    					for(int j = 0; j < reply.Quotes.size(); j++) {
    						builder.append("\"" + reply.Quotes.get(j).Text + "\"");
    						
    						if(j < reply.Quotes.size() - 1) {
    							builder.append("\n");
    						}
    					}
    					
    					builder.append("\n\n");
    					builder.append(reply.Note);
    					mReplyNote.setText(builder.toString());	
    				}    				
    			}
    			
    			
    			this.addView(row);	
    		}
        }
		
		// Root mode reads message without a null check, so message must be non-null here.
		if(mIsRoot) {
			TableRow row = getTableRow();			
			init(row);
			
			mSenderPhoto.setImageBitmap(message.From.PictureFileName);
			mReplyName.setText(message.From.Name);
			mReplyAgo.setText(message.DateDifference);
			mReplyNote.setText(message.Note);
			
			this.addView(row);
		
		}
	}
	
	public void bindData(final ReplyMessageModel reply) {
		removeAllViews();
		
		TableRow row = getTableRow();			
		init(row);
		
		// If loading the photo throws, the stack trace is printed and the name, age and note are
		// still filled in.
		try {
			mSenderPhoto.setImageBitmap(reply.From.PictureFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mReplyName.setText(reply.From.Name);
		mReplyAgo.setText(reply.DateDifference);
		mReplyNote.setText(reply.Note);
		
		this.addView(row);
	}	
	
	private TableRow getTableRow() {
		// Passing this as the parent with attachToRoot false resolves the row's layout params
		// without adding it; the caller adds the row after filling it.
		return (TableRow) mInflater.inflate(R.layout.post_reply_row, this, false);
	}
	
	private void init(TableRow row) {
		mReplyName = (TextView) row.findViewById(R.id.sender_name);
		mReplyAgo = (TextView) row.findViewById(R.id.sender_ago);
		mReplyNote = (TextView) row.findViewById(R.id.sender_note);
		mSenderPhoto = (ProfilePhoto) row.findViewById(R.id.photo);
	}
}
