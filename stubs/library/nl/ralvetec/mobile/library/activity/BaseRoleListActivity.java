package nl.ralvetec.mobile.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.triodor.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.List;

import nl.ralvetec.mobile.library.data.RoleListData;
import nl.ralvetec.mobile.library.models.RoleModel;
import nl.ralvetec.mobile.library.models.SelectionItemModel;

/**
 * Stand-in for the maker's base library: checks roles of the service's role list. Extras:
 * ROLE_LIST (the roles already chosen), TITLE and RETURN_TITLE (the back button's string). Done
 * returns RESULT_OK with the checked roles as ROLE_LIST.
 */
public class BaseRoleListActivity extends BaseActivity {

	private ListView mListView;
	private List<RoleModel> mRoles;

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		mListView = new ListView(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setContentView(mListView);
		getNavigationBar().getTitle().setText(Extras.getString("TITLE"));
		addBackButtonToNavigationBar(Extras.getInt("RETURN_TITLE"));
		addRightButtonToNavigationBar(android.R.string.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SelectionItemModel> checked = new ArrayList<SelectionItemModel>();
				for (int i = 0; mRoles != null && i < mRoles.size(); i++) {
					if (mListView.isItemChecked(i)) {
						checked.add(mRoles.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("ROLE_LIST", checked.toArray(new SelectionItemModel[0])));
				finish();
			}
		});
		new LoadRoles().execute();
	}

	class LoadRoles extends BaseAsyncTask<Void, Void, List<RoleModel>> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected List<RoleModel> doInBackground(Void... params) {
			try {
				return new RoleListData().getList();
			} catch (Exception e) {
				Exception = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<RoleModel> roles) {
			hideProgress();
			if (Exception != null) {
				Dialogs.ShowError(BaseRoleListActivity.this, Exception.getMessage());
				return;
			}
			mRoles = roles;
			mListView.setAdapter(new ArrayAdapter<RoleModel>(BaseRoleListActivity.this, android.R.layout.simple_list_item_multiple_choice, roles));
			Object[] chosen = (Object[]) Extras.getSerializable("ROLE_LIST");
			for (int i = 0; i < roles.size(); i++) {
				for (int j = 0; chosen != null && j < chosen.length; j++) {
					if (((SelectionItemModel) chosen[j]).getId() == roles.get(i).Id) {
						mListView.setItemChecked(i, true);
					}
				}
			}
		}
	}
}
