/*
 * Shows six image buttons, one for each sort key and direction, and remembers the last one
 * pressed. Keys are coded 0 for name, 1 for date and 2 for size. Every button leads into
 * OnButtonClick, which highlights the pressed button, stores the key and direction, and dismisses
 * the dialog. Callers read the choice after dismissal through getmSortIndex and isDescending. They
 * can preset it with the setters before the dialog is first shown, when onCreate highlights the
 * stored choice.
 */
package kr.co.calsato.g_scope1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class SortOptionDialog extends Dialog
{
	/**
	 * The defaults give name ascending until a caller or a click changes them.
	 */
	private int mSortIndex	= 0;
	private boolean isDescending	= false;

	private ImageButton mBtnNameAscending	= null;
	private ImageButton mBtnNameDescending	= null;
	private ImageButton mBtnDateAscending	= null;
	private ImageButton mBtnDateDescending	= null;
	private ImageButton mBtnSizeAscending	= null;
	private ImageButton mBtnSizeDescending	= null;

	private final View.OnClickListener onClickNameAscending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(0, false);
		}
	};

	private final View.OnClickListener onClickNameDescending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(0, true);
		}
	};

	private final View.OnClickListener onClickDateAscending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(1, false);
		}
	};

	private final View.OnClickListener onClickDateDescending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(1, true);
		}
	};

	private final View.OnClickListener onClickSizeAscending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(2, false);
		}
	};

	private final View.OnClickListener onClickSizeDescending = new View.OnClickListener() {
		public void onClick(View view) {
			OnButtonClick(2, true);
		}
	};

	public SortOptionDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is added. The transparent background leaves only the layout's own drawing visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_sort_option);

		mBtnNameAscending = findViewById(R.id.btn_sort_name_ascending);
		mBtnNameAscending.setOnClickListener(onClickNameAscending);

		mBtnNameDescending = findViewById(R.id.btn_sort_name_descending);
		mBtnNameDescending.setOnClickListener(onClickNameDescending);

		mBtnDateAscending = findViewById(R.id.btn_sort_date_ascending);
		mBtnDateAscending.setOnClickListener(onClickDateAscending);

		mBtnDateDescending = findViewById(R.id.btn_sort_date_descending);
		mBtnDateDescending.setOnClickListener(onClickDateDescending);

		mBtnSizeAscending = findViewById(R.id.btn_sort_size_ascending);
		mBtnSizeAscending.setOnClickListener(onClickSizeAscending);

		mBtnSizeDescending = findViewById(R.id.btn_sort_size_descending);
		mBtnSizeDescending.setOnClickListener(onClickSizeDescending);

		// Replays the stored choice so the matching button starts highlighted.
		OnButtonClick(mSortIndex, isDescending);
	}

	/**
	 * Clears all six buttons first so that only the chosen one remains selected. Any index other
	 * than 1 or 2 falls into the default branch and highlights a name button, but the raw index is
	 * still stored: index 5 with descending true highlights name descending, while getmSortIndex
	 * later returns 5.
	 */
	private void	OnButtonClick(int index, boolean descending) {
		mBtnNameAscending.setSelected(false);
		mBtnNameDescending.setSelected(false);
		mBtnDateAscending.setSelected(false);
		mBtnDateDescending.setSelected(false);
		mBtnSizeAscending.setSelected(false);
		mBtnSizeDescending.setSelected(false);
		switch(index) {
			default:
				if (descending)
					mBtnNameDescending.setSelected(true);
				else
					mBtnNameAscending.setSelected(true);
				break;
			case 1:
				if (descending)
					mBtnDateDescending.setSelected(true);
				else
					mBtnDateAscending.setSelected(true);
				break;
			case 2:
				if (descending)
					mBtnSizeDescending.setSelected(true);
				else
					mBtnSizeAscending.setSelected(true);
				break;
		}

		mSortIndex	= index;
		isDescending	= descending;
		dismiss();
	}

	public int	getmSortIndex()	{
		return mSortIndex;
	}

	public void	setSortIndex(int sortIndex)	{
		mSortIndex	= sortIndex;
	}

	public boolean	isDescending()	{
		return isDescending;
	}

	public void	setDescending(boolean descending)	{
		isDescending	= descending;
	}
}
