/*
 * A bottom-anchored dialog with confirm and cancel buttons that forwards both buttons and the back
 * key to a HintDialogListener. The window spans the full screen width and sits at the bottom, with
 * its own animation and slight transparency.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

import app.font.FontUtil;
import app.media.MediaStoreUtil;

/**
 * 底部对话框
 * 
 */
public class HintDialog extends Dialog implements View.OnClickListener {

	public Context context;
	public HintDialogListener listener;
	public TextView confirmButton;
	public TextView cancelButton;

	public HintDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint_info, null);
		setContentView(view);
		confirmButton = view.findViewById(R.id.btn_dialog_confirm);
		confirmButton.setOnClickListener(this);

		cancelButton = view.findViewById(R.id.btn_dialog_cancel);
		cancelButton.setOnClickListener(this);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.HintDialogTheme);

		WindowManager.LayoutParams lp = window.getAttributes();
		// 距离底部的距离
		lp.x = 0;
		// With bottom gravity, y counts up from the bottom edge, so -20 pushes the window 20
		// pixels lower.
		lp.y = -20;
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		// measure(0, 0) passes UNSPECIFIED specs, which gives the layout's natural height for the
		// line below.
		view.measure(0, 0);
		// On a screen 2000 pixels high, with content 300 pixels high, the window is 400 + 300 =
		// 700 pixels tall.
		lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.2) + view.getMeasuredHeight(); // 设置窗口高度
		lp.alpha = 0.9f; // 透明度

		window.setAttributes(lp);

	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
		
		// Only when the system language is English is the confirm label handed to FontUtil with
		// uniform auto-size; that label is the same view as confirmButton.
		if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
			FontUtil.adjustFont((TextView) findViewById(R.id.btn_dialog_confirm), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
		}
	}

	/**
	 * 子项按钮点击监听器
	 */
	public interface HintDialogListener {

		public void onConfirm();

		public void onCancel();
	}

	/**
	 * 监听对话框里面的button点击事件
	 */
	public void setListener(HintDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 对话框Item按键监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_confirm:
			// listener is used here and in onKeyUp without a null check, so setListener must be
			// called before the dialog can be clicked or backed out of.
			listener.onConfirm();
			break;
		case R.id.btn_dialog_cancel:
			listener.onCancel();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 监听界面回退键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			listener.onCancel();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
