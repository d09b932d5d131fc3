/*
 * Translucent, title-less dialog showing a message with a confirm button and an optional cancel
 * button. The constructors only store the text, the click listeners and the right-button flag. The
 * views are looked up and filled in onCreate, so these values must be passed to a constructor
 * before the dialog is shown.
 */
package kr.co.calsato.g_scope1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {
	private String 	mContent;
	private Button 	mLeftButton;
	private Button 	mRightButton;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private TextView mContentView;
	private boolean mBRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// New window attributes replace the defaults and dim the screen behind the dialog to 80
		// percent.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.customdialog);
		mContentView = findViewById(R.id.txt_content);
		mLeftButton = findViewById(R.id.btn_left);
		mRightButton = findViewById(R.id.btn_right);

		// A button whose listener is null gets no click handler, so tapping it does nothing and
		// the dialog stays open.
		if (mLeftClickListener != null) {
			mLeftButton.setOnClickListener(mLeftClickListener);
		}

		if (mRightClickListener != null) {
			mRightButton.setOnClickListener(mRightClickListener);
		}
		
		// With the one-listener constructor mContent is null, so the message view shows no text.
		mContentView.setText(mContent);
		
		// The cancel button appears only when bRight was true. The one-listener constructor leaves
		// it false, so only the confirm button shows.
		if (mBRight) {
			mRightButton.setText(R.string.alert_cancel);
			mRightButton.setVisibility(View.VISIBLE);
		} else {
			mRightButton.setVisibility(View.GONE);
		}
		
		mLeftButton.setText(R.string.alert_comfirm);
	}

	public CustomDialog(Context context, View.OnClickListener mLeftClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mLeftClickListener = mLeftClickListener;
	}

	public CustomDialog(Context context, String mContent, View.OnClickListener mLeftClickListener, View.OnClickListener mRightClickListener, boolean bRight) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContent = mContent;
		this.mLeftClickListener = mLeftClickListener;
		this.mRightClickListener = mRightClickListener;
		this.mBRight = bRight;
	}
}
