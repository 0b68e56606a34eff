/*
 * Lists nearby Wi-Fi networks whose SSID contains "CSM-", lets the user pick one or take an SSID
 * from a QR code scan, and asks the shared WifiConnector to join it with the typed password. A
 * Timer runs from onResume to onPause and triggers a background scan every five seconds. The
 * worker thread filters the results, sorts them by signal level and posts them to uiHandler, which
 * replaces scanResults and refreshes the title, password field and list. The adapter, the item
 * click handler and the refresh code all share scanResults and selectedIndex. Connection outcomes
 * arrive through ConnectStateHandler, which hides the loading overlay and then either saves the
 * credentials and closes the page or shows a failure dialog.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CustomToast;
import app.dialog.InfoDialog;
import app.dialog.WifiConnector;
import app.dialog.WifiItemViewHolder;
import app.media.AppUtils;

import base.BaseActivity;

import com.calvavio.drive.camera.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.ItemClickListener;

/**
 * 此页面是自动连接wifi的页面
 * */

public class WifiListActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout goBackLayout;
	private TextView titleTextView;
	private LinearLayout refreshLayout;
	private ImageView scanImageView;
	private EditText passwordEditText;
	private TextView addWifiTextView;
	private RecyclerView recyclerView;
	private WifiListAdapter wifiAdapter;
	private WifiManager wifiManager;
	private Timer scanTimer;
	/**
	 * Request code sent with the QR capture activity and matched again in onActivityResult.
	 */
	private final int scanRequestCode = 0x200;
	/**
	 * Replaced as a whole by uiHandler after each scan rather than edited in place; it starts
	 * empty, so the adapter shows no rows before the first scan arrives.
	 */
	private List<ScanResult> scanResults = new ArrayList<>();
	
	private String  selectedSsid;
	/**
	 * Row that bindItem draws as checked; it is kept in step with selectedSsid by refreshWifiList
	 * and ItemClickHandler.
	 */
	private int     selectedIndex;
	private boolean gpsEnabled = false;
	/**
	 * Stays true until the GPS hint toast has been shown once, so each page instance shows that
	 * hint at most once.
	 */
	private boolean gpsTipShown = true;
	private LinearLayout waitLayout;
	private LinearLayout cancelConnectLayout;
	private ImageView waitAnimView;
	private AnimationDrawable waitAnimation;
	private InfoDialog tipDialog;
	/**
	 * Set on the scan thread and cleared only at the end of refreshWifiList, so a launched scan
	 * blocks further scans until its results are on screen.
	 */
	private boolean isScanning = false;
	private WifiConnector wifiConnector;
	private ConnectStateHandler connectStateHandler;
	private TextView helpTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_list);
		this.pageName = "wifi_list_page";
		// Views are looked up first because setClickListeners, initWifiState and initRecyclerView
		// all use them.
		initViews();
	    setClickListeners();
		initWifiState();
		initRecyclerView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.scanRequestCode)
		{
			if (data == null) return;
			Bundle bundle = data.getExtras();
			if (bundle == null) return;
			// Result type 1 carries a decoded string and type 2 marks a failed scan; any other
			// value is ignored.
			if (bundle.getInt("result_type") == 1) 
			{
				String result = bundle.getString("result_string");
				Log.i("WifiListActivity", "onActivityResult: " + result);
				if(result != null)
				{
					// Only text containing "CSM-" is accepted, and the whole decoded string is
					// then passed to connect as the SSID.
					if(!result.contains("CSM-"))
					{
						CustomToast.showToast(this.context, getString(R.string.er_wei_ma_not_ssid), 2000);
					}
					else
					{
						// Returns silently while no matching network has been scanned, even though
						// the QR code already supplies the SSID.
						if(scanResults.size() == 0) return;
						
						if(passwordEditText.getText().toString().length() < 8)
						{
							CustomToast.showToast(this.context, getString(R.string.password_8_num), 1000);
							return;
						}
						hideKeyboard();
						this.showLoading();
						// Same steps as connectWifi: the app state's socket is released before the
						// connection attempt starts.
						this.appState.releaseSocket();
						wifiConnector.connect(result, passwordEditText.getText().toString());
					}
				}
			}
			else if (bundle.getInt("result_type") == 2) 
			{
				CustomToast.showToast(this.context, getString(R.string.er_wei_ma_scan_fail), 2000);
			}
		}
	}
	
	@Override
	public void onBaseReady() 
	{
	}

	private void initRecyclerView()
	{
		wifiAdapter = new WifiListAdapter();
		wifiAdapter.setClickListener(new ItemClickHandler());
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(wifiAdapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL, R.mipmap.xian_01));
	}
	
	private void setClickListeners()
	{
		goBackLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);	
		scanImageView.setOnClickListener(this);
		addWifiTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
	}
	
	private void showLoading()
	{
		waitLayout.setVisibility(View.VISIBLE);
		waitAnimation.start();
	}
	
	private void hideLoading()
	{
		waitAnimation.stop();
		waitLayout.setVisibility(View.GONE);
	}
	
	private void initTipDialog(Context context)
	{
		this.tipDialog = new InfoDialog(context, "");
		this.tipDialog.setCanceledOnTouchOutside(false);
		this.tipDialog.setListener(new InfoDialog.InfoListener() 
		{			
			@Override
			public void onOk() 
			{
				tipDialog.dismiss();
				// Restores the OK button to visible so the next show displays it.
				tipDialog.setOkVisible(true);
			}
		});
	}
	
	/**
	 * name 初始化WiFi相关开关状态  
	 */
	private void initWifiState()
	{
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// GPS provider state is read only once, here; refreshWifiList uses it to decide whether to
		// hint that the user should turn on GPS.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			gpsEnabled = false;
		}
		else
		{
			gpsEnabled = true;
		}
		this.gpsTipShown = true;
		this.isScanning = false;
		this.selectedIndex = 0;
		passwordEditText.setSelection(passwordEditText.getText().length()); 
		this.wifiConnector = this.appState.getWifiConnector();
		// The handler is kept in a field so that onDestroy can check by identity whether it is
		// still the connector's second listener.
		this.wifiConnector.setSecondListener(connectStateHandler = new ConnectStateHandler());
		this.initTipDialog(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		startScanTimer();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		stopScanTimer();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A newer list page may have set its own listener by now.
		if (wifiConnector.secondListener == connectStateHandler) wifiConnector.setSecondListener(null);
	}

	private void connectWifi()
	{
		// selectedSsid is set only by refreshWifiList or by an item tap, so no connection starts
		// before one of those has run.
		if(selectedSsid == null) return;
		if(scanResults.size() == 0) return;
		
		if(passwordEditText.getText().toString().length() < 8)
		{
			CustomToast.showToast(this.context, getString(R.string.password_8_num), 1000);
			return;
		}
		this.hideKeyboard();
		this.showLoading();
		this.appState.releaseSocket();
		wifiConnector.connect(selectedSsid, passwordEditText.getText().toString());
	}
	
	/**
	 * Keeps results in descending order of level and drops any entry whose SSID is already
	 * present, so the first one seen wins. Example: levels [-40, -60, -70] plus -55 passes both
	 * end checks, and the loop inserts it at index 1, giving [-40, -55, -60, -70]. A new entry
	 * goes ahead of existing entries with an equal level.
	 */
	private void insertSortedResult(List<ScanResult> results, ScanResult result)
	{
		for (ScanResult scanResult : results) 
		{
			if (scanResult.SSID.equals(result.SSID)) return;
        }
		if (results.size() == 0)
		{
			results.add(result);
			return;
		}
		if (result.level >= results.get(0).level) 
		{
			results.add(0, result);
			return;
		}
		if (result.level <= results.get(results.size() - 1).level)
		{
			results.add(result);
			return;
		}
		// Once the end checks are passed, the new level is above the last entry, so this loop
		// always inserts before reaching the end.
		for (int i = 0; i < results.size(); i ++) 
		{
			if (result.level >= results.get(i).level) 
			{
				results.add(i, result);
				return;
			}
        }
		return;
	}
	private void initViews()
	{
		goBackLayout = findViewById(R.id.btn_wifi_goback);
		refreshLayout = findViewById(R.id.btn_refresh_wifi);
		scanImageView = findViewById(R.id.btn_scan_wifi);
		addWifiTextView = findViewById(R.id.btn_add_wifi);
		cancelConnectLayout = findViewById(R.id.btn_connect_cancal);
		titleTextView = findViewById(R.id.wifi_title);
		passwordEditText = findViewById(R.id.wifi_password);
		recyclerView = findViewById(R.id.wifi_list_view);
		waitLayout = findViewById(R.id.wait_wifi_connecting);
		waitAnimView = findViewById(R.id.wait_wifi_anim);
		waitAnimation = (AnimationDrawable)waitAnimView.getBackground();
		helpTextView = findViewById(R.id.wifi_help);
	}
	
	private void hideKeyboard()
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.btn_wifi_goback:
				finish();
				break;
			case R.id.btn_refresh_wifi:
				// Restarting the timer resets its five-second period; the direct call to
				// startWifiScan then asks for results at once.
				stopScanTimer();
				startScanTimer();
				startWifiScan();
				break;
			case R.id.btn_scan_wifi:
				Intent intent = new Intent(this.context, CaptureActivity.class);
				startActivityForResult(intent, scanRequestCode);
				break;
			case R.id.btn_add_wifi:
				connectWifi();
				break;
			case R.id.btn_connect_cancal:
				if (wifiConnector != null) wifiConnector.cancel();
				hideLoading();
				break;
			case R.id.wifi_help:
				Intent intent1 = new Intent(this.context, WifiHelpActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}
	
	private void startWifiScan()
	{
		if (isScanning) return;
		Runnable scanRunnable = new Runnable() 
		{
			public void run() 
			{
				isScanning = true;
				// startScan only requests a scan; getScanResults returns the system's most recent
				// cached results, which may come from an earlier scan.
				wifiManager.startScan();
				List<ScanResult> list = wifiManager.getScanResults();
				List<ScanResult> results = new ArrayList<>();
				for (int i = 0; i < list.size(); i++)
				{
					ScanResult scanResult = list.get(i);
					if(scanResult.SSID.contains("CSM-"))
					{
						insertSortedResult(results,scanResult);
					}
				}
				// Message code 1 is the only case uiHandler handles; it hands the sorted list to
				// the main thread.
				Message message = new Message();
				message.what = 1;
				message.obj  = results;
				uiHandler.sendMessage(message);
			}
		};
		
		Thread scanThread = new Thread(scanRunnable);
		scanThread.start();
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and
	 * handleMessage can touch views.
	 */
	private Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					scanResults = (List<ScanResult>)msg.obj;
					refreshWifiList();
					break;
				default:
					break;
			}
		}
	};
	
	private void refreshWifiList()
	{
		// On an empty result the selection and password are left unchanged; only the title
		// changes, plus a one-time GPS hint when GPS was off at startup.
		if(scanResults.size() == 0)
		{
			titleTextView.setText(getString(R.string.not_check_dvr_nearly));
			if(!gpsEnabled)
			{
				if(gpsTipShown)
				{
					gpsTipShown = false;
					CustomToast.showToast(this.getApplicationContext(), getString(R.string.try_open_gps), 5000);
                }
            }
        }
		else
		{
			// Keeps the previous choice if its SSID is still in the list, updating selectedIndex
			// to its new position. If the loop reaches the last index without a match, it falls
			// back to the strongest entry and resets the password. Example: "CSM-B" now at index 2
			// gives selectedIndex 2, and the password field is kept.
			if(selectedSsid != null)
			{
				for (int i = 0; i < scanResults.size(); i++)
				{
					if(selectedSsid.equals(scanResults.get(i).SSID))
					{
						this.selectedIndex = i;
						selectedSsid = scanResults.get(i).SSID;
						titleTextView.setText(selectedSsid);
						break;
					}
					if(i == scanResults.size() - 1)
					{
						this.selectedIndex = 0;
						selectedSsid = scanResults.get(0).SSID;
						titleTextView.setText(selectedSsid);
						// Default password, replaced by the stored one when the stored SSID
						// matches the new selection.
						passwordEditText.setText("12345678");
						if(appState.getWifiSsid().equals(selectedSsid))
						{
							passwordEditText.setText(appState.getWifiPassword());
						}
						passwordEditText.setSelection(passwordEditText.getText().length());
					}
				}
			}
			else
			{
				this.selectedIndex = 0;
				selectedSsid = scanResults.get(0).SSID;
				titleTextView.setText(selectedSsid);
				passwordEditText.setText("12345678");
				if(appState.getWifiSsid().equals(selectedSsid))
				{
					passwordEditText.setText(appState.getWifiPassword());
				}
				passwordEditText.setSelection(passwordEditText.getText().length());
			}
		}
		wifiAdapter.notifyDataSetChanged();
		// Cleared only after the list is drawn, which lets the next timer tick start a new scan.
		this.isScanning = false;
	}
	
	private void startScanTimer()
	{
		// Stopping first ensures only one timer runs; its first run fires at once, then every 5000
		// ms on the timer's own thread.
		stopScanTimer();
		scanTimer = new Timer();
		scanTimer.schedule(new TimerTask()
		{
			public void run() 
			{
				startWifiScan();
			}
		}, 0, 5000);
	}
	
	private void stopScanTimer()
	{
		if (scanTimer != null)
		{
			scanTimer.cancel();
			scanTimer = null;
		}
	}
	
	/**
	 * Reads the activity's scanResults and selectedIndex directly, so it must be notified after
	 * either one changes.
	 */
	public class WifiListAdapter extends RecyclerView.Adapter<WifiItemViewHolder>
	{
		private ItemClickListener clickListener;
		
		@Override
	    public WifiItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
	        return new WifiItemViewHolder(LayoutInflater.from(WifiListActivity.this).inflate(R.layout.wifi_list_item, parent, false));
	    }
		
		public void setClickListener(ItemClickListener listener) 
		{
	        this.clickListener = listener;
	    }
		
		@Override
	    public void onBindViewHolder(WifiItemViewHolder viewHolder, int position) 
		{
	        bindItem(viewHolder, position);
	    }
		
		@Override
	    public int getItemCount()
		{
	        return scanResults.size();
	    }
		
		public void bindItem(WifiItemViewHolder holder, final int position) 
		{
			holder.bindName(scanResults.get(position).SSID);
			if(position == selectedIndex)
			{
				holder.setChecked(true);
			}
			else
			{
				holder.setChecked(false);
			}
			if (clickListener != null) 
			{
		        holder.itemView.setOnClickListener(new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						// The position is read at click time, not taken from bind time, because
						// rows may have moved since binding; a value of -1 is rejected by the
						// range check in onItemClick.
						int position = holder.getAdapterPosition();
	                    clickListener.onItemClick(holder.itemView, position);
					}
				});
		        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
		        {
					@Override
					public boolean onLongClick(View v)
					{
						int position = holder.getAdapterPosition();
	                    clickListener.onItemLongClick(holder.itemView, position);
	                    return true;
					}
				});
			 }
	    }
	}
	public class ItemClickHandler implements ItemClickListener
	{
		@Override
		public void onItemClick(View view, int position) 
		{
			// Also guards against a tap that arrives after a refresh has shortened the list.
			if(position < 0 || position >= scanResults.size()) return;
			
			selectedIndex = position;
			selectedSsid = scanResults.get(position).SSID;
			titleTextView.setText(selectedSsid);
			passwordEditText.setText("12345678");
			if(appState.getWifiSsid().equals(selectedSsid))
			{
				passwordEditText.setText(appState.getWifiPassword());
			}
			passwordEditText.setSelection(passwordEditText.getText().length());
			wifiAdapter.notifyDataSetChanged();
		}
		@Override
		public void onItemLongClick(View view, int position)
		{
			
		}
	}
	
	
	public class ConnectStateHandler implements WifiConnector.ConnectionListener
	{
		@Override
		public void onStateChanged(int state)
		{
			// Callbacks are ignored while another page is in the foreground; pageName is set to
			// this string in onCreate.
			if (!appState.getForegroundPage().equals("wifi_list_page"))
				return;
			hideLoading();
			if (state == 1)
			{
				// WifiInfo returns the SSID in double quotes for UTF-8 names, so the quotes are
				// stripped before saving.
				String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
				String pwd = passwordEditText.getText().toString();
				appState.setWifiSsid(ssid);
				appState.setWifiPassword(pwd);
				Log.i("WifiListActivity", "ssid: " + appState.getWifiSsid());
				// Saved to the "wifi_info" preferences so the credentials outlive the process; the
				// app state copy serves the rest of the current session.
				AppUtils.saveStringPref(context, "wifi_info", "WifiSSID", appState.getWifiSsid());
				AppUtils.saveStringPref(context, "wifi_info", "WifiPW", appState.getWifiPassword());
				finish(); // 连接成功
			}
			else if (state == 2)
			{
				if (tipDialog != null)
				{
					tipDialog.setInfoText(getString(R.string.connect_fail_check_other_connect));
					tipDialog.show();
				}
			}
			else if (state == 4)
			{
				if (tipDialog != null)
				{
					tipDialog.setInfoText(getString(R.string.connect_fail_check_wlan_open));
					tipDialog.show();
				}
			}
		}
	}
}
