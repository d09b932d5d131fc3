package kr.co.calsato.g_scope1;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * Dialog with an edit field for a file name. OK dismisses with what the field holds; Cancel puts
 * the given name back first, so the caller moves nothing.
 */
public class RenameDialog extends Dialog {
	private String mFileName = "";
	private EditText mEditFileName = null;

	public RenameDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rename);

		mEditFileName = findViewById(R.id.et_file_name);
		mEditFileName.setText(mFileName);

		findViewById(R.id.btn_rename_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
		findViewById(R.id.btn_rename_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mEditFileName.setText(mFileName);
				dismiss();
			}
		});
	}

	/**
	 * May be called before the dialog is shown; onCreate then fills the field with it.
	 */
	public void setFileName(String fileName) {
		mFileName = fileName;
		if (mEditFileName != null) {
			mEditFileName.setText(fileName);
		}
	}

	public String getFileName() {
		return mEditFileName == null ? mFileName : mEditFileName.getText().toString();
	}
}
