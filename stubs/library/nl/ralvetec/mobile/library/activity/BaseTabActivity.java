package nl.ralvetec.mobile.library.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's base library: a screen whose TabHost (android:id/tabhost) hosts each
 * tab's activity, as ActivityGroup does. It is Serializable so that a tab's intent can carry it.
 */
public abstract class BaseTabActivity extends BaseActivity implements Serializable {
	private static final long serialVersionUID = 1L;

	private LocalActivityManager mLocalActivityManager;
	private TabHost mTabHost;
	private final Map<String, ComponentName> mTabComponents = new HashMap<String, ComponentName>();
	private final Map<ComponentName, Activity> mTabActivities = new HashMap<ComponentName, Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	public TabHost getTabHost() {
		if (mTabHost == null) {
			mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup(mLocalActivityManager);
		}
		return mTabHost;
	}

	public void addTab(String tag, String title, int drawableResId, Intent intent) {
		mTabComponents.put(tag, intent.getComponent());
		getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(title, getResources().getDrawable(drawableResId)).setContent(intent));
	}

	/**
	 * The running activity of the tab with this tag, or null when it has not been created.
	 */
	public Activity getTabActivity(String tag) {
		return mTabActivities.get(mTabComponents.get(tag));
	}

	void onTabActivityCreated(Activity activity) {
		mTabActivities.put(activity.getComponentName(), activity);
	}
}
