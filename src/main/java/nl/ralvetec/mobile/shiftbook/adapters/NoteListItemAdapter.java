/*
 * Binds each NoteItemModel to a note_detail_list_item row, reusing recycled rows through a
 * ViewHolder kept under the note_edit tag key. Each bind tags the delete and done buttons with
 * {item, position}. It then sets per-row visibility from the signed-in user's id and the item
 * status. Clicks go through one shared listener to the Context, but only when that Context
 * implements OnItemListener.
 */
package nl.ralvetec.mobile.shiftbook.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.triodor.adapters.BaseListViewAdapter;
import eu.triodor.components.listview.CustomListViewComponent;

import java.util.List;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.models.NoteItemModel;

public class NoteListItemAdapter extends BaseListViewAdapter<NoteItemModel> {

	/**
	 * Used both for the click callbacks and to look up the green colour resource.
	 */
	Context mContext;
	
	/**
	 * Callbacks receive the clicked Button, whose tag is the Object[] {NoteItemModel, Integer
	 * position} from the last bind.
	 */
	public interface OnItemListener {
		public void onDone(View view);
		public void onDelete(View view);
	}

	public NoteListItemAdapter(Context context, ListView parent, List<NoteItemModel> list) {
		super(context, parent, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Listeners are attached once per inflated view; the shared OnClicked reads row data from
		// the tags, so recycling needs no rebinding of listeners.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.note_detail_list_item, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.ago = (TextView) convertView.findViewById(R.id.ago);
			holder.Menu = (LinearLayout) convertView.findViewById(R.id.menu);
			holder.Item = (RelativeLayout) convertView.findViewById(R.id.item);
			
			holder.btnDelete = (Button) convertView.findViewById(R.id.menu_1);
			holder.btnDone = (Button) convertView.findViewById(R.id.menu_2);
			
			holder.btnDelete.setOnClickListener(OnClicked);
			holder.btnDone.setOnClickListener(OnClicked);
			
			convertView.setTag(R.id.note_edit, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.note_edit);
		}

		NoteItemModel item = getItem(position);
		holder.Title.setText(item.Description);
		holder.ago.setText(item.DaysAgo);
		// Re-tagged on every bind so a recycled row never reports the previous item.
		setTag(holder, new Object[]{ item, position });
		
		// Delete is shown only for the items that the signed-in user created.
		if(T4CBaseApplication.getInstance().getAuthenticatedUser().UserId.intValue() != item.UserId) {
			holder.btnDelete.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may have had delete hidden
			// by an earlier item.
			holder.btnDelete.setVisibility(View.VISIBLE);
		}
		
		// A positive status marks the item as done: green title and no done button. Other rows
		// get the plain colour that the age keeps, and the done button.
		if(item.Status > 0) {
			holder.Title.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.btnDone.setVisibility(View.GONE);
		} else {
			// Resetting the colour here matters for recycling. Without it a row that once showed a
			// done item would stay green.
			holder.Title.setTextColor(holder.ago.getTextColors());
			holder.btnDone.setVisibility(View.VISIBLE);
		}	
		
		((CustomListViewComponent) parent).setItemListeners(position, holder.Item, holder.Menu, null);

		return convertView;
	}

	private void setTag(ViewHolder holder, Object[] objects) {
		holder.btnDelete.setTag(objects);
		holder.btnDone.setTag(objects);
	}

	/**
	 * menu_2 maps to done and menu_1 to delete; any other id is ignored.
	 */
	View.OnClickListener OnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_2:
				if(mContext instanceof OnItemListener) {
					OnItemListener listener = (OnItemListener) mContext;
					listener.onDone(v);	
				}				
				break;
			case R.id.menu_1:
				if(mContext instanceof OnItemListener) {
					OnItemListener listener = (OnItemListener) mContext;
					listener.onDelete(v);
				}
				break;
			default:
				break;
			}
		}
	};

	private static class ViewHolder {
		TextView Title;
		TextView ago;
		RelativeLayout Item;
		LinearLayout Menu;
		Button btnDelete;
		Button btnDone;
	}
}
