/*
 * Click listener that opens a popup menu inflated from the discussions context menu, anchored at
 * the clicked view. Choosing any item shows a toast with the row id given at construction. The
 * same instance handles both the view click and the menu item click.
 */
package com.dalrivel.helpingclasses;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;

public class PopupListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	long id;
	Context c;
	public PopupListener(long id,Context con) {
		this.id = id;
		this.c=con;
	}
	@Override
	public void onClick(View v) {

		PopupMenu popup = new PopupMenu(c, v);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.context_menu_for_discussions,popup.getMenu());
		popup.show();
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Toast.makeText(c, "ID of selected row : " + id, Toast.LENGTH_SHORT).show();
		// Returning false reports the item click as not handled.
		return false;
	}

}
