/*
 * Lets the user tick phone contacts and file them under a chosen group in a local SQLite table.
 * onCreate reads each phone entry from the contacts provider into contactListData and gives it to
 * ContactsAdapter. It also wires the search box to the adapter's filter and the done button to a
 * popup menu, whose chosen title becomes UserGroup. add_contact then walks the adapter's visible
 * rows, stores each ticked contact not already saved for that group, and lists their names in a
 * toast. Ticks live on the shared contactlist objects, so they survive filtering and row
 * recycling.
 */
package com.fenlanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GetContactList extends Activity { 

	
	Button btn_done;
	EditText txt_search;
	TextView contact_title;
	ContactsAdapter dataAdapter = null;
	ArrayList<contactlist> contactListData=new ArrayList<contactlist>();
	/**
	 * Stays null until a popup item is picked; add_contact saves nothing while it is null.
	 */
	String UserGroup=null;
	/**
	 * Opened at the start of each add_contact call that has a group, and closed at its end.
	 */
	SQLiteDatabase db1 = null;
	ListView listView ;
	Cursor cursor1;
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_contact_list);
		btn_done=(Button) findViewById(R.id.btn_done);
		txt_search = (EditText)findViewById(R.id.txt_search);
		contact_title = (TextView) findViewById(R.id.contact_title);
	
		// Menu item titles serve as group names: a pick stores the title in UserGroup and shows it
		// in the heading.
		btn_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//Creating the instance of PopupMenu  
                PopupMenu popup = new PopupMenu(GetContactList.this, btn_done);  
                //Inflating the Popup using xml file  
                popup.getMenuInflater().inflate(R.menu.get_contact_list, popup.getMenu());  
                  
			   //registering popup with OnMenuItemClickListener  
				  popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {  
                      public boolean onMenuItemClick(MenuItem item) {
                                      UserGroup = item.getTitle().toString();
                                      contact_title.setText("Manage Groups ("+item.getTitle().toString()+")"); 
                               return true;
                         }  
                });  
                popup.show(); 
				
			}
		});
		
		// With no projection or selection, each phone number is its own row, so a contact with two
		// numbers gives two list entries.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null, null, null); 
	    while (phones.moveToNext()) 
	    {
	    String Name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	    
	    String Number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	    // Every entry starts unselected. getNumber() later supplies the PHONE column and the
	    // bracketed number in each row.
	    final contactlist data = new contactlist(Number,Name,false);
	    contactListData.add(data);
	    
	    }
	    phones.close();
	    // The guard keeps this debug print from failing when the device has no phone entries.
	    if (!contactListData.isEmpty()) {
	    	System.out.println(contactListData.get(0).getNumber());
	    }
		//create an ArrayAdaptar from the String Array
		dataAdapter = new ContactsAdapter(GetContactList.this,R.layout.contact_infos, contactListData);
		listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);  
		listView.setTextFilterEnabled(true);
		
		txt_search.addTextChangedListener(new TextWatcher() {

      		public void afterTextChanged(Editable s) {

      		}

      		public void beforeTextChanged(CharSequence s, int start, int count,
      				int after) {

      		}

      		public void onTextChanged(CharSequence s, int start, int before,int count) {
      		
          // Each edit reruns the filter over the full list, and clearing the box brings every
          // contact back.
          dataAdapter.getFilter().filter(s.toString());
      		
      		}
      	});

	}
	
	 /**
	  * Opens MainActivity explicitly before the default back handling, which would only close this
	  * screen.
	  */
	 public void onBackPressed() {
	       finish();
	       Intent intent= new Intent(GetContactList.this,MainActivity.class);
	    	startActivity(intent);
	    	super.onBackPressed();
	    }
	
	/**
	 * Same exit path as back: close this screen and open MainActivity.
	 */
	public void btn_close(View v){
		finish();
		Intent intent= new Intent(GetContactList.this, MainActivity.class);
		startActivity(intent);	
		
	}
	
	public void add_contact(View v){
		
		if(UserGroup!=null)
		
		{	 
			
		     String DBNAME = "Fenlanex.db";
	         db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		    StringBuffer responseText = new StringBuffer();
			responseText.append("The following were selected...\n");

			// Only rows the current search shows are checked, so ticked contacts hidden by the
			// filter are not saved.
			ArrayList<contactlist> contactList = dataAdapter.contactList;
			for (int i = 0; i < contactList.size(); i++) {
				contactlist contact = contactList.get(i);
				if (contact.isSelected()) {
										
try{					
		  // Duplicates are judged by name and group, not number, so two entries with the same
		  // display name but different numbers store one row.
		  String strString="SELECT * FROM manager_groups where Name=? and GROUPS=?";
		  System.out.println(strString);
		  Cursor cursor = db1.rawQuery(strString, new String[]{contact.getName().toString(), UserGroup});
		  Integer count = cursor.getCount();
		  cursor.close();
		  if( count == 0) {
			  String str = "INSERT INTO manager_groups (Name, PHONE,GROUPS )  VALUES (?,?,?);";
		      System.out.println("Str : "+str);
		      // All whitespace is removed from the number, e.g. "0300 123 4567" is stored as
		      // "03001234567".
		      db1.execSQL(str, new Object[]{contact.getName().toString(), contact.getNumber().toString().trim().replaceAll("\\s",""), UserGroup});
		  }
}catch (Exception e) {
	System.out.println(e.toString());
	// A failed query or insert leaves that name out of the summary and goes on to the next
	// contact.
	continue;
}
	
				    // The name is listed for every ticked contact that was inserted or already
				    // present.
				    responseText.append("\n" + contact.getName());
				    
	
				}
			}

			Toast.makeText(getApplicationContext(), responseText, Toast.LENGTH_LONG).show();
			db1.close();
		}
		
		else
		{
				Toast.makeText(getApplicationContext(), "Please Manage Your Groups To Send Direct Message", Toast.LENGTH_LONG).show();

		
		}
		
	}
	/**
	 * originalList keeps the full set to filter from. contactList holds the rows currently shown
	 * and is read by getView and add_contact.
	 */
	private class ContactsAdapter extends ArrayAdapter<contactlist> {

		private ArrayList<contactlist> contactList = new ArrayList<contactlist>();
		private ContactFilter filter;
        private ArrayList<contactlist> originalList;
		
		public ContactsAdapter(Context context, int textViewResourceId,ArrayList<contactlist> contactList) {
			super(context, textViewResourceId, contactList);
			this.contactList.addAll(contactList);
			// A separate copy, so each search runs over the full set rather than the last result.
			this.originalList=  new ArrayList<contactlist>();
			originalList.addAll(contactList);
		}

		public Filter getFilter(){
				   // Created on first use and then reused for every search.
				   if(filter==null){
					         filter=new ContactFilter();
					    }
					   return filter;
					}
		
		private class ViewHolder {
			TextView code;
			CheckBox name;
		}

		   private class ContactFilter extends Filter {

			

				// Invoked in a worker thread to filter the data according to the constraint.

				@Override

				protected FilterResults performFiltering(CharSequence constraint) {

				   // Both the text and each name are upper-cased, so matching is a
				   // case-insensitive substring test: "ann" matches a contact named Joanne.
				   constraint=constraint.toString().toUpperCase();

				   FilterResults results=new FilterResults();

				   if(constraint!=null && constraint.toString().length()>0){

				    ArrayList<contactlist> filteredItems=new ArrayList<contactlist>();

				    for(int i = 0, l = originalList.size(); i<l; i++){
				    	contactlist contact = originalList.get(i);

					      if(contact.name.toString().toUpperCase().contains(constraint))

					      filteredItems.add(contact);

				    }

				    results.count=filteredItems.size();

				    results.values=filteredItems;
				   }else{

				    // With empty text, originalList itself is returned, so contactList then refers
				    // to the full list.
				    synchronized(this) {

				     results.values=originalList;

				     results.count=originalList.size();

				    }

				   }

				   return results;

				}

				// Invoked in the UI thread to publish the filtering results in the user interface.

				@SuppressWarnings("unchecked")

				@Override

				protected void publishResults(CharSequence constraint,FilterResults results) {

				   // contactList must never be the adapter's own backing list, because clear()
				   // below would empty it before the copy loop runs.
				   contactList=(ArrayList<contactlist>)results.values;

				   notifyDataSetChanged();

				   // Rebuilds ArrayAdapter's own list, which sets the row count, from the
				   // published rows so that it matches contactList, which getView indexes.
				   clear();

				   for(int i = 0, l = contactList.size(); i<l; i++)

				    add(contactList.get(i));

				    notifyDataSetInvalidated();

				}

				

			   }
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			

			// Views are recycled: only a new view is inflated and given a holder and listener.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(GetContactList.this.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.contact_infos, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);

				// The listener reads the contact from the checkbox tag, so it updates whichever
				// row the recycled view shows now.
				holder.name.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v ;
						contactlist contact = (contactlist) cb.getTag();
						contact.setSelected(cb.isChecked());
					}
				});
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			contactlist contact = contactList.get(position);
			holder.code.setText(" (" +  contact.getNumber() + ")");
			holder.name.setText(contact.getName());
			// setChecked does not fire the click listener, so rebinding a row never changes its
			// stored selection.
			holder.name.setChecked(contact.isSelected());
			holder.name.setTag(contact);

			return convertView;

		}

	}

}
