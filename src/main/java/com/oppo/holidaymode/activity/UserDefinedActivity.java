/*
 * Shows the contacts saved in the "holidaymode_contacts" table and lets the user add more through
 * a contact picker and delete marked ones. Rows are loaded by getContactsData, which skips numbers
 * that VisitorMode reports. The edit button or a long press stores a pending row in mPosition and
 * mLongClick, then starts an action mode. onCreateActionMode and doMarkContactsActionMode turn on
 * mContactsMarkState, which the activity and the inner adapter both read. The adapter tracks marks
 * in parallel flag and id lists, and each bind updates the title, menu bar and mark-all toggle.
 * Deleting removes the flagged ids, ends the action mode and reloads the list.
 */
package com.oppo.holidaymode.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.contacts.jars.ContactParcelable;
import com.oppo.holidaymode.R;
import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.util.VisitorMode;
import com.oppo.util.OppoMultiSelectHelper;
import com.oppo.widget.OppoEmptyBottle;
import com.oppo.widget.OppoListView;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDefinedActivity extends Activity implements View.OnCreateContextMenuListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ActionMode.Callback {

    /**
     * Request code for the picker; onActivityResult only handles results that carry this code.
     */
    private static final int PB_REQUEST = 0;

    private Context mContext;

    private HolidayModeContactsAdapter mContactsAdapter;

    private OppoListView mOppoListView;

    private HolidayModeDBHelper mHolidayModeDBHelper;

    private OppoEmptyBottle mOppoEmptyBottle;
    private OppoOptionMenuBar mMenuBar;
    private OppoMultiSelectHelper mOppoMultiSelectHelper;

    private MenuItem mMenuItemMarkAll;

    /**
     * True only while the action mode selection is running; it decides the title format, which
     * menu bar items show, whether the empty view may appear and whether rows show checkboxes.
     */
    private boolean mContactsMarkState = false; // mark or unmark state
    /**
     * Toggle for the mark item: true means the next press marks every row, false means it unmarks
     * every row.
     */
    private boolean mContactsMarkAllState = false;

    private ActionBar mActionBar = null;

    /**
     * Pending row and long-click flag saved by doMarkContacts and used once the action mode is
     * created; -1 means no row is pre-marked, as with the edit button.
     */
    private int mPosition = -1;
    private boolean mLongClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_defined);
        mContext = this;
        mHolidayModeDBHelper = HolidayModeDBHelper.getInstance(this);

        mOppoListView = (OppoListView) findViewById(android.R.id.list);
        mOppoListView.setOnItemLongClickListener(this);
        mOppoListView.setOnItemClickListener(this);
        mOppoEmptyBottle = (OppoEmptyBottle) findViewById(R.id.oppo_empty_bottle);
        mOppoEmptyBottle.setMessage(R.string.holiday_mode_no_cantacts);
        mOppoEmptyBottle.setTextColor(getResources().getColor(201719821));

        // contacts list
        mContactsAdapter = new HolidayModeContactsAdapter(this);
        mOppoListView.setAdapter(mContactsAdapter);
        // Position -1 with mark-all off makes refreshItem size the mark lists to the loaded rows,
        // all unmarked.
        mContactsAdapter.refreshItem(false, false, getContactsData(), -1);
        resetContactsMarkState();
        setNoContacts();

        mActionBar = getActionBar();
        // Only bits in the mask change, so SHOW_HOME is cleared while HOME_AS_UP and SHOW_CUSTOM
        // are set.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Outside mark state the counts are ignored, so zeros are enough here.
        setTitle(0, 0, getString(R.string.holiday_mode_contacts_list));

        mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
        mOppoMultiSelectHelper = new OppoMultiSelectHelper(this, mMenuBar);
        mMenuBar.setMenuItems(R.menu.contacts_operation, false);
        // Edit passes -1 so the selection starts with nothing marked; delete only shows in mark
        // state.
        mMenuBar.setOnOptionsItemSelectedListener(new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

            @Override
            public boolean onOptionsItemSelected(OppoMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add:
                        selectContactsFromList();
                        break;

                    case R.id.action_edit:
                        doMarkContacts(-1, false);
                        break;

                    case R.id.action_delete:
                        deleteSelectedContacts();
                        break;
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload here would rebuild the mark lists and drop the user's marks, so it is skipped
        // during selection; outside it, this also shows rows inserted by onActivityResult, which
        // runs before onResume.
        if (!mContactsMarkState) {
            mContactsAdapter.resetMarkallState();
            mContactsAdapter.refreshItem(false, false, getContactsData(), -1);
            setNoContacts();
        }
        setMenuBarItemDisplay();
        setOptionMenuItemDisplay();
    }

    /**
     * In mark state the title goes on the helper's action mode with a "marked/total" subtitle, for
     * example 2 of 5 rows gives "2/5"; otherwise it goes on the action bar with no subtitle.
     */
    public void setTitle(long count, long markCount, String title) {

        if (mContactsMarkState) {
            String string = markCount + "/" + count;
            mOppoMultiSelectHelper.getActionMode().setTitle(title);
            mOppoMultiSelectHelper.getActionMode().setSubtitle(string);

        } else {
            mActionBar.setTitle(title);
            mActionBar.setSubtitle(null);
        }
    }

    /**
     * Same as the other overload but writes to the mode passed in, which doMarkContactsActionMode
     * gets straight from onCreateActionMode.
     */
    public void setTitle(ActionMode actionMode, long count, long markCount, String title) {
        if (mContactsMarkState) {
            String string = markCount + "/" + count;
            actionMode.setTitle(title);
            actionMode.setSubtitle(string);

        } else {
            mActionBar.setTitle(title);
            mActionBar.setSubtitle(null);
        }
    }

    /**
     * Each row is a map with the keys "_id", "name" and "number". mGetMarkStateArray and
     * mGetMarkIdArray are indexed by list position and hold a row's mark flag and its "_id", or 0
     * when unmarked. mGetMarkCount counts the marked rows.
     */
    class HolidayModeContactsAdapter extends BaseAdapter {

        List<HashMap<String, Object>> mList = null;

        boolean mGetMarkState = false;
        boolean mGetMarkAllState = false;
        long mGetMarkCount = 0;
        private List<Boolean> mGetMarkStateArray;
        private List<Long> mGetMarkIdArray;
        private Context mContext = null;
        private LayoutInflater mInflater;
        private int mPosition = -1;
        private boolean mLongClickState = false;
        private CheckBox mCheckBox;

        public HolidayModeContactsAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mList = new ArrayList<HashMap<String, Object>>();
        }

        /**
         * Mark lists are rebuilt only when Position is -1 and mark-all is off. In every other case
         * they are kept as they are, so the new list must have the same length as when they were
         * built. A Position of 0 or more with longClick true asks getView to flip that row once on
         * the next bind.
         */
        public void refreshItem(boolean markState, boolean longClick, List<HashMap<String, Object>> list, int Position) {
            mList = list;
            mPosition = Position;
            mGetMarkState = markState;
            mLongClickState = longClick;
            if (mPosition == -1 && !mGetMarkAllState) {
                mGetMarkCount = 0;
                mGetMarkStateArray = new ArrayList<Boolean>(getCount());
                mGetMarkIdArray = new ArrayList<Long>(getCount());
                for (int i = 0; i < getCount(); i++) {
                    mGetMarkStateArray.add(i, false);
                    mGetMarkIdArray.add(i, (long) 0);
                }
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            if (position >= 0 && position < mList.size()) {
                return mList.get(position);
            }
            return null;
        }

        /**
         * Ids are just positions; the database id stays in each map under "_id".
         */
        public long getItemId(int position) {
            return position;
        }

        public long getMarkCount() {
            return mGetMarkCount;
        }

        public List<Boolean> getMarkStateArray() {
            return mGetMarkStateArray;
        }

        public List<Long> getMarkIdArray() {
            return mGetMarkIdArray;
        }

        public void resetMarkallState() {
            mGetMarkAllState = false;
        }

        /**
         * Sets the flag first, because setMarkCount and setMarkIdArray read it. For example, with
         * 3 rows and true, the count is 3, every flag is true and each id is that row's "_id";
         * with false, the count is 0 and every id is 0. The lists must already hold getCount()
         * entries, since only set() is used.
         */
        public void setMarkAll(boolean markAllState) {
            mGetMarkAllState = markAllState;
            setMarkCount(getCount());
            setMarkStateArray(getCount(), markAllState);
            setMarkIdArray(getCount());
        }

        private void setMarkCount(long markCount) {
            if (mGetMarkAllState) {
                mGetMarkCount = markCount;
            } else {
                mGetMarkCount = 0;
            }
        }

        /**
         * Ids are zeroed here as well, and setMarkIdArray then fills them when marking all.
         */
        private void setMarkStateArray(long markCount, boolean state) {
            for (int i = 0; i < markCount; i++) {
                mGetMarkStateArray.set(i, state);
                mGetMarkIdArray.set(i, (long) 0);
            }
        }

        private void setMarkIdArray(long markCount) {
            long markId = 0;
            if (mGetMarkAllState) {
                for (int i = 0; i < markCount; i++) {
                    // "_id" was stored as a Long by getContactsData, so the string round trip
                    // gives the same value back.
                    String id = mList.get(i).get("_id").toString();
                    markId = Long.parseLong(id);
                    mGetMarkIdArray.set(i, markId);
                }
            } else {
                for (int i = 0; i < markCount; i++) {
                    mGetMarkIdArray.set(i, markId);
                }
            }
        }

        /**
         * Recycled views are reused, so every bind has to set the text and the checkbox state
         * again.
         */
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = mInflater.inflate(R.layout.holiday_mode_contacts_list_item, null);
            }

            String name = (String) mList.get(position).get("name");
            String number = (String) mList.get(position).get("number");
            TextView nameTv = (TextView) view.findViewById(R.id.holiday_mode_item_name);
            TextView numberTv = (TextView) view.findViewById(R.id.holiday_mode_item_number);
            mCheckBox = (CheckBox) view.findViewById(R.id.holiday_mode_item_checkbox);

            nameTv.setText(name);
            numberTv.setText(number);

            // The slide-in runs only when the checkbox was hidden, so rows that already show it
            // don't animate again on every rebind.
            if (mGetMarkState) {
                if (mCheckBox.getVisibility() != View.VISIBLE) {
                    OppoMultiSelectHelper.makeRightIn(mContext, mCheckBox).start(false, null);
                }
                mCheckBox.setVisibility(View.VISIBLE);
                // This value is replaced a few lines down by the mark list value, so the list is
                // what the row finally shows.
                if (mPosition == -1) {
                    if (mGetMarkAllState) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                }
                // The requested row flips once. Clearing mLongClickState stops later rebinds of
                // the same row from flipping it again. The count is clamped to the range from 0 to
                // getCount(). For example, with 4 rows and 1 marked, tapping unmarked row 2 sets
                // the count to 2, ids[2] to that row's "_id" and flag[2] to true.
                if (mPosition == position && mLongClickState) {
                    mLongClickState = false;
                    // The checkbox shows the flipped value before the list is updated below.
                    mCheckBox.setChecked(!mGetMarkStateArray.get(position));
                    String id = mList.get(mPosition).get("_id").toString();
                    long markId = Long.parseLong(id);
                    if (!mGetMarkStateArray.get(position)) {
                        mGetMarkCount++;
                        if (mGetMarkCount >= getCount()) {
                            mGetMarkCount = getCount();
                        }
                        mGetMarkIdArray.set(position, markId);
                        mGetMarkStateArray.set(mPosition, true);
                    } else {
                        mGetMarkCount--;
                        if (mGetMarkCount <= 0) {
                            mGetMarkCount = 0;
                        }
                        mGetMarkIdArray.set(position, (long) 0);
                        mGetMarkStateArray.set(mPosition, false);
                    }
                } else {
                    mCheckBox.setChecked(mGetMarkStateArray.get(position));
                }
                // Runs on every bind in mark state, so the "marked/total" subtitle, the mark
                // toggle and the delete button follow each flip.
                setOptionMenuItemDisplay();
                refreshMarkOptionMenuItem();
                setTitle(getCount(), getMarkCount(), mContext.getString(R.string.holiday_mode_contacts_selected_list));
                setMenuBarItemDisplay();
            } else {
                // Leaving mark state, the checkbox slides out only if it was showing, then it is
                // removed from layout.
                if (mCheckBox.getVisibility() == View.VISIBLE) {
                    OppoMultiSelectHelper.makeRightOut(mContext, mCheckBox).start(false, null);
                }
                mCheckBox.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Reads the whole table, which can include numbers VisitorMode.isVisitorMode flags against the
     * private number cursor; those are skipped. Both cursors are closed on every path. A null
     * query gives an empty list.
     */
    private List<HashMap<String, Object>> getContactsData() {
        List<HashMap<String, Object>> contactsList = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = mHolidayModeDBHelper.Query("holidaymode_contacts");

        Cursor privateNumberCursor = VisitorMode.getPrivateNumberCursor(this);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    if (VisitorMode.isVisitorMode(this, number, privateNumberCursor)) {
                        continue;
                    }
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
                    item.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    item.put("number", cursor.getString(cursor.getColumnIndex("number")));
                    contactsList.add(item);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (privateNumberCursor != null) {
                    privateNumberCursor.close();
                }
            }
        } else if (privateNumberCursor != null) {
            privateNumberCursor.close();
        }
        return contactsList;

    }

    /**
     * The empty view is always hidden in mark state; outside it, zero rows shows the empty view
     * and hides the list.
     */
    private void setNoContacts() {
        if (mContactsMarkState) {
            mOppoEmptyBottle.setVisibility(View.GONE);
        } else {
            if (mContactsAdapter.getCount() == 0) {
                mOppoEmptyBottle.setVisibility(View.VISIBLE);
                mOppoEmptyBottle.useDeepColorStyle(false);
                mOppoEmptyBottle.startAnim();
                mOppoListView.setVisibility(View.GONE);
            } else {
                mOppoEmptyBottle.setVisibility(View.GONE);
                mOppoListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In normal mode, add is always shown and edit only when there are rows. In mark state only
     * delete shows, and it is enabled once at least one row is marked. invalidateOptionMenuBar
     * applies the changes.
     */
    public void setMenuBarItemDisplay() {
        if (!mContactsMarkState) {
            if (mContactsAdapter.getCount() == 0) {
                mMenuBar.setMenuItemVisible(R.id.action_add, true);
                mMenuBar.setMenuItemVisible(R.id.action_edit, false);
                mMenuBar.setMenuItemVisible(R.id.action_delete, false);
            } else {
                mMenuBar.setMenuItemVisible(R.id.action_add, true);
                mMenuBar.setMenuItemVisible(R.id.action_edit, true);
                mMenuBar.setMenuItemVisible(R.id.action_delete, false);
            }
        } else {
            mMenuBar.setMenuItemVisible(R.id.action_add, false);
            mMenuBar.setMenuItemVisible(R.id.action_edit, false);
            mMenuBar.setMenuItemVisible(R.id.action_delete, true);
            if(0 == mContactsAdapter.getMarkCount()){
                mMenuBar.setMenuItemEnabled(R.id.action_delete,false);
            }else{
                mMenuBar.setMenuItemEnabled(R.id.action_delete, true);
            }
        }
        mMenuBar.invalidateOptionMenuBar();
    }

    private void resetContactsMarkState() {
        mContactsMarkState = false;
    }

    /**
     * Starts selection with the pressed row pre-marked; long presses during selection do nothing.
     * Returning true consumes the press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mContactsMarkState) {
            doMarkContacts(position, true);
        }
        return true;
    }

    /**
     * Only in mark state: reloads the rows and asks getView to flip the tapped row; the true
     * argument is the flip request.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mContactsMarkState) {
            mContactsAdapter.refreshItem(mContactsMarkState, true, getContactsData(), position);
        }
    }

    public void setOptionMenuItemDisplay() {
        if (mMenuItemMarkAll != null) {
            if (mContactsMarkState) {
                mMenuItemMarkAll.setVisible(true);
            } else {
                mMenuItemMarkAll.setVisible(false);
            }
        }
    }

    /**
     * The mark state is set true just long enough for setMenuBarItemDisplay to show the selection
     * layout. It is then set back to false so that onCreateActionMode's setMarkOptionMenuItem
     * skips setMarkAll and the reload. This activity is passed as the action mode callback.
     */
    private void doMarkContacts(int position, boolean longClick) {
        mPosition = position;
        mLongClick = longClick;
        mContactsMarkState = true;
        setMenuBarItemDisplay();
        mContactsMarkState = false;
        mOppoMultiSelectHelper.startActionMode(this);
    }

    /**
     * The saved position and long-click flag let a long-pressed row show as marked on the first
     * bind. The title starts with 0 marked, and getView then corrects it on each bind.
     */
    private void doMarkContactsActionMode(ActionMode mode) {
        mContactsMarkState = true;
        setOptionMenuItemDisplay();
        mOppoListView.setOnItemLongClickListener(this);
        mOppoListView.setOnItemClickListener(this);
        mContactsAdapter.refreshItem(mContactsMarkState, mLongClick, getContactsData(), mPosition);
        setNoContacts();
        long markCount = 0;
        setTitle(mode, mContactsAdapter.getCount(), markCount, mContext.getString(R.string.holiday_mode_contacts_selected_list));
    }

    /****************************************
     * <br>
     * 函数名称: addContactsToTable<br>
     * 功能描述: put contact into the holidaymode_contacts table unless its number is already there <br>
     * 输入参数: long contact_id, String name, String number <br>
     * 返回值类型 void<br>
     */

    private void addContactsToTable(long contact_id, String name, String number) {
        // "cts_id" keeps the picker's contact id, while the table's own "_id" is the one used
        // later for deleting. Numbers are compared by exact string equality, and the finally block
        // closes the cursor on the early return too.
        ContentValues values = new ContentValues();
        values.put("cts_id", contact_id);
        values.put("name", name);
        values.put("number", number);
        Cursor cursor = mHolidayModeDBHelper.Query("holidaymode_contacts");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String PbNumber = cursor.getString(cursor.getColumnIndex("number"));
                    if (PbNumber.equals(number)) {
                        return;
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        mHolidayModeDBHelper.Insert("holidaymode_contacts", values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled results are ignored and any code other than RESULT_OK returns without changes;
        // setNoContacts in onResume corrects the list visibility after the reload.
        if (requestCode == PB_REQUEST && resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                mOppoListView.setVisibility(View.VISIBLE);
            } else {
                return;
            }
            dealWithPbReturn(data);
        }
    }

    /****************************************
     * <br>
     * 函数名称: dealWithPbReturn<br>
     * 功能描述: get result from Pb and put data to the holidaymode_contacts table<br>
     * 输入参数: Intent data return data from pb <br>
     * 返回值类型 void<br>
     */

    private void dealWithPbReturn(Intent data) {
        // Reads the picked contacts from the "SELECTED_CONTACTS" extra; a null or empty list adds
        // nothing.
        ArrayList<ContactParcelable> result = data.getParcelableArrayListExtra("SELECTED_CONTACTS");
        if (result != null && result.size() != 0) {
            int record_count = result.size();
            for (int i = 0; i < record_count; i++) {
                ContactParcelable contact = result.get(i);
                String name = contact.getName();
                String number = contact.getPrimaryPhone();
                Log.d("UserDefinedActivity", "dealWithPbReturn name = " + name);
                // A missing or empty name falls back to the number, so "" with "12345" is stored
                // with the name "12345".
                if (name == null || name.equals("")) {
                    name = number;
                }
                long contact_id = contact.getId();
                addContactsToTable(contact_id, name, number);
            }
        }
    }

    private void selectContactsFromList() {
        // Picker launched by action string; its result returns under PB_REQUEST.
        Intent pbIntent = new Intent("oppo.intent.action.OPPO_OTHER_CONTACTS");
        startActivityForResult(pbIntent, PB_REQUEST);
    }

    /**
     * Deletion happens only after OK; cancel just closes the dialog.
     */
    private void deleteSelectedContacts() {
        new AlertDialog.Builder(this).setTitle(R.string.holiday_mode_menu_delete)
                .setMessage(R.string.holiday_mode_delete_contacts_item_warning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteSelectedContacts();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * With nothing marked it only shows a toast. Otherwise each flagged row is deleted by its
     * stored id, and the screen is reset. The action mode is finished in both cases.
     */
    private void doDeleteSelectedContacts() {
        long deletedCount = mContactsAdapter.getMarkCount();
        if (deletedCount == 0) {
            Toast. makeText(this, R.string.holiday_mode_not_mark_contacts_string, Toast.LENGTH_SHORT).show();
        } else if (deletedCount > 0) {
            for (int i = 0; i < mContactsAdapter.getCount(); i++) {
                if (mContactsAdapter.getMarkStateArray().get(i)) {
                    mHolidayModeDBHelper.Delete("holidaymode_contacts",
                            mContactsAdapter.getMarkIdArray().get(i));

                }
            }
            // Setting this false makes setMarkOptionMenuItem take its unmark branch. It must run
            // before resetContactsMarkState, while mark state is still true, so that
            // setMarkAll(false) clears the lists.
            mContactsMarkAllState = false;
            setMarkOptionMenuItem(mMenuItemMarkAll);
            mContactsAdapter.resetMarkallState();
            mContactsAdapter.refreshItem(false, false, getContactsData(), -1);
            resetContactsMarkState();
            setOptionMenuItemDisplay();
            setNoContacts();
            setTitle(0, 0, mContext.getString(R.string.holiday_mode_contacts_list));
            setMenuBarItemDisplay();
        }
        // Finishing triggers onDestroyActionMode, which reloads the rows and resets the bars once
        // more.
        mOppoMultiSelectHelper.getActionMode().finish();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // A synthetic back press, down then up, sends the up button through the same handling
            // as the back key.
            case android.R.id.home:
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Swaps the icon and flips mContactsMarkAllState. Only in mark state does it also mark or
     * unmark every row and reload, which is why onCreateActionMode can call it just to set the
     * starting icon.
     */
    private void setMarkOptionMenuItem(MenuItem item) {
        if (mContactsMarkAllState) {
            item.setTitle(null);
            item.setIcon(201850948);
            if (mContactsMarkState) {
                mContactsAdapter.setMarkAll(true);
            }
            mContactsMarkAllState = false;
        } else {
            item.setTitle(null);
            item.setIcon(201850947);
            if (mContactsMarkState) {
                mContactsAdapter.setMarkAll(false);
            }
            mContactsMarkAllState = true;
        }
        // With position -1, refreshItem keeps the lists just filled when marking all, since
        // mark-all is on, and rebuilds them all unmarked when unmarking, which matches
        // setMarkAll(false).
        if (mContactsMarkState) {
            mContactsAdapter.refreshItem(mContactsMarkState, false, getContactsData(), -1);
            setNoContacts();
        }

    }

    /**
     * Keeps the toggle in step with marks made one by one. With all rows marked, the next press
     * unmarks; with none marked, the next press marks all; a partial selection leaves it as is. On
     * an empty list the first case wins, because 0 equals 0.
     */
    private void refreshMarkOptionMenuItem() {
        if (mContactsMarkState) {
            if (mContactsAdapter.getCount() == mContactsAdapter.getMarkCount()) {
                mMenuItemMarkAll.setTitle(null);
                mMenuItemMarkAll.setIcon(201850948);
                mContactsMarkAllState = false;
            } else if (mContactsAdapter.getMarkCount() == 0) {
                mMenuItemMarkAll.setTitle(null);
                mMenuItemMarkAll.setIcon(201850947);
                mContactsMarkAllState = true;
            }
        }
    }

    /**
     * Only the mark item is handled; true is returned for any item.
     */
    @Override
    public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_mark:
                setMarkOptionMenuItem(item);
                break;
        }
        return true;
    }

    /**
     * The toggle is set false, and setMarkOptionMenuItem then flips it to true, so the first press
     * marks every row. Mark state is still false here, so the item starts hidden until
     * doMarkContactsActionMode shows it.
     */
    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        getMenuInflater().inflate(R.menu.oppo_menu_mark, menu);
        mMenuItemMarkAll = menu.findItem(R.id.menu_mark);
        mContactsMarkAllState = false;
        setMarkOptionMenuItem(mMenuItemMarkAll);
        if (mContactsMarkState) {
            mMenuItemMarkAll.setVisible(true);
        } else {
            mMenuItemMarkAll.setVisible(false);
        }
        doMarkContactsActionMode(mode);
        return true;
    }

    /**
     * Runs however the selection ends, whether by back, by the action mode close or after
     * deleting. It drops the pending long click, leaves mark state, rebuilds empty mark lists with
     * a fresh reload and restores the normal title and menu bar.
     */
    @Override
    public void onDestroyActionMode(android.view.ActionMode mode) {
        mLongClick = false;
        resetContactsMarkState();
        setOptionMenuItemDisplay();
        mContactsAdapter.resetMarkallState();
        mContactsAdapter.refreshItem(false, false, getContactsData(), -1);
        setNoContacts();
        setTitle(0, 0, getString(R.string.holiday_mode_contacts_list));
        setMenuBarItemDisplay();
    }

    /**
     * The menu needs no changes before it is shown again.
     */
    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        return true;
    }
}
