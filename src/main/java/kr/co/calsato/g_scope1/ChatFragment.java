/*
 * Fragment whose view is just the inflated chatfragment layout, not attached to the container
 * because the parent adds it.
 */
package kr.co.calsato.g_scope1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChatFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.chatfragment, container, false);
		
	}
}
