/*
 * Binds MessageModel posts to posts_list_item rows, showing the sender photo, name, role, age,
 * shortened note and an unread-count badge. Unlike the note adapters, it creates new listeners on
 * every bind that capture the row's model. The reply button opens SendActivity through an
 * OnReplyListener using the container from setActivityContainer. The favourite button calls
 * toggleFavorite on the parent PostsActivity of the Context. The add and remove methods change
 * mList and call notifyDataSetChanged so the list redraws.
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

import nl.ralvetec.mobile.library.activity.BaseActivity;
import nl.ralvetec.mobile.shiftbook.BasePostsActivity;
import nl.ralvetec.mobile.shiftbook.PostsActivity;
import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.SendActivity;
import nl.ralvetec.mobile.shiftbook.components.ProfilePhoto;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.listeners.OnReplyListener;
import nl.ralvetec.mobile.shiftbook.models.MessageModel;
import nl.ralvetec.mobile.shiftbook.models.OnReplyModel;

public class PostListAdapter extends BaseListViewAdapter<MessageModel> {
	/**
	 * Read at bind time, so rows bound before setActivityContainer is called pass null to their
	 * reply model.
	 */
	BaseActivity mAnimatedActivityContainer;
	/**
	 * Passed unchanged into every reply model this adapter builds.
	 */
	PostTypes postType;
	
	public PostListAdapter(Context context, ListView parent, List<MessageModel> list, PostTypes type) {
		super(context, parent, list);
		
		postType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.posts_list_item, null);
			holder = new ViewHolder();
			holder.Photo = (ProfilePhoto) convertView.findViewById(R.id.photo);
			holder.Badge = (TextView) convertView.findViewById(R.id.badge);
			holder.Name = (TextView) convertView.findViewById(R.id.name);
			holder.Role = (TextView) convertView.findViewById(R.id.role);
			holder.MinAgo = (TextView) convertView.findViewById(R.id.ago);
			holder.Note = (TextView) convertView.findViewById(R.id.note);
			
			holder.Menu = (LinearLayout) convertView.findViewById(R.id.menu);
			
			holder.Menu_1 = (Button) convertView.findViewById(R.id.menu_1);
			holder.Menu_2 = (Button) convertView.findViewById(R.id.menu_2);
			
			holder.Item = (RelativeLayout) convertView.findViewById(R.id.item);
			
			convertView.setTag(R.id.note_edit, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.note_edit);
		}	
		
		final MessageModel model = getItem(position);
		
		// A fresh listener per bind makes a recycled row reply to its current model rather than
		// the one it first showed. model.Id is given for both id arguments.
		holder.Menu_1.setOnClickListener(new OnReplyListener(new OnReplyModel(mAnimatedActivityContainer, SendActivity.class, model, model.Id, model.Id, postType, false)));
		
		// The plain tag holds the favourite flag, while the tab_id-keyed tag set further down
		// holds the model itself.
		holder.Menu_2.setTag(model.Favorite);		
		holder.Menu_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the Context is a BasePostsActivity hosted inside a PostsActivity; any
				// other arrangement fails with a ClassCastException when the button is clicked.
				PostsActivity parentTabContainer = (PostsActivity) ((BasePostsActivity) mContext).getParent();
				parentTabContainer.toggleFavorite(model);
			}
		});
		
		// The top compound drawable reflects the flag at bind time, so a toggle only shows after
		// the row is bound again.
		if(model.Favorite) {
			holder.Menu_2.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.favorite_item_selected), null, null);
		}
		else {
			holder.Menu_2.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.favorite_item), null, null);
		}
		
		holder.Menu_2.setTag(R.id.tab_id, model);
		
		((CustomListViewComponent) parent).setItemListeners(position, holder.Item, holder.Menu, null);

		holder.Photo.setImageBitmap(model.From.Photo);
		// String concatenation turns the Integer into text, e.g. 5 becomes "5".
		holder.Badge.setText("" + model.UnReadCount);
		
		if(model.UnReadCount.intValue() == 0) {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// when the count drops to zero.
			holder.Badge.setVisibility(View.INVISIBLE);
		}
		else if(model.UnReadCount.intValue() != 0) {
			holder.Badge.setVisibility(View.VISIBLE);	
		}
		
		holder.MinAgo.setText(model.ParentDateDiff);
		holder.Name.setText(model.From.Name);
		holder.Role.setText(model.From.RoleName);		
		holder.Note.setText(model.getShortNote());
		
		return convertView;
	}
	
	/**
	 * Used to add a listitem to the list
	 * @param index
	 * @param model
	 */
	public void add(int index, MessageModel model) {
		// Follows List.add, so an index above the current size throws IndexOutOfBoundsException.
		mList.add(index, model);
		notifyDataSetChanged();		
	}
	
	public void add(MessageModel model) {
		mList.add(model);
		notifyDataSetChanged();
	}
	
	/**
	 * Used to remove a listitem from the list
	 * @param model
	 */
	public void remove(MessageModel model) {
		// Removes the first element equal to model by equals(), if any, and then still notifies.
		mList.remove(model);
		notifyDataSetChanged();
	}

	/**
	 * set the activity used as container when replying
	 * @param baseTabContainer container activity
	 */
	public void setActivityContainer(BaseActivity baseTabContainer) {
		// Call before rows are bound; only replies from rows bound afterwards use this container.
		mAnimatedActivityContainer = baseTabContainer;		
	}
	
	/**
	 * Holder class for the views of the listitem. improves list performance
	 */
	private static class ViewHolder {
		ProfilePhoto Photo;
		TextView Badge; 
		TextView Name;
		TextView Role;
		TextView MinAgo;
		TextView Note;
		RelativeLayout Item;
		LinearLayout Menu;
		Button Menu_1;
		Button Menu_2;
	}	
}
