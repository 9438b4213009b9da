/*
 * Drives a drawer-style expandable menu whose groups are ExpandableMenu entries; a group's
 * children come from its submenu or its menu items. At most one entry is drawn highlighted in
 * orange. lastChildGroup −1 means the group at index lastPosClicked is marked; otherwise, while
 * isLastGroup is false, the child at lastPosClicked inside group lastChildGroup is marked. A tap
 * on a child records it, redraws the list and, for groups with a submenu, calls selectItem on the
 * hosting activity, which must be a BaseSlideMenuActivity. setLastGroupPos lets outside code mark
 * a group instead.
 */
package com.meldevan.locosxelasado.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldevan.locosxelasado.R;
import com.meldevan.locosxelasado.activities.BaseSlideMenuActivity;
import com.meldevan.locosxelasado.modelos.ExpandableMenu;
import com.meldevan.locosxelasado.modelos.ExpandableMenuItem;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter{
	public Activity activity;
	private final ArrayList<ExpandableMenu> groups;
	public LayoutInflater inflater;
	private boolean isLastGroup=true;
	/**
	 * Starts at 0, with lastChildGroup at −1, so group 0 is highlighted until something else is
	 * chosen.
	 */
	private int lastPosClicked = 0;
	private int lastChildGroup = -1;//grupo del hijo tocado, -1 si se marco un grupo
	public MyExpandableListAdapter(Activity act, ArrayList<ExpandableMenu> groups) {
		activity = act;
		this.groups = groups;
		inflater = act.getLayoutInflater();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		System.out.println("la pos: "+groupPosition);
		System.out.println("el pi: "+childPosition);
		
		System.out.println(groups.get(groupPosition).getTitle());
		// A submenu takes precedence over menu items; when a group has neither, the child is null.
		return groups.get(groupPosition).getSubMenu() != null ? (Object) groups.get(groupPosition).getSubMenu().get(childPosition) : 
			(groups.get(groupPosition).getMenuItems() != null ?  (Object) groups.get(groupPosition).getMenuItems().get(childPosition)  : null);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		System.out.println("LPM");
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A child may be an ExpandableMenu (from a submenu) or an ExpandableMenuItem; either one
		// supplies the title used for the row and the toast.
		final String children = (getChild(groupPosition, childPosition) instanceof ExpandableMenu) ? 
			((ExpandableMenu) getChild(groupPosition, childPosition)).getTitle(): ((ExpandableMenuItem) getChild(groupPosition, childPosition)).getTitle() ;

		System.out.println("el hijo: "+children);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listrow_details, null);
		}

		TextView text = (TextView) convertView.findViewById(R.id.textView1);
		text.setText(children);
		// Example: after a tap on child 2 of group 1, only the row at (1, 2) is orange with white
		// text. Every other row is reset to transparent, which recycled rows need.
		if(isLastGroup==false && lastChildGroup==groupPosition && lastPosClicked==childPosition) {
			((LinearLayout) convertView).setBackgroundColor(activity.getResources().getColor(R.color.naranja));
			text.setTextColor(activity.getResources().getColor(R.color.blanco));
		}else {
			((LinearLayout) convertView).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
			text.setTextColor(activity.getResources().getColor(R.color.naranja));
		}

		// A fresh listener is attached on each bind, so it always carries this row's group and
		// child positions.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isLastGroup=false;
				lastPosClicked=childPosition;
				lastChildGroup=groupPosition;
				// The redraw is what moves the highlight off the previously tapped row.
				notifyDataSetChanged();
				if(((ExpandableMenu) getGroup(groupPosition)).isHasSubMenu()){//si tiene su subgrupo
					((BaseSlideMenuActivity) activity).selectItem(false, groupPosition);//manda bandera de drawer y pos del grupo actual
				}
				Toast.makeText(activity, children, Toast.LENGTH_SHORT).show();

			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		System.out.println("LPM1");
		System.out.println(groupPosition);

		int cant=0;
		// The count reads getMenuItems only; null gives zero children.
		if (groups.get(groupPosition).getMenuItems()!=null){
			System.out.println(groups.get(groupPosition).getMenuItems().size());
			cant= groups.get(groupPosition).getMenuItems().size();
		}else{
			System.out.println("sin hijos");
			cant= 0;
		}
		
		return cant;
	}

	@Override
	public Object getGroup(int groupPosition) {
		System.out.println("getGroup "+groupPosition);
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		System.out.println("LPM3");
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Setting lastChildGroup to −1 switches to group highlighting: getGroupView marks group pos
	 * and no child row matches.
	 */
	public void setLastGroupPos(boolean isGroup, int pos) {
		isLastGroup=isGroup;
		lastPosClicked=pos;
		lastChildGroup=-1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listrow_group, null);

		}
		
		ExpandableMenu group = (ExpandableMenu) getGroup(groupPosition);
		if (group != null) {

			((TextView) convertView).setText(group.getTitle());
			((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(group.getIcon(), 0, 0, 0);
			// The group highlight ignores isLastGroup; it needs only lastChildGroup −1 and a
			// matching index.
			if(lastChildGroup==-1 && lastPosClicked==groupPosition) {
				((TextView) convertView).setBackgroundColor(activity.getResources().getColor(R.color.naranja));
				System.out.println("naranja");

			}else {
				((TextView) convertView).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

				System.out.println("transparente "+" "+groupPosition);
				System.out.println("lastpo "+lastPosClicked);
			}

		}
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list's own child selection stays off; taps are handled by the listener each row gets
		// in getChildView.
		return false;
	}

	
}
