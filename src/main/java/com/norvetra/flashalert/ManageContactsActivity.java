/*
 * Lets the user choose which callers trigger the flash alert and keeps a list of hand-picked
 * contacts, each stored as one serialized serializeg file named by the contact's ID in a fixed
 * folder on external storage. On create, a background task reads every file into three parallel
 * vectors (names, photos, file names) that share one index per row. The list adapter is then
 * built, and its delete and info callbacks route back into removeContact and showContactDetails.
 * Adding a contact runs through addContacts, the broadcast receiver, the system contact picker and
 * onActivityResult, which fills contactData before saveContact writes it. The three toggle
 * handlers store a mode value under "allContacts2" in SharedPrefs, which onCreate and the receiver
 * read back.
 */
package com.norvetra.flashalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class ManageContactsActivity extends Activity {

    private ImageView allCallsImage;
    private ImageView allContactsImage;
    private ImageView selectedContactsImage;
    private ListView contactListView;
    private LinearLayout contactListLayout;
    /**
     * Rows of the list: contactNames, contactPhotos and contactFileNames are kept the same length,
     * so index i in each describes the same contact and an adapter position can be used directly
     * against contactFileNames.
     */
    private Vector<String> contactNames = new Vector<>();
    private Vector<Bitmap> contactPhotos = new Vector<>();
    private Vector<String> contactFileNames = new Vector<>();
    /**
     * Record filled in onActivityResult and written by saveContact; it holds the name, phone
     * numbers, number type labels and photo URI of the contact just picked.
     */
    private serializeg contactData;
    SelectedListArrayAdapter contactsAdapter;
public  Dialog dialog;

    /**
     * Reads the stored record for adapter row position and shows its name and numbers in the info
     * dialog. position indexes contactFileNames because the adapter is built on the parallel
     * contactNames vector.
     */
    @SuppressLint("ResourceType")
    public void showContactDetails(int position) {
        String fileName = contactFileNames.get(position);
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCard) {
            File rootPath = new File(Environment.getExternalStorageDirectory().toString(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
            if (rootPath.exists()) {
                try {
                    File myFile = new File(rootPath, fileName);
                    // openContactStream resolves only the classes a contact record uses, so a file
                    // holding anything else fails here with InvalidClassException, which the
                    // IOException branch catches.
                    ObjectInputStream in = openContactStream(myFile);
                    serializeg data = (serializeg) in.readObject();
                    // For a record named A with numbers 111 and 222, the message becomes "Name
                    // :\n--------\nA\n\nContact Numbers :\n--------------------\nPhone :-
                    // 111\nPhone :- 222".
                    String message = "Name :\n--------\n" + data.getName();
                    message = message + "\n\nContact Numbers :\n--------------------";
                    for (int i = 0; i < data.getPackages().size(); i++) {
                        String packageName = data.getPackages().get(i);
                        message = message + "\nPhone :- " + packageName;
                    }
                    in.close();
                    String title = data.getName();
                    showinformation(position, title, message);
                    // Returning here skips the failure toast below, which is reached when the
                    // folder is missing or any read step throws; with no mounted storage, neither
                    // the dialog nor the toast appears.
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(getApplicationContext(), "Failed to read contact ..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens for the package-scoped event registered in onCreate. It acts only when
     * Constant.IdentifyActivity holds "Manageselectcontact", the marker addContacts sets, and
     * clears the marker afterwards so a later event without a new request does nothing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {

                switch (Constant.IdentifyActivity) {
                    case "Manageselectcontact":
                        Intent manageContactsIntent = new Intent(ManageContactsActivity.this.getApplicationContext(), ManageContactsActivity.class);
                        startActivity(manageContactsIntent);
                        // The picker opens only when the stored mode is none of 112, 102 or 9999.
                        // 112 and 102 are the values allCallsAndMessages and allContacts store, so
                        // no pick is offered while either of those modes is on.
                        if (SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 112 || SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 9999 || SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 102) {
                            Toast.makeText(getApplicationContext(), "Not required.. Activated for all", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // Request code 1 is the one onActivityResult checks before reading the
                            // picked contact.
                            startActivityForResult(i, 1);
                        }

                        Constant.IdentifyActivity = "";
                        break;

                }
            }
        }

    };

    /**
     * Returns a stream whose resolveClass accepts only serializeg, Vector, Object[] and String,
     * the types a stored record is built from; Vector's serialized form carries an Object[] of its
     * elements. Any other class name throws InvalidClassException before that class is loaded, so
     * callers handle it as an ordinary IOException. The caller owns the stream and closes it.
     */
    static ObjectInputStream openContactStream(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(serializeg.class.getName())
                        && !name.equals(Vector.class.getName())
                        && !name.equals(Object[].class.getName())
                        && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in contact file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Shows title and message in a dialog pinned to the bottom with a transparent window
     * background. The message view scrolls so a long list of numbers stays reachable, and both the
     * done and cancel images only dismiss the dialog.
     */
    private void showinformation(final Integer position, String title, final String message) {
        final Dialog dialog = new Dialog(ManageContactsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Gravity is set on the window's attributes and applied with setAttributes once the
        // content view is in place.
        wlp.gravity = Gravity.BOTTOM;

        dialog.setContentView(R.layout.n_informationdialog);
        window.setAttributes(wlp);
        dialog.setCancelable(true);
        TextView dialogTitle = dialog.findViewById(R.id.text_contactname);
        TextView dialogMessage = dialog.findViewById(R.id.text_contactnuminfo);
        final ImageView imgCancel = dialog.findViewById(R.id.cancle);
        ImageView imgDone = dialog.findViewById(R.id.donebutton);


        dialogTitle.setText(title);
        dialogMessage.setText(message);
        dialogMessage.setMovementMethod(new ScrollingMovementMethod());
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Writes contactData to a file named by the contact ID, so it must run after contactData is
     * filled. A new file also appends one row to the three vectors. If the file already exists,
     * picking the same contact again only rewrites it, so the list gets no duplicate row. After a
     * successful write the adapter is rebuilt.
     */
    private void saveContact(String name, String fileName, String photo) {
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCard) {
            File path = new File(Environment.getExternalStorageDirectory().toString(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
            if (!path.exists()) {
                // Creates the whole folder path on first use; loadContacts, showContactDetails and
                // removeContact look only in this folder.
                path.mkdirs();
            }
            File contactFile = new File(path, fileName);
            if (!contactFile.exists()) {
                try {
                    contactFile.createNewFile();
                    // photo is a content URI string; null falls back to the default icon. It is
                    // read first, so a photo that cannot be read adds nothing to the lists.
                    if (photo != null) {
                        contactPhotos.add(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photo)));
                    } else {
                        contactPhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.mng_contct_icon));
                    }
                    contactFileNames.add(fileName);
                    contactNames.add(name);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "ERROR.. failed to add Contact", Toast.LENGTH_SHORT).show();
                }
            }
            try {
                // Runs for both new and existing files, overwriting any earlier record stored
                // under this contact ID.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(contactFile));
                out.writeObject(contactData);
                out.flush();
                out.close();
                Toast.makeText(getApplicationContext(), "Contact added ..", Toast.LENGTH_SHORT).show();
                refreshList();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the three vectors from disk, one row per file in the folder. It is called from the
     * loading task's doInBackground, so it touches no views directly. A file that fails to open,
     * deserialize or load its photo is skipped after logging. The record's mode field holds the
     * photo URI string, and the default icon is used when it is null.
     */
    @SuppressLint("WrongConstant")
    public void loadContacts() {
        // Clearing first means a repeated call does not append every row twice.
        contactFileNames.clear();
        contactNames.clear();
        contactPhotos.clear();
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCard) {
            File folder = new File(Environment.getExternalStorageDirectory().toString(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
            if (folder.exists()) {
                String[] fileList = folder.list();
                for(int i=0;i<fileList.length;i++) {
                    try {
                        File myFile = new File(folder, fileList[i]);
                        ObjectInputStream in = openContactStream(myFile);
                        serializeg data = (serializeg) in.readObject();
                        if (data.getMode() != null) {
                            contactPhotos.add(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(data.getMode())));
                        } else {
                            contactPhotos.add(BitmapFactory.decodeResource(getResources(), R.drawable.mng_contct_icon));
                        }
                        // Name and file join the photo only once the file and photo were read, so
                        // a row that could not be read leaves the three lists in line.
                        contactFileNames.add(fileList[i]);
                        contactNames.add(data.getName());
                        in.close();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else{
            // This runs on the loading task's background thread, and a toast needs the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Failed to load contacts ..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Deletes the record file, removes row position from all three vectors together so they stay
     * parallel, and rebuilds the adapter. Nothing changes in memory when storage is not mounted or
     * the folder is missing.
     */
    public void removeContact(int position) {
        String fileName = contactFileNames.get(position);
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCard) {

            File folder = new File(Environment.getExternalStorageDirectory().toString(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
            if (folder.exists()) {
                File contactFile = new File(folder, fileName);
                if (contactFile.exists()) {
                    // A missing file is not treated as an error: the row is still removed from the
                    // lists below.
                    contactFile.delete();
                }
                contactNames.remove(position);
                contactPhotos.remove(position);
                contactFileNames.remove(position);
                refreshList();
                Toast.makeText(getApplicationContext(), "Contact removed ..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new adapter over the current names and photos each time rather than updating the
     * old one, and rewires its callbacks: delete opens the confirmation dialog and info opens the
     * detail dialog, both given the row position. It sets the list view's adapter, so it runs on
     * the main thread from onPostExecute, saveContact and removeContact.
     */
    public void refreshList() {
        contactsAdapter = new SelectedListArrayAdapter(this, contactNames, contactPhotos);
        contactListView.setAdapter(contactsAdapter);
        contactsAdapter.setDeleteClickCallback(new SingleCallback() {
            @SuppressLint("ResourceType")
            @Override
            public void onSingleCallback(Integer position, String title) {
                showDeleteDialog(position, title);
            }
        });
        contactsAdapter.setInfoClickCallback(new SingleCallback() {
            @Override
            public void onSingleCallback(Integer position, String title) {
                showContactDetails(position);
            }
        });

    }

    /**
     * Sets the marker the broadcast receiver checks, then calls the full-screen ad method; the
     * picker request itself is made only in the receiver.
     */
    public void addContacts(View v) {
        Constant.IdentifyActivity = "Manageselectcontact";
        Ads_Management_Java.showFullscreen(ManageContactsActivity.this);
    }

    /**
     * Asks for confirmation before removeContact, showing the contact name from title in the
     * dialog text.
     */
    private void showDeleteDialog(final Integer position, String title) {
        final Dialog dialog2 = new Dialog(ManageContactsActivity.this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window2 = dialog2.getWindow();
        WindowManager.LayoutParams wlp2 = window2.getAttributes();
        wlp2.gravity = Gravity.BOTTOM;

        dialog2.setContentView(R.layout.n_deletedialog);
        window2.setAttributes(wlp2);
        dialog2.setCancelable(true);

        TextView deleteMessage = dialog2.findViewById(R.id.deletecontctnme);
        final ImageView imgCancel = dialog2.findViewById(R.id.cancle);
        ImageView deletebtn = dialog2.findViewById(R.id.deletecontact);
        deleteMessage.setText(title + " delete the Contact");

        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
                // The dialog is dismissed first; then the row is removed and the list rebuilt.
                removeContact(position);
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }

    /**
     * Stores 112, the value onCreate shows as the all-calls-and-messages choice, and switches the
     * three images so only this one shows as on.
     */
    @SuppressLint("WrongConstant")
    public void allCallsAndMessages(View v) {
        SharedPrefs.getInstance(getApplicationContext()).putInt("allContacts2", 112);
        allCallsImage.setImageResource(R.drawable.on_button);
        allContactsImage.setImageResource(R.drawable.off_button);
        selectedContactsImage.setImageResource(R.drawable.off_button);
        contactListLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Flash Alert activated for all incomming calls and messages ..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores 102, which onCreate shows as the all-contacts choice, and turns the other two images
     * off.
     */
    @SuppressLint("WrongConstant")
    public void allContacts(View v) {
        SharedPrefs.getInstance(getApplicationContext()).putInt("allContacts2", 102);
        allContactsImage.setImageResource(R.drawable.on_button);
        allCallsImage.setImageResource(R.drawable.off_button);
        selectedContactsImage.setImageResource(R.drawable.off_button);
        contactListLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "Flash Alert activated for all saved contacts ..", Toast.LENGTH_SHORT).show();
    }


    public void back(View v) {

        finish();
    }

    /**
     * Handles the picker result for request code 1. It reads the contact's ID, name, phone flag
     * and thumbnail URI, collects each phone number and its type label from the phone table into
     * two parallel vectors, and stores everything in contactData before saveContact writes it
     * under the contact ID. A cursor with no row or no display-name column gives the no-contact
     * toast instead.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 1 && resultCode == RESULT_OK) {
            contactData = new serializeg();
            Vector<String> packages = new Vector<String>();
            Vector<String> selected = new Vector<String>();
            String typeLabel = "";
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor.moveToFirst() && cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) != -1) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String contactName = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                Log.d("has phone no .....", hasPhone);

                // HAS_PHONE_NUMBER is compared as the string "1"; for any other value both vectors
                // stay empty and the record is saved with no numbers.
                if (hasPhone.equals("1")) {
                    // The selection matches phone rows whose CONTACT_ID equals the picked
                    // contact's ID, one row per number.
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=" + id, null, null);
                    phones.moveToFirst();
                    while (!phones.isAfterLast()) {
                        String phoneNumber = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        int type = phones.getInt(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // getTypeLabel turns the numeric type into its display label, with an
                        // empty custom label. A leading space is added, and the label goes into
                        // selected at the same index as its number in packages.
                        typeLabel = " "
                                + ContactsContract.CommonDataKinds.Phone
                                .getTypeLabel(getResources(), type, "");

                        packages.add(phoneNumber);
                        selected.add(typeLabel);
                        phones.moveToNext();
                    }
                    phones.close();
                }
                // The thumbnail URI can be null for a contact without a photo; loadContacts and
                // saveContact then fall back to the default icon.
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

                contactData.setName(contactName);
                contactData.setPackages(packages);
                contactData.setSelected(selected);
                contactData.setMode(photoUri);
                // The contact ID doubles as the file name, so a second pick of the same contact
                // overwrites its file.
                saveContact(contactName, id, photoUri);

            } else
                Toast.makeText(getApplicationContext(), "No contact selected ..", Toast.LENGTH_SHORT).show();
            cursor.close();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_mangecontact_alert);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The action is prefixed with this app's package name; the receiver stays registered for
        // the activity's whole life until onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Manageselectcontact_event"));

        if (Ads_Management_Java.isConnected(this)) {
            Ads_Management_Java.mLoadFacebookNative(this);
        }
        ImageView back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        allCallsImage = findViewById(R.id.allCallsAndMessages);
        allContactsImage = findViewById(R.id.allContacts);
        selectedContactsImage = findViewById(R.id.selectedContacts);
        contactListView = findViewById(R.id.listSelectedContacts);
        contactListLayout = findViewById(R.id.hideContactListLayout);
        // Loads saved contacts off the main thread. onPreExecute shows a modal progress dialog,
        // doInBackground fills the vectors, and onPostExecute, back on the main thread, builds the
        // adapter before dismissing the dialog.
        AsyncTask<Void, Void, Void> load = new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            public Void doInBackground(Void... arg0) {
                loadContacts();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                refreshList();
                progressDialog.dismiss();
            }

            @Override
            public void onPreExecute() {
                progressDialog = new ProgressDialog(ManageContactsActivity.this);
                progressDialog.setMessage("Loading Contacts ...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        };
        load.execute();
        // Restores the toggle images from the stored mode: 112 or 9999 shows all calls and
        // messages as on, 102 shows all contacts, and any other value shows the selected-contacts
        // choice with the list layout hidden.
        if(SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 112 ||SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 9999){
            allCallsImage.setImageResource(R.drawable.on_button);
            allContactsImage.setImageResource(R.drawable.off_button);
            selectedContactsImage.setImageResource(R.drawable.off_button);
            contactListLayout.setVisibility(View.VISIBLE);
        }
       else if(SharedPrefs.getInstance(getApplicationContext()).getInt("allContacts2") == 102){
        allContactsImage.setImageResource(R.drawable.on_button);
        allCallsImage.setImageResource(R.drawable.off_button);
        selectedContactsImage.setImageResource(R.drawable.off_button);
        contactListLayout.setVisibility(View.VISIBLE);
    } else {
            selectedContactsImage.setImageResource(R.drawable.on_button);
            allCallsImage.setImageResource(R.drawable.off_button);
            allContactsImage.setImageResource(R.drawable.off_button);
            contactListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.manage_contacts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores 122, which onCreate maps to the selected-contacts choice. It also hides the layout
     * holding the contact list, the same state onCreate restores for any value other than 112,
     * 9999 or 102.
     */
    @SuppressLint("WrongConstant")
    public void selectedContacts(View v) {
        SharedPrefs.getInstance(getApplicationContext()).putInt("allContacts2", 122);
        selectedContactsImage.setImageResource(R.drawable.on_button);
        allCallsImage.setImageResource(R.drawable.off_button);
        allContactsImage.setImageResource(R.drawable.off_button);
        contactListLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Flash Alert activated for selected contacts ..", Toast.LENGTH_SHORT).show();
    }
}
