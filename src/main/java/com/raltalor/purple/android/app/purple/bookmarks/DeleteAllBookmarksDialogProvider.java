/*
 * Stateless singleton factory that FragmentTransactions.showDialog uses; each get call builds a
 * new confirm-delete-all dialog through the dialog's companion.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.commons.util.FragmentTransactions;

final class DeleteAllBookmarksDialogProvider
  implements FragmentTransactions.FragmentFactory
{
  public static final DeleteAllBookmarksDialogProvider INSTANCE = new DeleteAllBookmarksDialogProvider();
  
  @Override
  public final DeleteAllBookmarksDialogFragment get()
  {
    return DeleteAllBookmarksDialogFragment.Companion.newInstance();
  }
  
  DeleteAllBookmarksDialogProvider() {}
}
