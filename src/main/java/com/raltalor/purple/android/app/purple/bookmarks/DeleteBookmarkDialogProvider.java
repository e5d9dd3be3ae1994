/*
 * Factory given to FragmentTransactions.showDialog that holds one adapter bookmark; each get
 * builds a delete dialog from only that bookmark's underlying Bookmark, not the wrapper.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.commons.util.FragmentTransactions;

final class DeleteBookmarkDialogProvider
  implements FragmentTransactions.FragmentFactory
{
  final BookmarksAdapter.IssueBookmark issueBookmark;
  
  @Override
  public final DeleteBookmarkDialogFragment get()
  {
    return DeleteBookmarkDialogFragment.newInstance(issueBookmark.getBookmark());
  }
  
  DeleteBookmarkDialogProvider(BookmarksAdapter.IssueBookmark paramIssueBookmark)
  {
    issueBookmark = paramIssueBookmark;
  }
}
