/*
 * Binds each NoteModel to a note_list_item row for a CustomListViewComponent, reusing recycled
 * rows through a ViewHolder stored under the note_edit tag key. Every bind puts an Object[] {item,
 * position} tag on the delete and edit buttons. Both buttons share one click listener, which
 * forwards the clicked button to the Context when that Context implements OnItemListener. The
 * handler can therefore read the row's data from the button tag.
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

import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.models.NoteModel;

public class NoteListAdapter extends BaseListViewAdapter<NoteModel> {

	/**
	 * Only used by OnClicked; if this Context does not implement OnItemListener, button clicks do
	 * nothing.
	 */
	Context mContext;

	/**
	 * Each callback gets the clicked Button, whose tag is the Object[] {NoteModel, Integer
	 * position} set during the last bind of that row.
	 */
	public interface OnItemListener {
		public void onEdit(View view);
		public void onDelete(View view);
	}

	public NoteListAdapter(Context context, ListView parent, List<NoteModel> list) {
		super(context, parent, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NoteModel item = getItem(position);

		ViewHolder holder = null;
		// Views are looked up and listeners attached only when a row is first inflated. This works
		// because OnClicked captures no row data and reads everything from the button tags
		// instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.note_list_item, null);
			holder = new ViewHolder();
			holder.Title = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.Menu = (LinearLayout) convertView.findViewById(R.id.menu);
			
			holder.Item = (RelativeLayout) convertView.findViewById(R.id.item);
			
			holder.ago = (TextView) convertView.findViewById(R.id.ago);
			holder.lblItemSize = (TextView) convertView.findViewById(R.id.lblItemSize);
			
			holder.btnDelete = (Button) convertView.findViewById(R.id.menu_1);
			holder.btnEdit = (Button) convertView.findViewById(R.id.menu_2);
			
			holder.btnDelete.setOnClickListener(OnClicked);
			holder.btnEdit.setOnClickListener(OnClicked);
			
			convertView.setTag(R.id.note_edit, holder);
		} else {
			// Must use the same key as the setTag call above, or the holder comes back null.
			holder = (ViewHolder) convertView.getTag(R.id.note_edit);
		}

		holder.Title.setText(item.Title);
		holder.ago.setText(item.DaysAgo);
		holder.lblItemSize.setText(item.ItemCount);
		// The count label takes no space unless there is text, e.g. "3" shows it while ""
		// collapses it with GONE.
		if(!item.ItemCount.contentEquals("")) {
			holder.lblItemSize.setVisibility(View.VISIBLE);
		} else {
			holder.lblItemSize.setVisibility(View.GONE);
		}

		// Refreshed on every bind because a recycled row may still carry another item's tag. The
		// parent is then cast to CustomListViewComponent so it can attach its item and menu
		// handling to this position.
		setTag(holder, new Object[]{ item, position });
		
		((CustomListViewComponent) parent).setItemListeners(position, holder.Item, holder.Menu, null);

		return convertView;
	}

	private void setTag(ViewHolder holder, Object[] objects) {
		holder.btnDelete.setTag(objects);
		holder.btnEdit.setTag(objects);
	}

	/**
	 * The two buttons are told apart by id: menu_2 is edit and menu_1 is delete.
	 */
	View.OnClickListener OnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_2:
				if(mContext instanceof OnItemListener) {
					OnItemListener listener = (OnItemListener) mContext;
					listener.onEdit(v);	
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
		TextView lblItemSize;
		RelativeLayout Item;
		LinearLayout Menu;
		Button btnDelete;
		Button btnEdit;
	}
}
