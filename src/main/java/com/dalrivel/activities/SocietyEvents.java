/*
 * Shows the current society's events in a pull-to-refresh list, loaded from the Parse "Event"
 * class ten at a time, and opens a context menu of actions when a row is tapped. A refresh clears
 * the shared Const.Eves list and the adapter's backing aList, then fetch_Data loads the newest
 * page. Scrolling near the bottom calls fetch_Data_Greater_ten, which pages backward from the
 * createdAt of the last event loaded. aList and Const.Eves are kept index-aligned, so the menu's
 * itemPosition names the same event in both. A picked cover image is downscaled and PNG-encoded in
 * the background, uploaded as a ParseFile, then saved into the event's photo field.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForEvents;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SocietyEvents extends Fragment implements
        AbsListView.OnScrollListener,
        CustomDialogForConfirmation.DialogButtonClickListener {

    /**
     * Request code for the gallery pick, checked again in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Set by onCreateContextMenu to the tapped row's position. Every menu action reads it, and so
     * do saveImage and clickedAffirmative, which run later; each acts on the row whose menu was
     * opened last.
     */
    int itemPosition;
    int ACTIVITY_CREATE = 1;
    /**
     * Shared by the image-upload and delete flows; each shows a new dialog and dismisses it from
     * its completion callbacks.
     */
    ProgressDialog progressDialog;
    private final String dialogText = "Do you really want to delete this event?";
    private final String dialogTitle = "Are you sure?";
    private PtrClassicFrameLayout mPtrFrame;
    private FragmentMySocieties parentFragment;
    private ListView listview;
    private TextView mTextView;
    /**
     * The four arrays hold one page of results and are rebuilt for every response; index i in each
     * describes the same event.
     */
    private String[] event_name;
    private String[] objectIds;
    private String[] coverimg_urls;
    private ParseObject[] objects;
    private ListAdapterForEvents adapter;
    private IsInternetConnected isinternetConnected;
    /**
     * createdAt of the last event in the latest page. Results are sorted newest first, so this is
     * the oldest event loaded, and the next page asks for events strictly older than it.
     */
    private Date lastCreatedAt;
    private DisplayMetrics metrics;
    private String picturePath;
    private ParseFile file;
    /**
     * One map per row with keys "txt", "objectIds" and "urls"; it grows page by page in the same
     * order as Const.Eves.
     */
    private List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    private boolean pathnotnull = false;
    private boolean listCreated = false;
    /**
     * mIsLoading stops a second page fetch from starting while one runs; mMoreDataAvailable turns
     * false once a page comes back empty.
     */
    private boolean mIsLoading = false;
    private boolean mMoreDataAvailable = true;
    private boolean mWasLoading = false;
    /**
     * True only after the first page has loaded; a refresh resets it so onScroll does not page
     * while the list is being rebuilt.
     */
    private boolean firsttenfetched = false;
    private View mFooterView;
    /**
     * Compared with each new firstVisibleItem to tell scroll direction.
     */
    private int mPreviousVisibleItem;
    /**
     * How many rows before the end a page load is triggered; see onScroll for a worked case.
     */
    private int AUTOLOAD_THRESHOLD = 1;
    private int limit = 10;

    /**
     * The no-arg constructor is the one the system uses to recreate the fragment; parentFragment
     * then stays null.
     */
    public SocietyEvents() {
    }

    /**
     * Keeps the parent so onScroll can hide or show its menu2 button.
     */
    public SocietyEvents(FragmentMySocieties fragmentMySocieties) {
        parentFragment = fragmentMySocieties;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View EventsView = inflater.inflate(R.layout.layout_events, container, false);
        // Const.Eves is static and is replaced with a fresh list each time the view is created, so
        // other screens see only this fragment's events.
        Const.Eves = new ArrayList<ParseObject>();
        metrics = new DisplayMetrics();
        // Screen metrics are handed to the adapter in create_List.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mTextView = (TextView) EventsView.findViewById(R.id.list_view_with_empty_view_fragment_empty_view);
        mPtrFrame = (PtrClassicFrameLayout) EventsView.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame);
        // Needed for onCreateOptionsMenu to be called, which adds the "new event" action.
        setHasOptionsMenu(true);
        return EventsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // init runs from onActivityCreated, after the fragment's view exists, so the list can be
        // found through the activity.
        listview = (ListView) getActivity().findViewById(R.id.list_event);
        isinternetConnected = new IsInternetConnected(getActivity());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Inflated once, then added and removed around each page load.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_loader, null);
        // The adapter must exist before any fetch callback calls initializeList, clearList or
        // addMoreItems on it.
        create_List();
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Disables taps while both lists are cleared and refilled, so no row position
                // points into a half-built list; every fetch_Data outcome enables it again.
                if (listCreated) {
                    listview.setEnabled(false);
                }
                firsttenfetched = false;
                // Both lists are cleared together to keep their indexes aligned.
                Const.Eves.clear();
                aList.clear();
                fetch_Data();
            }
        });
        // The first load comes from this automatic refresh, fired 150 ms later, so it runs through
        // onRefreshBegin and shows the header animation.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Appends the current page to aList and Const.Eves in the same order. For example, a
     * three-event page after ten loaded events fills index 10 to 12 in both.
     */
    private void add_List() {
        for (int i = 0; i < event_name.length; i++) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("txt", event_name[i]);
            hm.put("objectIds", objectIds[i]);
            hm.put("urls", coverimg_urls[i]);
            aList.add(hm);
            Const.Eves.add(objects[i]);
        }
    }

    /**
     * Does nothing while the fragment is not attached; listCreated then stays false and
     * onRefreshBegin will not disable the list.
     */
    private void create_List() {
        if (isAdded()) {
            registerForContextMenu(listview);
            adapter = new ListAdapterForEvents(getActivity(), aList, metrics);
            // On older Android versions addFooterView is only allowed before setAdapter. Adding
            // and removing the footer around setAdapter makes the list wrap its adapter, so
            // onScroll can add the loading footer later.
            listview.addFooterView(mFooterView);
            listview.setAdapter(adapter);
            listview.removeFooterView(mFooterView);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // A plain tap opens the row's context menu, so onCreateContextMenu receives
                    // the tapped row.
                    listview.showContextMenuForChild(view);
                }
            });
            listview.setOnScrollListener(this);
            listCreated = true;
        }
    }

    /**
     * Loads the newest ten events of Const.current_Society_Object. NETWORK_ELSE_CACHE answers from
     * the query cache when the network request fails.
     */
    protected void fetch_Data() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Event");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.orderByDescending("createdAt");
        // Fetches the related createdby object along with each event.
        query.include("createdby");
        query.whereEqualTo("society", Const.current_Society_Object);
        query.setLimit(limit);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> events, ParseException e) {
                // A non-empty page fills the list, an empty one shows "No Events Yet" and stops
                // paging, and an error clears the adapter and shows an error message. In each case
                // the refresh header ends, the list is enabled again and mIsLoading is cleared.
                if (e == null && events != null && events.size() > 0) {
                    int size = events.size();
                    objectIds = new String[size];
                    event_name = new String[size];
                    coverimg_urls = new String[size];
                    objects = new ParseObject[size];
                    for (int i = 0; i < size; i++) {
                        ParseObject eve = events.get(i);
                        eve.getParseObject("createdby");
                        // An event without a photo gives null from get, so getUrl throws, and the
                        // row's "urls" value becomes null.
                        try {
                            ParseFile image = (ParseFile) eve.get("photo");
                            coverimg_urls[i] = image.getUrl();
                        } catch (Exception e1) {
                            coverimg_urls[i] = null;
                        }
                        event_name[i] = eve.getString("name");
                        objectIds[i] = eve.getObjectId();
                        objects[i] = eve;
                        // Overwritten on each pass, so it ends as the createdAt of the oldest
                        // event in the page.
                        lastCreatedAt = eve.getCreatedAt();
                    }
                    add_List();
                    // After a refresh aList holds only this page, so the adapter starts over.
                    adapter.initializeList(aList);
                    mTextView.setVisibility(View.INVISIBLE);
                    firsttenfetched = true;
                    // Set to true again so paging resumes after a refresh that follows a fully
                    // loaded list.
                    mMoreDataAvailable = true;
                } else if (e == null && events.size() == 0) {
                    mTextView.setText("No Events Yet");
                    mTextView.setVisibility(View.VISIBLE);
                    mMoreDataAvailable = false;
                } else if (e != null) {
                    adapter.clearList();
                    mTextView.setText("Oops! There was some problem");
                    mTextView.setVisibility(View.VISIBLE);
                }
                mPtrFrame.refreshComplete();
                listview.setEnabled(true);
                mIsLoading = false;
            }
        });
    }

    /**
     * Fetches the next ten events older than lastCreatedAt and appends them. It runs only after
     * the first page has loaded.
     */
    protected void fetch_Data_Greater_ten() {
        if (firsttenfetched && lastCreatedAt != null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Event");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.orderByDescending("createdAt");
            query.include("createdby");
            // This query also fetches the related freeusers objects, which the first-page query
            // does not.
            query.include("freeusers");
            query.whereEqualTo("society", Const.current_Society_Object);
            // For example, if the last loaded event was created at 10:00, this page holds up to
            // ten events created before 10:00, newest first.
            query.whereLessThan("createdAt", lastCreatedAt);
            query.setLimit(limit);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> events, ParseException e) {
                    if (e == null && events != null && events.size() > 0) {
                        int size = events.size();
                        objectIds = new String[size];
                        event_name = new String[size];
                        coverimg_urls = new String[size];
                        objects = new ParseObject[size];
                        for (int i = 0; i < size; i++) {
                            ParseObject eve = events.get(i);
                            try {
                                ParseFile image = (ParseFile) eve.get("photo");
                                coverimg_urls[i] = image.getUrl();
                            } catch (Exception e1) {
                                coverimg_urls[i] = null;
                            }
                            event_name[i] = eve.getString("name");
                            objectIds[i] = eve.getObjectId();
                            objects[i] = eve;
                            lastCreatedAt = eve.getCreatedAt();
                        }
                        add_List();
                        adapter.addMoreItems(size, aList);
                    }else if(events!=null && events.size()<=0){
                        mMoreDataAvailable = false;
                    }
                    // Footer removal and clearing mIsLoading happen in every outcome, re-arming
                    // onScroll.
                    listview.removeFooterView(mFooterView);
                    mIsLoading = false;
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The list was registered for context menus, so menuInfo describes the adapter row that
        // was tapped.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // If the row has no textname view, the read below throws. The exception is swallowed,
        // itemPosition keeps its old value and no menu items are added.
        try {
            TextView name = (TextView) info.targetView
                    .findViewById(R.id.textname);
            name.getText().toString();
            // The list has no header views, so this position matches the index in aList and
            // Const.Eves.
            itemPosition = info.position;
            super.onCreateContextMenu(menu, v, menuInfo);
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.context_menu_for_events, menu);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.con_view:
                startEventView();
                return true;

            case R.id.con_update:
                // Update, image upload and delete are open only to the ranks Admin, Editor and
                // Moderator; others get a toast.
                if (Const.current_User_Rank.equals("Admin") || Const.current_User_Rank.equals("Editor") || Const.current_User_Rank.equals("Moderator")) {
                    startUpdateEvent(itemPosition);
                } else {
                    Toast.makeText(getActivity(), "You don't have the privilege", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.con_query:
                Intent i = new Intent(getActivity(), SocietyEventsFaqs.class);
                // The FAQ screen receives the row's object id and name from the adapter's map.
                i.putExtra("id", adapter.getItem(itemPosition).get("objectIds"));
                i.putExtra("name", adapter.getItem(itemPosition).get("txt"));
                startActivity(i);
                return true;

            case R.id.con_stat:
                startEventStatistics(itemPosition);
                return true;

            case R.id.con_upload:
                if (Const.current_User_Rank.equals("Admin") || Const.current_User_Rank.equals("Editor") || Const.current_User_Rank.equals("Moderator")) {
                    // The chosen image returns through onActivityResult, with itemPosition still
                    // naming the event that will get the photo.
                    Intent i1 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i1, RESULT_LOAD_IMAGE);
                } else {
                    Toast.makeText(getActivity(), "You don't have the privilege", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.con_freeusers:
                startFreeTicketAvailers(itemPosition);
                return true;

            case R.id.con_delevent:
                if (Const.current_User_Rank.equals("Admin") || Const.current_User_Rank.equals("Editor") || Const.current_User_Rank.equals("Moderator")) {
                    deleteEvent(itemPosition);
                } else {
                    Toast.makeText(getActivity(), "You don't have the privilege", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome, including a cancelled pick, shows "Try Again!".
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column holds the picked image's file path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getActivity().getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path can be null when the provider has no file path for the item; pathnotnull
            // then makes the upload task report failure.
            picturePath = cursor.getString(columnIndex);
            if (picturePath != null) {
                pathnotnull = true;
            } else {
                pathnotnull = false;
            }
            // The task reads the picturePath field, not the cursor, so closing the cursor
            // afterwards does not affect it.
            new taskImageUpload().execute();
            cursor.close();
        } else {
            Toast.makeText(getActivity(), "Try Again!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Wraps bytearray, filled by decodeFile(Bitmap) on the background thread, as "event.png", and
     * uploads it only when a network is available. Success continues in saveImage, and each
     * failure path dismisses the progress dialog.
     */
    private void startUploadingImage() {

        String filename = "event.png";
        file = new ParseFile(filename, bytearray);
        if (isinternetConnected.isNetworkAvailable()) {
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        saveImage();
                    } else {
                        progressDialog.dismiss();
                        Log.e("ERROR", "" + e);
                        Toast.makeText(getActivity(), "Upload Failed" + e,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attaches the uploaded file to the Const.Eves entry at itemPosition as it stands when the
     * upload finishes. The row's "urls" value in aList is not changed, so the list shows the new
     * cover after a refresh.
     */
    private void saveImage() {
        ParseObject po = Const.Eves.get(itemPosition);
        po.put("photo", file);
        po.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Sorry! Could not upload file", Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "File uploaded successfully", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the action_new item, handled in onOptionsItemSelected.
        inflater.inflate(R.menu.society_events_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_new:
                startCreateEvent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Two passes: the first reads only the image size, the second decodes with a power-of-two
     * sample size that keeps both sides at least 300 px. For example, 1600x1200 halves to 800x600
     * and then 400x300. Halving once more would give 200 < 300, so scale is 4 and the bitmap
     * decodes near 400x300.
     */
    private void decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // loading pixels.
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_SIZE = 300;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // If the file cannot be decoded, decodeStream returns null and the overload throws on
            // it. doInBackground's catch turns that into a false result.
            decodeFile(BitmapFactory.decodeStream(new FileInputStream(f), null,
                    o2));
        } catch (FileNotFoundException e) {
            // taskImageUpload reports the failure instead of uploading an old or empty image.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Written on the background thread by decodeFile(Bitmap), then read on the main thread by
     * startUploadingImage from onPostExecute.
     */
    byte[] bytearray;

    public void decodeFile(Bitmap b) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        bytearray = stream.toByteArray();
    }

    /**
     * doInBackground shows the progress dialog, then decodes and encodes the picked file,
     * returning true only when a path exists and both steps succeed. onPostExecute then starts the
     * upload or shows "ERROR".
     */
    private class taskImageUpload extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {

            // doInBackground runs on a worker thread, so the dialog has to be created on the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(getActivity(), "",
                            "Please wait...", true);
                }
            });
            try {
                if (pathnotnull) {
                    File f = new File(picturePath);
                    decodeFile(f);

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                startUploadingImage();
            } else {
                Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }
    }

    public void startCreateEvent() {
        Intent intent = new Intent(getActivity(), SocietyCreateEvent.class);
        startActivity(intent);
    }

    /**
     * The description screen receives the event's object id as "id".
     */
    public void startEventView() {
        Intent myIntent = new Intent(getActivity(), EventDescription.class);
        myIntent.putExtra("id", adapter.getItem(itemPosition).get("objectIds"));
        startActivity(myIntent);
    }

    public void startEventStatistics(int i) {
        // The chosen event is passed to the next screen through the static Const.event_ob, the
        // same way as in the two methods below.
        Const.event_ob = Const.Eves.get(i);
        Intent myIntent = new Intent(getActivity(), SocietyEventStatistics.class);
        startActivity(myIntent);
    }

    public void startFreeTicketAvailers(int i) {
        Const.event_ob = Const.Eves.get(i);
        Intent myIntent = new Intent(getActivity(), FreeTicketAvailers.class);
        startActivity(myIntent);
    }

    public void startUpdateEvent(int i) {
        Const.event_ob = Const.Eves.get(i);
        Intent myIntent = new Intent(getActivity(), SocietyUpdateEvent.class);
        startActivity(myIntent);
    }

    /**
     * Only opens the confirmation dialog, and only when a network is available. The DELETE button
     * then calls clickedAffirmative on this fragment, which deletes the row at itemPosition.
     */
    public void deleteEvent(int pos) {
        if (isinternetConnected.isNetworkAvailable()) {
            CustomDialogForConfirmation cd = new CustomDialogForConfirmation(getActivity(),
                    dialogText, dialogTitle, "DELETE", "CANCEL", CustomDialogForConfirmation.Callers.SOCIETY_MEMBERS);
            cd.setTargetFragment(this);
            cd.show();
        } else {
            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The first three branches move the parent's menu button: scrolling down hides it and
        // scrolling up shows it again.
        if (parentFragment == null) {
            // A fragment that the system recreated has no parent to ask.
        } else if (firstVisibleItem > mPreviousVisibleItem) {
            parentFragment.menu2.hideMenuButton(true);
        } else if (firstVisibleItem < mPreviousVisibleItem) {
            parentFragment.menu2.showMenuButton(true);
        }
        mPreviousVisibleItem = firstVisibleItem;
        if (!mIsLoading && mMoreDataAvailable) {
            // For example, with 10 rows and a threshold of 1, a load starts once firstVisibleItem
            // + visibleItemCount reaches 9, when the ninth row comes into view. mIsLoading is set
            // before the fetch so later scroll events do not start a second one.
            if (firsttenfetched && (totalItemCount - AUTOLOAD_THRESHOLD) <= firstVisibleItem + visibleItemCount) {
                listview.addFooterView(mFooterView);
                mIsLoading = true;
                fetch_Data_Greater_ten();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void clickedAffirmative() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
        // The server delete runs in the background. Only its callback dismisses the progress
        // dialog and reports the result.
        Const.Eves.get(itemPosition).deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Toast.makeText(getActivity(), "Event Successfully Deleted",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "There was some problem!", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });
        // The row leaves aList and Const.Eves at the same index right away, without waiting for
        // the delete callback, so the two lists stay aligned; a failed delete still drops the row
        // until the next refresh.
        aList.remove(itemPosition);
        Const.Eves.remove(itemPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickedNegative() {

    }
}
