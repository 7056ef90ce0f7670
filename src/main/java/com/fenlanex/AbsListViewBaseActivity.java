package com.fenlanex;

import android.widget.AbsListView;

/**
 * Base of the list screens: each sets listView to its own list.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;

}
