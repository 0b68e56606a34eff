/*
 * Shows the state of three update steps side by side: downloading the app, downloading firmware,
 * and uploading that firmware. Each step has version labels, a percent label and a progress bar,
 * and some steps also show downloaded and total sizes. Setters store a value in a field and copy
 * its formatted form, made by formatLatest, formatNow, formatSize or formatPercent, into the
 * matching view. The constructor reads app and device state from WificamApplication, and initViews
 * fills the views from it before ending with checkApkVersion and checkFwVersion.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.entity.DvrInfo;
import com.calvavio.calvavio.greendao.FwInfo;

import java.text.DecimalFormat;
import java.util.Map;

import app.media.AppUtils;

public class UpdateProgressDialog extends Dialog {

	public Context context;
	/**
	 * String fields start empty and progress fields start at zero. initViews runs before any
	 * setter, so at that point the firmware labels show the not-got text and the sizes are blank.
	 */
	public String fwNetVersion = "";
	public String fwLoadVersion = "";
	public String fwPhoneVersion = "";
	public String dvrVersion = "";

	public String apkDownloadSize = "";
	public String apkTotalSize = "";

	public String fwDownloadSize = "";
	public String fwTotalSize = "";

	public String fwUploadSize = "";
	public String fwUploadTotalSize = "";

	public int apkProgress = 0;
	public int fwProgress = 0;
	public int fwUploadProgress = 0;

	public TextView apkVersionNetView;
	public TextView apkVersionLoadView;
	public TextView apkDownPercentView;
	public ProgressBar apkProgressBar;
	public TextView fwVersionNetView;
	public TextView fwVersionLoadView;
	public TextView fwDownPercentView;
	public ProgressBar fwProgressBar;

	public TextView fwVersionPhoneView;
	public TextView fwVersionDvrView;
	public TextView fwUploadPercent;
	public ProgressBar fwUploadProgressBar;

	public TextView apkDownloadSizeText;
	public TextView apkTotalSizeText;
	public TextView fwDownloadSizeText;
	public TextView fwTotalSizeText;

	public TextView fwUploadSizeText;
	public TextView fwUploadTotalSizeText;

	public UpdateListener listener;
	public TextView updateButton;
	public TextView updateCloseButton;

	public WificamApplication application;

	public UpdateProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		// The cast requires the application context to be a WificamApplication; every later lookup
		// of app, firmware and device info goes through this reference.
		application = (WificamApplication) context.getApplicationContext();
		initViews();
	}

	public interface UpdateListener {
		void onUpdate();

		void onClose();
	}

	public final String formatSize(long bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Divides by 1024 twice and keeps two decimals: 1572864 bytes gives "1.50MB", and 0 gives
		// "0.00MB".
		float megabytes = (float) ((bytes / 1024.00) / 1024.00);
		return df.format(megabytes) + "MB";
	}

	public final String formatLatest(String src) {
		// Null and empty both fall back to the not-got text, giving the latest label, a full-width
		// colon, then the not-got string.
		if (src == null || src.equals("")) {
			return context.getString(R.string.latest)
					+ "："
					+ context.getString(R.string.not_get);
		} else {
			return context.getString(R.string.latest) + "：" + src;
		}
	}

	public final String formatNow(String src) {
		if (src == null || src.equals("")) {
			// Uses the same fallback as formatLatest, but wraps the whole label in full-width
			// parentheses.
			return "（" + context.getString(R.string.now) + "："
					+ context.getString(R.string.not_get) + "）";
		}
		return "（" + context.getString(R.string.now) + "：" + src + "）";
	}

	public final String formatPercent(int percent) {
		// Adds a space before the sign: 42 becomes "42 %".
		return percent + " %";
	}

	public final void initViews() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_all_download, null);
		setContentView(view);
		apkVersionNetView = view.findViewById(R.id.apk_version_net);
		apkVersionLoadView = (TextView) view
				.findViewById(R.id.apk_version_load);
		apkDownPercentView = (TextView) view
				.findViewById(R.id.apk_down_precent);
		apkProgressBar = (ProgressBar) view
				.findViewById(R.id.apk_download_progress);

		fwVersionNetView = view.findViewById(R.id.fw_version_net);
		fwVersionLoadView = view.findViewById(R.id.fw_version_load);
		fwDownPercentView = view.findViewById(R.id.fw_down_precent);
		fwProgressBar = (ProgressBar) view
				.findViewById(R.id.fw_download_progress);

		fwVersionPhoneView = (TextView) view
				.findViewById(R.id.fw_version_phone);
		fwVersionDvrView = view.findViewById(R.id.fw_version_dvr);
		fwUploadPercent = view.findViewById(R.id.fw_upload_precent);
		fwUploadProgressBar = (ProgressBar) view
				.findViewById(R.id.fw_upload_progress);

		apkDownloadSizeText = view.findViewById(R.id.apk_dnsize_net);
		apkTotalSizeText = view.findViewById(R.id.apk_totalsize_net);
		fwDownloadSizeText = view.findViewById(R.id.fw_dnsize_net);
		fwTotalSizeText = view.findViewById(R.id.fw_totalsize_net);
		fwUploadSizeText = view.findViewById(R.id.fw_ulsize_phone);
		fwUploadTotalSizeText = view.findViewById(R.id.fw_ultotalsize_phone);

		updateButton = view.findViewById(R.id.updata);
		updateCloseButton = view.findViewById(R.id.updata_close);

		apkVersionNetView.setText(formatLatest(application.getNetApkInfo()
				.getPhone_ver()));
		// The current app label puts a fixed prefix in front of the installed app version.
		apkVersionLoadView.setText(formatNow("E-Mirror+_"+application.getAppVersion()));

		// Matching version codes first mark the app step complete; checkApkVersion at the end
		// recomputes apkProgress from the version names and overwrites this.
		if (application.getVersionCode() == application.getNetApkInfo()
				.getVercode()) {
			apkProgress = 100;
		}
		apkDownPercentView.setText(formatPercent(apkProgress));
		apkProgressBar.setProgress(apkProgress);

		DvrInfo info = application.getDvrInfo();
		// Without DvrInfo, both "now" firmware labels show the not-got text.
		if (info != null) {
			fwVersionLoadView.setText(formatNow(info.getVersion()));
			fwVersionDvrView.setText(formatNow(info.getVersion()));
		} else {
			fwVersionLoadView.setText(formatNow(""));
			fwVersionDvrView.setText(formatNow(""));
		}

		// fwNetVersion, fwProgress, fwPhoneVersion and fwUploadProgress still hold their initial
		// values here; checkFwVersion below may replace them.
		fwVersionNetView.setText(formatLatest(fwNetVersion));
		fwDownPercentView.setText(formatPercent(fwProgress));
		fwProgressBar.setProgress(fwProgress);

		fwVersionPhoneView.setText(formatLatest(fwPhoneVersion));
		fwUploadPercent.setText(formatPercent(fwUploadProgress));
		fwUploadProgressBar.setProgress(fwUploadProgress);

		apkDownloadSizeText.setText(apkDownloadSize);
		apkTotalSizeText.setText(apkTotalSize);

		fwDownloadSizeText.setText(fwDownloadSize);
		fwTotalSizeText.setText(fwTotalSize);

		fwUploadSizeText.setText(fwUploadSize);
		fwUploadTotalSizeText.setText(fwUploadTotalSize);

		updateButton.setOnClickListener(new UpdateClickListener());
		// Both buttons use UpdateClickListener, which dispatches on the view id.
		updateCloseButton.setOnClickListener(new UpdateClickListener());
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);

		// These two calls run last, so their results overwrite the defaults written above; both
		// read the application's app and firmware info directly.
		checkApkVersion();
		checkFwVersion();
	}

	public void setApkProgress(int progress) {
		apkProgress = progress;
		// Keeps the field, the bar and the percent label in step; a progress of 100 reads "100 %".
		apkProgressBar.setProgress(apkProgress);
		apkDownPercentView.setText(formatPercent(progress));
	}

	public void setApkVersionNet(String version) {
		apkVersionNetView.setText(formatLatest(version));
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public void setApkDownloadSize(long size) {
		// The size setters take raw bytes and store the formatted text, so the field holds
		// "2.00MB" for 2097152.
		apkDownloadSize = formatSize(size);
		apkDownloadSizeText.setText(apkDownloadSize);
	}

	public void setFwDownloadSize(long size) {
		fwDownloadSize = formatSize(size);
		fwDownloadSizeText.setText(fwDownloadSize);
	}

	public void setApkTotalSize(long size) {
		apkTotalSize = formatSize(size);
		apkTotalSizeText.setText(apkTotalSize);
	}

	public void setFwTotalSize(long size) {
		fwTotalSize = formatSize(size);
		fwTotalSizeText.setText(fwTotalSize);
	}

	public void setFwProgress(int progress) {
		fwProgress = progress;
		fwProgressBar.setProgress(fwProgress);
		fwDownPercentView.setText(formatPercent(progress));
	}

	public void setFwUploadProgress(int progress) {
		fwUploadProgress = progress;
		fwUploadProgressBar.setProgress(fwUploadProgress);
		fwUploadPercent.setText(formatPercent(progress));
	}

	public class UpdateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks are ignored until setListener has been called.
			if (listener == null)
				return;

			switch (v.getId()) {
			case R.id.updata:
				listener.onUpdate();
				break;
			case R.id.updata_close:
				listener.onClose();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed, but it only reaches onClose when a listener is set, so
			// without one the key does nothing.
			if (listener != null) listener.onClose();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public void setDvrVersion(String version) {
		dvrVersion = version;
		fwVersionDvrView.setText(formatNow(dvrVersion));
	}

	public void setFwNetVersion(String version) {
		fwNetVersion = version;
		fwVersionNetView.setText(formatLatest(fwNetVersion));
	}

	public void setFwLoadVersion(String version) {
		fwLoadVersion = version;
		// fwVersionLoadView was first filled from DvrInfo; this replaces it with the given version
		// in the "now" format.
		fwVersionLoadView.setText(formatNow(fwLoadVersion));
	}

	public void setFwPhoneVersion(String version) {
		fwPhoneVersion = version;
		fwVersionPhoneView.setText(formatLatest(fwPhoneVersion));
	}

	public void setFwUploadSize(long size) {
		fwUploadSize = formatSize(size);
		fwUploadSizeText.setText(fwUploadSize);
	}

	public void setFwUploadTotalSize(long size) {
		fwUploadTotalSize = formatSize(size);
		fwUploadTotalSizeText.setText(fwUploadTotalSize);
	}

	public void checkApkVersion() {
		setApkVersionNet(application.getNetApkInfo().getPhone_ver());
		// Compares the net and remote app version names ignoring case, so "V1.2" and "v1.2" count
		// as equal and give 100. Both names and both info objects must be non-null.
		if (application.getNetApkInfo().getPhone_ver().toLowerCase()
				.equals(application.getRemoteAppInfo().getPhone_ver().toLowerCase())) {
            setApkProgress(100);
        } else {
            setApkProgress(0);
        }
	}

	/**
	 * Both maps are keyed by DVR model. If either map or the DVR info is null, nothing changes, and
	 * the same holds when there is no pending entry for the model. With no stored entry, only the version labels
	 * update.
	 */
	public void checkFwVersion() {
		Map<String, FwInfo> fwMap = application.getFirmwareMap();
		Map<String, FwInfo> pendingFwMap = application.getPendingFirmwareMap();
		if (fwMap == null || pendingFwMap == null || application.getDvrInfo() == null) {
			return;
		}
		FwInfo fwInfo = fwMap.get(application.getDvrInfo().getModel());
		FwInfo pendingFw = pendingFwMap.get(application.getDvrInfo().getModel());
		if (pendingFw != null) {
			// With a pending entry, the net and phone labels both show its dvr_ver.
			setFwNetVersion(pendingFw.getDvr_ver());
			setFwPhoneVersion(pendingFw.getDvr_ver());
			if (fwInfo != null) {
				// The download step shows 100 when AppUtils.compareVersions(stored, pending)
				// returns zero or more; otherwise it is set back to 0.
				if (AppUtils.compareVersions(fwInfo.getDvr_ver(), pendingFw.getDvr_ver()) >= 0) {
					setFwProgress(100);
				} else {
					setFwProgress(0);
				}

				// The upload step is judged the same way, comparing the version in DvrInfo against
				// the pending version.
				if (AppUtils.compareVersions(application.getDvrInfo()
						.getVersion(), pendingFw.getDvr_ver()) >= 0) {
					setFwUploadProgress(100);
				} else {
					setFwUploadProgress(0);
				}
			}
		}
	}
}
