/*
 * Serves a second copy of the book-city tables from its own database by reusing BookCityProvider.
 * Each incoming URI has its authority swapped to the book-city one before the parent handles it,
 * and an inserted row's URI is swapped back. Change notices go to the member content URI.
 */
package cn.velvinor.provider.subscriptionbookcity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.provider.BookCityContract;
import cn.velvinor.provider.BookCityDbHelper;
import cn.velvinor.provider.BookCityProvider;
import cn.velvinor.provider.ProviderUris;

/** The member twin of BookCityProvider: the same tables under ProviderUris, kept in the "subscriptionBookcity" database. */
public class SubscriptionBookCityProvider extends BookCityProvider {

	private BookCityDbHelper helper;

	/** The path of a member URI under the bookcity authority, which BookCityProvider matches. */
	private static Uri bookCity(Uri uri) {
		// Only the authority changes; path and query stay, so the parent sees the same table
		// paths.
		return uri.buildUpon().authority(BookCityContract.AUTHORITY).build();
	}

	@Override
	protected BookCityDbHelper getDbHelper(Context context) {
		// Built on the first request and reused after that.
		if (helper == null) {
			helper = new BookCityDbHelper(context, "subscriptionBookcity", null, 27);
		}
		return helper;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues cv) {
		Uri result = super.insertInTransaction(bookCity(uri), cv);
		// A null from the parent means no row was inserted, and it passes through unchanged.
		return result == null ? null : result.buildUpon().authority(ProviderUris.AUTHORITY).build();
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
		return super.updateInTransaction(bookCity(uri), cv, selection, selectionArgs);
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		return super.deleteInTransaction(bookCity(uri), selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return super.query(bookCity(uri), projection, selection, selectionArgs, sortOrder);
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(ProviderUris.CONTENT_URI, null);
	}
}
