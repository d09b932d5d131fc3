/*
 * ArrayAdapter for string spinners that colors the closed spinner's text gray and the open list's
 * rows black. Both overrides inflate the platform dropdown item layout when no view is recycled,
 * then set the text and color. They then hand the same view to ArrayAdapter, which reuses it and
 * sets the item's text again without changing the color.
 */
package kr.co.calsato.g_scope1;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class SpinnerAdapter extends ArrayAdapter<String>
{
  /**
   * The constructor replaces this with the same list given to the superclass, so a position here
   * and in ArrayAdapter points to the same item.
   */
  ArrayList<String> items = new ArrayList<String>();
  Context context;

  public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<String> objects)
  {
    super(context, resource, objects);
    this.items = objects;
    this.context = context;
  }

  @Override
  public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    TextView tv = convertView.findViewById(android.R.id.text1);
    tv.setText(items.get(position));
    tv.setTextColor(Color.BLACK);

    return super.getDropDownView(position, convertView, parent);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    TextView tv = convertView.findViewById(android.R.id.text1);
    tv.setText(items.get(position));
    tv.setTextColor(Color.GRAY);

    return super.getView(position, convertView, parent);
  }
}
