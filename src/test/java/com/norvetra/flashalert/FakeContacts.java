/*
 * Serves fixed contact rows to tests through a content provider registered under the contacts
 * authority. install clears the static photo and registers the provider, so a test that wants a
 * photo sets it after install and before any screen queries. query picks its cursor by URI prefix:
 * phone-data URIs get Ann's two numbers, and any other URI gets the single contact row with
 * whatever photo holds at that moment.
 */
package com.norvetra.flashalert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for tests: one contact, id 7, "Ann Lee", with two numbers and the photo URI
 * in photo. Phone rows may be filtered by "contact_id=N", as the manage-contacts screen asks.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Contact URI ending in the id 7 that every contact row and phone row carries.
     */
    public static final Uri ANN = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
    /** Ann's photo thumbnail URI; none unless a test sets one. */
    public static String photo;

    public static void install() {
        // The field is static and outlives a test, so it is cleared here to keep one test's photo
        // out of the next.
        photo = null;
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A prefix match, so phone URIs with an appended path still get phone rows.
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
            // Only a null selection or the exact text "contact_id=7" yields rows; "contact_id =
            // 7", a "?" placeholder with selectionArgs, or another id gives an empty cursor.
            if (selection == null || selection.equals(Phone.CONTACT_ID + "=7")) {
                phones.addRow(new Object[]{7, "+1 (555) 123-4567", Phone.TYPE_MOBILE});
                phones.addRow(new Object[]{7, "911", Phone.TYPE_HOME});
            }
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_THUMBNAIL_URI});
        // Id and has-number are strings here while phone rows use ints; photo is null unless a
        // test set it.
        contacts.addRow(new Object[]{"7", "Ann Lee", "1", photo});
        return contacts;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
