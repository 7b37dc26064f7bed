/*
 * Shows every launchable installed app with a lock toggle and keeps each app's lock status in
 * HandleDB. onCreate binds an adapter to an empty list and starts LoadAppsTask. The task adds
 * unknown launchable packages to the database in the background, then reloads and sorts the full
 * list. On the UI thread it sets the lock-all toggle and hands the list to the adapter. Row
 * toggles and the lock-all button write status both to the in-memory AppList entries and to
 * HandleDB. A receiver registered in onCreate finishes the activity when a
 * MainActivity.MAINACTIVITY_FALLEN broadcast arrives.
 */
package app.gallery.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.gallery.applicationlocker.R;
import app.gallery.applock.DTO.AppList;
import app.gallery.applock.utility.Ad_Manager;
import app.gallery.applock.utility.AppSharedData;
import app.gallery.applock.utility.HandleDB;
import app.gallery.applock.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsList extends Activity {

	ListView list;
	/**
	 * Full app list; fetchAppList replaces this reference, so the adapter keeps the old empty list
	 * until updateList is called in onPostExecute.
	 */
	ArrayList<AppList> appList;
	/**
	 * Set by fetchAppList; getView can rely on it because the adapter's list stays empty, giving
	 * zero rows, until the task has finished.
	 */
	PackageManager pm;
	AppsAdapter adapter = null;
	public boolean indirectCall = false;
	/**
	 * True when this instance was started with the "share" extra; cleared in onActivityResult once
	 * the chooser with request code 333 returns.
	 */
	public boolean isShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicationlist);
		Splash_Call_Activity ct = new Splash_Call_Activity();
		ct.showSlider(AppsList.this);
		
		list = (ListView) findViewById(R.id.appslistview);
		appList = new ArrayList<AppList>();
		adapter = new AppsAdapter(appList);
		list.setAdapter(adapter);

		ToggleButton lockAll = (ToggleButton) findViewById(R.id.unlockall);
		ImageView setting = (ImageView) findViewById(R.id.settingoption2);
		ImageView help = (ImageView) findViewById(R.id.helpoption2);
		ImageView share = (ImageView) findViewById(R.id.shareoption2); 
		TextView tv = (TextView) findViewById(R.id.appslisttitle);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"proxima_novabold.ttf");
		tv.setText("Gallery & Application Locker");
		tv.setTypeface(typeface);
		
		
	// Any failure reading the extras is swallowed, which leaves isShare false.
	try {
		if (getIntent().hasExtra("share")) {
			isShare = getIntent().getExtras().getBoolean("share");
		}
	} catch (Exception e) {

	}
		
		
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent settingIn = new Intent(AppsList.this, Settings.class);
				settingIn.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(settingIn);
			}
		});

		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIn = new Intent(AppsList.this, Help.class);
				helpIn.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(helpIn);
			}
		});
		
		
		// Launched again with the "share" extra: open the share chooser
		if (isShare) {
			String mShareURL = "http://www.vendor.example/links/friendlink.aspx?id="
					+ Splash_Call_Activity.AD_APPID;
			Intent shareIn = new Intent(Intent.ACTION_SEND);
			shareIn.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			shareIn.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			shareIn.setType("text/plain");
			shareIn.putExtra(Intent.EXTRA_TEXT,
					"Hey checkout 'Gallery & Application Locker' from here \n"
							+ mShareURL);
			// Request code 333 is the one onActivityResult checks to reset isShare.
			startActivityForResult(Intent.createChooser(shareIn, "Select"), 333);
		}
		
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts AppsList again with share=true; onCreate of the started instance then
				// opens the chooser above.
				Intent shareIn = new Intent(getApplicationContext(), AppsList.class);
				shareIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				shareIn.putExtra("share", true);
				startActivity(shareIn);
			}
		});


		// Only a first guess from shared data; onPostExecute overwrites it from the actual count
		// of locked entries.
		if (AppSharedData.getInstanace(AppsList.this).isSelectAll()) {
			lockAll.setChecked(true);
		} else {
			lockAll.setChecked(false);
		}

		new LoadAppsTask().execute();

		lockAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton flips its checked state before onClick runs, so isChecked is
				// already the new state the user asked for.
				if (lockAll.isChecked()) {
					for (int i = 0; i < appList.size(); i++) {
						appList.get(i).app_status = 1;
						HandleDB.getInstance(AppsList.this).startAppLocked(appList.get(i).app_pkgName, 1);
						adapter.notifyDataSetChanged();
					}
					// Rebinds the adapter to the full list, so any search filter applied through
					// updateList(CharSequence) is dropped.
					adapter.updateList(appList);
				} else {
					for (int i = 0; i < appList.size(); i++) {
						appList.get(i).app_status = 0;
						HandleDB.getInstance(AppsList.this).startAppLocked(appList.get(i).app_pkgName, 0);
						adapter.notifyDataSetChanged();
					}
					adapter.updateList(appList);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Must stay paired with unregisterReceiver in onDestroy.
		reciever = new finishListAll();
		registerReceiver(reciever, new IntentFilter(MainActivity.MAINACTIVITY_FALLEN));
	}

	  @Override
	  protected void onResume() { 
		 // Ads are enabled while in the foreground and switched off again in onPause.
		 Ad_Manager.getAdInstance( AppsList.this).isBackground(false);
		 Ad_Manager.getAdInstance( AppsList.this).showAds(true);
		 Ad_Manager.getAdInstance( AppsList.this).showAdsNow();
	    super.onResume();
	  }
	  @Override
	  protected void onPause() {
			Ad_Manager.getAdInstance(AppsList.this).isBackground(true);
			Ad_Manager.getAdInstance(AppsList.this).showAds(false);	
		super.onPause();
	  }
	
	/**
	 * Runs on the background thread from doInBackground. Only packages with a launch intent are
	 * considered. A package is inserted with status 0 only if it is not already in HandleDB and is
	 * not this app itself. For example, a newly installed launchable app gets a row with its label
	 * and status 0, while an existing row keeps its status.
	 */
	public void fetchAppList() {
		pm = getPackageManager();
		final List<PackageInfo> pkgInfo = pm.getInstalledPackages(0);
		boolean isHavingApp = false;
		for (PackageInfo _info : pkgInfo) {
			if (pm.getLaunchIntentForPackage(_info.packageName) != null) {
				// Reset for each package so a match on an earlier package does not carry over.
				isHavingApp = false;
				if (HandleDB.getInstance(this).is_AppExists(_info.packageName))
					isHavingApp = true;
				if (_info.packageName.equalsIgnoreCase(getPackageName()))
					isHavingApp = true;
				if (!isHavingApp) {
					HandleDB.getInstance(this).injectApp(
							pm.getApplicationLabel(_info.applicationInfo).toString(),
							_info.packageName, 0);
				}
			}
		}
		// The list comes from the database, so entries for packages no longer installed can
		// remain; sorting uses AppList's natural ordering.
		appList = HandleDB.getInstance(this).get_AllApps();
		Collections.sort(appList);
	}

	/**
	 * Rows are drawn from appsList, which is either the activity's full appList or a filtered copy
	 * built by updateList(CharSequence).
	 */
	class AppsAdapter extends BaseAdapter {

		ArrayList<AppList> appsList;
		LayoutInflater inflater = null;

		public AppsAdapter(ArrayList<AppList> appsList) {
			this.appsList = appsList;
			inflater = getLayoutInflater();
		}

		public int getCount() {
			return appsList.size();
		}

		/**
		 * No item objects are exposed; rows read appsList by position directly.
		 */
		public Object getItem(int item) {
			return null;
		}

		public long getItemId(int itemId) {
			return 0;
		}

		/**
		 * Reuses convertView through the ViewHolder stored in its tag, then rebinds name, toggle
		 * state, listeners and icon for position pos.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.apps_list_item, null);
					holder.app_icon = (ImageView) convertView.findViewById(R.id.apps_list_item_img);
					holder.app_name = (TextView) convertView.findViewById(R.id.apps_list_item_textview);
					holder.app_status = (ToggleButton) convertView.findViewById(R.id.apps_list_item_toggle);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The toggle carries its current position so the listener, shared across recycled
				// rows, updates the right entry.
				holder.app_status.setTag(new Integer(pos));
				// Bound before the app lookup below, which throws for an uninstalled app.
				holder.app_name.setText(appsList.get(pos).app_Name);
				holder.app_icon.setImageDrawable(null);
				Typeface typeface = Typeface.createFromAsset(getAssets(),"proximanovacond_regular.ttf");
				holder.app_name.setTypeface(typeface);
				// The previous row's listener is still attached here, but the tag already holds
				// pos, so it writes back the status this entry already has.
				if (appsList.get(pos).app_status == 1)
					holder.app_status.setChecked(true);
				else
					holder.app_status.setChecked(false);

				holder.app_status
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Position comes from the tag set in getView, not from the
								// captured pos.
								int index = (Integer) buttonView.getTag();
								if (isChecked) {
									appsList.get(index).app_status = 1;
									HandleDB.getInstance(AppsList.this).startAppLocked(appsList.get(index).app_pkgName, 1);
								} else {
									appsList.get(index).app_status = 0;
									HandleDB.getInstance(AppsList.this).startAppLocked(appsList.get(index).app_pkgName, 0);
									((ToggleButton) findViewById(R.id.unlockall)).setChecked(false);
								}
							}
						});

				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// v is the row view, whose tag is the ViewHolder; performClick toggles the
						// button and so runs its change listener.
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.app_status.performClick();
						notifyDataSetChanged();
					}
				});
				ApplicationInfo info;
				// Throws when the package is no longer installed; the catch below then leaves the
				// stored name and an empty icon.
				info = pm.getApplicationInfo(appsList.get(pos).app_pkgName, 0);
				holder.app_name.setText(pm.getApplicationLabel(info));
				holder.app_icon.setImageDrawable(pm.getApplicationIcon(info));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public void updateList(ArrayList<AppList> allApps) {
			appsList = allApps;
			notifyDataSetChanged();
		}

		/**
		 * Case-insensitive substring filter over the full appList; for example "cam" keeps
		 * "Camera", and null or empty text restores the full list.
		 */
		public void updateList(CharSequence searchText) {
			if (searchText != null && searchText.length() > 0) {
				ArrayList<AppList> searchedApps = new ArrayList<AppList>();
				for (AppList app : appList) {
					if (app.app_Name.toLowerCase().contains(searchText.toString().toLowerCase()))
						searchedApps.add(app);
				}
				appsList = searchedApps;
			} else
				appsList = appList;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView app_icon;
		TextView app_name;
		ToggleButton app_status;
	}
	/**
	 * Shows a progress dialog, loads the list off the UI thread, then updates the toggle and
	 * adapter on the UI thread.
	 */
	private  class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress = null;

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(AppsList.this, "Loading",
					"Please wait...");
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// onPostExecute ignores the returned value.
			boolean status = false;
			fetchAppList();
			Utility.logV(String.valueOf(appList.size()));
			return status;
		}

		@Override
		protected void onPostExecute(Boolean response) {
			if (progress != null)
				progress.dismiss();
			// Lock-all is checked only when every entry is locked; for example 5 of 5 locked
			// checks it, 4 of 5 does not, and an empty list also checks it because 0 equals 0.
			int counter = 0;
			for (int i = 0; i < appList.size(); i++) {
				if (appList.get(i).app_status == 1)
					counter++;
			}
			if (counter == appList.size())
				((ToggleButton) findViewById(R.id.unlockall)).setChecked(true);
			else
				((ToggleButton) findViewById(R.id.unlockall)).setChecked(false);
			adapter.updateList(appList);
		}
	
	}

	@Override
	public void onBackPressed() {
		// Opens MainActivity, then super finishes this activity.
		Intent intent = new Intent(AppsList.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		super.onBackPressed();
	}
	
	private String settingpackage="com.android.settings";
	private finishListAll reciever;
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 333)
			isShare = false;
	}

	class finishListAll extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen on the MainActivity.MAINACTIVITY_FALLEN broadcast registered in
			// onCreate.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reciever);
		super.onDestroy();
	}
}
