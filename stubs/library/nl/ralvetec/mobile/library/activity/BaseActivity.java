package nl.ralvetec.mobile.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.triodor.activity.OnValidationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's base library: the base of every screen. It puts a navigation bar
 * (title, one left and one right slot) above the screen's layout, shows progress, checks required
 * fields and runs background tasks.
 */
public abstract class BaseActivity extends Activity {

	/** The intent's extras; never null. */
	public Bundle Extras;

	private NavigationBar mNavigationBar;
	private ProgressDialog mProgressDialog;
	private int mProgressCount;
	private OnValidationListener mValidationListener;
	private final List<TextView> mRequiredFields = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		if (getParent() instanceof BaseTabActivity) {
			((BaseTabActivity) getParent()).onTabActivityCreated(this);
		}
		onCreateEx(savedInstanceState);
	}

	protected abstract void onCreateEx(Bundle savedInstanceState);

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mNavigationBar = new NavigationBar(this);
		// A tab's screen shows under its host's bar.
		mNavigationBar.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
		root.addView(mNavigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	public NavigationBar getNavigationBar() {
		return mNavigationBar;
	}

	/**
	 * A left button that finishes the screen unless the app sets its own listener.
	 */
	public Button addBackButtonToNavigationBar(int stringResId) {
		Button button = addLeftButtonToNavigationBar(stringResId);
		button.setText("\u2039 " + getString(stringResId));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return button;
	}

	public Button addLeftButtonToNavigationBar(int stringResId) {
		return mNavigationBar.put(mNavigationBar.mLeft, newButton(stringResId));
	}

	public Button addRightButtonToNavigationBar(int stringResId) {
		return mNavigationBar.put(mNavigationBar.mRight, newButton(stringResId));
	}

	public ImageButton addRightImageButtonToNavigationBar(int drawableResId) {
		ImageButton button = new ImageButton(this);
		button.setImageResource(drawableResId);
		button.setBackgroundColor(Color.TRANSPARENT);
		return mNavigationBar.put(mNavigationBar.mRight, button);
	}

	/**
	 * A left button that lists the app's launcher screens over the given view and starts the
	 * chosen one.
	 */
	public void addMenuButtonToNavigationBar(final View anchor) {
		Button button = mNavigationBar.put(mNavigationBar.mLeft, new Button(this));
		button.setText("Menu");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PackageManager packageManager = getPackageManager();
				final List<ResolveInfo> screens = packageManager.queryIntentActivities(
						new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName()), 0);
				PopupMenu menu = new PopupMenu(BaseActivity.this, anchor, Gravity.START);
				for (int i = 0; i < screens.size(); i++) {
					menu.getMenu().add(0, i, i, screens.get(i).loadLabel(packageManager));
				}
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						startActivity(new Intent(Intent.ACTION_MAIN).setClassName(getPackageName(),
								screens.get(item.getItemId()).activityInfo.name));
						return true;
					}
				});
				menu.show();
			}
		});
	}

	private Button newButton(int stringResId) {
		Button button = new Button(this);
		button.setText(stringResId);
		return button;
	}

	public void startAnimatedActivityForResult(Intent intent, int requestCode, int animation) {
		startActivityForResult(intent, requestCode);
		if (animation == 1) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public void showProgress() {
		showProgress(null);
	}

	/**
	 * Calls nest: the dialog stays until each showProgress has had its hideProgress.
	 */
	public void showProgress(String message) {
		if (mProgressCount++ == 0) {
			mProgressDialog = ProgressDialog.show(getParent() != null ? getParent() : this, null, message);
		} else if (message != null) {
			mProgressDialog.setMessage(message);
		}
	}

	public void hideProgress() {
		if (mProgressCount > 0 && --mProgressCount == 0) {
			mProgressDialog.dismiss();
		}
	}

	public void setValidationListener(OnValidationListener listener) {
		mValidationListener = listener;
	}

	public void addRequiredField(TextView field) {
		mRequiredFields.add(field);
	}

	/**
	 * Validates again whenever a required field's text changes.
	 */
	public void createValidation() {
		for (TextView field : mRequiredFields) {
			field.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					validate();
				}
			});
		}
	}

	public boolean validate() {
		boolean isValid = true;
		for (TextView field : mRequiredFields) {
			isValid &= !TextUtils.isEmpty(field.getText());
		}
		if (mValidationListener != null) {
			mValidationListener.onValidation(isValid);
		}
		return isValid;
	}

	public void addRequiredIcon(TextView field) {
		field.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_busy, 0);
	}

	public void removeRequiredIcon(TextView field) {
		field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * The bar at the top of a screen: a title between a left and a right slot; adding to a slot
	 * replaces what it held.
	 */
	public static class NavigationBar extends RelativeLayout {

		private final TextView mTitle;
		private final FrameLayout mLeft;
		private final FrameLayout mRight;

		NavigationBar(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(0x2A, 0x4D, 0x6E));
			mTitle = new TextView(context);
			mTitle.setTextColor(Color.WHITE);
			mTitle.setTextSize(18);
			mTitle.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
			mTitle.setGravity(Gravity.CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			addView(mTitle, params);
			mLeft = new FrameLayout(context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			addView(mLeft, params);
			mRight = new FrameLayout(context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_RIGHT);
			params.addRule(CENTER_VERTICAL);
			addView(mRight, params);
		}

		public TextView getTitle() {
			return mTitle;
		}

		<T extends View> T put(FrameLayout slot, T view) {
			slot.removeAllViews();
			slot.addView(view);
			return view;
		}
	}

	/**
	 * A background task whose failure the subclass keeps in Exception.
	 */
	public static class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

		public java.lang.Exception Exception;

		@Override
		protected Result doInBackground(Params... params) {
			return null;
		}
	}
}
